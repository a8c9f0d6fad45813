package ralmenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 13 to 15: downloads, Excel export, copyright copy and export, from the results
public class ExportTest {

	/**
	 * Shared by all tests and set once in setUp, so a selection or a download list left by one
	 * test is still there for the next one.
	 */
	static RalmeNixView m_view;

	@BeforeClass
	public static void setUp() throws Exception {
		m_view = TestSupport.startApp("demo", "demo");
		TestSupport.search(m_view, "piano");
	}

	/**
	 * Each call gives a new empty folder, so the file counts that waitFiles waits for start from
	 * zero.
	 */
	static File newDir() throws Exception {
		return Files.createTempDirectory("ralmenix").toFile();
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, until the folder holds at least iNb
	 * entries, then waits half a second more so the last file can finish writing. It returns
	 * without failing if the count is never reached, which leaves the failure to the assertions
	 * that follow.
	 */
	static void waitFiles(File dir, int iNb) throws Exception {
		for (int i = 0; i < 100 && dir.list().length < iNb; i++)
			Thread.sleep(100);
		Thread.sleep(500);
	}

	@Test
	public void downloadsMp3AndWav() throws Exception {
		File dir = newDir();
		// Two rows are selected, so two mp3 files are expected, each named from its reference, its
		// track and its upper-cased title.
		TestSupport.onEdt(() -> m_view.m_tableSongs.setRowSelectionInterval(0, 1));
		// Queued rather than awaited, because it opens a folder chooser that chooseFile must
		// answer from this thread.
		SwingUtilities.invokeLater(() -> m_view.addDownloadsSelection(m_view.m_tableSongs, false));
		TestSupport.chooseFile(dir);
		waitFiles(dir, 2);
		File f = new File(dir, "CATA002_01 BLUE SMOKE.mp3");
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/audio/CATA002_01.mp3").toPath()), Files.readAllBytes(f.toPath()));
		assertTrue(new File(dir, "CATA001_01 MORNING LIGHT.mp3").exists());
		// The download is recorded for the user code and the client code together with the full
		// path of the written file; that path is pasted into the SQL text as it is.
		assertEquals("1", TestSupport.sql("SELECT count(*) FROM downloads WHERE code_user=2 AND code_clt_web=21 AND path='" + f.getPath() + "'"));
		// wav, in the same window and folder
		TestSupport.onEdt(() -> m_view.addDownloadsSelection(m_view.m_tableSongs, true));
		// The wav pass adds two more files to the folder already chosen for the mp3 pass, so the
		// count to wait for is four.
		waitFiles(dir, 4);
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/audio/CATA001_01.wav").toPath()),
				Files.readAllBytes(new File(dir, "CATA001_01 MORNING LIGHT.wav").toPath()));
		// Index 3 is the fourth download in the manager's list, the second wav. Its table row
		// shows the state text in column 3 and the progress, 100 as a float, in column 2.
		assertEquals(DownloadManager.COMPLETE, m_view.m_downloadManager.m_lstDownloads.get(3).m_iState);
		assertEquals("Complete", m_view.m_downloadManager.m_model.getValueAt(3, 3));
		assertEquals(100f, m_view.m_downloadManager.m_model.getValueAt(3, 2));
	}

