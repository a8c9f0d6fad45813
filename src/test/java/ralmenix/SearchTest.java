/*
 * Drives the search tab of a main window logged in as a plain user, and checks each result by
 * reading song titles out of the results table. Every test uses the one view started in setUp.
 * search puts text in the field and runs a page-1 search on the event thread. titles gathers the
 * table's titles into a sorted set, so an assertion compares a stable "[A, B]" string. Tests that
 * change shared state (the sons flag, catalogue and label ticks, selected thesaurus words, extra
 * database rows) put it back in finally blocks, because later tests reuse the same window and
 * database.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 5 to 8: the search tab of the window, on the stand-in's catalogue
public class SearchTest {

	/**
	 * Set once in setUp and never replaced, so anything one test leaves in the window is seen by
	 * the next.
	 */
	static RalmeNixView m_view;

	@BeforeClass
	public static void setUp() throws Exception {
		// Logs in once for the whole class as the plain user; startApp returns only after the main
		// window is showing.
		m_view = TestSupport.startApp("demo", "demo");
	}

	/**
	 * The search runs synchronously on the event thread, so the table is already filled when
	 * titles reads it.
	 */
	static TreeSet<String> search(String strText) throws Exception {
		TestSupport.search(m_view, strText);
		return titles();
	}

	/**
	 * A TreeSet sorts the titles alphabetically and merges duplicates, so toString does not depend
	 * on the table's row order.
	 */
	static TreeSet<String> titles() {
		TreeSet<String> set = new TreeSet<String>();
		for (int i = 0; i < m_view.m_tableSongs.getRowCount(); i++)
			set.add(m_view.m_tableSongs.getSongAt(i).strTitle);
		return set;
	}

	@Test
	public void wordsSynonymsAndSonsFindTheSongs() throws Exception {
		// lower-case and accented words match the thesaurus, every word must match
		assertEquals("[Café du coin]", search("happy café").toString());
		// a synonym of HAPPY, a parent word (GUITAR) with its son (ELECTRIC GUITAR), an unknown word
		assertEquals("[Beach Party, Café du coin, Morning Light]", search("cheerful").toString());
		assertEquals("[Beach Party, Voltage]", search("guitar").toString());
		// A word missing from the thesaurus gives an empty result, not every song.
		assertEquals("[]", search("zzzz").toString());
		// words shows how the text is split: a quoted phrase stays one word and each word is
		// upper-cased and unaccented, so "café concert" piano becomes "CAFE CONCERT" and PIANO.
		assertEquals("[\"CAFE CONCERT\", PIANO]", "[" + String.join(", ", words("\"café concert\" piano")) + "]");
		// the thesaurus given before the words are made is kept
		OneWordSearch.setThezToMatch(m_view.m_scrollThez.getThezaurus());
		// The first thesaurus match of a word made after setThezToMatch is PIANO, taken from the
		// thesaurus passed in.
		OneWordSearch w = OneWordSearch.getListSearch("piano").get(0);
		w.addAllThezMatches(false, false);
		assertEquals("PIANO", w.m_lstThezMatches.get(0).m_wordThez.m_strLib);
	}

	/**
	 * Gives each search word's m_strLibAnsi, wrapped in quotes when the original word holds a
	 * space, as a quoted phrase does.
	 */
	static ArrayList<String> words(String strText) {
		ArrayList<String> lst = new ArrayList<String>();
		for (OneWordSearch w : OneWordSearch.getListSearch(strText))
			lst.add(w.m_strOriWord.contains(" ") ? "\"" + w.m_strLibAnsi + "\"" : w.m_strLibAnsi);
		return lst;
	}

	@Test
	public void untickedMatchNarrowsTheResults() throws Exception {
		search("guitar");
		OneWordSearch.bShowSons = true;
		try {
			// Searching again once bShowSons is set rebuilds the details table with sons: GUITAR
			// and its son, two rows, the son on row 1 with its tick box in column 0.
			search("guitar");
			assertEquals(2, m_view.m_tableDetailsThez.getRowCount());
			// unticking the son ELECTRIC GUITAR leaves GUITAR, which no song has
			TestSupport.onEdt(() -> m_view.m_tableDetailsThez.setValueAt(Boolean.FALSE, 1, 0));
			// Changing the tick box reruns the search by itself, since titles changes with no
			// further search call.
			assertEquals("[]", titles().toString());
			TestSupport.onEdt(() -> m_view.m_tableDetailsThez.setValueAt(Boolean.TRUE, 1, 0));
			assertEquals("[Beach Party, Voltage]", titles().toString());
		}
		finally {
			// bShowSons is static and read by every later search, so it is reset even when an
			// assertion fails.
			OneWordSearch.bShowSons = false;
		}
	}

	@Test
	public void thesaurusWordsWantedOrBlocked() throws Exception {
		// Only m_iCode is set. Code 6 is the word the piano search finds in pagesSortAndAlbums,
		// whose added songs are tagged 6.
		OneWordThez piano = new OneWordThez();
		piano.m_iCode = 6;
		TestSupport.onEdt(() -> m_view.m_txtSearch.setText("happy"));
		try {
			// addThezWordSelected runs the search itself on the field's text. true keeps the happy
			// songs that have the word (two of three), false keeps the one that lacks it.
			TestSupport.onEdt(() -> m_view.addThezWordSelected(piano, true));
			assertEquals("[Beach Party, Café du coin]", titles().toString());
			TestSupport.onEdt(() -> m_view.addThezWordSelected(piano, false));
			assertEquals("[Morning Light]", titles().toString());
		}
		finally {
			// Cleared so later searches are not filtered by this word.
			m_view.m_lstThezSelected.clear();
		}
	}

	@Test
	public void catalogueAndLabelFilters() throws Exception {
		assertEquals("[Beach Party, Voltage]", search("electro").toString());
		// Unticking the first catalogue leaves only Voltage, so Beach Party is in that catalogue.
		Globals_ims.lstCatalogsView.get(0).m_bSel = false;
		try {
			assertEquals("[Voltage]", search("electro").toString());
		}
		finally {
			Globals_ims.lstCatalogsView.get(0).m_bSel = true;
		}
		// catalogue B unticked in the label tree; then only its label Nova Records
		OneLabel catB = Globals_ims.lstLabelsView.get(1);
		// 0 unticks catalogue B and its labels. refreshCatalogsList must run to rebuild the
		// restriction the search uses, so Voltage, in B, is dropped.
		catB.setSelected(0);
		Globals_ims.refreshCatalogsList();
		try {
			assertEquals("[Beach Party]", search("electro").toString());
		// Ticking B's first sub-label makes B fully ticked again (2), so its code 3 is back among
		// the codes taken whole.
		catB.m_subLabels.get(0).setSelected(2);
		assertEquals(2, catB.m_iSelected);
		Globals_ims.refreshCatalogsList();
		assertTrue(Globals_ims.strSqlRestrictSearchClients.contains("s.code_clt in (0,2,3)"));
		// Unticking a sub-label of the first catalogue moves its code 2 out of the whole list into
		// a clause naming its remaining ticked label.
		Globals_ims.lstLabelsView.get(0).m_subLabels.get(0).setSelected(0);
		Globals_ims.refreshCatalogsList();
		assertEquals("s.code_clt is null OR s.code_clt in (0,3)  OR (s.code_clt=2 and ( s.label=[nst]Sun Label[nst])) ", Globals_ims.strSqlRestrictSearchClients);
		}
		finally {
			// Ticks every catalogue with all its labels (2) and rebuilds the restriction, so later
			// tests search everything.
			for (OneLabel l : Globals_ims.lstLabelsView)
				l.setSelected(2);
			Globals_ims.refreshCatalogsList();
		}
		// a label ticked beside one whose sub-labels are only partly ticked: the catalogue stays partly ticked
		OneLabel cat = new OneLabel(2, 0, "Catalogue", null), a = new OneLabel(2, 1, "A", cat), b = new OneLabel(2, 2, "B", cat);
		cat.m_subLabels = new ArrayList<OneLabel>(java.util.Arrays.asList(a, b));
		b.m_subLabels = new ArrayList<OneLabel>(java.util.Arrays.asList(new OneLabel(2, 3, "B1", b), new OneLabel(2, 4, "B2", b)));
		// B1 ticked alone makes B partly ticked (1). Ticking A fully leaves the catalogue at 1,
		// because its child B is still partial.
		b.m_subLabels.get(0).setSelected(2);
		a.setSelected(2);
		assertEquals(1, b.m_iSelected);
		assertEquals(1, cat.m_iSelected);
	}

	@Test
	public void rightClickedThesaurusWordAdded() throws Exception {
		ThezList lst = TestSupport.find(m_view.getFrame().getContentPane(), null, ThezList.class);
		TestSupport.onEdt(() -> {
			// A row is selected first. The right-click on row 2 is a MOUSE_RELEASED event marked
			// as popup trigger, which opens the list's menu.
			lst.setRowSelectionInterval(0, 0);
			java.awt.Rectangle r = lst.getCellRect(2, 0, true);
			lst.dispatchEvent(new MouseEvent(lst, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
		});
		try {
			// its menu's first item: the word clicked goes into the search
			TestSupport.onEdt(() -> {
				// Any window may hold the popup, so each visible one is clicked and then hidden,
				// leaving no menu open for later tests.
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					javax.swing.JPopupMenu popup = TestSupport.find(w, null, javax.swing.JPopupMenu.class);
					if (popup != null && popup.isVisible()) {
						((javax.swing.JMenuItem) popup.getComponent(0)).doClick();
						popup.setVisible(false);
					}
				}
			});
			assertEquals(1, m_view.m_lstThezSelected.size());
			assertEquals("GENRE", m_view.m_lstThezSelected.get(0).m_strLib);
		}
		finally {
			m_view.m_lstThezSelected.clear();
		}
	}

	@Test
	public void pagesSortAndAlbums() throws Exception {
		// Adds 150 songs to catalogue 2, all tagged with code 6. piano then finds 153 songs: with
		// 100 per page that is 2 pages, 100 rows then 53.
		TestSupport.sql("INSERT INTO db_imsl.nst_songs (code, code_alb, code_clt, title, track, label) SELECT 1000+i, 2, 2, 'Extra '||lpad(i::text,3,'0'), i, 'Jazz Corner' FROM generate_series(1,150) i;"
				+ "INSERT INTO db_imsl.nst_songs_thez SELECT 1000+i, 6 FROM generate_series(1,150) i");
		try {
			search("piano");
			assertEquals(100, m_view.m_tableSongs.getRowCount());
			assertEquals(2, Globals_ims.m_iResultsNbPages);
			assertEquals("1 / 2 (153)", m_view.m_lblPages.getText());
			// Page 2 is asked for directly and holds the 153 - 100 = 53 remaining rows.
			TestSupport.onEdt(() -> m_view.searchNew(2, null, null, null));
			assertEquals(53, m_view.m_tableSongs.getRowCount());
			// Row 52, the last one of page 2, is an original song, not an added one.
			assertEquals("Rainy Window", m_view.m_tableSongs.getSongAt(52).strTitle);
			// a click on the duration header sorts on the server
			TestSupport.onEdt(() -> m_view.m_tableSongs.sortColumn(0, false));
			assertEquals("CATA001", m_view.m_tableSongs.getSongAt(0).strRefAlb);
			// albums with their user column, and the songs of the one clicked in the scrolling part
			TestSupport.onEdt(() -> m_view.m_btnAlbums.doClick());
			assertEquals(2, m_view.m_tableAlbums.getRowCount());
			assertEquals("Year", m_view.m_tableAlbums.getModel().getColumnName(4));
			assertEquals("2019", m_view.m_tableAlbums.getModel().getValueAt(1, 4));
			TestSupport.onEdt(() -> {
				java.awt.Point p = m_view.m_tableAlbums.getCellRect(1, 0, true).getLocation();
				// Both a press and a release are sent with button 1 down, as a real click would
				// send them.
				for (int iId : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
					m_view.m_tableAlbums.dispatchEvent(new MouseEvent(m_view.m_tableAlbums, iId, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x + 5, p.y + 5, 1, false, MouseEvent.BUTTON1));
			});
			assertEquals("Sunny Days", m_view.m_tableAlbums.getAlbumAt(1).strTitre);
			assertEquals(3, m_view.m_tableAlbSongs.getRowCount());
		}
		finally {
			TestSupport.onEdt(() -> m_view.m_btnAlbums.doClick());
			// Links are deleted before songs, and only codes from 1000 up, so the original test
			// data is kept.
			TestSupport.sql("DELETE FROM db_imsl.nst_songs_thez WHERE code_song>=1000; DELETE FROM db_imsl.nst_songs WHERE code>=1000");
		}
	}

	@Test
	public void ownThesaurusAndColumnWidths() throws Exception {
		java.io.File f = java.io.File.createTempFile("thez", ".dat");
		// click returns at once. chooseFile waits for the chooser, and the sleep gives the save
		// time to finish.
		TestSupport.click(m_view.getFrame(), "btnSaveThez");
		TestSupport.chooseFile(f);
		Thread.sleep(500);
		ArrayList<OneWordThez> lstOri = m_view.m_scrollThez.getThezaurus();
		// The in-memory first word is changed, so reading MOOD back at the same size shows the
		// load replaced the list from the file.
		lstOri.get(0).m_strLib = "CHANGED";
		TestSupport.click(m_view.getFrame(), "btnLoadThez");
		TestSupport.chooseFile(f);
		Thread.sleep(500);
		assertEquals("MOOD", m_view.m_scrollThez.getThezaurus().get(0).m_strLib);
		assertEquals(lstOri.size(), m_view.m_scrollThez.getThezaurus().size());
		// the widths of the results' columns are saved
		TestSupport.onEdt(() -> {
			m_view.m_tableSongs.getColumnModel().getColumn(1).setWidth(123);
			m_view.m_tableSongs.saveColsWidth();
		});
		// The preference holds the widths as a comma list, so index 1 is column 1.
		assertEquals("123", Globals_ims.prefs.get("class ralmenix.JTableSongs colsWidthNoFix", "").split(",")[1]);
	}

	@Test
	public void plainUserHasNoAccountAdministration() {
		// find returns null for a name it does not find, so the plain user's menu has import but
		// no account administration.
		assertEquals(null, TestSupport.find(m_view.getFrame().getJMenuBar().getMenu(0).getPopupMenu(), "menuAccounts"));
		assertTrue(TestSupport.find(m_view.getFrame().getJMenuBar().getMenu(0).getPopupMenu(), "menuImport") != null);
	}
}
