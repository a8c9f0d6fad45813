/*
 * Checks the title import window: a sheet built from m_lines is written to a temporary file,
 * loaded and given its column names, and each line is matched to a catalogue song, with the
 * matches read back from table columns 7 to 9. The frame is opened once from the menu of a newly
 * started application and shared by all tests, so each test loads its own file through loadAndName
 * before it counts rows. The last test also calls the matcher and the spreadsheet reader directly
 * on hand-made songs and cells. The database rows it inserts are deleted again in a finally block.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

// job 18: the title import window, opened from the main window
public class ImportTest {

	/**
	 * Opened once in setUp and shared by every test.
	 */
	static JFrameImport m_frame;

	@BeforeClass
	public static void setUp() throws Exception {
		m_frame = TestSupport.openFromMenu(TestSupport.startApp("demo", "demo"), "menuImport", JFrameImport.class);
	}

	/**
	 * Row 0 is the header and the other five rows become the five table lines. Each data row
	 * matches on a different field: ISRC, ISWC, reference and track, artist, or nothing, in the
	 * order of the rules in d_szMatches.
	 */
	static final String[][] m_lines = { { "Title", "Artist", "Ref", "Track", "ISRC", "ISWC" },
			{ "Morning light", "", "", "", "FRX120000001", "" }, { "Blue smoke", "", "", "", "", "T9000000044" },
			{ "Café du coin !", "", "cata-002", "2", "", "" }, { "VOLTAGE", "Léa Nova", "", "", "", "" },
			{ "Unknown song", "Nobody", "", "", "", "" } };

	/**
	 * Writes m_lines into a new sheet of the given workbook, so the same data can be saved as
	 * .xlsx or .xls. In data rows a non-empty track cell (index 3) is stored as a number, for
	 * example 2 on row 3, so that the reader's numeric path is used.
	 */
	static File makeFile(Workbook book, String strExt) throws Exception {
		Sheet sheet = book.createSheet("Titles");
		for (int i = 0; i < m_lines.length; i++) {
			Row r = sheet.createRow(i);
			for (int j = 0; j < m_lines[i].length; j++)
				if (j == 3 && !m_lines[i][j].isEmpty() && i > 0)
					r.createCell(j).setCellValue(Integer.parseInt(m_lines[i][j]));
				else
					r.createCell(j).setCellValue(m_lines[i][j]);
		}
		File f = File.createTempFile("titles", strExt);
		try (FileOutputStream out = new FileOutputStream(f)) {
			book.write(out);
		}
		return f;
	}

	static void loadAndName(File f) throws Exception {
		TestSupport.onEdt(() -> {
			// The test fails if the file does not load. Row 0 is then taken as the title line and
			// each table column is given the name the matcher looks for; the empty names leave a
			// column unnamed.
			assertTrue(m_frame.loadFile(f));
			m_frame.setTitleLine(0);
			m_frame.m_table.setColumnsName("Title", "Artist", "Ref", "ISRC", "ISWC", "", "", "", "Track", "");
		});
	}

	/** each line's match: title/composers=rule */
	static final String d_szMatches = "Morning Light/DUPONT Jean / MARTIN Claire=Isrc|Blue Smoke/NOVA Léa=Iswc|Café du coin/NOVA Léa=Ref+Track|Voltage/NOVA Léa=Title+AutComp|/=|";

	/**
	 * Builds one title/composers=rule entry, ending in |, for each table row from columns 7, 8 and
	 * 9; a row with no match gives "/=|", as the last entry of d_szMatches shows.
	 */
	static String matches() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m_frame.m_table.getRowCount(); i++)
			sb.append(String.format("%s/%s=%s|", m_frame.m_table.getValueAt(i, 7), m_frame.m_table.getValueAt(i, 8), m_frame.m_table.getValueAt(i, 9)));
		return sb.toString();
	}

	@Test
	public void linesMatchedCorrectedAndExported() throws Exception {
		loadAndName(makeFile(new XSSFWorkbook(), ".xlsx"));
		// Five rows, because the title line is not counted.
		assertEquals(5, m_frame.m_table.getRowCount());
		// matchAll fills the match columns of every row, and the expected text names the rule each
		// line matched by.
		TestSupport.onEdt(() -> m_frame.matchAll());
		assertEquals(d_szMatches, matches());
		// the unmatched line corrected with the suggested catalogue songs, picked with the keys
		TestSupport.onEdt(() -> {
			// Opens an editor on the match title cell of the unmatched row 4; that editor is a
			// suggest field.
			m_frame.m_table.editCellAt(4, 7);
			JSuggestField field = (JSuggestField) m_frame.m_table.getEditorComponent();
			// Typing a reference lists the catalogue songs as suggestions. Down, down, up moves
			// one step down in net, and Enter takes that entry, which is expected to be the song
			// with code 2.
			field.setText("cata001");
			for (int iKey : new int[] { KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_UP, KeyEvent.VK_ENTER })
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, iKey, KeyEvent.CHAR_UNDEFINED));
		});
		assertEquals("Beach Party", m_frame.m_table.getMatchSongAt(4).strTitle);
		assertEquals(2L, m_frame.m_table.getMatchSongAt(4).lCodePg);
		// an edit of another cell leaves the matches as they were
		TestSupport.onEdt(() -> m_frame.m_table.setValueAt("Anon", 0, 1));
		assertEquals("Morning Light", m_frame.m_table.getMatchSongAt(0).strTitle);
		// the filter, then the export read back
		TestSupport.onEdt(() -> m_frame.m_table.fill(null, "voltage"));
		assertEquals(1, m_frame.m_table.getRowCount());
		TestSupport.onEdt(() -> m_frame.m_table.fill(null, null));
		// Queued because it opens the export settings dialog, which ExportTest's helpers find and
		// drive below.
		SwingUtilities.invokeLater(() -> m_frame.m_table.exportXls());
		XlsExportConfig cfg = ExportTest.waitExportConfig();
		TestSupport.onEdt(() -> TestSupport.<javax.swing.JButton> find(cfg, "btnGenerate").doClick());
		assertEquals("You can save the Excel File which will open now...", TestSupport.nextMessage(10, () -> false));
		// the file is opened without an error
		assertNull(TestSupport.nextMessage(2, () -> false));
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(ExportTest.newestTempXls()).getSheet(0);
		// the header, the five lines and the new line added after a correction of the last one
		assertEquals(7, sheet.getRows());
		// Cell (7,5) is the match title column of row 5, the corrected fifth line.
		assertEquals("Beach Party", sheet.getCell(7, 5).getContents());
	}

	@Test
	public void columnsAddedAndHidden() throws Exception {
		loadAndName(makeFile(new XSSFWorkbook(), ".xlsx"));
		// a column added to every line is empty
		TestSupport.onEdt(() -> m_frame.m_table.addNbColumns(1));
		assertEquals("", m_frame.m_table.getItemAt(1).m_lstStr[6]);
		assertEquals("", m_frame.m_table.getItemAt(4).m_lstStr[6]);
		// the two first columns hidden: the first shown is the third
		TestSupport.onEdt(() -> {
			// Hiding view column 0 twice hides the first two columns, because after the first call
			// the second column becomes column 0.
			m_frame.m_table.setColumnVisible(0, false);
			m_frame.m_table.setColumnVisible(0, false);
		});
		// The third column of row 2 holds its reference, cata-002.
		assertEquals("cata-002", m_frame.m_table.getValueAt(2, 0));
		// Passing -1 with true shows every column again.
		TestSupport.onEdt(() -> m_frame.m_table.setColumnVisible(-1, true));
		// a wrong regular expression replaces nothing
		TestSupport.onEdt(() -> m_frame.m_table.changeSelection(0, 0, false, false));
		// With regular expressions on, a lone "(" does not compile, so the replace reports an
		// error and leaves the cell as it was.
		TestSupport.replaceInSelection(m_frame.m_table, "(", "x", true);
		assertEquals("Error replacing...", TestSupport.nextMessage(5, () -> false));
		// The empty task waits on the event thread for the queued work before the cell is read.
		TestSupport.onEdt(() -> {
		});
		assertEquals("Morning light", m_frame.m_table.getValueAt(0, 0));
	}

	@Test
	public void xlsCellsAndMatchingRules() throws Exception {
		// an .xls: the same matches; a line matching nothing
		loadAndName(makeFile(new HSSFWorkbook(), ".xls"));
		TestSupport.onEdt(() -> m_frame.matchAll());
		assertEquals(d_szMatches, matches());
		// findSong returns null when no catalogue song fits the given one.
		MatchSong m = new MatchSong(null, 1);
		OneSong s = new OneSong();
		s.strTitle = "Nowhere";
		assertEquals(null, m.findSong(s, false, false));
		// The simple form drops accents, spaces and punctuation and upper-cases the rest: "Café du
		// coin !" gives CAFEDUCOIN.
		assertEquals("CAFEDUCOIN", MatchSong.getSimpleStringAnsi("Café du coin !"));
		// two songs of one title and composer are not told apart; a SCPP title is looked for in the given songs
		TestSupport.sql("INSERT INTO db_imsl.nst_songs (code, code_alb, code_clt, title, track) VALUES (2000, 1, 2, 'Voltage', 9);"
				+ "INSERT INTO db_imsl.nst_ind_sp (code_song, code_people, code_role) VALUES (2000, 5, 2)");
		// Song 2000 adds a second song titled Voltage with a person in role 2, so two candidates
		// fit and findSong returns null. Its rows are deleted in finally so the later tests see
		// the usual catalogue.
		try {
			s.strTitle = "Voltage";
			s.strAutsComps = "Léa Nova";
			assertEquals(null, m.findSong(s, false, false));
		}
		finally {
			TestSupport.sql("DELETE FROM db_imsl.nst_ind_sp WHERE code_song=2000; DELETE FROM db_imsl.nst_songs WHERE code=2000");
		}
		// The depot title searched for, "sc 0042", differs from "SC-0042" only in case and
		// punctuation, and findSongInVector still returns that song.
		OneSong sScpp = new OneSong();
		sScpp.strTitle = "Deposited";
		sScpp.strDepotScppTitle = "SC-0042";
		java.util.Vector<OneSong> vSongs = new java.util.Vector<OneSong>();
		vSongs.add(sScpp);
		// Composers are cleared so that only the depot title can decide the match.
		s.strAutsComps = null;
		s.strDepotScppTitle = "sc 0042";
		assertEquals(sScpp, m.findSongInVector(s, vSongs, false));
		// cells: text, number, date, duration
		Workbook book = new XSSFWorkbook();
		Row r = book.createSheet("s").createRow(0);
		r.createCell(0).setCellValue("Texte é");
		r.createCell(1).setCellValue(42);
		CellStyle date = book.createCellStyle();
		date.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("dd/mm/yyyy"));
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		Cell cDate = r.createCell(2);
		cDate.setCellValue(c.getTime());
		cDate.setCellStyle(date);
		CellStyle time = book.createCellStyle();
		time.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("mm:ss"));
		Cell cTime = r.createCell(3);
		// Three minutes as a fraction of a day, 3 / 1440, which reads back as 180 seconds.
		cTime.setCellValue(3.0 / (24 * 60));
		cTime.setCellStyle(time);
		// a formula as its value, a boolean as Excel shows it
		r.createCell(4).setCellFormula("A1&\"!\"");
		r.createCell(5).setCellValue(true);
		// The formulas are evaluated before writing so the file stores their results, which the
		// reader shows.
		book.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File f = File.createTempFile("cells", ".xlsx");
		try (FileOutputStream out = new FileOutputStream(f)) {
			book.write(out);
		}
		XlsXFile xls = new XlsXFile();
		ArrayList<OneLineFile> lst = new ArrayList<OneLineFile>();
		// The language is set to 1 for the read. The check that it is still 1 shows the read
		// leaves it unchanged, and finally puts 2 back.
		MyMsg.m_iLang = 1;
		try {
			xls.loadFile(null, f);
			// Adds sheet 0 to lst, one OneLineFile per row; only row 0 is read back below.
			xls.addSheetInArray(0, lst, 0);
			assertEquals(1, MyMsg.m_iLang);
		}
		finally {
			MyMsg.m_iLang = 2;
		}
		// Text as it is, the number without decimals, the date with a time, the duration in
		// seconds, the formula's result and the boolean in capitals.
		assertEquals("Texte é|42|05/03/24 00:00:00|180|Texte é!|TRUE", String.join("|", lst.get(0).m_lstStr));
	}
}
