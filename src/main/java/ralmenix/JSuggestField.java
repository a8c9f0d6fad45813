/*
 * A text field that, on each insert into or removal from its text, filters the given songs to
 * those whose diacritic-free line holds every typed word. It lists them in a non-focusable window
 * just under the field. While that window shows, Up, Down and Enter move through it and pick from
 * it, Escape hides it, and a click also picks. Picking puts the song's line into the field, stores
 * the song in a static slot shared by all instances, and notifies the selection listeners. Those
 * listeners can read the song once through getLastChosenExistingVariable.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// text field suggesting the catalogue songs that contain the typed words, the song picked is the choice
public class JSuggestField extends JTextField {

	/**
	 * Static, so it is shared by every JSuggestField. Each constructor clears it, and each read
	 * through getLastChosenExistingVariable clears it too.
	 */
	private static Object m_lastChosen = null;
	private Vector<OneSong> m_vData;
	/**
	 * Songs matching the last text, in the same order as the rows of m_list, so a selected row
	 * index is also an index here.
	 */
	private Vector<OneSong> m_vShown = new Vector<OneSong>();
	private JWindow m_window;
	private JList<String> m_list;
	private Dimension m_dimSuggest = new Dimension(400, 200);
	private SuggestMatcher m_matcher = new ContainsMatcher();
	private ArrayList<ActionListener> m_lstListeners = new ArrayList<ActionListener>();

	public JSuggestField(Window owner, Vector<OneSong> vData) {
		m_lastChosen = null;
		// A null vector acts as an empty catalogue, and nothing is ever suggested.
		m_vData = vData == null ? new Vector<OneSong>() : vData;
		m_window = new JWindow(owner);
		// Without this, showing the window would take the focus away from the field being typed
		// in.
		m_window.setFocusableWindowState(false);	// the typing stays in the field
		m_list = new JList<String>();
		m_window.getContentPane().add(new JScrollPane(m_list), BorderLayout.CENTER);
		m_list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				choose();
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				int iSel = m_list.getSelectedIndex();
				int iKey = evt.getKeyCode();
				if (iKey == KeyEvent.VK_ESCAPE)
					m_window.setVisible(false);
				// while the list is shown, its keys are not the table's
				if (!m_window.isVisible() || (iKey != KeyEvent.VK_DOWN && iKey != KeyEvent.VK_UP && iKey != KeyEvent.VK_ENTER))
					return;
				evt.consume();
				// Down stops at the last row and Up at the first, so the selection never leaves
				// the list.
				if (iKey == KeyEvent.VK_DOWN && iSel < m_vShown.size() - 1)
					m_list.setSelectedIndex(iSel + 1);
				else if (iKey == KeyEvent.VK_UP && iSel > 0)
					m_list.setSelectedIndex(iSel - 1);
				else if (iKey == KeyEvent.VK_ENTER)
					choose();
				m_list.ensureIndexIsVisible(m_list.getSelectedIndex());
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				showSuggest();
			}

			public void removeUpdate(DocumentEvent e) {
				showSuggest();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	public static String getSuggestText(OneSong s) {
		return String.format("%s %02d - %s - %s", s.strRefAlb, s.iTrack, s.strTitle, s.strAutsComps);
	}

	private void showSuggest() {
		if (!isShowing())
			return;
		// Trimmed, then split on runs of whitespace: "  jazz   live " gives the two words "jazz"
		// and "live". An all-blank text gives one empty word, and the window is then hidden
		// further down.
		String[] lstWords = removeDiacritic(getText()).trim().split("\\s+");
		m_vShown.clear();
		Vector<String> vTexts = new Vector<String>();
		for (OneSong s : m_vData) {
			String sText = getSuggestText(s);
			String sAnsi = removeDiacritic(sText);
			boolean bAll = true;
			// A song is kept only when every word matches its line; the loop stops at the first
			// word that misses.
			for (int i = 0; bAll && i < lstWords.length; i++)
				bAll = m_matcher.matches(sAnsi, lstWords[i]);
			if (bAll) {
				m_vShown.add(s);
				vTexts.add(sText);
			}
		}
		// The list is refilled even when it is about to be hidden, so its rows always mirror
		// m_vShown.
		m_list.setListData(vTexts);
		if (m_vShown.isEmpty() || getText().trim().isEmpty()) {
			m_window.setVisible(false);
			return;
		}
		// The first match is preselected so that Enter picks it at once.
		m_list.setSelectedIndex(0);
		// Placed in screen coordinates just below the field. getLocationOnScreen needs the field
		// to be shown, which is why showSuggest returns early when it is not.
		Point p = getLocationOnScreen();
		m_window.setLocation(p.x, p.y + getHeight());
		m_window.setSize(m_dimSuggest);
		m_window.setVisible(true);
	}

	private void choose() {
		int iSel = m_list.getSelectedIndex();
		m_window.setVisible(false);
		// With no selection (-1) or an index past the matches, the window is hidden and nothing is
		// chosen.
		if (iSel < 0 || iSel >= m_vShown.size())
			return;
		m_lastChosen = m_vShown.get(iSel);
		// Setting the text fires the document listener, so showSuggest runs again on the chosen
		// line.
		setText(m_list.getSelectedValue());
		for (ActionListener l : m_lstListeners)
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "selected"));
	}

	public void setPreferredSuggestSize(Dimension d) {
		m_dimSuggest = d;
	}

	public void addSelectionListener(ActionListener listener) {
		m_lstListeners.add(listener);
	}

	// the song chosen, once: it applies to the edit it was chosen in only
	public static Object getLastChosenExistingVariable() {
		Object o = m_lastChosen;
		m_lastChosen = null;
		return o;
	}

	public static String removeDiacritic(String text) {
		return Globals_ims.removeDiacritic(text);
	}

	@Override
	public void removeNotify() {
		// The suggestion window is a separate JWindow, so it is disposed when the field leaves its
		// hierarchy.
		m_window.dispose();
		super.removeNotify();
	}
}