	@Test
	public void missingFilesAndCancel() throws Exception {
		File dir = newDir();
		// A song whose audio URL has no file behind it, so its download ends in the error state.
		OneSong s = new OneSong();
		s.strTitle = "Quiet Storm";
		s.strRefAlb = "CATB001";
		s.iTrack = 2;
		s.strAudioFile = "http://www.catalog.example/audio/missing.mp3";
		// A separate manager whose folder is set directly: no chooser is needed and the shared
		// window's download list stays untouched.
		DownloadManager dm = new DownloadManager();
		dm.m_txtFolder.setText(dir.getPath());
		java.util.ArrayList<OneSong> lst = new java.util.ArrayList<OneSong>();
		lst.add(s);
		TestSupport.onEdt(() -> dm.addSongs(lst, false));
		// Waits up to five seconds for the first download to leave the downloading state.
		for (int i = 0; i < 50 && dm.m_lstDownloads.get(0).m_iState == DownloadManager.DOWNLOADING; i++)
			Thread.sleep(100);
		assertEquals("Error", dm.m_model.getValueAt(0, 3));
		// Queued because the request shows a message box, which nextMessage reads from this
		// thread.
		SwingUtilities.invokeLater(() -> dm.addSongs(lst, true));
		assertEquals("Quiet Storm: no audio file", TestSupport.nextMessage(5, () -> false));
		// a cancelled download leaves no file
		DownloadManager.Download d = new DownloadManager.Download("http://www.catalog.example/audio/CATA001_01.mp3", new File(dir, "x.mp3"));
		// The state is set to cancelled before run is called, so the run ends without leaving the
		// target file.
		d.m_iState = DownloadManager.CANCELLED;
		// Called on this thread, so the check below comes after the whole run.
		d.run();
		assertFalse(new File(dir, "x.mp3").exists());
		// so does a paused one cancelled
		File fPart = new File(dir, "y.mp3");
		// An existing file plays the part of a partly written download that is sitting in the
		// list.
		assertTrue(fPart.createNewFile());
		dm.m_lstDownloads.add(new DownloadManager.Download("http://www.catalog.example/audio/CATA001_02.mp3", fPart));
		TestSupport.onEdt(() -> {
			// The list was changed directly, so the model has to be told before row 1 can be
			// selected.
			dm.m_model.fireTableDataChanged();
			dm.m_table.setRowSelectionInterval(1, 1);
		});
		// Clicks the manager's cancel button, labelled "Annuler", which acts on the selected row
		// 1.
		TestSupport.click(dm, "Annuler");
		// The empty task waits on the event thread for the work the click queued there, so the
		// file check comes after it.
		TestSupport.onEdt(() -> {
		});
		assertFalse(fPart.exists());
		// The name is built from the song's reference, its track and its upper-cased title, and
		// the extension comes from the URL: row 2 and a URL ending in .mp3 give the .mp3 name.
		assertEquals("CATA001_03 RAINY WINDOW.mp3", DownloadManager.getFileName(m_view.m_tableSongs.getSongAt(2), "http://h/a/b.mp3"));
	}

