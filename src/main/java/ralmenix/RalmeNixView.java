package ralmenix;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;

/**
 * The main window: login at the start, then the search, playlists, requests and copyright search tabs.
 */
public class RalmeNixView extends FrameView {

	/**
	 * Looked up once when the class loads; getText reads every label of the window from it.
	 */
	public static ResourceMap m_localeResMap = Application.getInstance(RalmeNixApp.class).getContext().getResourceMap(RalmeNixView.class);
	/**
	 * Set again in the constructor: language 1 keeps 1, and any other language gives 2.
	 */
	public static int iLangThez = 2;	// N of the thesaurus.lib_N column: 1 = French, 2 = English

	// columns of the songs read by loadSongs, the user album columns and the total count follow them
	static final String d_szSongsSelect = "SELECT s.code,s.title,s.duree,s.track,s.isrc,s.iswc,s.path,s.path_wav,s.label,s.code_alb,"
			+ "a.code_clt,a.refs,a.name,a.description,a.pochette,vs.composers,c.all_index%s,count(*) OVER () "
			+ "FROM db_imsl.nst_songs s JOIN db_imsl.nst_albs a ON a.code=s.code_alb "
			+ "LEFT JOIN db_imsl.nst_vue_songs vs ON vs.code_song=s.code LEFT JOIN db_imsl.nst_vue_index c ON c.code_song=s.code ";

	JTabbedPane m_tabs = new JTabbedPane();
	JTabbedPane m_tabsLists = new JTabbedPane();	// playlists and requests, beside the results for the drag and drop
	JTextField m_txtSearch = new JTextField(30);
	JLabel m_lblPages = new JLabel(" ");
	JLabel m_lblThezSelected = new JLabel(" ");
	JToggleButton m_btnAlbums;
	JPanel m_panelResults = new JPanel(new CardLayout());
	JTableSongs m_tableSongs;
	JTableAlbums m_tableAlbums;
	JTableAlbSongs m_tableAlbSongs;
	JTableCatalogs m_tableCatalogs;
	FileTree m_fileTree;
	JTabbedPane m_tabsCatalogs = new JTabbedPane();
	ScrollPaneThez m_scrollThez;
	JTableDetailsThez m_tableDetailsThez;
	PanelVlcNew m_player;
	PictureClick m_picture = new PictureClick();
	JTablePlaylists m_tablePlaylists;
	JTableSongsPlaylist m_tableSongsPlaylist;
	JTableRequests m_tableRequests;
	JTableSongsRequests m_tableSongsRequests;
	DownloadManager m_downloadManager = null;
	ArrayList<OneWordThez> m_lstThezSelected = new ArrayList<OneWordThez>();	// thesaurus words wanted or blocked
	/**
	 * Last single selection seen by getPlaylistSelected, which is null when none or several rows
	 * are selected; restoreSelPlaylistBackup selects it again.
	 */
	OnePlaylist m_plSelBackup = null;
	OneRequest m_reqSelBackup = null;

	public RalmeNixView(RalmeNixApp app) {
		super(app);
		iLangThez = MyMsg.m_iLang == 1 ? 1 : 2;
		Globals_ims.prefs = Preferences.userNodeForPackage(RalmeNixApp.class);
		Globals_ims.m_lstStates = new String[] { "Active", "Inactive" };
		Globals_ims.m_lstStatesVal = new Integer[] { 1, 0 };
		OneColor.init();
		OneWordSearch.m_wordsUnselected = new ArrayList<OneWordSearchThez>();
		TransferArraySongHandler.setMainFrame(this);
		MyMsg.m_parent = getFrame();

		// The dialog is modal, so the constructor waits here until it closes; without a connection
		// the application ends.
		PgConnect dlg = new PgConnect(getFrame(), true);
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);
		if (!dlg.m_bConnected)
			System.exit(0);

