/*
 * Shows a list of catalogs as a two-column Swing table: a checkbox column and a name column,
 * narrowed by search words. fill() stores the full list in the model's vObjects and builds vItems,
 * the filtered rows, where each OneItem holds the index of its catalog in vObjects. Every read,
 * write and lookup by row goes through that indirection. Ticking a box or clicking the first
 * header changes m_bSel on the catalogs, updates the shared three-state header checkbox and asks
 * the parent view to run its search again. init() creates the model, so it must run before fill()
 * and the other model-based methods.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class JTableCatalogs extends JTableTpl {

    /**
     * One row of the filtered view: iIndex points into vObjects, and iLastIndex is the row
     * position given by fill(), which reorderCellColors uses to move per-row colors when rows
     * change order.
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
    
    ModelCatalog m_model;
    String [] m_strCols;
    boolean m_bAllVisible;
    JScrollPane m_scrollPane;
   
    RalmeNixView m_parent = null;
    
    /**
     * Static, so all instances share one header checkbox and each new instance replaces it.
     */
    static TCheckBox m_chkGen;

    public JTableCatalogs(RalmeNixView parent, JScrollPane pane) {
        super(true);
        m_parent = parent;
        m_scrollPane = pane;
        
        // DEFAULT COLUMNS VISIBLE
        m_bAllVisible = true;
        
        m_model = null;
        m_strCols = null;
        
        m_chkGen = new TCheckBox("", 2);
        m_colLine1 = OneColor.m_colLine1;
        m_colLine2 = OneColor.m_colLine2;
        
        pane.setViewportView(this);
        
        setFillsViewportHeight(true);
        setBackground(m_colLine2);
        pane.getViewport().setBackground(m_colLine2);
        // The clicked x position is turned into a model column, so the select-all toggle stays
        // tied to the checkbox column even after the user drags columns around.
        getTableHeader().addMouseListener(new ColumnHeaderListener() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    JTable table = ((JTableHeader)evt.getSource()).getTable();
                    TableColumnModel colModel = table.getColumnModel();

                    // The index of the column whose header was clicked
                    int vColIndex = colModel.getColumnIndexAtX(evt.getX());

                    // Convert index of column whose header was clicked to convert index into model
                    // This is done in case table has been re-arranged by user
                    int mColIndex = table.convertColumnIndexToModel(vColIndex);
                    selectAllNone(mColIndex);
                }
            });
    }

    @Override
    protected JComponent interfaceSuggestGetComponent() {
        return null;
    }

    @Override
    protected boolean interfaceSetBold(int row, int col) {
        return false;
    }

    public void setColorLines(Color line1, Color line2) {
        m_colLine1 = line1;
        m_colLine2 = line2;
        setBackground(line1);
    }
    
    public void refreshHeader() {
        // Counts over all of vObjects, not only the filtered rows, so hidden catalogs count too;
        // for example 5 catalogs with 2 ticked give state 1, and a null or empty list gives state
        // 0.
        int iNbSel = 0;
        for (int i=0; m_model!=null && m_model.vObjects!=null && i<m_model.vObjects.size(); i++) {
            if (m_model.vObjects.get(i).m_bSel)
                ++iNbSel;
        }
        
        // 0: none selected, 1: some selected, 2: all selected
        if (iNbSel == 0)
            m_chkGen.setSelectionState(0);
        else if (iNbSel != m_model.vObjects.size()) 
            m_chkGen.setSelectionState(1);
        else
            m_chkGen.setSelectionState(2);

        // The checkbox serves only as a renderer component, so changing its state does not redraw
        // the header by itself.
        getTableHeader().repaint();
    }
    
    @Override
    protected int getAllColumnCount() {
        // m_model is null until init() runs.
        return m_model.allColsNames.length;
    }
    
    @Override
    protected void sortColumn(int colIndex, boolean ascending) {

    }

    @Override
    protected void addNbColumns(int nb) {

    }

    @Override
    public void addNbLines(int inb) {

    }

    public void init(Boolean bUndoable, Boolean bAllEditable) {
        m_strCols = new String[] { MyMsg.translate(""), Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Catalog",null) };
        
        m_model = new ModelCatalog(m_strCols);
        super.setModel(m_model);

        // A null bUndoable leaves the undo setting untouched; the listener is registered only when
        // it is true.
        if (bUndoable != null) {
            enableUndo(bUndoable);
            if (bUndoable)
                m_model.addUndoableEditListener(m_manager);
        }

        setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable, null);
        // Runs after the call for column -1, so its column 0 settings are applied last.
        setColumnsInfos();

        // SUPPRESS THE EDITING AFTER FOCUS LOST
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        
        // Header of the first column shows the global selection checkbox
        getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (column == 0)
                    return m_chkGen;
                setText((String)value);
                return this;
            }
        });
     }    
    
    @Override
    protected int getRealRow(int row) {
        // Turns a view row into the catalog's index in vObjects.
        return m_model.vItems.get(row).iIndex;
    }
    
    @Override
    protected void setUndoRedoValue(Object[] o, int [] row, int [] col, boolean bUndo) {
        // Replays with undoable false, so applying an undo or redo does not itself record a new
        // undo step.
        for (int i=0; i<o.length; i++)
            m_model.setValueAt(o[i], row[i], col[i],false);
    }

    @Override
    protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {
        return true;
    }
    
    protected boolean interfaceUpdateSelection(boolean bActivate) {
        return true;
    }
    
    @Override
    protected void interfaceSetValues(Object [] objOld, Object [] objNew, int [] r, int [] c) {
        m_model.changeValues(objOld, objNew, r, c);
    }

    /**
     * Search text is upper-cased and stripped of diacritics, then split into words, with a quoted
     * phrase kept as one word and its quotes removed. For example, red "big box" gives RED and BIG
     * BOX. A catalog stays only if its cleaned name contains every word. A null search, or one
     * with no words, keeps all catalogs.
     */
    public void fill(ArrayList<OneCatalog> vS, String strSearch) {
        if (m_model == null)
            return;

        // Split the search string into words (quoted parts kept together)
        List<String> list = new ArrayList<String>();
        if (strSearch != null) {
            String tmp=  JSuggestField.removeDiacritic(strSearch.toUpperCase());
            Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(tmp); 
            while (m.find())
                list.add(m.group(1).replace("\"", ""));
        }

        // Mise à jour des infos
        if (m_model.vItems != null)
            m_model.vItems.clear();
        else
            m_model.vItems = new ArrayList<OneItem>();
        
        // Store the News set of objects
        m_model.vObjects = vS;
        int iNbIndex = 0;
        
        for (int i = 0; vS != null && i < vS.size(); i++) {
            boolean bShowItem = true;
            if (list.size() > 0) {
                OneCatalog pl = vS.get(i);
                String sName = JSuggestField.removeDiacritic(pl.m_strName.toUpperCase());
               
                boolean bAllWordFound = true;
                for (int j = 0; bAllWordFound && j < list.size(); j++) {
                    String sL = list.get(j);
                    if (!sName.contains(sL))
                        bAllWordFound = false;
                }
                
                if (!bAllWordFound)
                    bShowItem = false;
            }
            if (bShowItem) {
                OneItem o = new OneItem(i);
                m_model.vItems.add(o);
                // If only catalogs 0 and 2 pass the filter, their rows get iIndex 0 and 2 and
                // iLastIndex 0 and 1.
                o.iLastIndex = iNbIndex++;
            }
        }
        
        m_model.fireTableDataChanged();

        // Runs after the data change so the header counts the new vObjects.
        refreshHeader();
        enableUndo(m_undoable);
        if (m_undoable)
            m_model.addUndoableEditListener(m_manager);
        Runtime.getRuntime().gc();
    }

    @Override
    protected void setColumnVisible(int col, boolean bVisible) {
        // Show or hide all the columns at once
        if (col == -1) {
            // With col -1, every column flag is set at once; only the show case resets the header
            // names to the full list.
            m_bAllVisible = bVisible;
            if (bVisible)
                m_strCols = m_model.allColsNames;
            for (int i = 0; i < m_model.allColsVisible.length; i++)
                m_model.allColsVisible[i] = bVisible;
            m_model.names = m_strCols;
            m_model.fireTableStructureChanged();
            return;
        }
        
        // Model index of this column
        int realCol = getIndexFromColVisible(convertColumnIndexToModel(col));
        m_model.allColsVisible[realCol] = bVisible ? Boolean.TRUE : Boolean.FALSE;

        // Compute the number of columns that are visibles
        int nb = 0;
        // For example, with two columns and the name column hidden, nb is 1 and m_strCols holds
        // only the first header.
        for (int i = 0; i < m_model.allColsVisible.length; i++)
            if (m_model.allColsVisible[i] == Boolean.TRUE)
                ++nb;
        
        // Compute the new list of visible cols names
        m_strCols = new String[nb];
        int j = 0;
        for (int i = 0; i < m_model.allColsVisible.length; i++)
            if (m_model.allColsVisible[i] != Boolean.FALSE)
                m_strCols[j++] = m_model.allColsNames[i];
        
        if (m_model.allColsNames.length == m_strCols.length)
            m_bAllVisible = true;
        else
            m_bAllVisible = false;
        m_model.names = m_strCols;
        m_model.fireTableStructureChanged();
        
        // fireTableStructureChanged can rebuild the column objects, so MyTableCellEditor is
        // installed again on visible columns that have an entry in m_colsCombos; ic counts visible
        // columns only.
        int ic = -1;
        for (int i = 0; i<getAllColumnCount(); i++) {
            if (isColumnVisible(i)) {
                ++ic;
                if (m_colsCombos == null || m_colsCombos[ic] == null)
                    continue;

                TableColumnModel cm = getColumnModel();
                cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
            }
        }
    }

    private boolean isColumnVisible(int col) {
        return m_model.allColsVisible[col];
    }

    @Override
    protected int getVisibleCol(int col) {
        // When all columns are visible, positions already match.
        if (m_bAllVisible)
            return col;
        // Maps a visible position to its index in allColsVisible; with flags {false, true}, col 0
        // returns 1. A position with no match falls back to 0.
        int vcol = -1;
        for (int i = 0; i < m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i] == Boolean.TRUE)
                vcol++;
            if (col == vcol)
                return i;
        }
        return 0;
     }

    public void setColumnWidth(int col, Integer min, Integer max, Integer pref) {
        // With a fixed-column table, col counts the fixed columns first; with 1 fixed column, col
        // 2 is column 1 of this table.
        if (m_fixedColsTable == null) {
            if (min != null)
                getColumnModel().getColumn(col).setMinWidth(min);
            if (max != null)
                getColumnModel().getColumn(col).setMaxWidth(max);
            if (pref != null)
                getColumnModel().getColumn(col).setPreferredWidth(pref);
        } else {
            int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
            if (col >= iNbFix) {
                if (min != null)
                    getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
                if (max != null)
                    getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
                if (pref != null)
                    getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref);
            } else {
                if (min != null)
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
                if (max != null)
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
                if (pref != null)
                    m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
            }
        }
    }

    public void setColumnsInfos() {
        // The checkbox column is held at exactly 30 pixels.
        setColumnWidth(0, 30, 30, 30);
        setColumnObject(0, JTableTpl.types.COL_EDIT, true, true);
        setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }
    
    @SuppressWarnings("serial")
    private class ModelCatalog extends AbstractTableModel {

        String[] names;
        String[] allColsNames;
        Boolean[] allColsVisible;
        ArrayList<OneCatalog> vObjects;
        ArrayList<OneItem> vItems;

        public ModelCatalog(String[] cols) {
            if (cols != null) {
                names = cols;
                allColsNames = cols;
                allColsVisible = new Boolean[allColsNames.length];
                for (int i = 0; i < allColsVisible.length; i++)
                    allColsVisible[i] = Boolean.TRUE;
            }
            
            vItems = new ArrayList<OneItem>();
            vObjects = new ArrayList<OneCatalog>();
        }
        
       /**
        * With a null obj, the catalog is found through the row; when a catalog is passed in, row
        * is ignored. Column 0 returns the raw Boolean so it draws as a checkbox, and other columns
        * return a String, with null shown as "".
        */
       private Object getMyValueAt(Object obj, int row, int col) {
            if (obj == null) {
                OneItem oi = vItems.get(row);
                obj = vObjects.get(oi.iIndex);
            }
            OneCatalog cat = (OneCatalog)obj;
            Object objRes = null;
            int iVisibleCol = getVisibleCol(col);
            switch(iVisibleCol) {
                case 0: objRes = cat.m_bSel; break;
                case 1: objRes = cat.m_strName; break;
            }
            return (iVisibleCol == 0) ? objRes : (objRes == null) ? "" : objRes.toString();
        }

        /**
         * Only the checkbox column is written; an edit of the name column changes nothing, but the
         * header is still refreshed. Each tick change asks the parent to search again.
         */
        private void setMyValueAt(Object aValue, int row, int col) {
            OneCatalog cat = vObjects.get((vItems.get(row)).iIndex);
            int iVisibleCol = getVisibleCol(col);
            switch(iVisibleCol) {
                case 0: cat.m_bSel = (Boolean)aValue;
                        if (m_parent != null)
                            m_parent.searchNew(1,null,null,null);
                        break;
            }
            refreshHeader();
        }

        @Override
        public Object getValueAt(int row, int col) {
            return getMyValueAt(null, row,col);
        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            setValueAt(aValue, row, column, m_undoable);
        }

        private void addUndoableEditListener(UndoableEditListener listener) {
            setUndoListener(listenerList, listener);
        }
        
        /**
         * On the undoable path, the old value is read before the write so both old and new values
         * reach saveUndoAction with their row and column.
         */
        private void setValueAt(Object aValue, int row, int column, boolean undoable) {
            if (!undoable) {
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
             } else {
                Object [] objOld = new Object[] { getValueAt(row,column) };
                setMyValueAt(aValue, row, column);
                fireTableCellUpdated(row, column);
                UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
                saveUndoAction(listeners, objOld, new Object [] { aValue } , new int [] { row }, new int [] { column } );
            }
        }

        /**
         * Each column is turned from a view to a model index inside the caller's array c, so the
         * saved undo action holds model indices. Cells are written with undoable false, so the
         * batch is saved as one action rather than one per cell.
         */
        private void changeValues(Object [] objOld, Object [] objNew, int [] r, int [] c) {
            UndoableEditListener[] listeners = null;
            if (m_undoable)
                listeners = getListeners(UndoableEditListener.class);
            // Apply the new values
            for (int i=0; i<objNew.length; i++) {
                c[i] = convertColumnIndexToModel(c[i]);
                setValueAt(objNew[i], r[i], c[i], false);
            }
            if (m_undoable)
                saveUndoAction(listeners, objOld, objNew, r, c);
        }
        
        @Override
        public int getColumnCount() {
            if (names == null) {
                return 0;
            }
            return names.length;
        }

        @Override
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

        @Override
        public Class getColumnClass(int col) {
            // The class comes from row 0: Boolean for the checkbox column, which selects checkbox
            // rendering, and String elsewhere.
            return getValueAt(0, col).getClass();
        }
    }    
    
    @Override
    protected String getObjectValueFromItem(Object oi, int col) {
        // Passes the catalog directly, so the -1 row is never read.
        return m_model.getMyValueAt(m_model.vObjects.get(((OneItem)oi).iIndex),-1, col).toString();
    }
    
    public OneCatalog getItemAt(int row) {
        return m_model.vObjects.get(m_model.vItems.get(row).iIndex);
    }
    
    /**
     * Counts visible flags until the count reaches colVis; the loop steps i once past the match,
     * hence i-1. For flags {true, true} and colVis 1, i ends at 2 and 1 is returned.
     */
    public int getIndexFromColVisible(int colVis) {
        int col = -1;
        int i = 0;
        for (i=0; col!=colVis && i<m_model.allColsVisible.length; i++) {
            if (m_model.allColsVisible[i])
                ++col;
        }
        return i-1;
    }

    public void deleteAt(int row) {

    }    
    
    /**
     * Adds a row for the new catalog whatever the current search filter, and leaves its iLastIndex
     * at -1.
     */
    public void insertItem(OneCatalog catalog) {
        m_model.vObjects.add(catalog);
        m_model.vItems.add(new OneItem(m_model.vObjects.size()-1));
        m_model.fireTableDataChanged();
   }
    
    /**
     * Unticks every catalog, filtered-out ones included, then ticks those on the selected rows;
     * with no row selected nothing changes. Unlike a checkbox edit, this does not ask the parent
     * to search again.
     */
    public void checkOnlySelCatalogs() {    
        int [] items = getSelectedRows();
        
        if (items.length == 0)
            return;
        
        for (OneCatalog cc : m_model.vObjects)
            cc.m_bSel = false;
        
        for (int i=0; i<items.length; i++) {
            OneCatalog c = getItemAt(items[i]);
            c.m_bSel = true;
        }
        refresh();
    }
    
    /**
     * Acts only for the checkbox column. The new state is the opposite of the first shown row: if
     * that row is ticked, every catalog in vObjects, hidden ones included, is unticked; otherwise
     * all are ticked.
     */
    private void selectAllNone(int colIndex) {
        if (colIndex != 0)
            return;
        // Nothing to toggle in an empty table
        if (m_model == null || m_model.vItems == null || m_model.vItems.isEmpty())
            return;
        
        OneCatalog c = getItemAt(0);
        Boolean bSelUnsel = !c.m_bSel;
        
        for (OneCatalog cc : m_model.vObjects)
            cc.m_bSel = bSelUnsel;
        refreshHeader();
        refresh();

        if (m_parent != null)
            m_parent.searchNew(1,null,null,null);
    }
    
    public void gotoLastLine() {
        // The rectangle of the last row's first cell is scrolled into view.
        scrollRectToVisible(new Rectangle(getCellRect(getRowCount()-1, 0, true)));
    }

    public void removeItem(int row, boolean bRefresh) {

    }

    /**
     * Row j in the new array takes the color from the row it was at before (iLastIndex). Positions
     * are then reset to j, so the next reorder starts from the current order. The array is indexed
     * [i][row] and sized from m_cellsColors[0].
     */
    protected void reorderCellColors() {
        if (m_cellsColors == null)
            return;
        Color [][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length];
        for (int i=0; i<m_cellsColors.length; i++) {
            for (int j=0; j<m_model.vItems.size(); j++)
                m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
        }
        m_cellsColors = m_new;
        for (int i=0; i<m_model.vItems.size(); i++)
            m_model.vItems.get(i).iLastIndex = i;
        setCellRenderer();
    }
}