	/**
	 * Looks through the open windows every 100 ms for about five seconds for an export settings
	 * dialog that is showing. It returns null if none appears, and a caller then fails when it
	 * uses the result. ImportTest uses it too.
	 */
	static XlsExportConfig waitExportConfig() throws Exception {
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof XlsExportConfig && w.isShowing())
					return (XlsExportConfig) w;
		return null;
	}

	/**
	 * Returns the most recently modified file in the system temp folder whose name starts with
	 * tempTable, taken as the file the last whole-table export wrote; it returns null if there is
	 * none.
	 */
	static File newestTempXls() {
		File newest = null;
		for (File f : new File(System.getProperty("java.io.tmpdir")).listFiles())
			if (f.getName().startsWith("tempTable") && (newest == null || f.lastModified() > newest.lastModified()))
				newest = f;
		return newest;
	}

	@Test
	public void excelExportWholeAndSplit() throws Exception {
		// With no rows selected, the whole result table is exported.
		TestSupport.onEdt(() -> m_view.m_tableSongs.clearSelection());
		SwingUtilities.invokeLater(() -> m_view.m_tableSongs.exportXls());
		XlsExportConfig cfg = waitExportConfig();
		// Generating with the default settings writes a single file and opens it.
		TestSupport.onEdt(() -> TestSupport.<javax.swing.JButton> find(cfg, "btnGenerate").doClick());
		assertEquals("You can save the Excel File which will open now...", TestSupport.nextMessage(10, () -> false));
		// the file is opened without an error
		assertNull(TestSupport.nextMessage(2, () -> false));
		// The sheet has four rows, the header plus three results, and five columns; cell (1,1) is
		// column 1 of the first data row.
		jxl.Sheet sheet = jxl.Workbook.getWorkbook(newestTempXls()).getSheet(0);
		assertEquals(4, sheet.getRows());
		assertEquals(5, sheet.getColumns());
		assertEquals("Blue Smoke", sheet.getCell(1, 1).getContents());
		// one file per album reference
		File dir = newDir();
		SwingUtilities.invokeLater(() -> m_view.m_tableSongs.exportXls());
		XlsExportConfig cfg2 = waitExportConfig();
		TestSupport.onEdt(() -> {
			// Index 1 of the cbCols combo makes one file per album reference, and a folder chooser
			// then asks where to write them.
			TestSupport.<JComboBox<?>> find(cfg2, "cbCols").setSelectedIndex(1);
			TestSupport.<javax.swing.JButton> find(cfg2, "btnGenerate").doClick();
		});
		TestSupport.chooseFile(dir);
		waitFiles(dir, 2);
		// CATA001 holds two results plus the header, so three rows; CATA002 holds one result plus
		// the header, so two rows.
		assertEquals(3, jxl.Workbook.getWorkbook(new File(dir, "Export_CATA001.xls")).getSheet(0).getRows());
		assertEquals(2, jxl.Workbook.getWorkbook(new File(dir, "Export_CATA002.xls")).getSheet(0).getRows());
	}

	@Test
	public void copyrightCopiedAndExported() throws Exception {
		TestSupport.onEdt(() -> {
			// Rows 1 and 2 are each copied as one line of nine tab-separated fields ending in
			// CRLF; an empty field keeps its tab.
			m_view.m_tableSongs.setRowSelectionInterval(1, 2);
			m_view.copySelectionInClipBoard(m_view.m_tableSongs);
		});
		// The clipboard is read on the test thread after onEdt has returned, so the copy is
		// already done.
		String strClip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals("Morning Light\tDUPONT Jean\tMARTIN Claire\tÉDITIONS SOLEIL \tSMITH John\tT-900.000.001-1\tCATA001\tSun Label\tFRX120000001\r\n"
				+ "Rainy Window\tDUPONT Jean\tMARTIN Claire\tÉDITIONS SOLEIL \t\tT-900.000.003-3\tCATA001\tSun Label\tFRX120000003\r\n", strClip);
		// Both exports below write to this same temporary file, and the second one overwrites the
		// first.
		File f = File.createTempFile("copyright", ".txt");
		SwingUtilities.invokeLater(() -> m_view.exportCopyrightSelection(m_view.m_tableSongs));
		TestSupport.chooseFile(f);
		// There is no polling here: half a second is taken as long enough for the file to be
		// written.
		Thread.sleep(500);
		String strFile = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The export is the header line followed by exactly the text that was copied to the
		// clipboard.
		assertTrue(strFile.startsWith("Title\tComposers\tAuthors\tPublishers\tPerformers\tISWC\tRef CD\tLabel\tISRC\r\n"));
		assertTrue(strFile.endsWith(strClip));
		// France Info: a block a song; a composer-author is in both roles
		TestSupport.onEdt(() -> m_view.m_tableSongs.setRowSelectionInterval(0, 0));
		// In this format each song is a block with one labelled line per field and a blank line
		// after it. The song in row 0 has one person as both composer and author, so that person
		// appears on both lines.
		SwingUtilities.invokeLater(() -> m_view.exportCopyrightFranceInfo(m_view.m_tableSongs));
		TestSupport.chooseFile(f);
		Thread.sleep(500);
		assertEquals("Titre : Blue Smoke\r\nCompositeur : NOVA Léa\r\nAuteur : NOVA Léa\r\nEditeur : BLUE PUBLISHING \r\nInterprète : \r\n\r\n",
				new String(Files.readAllBytes(f.toPath()), "UTF-8"));
	}

	@Test
	public void radioFranceWavIsMadeAt48kHz() throws Exception {
		File dir = newDir();
		// The global client prefix is set to RF for this test only; the finally block puts IMSL
		// back so the later tests see the usual prefix.
		Globals_ims.ExternCltPrefix = "RF";
		try {
			TestSupport.onEdt(() -> m_view.m_tableSongs.setRowSelectionInterval(0, 0));
			SwingUtilities.invokeLater(() -> m_view.addDownloadsSelection(m_view.m_tableSongs, true));
			TestSupport.chooseFile(dir);
			File f = new File(dir, "CATA002_01 BLUE SMOKE.wav");
			// Waits up to ten seconds until the wav exists and no mp3 of the same name is left in
			// the folder.
			for (int i = 0; i < 100 && (!f.exists() || new File(dir, "CATA002_01 BLUE SMOKE.mp3").exists()); i++)
				Thread.sleep(100);
			// The sample rate read from the wav header must be exactly 48000, with a delta of 0.
			assertEquals(48000f, javax.sound.sampled.AudioSystem.getAudioFileFormat(f).getFormat().getSampleRate(), 0f);
			assertTrue(m_view.m_downloadManager instanceof DownloadManagerObserver);
		}
		finally {
			Globals_ims.ExternCltPrefix = "IMSL";
		}
	}
}