		getFrame().setTitle(String.format("%s - %s %s (%s)", Globals_ims.ExternCltName, Globals_ims.m_theUser.strPrenom, Globals_ims.m_theUser.strNom,
				Globals_ims.m_theUser.strLogin));
		OneUserAlbCols.init();
		for (OneLabel l : Globals_ims.lstLabelsView)
			l.setSelected(2);
		Globals_ims.refreshCatalogsList();
		// Order matters: initComponents creates the tables that loadPlaylists and loadRequests
		// fill.
		initComponents();
		loadPlaylists();
		loadRequests();
		new ThreadKeepConnect().start();
	}

	public void selectFirstTab() {
		m_tabs.setSelectedIndex(0);
	}

	/**
	 * The name is the component name used to find the button, not the text it shows.
	 */
	static JButton newButton(String strName, String strText, ActionListener listener) {
		JButton btn = new JButton(strText);
		btn.setName(strName);
		btn.addActionListener(listener);
		return btn;
	}

	/**
	 * A label in the current language, looked up in the view's resource map through
	 * Globals_ims.getLangString.
	 */
	static String getText(String strKey) {
		return Globals_ims.getLangString(m_localeResMap, strKey, null);
	}

	private void initComponents() {
		// menus
		JMenuBar menuBar = new JMenuBar();
		JMenu menuFile = new JMenu(getText("File"));
		menuFile.setName("menuFile");
		JMenuItem item = new JMenuItem(getText("ImportTitles"));
		item.setName("menuImport");
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				new JFrameImport().setVisible(true);
			}
		});
		menuFile.add(item);
		// Only admin and publisher users get the accounts item.
		if (Globals_ims.m_theUser.iType == OneUser.ADMIN || Globals_ims.m_theUser.iType == OneUser.PUBLISHER) {
			item = new JMenuItem(getText("Accounts"));
			item.setName("menuAccounts");
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					new JDlgUsers(getFrame(), true).setVisible(true);
				}
			});
			menuFile.add(item);
		}
		item = new JMenuItem(getText("Quit"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				getApplication().exit();
			}
		});
		menuFile.add(item);
		menuBar.add(menuFile);
		setMenuBar(menuBar);

		m_tabs.setName("tabs");
		m_tabsLists.setName("tabsLists");
		// m_tabsLists is not a tab of m_tabs: initSearchTab places it beside the results so songs
		// can be dragged between them.
		m_tabsLists.addTab(getText("TabPlaylists"), initPlaylistsTab());
		m_tabsLists.addTab(getText("TabRequests"), initRequestsTab());
		m_tabs.addTab(getText("TabSearch"), initSearchTab());
		JPanel panelCopyright = new JPanel();
		// JPanelSearchCopyright builds its content into the panel passed to it; the object itself
		// is not kept.
		new JPanelSearchCopyright(panelCopyright, true);
		m_tabs.addTab(getText("TabCopyright"), panelCopyright);
		JPanel panelMain = new JPanel(new BorderLayout());
		panelMain.add(m_tabs, BorderLayout.CENTER);
		setComponent(panelMain);
		getFrame().setPreferredSize(new Dimension(1280, 850));
	}

	private JComponent initSearchTab() {
		// search field, pages, songs/albums switch, own thesaurus
		ActionListener searchAction = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Enter in the field and the Search button both restart at page 1 with the field's
				// text, the view shown and that table's sort column.
				searchNew(1, null, null, null);
			}
		};
		m_txtSearch.setName("txtSearch");
		m_txtSearch.addActionListener(searchAction);
		m_btnAlbums = new JToggleButton(getText("Album"));
		m_btnAlbums.setName("btnAlbums");
		m_btnAlbums.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				((CardLayout) m_panelResults.getLayout()).show(m_panelResults, m_btnAlbums.isSelected() ? "albums" : "songs");
				// Switching the view searches again, because albums and songs use different
				// queries.
				searchNew(1, null, null, null);
			}
		});
		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTop.add(m_txtSearch);
		panelTop.add(newButton("btnSearch", getText("Search"), searchAction));
		panelTop.add(newButton("btnPagePrev", "\u25c4", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Page bounds come from the last search, so each arrow does nothing at its end.
				if (Globals_ims.m_iResultsCurrentPage > 1)
					searchNew(Globals_ims.m_iResultsCurrentPage - 1, null, null, null);
			}
		}));
		panelTop.add(m_lblPages);
		panelTop.add(newButton("btnPageNext", "\u25ba", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (Globals_ims.m_iResultsCurrentPage < Globals_ims.m_iResultsNbPages)
					searchNew(Globals_ims.m_iResultsCurrentPage + 1, null, null, null);
			}
		}));
		panelTop.add(m_btnAlbums);
		panelTop.add(m_lblThezSelected);
		panelTop.add(newButton("btnThezClear", "x", new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Clearing the wanted and blocked thesaurus words also empties their label on the
				// next search.
				m_lstThezSelected.clear();
				searchNew(1, null, null, null);
			}
		}));
		panelTop.add(newButton("btnSaveThez", getText("SaveMyThez"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A non-null result is an error text to show; the thesaurus is saved under the
				// text of the search field.
				String sErr = Globals_ims.saveMyThez(m_txtSearch.getText(), m_scrollThez.getThezaurus());
				if (sErr != null)
					MyMsg.showMsg(sErr);
			}
		}));
		panelTop.add(newButton("btnLoadThez", getText("LoadMyThez"), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Loads the thesaurus saved under the field's text and searches again with it.
				m_scrollThez.setThezaurus(Globals_ims.loadMyThez(m_txtSearch.getText()));
				searchNew(1, null, null, null);
			}
		}));

		// results: songs, or albums with the songs of the selected one
		JScrollPane spSongs = new JScrollPane();
		m_tableSongs = new JTableSongs(this, spSongs);
		m_tableSongs.init(true, false);
		m_tableSongs.restoreColsWidth();
		// A narrow strip east of the songs, attached to the songs table and its scroll pane.
		TablePaintView map = new TablePaintView();
		map.setPreferredSize(new Dimension(60, 100));
		m_tableSongs.setMap(map, spSongs);
		m_tableSongs.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				// Only the left button selects a song; right clicks are left to other listeners.
				if (evt.getButton() == MouseEvent.BUTTON1)
					m_tableSongs.sendSelectionEvent(evt);
			}
		});
		JPanel panelSongs = new JPanel(new BorderLayout());
		panelSongs.add(spSongs, BorderLayout.CENTER);
		panelSongs.add(map, BorderLayout.EAST);
		JScrollPane spAlbums = new JScrollPane();
		m_tableAlbums = new JTableAlbums(this, spAlbums);
		m_tableAlbums.init(true, false);
		m_tableAlbums.restoreColsWidth();
		m_tableAlbums.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				if (evt.getButton() == MouseEvent.BUTTON1)
					m_tableAlbums.sendSelectionEvent(evt.getClickCount() == 2);
			}
		});
		// On the fixed columns part of the albums table, a right click opens the playlist menu and
		// a double click enlarges the cover.
		m_tableAlbums.m_fixedColsTable.getFixedTable().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				int row = m_tableAlbums.getSelectedRow();
				if (evt.getButton() == MouseEvent.BUTTON3 && row >= 0)
					new JPopupRClickPlaylist(RalmeNixView.this, m_tableAlbums).show(evt.getComponent(), evt.getX(), evt.getY());
				else if (evt.getClickCount() == 2 && row >= 0)
					showCover(m_tableAlbums.getAlbumAt(row));
			}
		});
		// the widths of the results' columns are kept for the next start
		getApplication().addExitListener(new Application.ExitListener() {
			// The exit is never vetoed; the listener only saves the column widths.
			public boolean canExit(java.util.EventObject e) {
				return true;
			}

			public void willExit(java.util.EventObject e) {
				// Pairs with restoreColsWidth above, so widths set in one session return in the
				// next.
				m_tableSongs.saveColsWidth();
				m_tableAlbums.saveColsWidth();
			}
		});
		JScrollPane spAlbSongs = new JScrollPane();
		m_tableAlbSongs = new JTableAlbSongs(getFrame(), spAlbSongs);
		m_tableAlbSongs.init(true, false);
		m_tableAlbSongs.allowHideColumns();
		m_tableAlbSongs.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				int row = m_tableAlbSongs.getSelectedRow();
				if (evt.getButton() == MouseEvent.BUTTON3 && row >= 0)
					new JPopupRClickPlaylist(RalmeNixView.this, m_tableAlbSongs).show(m_tableAlbSongs, evt.getX(), evt.getY());
				else if (row >= 0)
					showSong(m_tableAlbSongs.getSongAt(row), m_tableAlbSongs.getAlbumAt(row), evt.getClickCount() == 2);
			}
		});
		JSplitPane splitAlbums = new JSplitPane(JSplitPane.VERTICAL_SPLIT, spAlbums, spAlbSongs);
		// The albums and their songs share extra height equally.
		splitAlbums.setResizeWeight(0.5);
		m_panelResults.add(panelSongs, "songs");
		m_panelResults.add(splitAlbums, "albums");

		// catalogues and labels
		JScrollPane spCatalogs = new JScrollPane();
		m_tableCatalogs = new JTableCatalogs(this, spCatalogs);
		m_tableCatalogs.init(false, true);
		// The catalogue list read by the constructor through refreshCatalogsList.
		m_tableCatalogs.fill(Globals_ims.lstCatalogsView, null);
		addPopup(m_tableCatalogs);
		m_fileTree = new FileTree(this, Globals_ims.lstLabelsView);
		m_tabsCatalogs.addTab(getText("Catalog"), spCatalogs);
		m_tabsCatalogs.addTab(getText("Labels"), new JScrollPane(m_fileTree));
		m_tabsCatalogs.setPreferredSize(new Dimension(220, 300));

		// thesaurus and the thesaurus words matching the search
		m_scrollThez = new ScrollPaneThez(this);
		m_scrollThez.init(true);
		// The preferred height is kept as it is, so only the width is set.
		m_scrollThez.setPreferredSize(new Dimension(410, m_scrollThez.getPreferredSize().height));	// room for two of its lists
		// its lists take the height of the window once shown
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_scrollThez.showThez();
			}
		});
		JScrollPane spDetails = new JScrollPane();
		m_tableDetailsThez = new JTableDetailsThez(this, spDetails);
		m_tableDetailsThez.init(false, true);
		addPopup(m_tableDetailsThez);
		JSplitPane splitThez = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_scrollThez, spDetails);
		splitThez.setResizeWeight(0.7);

		// player and cover
		JPanel panelPlayer = new JPanel();
		m_player = new PanelVlcNew(panelPlayer, true, this);
		m_picture.setParent(getFrame());
		m_picture.setPreferredSize(new Dimension(50, 50));
		m_picture.setSize(50, 50);
		m_picture.reset(true);
		JPanel panelSouth = new JPanel(new BorderLayout());
		panelSouth.add(panelPlayer, BorderLayout.CENTER);
		panelSouth.add(m_picture, BorderLayout.EAST);

		// The results sit above the thesaurus, and that pair sits left of the playlists and
		// requests. The catalogues go west and the player goes south.
		JSplitPane splitResults = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_panelResults, splitThez);
		splitResults.setResizeWeight(0.65);
		JSplitPane splitCenter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, splitResults, m_tabsLists);
		splitCenter.setResizeWeight(0.7);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(panelTop, BorderLayout.NORTH);
		panel.add(m_tabsCatalogs, BorderLayout.WEST);
		panel.add(splitCenter, BorderLayout.CENTER);
		panel.add(panelSouth, BorderLayout.SOUTH);
		return panel;
	}

	private JComponent initPlaylistsTab() {
		JScrollPane sp = new JScrollPane(), spSongs = new JScrollPane();
		m_tablePlaylists = new JTablePlaylists(this, sp);
		m_tableSongsPlaylist = new JTableSongsPlaylist(getFrame(), spSongs);
		// Both tables are set up before newListTab adds their listeners and popups.
		m_tablePlaylists.init(true, true);
		m_tableSongsPlaylist.init(true, true);
		Globals_ims.m_bRClickPlaylistMenu = true;
		// Playlists refresh their songs on selection and filter through the shared playlist list.
		return newListTab(m_tablePlaylists, sp, m_tableSongsPlaylist, spSongs, "txtFilterPlaylists", new Runnable() {
			public void run() {
				refreshSongsPlaylist();
			}
		}, new ListFilter() {
			public void fill(String strFilter) {
				m_tablePlaylists.fill(Globals_ims.m_vectPlaylists, strFilter);
			}
		});
	}

	private JComponent initRequestsTab() {
		JScrollPane sp = new JScrollPane(), spSongs = new JScrollPane();
		m_tableRequests = new JTableRequests(this, sp);
		m_tableSongsRequests = new JTableSongsRequests(getFrame(), spSongs);
		m_tableRequests.init(true, true);
		m_tableSongsRequests.init(true, true);
		// Same layout as the playlists, wired to the requests.
		return newListTab(m_tableRequests, sp, m_tableSongsRequests, spSongs, "txtFilterRequests", new Runnable() {
			public void run() {
				refreshSongsRequests();
			}
		}, new ListFilter() {
			public void fill(String strFilter) {
				m_tableRequests.fill(Globals_ims.m_vectRequests, strFilter);
			}
		});
	}

	// fills a list with its items that hold the words of the filter (null: all)
	interface ListFilter {
		void fill(String strFilter);
	}

	// a list (playlists or requests) under its filter field (words, "quoted phrases"), the songs of the selected item below
	private JComponent newListTab(JTableTpl list, JScrollPane sp, JTableTpl songs, JScrollPane spSongs, String strFilterName, final Runnable refreshSongs,
			final ListFilter filter) {
		addPopup(list);
		list.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a selection change refreshes the songs, so dragging
				// across rows does not reload each one.
				if (!e.getValueIsAdjusting())
					refreshSongs.run();
			}
		});
		// Only the songs table lets the user hide columns.
		songs.allowHideColumns();
		addPopup(songs);
		final JTextField txtFilter = new JTextField();
		txtFilter.setName(strFilterName);
		txtFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A blank filter is passed as null, so the list shows all its items.
				filter.fill(txtFilter.getText().trim().isEmpty() ? null : txtFilter.getText());
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(txtFilter, BorderLayout.NORTH);
		panel.add(sp, BorderLayout.CENTER);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel, spSongs);
		split.setResizeWeight(0.4);
		// Set on the upper panel, the split's preferred size follows from it.
		panel.setPreferredSize(new Dimension(380, 250));
		return split;
	}

	// the right-click menu of a table, on its first column or its empty part (elsewhere, the table's own tools)
	private void addPopup(final JTableTpl table) {
		MouseAdapter listener = new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				// The menu opens on the scroll pane around the table, on no row, or on column 0;
				// other cells keep the table's own handling.
				if (evt.getButton() == MouseEvent.BUTTON3 && (evt.getComponent() != table || table.rowAtPoint(evt.getPoint()) < 0
						|| table.columnAtPoint(evt.getPoint()) == 0))
					new JPopupRClickPlaylist(RalmeNixView.this, table).show(evt.getComponent(), evt.getX(), evt.getY());
			}
		};
		table.addMouseListener(listener);
		// For a table inside a JScrollPane, this is the scroll pane, so clicks below the last row
		// also reach the listener. The table must already be in its viewport when this is called.
		table.getParent().getParent().addMouseListener(listener);
	}

	// ------------------------------------------------------------------ search

	/**
	 * Runs the search from page iPage.
	 * @param strText the words searched (null: the search field)
	 * @param strSort the ORDER BY (null: the sort column of the table shown)
	 * @param bAlbums albums or songs (null: the view shown)
	 */
	public void searchNew(int iPage, String strText, String strSort, Boolean bAlbums) {
		// Each null argument takes its value from the window's current state.
		if (strText == null)
			strText = m_txtSearch.getText();
		if (bAlbums == null)
			bAlbums = m_btnAlbums.isSelected();
		if (strSort == null)
			strSort = bAlbums ? m_tableAlbums.getSortSwitchCol() : m_tableSongs.getSortSwitchCol();
		getFrame().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));

		// The words of the search text, as OneWordSearch parses them.
		ArrayList<OneWordSearch> lstWords = OneWordSearch.getListSearch(strText);
		OneWordSearch.setThezToMatch(m_scrollThez.getThezaurus());
		// The client restriction from Globals_ims comes first, then the catalogues. Code 0 is
		// always in the list, so IN is never empty: with catalogues 4 and 9 ticked it reads
		// s.code_clt IN (0,4,9).
		StringBuilder sbWhere = new StringBuilder(String.format("(%s) AND s.code_clt IN (0", Globals_ims.strSqlRestrictSearchClients));
		for (OneCatalog c : Globals_ims.lstCatalogsView)
			if (c.m_bSel)
				sbWhere.append(String.format(",%d", c.m_iCode));
		sbWhere.append(")");
		for (OneWordSearch w : lstWords) {
			// Each word gets its thesaurus matches in both modes, then a condition requiring one
			// of its selected codes.
			w.addAllThezMatches(false, false);
			w.addAllThezMatches(true, false);
			sbWhere.append(getSqlThezCodes("", w.getListCodesSelected()));
		}
		StringBuilder sbThez = new StringBuilder();
		// Each chosen word adds its own code and its sons' codes, as one string. Wanted words
		// require one of them and blocked words exclude all of them. The label shows them as +word
		// and -word.
		for (OneWordThez w : m_lstThezSelected) {
			sbWhere.append(getSqlThezCodes(w.isWanted() ? "" : "NOT", w.m_iCode + w.getSons(m_scrollThez.getThezaurus(), null)));
			sbThez.append(String.format(" %s%s", w.isWanted() ? "+" : "-", w.m_strLib));
		}
		m_lblThezSelected.setText(sbThez.toString());
		// The details table lists each searched word with its thesaurus matches.
		m_tableDetailsThez.fill(lstWords, strText);

		int iTotal = 0;
		ArrayList<OneAlbum> lstAlbums;
		// Example: page 3 with a page size of 50 gives LIMIT 50 OFFSET 100.
		String strLimit = String.format(" LIMIT %d OFFSET %d", Globals_ims.m_iResultsPageSize, (iPage - 1) * Globals_ims.m_iResultsPageSize);
		if (bAlbums) {
			lstAlbums = new ArrayList<OneAlbum>();
			MyHttpSQL oSQL = new MyHttpSQL(1, false);
			// Albums with at least one matching song. Sorting on a.code after the chosen order
			// keeps rows in a fixed order across pages.
			if (oSQL.executeQuery(String.format("SELECT a.code,a.code_clt,a.refs,a.name,a.description,a.pochette%s,count(*) OVER () FROM db_imsl.nst_albs a "
					+ "WHERE a.code IN (SELECT s.code_alb FROM db_imsl.nst_songs s WHERE %s) ORDER BY %s, a.code%s",
					OneUserAlbCols.getDbLibsConcatWithAlias("a"), sbWhere, strSort, strLimit))) {
				while (oSQL.m_rs.next()) {
					OneAlbum a = new OneAlbum();
					a.lCodePg = oSQL.m_rs.getLong(1);
					a.iCodeClt = oSQL.m_rs.getInt(2);
					a.strRef = oSQL.getOnlyString(3);
					a.strTitre = oSQL.getOnlyString(4);
					a.strComments = oSQL.getOnlyString(5);
					a.strPochette = oSQL.getOnlyString(6);
					OneUserCol.putValsIn(a, oSQL, 7);
					// count(*) OVER () is computed before LIMIT, so every row repeats the total
					// match count. It sits right after the user album columns.
					iTotal = oSQL.m_rs.getInt(7 + OneUserAlbCols.iNbUserAlbCols);
					lstAlbums.add(a);
				}
				oSQL.close();
			}
			m_tableAlbums.fill(lstAlbums);
			// The album songs are cleared, since no album of the new results is selected yet.
			m_tableAlbSongs.fill(new ArrayList<OneAlbum>());
		}
		else {
			int[] iTotalRes = new int[1];
			// The songs come grouped into their albums; the table takes the albums.
			lstAlbums = loadSongs(String.format("WHERE %s ORDER BY %s, s.code%s", sbWhere, strSort, strLimit), iTotalRes);
			iTotal = iTotalRes[0];
			m_tableSongs.fill(lstAlbums);
		}
		Globals_ims.m_iResultsCurrentPage = iPage;
		// Ceiling division with a floor of 1: 101 results at 50 a page give 3 pages, and 0 results
		// give 1.
		Globals_ims.m_iResultsNbPages = Math.max(1, (iTotal + Globals_ims.m_iResultsPageSize - 1) / Globals_ims.m_iResultsPageSize);
		m_lblPages.setText(String.format("%d / %d (%d)", iPage, Globals_ims.m_iResultsNbPages, iTotal));
		getFrame().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	// the songs indexed with one of the thesaurus codes (or with none, strNot="NOT")
	private static String getSqlThezCodes(String strNot, String strCodes) {
		// An empty code list becomes IN (0), and a leading comma is dropped, so ",5,7" gives IN
		// (5,7). With "NOT", a song must have none of the codes.
		return String.format(" AND %s s.code IN (SELECT code_song FROM db_imsl.nst_songs_thez WHERE code_thez IN (%s))", strNot,
				strCodes.isEmpty() ? "0" : strCodes.replaceFirst("^,", ""));
	}

	/**
	 * Loads songs with their album: rows of d_szSongsSelect then strWhere, grouped in albums in their order.
	 * @param iTotal when not null, receives the total count of the rows
	 */
	static ArrayList<OneAlbum> loadSongs(String strWhere, int[] iTotal) {
		// A new OneAlbum starts each time the album code changes from the previous row. strWhere
		// must therefore order the rows so that each album's songs are consecutive; otherwise one
		// album appears several times.
		ArrayList<OneAlbum> lstAlbums = new ArrayList<OneAlbum>();
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		if (!oSQL.executeQuery(String.format(d_szSongsSelect, OneUserAlbCols.getDbLibsConcatWithAlias("a")) + strWhere))
			return lstAlbums;
		OneAlbum a = null;
		while (oSQL.m_rs.next()) {
			OneSong s = new OneSong();
			s.lCodePg = oSQL.m_rs.getLong(1);
			s.strTitle = oSQL.getOnlyString(2);
			s.strDuree = oSQL.getOnlyString(3);
			s.iTrack = oSQL.m_rs.getInt(4);
			s.strIsrc = oSQL.getOnlyString(5);
			s.strIswc = oSQL.getOnlyString(6);
			s.strAudioFile = oSQL.getOnlyString(7);
			s.strAudioWav = oSQL.getOnlyString(8);
			s.strLabel = oSQL.getOnlyString(9);
			s.lCodeAlb = oSQL.m_rs.getLong(10);
			s.strRefAlb = oSQL.getOnlyString(12);
			s.strBakRefAlb = s.strRefAlb;
			s.strAutsComps = oSQL.getOnlyString(16);
			s.strIndexation = oSQL.getOnlyString(17);
			// Columns 11 and 13 to 15, and the user album columns, are read only for the first row
			// of each album.
			if (a == null || a.lCodePg != s.lCodeAlb) {
				a = new OneAlbum();
				a.lCodePg = s.lCodeAlb;
				a.iCodeClt = oSQL.m_rs.getInt(11);
				a.strRef = s.strRefAlb;
				a.strTitre = oSQL.getOnlyString(13);
				a.strComments = oSQL.getOnlyString(14);
				a.strPochette = oSQL.getOnlyString(15);
				OneUserCol.putValsIn(a, oSQL, 18);
				lstAlbums.add(a);
			}
			a.addSong(s);
			if (iTotal != null)
				iTotal[0] = oSQL.m_rs.getInt(18 + OneUserAlbCols.iNbUserAlbCols);
		}
		oSQL.close();
		return lstAlbums;
	}

	// all the songs of an album
	static ArrayList<OneSong> getAlbumSongs(long lCodeAlb) {
		// Every row shares one album code, so the only album holds all the songs, ordered by disc
		// then track.
		ArrayList<OneAlbum> lst = loadSongs(String.format("WHERE s.code_alb=%d ORDER BY s.num_cd, s.track", lCodeAlb), null);
		return lst.isEmpty() ? new ArrayList<OneSong>() : lst.get(0).vectSongs;
	}

	public void showSongSel(JTableSongs table, boolean bDblClick) {
		int row = table.getSelectedRow();
		if (row >= 0)
			showSong(table.getSongAt(row), table.getAlbumAt(row), bDblClick);
	}

	// the song goes to the player (played on a double click), its album's cover is shown
	void showSong(OneSong s, OneAlbum a, boolean bPlay) {
		m_player.setSong(s, null);
		// The cover loads through loadThreadPicture while the song is set in the player.
		m_picture.loadThreadPicture(a.strPochette, a.strTitre);
		if (bPlay)
			m_player.playFileThread();
	}

	// the enlarged cover of an album
	void showCover(OneAlbum a) {
		// The dialog is modal, so showCover returns once the dialog closes.
		JDlgCovers dlg = new JDlgCovers(getFrame(), true);
		dlg.m_sFile = a.strPochette;
		dlg.setTitle(a.strTitre);
		dlg.setSize(450, 480);
		dlg.setLocationRelativeTo(getFrame());
		dlg.setVisible(true);
	}

	public void showAlbSel(JTableAlbums table) {
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		OneAlbum a = table.getAlbumAt(row);
		// Songs are fetched the first time an album is opened and then kept on the OneAlbum.
		if (a.vectSongs.isEmpty())
			a.vectSongs = getAlbumSongs(a.lCodePg);
		ArrayList<OneAlbum> lst = new ArrayList<OneAlbum>();
		lst.add(a);
		m_tableAlbSongs.fill(lst);
		m_picture.loadThreadPicture(a.strPochette, a.strTitre);
	}

	// a thesaurus word is wanted in the results (or blocked), then the search runs again
	public void addThezWordSelected(OneWordThez w, boolean bBlock) {
		if (w == null)
			return;
		// Looked up by code in the thesaurus shown. Removing it before adding keeps one entry for
		// the word, whether it was wanted or blocked before, and puts it last.
		OneWordThez word = m_scrollThez.getWordFromCode(w.m_iCode);
		m_lstThezSelected.remove(word);
		word.setWanted(!bBlock);
		m_lstThezSelected.add(word);
		searchNew(1, null, null, null);
	}

	// only the catalogues (or labels) selected are ticked, then the search runs again
	public void viewCatalogSelected() {
		// Tab 1 is the labels tree; there the tree does the ticking, and no search is started
		// here.
		if (m_tabsCatalogs.getSelectedIndex() == 1)
			m_fileTree.checkSelectedCatLabels(false);
		else {
			m_tableCatalogs.checkOnlySelCatalogs();
			m_tableCatalogs.refreshHeader();
			searchNew(1, null, null, null);
		}
	}

	public boolean isColFixFromResults(JComponent c) {
		// Tells whether a component is the fixed columns part of the song results, when that part
		// exists.
		return m_tableSongs.m_fixedColsTable != null && c == m_tableSongs.m_fixedColsTable.getFixedTable();
	}

	public JTableSongs getTableSongs() {
		return m_tableSongs;
	}

	// the songs selected in a table of songs, albums, playlists or requests
	public ArrayList<OneSong> getSongsSel(JTableTpl table) {
		ArrayList<OneSong> lst = new ArrayList<OneSong>();
		// Albums give all their songs. Playlists and requests give all the songs of their
		// playlist, read again from the database. Any other table goes to the last branch as a
		// request table.
		for (int row : table.getSelectedRows()) {
			if (table instanceof JTableSongs)
				lst.add(((JTableSongs) table).getSongAt(row));
			else if (table instanceof JTableAlbSongs)
				lst.add(((JTableAlbSongs) table).getSongAt(row));
			else if (table instanceof JTableSongsPlaylist)
				lst.add(((JTableSongsPlaylist) table).getItemAt(row).m_song);
			else if (table instanceof JTableSongsRequests)
				lst.add(((JTableSongsRequests) table).getItemAt(row).m_song);
			else if (table instanceof JTableAlbums)
				lst.addAll(getAlbumSongs(((JTableAlbums) table).getAlbumAt(row).lCodePg));
			else {
				OnePlaylist pl = table instanceof JTablePlaylists ? ((JTablePlaylists) table).getItemAt(row) : ((JTableRequests) table).getItemAt(row).m_playlist;
				loadPlaylistSongs(pl);
				for (OneSongPlaylist spl : pl.m_lstSongs)
					lst.add(spl.m_song);
			}
		}
		return lst;
	}

	// ------------------------------------------------------------------ player

	public void stopPauseAllPlayerExcept(Object player, boolean bPause) {
		// Another player starting clears this view's player by giving it no song.
		if (player != m_player && m_player != null)
			m_player.setSong(null, null);
	}

	public void showMessage(final String strMsg) {
		// Posted to the event thread, so it can be called from worker threads.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(getFrame(), strMsg);
			}
		});
	}

	// ------------------------------------------------------------------ playlists

	void loadPlaylists() {
		// A new list replaces the shared one, so references to the old list do not see the reload.
		Globals_ims.m_vectPlaylists = new ArrayList<OnePlaylist>();
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		// Only the user's own playlists: those tied to a request have a non-zero code_request and
		// are reached through loadRequests.
		if (oSQL.executeQuery(String.format("SELECT code,name,client_dest,comments,date_online,code_user FROM db_imsl.playlists WHERE code_user=%d AND code_request=0 ORDER BY code",
				Globals_ims.m_theUser.iCode))) {
			while (oSQL.m_rs.next()) {
				OnePlaylist pl = new OnePlaylist();
				pl.m_iCode = oSQL.m_rs.getInt(1);
				pl.m_strName = oSQL.getOnlyString(2);
				pl.m_strDestClient = oSQL.getOnlyString(3);
				pl.m_strComments = oSQL.getOnlyString(4);
				// The date comes as text; its first 10 characters are parsed as yyyy-mm-dd, and an
				// empty value means not online.
				pl.m_dateOnline = oSQL.getOnlyString(5).isEmpty() ? null : java.sql.Date.valueOf(oSQL.getOnlyString(5).substring(0, 10));
				pl.m_iCodeUser = oSQL.m_rs.getInt(6);
				Globals_ims.m_vectPlaylists.add(pl);
			}
			oSQL.close();
		}
		// their songs are at hand, the right-click menu appends after them
		for (OnePlaylist pl : Globals_ims.m_vectPlaylists)
			loadPlaylistSongs(pl);
		// The table is filled with no filter.
		m_tablePlaylists.fill(Globals_ims.m_vectPlaylists, null);
	}

	// reads the songs of a playlist (of a request too) from the database
	static void loadPlaylistSongs(OnePlaylist pl) {
		// Cleared first, so an unsaved playlist with code 0, or a failed query, ends with no
		// songs.
		pl.m_lstSongs.clear();
		if (pl.m_iCode == 0)
			return;
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		if (!oSQL.executeQuery(String.format("SELECT code,code_song,code_song_schema_clt,state,comments,ordre FROM db_imsl.playlists_songs WHERE code_playlist=%d ORDER BY ordre",
				pl.m_iCode)))
			return;
		// Starts with 0 so the IN list is never empty.
		StringBuilder sbCodes = new StringBuilder("0");
		while (oSQL.m_rs.next()) {
			OneSongPlaylist spl = new OneSongPlaylist();
			spl.m_lCode = oSQL.m_rs.getLong(1);
			spl.m_lCodeSong = oSQL.m_rs.getLong(2);
			spl.m_lCodeSongSchemaClt = oSQL.m_rs.getLong(3);
			spl.m_iState = oSQL.m_rs.getInt(4);
			spl.m_strComments = oSQL.getOnlyString(5);
			spl.m_iOrder = oSQL.m_rs.getInt(6);
			pl.m_lstSongs.add(spl);
			sbCodes.append(String.format(",%d", spl.m_lCodeSong));
		}
		oSQL.close();
		HashMap<Long, OneAlbum> mapAlbs = new HashMap<Long, OneAlbum>();
		HashMap<Long, OneSong> mapSongs = new HashMap<Long, OneSong>();
		// All the songs are fetched in one query and matched by code. A code with no song row gets
		// an empty OneSong and a null album, so the playlist keeps its length and order.
		for (OneAlbum a : loadSongs(String.format("WHERE s.code IN (%s)", sbCodes), null))
			for (OneSong s : a.vectSongs) {
				mapSongs.put(s.lCodePg, s);
				mapAlbs.put(s.lCodePg, a);
			}
		for (OneSongPlaylist spl : pl.m_lstSongs) {
			spl.m_song = mapSongs.containsKey(spl.m_lCodeSong) ? mapSongs.get(spl.m_lCodeSong) : new OneSong();
			spl.m_alb = mapAlbs.get(spl.m_lCodeSong);
		}
	}

	public ArrayList<OnePlaylist> getPlaylists() {
		return Globals_ims.m_vectPlaylists;
	}

	public OnePlaylist getPlaylistSelected() {
		int[] items = m_tablePlaylists.getSelectedRows();
		// A single selected row, or null when none or several rows are selected.
		m_plSelBackup = items.length == 1 ? m_tablePlaylists.getItemAt(items[0]) : null;
		return m_plSelBackup;
	}

	public void loadPlaylistItem(OnePlaylist pl, boolean bForce) {
		// Songs are read only when forced or when none are held yet.
		if (bForce || pl.m_lstSongs.isEmpty())
			loadPlaylistSongs(pl);
		m_tableSongsPlaylist.fill(pl.m_lstSongs);
	}

	public JComponent getSongsPlaylistComponent() {
		return m_tableSongsPlaylist;
	}

	public void restoreSelPlaylistBackup() {
		m_tablePlaylists.showSelItem(m_plSelBackup);
	}

	public void refreshSongsPlaylist() {
		OnePlaylist pl = getPlaylistSelected();
		// With no single selection, the songs table is emptied.
		if (pl == null)
			m_tableSongsPlaylist.reset();
		else
			loadPlaylistItem(pl, false);
	}

	public void playlistAdd() {
		m_tabsLists.setSelectedIndex(0);
		// A null item asks the table to insert a new playlist.
		m_tablePlaylists.insertItem(null);
	}

	public void playlistCopy() {
		OnePlaylist pl = getPlaylistSelected();
		if (pl == null)
			return;
		// Loaded first so the copy carries the songs.
		loadPlaylistItem(pl, false);
		OnePlaylist plCopy = pl.getCopy();
		// The copy's playlist row is inserted and updated, then its songs are inserted, and it is
		// added to the table last.
		JTablePlaylists.updateBddInsert(plCopy, null);
		m_tablePlaylists.updateBddUpdate(plCopy);
		JTableSongsPlaylist.updateBddInsert(plCopy, null, null);
		m_tablePlaylists.insertItem(plCopy);
	}

	// deletes the selected songs (bSongs) or the selected playlists/requests of the tab shown
	public void playlistDelete(boolean bSongs) {
		// Tab 1 of m_tabsLists holds the requests and tab 0 the playlists, in the order
		// initComponents adds them.
		boolean bRequests = m_tabsLists.getSelectedIndex() == 1;
		JTableTpl table = bRequests ? (bSongs ? m_tableSongsRequests : m_tableRequests) : (bSongs ? m_tableSongsPlaylist : m_tablePlaylists);
		// The call with true comes first; the call with false follows only when it returns true,
		// and otherwise a message is shown.
		if (table.interfaceDeleteSelection(true))
			table.interfaceDeleteSelection(false);
		else
			MyMsg.showMsg("Impossible...");
	}

	// puts the selected playlist online, or back offline when it already is
	public void playlistChangeState(boolean bOnline) {
		OnePlaylist pl = getPlaylistSelected();
		// True passes only when no playlist is selected or it has no online date. Example: asking
		// to go online on a playlist already online passes false, which takes it offline.
		m_tablePlaylists.interfaceUpdateSelection(bOnline && (pl == null || pl.m_dateOnline == null));
	}

	// ------------------------------------------------------------------ requests

	public void refreshRequests() {
		loadRequests();
		// Reloading replaces the request objects, so the songs shown are refreshed from the new
		// selection.
		refreshSongsRequests();
	}

	void loadRequests() {
		Globals_ims.m_vectRequests = new ArrayList<OneRequest>();
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		// Requests the user sent or received, with both users' names, and the smallest code among
		// the playlists tied to each request as its song list.
		if (oSQL.executeQuery(String.format("SELECT r.code,r.lib,r.code_user_from,r.code_user_to,r.comments,r.state,r.date_request,uf.prenom||[nst] [nst]||uf.nom,ut.prenom||[nst] [nst]||ut.nom,"
				+ "(SELECT min(p.code) FROM db_imsl.playlists p WHERE p.code_request=r.code) FROM db_imsl.playlists_requests r "
				+ "LEFT JOIN inum_users uf ON uf.code=r.code_user_from LEFT JOIN inum_users ut ON ut.code=r.code_user_to "
				+ "WHERE r.code_user_from=%d OR r.code_user_to=%d ORDER BY r.code", Globals_ims.m_theUser.iCode, Globals_ims.m_theUser.iCode))) {
			while (oSQL.m_rs.next()) {
				OneRequest r = new OneRequest();
				r.m_iCode = oSQL.m_rs.getInt(1);
				r.m_strlib = oSQL.getOnlyString(2);
				r.m_iCodeUserFrom = oSQL.m_rs.getInt(3);
				r.m_iCodeUserTo = oSQL.m_rs.getInt(4);
				r.m_strComments = oSQL.getOnlyString(5);
				r.m_iState = oSQL.m_rs.getInt(6);
				r.m_date = oSQL.getOnlyString(7).isEmpty() ? null : java.sql.Date.valueOf(oSQL.getOnlyString(7).substring(0, 10));
				r.m_strNameFrom = oSQL.getOnlyString(8);
				r.m_strNameTo = oSQL.getOnlyString(9);
				// min over no playlists is NULL, which getInt reads as 0, so such a request loads
				// no songs.
				r.m_playlist.m_iCode = oSQL.m_rs.getInt(10);
				r.m_playlist.m_strName = r.m_strlib;
				Globals_ims.m_vectRequests.add(r);
			}
			oSQL.close();
		}
		m_tableRequests.fill(Globals_ims.m_vectRequests, null);
	}

	// a new request to another user of the same client
	public void requestAdd() {
		ArrayList<String> lstNames = new ArrayList<String>();
		ArrayList<Integer> lstCodes = new ArrayList<Integer>();
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		// Active users of the same web client, other than the current user, sorted by last name.
		if (oSQL.executeQuery(String.format("SELECT code,prenom||[nst] [nst]||nom||[nst] ([nst]||login||[nst])[nst] FROM inum_users WHERE active=1 AND code<>%d AND def_client_web=%d ORDER BY nom",
				Globals_ims.m_theUser.iCode, Globals_ims.ExternCltId))) {
			while (oSQL.m_rs.next()) {
				lstCodes.add(oSQL.m_rs.getInt(1));
				lstNames.add(oSQL.getOnlyString(2));
			}
			oSQL.close();
		}
		// Cancelling returns null, and no request is made.
		Object objTo = JOptionPane.showInputDialog(getFrame(), getText("RequestTo"), getText("AddRequest"), JOptionPane.QUESTION_MESSAGE, null,
				lstNames.toArray(), null);
		if (objTo == null)
			return;
		OneRequest r = new OneRequest();
		r.m_iCodeUserFrom = Globals_ims.m_theUser.iCode;
		r.m_strNameFrom = String.format("%s %s", Globals_ims.m_theUser.strPrenom, Globals_ims.m_theUser.strNom);
		// The code is found from the name's position, so two users with the same display text
		// resolve to the first.
		r.m_iCodeUserTo = lstCodes.get(lstNames.indexOf(objTo));
		r.m_strNameTo = objTo.toString();
		r.m_strlib = "";
		r.m_date = new java.sql.Date(System.currentTimeMillis());
		// The request is written to the database before it is shown in its tab.
		JTableRequests.updateBddInsert(r);
		m_tabsLists.setSelectedIndex(1);
		m_tableRequests.insertItem(r);
	}

	// the selected request is seen: its songs are shown
	public void requestView() {
		OneRequest r = getRequestSelected();
		if (r == null)
			return;
		r.updateStateSeenIfNeeded();
		// Forced, so the songs are read again even when already held.
		loadRequestItem(r, true);
		m_tableRequests.repaint();
	}

	public OneRequest getRequestSelected() {
		int[] items = m_tableRequests.getSelectedRows();
		// Same single-selection rule as for playlists.
		m_reqSelBackup = items.length == 1 ? m_tableRequests.getItemAt(items[0]) : null;
		return m_reqSelBackup;
	}

	public void loadRequestItem(OneRequest r, boolean bForce) {
		if (bForce || r.m_playlist.m_lstSongs.isEmpty())
			loadPlaylistSongs(r.m_playlist);
		m_tableSongsRequests.fill(r.m_playlist.m_lstSongs);
	}

	public JComponent getSongsRequestComponent() {
		return m_tableSongsRequests;
	}

	public void restoreSelRequestBackup() {
		m_tableRequests.showSelItem(m_reqSelBackup);
	}

	public void refreshSongsRequests() {
		OneRequest r = getRequestSelected();
		if (r == null)
			m_tableSongsRequests.reset();
		else
			loadRequestItem(r, false);
	}

	// ------------------------------------------------------------------ downloads and copyright

	public void addDownloadsSelection(JTableTpl table, boolean bWav) {
		ArrayList<OneSong> lst = getSongsSel(table);
		// The observer manager is used only for WAV downloads when the client prefix is RF. A
		// manager of the needed kind is reused; a different need replaces it.
		boolean bRF = Globals_ims.ExternCltPrefix.equals("RF") && bWav;
		if (m_downloadManager == null || bRF != (m_downloadManager instanceof DownloadManagerObserver))
			m_downloadManager = bRF ? new DownloadManagerObserver() : new DownloadManager();
		// A folder is asked for only while the manager window is hidden; cancelling the choice
		// adds nothing.
		if (!m_downloadManager.isVisible() && !m_downloadManager.chooseFolder())
			return;
		m_downloadManager.addSongs(lst, bWav);
	}

	// the rights holders of the songs, read from the database
	static void loadPeople(ArrayList<OneSong> lstSongs) {
		// Each song's people are cleared and then refilled from the rows, ordered by song, role
		// and name. The 0 that starts the IN list keeps it from being empty.
		HashMap<Long, OneSong> map = new HashMap<Long, OneSong>();
		StringBuilder sbCodes = new StringBuilder("0");
		for (OneSong s : lstSongs) {
			map.put(s.lCodePg, s);
			s.vectPeople.clear();
			sbCodes.append(String.format(",%d", s.lCodePg));
		}
		MyHttpSQL oSQL = new MyHttpSQL(1, false);
		if (!oSQL.executeQuery(String.format("SELECT sp.code_song,p.nom,p.prenom,sp.code_role FROM db_imsl.nst_ind_sp sp JOIN db_imsl.nst_people p ON p.code=sp.code_people "
				+ "WHERE sp.code_song IN (%s) ORDER BY sp.code_song,sp.code_role,p.nom", sbCodes)))
			return;
		while (oSQL.m_rs.next()) {
			OnePeople p = new OnePeople(oSQL.getOnlyString(2), oSQL.getOnlyString(3));
			p.iRole = oSQL.m_rs.getInt(4);
			p.lCodeSong = oSQL.m_rs.getLong(1);
			map.get(p.lCodeSong).AddPeople(p);
		}
		oSQL.close();
	}

	// one line a song: title, composers, authors, publishers, performers, ISWC, album ref, label, ISRC (tab separated)
	static String getCopyrightText(ArrayList<OneSong> lstSongs) {
		// People are read first because the role columns come from them.
		loadPeople(lstSongs);
		StringBuilder sb = new StringBuilder();
		for (OneSong s : lstSongs)
			sb.append(String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\r\n", s.strTitle, s.getStringForRole(OneSong.typesRoles.COMPOSERS),
					s.getStringForRole(OneSong.typesRoles.AUTHORS), s.getStringForRole(OneSong.typesRoles.PUBLISHERS),
					s.getStringForRole(OneSong.typesRoles.PERFORMERS), s.strIswc, s.strRefAlb, s.strLabel, s.strIsrc.replaceAll("[^0-9A-Za-z]", "")));
		return sb.toString();
	}

	public void copySelectionInClipBoard(Object objTable) {
		ArrayList<OneSong> lst = getSongsSel((JTableTpl) objTable);
		// The same tab-separated text as the export, without its header line.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(getCopyrightText(lst)), null);
	}

	private void saveText(String strText, String strDefaultName) {
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new java.io.File(strDefaultName));
		if (chooser.showSaveDialog(getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			// Written as UTF-8. Any error is shown as a message and not rethrown.
			FileOutputStream out = new FileOutputStream(chooser.getSelectedFile());
			try {
				out.write(strText.getBytes("UTF-8"));
			}
			finally {
				out.close();
			}
		}
		catch (Exception e) {
			MyMsg.showMsg("Error: " + e.getMessage());
		}
	}

	public void exportCopyrightSelection(Object objTable) {
		// A header line in the current language; the last column title is the fixed text ISRC.
		String strHeader = String.format("%s\t%s\t%s\t%s\t%s\t%s\t%s\t%s\tISRC\r\n", getText("Title"), getText("Composers"), getText("Authors"),
				getText("Publishers"), getText("Performers"), getText("Iswc"), getText("Ref CD"), getText("Label"));
		saveText(strHeader + getCopyrightText(getSongsSel((JTableTpl) objTable)), "copyright.txt");
	}

	// France Info layout: a block a song, a line a role (Roles' French labels)
	public void exportCopyrightFranceInfo(Object objTable) {
		ArrayList<OneSong> lst = getSongsSel((JTableTpl) objTable);
		loadPeople(lst);
		StringBuilder sb = new StringBuilder();
		// Each song gives a title line and four role lines, followed by a blank line.
		for (OneSong s : lst)
			sb.append(String.format("Titre : %s\r\n%s %s\r\n%s %s\r\n%s %s\r\n%s %s\r\n\r\n", s.strTitle, Roles.m_lstFr[0],
					s.getStringForRole(OneSong.typesRoles.COMPOSERS), Roles.m_lstFr[3], s.getStringForRole(OneSong.typesRoles.AUTHORS),
					Roles.m_lstFr[5], s.getStringForRole(OneSong.typesRoles.PUBLISHERS), Roles.m_lstFr[12],
					s.getStringForRole(OneSong.typesRoles.PERFORMERS)));
		saveText(sb.toString(), "franceinfo.txt");
	}
}
