/*
 * Imports titles from a spreadsheet. Loading fills a generic table with the first sheet, the user
 * picks a title line and maps file columns to roles, matching looks up each line's catalogue song,
 * and export writes the table back to Excel. The constructor loads the albums of every catalogue
 * open to the user into the static m_vectAlbums. matchAll searches them when the database finds
 * nothing and copies composers from them. The filter field refills the table with the typed text.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// title import: an Excel list of titles, its columns named, each line matched to the catalogue, corrected, exported
public class JFrameImport extends JFrame {

	/**
	 * static, so each new window replaces the albums of the previous one.
	 */
	static ArrayList<OneAlbum> m_vectAlbums = new ArrayList<OneAlbum>();
	/**
	 * the order matters: askColumnsName passes the ten choices position by position to
	 * setColumnsName.
	 */
	static final String[] m_lstColRoles = { "Title", "Composers", "Ref CD", "Isrc", "Iswc", "Cocv", "Scpp", "Indexation", "Track", "IndexWeight" };

	JTableGenericTitle m_table;
	JTextField m_txtFilter = new JTextField(20);

	public JFrameImport() {
		setTitle(RalmeNixView.getText("ImportTitles"));
		// the albums and songs of the catalogues open to the user, for the matches and the suggestions
		StringBuilder sbCats = new StringBuilder("0");
		for (OneCatalog c : Globals_ims.lstCatalogsView)
			sbCats.append(String.format(",%d", c.m_iCode));
		m_vectAlbums = RalmeNixView.loadSongs(String.format("WHERE s.code_clt IN (%s) ORDER BY a.refs, s.num_cd, s.track", sbCats), null);

		JScrollPane sp = new JScrollPane();
		m_table = new JTableGenericTitle(sp);
		m_table.init(0, null, true, true);
		m_txtFilter.setName("txtFilter");
		m_txtFilter.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				// blank text clears the filter; other text is passed untrimmed.
				m_table.fill(null, m_txtFilter.getText().trim().isEmpty() ? null : m_txtFilter.getText());
			}
		});
		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTop.add(RalmeNixView.newButton("btnLoad", RalmeNixView.getText("LoadExcel"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				loadFile(null);
			}
		}));
		panelTop.add(RalmeNixView.newButton("btnTitleLine", RalmeNixView.getText("TitleLine"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// with no selection (-1) the first row becomes the title line.
				setTitleLine(Math.max(0, m_table.getSelectedRow()));
			}
		}));
		panelTop.add(RalmeNixView.newButton("btnColumns", RalmeNixView.getText("Columns"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				askColumnsName();
			}
		}));
		panelTop.add(RalmeNixView.newButton("btnMatch", RalmeNixView.getText("Match"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				matchAll();
			}
		}));
		panelTop.add(RalmeNixView.newButton("btnExport", RalmeNixView.getText("ExportExcel"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_table.exportXls();
			}
		}));
		panelTop.add(new JLabel(MyMsg.translate("Rechercher:")));
		panelTop.add(m_txtFilter);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelTop, BorderLayout.NORTH);
		getContentPane().add(sp, BorderLayout.CENTER);
		setSize(1100, 600);
		setLocationRelativeTo(null);
	}

	// loads the first sheet of an .xls or .xlsx file (asked when file is null)
	public boolean loadFile(File file) {
		XlsXFile xls = new XlsXFile();
		ArrayList<OneLineFile> vLines = new ArrayList<OneLineFile>();
		// a load result of 0 or less gives -1 without reading; otherwise the sheet result must be
		// 0 for success, and the file is closed in both cases.
		int iRes = xls.loadFile(this, file) <= 0 ? -1 : xls.addSheetInArray(0, vLines, 0);
		xls.closeFile();
		if (iRes != 0)
			return false;
		// an array of nulls, one per file column, resets the column titles before filling.
		String[] lstCols = new String[OneLineFile.m_iLen];
		m_table.init(0, lstCols, true, true);
		m_table.fill(vLines, null);
		// init resets the columns, so the suggestion column is set again after every load and
		// title change.
		setSuggestColumn();
		return true;
	}

	public void setTitleLine(int row) {
		m_table.setColumnTitleFromLine(row);
		setSuggestColumn();
	}

	// the "Match Title" column suggests the catalogue songs
	private void setSuggestColumn() {
		m_table.setColumnObject(-1, JTableTpl.types.COL_SUGGEST, false, null);
		m_table.setColumnObject(OneLineFile.m_iLen + 1, JTableTpl.types.COL_SUGGEST, true, null);
	}

	// the columns of the file that hold the title, composers, ref, ... ("" for none)
	private void askColumnsName() {
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		ArrayList<JComboBox<String>> lstCombos = new ArrayList<JComboBox<String>>();
		for (String sRole : m_lstColRoles) {
			JComboBox<String> cb = new JComboBox<String>();
			// "" comes first, so each role defaults to no column; the other items are the current
			// column names, including a title line chosen earlier.
			cb.addItem("");
			for (int i = 0; i < OneLineFile.m_iLen; i++)
				cb.addItem(m_table.getColumnName(i));
			p.add(new JLabel(RalmeNixView.getText(sRole)));
			p.add(cb);
			lstCombos.add(cb);
		}
		// Cancel keeps the previous column names.
		if (JOptionPane.showConfirmDialog(this, p, RalmeNixView.getText("Columns"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		String[] s = new String[lstCombos.size()];
		for (int i = 0; i < s.length; i++)
			s[i] = lstCombos.get(i).getSelectedItem().toString();
		// s[i] is the column chosen for m_lstColRoles[i], so s[0] is the title column.
		m_table.setColumnsName(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9]);
	}

	// each line's catalogue song: from the database, else from the albums loaded
	public void matchAll() {
		MatchSong match = new MatchSong(null, 1);
		Vector<OneSong> vSongs = new Vector<OneSong>();
		for (OneAlbum a : m_vectAlbums)
			vSongs.addAll(a.vectSongs);
		for (int row = 0; row < m_table.getRowCount(); row++) {
			OneSong s = m_table.getSongFromOneLineFile(row);
			OneSong sFound = null;
			try {
				// the database is searched first, then the loaded songs; an exception is printed
				// and the row counts as unmatched.
				sFound = match.findSong(s, false, false);
				if (sFound == null)
					sFound = match.findSongInVector(s, vSongs, false);
			}
			catch (Exception e) {
				System.out.println("Error matching: " + e.getMessage());
			}
			// m_type is read right after this row's search, so it records how this song was found.
			if (sFound != null)
				sFound.lTmp = match.m_type;
			// the composers, from the loaded songs
			for (int i = 0; sFound != null && i < vSongs.size(); i++)
				if (vSongs.get(i).lCodePg == sFound.lCodePg)
					sFound.strAutsComps = vSongs.get(i).strAutsComps;
			// an unmatched row gets an empty song.
			m_table.setMatchSong(row, sFound == null ? new OneSong() : sFound);
		}
		// the table is refreshed once, after all rows.
		m_table.refresh();
	}
}
