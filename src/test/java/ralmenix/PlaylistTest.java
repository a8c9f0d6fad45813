/*
 * Covers playlists, playlist requests and the editing tools of the window's tables, and checks the
 * database with SQL after each action. setUp starts one window and searches it for "piano", and
 * all tests share that window, so playlists made by one test stay there for the later ones.
 * newPlaylist adds a row through playlistAdd, names it and selects it, while songsOf reads the
 * stored titles in their stored order. Songs reach a playlist by mouse drags from the fixed-column
 * part of the results or by the right-click menu. The dialogs these actions raise are answered
 * from the test thread after the action has been queued with invokeLater.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 10 to 12 and 20: playlists, their public link, requests, the tables' own tools
public class PlaylistTest {

	/**
	 * Shared by every test, so the playlists and requests made earlier stay in its tables.
	 */
	static RalmeNixView m_view;

	@BeforeClass
	public static void setUp() throws Exception {
		m_view = TestSupport.startApp("demo", "demo");
		TestSupport.search(m_view, "piano");
	}

	static OnePlaylist newPlaylist(String strName) throws Exception {
		TestSupport.onEdt(() -> m_view.playlistAdd());
		// playlistAdd appends the new playlist as the last row.
		int row = m_view.m_tablePlaylists.getRowCount() - 1;
		TestSupport.onEdt(() -> {
			// The new row may open in edit mode; cancelling stops the editor from writing its own
			// text over the name set next.
			if (m_view.m_tablePlaylists.getCellEditor() != null)
				m_view.m_tablePlaylists.getCellEditor().cancelCellEditing();
			m_view.m_tablePlaylists.setValueAt(strName, row, 0);
			m_view.m_tablePlaylists.setRowSelectionInterval(row, row);
		});
		// Read after onEdt has returned, so the row already holds the named playlist.
		return m_view.m_tablePlaylists.getItemAt(row);
	}

	static String songsOf(OnePlaylist pl) throws Exception {
		// string_agg joins the titles with commas in the order of the ordre column, giving for
		// example "Voltage,Blue Smoke" for two songs, and SQL null for an empty playlist.
		return TestSupport.sql(String.format("SELECT string_agg(s.title, ',' ORDER BY ps.ordre) FROM db_imsl.playlists_songs ps JOIN db_imsl.nst_songs s ON s.code=ps.code_song WHERE ps.code_playlist=%d", pl.m_iCode));
	}

	@Test
	public void playlistsAreMadeAndKept() throws Exception {
		OnePlaylist pl = newPlaylist("Road trip");
		// Column 2 holds the comment, and the edit is saved to the database at once.
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.setValueAt("for the car", m_view.m_tablePlaylists.getSelectedRow(), 2));
		assertEquals("for the car", TestSupport.sql("SELECT comments FROM db_imsl.playlists WHERE name='Road trip'"));
		// three results dragged onto the playlist, one more into its songs at the first row
		JTable fixed = m_view.m_tableSongs.m_fixedColsTable.getFixedTable();
		TestSupport.onEdt(() -> m_view.m_tableSongs.setRowSelectionInterval(0, 2));
		Point pTo = m_view.m_tablePlaylists.getCellRect(m_view.m_tablePlaylists.getSelectedRow(), 0, true).getLocation();
		// The press point, one row height plus 5, lies in the second of the three selected rows;
		// dropping on the playlist's row adds all the selected songs.
		TestSupport.drag(fixed, new Point(10, fixed.getRowHeight() + 5), m_view.m_tablePlaylists, new Point(pTo.x + 10, pTo.y + 5));
		assertEquals("Blue Smoke,Morning Light,Rainy Window", songsOf(pl));
		TestSupport.onEdt(() -> {
			m_view.m_txtSearch.setText("electro");
			// A new search for "electro"; its row 1 is the song dropped next.
			m_view.searchNew(1, null, null, null);
			m_view.m_tableSongs.setRowSelectionInterval(1, 1);
		});
		// The drop near the top of the songs table puts the song before the stored ones, as the
		// new order shows.
		TestSupport.drag(fixed, new Point(10, fixed.getRowHeight() + 5), m_view.m_tableSongsPlaylist, new Point(20, 2));
		assertEquals("Voltage,Blue Smoke,Morning Light,Rainy Window", songsOf(pl));
		// one removed
		TestSupport.onEdt(() -> {
			m_view.m_tableSongsPlaylist.setRowSelectionInterval(1, 1);
			// Row 1, Blue Smoke, is removed from the stored list as well.
			m_view.m_tableSongsPlaylist.interfaceDeleteSelection(false);
		});
		assertEquals("Voltage,Morning Light,Rainy Window", songsOf(pl));
		// duplicated with its songs and comment
		TestSupport.onEdt(() -> m_view.playlistCopy());
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.getCellEditor().cancelCellEditing());
		assertEquals("for the car", TestSupport.sql("SELECT comments FROM db_imsl.playlists WHERE name='Copy: Road trip'"));
		OnePlaylist plCopy = m_view.m_tablePlaylists.getItemAt(m_view.m_tablePlaylists.getRowCount() - 1);
		assertEquals("Voltage,Morning Light,Rainy Window", songsOf(plCopy));
		// an empty name, then a delete after the confirmation
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.setValueAt("", m_view.m_tablePlaylists.getRowCount() - 1, 0));
		// An empty name is stored as "<no name>".
		assertEquals("<no name>", plCopy.m_strName);
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.setRowSelectionInterval(m_view.m_tablePlaylists.getRowCount() - 1, m_view.m_tablePlaylists.getRowCount() - 1));
		// Queued because it asks for confirmation, which answerNext answers with YES from this
		// thread.
		SwingUtilities.invokeLater(() -> m_view.playlistDelete(false));
		TestSupport.answerNext(null, JOptionPane.YES_OPTION);
		// The empty task makes the delete finish before the count is read.
		TestSupport.onEdt(() -> {
		});
		// The copy's songs are removed along with it.
		assertEquals("0", TestSupport.sql("SELECT count(*) FROM db_imsl.playlists_songs WHERE code_playlist=" + plCopy.m_iCode));
		// as after a restart: the right-click menu appends after the stored songs, then the open playlist shows an add at once
		TestSupport.onEdt(() -> m_view.loadPlaylists());
		int iLast = m_view.m_tablePlaylists.getRowCount() - 1;
		assertEquals("Road trip", m_view.m_tablePlaylists.getItemAt(iLast).m_strName);
		TestSupport.onEdt(() -> {
			m_view.m_tableSongs.setRowSelectionInterval(0, 0);
			// Each playlist has its own menu entry, and the click appends result row 0, which
			// after the "electro" search is Beach Party.
			TestSupport.menuItem(new JPopupRClickPlaylist(m_view, m_view.m_tableSongs), "Road trip").doClick();
		});
		assertEquals("Voltage,Morning Light,Rainy Window,Beach Party", songsOf(pl));
		TestSupport.onEdt(() -> {
			m_view.m_tablePlaylists.setRowSelectionInterval(iLast, iLast);
			// With the playlist now open, the same add shows at once in its songs table: four
			// stored songs plus the new one makes five rows.
			TestSupport.menuItem(new JPopupRClickPlaylist(m_view, m_view.m_tableSongs), "Road trip").doClick();
		});
		assertEquals(5, m_view.m_tableSongsPlaylist.getRowCount());
	}

	@Test
	public void resultsMenuAddsToAPlaylistAndLinkIsShown() throws Exception {
		OnePlaylist pl = newPlaylist("Menu");
		TestSupport.onEdt(() -> {
			m_view.m_txtSearch.setText("piano");
			m_view.searchNew(1, null, null, null);
			// Rows 1 and 2 of the "piano" results are added through the menu entry named "Menu".
			m_view.m_tableSongs.setRowSelectionInterval(1, 2);
			TestSupport.menuItem(new JPopupRClickPlaylist(m_view, m_view.m_tableSongs), "Menu").doClick();
		});
		assertEquals("Morning Light,Rainy Window", songsOf(pl));
		// Each added song carries a client schema code, and the smallest of them is 1.
		assertEquals("1", TestSupport.sql("SELECT min(code_song_schema_clt) FROM db_imsl.playlists_songs WHERE code_playlist=" + pl.m_iCode));
		// online: its public link, and the date kept; then back offline
		SwingUtilities.invokeLater(() -> m_view.playlistChangeState(true));
		JDlgConfigPlaylist dlg = null;
		// Polls for the dialog for about five seconds; dlg stays null if it never shows, and the
		// line after the loop then fails.
		for (int i = 0; dlg == null && i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDlgConfigPlaylist && w.isShowing())
					dlg = (JDlgConfigPlaylist) w;
		assertEquals("http://www.vendor-one.example/playlist/showPlaylistBdd2018.php?plcode=1," + pl.m_iCode + ",21", dlg.m_txtUrl.getText());
		// The lambda needs a final reference to the dialog.
		final JDlgConfigPlaylist dlgShown = dlg;
		TestSupport.onEdt(() -> dlgShown.dispose());
		assertTrue(TestSupport.sql("SELECT date_online FROM db_imsl.playlists WHERE code=" + pl.m_iCode) != null);
		// The second toggle takes the playlist offline. Any dialog it leaves open is closed after
		// a fixed wait, and going offline clears date_online to null.
		SwingUtilities.invokeLater(() -> m_view.playlistChangeState(true));
		Thread.sleep(1000);
		for (Window w : Window.getWindows())
			if (w instanceof JDlgConfigPlaylist && w.isShowing())
				TestSupport.onEdt(() -> w.dispose());
		assertNull(TestSupport.sql("SELECT date_online FROM db_imsl.playlists WHERE code=" + pl.m_iCode));
	}

	@Test
	public void requestsBetweenUsers() throws Exception {
		// Queued because requestAdd asks for the recipient in an input dialog; the answer picks
		// user 3 by the label listed for it.
		SwingUtilities.invokeLater(() -> m_view.requestAdd());
		TestSupport.answerNext(p -> p.setInputValue("Marie Lefèvre (marie)"), JOptionPane.OK_OPTION);
		Thread.sleep(500);
		TestSupport.onEdt(() -> {
			if (m_view.m_tableRequests.getCellEditor() != null)
				m_view.m_tableRequests.getCellEditor().cancelCellEditing();
		});
		int row = m_view.m_tableRequests.getRowCount() - 1;
		OneRequest r = m_view.m_tableRequests.getItemAt(row);
		// Column 2 holds the request's label, and the request is stored with state 1 for user 3.
		TestSupport.onEdt(() -> m_view.m_tableRequests.setValueAt("Summer spot", row, 2));
		assertEquals("1", TestSupport.sql("SELECT state FROM db_imsl.playlists_requests WHERE lib='Summer spot' AND code_user_to=3"));
		// songs dropped into the request: the recipient has not seen them yet
		JTable fixed = m_view.m_tableSongs.m_fixedColsTable.getFixedTable();
		TestSupport.onEdt(() -> {
			m_view.m_tableRequests.setRowSelectionInterval(row, row);
			m_view.m_tableSongs.setRowSelectionInterval(0, 0);
		});
		// The drop goes on column 1 of the request's row, and the drag starts at y 5, inside row 0
		// of the results.
		Point pTo = m_view.m_tableRequests.getCellRect(row, 1, true).getLocation();
		TestSupport.drag(fixed, new Point(10, 5), m_view.m_tableRequests, new Point(pTo.x + 10, pTo.y + 5));
		// The song goes into the request's own playlist, which the database links through
		// code_request.
		assertEquals(1, r.m_playlist.m_lstSongs.size());
		assertEquals("1", TestSupport.sql("SELECT count(*) FROM db_imsl.playlists p JOIN db_imsl.playlists_songs ps ON ps.code_playlist=p.code WHERE p.code_request=" + r.m_iCode));
		// the recipient's view of the state bits: bold until viewed
		int iDemo = Globals_ims.m_theUser.iCode;
		try {
			Globals_ims.m_theUser.iCode = 3;
			// A request not yet seen is shown in bold.
			assertTrue(!r.isSeen() && m_view.m_tableRequests.interfaceSetBold(row, 0));
			// The first call saves the seen bit, so the state goes from 1 to 3, seen adding 2. It
			// returns true only when it changed something, and the second call returns false.
			assertTrue(r.updateStateSeenIfNeeded());
			assertEquals("3", TestSupport.sql("SELECT state FROM db_imsl.playlists_requests WHERE code=" + r.m_iCode));
			assertTrue(r.isSeen() && !r.updateStateSeenIfNeeded());
		}
		finally {
			Globals_ims.m_theUser.iCode = iDemo;
		}
		// someone else's request cannot be deleted, one's own can
		TestSupport.sql("INSERT INTO db_imsl.playlists_requests (lib,code_user_from,code_user_to,state) VALUES ('From Marie',3,2,1)");
		TestSupport.onEdt(() -> m_view.refreshRequests());
		int rowOther = m_view.m_tableRequests.getRowCount() - 1;
		TestSupport.onEdt(() -> m_view.m_tableRequests.setRowSelectionInterval(rowOther, rowOther));
		SwingUtilities.invokeLater(() -> m_view.playlistDelete(false));
		// Deleting another user's request is refused with a message.
		assertEquals("Impossible...", TestSupport.nextMessage(5, () -> false));
		TestSupport.onEdt(() -> m_view.m_tableRequests.setRowSelectionInterval(row, row));
		// One's own request is deleted once YES is answered.
		SwingUtilities.invokeLater(() -> m_view.playlistDelete(false));
		TestSupport.answerNext(null, JOptionPane.YES_OPTION);
		Thread.sleep(500);
		assertEquals("0", TestSupport.sql("SELECT count(*) FROM db_imsl.playlists_requests WHERE lib='Summer spot'"));
	}

	@Test
	public void tableToolsUndoReplaceHideAndFilter() throws Exception {
		OnePlaylist pl = newPlaylist("Tools one");
		int row = m_view.m_tablePlaylists.getSelectedRow();
		// undo and redo of an edit
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.setValueAt("Tools two", row, 0));
		// Undo restores the earlier name on the object, and redo writes the new name back to the
		// database.
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.m_manager.undo());
		assertEquals("Tools one", pl.m_strName);
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.m_manager.redo());
		assertEquals("Tools two", TestSupport.sql("SELECT name FROM db_imsl.playlists WHERE code=" + pl.m_iCode));
		// search and replace in the selected cell, from the table's own menu
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.changeSelection(row, 0, false, false));
		// A plain-text replace (false) of "two" by "three" in the selected name cell.
		TestSupport.replaceInSelection(m_view.m_tablePlaylists, "two", "three", false);
		assertEquals("Tools three", pl.m_strName);
		// columns of the playlist's songs hidden one after the other, then all shown; a comment typed with "Ref CD" hidden is kept
		JTableSongsPlaylist t = m_view.m_tableSongsPlaylist;
		TestSupport.onEdt(() -> {
			m_view.m_tableSongs.setRowSelectionInterval(0, 0);
			TestSupport.menuItem(new JPopupRClickPlaylist(m_view, m_view.m_tableSongs), "Tools three").doClick();
			// From three columns, hiding view column 1 moves the comment column to index 1, so
			// setValueAt writes the comment; hiding column 0 then leaves only that column.
			t.setColumnVisible(1, false);
			t.setValueAt("loud", 0, 1);
			t.setColumnVisible(0, false);
		});
		assertEquals("loud", TestSupport.sql("SELECT comments FROM db_imsl.playlists_songs WHERE code_playlist=" + pl.m_iCode));
		assertEquals(1, t.getColumnCount());
		assertEquals(TestSupport.res(RalmeNixView.m_localeResMap, "Comments"), t.getColumnName(0));
		// Passing -1 with true shows all three columns again.
		TestSupport.onEdt(() -> t.setColumnVisible(-1, true));
		assertEquals(3, t.getColumnCount());
		// the filter: words and quoted phrases
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.fill(Globals_ims.m_vectPlaylists, "\"tools three\""));
		assertEquals(1, m_view.m_tablePlaylists.getRowCount());
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.fill(Globals_ims.m_vectPlaylists, "\"three tools\""));
		assertEquals(0, m_view.m_tablePlaylists.getRowCount());
		TestSupport.onEdt(() -> m_view.m_tablePlaylists.fill(Globals_ims.m_vectPlaylists, null));
		// after these fills, one undo manager listens to the table
		assertEquals(1, ((javax.swing.table.AbstractTableModel) m_view.m_tablePlaylists.getModel()).getListeners(javax.swing.event.UndoableEditListener.class).length);
	}
}
