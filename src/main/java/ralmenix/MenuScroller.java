/*
 * Keeps a popup menu to a window of items. When the menu opens, it takes a snapshot of the menu's
 * components. If there are more than the fixed top items plus m_iScrollCount, it rebuilds the menu
 * as the fixed items, an up arrow, m_iScrollCount items starting at offset m_iFirst, and a down
 * arrow. Arming an arrow starts a repeating timer that moves the window by one item per tick.
 * Closing the menu stops both timers and puts the original components back, so the next opening
 * starts again from the full list.
 */
package ralmenix;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

// popup menu whose long list of items scrolls (arrows at both ends), the first items staying fixed
public class MenuScroller {

	private JPopupMenu m_menu;
	private Component[] m_items;
	private int m_iScrollCount;
	private int m_iTopFixedCount = 0;
	/**
	 * Offset of the first scrolled item after the fixed ones; it is reset to 0 each time the menu
	 * opens.
	 */
	private int m_iFirst = 0;
	private JMenuItem m_up, m_down;
	private Timer m_timerUp, m_timerDown;

	public static MenuScroller setScrollerFor(JPopupMenu menu, int iScrollCount) {
		return new MenuScroller(menu, iScrollCount);
	}

	private MenuScroller(JPopupMenu menu, int iScrollCount) {
		m_menu = menu;
		m_iScrollCount = iScrollCount;
		m_timerUp = new Timer(125, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scroll(-1);
			}
		});
		m_timerDown = new Timer(125, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scroll(1);
			}
		});
		m_up = newArrow("\u25b2", m_timerUp);
		m_down = newArrow("\u25bc", m_timerDown);
		m_menu.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Snapshot taken before refresh empties the menu; it is the only source used to
				// rebuild it.
				m_items = m_menu.getComponents();
				m_iFirst = 0;
				refresh();
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				m_timerUp.stop();
				m_timerDown.stop();
				// Restoring every component keeps the menu intact for any code that edits it while
				// it is closed.
				m_menu.removeAll();
				for (Component c : m_items)
					m_menu.add(c);
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
	}

	private JMenuItem newArrow(String strText, final Timer timer) {
		final JMenuItem item = new JMenuItem(strText);
		item.setHorizontalAlignment(JMenuItem.CENTER);
		item.getModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// An arrow is armed while the pointer rests on it, so scrolling repeats at the
				// timer's delay until the pointer leaves.
				if (item.getModel().isArmed())
					timer.start();
				else
					timer.stop();
			}
		});
		return item;
	}

	public void setInterval(int iInterval) {
		m_timerUp.setDelay(iInterval);
		m_timerDown.setDelay(iInterval);
	}

	public void setTopFixedCount(int iCount) {
		m_iTopFixedCount = iCount;
	}

	private void scroll(int iStep) {
		// Example: 30 items, 2 of them fixed, with 10 shown gives iMax 18, so the last window
		// shows items 20 to 29.
		int iMax = m_items.length - m_iTopFixedCount - m_iScrollCount;
		m_iFirst = Math.max(0, Math.min(iMax, m_iFirst + iStep));
		refresh();
	}

	private void refresh() {
		// Menus that fit are left untouched, with no arrows added.
		if (m_items.length <= m_iTopFixedCount + m_iScrollCount)
			return;
		m_menu.removeAll();
		for (int i = 0; i < m_iTopFixedCount; i++)
			m_menu.add(m_items[i]);
		m_menu.add(m_up);
		for (int i = 0; i < m_iScrollCount; i++)
			m_menu.add(m_items[m_iTopFixedCount + m_iFirst + i]);
		m_menu.add(m_down);
		m_menu.pack();
		m_menu.revalidate();
		m_menu.repaint();
	}
}
