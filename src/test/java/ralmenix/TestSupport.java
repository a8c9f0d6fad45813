package ralmenix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.StandIn;

// the stand-in on a test database, and the helpers that drive the windows as a user does
public class TestSupport {

	/**
	 * One local PostgreSQL database serves StandIn (standin.db), the program (ralmenix.jdbc) and
	 * sql().
	 */
	static final String d_szDb = "jdbc:postgresql://127.0.0.1:5432/ralmenix_test";
	static File m_outbox;
	static boolean m_bStarted = false;

	/** starts the stand-in on a new test database; the program reaches it through the proxy setting */
	public static synchronized void startStandIn() throws Exception {
		// Synchronized with the flag so StandIn starts once per JVM, whichever test class comes
		// first.
		if (m_bStarted)
			return;
		// Mails are written to this file; outbox() reads it back.
		m_outbox = File.createTempFile("outbox", ".txt");
		System.setProperty("standin.db", d_szDb);
		System.setProperty("standin.outbox", m_outbox.getPath());
		System.setProperty("ralmenix.jdbc", d_szDb);
		// The port it returns becomes the HTTP proxy. Every property must be set before the
		// program opens its first connection.
		int iPort = StandIn.start(0, true);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(iPort));
		// A node of its own, cleared, so no saved setting of a real user leaks into the tests.
		Globals_ims.prefs = Preferences.userRoot().node("ralmenix-test");
		Globals_ims.prefs.clear();
		Globals_ims.m_lstStates = new String[] { "Active", "Inactive" };
		Globals_ims.m_lstStatesVal = new Integer[] { 1, 0 };
		Globals_ims.ExternCltPrefix = "IMSL";
		OneWordSearch.m_wordsUnselected = new java.util.ArrayList<OneWordSearchThez>();
		m_bStarted = true;
	}

	/** starts the program as a user does, logs in, and returns its main window */
	public static RalmeNixView startApp(String strLogin, String strPwd, String... args) throws Exception {
		startStandIn();
		// startStandIn sets "IMSL" only on its first call, while every start clears it again.
		Globals_ims.ExternCltPrefix = null;
		// main runs on its own thread so this method can go on and drive the login dialog.
		new Thread(() -> RalmeNixApp.main(args)).start();
		PgConnect dlg = null;
		// Waits up to 300 × 100 ms = 30 s. If the dialog never shows, dlg stays null and setText
		// fails.
		for (int i = 0; dlg == null && i < 300; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof PgConnect && w.isShowing())
					dlg = (PgConnect) w;
		}
		setText(dlg, "jTextField1", strLogin);
		setText(dlg, "jPasswordField1", strPwd);
		click(dlg, "jBtnPostgre");
		// an administrator picks the client of the session, then connects again
		for (int i = 0; i < 50 && dlg.isShowing() && !find(dlg, "cbWebClt").isVisible(); i++)
			Thread.sleep(100);
		if (dlg.isShowing())
			click(dlg, "jBtnPostgre");
		// the window sets itself as the drag and drop target at its start
		for (int i = 0; i < 300 && !(TransferArraySongHandler.m_mainFrame != null && TransferArraySongHandler.m_mainFrame.getFrame().isShowing()); i++)
			Thread.sleep(100);
		// An empty task: returns once the events queued so far have run.
		SwingUtilities.invokeAndWait(() -> {
		});
		return TransferArraySongHandler.m_mainFrame;
	}

	/** answers the next file chooser the program opens with this file */
	public static void chooseFile(File file) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are searched.
				javax.swing.JFileChooser fc = w.isShowing() && w instanceof JDialog ? find((JDialog) w, null, javax.swing.JFileChooser.class) : null;
				if (fc != null) {
					onEdt(() -> {
						fc.setSelectedFile(file);
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new Exception("no file chooser");
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container parent, String strName, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return (T) c;
			if (c instanceof Container) {
				T t = find((Container) c, strName, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** drags with the mouse from a point of a component to a point of another */
	public static void drag(Component from, java.awt.Point p1, Component to, java.awt.Point p2) throws Exception {
		java.awt.Robot robot = new java.awt.Robot();
		java.awt.Point a = from.getLocationOnScreen(), b = to.getLocationOnScreen();
		robot.mouseMove(a.x + p1.x, a.y + p1.y);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++) {
			// 20 steps along a straight line with integer division; from x 100 to 300 each step
			// adds 10.
			robot.mouseMove(a.x + p1.x + (b.x + p2.x - a.x - p1.x) * i / 20, a.y + p1.y + (b.y + p2.y - a.y - p1.y) * i / 20);
			Thread.sleep(30);
		}
		// The pauses give the drag gesture and the drop time to run before the method returns.
		Thread.sleep(300);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(1000);
		onEdt(() -> {
		});
	}

	/** clicks an item of the main window's menu and returns the window of that type it opens */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T openFromMenu(RalmeNixView view, String strItem, Class<T> type) throws Exception {
		javax.swing.JMenuItem item = find(view.getFrame().getJMenuBar().getMenu(0).getPopupMenu(), strItem);
		// invokeLater, because the item may open a modal window that would block invokeAndWait
		// until closed.
		SwingUtilities.invokeLater(() -> item.doClick());
		return showing(type);
	}

	/** the window of that type that the program shows (null if none within 10 s) */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T showing(Class<T> type) throws Exception {
		// 100 × 100 ms = 10 s. The sleep is in the update part, so the first check is immediate.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (T) w;
		return null;
	}

	/** a search of the window's search field */
	public static void search(RalmeNixView view, String strText) throws Exception {
		// Text and search run as one task on the event thread, always from page 1.
		onEdt(() -> {
			view.m_txtSearch.setText(strText);
			view.searchNew(1, null, null, null);
		});
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static String sql(String strSql) throws Exception {
		// Each call opens its own connection. Only the first statement's result is looked at: its
		// update count, or column 1 of its first row, null if no row.
		try (Connection c = DriverManager.getConnection(d_szDb, "postgres", ""); Statement st = c.createStatement()) {
			if (!st.execute(strSql))
				return String.valueOf(st.getUpdateCount());
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static String outbox() throws Exception {
		return new String(Files.readAllBytes(m_outbox.toPath()), "UTF-8");
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container parent, String strName) {
		for (Component c : parent.getComponents()) {
			if (strName.equals(c.getName()))
				return (T) c;
			if (c instanceof Container) {
				T t = find((Container) c, strName);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static void setText(Container parent, String strName, String strText) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JTextComponent) find(parent, strName)).setText(strText));
	}

	/** the message of the next message box the program shows (it is closed), null if none within iSeconds or once bDone */
	public static String nextMessage(int iSeconds, java.util.function.BooleanSupplier bDone) throws Exception {
		// bDone is checked before each 100 ms poll, so the method returns null as soon as it is
		// true.
		for (int i = 0; i < iSeconds * 10 && !bDone.getAsBoolean(); i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = findOptionPane((JDialog) w);
					if (pane != null) {
						String s = String.valueOf(pane.getMessage());
						// Closed by dispose, not with an answer.
						SwingUtilities.invokeAndWait(() -> w.dispose());
						return s;
					}
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** answers the next question box of the program: fill sets its fields, then the value (YES_OPTION...) closes it */
	public static void answerNext(java.util.function.Consumer<JOptionPane> fill, Object value) throws Exception {
		// Throws if no question box shows within 10 s.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? findOptionPane((JDialog) w) : null;
				if (pane != null) {
					onEdt(() -> {
						if (fill != null)
							fill.accept(pane);
						// Setting the value closes the box.
						pane.setValue(value);
					});
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new Exception("no question");
	}

	/** the item of the menu that a right-click on the table shows, its text strText (clicked later by the test) */
	public static javax.swing.JMenuItem menuItem(javax.swing.JPopupMenu popup, String strText) {
		for (Component c : popup.getComponents())
			if (c instanceof javax.swing.JMenuItem && strText.equals(((javax.swing.JMenuItem) c).getText()))
				return (javax.swing.JMenuItem) c;
		return null;
	}

	/** search and replace in the selected cells, from the table's own menu */
	public static void replaceInSelection(JTableTpl table, String strFrom, String strTo, boolean bRegex) throws Exception {
		// invokeLater, because the menu item opens a modal question that answerNext answers from
		// this thread.
		SwingUtilities.invokeLater(() -> {
			table.showPopup(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true, java.awt.event.MouseEvent.BUTTON3), -1);
			for (Window w : Window.getWindows()) {
				javax.swing.JPopupMenu popup = find(w, null, javax.swing.JPopupMenu.class);
				if (popup != null && menuItem(popup, "Search & Replace") != null)
					menuItem(popup, "Search & Replace").doClick();
			}
		});
		answerNext(p -> {
			// The fields are found by position in the parent of the first text field: 1 is the
			// search text, 3 the replacement, 4 the regex box.
			Container fields = find(p, null, javax.swing.JTextField.class).getParent();
			((JTextComponent) fields.getComponent(1)).setText(strFrom);
			((JTextComponent) fields.getComponent(3)).setText(strTo);
			((AbstractButton) fields.getComponent(4)).setSelected(bRegex);
		}, JOptionPane.OK_OPTION);
		// The replacement runs after the box closes; the pause lets it finish.
		Thread.sleep(500);
	}

	static JOptionPane findOptionPane(Container c) {
		for (Component cc : c.getComponents()) {
			if (cc instanceof JOptionPane)
				return (JOptionPane) cc;
			if (cc instanceof Container) {
				JOptionPane p = findOptionPane((Container) cc);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	/** clicks a button as a user does (the click runs on the event thread, the test goes on) */
	public static void click(Container parent, String strName) {
		// invokeLater, so a modal window opened by the click cannot block the test.
		SwingUtilities.invokeLater(() -> ((AbstractButton) find(parent, strName)).doClick());
	}

	/** clicks and returns the message box that follows, null if none once bDone */
	public static String clickAndGetMessage(Container parent, String strName, java.util.function.BooleanSupplier bDone) throws Exception {
		click(parent, strName);
		String s = nextMessage(20, bDone);
		// An empty task: waits until what followed the box has run.
		SwingUtilities.invokeAndWait(() -> {
		});
		return s;
	}

	public static String res(org.jdesktop.application.ResourceMap map, String strKey) {
		return Globals_ims.getLangString(map, strKey, null);
	}
}
