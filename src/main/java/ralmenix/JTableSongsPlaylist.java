/*
 * Shows a playlist's songs in a three-column Swing table (title, album reference, comments) and
 * writes deletions, comment edits and inserts back to the playlists_songs table through MyHttpSQL.
 * The inner model keeps the song objects in vObjects and a row list vItems whose entries each hold
 * an index into vObjects, so a row is resolved as vObjects.get(vItems.get(row).index). Removal,
 * fill and drag-and-drop adds all keep these two lists in step. init must run before the other
 * methods, because it creates the model they read. Cell edits go through the model's setValueAt,
 * which records undo entries when undo is on and stores only the comments column.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Rectangle;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JTableSongsPlaylist extends JTableTpl {

    /**
     * Created in init and null until then, so fill returns early before init.
     */
    ModelSongPlayList m_model;
    /**
     * Header names of the visible columns; index 0 is the base text for the title header that
     * shows the row count.
     */
    String[] m_strCols;
    /**
     * True when no column is hidden, which lets getVisibleColLocal return the view index
     * unchanged.
     */
    boolean m_bAllVisible;
    JScrollPane m_scrollPane;
    JFrame m_parent=null;
    
    /**
     * Model index of the comments column, the only column whose edits are stored; also matched in
     * both value switches.
     */
    public static final int COLUMNCOMMENT = 2;
    
    /**
     * Installs itself as the viewport of the given scroll pane and enables row-insert drag and
     * drop through TransferArraySongHandler; no model is built here, so init must follow.
     */
    public JTableSongsPlaylist(JFrame parent,JScrollPane pane) {
        super(false);
        m_parent=parent;
        m_scrollPane = pane;
        m_bAllVisible = true;
        m_model = null;
        m_strCols = null;
        pane.setViewportView(this);
        setDragEnabled(true);
        setDropMode(DropMode.INSERT_ROWS);
        setFillsViewportHeight(true);
        setBackground(m_colLine2);
        setTransferHandler(new TransferArraySongHandler());
    }

    protected JComponent interfaceSuggestGetComponent() {
        return null;
    }

    protected boolean interfaceSetBold(int row, int col) {
        return false;
    }

    /**
     * Replaces both alternating line colors and paints the table background with the first one.
     */
    public void setColorLines(Color line1, Color line2) {
        m_colLine1 = line1;
        m_colLine2 = line2;
        setBackground(line1);
    }

    /**
     * Builds the model from three localized header names and attaches undo listening when
     * bUndoable is true. It applies bAllEditable to all columns (-1) first, so the later
     * setColumnsInfos call, which sets COL_EDIT to true on the comments column, takes effect after
     * it.
     */
    public void init(Boolean bUndoable, Boolean bAllEditable) {
        //      Set table model
        m_strCols = new String[]{Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Title", null), Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Ref CD", null), Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Comments", null)};
        m_model = new ModelSongPlayList(m_strCols);

        super.setModel(m_model);

        //      Undo/Redo
        if (bUndoable != null) {
            enableUndo(bUndoable);
            if (bUndoable) {
                m_model.addUndoableEditListener(m_manager);
            }
        }

        //      Editable columns
        setColumnObject(-1, types.COL_EDIT, bAllEditable, null);

        //      Others
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        //      Sizes of columns
        setColumnsInfos();
    }
    /**
     * Empties the table without touching the database. vObjects gets a new list instead of being
     * cleared, so a list handed to fill earlier keeps its contents.
     */
    public void reset(){
        m_model.vObjects=new ArrayList<OneSongPlaylist>();
        if(m_model.vItems!=null) m_model.vItems.clear();else m_model.vItems=new ArrayList<OneItem>();
        refresh();
    }
    /**
     * Returns the live list the rows index into; after fill it is the very list that was passed
     * in. Removing from it without adjusting vItems would break row lookup.
     */
    public ArrayList<OneSongPlaylist> getObjects(){
        return m_model.vObjects;
    }

    /**
     * Uses the caller's list itself as row data and creates one item per element with index equal
     * to its position, so row i first shows lstObjects.get(i). A null list gives zero rows and
     * leaves vObjects null.
     */
    public void fill(ArrayList<OneSongPlaylist> lstObjects) {
        if (m_model == null) {
            return;
        }
  
        //   Create new items
        if(m_model.vItems!=null) m_model.vItems.clear();else m_model.vItems=new ArrayList<OneItem>();
        for (int i = 0; lstObjects!=null && i < lstObjects.size(); i++) {
            m_model.vItems.add(new OneItem(i));
        }
        m_model.vObjects = lstObjects;

        // Notifies the view of the new rows before updateNbTitlesCol rewrites the title header
        // with the count.
        m_model.fireTableDataChanged();
        updateNbTitlesCol();
        
        // Applies the current undo flag again and, when it is on, registers m_manager with the
        // model.
        enableUndo(m_undoable);
        if (m_undoable) {
            m_model.addUndoableEditListener(m_manager);
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Stores the widths as one comma-separated string under a key built from the class. For
     * example, widths 200, 80 and 300 build ",200,80,300", and substring(1) drops the leading
     * comma. Any exception is ignored, so saving never interrupts the caller.
     */
    public void saveColsWidth() {
        try {
            StringBuilder sb = new StringBuilder();
            TableColumnModel tc = getColumnModel();
            for (int i = 0; i < tc.getColumnCount(); i++) {
                sb.append(String.format(",%d", tc.getColumn(convertColumnIndexToModel(i)).getWidth()));
            }
            Globals_ims.prefs.put(String.format("%s colsWidthNoFix", getClass()), sb.substring(1));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the string saved by saveColsWidth and applies each value by position as both preferred
     * and current width. When nothing is stored, get returns null and split throws; the empty
     * catch absorbs this and the default widths stay.
     */
    public void restoreColsWidth() {
        try {
            String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", getClass()), null).split(",");
            TableColumnModel tc = getColumnModel();
            for (int i = 0; i < sWidths.length; i++) {
                tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
                tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
            }
            if (sWidths.length != tc.getColumnCount()) {
                throw new Exception();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With col -1 it shows or hides every column at once, restoring all header names when showing.
     * Otherwise col is a view index: it is mapped to a model index, that flag changes, the visible
     * header array is rebuilt in model order and the structure is refired. The refire recreates
     * the columns and drops their editors, so combo editors are attached again afterwards.
     */
    protected void setColumnVisible(int col, boolean bVisible) {
        if (col == -1) {
            m_bAllVisible = bVisible;
            if (bVisible) {
                m_strCols = m_model.allColsNames;
            }
            //      Visible
            for (int i = 0; i < m_model.allColsVisible.length; i++) {
                m_model.allColsVisible[i] = bVisible;
            }
            m_model.names = m_strCols;
            m_model.fireTableStructureChanged();
            return;
        }

        // Example: with model column 1 hidden, view column 1 maps to model column 2.
        int realCol = getColIndexVisible(col);

        //      Visible
        m_model.allColsVisible[realCol] = bVisible ? Boolean.TRUE : Boolean.FALSE;
        // The reference comparisons with Boolean.TRUE and Boolean.FALSE hold because every flag is
        // stored either by autoboxing or from those constants, and both give the two shared
        // instances.
        int nb = 0;
        for (int i = 0; i < m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i] == Boolean.TRUE) {
                nb++;
            }
        }
        m_strCols = new String[nb];
        for (int i = 0,j=0; i < m_model.allColsVisible.length; i++) {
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
        m_model.fireTableStructureChanged();
        // ic counts visible columns, so it is the view position used both to pick the m_colsCombos
        // entry and to choose the column that receives a MyTableCellEditor.
        int ic = -1;
        for (int i = 0; i < getAllColumnCount(); i++) {
            if (isColumnVisible(i)) {
                ic++;
                if (m_colsCombos == null) {
                    continue;
                }
                if (m_colsCombos[ic] == null) {
                    continue;
                }

                //   Add Combo editor
                TableColumnModel cm = getColumnModel();
                cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
            }
        }
    }

    private boolean isColumnVisible(int col) {
        return (m_model.allColsVisible[col]);
    }

    /**
     * Maps a view column to a model column for the value switches. It walks the flags, advances
     * vcol at each visible one, and returns the model index where vcol first equals col. Example:
     * flags [true,false,true] and col 1: i=0 makes vcol 0, i=1 leaves it at 0, and i=2 makes it 1
     * and returns 2. A col past the visible count falls back to 0.
     */
    protected int getVisibleColLocal(int col) {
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
     * Returns the index unchanged; value lookups translate columns with getVisibleColLocal
     * instead.
     */
    protected int getVisibleCol(int col) {
        return col;
    }

    /**
     * Null limits leave that width setting as it is. When a fixed-column table is attached, col
     * counts across both tables. Indices below the fixed table's column count address that table,
     * and higher ones are shifted down by the count. For example, with one fixed column, col 2
     * sets column 1 of this table.
     */
    public void setColumnWidth(int col, Integer min, Integer max, Integer pref) {
        //Not table fixed set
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
        } //Table fixed set
        else {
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

    /**
     * Clears iTmp on every song, including the mark of 1 that addSongFromDragDrop sets.
     */
    public void resetTags() {
        for (int i = 0; i < m_model.vObjects.size(); i++) {
            m_model.vObjects.get(i).iTmp = 0;
        }
    }

    /**
     * Sorts the song list in place by m_iOrder but leaves vItems untouched. Each row therefore
     * keeps its index and shows whichever song now sits at that position.
     */
    public void sortByOrder() {
        Collections.sort(m_model.vObjects, new SorterOrder());
        m_model.fireTableDataChanged();
    }

    /**
     * Caps the album reference column at 150 pixels with 80 preferred, lets the last column absorb
     * resizing, and marks the comments column editable.
     */
    public void setColumnsInfos() {
        setColumnWidth(1, null, 150, 80);
        setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
        setColumnObject(COLUMNCOMMENT, types.COL_EDIT, true, true);
    }

    /**
     * Resolves the view row through its item's index, so the result stays correct after removeItem
     * has shifted indices.
     */
    public OneSongPlaylist getItemAt(int row) {
        return m_model.vObjects.get(m_model.vItems.get(row).index);
    }

    /**
     * Pushes col right past each hidden column at or before it. The loop bound grows with col, so
     * hidden columns that appear after an earlier shift are also skipped.
     */
    public int getColIndexVisible(int col) {
        //      Real Index Of visible columns
        for(int i=0;i<=col;i++)
            if(!m_model.allColsVisible[i])
                col++;
        
        return col;
    }
    
    /**
     * Walks the flags until col, the count of visible columns seen so far, reaches colVis. The
     * loop's last increment overshoots by one, hence i - 1. Example: flags [false,true,true] and
     * colVis 0: i=0 is skipped, i=1 makes col 0, then i becomes 2, the loop stops, and 1 is
     * returned.
     */
    public int getIndexFromColVisible(int colVis){
        int col=-1;
                
        //      Real Index
        int i = 0;
        for (i = 0; col != colVis && i < m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i] == true) {
                col++;
            }
        }
        return i - 1;
    }

    /**
     * Removes the song from vObjects and the row from vItems, then lowers every item index above
     * the removed one so each remaining row still points at its song. Example: items point at 0, 1
     * and 2; removing row 1 drops song 1, and the item that pointed at 2 now points at 1. The
     * database is not touched here.
     */
    public void removeItem(int row, boolean bRefresh) {
        OneItem oi = m_model.vItems.get(row);
        // intValue() selects the remove(int) overload; passing the Integer itself would call
        // remove(Object) and search for an equal element instead.
        m_model.vObjects.remove(oi.index.intValue());
        int iRemovedIndex = oi.index;
        m_model.vItems.remove(row);

        //      Shift the indexes of the following objects
        for (int i = 0; i < getRowCount(); i++) {
            if (m_model.vItems.get(i).index.intValue() > iRemovedIndex) {
                OneItem item = m_model.vItems.get(i);
                item.index = item.index.intValue() - 1;
            }
        }
        // Lets callers deleting several rows refresh only once.
        if (bRefresh) {
            m_model.fireTableDataChanged();
        }
    }

    /**
     * One table row. index points into vObjects, and iLastIndex holds the row's previous position
     * for reorderCellColors; it stays -1 until that method sets it.
     */
    protected class OneItem {

        Integer index;
        
        int iLastIndex;

        public OneItem(int ind) {
            index = ind;
            iLastIndex=-1;
        }
    }

    /**
     * Orders songs by ascending m_iOrder.
     */
    class SorterOrder implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            OneSongPlaylist s1 = (OneSongPlaylist) o1;
            OneSongPlaylist s2 = (OneSongPlaylist) o2;
            return (s1.m_iOrder > s2.m_iOrder ? 1 : -1);
        }
    }

    /**
     * names holds the visible headers, while allColsNames and allColsVisible cover every column by
     * model index. Cell data is read through vItems into vObjects.
     */
    private class ModelSongPlayList extends AbstractTableModel {

        String[] names;
        String[] allColsNames;
        Boolean[] allColsVisible;
        ArrayList<OneSongPlaylist> vObjects;
        ArrayList<OneItem> vItems;
  
        public ModelSongPlayList(String[] cols) {
            if (cols != null) {
                names = cols;
                allColsNames = cols;
                allColsVisible = new Boolean[allColsNames.length];
                for (int i = 0; i < allColsVisible.length; i++) {
                    allColsVisible[i] = true;
                }
            }
            vItems=new ArrayList<OneItem>();
            vObjects=new ArrayList<OneSongPlaylist>();
        }

        /**
         * When obj is null the song is found from the row; otherwise row is ignored, which is why
         * getObjectValueFromItem can pass -1. col is translated with getVisibleColLocal before the
         * switch, and a null field reads as an empty string.
         */
        private String getMyValueAt(Object obj, int row, int col) {
            if (obj == null) {
                OneItem oi = vItems.get(row);
                obj = vObjects.get(oi.index);
            }
            OneSongPlaylist spl = (OneSongPlaylist) obj;

            Object strRes = null;

            //      Real translation
            int iVisibleCol = getVisibleColLocal(col);

            //      Col normal
            switch (iVisibleCol) {
                case 0://title
                    strRes = spl.m_song.strTitle;
                    break;
                case 1://ref.cd
                    strRes = spl.m_song.strRefAlb;
                    break;
                case COLUMNCOMMENT:
                    strRes = spl.m_strComments;
                    break;
                default:
                    break;
            }

            return (strRes == null ? "" : strRes.toString());
        }

        /**
         * Only the comments column is stored. Text longer than 254 characters is cut to its first
         * 254 after a message; for example, a 300-character entry keeps characters 0 to 253. It is
         * then written to the database, and the song's own comment changes only if that write
         * succeeds. refresh runs in every case.
         */
        private void setMyValueAt(Object aValue, int row, int col) {
            OneSongPlaylist spl = vObjects.get(vItems.get(row).index);

            //      Real translation
            int iVisibleCol = getVisibleColLocal(col);

            //      Col normal
            switch (iVisibleCol) {
                case COLUMNCOMMENT:
                    if (aValue.toString().length() > 254) {
                        MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
                        aValue = aValue.toString().substring(0, 254);
                    }
                    updateBddComment(spl, aValue.toString());
                    break;
                default:
                    break;
            }
            refresh();
        }

        @Override
        public Object getValueAt(int row, int col) {
            return getMyValueAt(null, row, col);
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Uses the table-wide undo flag, so commits from the cell editor are recorded when
            // undo is on.
            setValueAt(aValue, row, column, m_undoable);
        }
        private void addUndoableEditListener(UndoableEditListener listener) {
            setUndoListener(listenerList, listener);
        }
        /**
         * The old value is read before the write so the undo entry can restore it. Both branches
         * notify the view of the single changed cell.
         */
        private void setValueAt(Object aValue, int row, int column, boolean undoable) {
            ///Add modification of a cell
            if (!undoable) {
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
            } else {
                Object[] objOld = new Object[]{getValueAt(row, column)};
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
                UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
                saveUndoAction(listeners, objOld, new Object[]{aValue},new int[]{row},new int[]{column});
            }
        }
        /**
         * Applies a batch of values without recording each one. It converts every column in c from
         * view to model index in place, which modifies the caller's array. It then records one
         * undo entry for the whole batch using the converted columns.
         */
        private void changeValues(Object[] objOld, Object[] objNew,int[] r,int[] c) {
            //Add modification of a cell
            UndoableEditListener[] listeners=null;
            if(m_undoable)
                listeners = getListeners(UndoableEditListener.class);
            for (int i = 0; i < objNew.length; i++) {
                c[i] = convertColumnIndexToModel(c[i]);
                setValueAt(objNew[i], r[i], c[i], false);
            }
            if(m_undoable){
                saveUndoAction(listeners, objOld, objNew,r,c);
            }
        }

        @Override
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

        @Override
        public String getColumnName(int column) {
            if (names == null) {
                return null;
            }
            return names[column];
        }

        /**
         * Derives the class from row 0's value, which getMyValueAt always returns as a String.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

    }

    /**
     * Reads a cell from an item rather than from a row, passing the song directly so the -1 row is
     * never used.
     */
    protected String getObjectValueFromItem(Object oi, int col) {
        OneItem item=(OneItem) oi;
        return m_model.getMyValueAt(m_model.vObjects.get(item.index), -1, col);
    }

    /**
     * Writes the given values with recording switched off, so replaying undo or redo adds no new
     * history; o already holds the values to apply, whichever direction it is.
     */
    protected void setUndoRedoValue(Object[] o, int[] row, int[] col, boolean bUndo) {
        for (int i = 0; i < o.length; i++) {
            m_model.setValueAt(o[i], row[i], col[i], false);
        }
    }

    protected int getRealRow(int row) {
        return row;
    }

    /**
     * Returns true at once when only checking. Otherwise it removes the selected rows from last to
     * first, so the lower row numbers still to be removed stay valid. The table refreshes only
     * when i reaches 0, and the collected songs are then deleted from the database in one batch.
     */
    public boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {
        if (bCheckIfPossible) {
            return true;
        }

        int[] items = getSelectedRows();
        //  Song objects to delete
        ArrayList<OneSongPlaylist> lstDel = new ArrayList<OneSongPlaylist>();
        for (int i = items.length - 1; i >= 0; i--) {
                OneItem oi = m_model.vItems.get(items[i]);
                lstDel.add(m_model.vObjects.get(oi.index));
                removeItem(items[i], i==0);
        }

        //  BDD
        updateBddDel(lstDel);
        
        return true;
    }

    /**
     * Hands multi-cell changes to the model's batch method, which records a single undo entry for
     * them.
     */
    protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c) {
        m_model.changeValues(objOld, objNew, r, c);
    }
    @Override
    protected void sortColumn(int colIndex, boolean ascending) {
        //sort is not possible in playlist mode...
    }

    /**
     * Rebuilds the color grid so colors follow their rows. For each entry i and row j, the new
     * color comes from the old grid at the item's iLastIndex. iLastIndex is then set to the
     * current row, so the next call starts from this layout.
     */
    protected void reorderCellColors() {
        if (m_cellsColors != null) {
            Color[][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length];
            for (int i = 0; i < m_cellsColors.length; i++) {
                for (int j = 0; j < m_model.vItems.size(); j++) {
                    m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
                }
            }
            m_cellsColors = m_new;

            for (int i = 0; i < m_model.vItems.size(); i++) {
                m_model.vItems.get(i).iLastIndex = i;
            }
            setCellRenderer();
        }
    }
    protected void addNbColumns(int nb) {
    }
    /**
     * Returns the position in vObjects that the row points at.
     */
    public int getIndexAlbAt(int row) {
        return m_model.vItems.get(row).index;
    }
    
    //Delete only lObjects in lst!
    public void updateBddDel(ArrayList<OneSongPlaylist> lst){
        PreparedStatement ps=null;
        try {
            MyHttpSQL sql=new MyHttpSQL(1, false);
            StringBuilder sb=new StringBuilder();
            for(OneSongPlaylist spl: lst)
                sb.append(String.format("delete from %splaylists_songs where code=%d;",Globals_ims.m_schemaImsl,spl.m_lCode));
            if(!sql.executeUpdate(sb.toString()))throw new Exception("Error delete failed...");
            sql.close();
        } catch (Exception e) {
           MyMsg.showMsg(e.getMessage());
           if(ps!=null)try{ps.close();}catch(Exception ee){}
        }
    }
    
    /**
     * Sends one UPDATE for the song's code with the comment passed through getSqlText. The song's
     * m_strComments changes only after the update succeeds, so on failure the cell keeps showing
     * the old text.
     */
    public static void updateBddComment(OneSongPlaylist pls,String sComment){
        PreparedStatement ps=null;
        try {
            MyHttpSQL oSQL =new MyHttpSQL(1, false);
                String sSQL=String.format("UPDATE %splaylists_songs SET comments=[nst]%s[nst] WHERE code=%d",Globals_ims.m_schemaImsl,MyHttpSQL.getSqlText(sComment),pls.m_lCode);
                if(!oSQL.executeUpdate(sSQL))throw new Exception("Error update failed...");
            oSQL.close();
            pls.m_strComments=sComment;
        } catch (Exception e) {
           MyMsg.showMsg(e.getMessage());
           if(ps!=null)try{ps.close();}catch(Exception ee){}
        }
    }
    /**
     * Rewrites the first header as the first visible header name followed by the row count; for
     * example, 12 rows under Title show "Title (12)".
     */
    public void updateNbTitlesCol(){
        System.out.println("update nb");
        getTableHeader().getColumnModel().getColumn(0).setHeaderValue(String.format("%s (%d)",m_strCols[0],m_model.vItems.size()));
        getTableHeader().repaint();
    }

    /**
     * When iIncrementOrderFrom is given, it first adds iIncrementValue to ordre for every song of
     * the playlist at or after that position, opening a gap. It then inserts all unsaved songs in
     * one statement and copies the returned codes back in list order, so the n-th unsaved song
     * receives the n-th code.
     */
    public static void updateBddInsert(OnePlaylist plSel,Integer iIncrementOrderFrom,Integer iIncrementValue) {
        PreparedStatement ps=null;
        try {
            if(iIncrementOrderFrom!=null){
                MyHttpSQL oSQL =new MyHttpSQL(1, false);
                    String strSQL=String.format("update %splaylists_songs set ordre=ordre+%d "+
                                "where code_playlist=%d and ordre>=%d",Globals_ims.m_schemaImsl,iIncrementValue,plSel.m_iCode,iIncrementOrderFrom);
                    if(!oSQL.executeUpdate(strSQL))throw new Exception("Insert song into playlist failed:update order failed...");
                oSQL.close();
            }
                StringBuilder sb=new StringBuilder();
                for(int i=0;i<plSel.m_lstSongs.size();i++){
                    OneSongPlaylist spl=plSel.m_lstSongs.get(i);
                    // Unsaved songs are those with m_lCode of 0 or less; addSongFromDragDrop sets
                    // it to 0.
                    if(spl.m_lCode<=0)
                        sb.append(String.format("%s(%d,%d,%d,[nst]%s[nst],%d,%d)",(sb.length()==0?"":","),
                                spl.m_lCodeSong,spl.m_lCodeSongSchemaClt,spl.m_iState,MyHttpSQL.getSqlText(spl.m_strComments),plSel.m_iCode,spl.m_iOrder));
                }

                // Sends no insert when every song already has a code.
                if(sb.length()>0){
                    MyHttpSQL oSQL =new MyHttpSQL(1, false);
                    String sSQL=String.format("INSERT INTO %splaylists_songs (code_song,code_song_schema_clt,state,comments,code_playlist,ordre) VALUES  %s ",Globals_ims.m_schemaImsl,sb.toString());
                        // codes is filled by executeLstUpdate and read back in the same order in
                        // which the tuples were appended.
                        Vector<Integer> codes=new Vector<Integer>();
                        if(!oSQL.executeLstUpdate(sSQL,codes)) throw new Exception("Error insert failed...");
                        int index=0;
                         for(int i=0;i<plSel.m_lstSongs.size();i++){
                             OneSongPlaylist spl=plSel.m_lstSongs.get(i);
                            if(spl.m_lCode<=0){
                                spl.m_lCode=codes.get(index);
                                index++;
                            }
                        }
                    oSQL.close();
                }
        } catch (Exception e) {
           MyMsg.showMsg("Error insert songs:"+e.getMessage());
           if(ps!=null)try{ps.close();}catch(Exception ee){}
        }
    }
    public void addNbLines(int nb) {
         
    }
    //Add a song object into playlist
    public void addSongFromDragDrop(OneSongPlaylist splNew,int iOrder){
        splNew.m_lCode=0;
        splNew.m_lCodeSong=splNew.m_song.lCodePg;
        splNew.m_lCodeSongSchemaClt=splNew.m_song.lCodePg;
        splNew.m_alb=new OneAlbum();splNew.m_alb.lCodePg=splNew.m_song.lCodeAlb;
        splNew.iTmp=1;
        splNew.m_iState=0;
        splNew.m_strComments="";
        splNew.m_iOrder=iOrder;
        m_model.vItems.add(new OneItem(m_model.vItems.size()));m_model.vObjects.add(splNew);
        m_model.fireTableDataChanged();
        updateNbTitlesCol();
    }
    /**
     * Scrolls the viewport so the last row's cell rectangle is in view.
     */
    public void gotoLastLine(){
        scrollRectToVisible(new Rectangle(getCellRect(getRowCount()-1, 0, true)));
    }
    
    /**
     * Counts only the columns whose visibility flag is set.
     */
    protected int getAllColumnCount() {
        int iRes=0;
        for(int i=0;i<m_model.allColsVisible.length;i++)if(m_model.allColsVisible[i])iRes++;
        return iRes;
    }

}
