/*
 * Shows playlists in a Swing table with three text columns (name, client, comments), filters them
 * by search words, lets cells be edited with optional undo, and writes each change to the database
 * through MyHttpSQL. The inner model keeps two lists: vObjects holds every playlist handed to
 * fill, and vItems holds the shown rows, each pointing into vObjects through iIndex. Sorting
 * reorders vItems only, while deletions remove from vObjects and shift higher indexes down. Column
 * visibility lives in allColsVisible, and visible column numbers are mapped back to full-list
 * positions before values are read. init must run before fill or any other method that reads
 * m_model.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JTablePlaylists extends JTableTpl {
    /**
     * Created by init and null until then, so getPlaylists returns null and fill does nothing
     * before init.
     */
    ModelPlaylist m_model;
    /**
     * Headers of the currently visible columns, in order; setColumnVisible rebuilds it and hands
     * it to the model as names.
     */
    String[] m_strCols;
    /**
     * When true, getVisibleCol returns its argument unchanged and skips the mapping loop.
     */
    boolean m_bAllVisible;
    JScrollPane m_scrollPane;
    /**
     * Told to refresh its songs after a confirmed deletion.
     */
    RalmeNixView m_parent = null;

    /**
     * Installs the table as the viewport of the given pane and enables dragging, with drops
     * landing on the current selection; the model stays unset until init.
     */
    public JTablePlaylists(RalmeNixView parent,JScrollPane pane) {
        super(true);
        m_parent = parent;
        m_scrollPane = pane;
        m_bAllVisible = true;
        m_model = null;
        m_strCols = null;
        pane.setViewportView(this);
        setDragEnabled(true);
        setTransferHandler(new TransferArraySongHandler());
        setDropMode(DropMode.USE_SELECTION);
        setFillsViewportHeight(true);
        setBackground(m_colLine2);
    }
    
    
    
    /**
     * No suggestion component is supplied for this table.
     */
    @Override
    protected JComponent interfaceSuggestGetComponent() {
        return null;
    }



    /**
     * No cell of this table is drawn bold.
     */
    @Override
    protected boolean interfaceSetBold(int row, int col) {
        return false;
    }

    
    /**
     * Stores both alternating line colours but paints the background with the first, whereas the
     * constructor used the second.
     */
    public void setColorLines(Color c1, Color c2) {
        m_colLine1 = c1;
        m_colLine2 = c2;
        setBackground(c1);
    }

    /**
     * Builds the three localized headers, creates the model and makes it the table model; a null
     * bUndoable leaves the undo setting untouched, otherwise undo is switched and, when on,
     * m_manager listens to the model's edits.
     */
    public void init(Boolean bUndoable, Boolean bAllEditable) {
        m_strCols = new String[]{Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Name",null), MyMsg.translate("Client"),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Comments",null)};
        m_model = new ModelPlaylist(m_strCols);
        super.setModel(m_model);
        if (bUndoable != null) {
            enableUndo(bUndoable);
            if (bUndoable) {
                m_model.addUndoableEditListener(m_manager);
            }
        }
        // Column -1 addresses all columns at once, so every column becomes editable or not
        // according to bAllEditable.
        setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable, null);
        setColumnsInfos();
        // Standard JTable client property that ends a running cell edit when the table loses
        // focus.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
    /**
     * Returns the list the model holds, the same one passed to fill and changed by inserts and
     * deletes.
     */
    public ArrayList<OnePlaylist> getPlaylists() {
        return m_model == null ? null:m_model.vObjects;
    }

    public void fill(ArrayList<OnePlaylist> playlists,String strSearch) {
        if (m_model == null) {
            return;
        }
        List<String> list = new ArrayList<String>();
        if (strSearch != null) {
            String tmp = JSuggestField.removeDiacritic(strSearch.toUpperCase());
            // Each token is either a run of non-space characters or a double-quoted phrase, and
            // the quotes are then stripped; for example rock "new york" gives the words ROCK and
            // NEW YORK.
            Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(tmp);
            while (m.find()) {
                list.add(m.group(1).replace("\"", ""));
            }
        }
        // The row list is reused when present, while vObjects takes the given list itself, so
        // later inserts and deletes act on the caller's list.
        if (m_model.vItems != null) {
            m_model.vItems.clear();
        } else {
            m_model.vItems = new ArrayList();
        }
        m_model.vObjects = playlists;

        // Counts shown rows so that each one's iLastIndex records its position in this filtered
        // order, which reorderCellColors later reads as the old row.
        int iNbIndex = 0;
        // A null list leaves the table empty.
        for (int i = 0; playlists != null && i < playlists.size(); i++) {
            boolean bShowItem = true;
            // With no search words every playlist is shown; otherwise each word must appear in at
            // least one of name, client or comments, compared uppercased after removeDiacritic.
            if (list.size() > 0) {
                OnePlaylist pl = playlists.get(i);
                String sName = JSuggestField.removeDiacritic(pl.m_strName.toUpperCase());
                String sClient = JSuggestField.removeDiacritic(pl.m_strDestClient.toUpperCase());
                String sComment = JSuggestField.removeDiacritic(pl.m_strComments.toUpperCase());
                boolean bAllWordFound = true;
                for (int j = 0; bAllWordFound && j < list.size(); j++) {
                    String sWord = list.get(j);
                    if (sName.contains(sWord) == false && sClient.contains(sWord) == false && sComment.contains(sWord) == false) {
                        bAllWordFound = false;
                    }
                }
                if (!bAllWordFound) {
                    bShowItem = false;
                }
            }
            if (bShowItem) {
                // The item keeps the playlist's position in the full list, so a filtered row still
                // resolves to the right playlist.
                OneItem item = new OneItem(i);
                m_model.vItems.add(item);
                item.iLastIndex = iNbIndex++;
            }
        }
        m_model.fireTableDataChanged();
        // Reapplies the current undo state and registers m_manager again after the data has been
        // replaced.
        enableUndo(m_undoable);
        if (m_undoable) {
            m_model.addUndoableEditListener(m_manager);
        }
        Runtime.getRuntime().gc();
    }

    @Override
    protected void setColumnVisible(int col, boolean bVisible) {
        if (col == -1) {
            m_bAllVisible = bVisible;
            if (bVisible) {
                m_strCols = m_model.allColsNames;
            }
            // The == tests below rely on each entry being the Boolean.TRUE or Boolean.FALSE
            // constant, which holds because entries come from those constants or from autoboxing.
            for (int i = 0; i < m_model.allColsVisible.length; i++) {
                m_model.allColsVisible[i] = bVisible;
            }
            m_model.names = m_strCols;
            m_model.fireTableStructureChanged();
        } else {
            // col is a view index; it is converted to a model index and then to a position in the
            // full column list.
            int realCol = getIndexFromColVisible(convertColumnIndexToModel(col));
            m_model.allColsVisible[realCol] = bVisible ? Boolean.TRUE : Boolean.FALSE;

            // Rebuilds the visible headers from the flags; for example hiding Client while all are
            // shown gives flags [T,F,T], two headers Name and Comments, and m_bAllVisible false.
            int nb = 0;
            for (int i = 0; i < m_model.allColsVisible.length; i++) {
                if (m_model.allColsVisible[i] == Boolean.TRUE) {
                    nb++;
                }
            }
            m_strCols = new String[nb];
            int j = 0;
            for (int i = 0; i < m_model.allColsVisible.length; i++) {
                if (m_model.allColsVisible[i] != Boolean.FALSE) {
                    m_strCols[j++] = m_model.allColsNames[i];
                }
            }
            if (m_model.allColsNames.length == m_strCols.length) {
                m_bAllVisible = true;
            } else {
                m_bAllVisible = false;
            }
            m_model.names = m_strCols;
            // The structure change recreates the table columns, so combo editors must be installed
            // again afterwards.
            m_model.fireTableStructureChanged();
            // on etabli les combos
            int ic = -1;

            // ic counts visible columns so that m_colsCombos is indexed by visible position.
            for (int i = 0; i < getAllColumnCount(); i++) {
                if (isColumnVisible(i) == true) {
                    ic++;
                    if (m_colsCombos != null && m_colsCombos[ic] != null) {
                        TableColumnModel cm = getColumnModel();
                        cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
                    }
                }
            }
        }
    }

    /**
     * Takes a position in the full column list, not a view index.
     */
    private boolean isColumnVisible(int col) {
        return m_model.allColsVisible[col];
    }

    /**
     * Pour passer des colonnes visibles aux valeurs du model
     */
    protected int getVisibleCol(int col) {
        if (m_bAllVisible) {
            return col;
        }
        int vcol = -1;
        for (int i = 0; i < m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i] == Boolean.TRUE) {
                vcol++;
            }
            if (col == vcol) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each of min, max and preferred width is applied only when non-null.
     */
    public void setColumnWidth(int col, Integer min, Integer max, Integer pref) {
        if (m_fixedColsTable == null) {
            if (min != null) {
                getColumnModel().getColumn(col).setMinWidth(min);
            }
            if (max != null) {
                getColumnModel().getColumn(col).setMaxWidth(max);
            }
            if (pref != null) {
                getColumnModel().getColumn(col).setPreferredWidth(pref);
            }
        } else {// il faut etablir les fixed on prend le premier
            // With a fixed-column table, indexes below its column count address that table and the
            // rest are shifted; with one fixed column, col 2 sets this table's column 1.
            int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
            if (col >= iNbFix) {
                if (min != null) {
                    getColumnModel().getColumn(col - iNbFix).setMinWidth(min);
                }
                if (max != null) {
                    getColumnModel().getColumn(col - iNbFix).setMaxWidth(max);
                }
                if (pref != null) {
                    getColumnModel().getColumn(col - iNbFix).setPreferredWidth(pref);
                }
            } else {
                if (min != null) {
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
                }
                if (max != null) {
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
                }
                if (pref != null) {
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
                }
            }
        }
    }

    public void setColumnsInfos() {
        // A column resize is absorbed by the columns after it, keeping the total width.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    /**
     * row is a position in vItems, which is the displayed order because sorting reorders vItems
     * directly.
     */
    public OnePlaylist getItemAt(int row) {
        return m_model.vObjects.get(m_model.vItems.get(row).iIndex);
    }

    public int getIndexFromColVisible(int colVis) {
        int col = -1;
        int i = 0;

        // The loop stops after reaching the wanted visible column, with i already one past it,
        // hence i - 1; with flags [T,F,T] and colVis 1 it ends at i=3 and returns 2, and a
        // too-large colVis returns the last position.
        for (i = 0; col != colVis && i < m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i] == true) {
                col++;
            }
        }
        return i - 1;
    }

  
    
     /**
     * Supprime la ligne et recale les index des autres items
     */
    public void deleteAt(int row) {
        // Only memory is changed here; no database delete is issued.
        m_model.vObjects.remove(m_model.vItems.get(row).iIndex.intValue());
        // Read after vObjects shrinks but before the row is removed, so it is still the deleted
        // row's index.
        int iBakiSong = m_model.vItems.get(row).iIndex;
        m_model.vItems.remove(row);
        // Rows that pointed above the removed playlist move down by one; rows pointing to 0, 1 and
        // 2 become 0 and 1 after deleting the playlist at 1.
        for (int i = 0; i < getRowCount(); i++) {
            if (m_model.vItems.get(i).iIndex.intValue() > iBakiSong) {
                OneItem item = m_model.vItems.get(i);
                item.iIndex = item.iIndex.intValue() - 1;
            }
        }
        m_model.fireTableDataChanged();
    }


    public void editName(int r) {
        final int row = r;
        // Runs on the event thread after events already queued, such as the table update fired by
        // insertItem.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                clearSelection();
                scrollRectToVisible(new Rectangle(getCellRect(row, 0, true)));
                addRowSelectionInterval(row, row);
                changeSelection(row, 0, false, false);
                // Starts editing the name column and gives the editor keyboard focus.
                editCellAt(row, 0);
                Component c = getEditorComponent();
                c.requestFocus();
            }
        });
    }
    /**
     * Ajoute une nouvelle playlist
     */
    public void insertItem(OnePlaylist playlistToAdd) {
        // Row selection is switched off before cell selection is turned back on below.
        if (getColumnSelectionAllowed() == true) {
            setColumnSelectionAllowed(false);
        }
        // A null argument creates an empty playlist for the current user and inserts it in the
        // database first, which sets its code; a given playlist is appended without any database
        // write.
        if (playlistToAdd == null) {
            playlistToAdd = new OnePlaylist();
            playlistToAdd.m_iCodeUser = Globals_ims.m_theUser.iCode;
            playlistToAdd.m_strName = "";
            playlistToAdd.m_strDestClient = "";
            updateBddInsert(playlistToAdd, null);
        }
        m_model.vObjects.add(playlistToAdd);
        // The new row is added at the end of vItems whatever the current filter or sort, and its
        // name editor is opened.
        m_model.vItems.add(new OneItem(m_model.vObjects.size() - 1));
        m_model.fireTableDataChanged();
        setCellSelectionEnabled(true);
        editName(getRowCount() - 1);
    }
    /**
     * A displayed row: iIndex is its playlist's position in vObjects and iLastIndex its position
     * before the latest sort, -1 until fill or a sort sets it.
     */
    protected class OneItem {

        Integer iIndex;
        ImageIcon icon;
        int iLastIndex;

        public OneItem(int index) {
            iIndex = index;
            icon = null;
            iLastIndex = -1;
        }
    }

    private class ModelPlaylist extends AbstractTableModel {

        /**
         * names holds the visible headers, allColsNames every header and allColsVisible one flag
         * per header.
         */
        String names[];
        String allColsNames[];
        Boolean allColsVisible[];
        ArrayList<OnePlaylist> vObjects;
        ArrayList<OneItem> vItems;

        public ModelPlaylist(String[] cols) {
            super();

           
            // A null array leaves the header arrays unset, and getColumnCount then reports 0.
            if (cols != null) {
                names = cols;
                allColsNames = cols;
                allColsVisible = new Boolean[allColsNames.length];
                for (int i = 0; i < allColsVisible.length; i++) {
                    allColsVisible[i] = Boolean.TRUE;
                }
            }
            vItems = new ArrayList<OneItem>();
            vObjects = new ArrayList<OnePlaylist>();
        }

        /**
         * With obj null the playlist is found through the row; with obj given, row is ignored,
         * which lets getObjectValueFromItem pass -1. A null field reads as an empty string.
         */
        private String getMyValueAt(Object obj, int row, int col) {
            if (obj == null) {
                OneItem oi = vItems.get(row);
                obj = vObjects.get(oi.iIndex);
            }
            OnePlaylist pl = (OnePlaylist) obj;
            Object strRes = null;
            int iVisibleCol = getVisibleCol(col);
            switch (iVisibleCol) {
                case 0:
                    strRes = pl.m_strName;
                    break;
                    case 1:
                    strRes = pl.m_strDestClient;
                    break;
                case 2:
                    strRes = pl.m_strComments;
                    break;
            }
            return strRes == null ? "" : strRes.toString();
        }

        /**
         * Longer values are cut with a message: 254 characters for name and comments, 100 for
         * client, so a 300-character name keeps its first 254. Every change writes the whole
         * playlist through updateBddUpdate, and a column outside 0 to 2 changes nothing.
         */
        private void setMyValueAt(Object aValue, int row, int col) {
            // la on est pas dans le virtel c est le reel qui est accessible index.get(row)

            OnePlaylist pl = vObjects.get(vItems.get(row).iIndex);
            int iVisibleCol = getVisibleCol(col);
            switch (iVisibleCol) {
                case 0:
                    if (aValue.toString().length() > 254) {
                        MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
                        aValue = aValue.toString().substring(0, 254);
                    }
                    pl.m_strName = aValue.toString();
                    // An empty name is stored as <no name>.
                    if(pl.m_strName.length()==0) pl.m_strName = "<no name>";
                    updateBddUpdate(pl);
                    break;
                case 1:
                    if (aValue.toString().length() > 100) {
                        MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
                        aValue = aValue.toString().substring(0, 100);
                    }
                    pl.m_strDestClient = aValue.toString();
                    updateBddUpdate(pl);
                    break;
                case 2:
                    if (aValue.toString().length() > 254) {
                        MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
                        aValue = aValue.toString().substring(0, 254);
                    }
                    pl.m_strComments = aValue.toString();
                    updateBddUpdate(pl);
                    break;
               
            }

        }

        public Object getValueAt(int row, int col) {
            return getMyValueAt(null, row, col);
        }

        /**
         * Undo recording follows the table's current m_undoable setting.
         */
        public void setValueAt(Object aValue, int row, int column) {
            setValueAt(aValue, row, column, JTablePlaylists.this.m_undoable);
        }

        private void addUndoableEditListener(UndoableEditListener listener) {
            setUndoListener(listenerList, listener);
        }

        private void setValueAt(Object aValue, int row, int column, boolean undoable) {
            if (undoable == false) {
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
            } else {
                // The old value is captured before the change so saveUndoAction can record the old
                // and new value for this cell.
                Object[] objOld = {getValueAt(row, column)};
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
                UndoableEditListener[] listeners = listenerList.getListeners(UndoableEditListener.class);
                saveUndoAction(listeners, objOld, new Object[]{aValue}, new int[]{row}, new int[]{column});
            }
        }

        /**
         * Applies several values without recording each one, then saves a single undo action
         * covering them all.
         */
        private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c) {
            UndoableEditListener[] listeners = null;
            if (m_undoable) {
                listeners = listenerList.getListeners(UndoableEditListener.class);
            }
            for (int i = 0; i < objNew.length; i++) {
                // Converts view columns to model columns in the caller's array, so the saved undo
                // action holds model columns.
                c[i] = convertColumnIndexToModel(c[i]);
                setValueAt(objNew[i], r[i], c[i], false);
            }
            if (m_undoable) {
                saveUndoAction(listeners, objOld, objNew, r, c);
            }
        }

        public int getColumnCount() {
            if (names == null) {
                return 0;
            }
            return names.length;
        }

        public int getRowCount() {
            if (vItems == null) {
                return 0;
            }
            return vItems.size();
        }

        public String getColumnName(int column) {
            if (names == null) {
                return null;
            }
            return names[column];
        }

        /**
         * getMyValueAt returns a String, so every column reports the String class as read from the
         * first row.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }
    }

    /**
     * Obtention de la valeur de l objet sous forme de string (fonction a surcharger)
     */
    protected String getObjectValueFromItem(Object oi, int col) {
        // Passes the playlist directly, so the row argument -1 is never used for lookup.
        return m_model.getMyValueAt(m_model.vObjects.get(((OneItem) oi).iIndex), -1, col);
    }
    /**
     * Applique les valeurs d'annulation ou de retablissement
     */

    protected void setUndoRedoValue(Object[] o, int[] row, int[] col, boolean bUndo) {
        // Values are applied with undo recording off so that undoing or redoing adds no new undo
        // entry; each value is still written to the database.
        for (int i = 0; i < o.length; i++) {
            m_model.setValueAt(o[i], row[i], col[i], false);
        }
    }
    /**
     * Pour passer de la ligne visible a celle du model via vItems
     */

    protected int getRealRow(int row) {
        // Maps a displayed row to its playlist's position in vObjects.
        return m_model.vItems.get(row).iIndex;
    }
    /**
     * Supprime les elements selectionnes
     */


    protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {
        // A check request only reports that deletion is allowed and changes nothing.
        if (bCheckIfPossible) {
            return true;
        }
        if (MyMsg.askMsg("Etes-vous sur de vouloir supprimer les playlistes sélectionnées?") == false) {
            return false;
        }

        int[] items = getSelectedRows(); // items est fait pour etre efface en croissant
        ArrayList<OnePlaylist> lstDel = new ArrayList<OnePlaylist>();
        // Rows are removed from the highest selected index down so the lower indexes stay valid,
        // and the table is refreshed only on the last removal, when i reaches 0.
        for (int i = items.length - 1; i >= 0; i--) {
            OneItem oi = m_model.vItems.get(items[i]);
            // The playlist is collected before its row is removed, then all collected playlists
            // are deleted from the database in one call.
            lstDel.add(m_model.vObjects.get(oi.iIndex));
            removeItem(items[i], (i == 0));
        }
        // on update les playlsits
        updateBddDel(lstDel);
        m_parent.refreshSongsPlaylist();
        return true;
    }

    /*
    * Selectionne le playlist correspondant
    */
     public void showSelItem(OnePlaylist pl) {
        // Matches by m_iCode among the shown rows only, selecting and scrolling to the first
        // match; a null playlist just clears the selection and refreshes.
        clearSelection();
        if (pl == null) {
            m_model.fireTableDataChanged();
            return;
        }
        for (int i = 0; i < m_model.vItems.size(); i++) {
            OneItem oi = m_model.vItems.get(i);
            OnePlaylist tmp = m_model.vObjects.get(oi.iIndex);
            if (tmp.m_iCode == pl.m_iCode) {
                addRowSelectionInterval(i, i);
                changeSelection(i, 0, false, false);
                scrollRectToVisible(new Rectangle(getCellRect(i, 0, true)));
                break;
            }
        }
    }
     
     

    /**
     * Interface pour activer ou desactiver en online
     */
    protected boolean interfaceUpdateSelection(boolean bActivate) {

        // Activation stamps each selected playlist with the current time, deactivation clears the
        // date; both write the row and pass its name and decimal code to
        // Globals_ims.putPlaylistOnline.
        int[] items = getSelectedRows();
        for (int i = 0; i < items.length; i++) {
            OneItem oi = m_model.vItems.get(items[i]);
            OnePlaylist pl = m_model.vObjects.get(oi.iIndex);
            if (bActivate == false) {
                pl.m_dateOnline = null;
            } else {
                pl.m_dateOnline = new Date(Calendar.getInstance().getTime().getTime());
            }
            updateBddUpdate(pl);
            Globals_ims.putPlaylistOnline(pl.m_strName, String.format("%d", pl.m_iCode));
        }
        return true;
    }

    /**
     * pour insertion a passer les valeurs
     */
    protected void  interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c) {
        // Used when values are inserted into several cells at once.
        m_model.changeValues(objOld, objNew, r, c);
    }

    /**
     * pour le tri a faire pour chaque cas via row a row on fait ce qu il faut
     */

    protected void sortColumn(int colIndex, boolean ascending) {
        // The date and number flags are looked up by full-list position; a column counts as
        // numeric when its m_colsNumbers entry is zero or more.
        ColumnSorter sorter = new ColumnSorter(colIndex, ascending,
                m_colsDates == null ? false : m_colsDates[getVisibleCol(colIndex)].booleanValue(),
                m_colsNumbers == null ? false : m_colsNumbers[getVisibleCol(colIndex)].intValue() >= 0);
        // Only the row list is reordered; vObjects keeps its order, so every iIndex remains valid.
        Collections.sort(m_model.vItems, sorter);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
        if (getColumnSelectionAllowed() == true) {
            setColumnSelectionAllowed(false);
        }
        setCellSelectionEnabled(true);
        // il faut veiller a re-organiser selon l ordre des m_vItems donc par item.ilastindex a blanc

        reorderCellColors();

    }

    public void gotoLastLine() {
        // Scrolls to the last displayed row.
        scrollRectToVisible(new Rectangle(getCellRect(this.getRowCount() - 1, 0, true)));
    }

    /**
     * Supprime l item a la row
     */
    public void removeItem(int row, boolean bRefresh) {
        // Same index shifting as deleteAt, except the refresh is optional so callers removing many
        // rows can refresh once.
        OneItem oi = m_model.vItems.get(row);
        m_model.vObjects.remove(oi.iIndex.intValue());
        int iBakiSong = oi.iIndex;
        m_model.vItems.remove(row);
        for (int i = 0; i < getRowCount(); i++) {
            if (m_model.vItems.get(i).iIndex.intValue() > iBakiSong) {
                OneItem item = m_model.vItems.get(i);
                item.iIndex = item.iIndex.intValue() - 1;
            }
        }
        // on ne rafraichit que si demande
        if (bRefresh) {
            m_model.fireTableDataChanged();
        }
    }

    protected void reorderCellColors() {
        if (m_cellsColors != null) {
            // Colours are indexed by column, then row; each row's new colour is taken from its old
            // position in iLastIndex, so after rows A and B are swapped, new[c][0] is old[c][1].
            Color[][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length]; // nbcols*nbrows
            for (int i = 0; i < m_cellsColors.length; i++) {
                for (int j = 0; j < m_model.vItems.size(); j++) {
                    m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex]; // old index
                }
            }
            m_cellsColors = m_new;
            // Positions are reset to the current order so the next sort starts from this one.
            for (int i = 0; i < m_model.vItems.size(); i++) {
                m_model.vItems.get(i).iLastIndex = i;
            }
            setCellRenderer();
        }
    }

    /**
     * Columns come only from init, so no columns are added.
     */
    protected void addNbColumns(int nb) {
    }

    public void addNbLines(int inb) {
        if (getColumnSelectionAllowed() == true) {
            setColumnSelectionAllowed(false);
        }
        setCellSelectionEnabled(true);
        // Blank playlists are added in memory only, without the database insert that insertItem
        // performs for a null argument.
        for (int i = 0; i < inb; i++) {
            m_model.vObjects.add(new OnePlaylist());
            m_model.vItems.add(new OneItem(m_model.vObjects.size() - 1));
        }
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    protected int getAllColumnCount() {
        return m_model.allColsNames.length;
    }

    /**
     * The user code comes from the request's sender when a request is given, otherwise from the
     * playlist, and code_request is 0 without a request; the RETURNING clause supplies the new
     * code stored in m_iCode. On failure a message is shown and m_iCode is left unchanged.
     */
    public static void updateBddInsert(OnePlaylist plSel, OneRequest req) {
        PreparedStatement ps = null;
        try {
            MyHttpSQL oSQL = new MyHttpSQL(1, false);
            String sSQL = String.format("INSERT INTO %splaylists (code_user,code_clt,name,client_dest,code_request) VALUES (%d,0,[nst]%s[nst],[nst]%s[nst],%d) RETURNING code", Globals_ims.m_schemaImsl, req == null ? plSel.m_iCodeUser : req.m_iCodeUserFrom, MyHttpSQL.getSqlText(plSel.m_strName),MyHttpSQL.getSqlText(plSel.m_strDestClient), req == null ? 0 : req.m_iCode);
            if (oSQL.executeQuery(sSQL) == false) {
                throw new Exception("Error insert failed(1)...");
            }
            if (oSQL.m_rs.next() == false) {
                throw new Exception("Error insert failed(2)...");
            }
            oSQL.close();
            plSel.m_iCode = oSQL.m_rs.getInt(1);
        } catch (Exception e) {
            MyMsg.showMsg(e.getMessage());
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * For each playlist its song links are removed before the playlist itself, and all statements
     * are sent together in one executeUpdate; an empty list sends an empty string.
     */
    public void updateBddDel(ArrayList<OnePlaylist> lst) {
        PreparedStatement ps = null;
        try {
            // on supprime les chansons des playlists puis les playlists
            MyHttpSQL sql = new MyHttpSQL(1,false);
            StringBuilder sb = new StringBuilder();
            for (OnePlaylist pl : lst) {
                sb.append(String.format("delete from %splaylists_songs where code_playlist=%d;delete from %splaylists where code=%d;", Globals_ims.m_schemaImsl, pl.m_iCode, Globals_ims.m_schemaImsl, pl.m_iCode));
            }
            if (sql.executeUpdate(sb.toString()) == false) {
                throw new Exception("Error delete failed...");
            }
            sql.close();
        } catch (Exception e) {
            MyMsg.showMsg(e.getMessage());
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * Writes name, comments, online date and client for the playlist's code; a null date is stored
     * as SQL NULL, otherwise it is formatted as yyyy-MM-dd HH:mm:ss.
     */
    public void updateBddUpdate(OnePlaylist pl) {
        PreparedStatement ps = null;
        try {
            MyHttpSQL oSQL = new MyHttpSQL(1, false);
            String sDate = pl.m_dateOnline == null ? "NULL" : String.format("[nst]%s[nst]", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(pl.m_dateOnline));
            String sSQL = String.format("UPDATE %splaylists SET name=[nst]%s[nst],comments=[nst]%s[nst],date_online=%s,client_dest=[nst]%s[nst] WHERE code=%d", Globals_ims.m_schemaImsl, MyHttpSQL.getSqlText(pl.m_strName),MyHttpSQL.getSqlText(pl.m_strComments), sDate,MyHttpSQL.getSqlText(pl.m_strDestClient), pl.m_iCode);
            if (oSQL.executeUpdate(sSQL) == false) {
                throw new Exception("Error update failed...");
            }
            oSQL.close();
        } catch (Exception e) {
            MyMsg.showMsg(e.getMessage());
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * actualise les ordres des chansons de la playlist
     */
    public static void updateOrders(OnePlaylist plSel) {
        PreparedStatement ps = null;
        try {
            MyHttpSQL sql = new MyHttpSQL(1,false);
            StringBuilder sb = new StringBuilder();
            for (OneSongPlaylist pls : plSel.m_lstSongs) {
                sb.append(String.format("update %splaylists_songs set ordre=%d where code=%d;", Globals_ims.m_schemaImsl, pls.m_iOrder, pls.m_lCode));
            }
            if (sql.executeUpdate(sb.toString()) == false) {
                throw new Exception("Error update order failed...");
            }
            sql.close();
        } catch (Exception e) {
            MyMsg.showMsg(e.getMessage());
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception ee) {
                }
            }
        }
    }
}
