package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

// job 16: the copyright search tab, SACEM (through its stand-in) and the catalogue
public class CopyrightTest {

	/**
	 * Shared by the tests, so the ticked box and the last search carry over from one test to the
	 * next. Each test therefore ticks the box it needs first.
	 */
	static JPanelSearchCopyright m_panel;

	@BeforeClass
	public static void setUp() throws Exception {
		RalmeNixView view = TestSupport.startApp("demo", "demo");
		m_panel = TestSupport.find(view.getFrame(), null, JPanelSearchCopyright.class);
	}

	static String search(JPanelSearchCopyright panel, String strTitle, String strPeople) throws Exception {
		TestSupport.setText(panel, "txtSearchTitle", strTitle);
		TestSupport.setText(panel, "txtSearchPeople", strPeople);
		TestSupport.click(panel, "btnSearchCopyright");
		TestSupport.onEdt(() -> {
		});
		JCheckBox sacem = TestSupport.find(panel, "ChkBoxSacemResults"), inum = TestSupport.find(panel, "ChkBoxInumericaResults");
		// Polls every 100 ms, at most 100 times, that is 10 seconds, while either box still reads
		// "searching". After that it returns the texts as they stand.
		for (int i = 0; i < 100 && (sacem.getText().startsWith("searching") || inum.getText().startsWith("searching")); i++)
			Thread.sleep(100);
		// Both box texts joined by a space, each ending with its count in brackets, such as
		// "Catalog (3)".
		return sacem.getText() + " " + inum.getText();
	}

	/** ticks a results box (the other one is unticked), its table is shown */
	static void showBox(JPanelSearchCopyright panel, String strName) throws Exception {
		// Clicks only an unticked box, since clicking a ticked one would untick it.
		if (!TestSupport.<JCheckBox> find(panel, strName).isSelected())
			TestSupport.click(panel, strName);
		Thread.sleep(500);
		TestSupport.onEdt(() -> {
		});
	}

	static JTable table(JPanelSearchCopyright panel) {
		// The same scroll pane shows the table of whichever box is ticked. The cast assumes its
		// view is a JTable.
		return (JTable) TestSupport.<javax.swing.JScrollPane> find(panel, "jScrollPane8").getViewport().getView();
	}

	static String label(String strName) {
		return TestSupport.<JLabel> find(m_panel, strName).getText();
	}

	@Test
	public void titleAndRightsHolderSearches() throws Exception {
		showBox(m_panel, "ChkBoxInumericaResults");
		assertEquals("SACEM (7) Catalog (0)", search(m_panel, "nuit", ""));
		// the catalogue box is ticked: its songs; the SACEM box: its works, the film work left out
		assertEquals("SACEM (2) Catalog (3)", search(m_panel, "", "nova léa"));
		// The catalogue box is still ticked, so the table holds the 3 catalogue songs.
		assertEquals(3, table(m_panel).getRowCount());
		showBox(m_panel, "ChkBoxSacemResults");
		assertTrue(table(m_panel) instanceof JTableSacemSongs);
		assertEquals(2, table(m_panel).getRowCount());
		JTableSacemSongs sacem = (JTableSacemSongs) table(m_panel);
		// a composer-author is both, a corporate name is the name, the escaped accents are read
		assertEquals("NUIT ESTIVALE", sacem.getSongAt(1).strTitle);
		assertEquals("LÉA NOVA", sacem.getSongAt(1).sTmp.trim());
		assertEquals("LÉA NOVA", sacem.getSongAt(1).sTmp1.trim());
		assertEquals("BLUE PUBLISHING", sacem.getSongAt(1).strInfoPublishers);
		assertEquals("T-901.000.002-3", sacem.getSongAt(1).strIswc);
		// copy of the selection
		TestSupport.onEdt(() -> sacem.setRowSelectionInterval(0, 1));
		TestSupport.click(m_panel, "btnCopySelection");
		Thread.sleep(500);
		// The copy is read back from the system clipboard after a short wait, so a clipboard must
		// be available.
		assertTrue(((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).contains("NUIT ESTIVALE"));
	}

	@Test
	public void pagesAndNoResult() throws Exception {
		showBox(m_panel, "ChkBoxInumericaResults");
		search(m_panel, "nuit", "");
		showBox(m_panel, "ChkBoxSacemResults");
		// the film work of the first page is left out
		assertEquals("001/002", label("lblResultsPages"));
		// Of the 7 works found for "nuit", the first page shows 4 rows once the film work is left
		// out, and the second page shows 2.
		assertEquals(4, table(m_panel).getRowCount());
		TestSupport.click(m_panel, "btnResultsPageNext");
		Thread.sleep(1000);
		assertEquals("002/002", label("lblResultsPages"));
		assertEquals(2, table(m_panel).getRowCount());
		// nothing after the last page, nor before the first: the page shown stays
		TestSupport.click(m_panel, "btnResultsPageNext");
		Thread.sleep(1000);
		assertEquals(2, table(m_panel).getRowCount());
		TestSupport.click(m_panel, "btnResultsPagePrev");
		// The first click goes back to page 1. The second has no page before it, so page 1 stays.
		TestSupport.click(m_panel, "btnResultsPagePrev");
		Thread.sleep(1500);
		assertEquals("001/002", label("lblResultsPages"));
		assertEquals(4, table(m_panel).getRowCount());
		assertEquals("SACEM (0) Catalog (0)", search(m_panel, "zzzz", ""));
		// With no result, the count label shows its text from the resource map again.
		assertEquals(TestSupport.res(JPanelSearchCopyright.resourceMap, "lblResultsNbRes.text"), label("lblResultsNbRes"));
	}

	@Test
	public void freeWindowSearchesToo() throws Exception {
		TestSupport.click(m_panel, "btnGetFreeWindow");
		JPanelSearchCopyright panel = null;
		// The loop's update also sleeps, so each of the up to 50 passes waits 100 ms for a showing
		// frame titled "Search".
		for (int i = 0; panel == null && i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof javax.swing.JFrame && w.isShowing() && "Search".equals(((javax.swing.JFrame) w).getTitle()))
					panel = TestSupport.find(w, null, JPanelSearchCopyright.class);
		// The free window's panel searches on its own, giving one result in each box.
		assertEquals("SACEM (1) Catalog (1)", search(panel, "morning light", ""));
		assertEquals("MORNING LIGHT", ((JTableInumericaSongs) table(panel)).getSongAt(0).strTitle);
	}
}
