/*
 * Shows the songs of a list of albums in a Swing table with one row per song. The table is backed
 * by the inner ModelSong, whose vItems list maps each row to an album index and a song index
 * inside vObjects. init must run first to build the model and its localized columns; fill or
 * update then rebuild the row map from the album list, and every lookup, delete and sort goes
 * through that map. Column visibility is kept as flags in the model, and helper methods translate
 * between visible and full column indexes. It also copies selected rows as tab-separated text to
 * the clipboard, stores column widths in preferences and turns the current sort choice into an
 * ordering clause.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JTableSacemSongs extends JTableTpl
{
    /**
     * Created by init; until then it is null, and fill and update return without doing anything.
     */
    ModelSong m_model;
    /**
     * Names of the columns currently shown; null before the first init, which is how init detects
     * its first call.
     */
    String[] m_strCols;
    /**
     * True when every column is shown, which lets getVisibleColLocal return its argument
     * unchanged.
     */
    boolean m_bAllVisible;

    JScrollPane m_scrollPane;

    /**
     * Set to 1 while changeValues writes a batch, 2 during its last write and 0 otherwise.
     */
    protected int m_iProgressReplace;
    /**
     * Sort key read by getSortSwitchCol; setDefaultOrder sets it to 1 (title).
     */
    public int m_iActOrder;

    public JTableSacemSongs(JScrollPane _pane)
    {
        // Installs the table as the pane's view; filling the viewport height lets the background
        // colour cover the empty area below the last row.
        super(true);
        m_scrollPane = _pane;
        m_bAllVisible = true;
        m_model = null;
        m_strCols = null;
        m_scrollPane.setViewportView(this);
        m_iProgressReplace = 0;
        setFillsViewportHeight(true);
        setBackground(m_colLine2);
    }

    @Override
    protected JComponent interfaceSuggestGetComponent()
    {
        return null;
    }

    @Override
    protected boolean interfaceSetBold(int row, int col)
    {
        return false;
    }

    public void copySelectionInClipBoard()
    {
        // These are view row indexes, used directly as model rows because no row sorter is
        // installed (getRealRow returns its argument).
        int[] items = getSelectedRows();
        if ( items.length < 1 )
        {
            MyMsg.showMsg("Aucun \u00e9l\u00e9ment s\u00e9lectionn\u00e9");
            return;
        }

        StringBuilder sbClipBoard = new StringBuilder();
        // Get Excel tabbed lines
        for (int i = 0; i < items.length; i++)
        {
            OneSong s = getSongAt(items[i]);
            String sAutIswc = "";
            // Authors and ISWC share one cell: when both are present they are joined by a newline
            // and wrapped in double quotes so a spreadsheet keeps them in a single cell, e.g.
            // "A\nT-123" becomes one cell holding two lines.
            if(s.sTmp1 != null) sAutIswc = s.sTmp1;
            if(s.strIswc != null)
            {
                if(!sAutIswc.isEmpty())
                {
                    sAutIswc = String.format("\"%s\n%s\"", sAutIswc, s.strIswc).trim();
                }
                else
                {
                    sAutIswc = s.strIswc;
                }
            }

            // Each row becomes title, an empty column, composers, authors+ISWC, performers, album
            // reference and label, separated by tabs and ended by a tab and a carriage return;
            // null fields become empty strings.
            sbClipBoard.append(String.format("%s\t\t%s\t%s\t%s\t%s\t%s\t\r",
                    Globals_ims.toAnsiMode(s.strTitle),
                    (s.sTmp== null ? "" : Globals_ims.toAnsiMode(s.sTmp)),
                    Globals_ims.toAnsiMode(sAutIswc),
                    (s.sTmp2 == null ? "" :  Globals_ims.toAnsiMode(s.sTmp2)),
                    (s.strRefAlb == null ? "" :  Globals_ims.toAnsiMode(s.strRefAlb)),
                    (s.strLabel == null ? "" :  Globals_ims.toAnsiMode(s.strLabel))
                    ));
        }
        // Set to clipboard
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sbClipBoard.toString()), null);
    }

    /**
     *
     * @param row the row index in the model
     * @param bRefresh true to refresh the table afterwards
     */
    public void deleteAt(int row, boolean bRefresh)
    {

        // Get m_model indexes from cell clicked
        OneItem oi;
        // The row's item gives the album index and the song index inside that album.
        oi = m_model.vItems.get(row);
        int i;



        // The cast to int selects remove(int index) instead of remove(Object), which would look
        // for an Integer element and remove nothing.
        m_model.vObjects.get(oi.iIndexA).vectSongs.remove((int)oi.iIndexS); // remove from vObjects

        // Shift down the song index of the following songs of the same album
        for(i=0; i<m_model.vItems.size(); i++)
        {
            OneItem oitmp;
            oitmp = m_model.vItems.get(i);
            // Integer values are compared through intValue because == on two Integer objects
            // compares references, not numbers.
            if ( oitmp.iIndexA.intValue() == oi.iIndexA.intValue())
            {
                // Songs after the removed one moved up by one in the album list, so their items
                // must follow: with songs 0,1,2 in an album, deleting 1 turns the item for song 2
                // into song 1. The removed row's own item is not greater than itself and is left
                // unchanged.
                if ( oitmp.iIndexS > oi.iIndexS )
                {
                    oitmp.iIndexS--;
                }
            }
        }

        // The row entry is removed only after the shift; otherwise every later row would sit one
        // position earlier in the loop.
        m_model.vItems.remove(row);

        if ( bRefresh )
            m_model.fireTableDataChanged();
    }

    public void setFixedColsUntil(int iLastColFixed)
    {
        // The count passed is one more than the last fixed column index, so 0 fixes only the first
        // column.
        m_fixedColsTable = new FixedColumnTable(iLastColFixed+1, m_scrollPane, 300);
        if ( m_map != null) m_map.addListenerToFixedCol(m_fixedColsTable.getFixedTable());
    }

    public void setColorLines(Color l1, Color l2)
    {
        // Both colours are stored for the inherited alternating-line rendering, and the
        // fixed-column table, if any, receives the same pair.
        m_colLine1 = l1;
        m_colLine2 = l2;
        setBackground(l1);
        if ( m_fixedColsTable != null )
        {
            m_fixedColsTable.setColorLines(l1, l2);
        }
    }


    public void init(Boolean bUndoable, Boolean bAllEditable)
    {
        // Checked before m_strCols is replaced, so setColumnsInfos runs only on the first call.
        boolean bFirstInit = m_strCols == null;

        // Init columns
        m_strCols = new String[]
        {
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Title", null),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Iswc", null),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Composers", null),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Authors", null),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Publishers", null),
            Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Performers", null)
        };

        // Each call builds a new model with every column visible, dropping the previous rows and
        // visibility flags.
        m_model = new ModelSong(m_strCols);
        super.setModel(m_model);
        // A null bUndoable leaves the inherited undo state untouched.
        if ( bUndoable != null )
        {
            enableUndo(bUndoable);
            if ( bUndoable )
            {
                m_model.addUndoableEditListener(m_manager);
            }
        }

        setColumnObject(-1, types.COL_EDIT,bAllEditable, null);

        // This to permit cell edit to not be canceled if user switches window and switches back
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        if ( bFirstInit )
            setColumnsInfos();

        setDefaultOrder();

    }

    /**
     * Fill first time And clear before
     * @param vA the albums whose songs are listed
     */
    public void fill(ArrayList<OneAlbum> vA )
    {
        if( m_model == null ) return;

        // The same list is reused when it exists, so objects holding a reference to vItems see the
        // rebuilt rows.
        if ( m_model.vItems != null)
            m_model.vItems.clear();
        else
            m_model.vItems = new ArrayList<>();


        int i, j, iNbIndex;
        OneAlbum a;
        iNbIndex = 0;
        // Rows follow album order and then song order inside each album. For two albums with 2 and
        // 1 songs, the items are (0,0), (0,1), (1,0) with iLastIndex 0, 1, 2.
        for ( i=0; vA!= null && i<vA.size() ;i++)
        {
            a = vA.get(i);
            for( j=0;a.vectSongs != null && j<a.vectSongs.size(); j++)
            {
                {
                    OneItem o = new OneItem(i, j);
                    m_model.vItems.add(o);
                    // iLastIndex records the row's position at fill time; reorderCellColors uses
                    // it to move cell colours after the rows are reordered.
                    o.iLastIndex = iNbIndex++;
                }
            }

        }

        // The caller's list itself is stored, not a copy, so later changes made through this table
        // (deleteAt, removeItem, reset) change that list as well.
        m_model.vObjects = vA;
        m_model.fireTableDataChanged();

        // Undo is set up again from the inherited m_undoable flag, with the model's listener tied
        // to m_manager.
        enableUndo(m_undoable);
        if ( m_undoable )
        {
            m_model.addUndoableEditListener(m_manager);
        }
        Runtime.getRuntime().gc();

        setColumnNameSwitchOrder();

        // A zero-size rectangle at the origin scrolls the view back to the top-left corner.
        scrollRectToVisible(new Rectangle(0, 0, 0, 0)); // Scroll init


    }

    public void saveColsWidth()
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            TableColumnModel tc = getColumnModel();
            for (int i = 0; i < tc.getColumnCount(); i++)
            {
                // Widths are written as ",w1,w2,..." and substring(1) drops the leading comma;
                // with no columns substring throws, the exception is swallowed and nothing is
                // saved.
                sb.append(String.format(",%d", tc.getColumn(convertColumnIndexToModel(i)).getWidth()));
            }
            // The key is built from the class's toString, so every table of this class shares one
            // saved width list.
            Globals_ims.prefs.put(String.format("%s colsWidthNoFix", this.getClass()), sb.substring(1));
        }
        catch ( Exception e)
        {
        }
    }
    public void restoreColsWidth()
    {
        try
        {
            // A missing preference makes get return null, and the resulting exception is
            // swallowed, so the current widths stay.
            String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", this.getClass()), null).split(",");
            TableColumnModel tc = getColumnModel();
            for (int i = 0; i < sWidths.length; i++)
            {
                // Widths are applied in order, so a bad number or a saved list longer than the
                // column count stops partway, with earlier columns already resized.
                tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
                tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
            }
            // A saved list shorter than the column count is detected only after its widths are
            // applied; the exception is swallowed, so those widths stay in place.
            if ( sWidths.length != tc.getColumnCount() ) throw new Exception();
        }
        catch ( Exception e)
        {
        }
    }

    /**
     * Just update vItems vector
     */
    public void update()
    {
        if( m_model == null ) return;

        if ( m_model.vItems != null)
            m_model.vItems.clear();
        else
            m_model.vItems = new ArrayList<>();


        // vItems is already cleared at this point, so with no albums the table ends up empty; no
        // change event is fired on this path.
        if ( m_model.vObjects == null) return;

        int i, j;
        OneAlbum a;
        for ( i=0; m_model.vObjects!= null && i<m_model.vObjects.size();i++)
        {
            a = m_model.vObjects.get(i);
            for( j=0;a.vectSongs != null && j<a.vectSongs.size(); j++)
            {
                {
                    // Same row layout as fill, but the items keep iLastIndex at -1.
                    m_model.vItems.add(new OneItem(i, j));
                }
            }
        }

        m_model.fireTableDataChanged();

    }





    @Override
    protected void setColumnVisible(int col, boolean bVisible)
    {
        // col -1 switches all columns at once. When hiding, names keep the current m_strCols,
        // while every visibility flag becomes false.
        if ( col == -1 )
        {
            // All columns at once
            m_bAllVisible = bVisible;
            if ( bVisible )
                m_strCols = m_model.allColsNames;
            for (int i=0; i<m_model.allColsVisible.length;i++)
                m_model.allColsVisible[i] = bVisible;
            m_model.names = m_strCols;
            m_model.fireTableStructureChanged();
            return;
        }
        // col counts only visible columns; it is mapped to its index among all columns before the
        // flag is changed.
        int realCol = getIndexFromColVisible(col);
        m_model.allColsVisible[realCol] = bVisible ? true : false;

        // Now visible columns to show names
        int nb = 0;
        // Counts the shown columns to size the new array of names. The Boolean flags are compared
        // by reference, which works because autoboxed true and false are the shared Boolean.TRUE
        // and Boolean.FALSE.
        for (int i=0; i<m_model.allColsVisible.length;i++)
        {
            if ( m_model.allColsVisible[i] == Boolean.TRUE )
                nb++;
        }
        m_strCols = new String[nb];
        // Copies the names of the shown columns in their full order. For example, with columns
        // 0..5 and column 1 hidden, the names become those of 0, 2, 3, 4 and 5.
        for (int i=0, j=0; i<m_model.allColsVisible.length;i++)
        {
            if ( m_model.allColsVisible[i] != Boolean.FALSE )
                m_strCols[j++] = m_model.allColsNames[i];
        }

        if ( m_model.allColsNames.length == m_strCols.length)
            m_bAllVisible = true;
        else
            m_bAllVisible = false;

        m_model.names = m_strCols;
        // A structure change can rebuild the table's column objects, so the combo editors below
        // are installed again afterwards.
        m_model.fireTableStructureChanged();

        // Set editors for comboboxes fields
        {
            // ic counts the visible columns as i walks the flags, so m_colsCombos is indexed by
            // visible position.
            int ic = -1;
            for (int i = 0; i<getAllColumnCount(); i++)
            {
                if ( isColumnVisible(i) == true )
                {
                    ic++;
                    if (m_colsCombos != null && m_colsCombos[ic] != null)
                    {
                        TableColumnModel cm =  getColumnModel();
                        cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor( new MyTableCellEditor());
                    }

                }
            }
        }
    }

    
    /**
     * In the tableModel
     * @param col the column index among all columns
     */
    private boolean isColumnVisible(int col)
    {
        return m_model.allColsVisible[col];
    }

    /**
     * Maps a visible column index to its index among all columns
     */
    protected int getVisibleColLocal(int col)
    {
        // Walks the flags and returns the full index of the col-th shown column. With flags
        // [T,F,T], col 1 is matched at i = 2. If no match is found, it returns 0.
        if ( m_bAllVisible ) return col;
        int vcol=-1;
        for (int i=0; i<m_model.allColsVisible.length;i++)
        {
            if ( m_model.allColsVisible[i] == Boolean.TRUE)
                vcol++;
            if ( col == vcol) return i;
        }

        return 0;
    }
    @Override
    protected  int getVisibleCol(int col)
    {
        return col;
    }

    public void setColumnWidth(int col, Integer min, Integer max, Integer pref)
    {
        // col counts across both tables. With a fixed-column table holding two columns, col 3
        // resizes column 1 of this table and col 0 resizes the fixed table's first column.
        if ( m_fixedColsTable == null )
        {
            if(min != null) getColumnModel().getColumn(col).setMinWidth(min);
            if(max != null) getColumnModel().getColumn(col).setMaxWidth(max);
            if(pref != null) getColumnModel().getColumn(col).setPreferredWidth(pref);
        }
        else
        {
            int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
            if ( col >= iNbFix )
            {
                if(min != null) getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
                if(max != null) getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
                if(pref != null) getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref);
            }
            else
            {
                if(min != null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
                if(max != null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
                if(pref != null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
            }
        }
    }
    public void setColumnsInfos()
    {
    }


    public OneSong getSongAt(int row)
    {
        // row is a model row; the song is reached through the album index and the song index of
        // its item.
        OneItem oi = m_model.vItems.get(row);


        return  m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
    }

    public OneAlbum getAlbumAt(int row)
    {
        OneItem oi = m_model.vItems.get(row);
        return m_model.vObjects.get(oi.iIndexA);
    }



    /**
     * @return the first selected song
     * null if none
     */
    public OneSong getFirstSelectedSong()
    {
        OneSong s = null;
        // -1 when nothing is selected; otherwise the view row is used as a model row, since no
        // sorter is installed.
        int row = getSelectedRow();
        if ( row >= 0 )
        {
            OneItem oi = m_model.vItems.get(row);
            s = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
        }
        return s;
    }
   
     /**
      * Subtracts the number of hidden columns at or before col. With column 1 hidden, full index 3
      * gives visible index 2.
      */
     public int  getColIndexVisible(int col)
    {
        int max = col;
        for(int i=0; i<=max ;i++)
        {
            if ( !m_model.allColsVisible[i] )
                col--;
        }
        return col;
    }
    /**
     * Stops once colVis shown columns have been counted; the loop has already advanced i, hence
     * i-1. With flags [T,F,T], colVis 1 gives 2. A colVis beyond the shown count yields the last
     * index.
     */
    public int  getIndexFromColVisible(int colVis)
    {
        int col=-1;
        int i=0;
        for(i=0; col != colVis && i<m_model.allColsVisible.length; i++)
        {
            if ( m_model.allColsVisible[i] ) col++;
        }
        return i-1;
    }
   
     
    public void showSelItem(OneSong song)
    {
        OneSong sel;
        // A null song clears the selection and repaints the rows.
        if ( song == null )
        {
            clearSelection();
            m_model.fireTableDataChanged();
            return;
        }
        sel = getFirstSelectedSong();
        if (sel != null )
        {
            // Songs are matched by lCodePg; if the first selected song already matches, the
            // selection and scroll position are left as they are.
            if ( song.lCodePg == sel.lCodePg ) // Is already selected
                return;
        }

        clearSelection();
        
        OneSong tmp;
        // Only the first row whose song has the same lCodePg is selected, and the view scrolls to
        // it.
        for(int i=0; i<m_model.vItems.size();i++)
        {
            OneItem oi = m_model.vItems.get(i);
            tmp = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
            if ( tmp.lCodePg == song.lCodePg)
            {
                this.addRowSelectionInterval(i, i);
                this.scrollRectToVisible(new Rectangle(this.getCellRect(i, 0 , true)));
                
                break;
            }  
        }
        
    }
    /**
     * Clear values
     */
    public void reset()
    {
        m_model.vItems.clear();
        // vObjects is the list given to fill, so the caller's album list is emptied as well.
        m_model.vObjects.clear();
        m_model.fireTableDataChanged();
    }
    public void removeItem(int row, boolean bRefresh)
    {

        // get m_model indexes from cell clicked
        OneItem oi;
        // Same steps as deleteAt: remove the song from its album, shift the song indexes of later
        // items of that album down by one, then drop the row.
        oi = m_model.vItems.get(row);
        int i;



        m_model.vObjects.get(oi.iIndexA).vectSongs.remove((int)oi.iIndexS); // remove from vObjects

        // shift down the song index of the following songs of the same album
        for(i=0; i<m_model.vItems.size(); i++)
        {
            OneItem oitmp;
            oitmp = m_model.vItems.get(i);
            if ( oitmp.iIndexA.intValue() == oi.iIndexA.intValue())
            {
                if ( oitmp.iIndexS > oi.iIndexS )
                {
                    oitmp.iIndexS--;
                }
            }
        }

        m_model.vItems.remove(row);

        if ( bRefresh )
            m_model.fireTableDataChanged();
    }

    // Internal private classes
    private class ModelSong extends AbstractTableModel
    {
        /**
         * names holds the shown column names and allColsNames all of them; allColsVisible has one
         * flag per entry of allColsNames.
         */
        String[] names;
        String[] allColsNames;
        Boolean[] allColsVisible;
        ArrayList<OneAlbum> vObjects;
        /**
         * One OneItem per row, pointing into vObjects by album index and song index.
         */
        ArrayList<OneItem> vItems; // concat of each child in an array

        public ModelSong(String[] cols)
        {
            if (cols != null)
            {
                names = cols;
                allColsNames = cols;

                allColsVisible = new Boolean[allColsNames.length];
                for (int i = 0; i < allColsVisible.length; i++)
                    allColsVisible[i] = true;
            }
            vItems = new ArrayList<>();
            vObjects = new ArrayList<>();
        }

        private String getMyValueAt(Object obj, int row, int col)
        {
            // With a null obj the song is looked up from row; when a song is passed in, row is
            // ignored (getObjectValueFromItem passes -1).
            if( obj == null )
            {
                OneItem oi = vItems.get(row);
                obj = vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
            }
            OneSong s = (OneSong)obj;
            Object strRes = null;

            {
                // col is a visible index and is mapped to the full column order set in init, so
                // the case numbers match that order even when columns are hidden.
                int iVisibleCol = getVisibleColLocal(col);

                switch(iVisibleCol)
                {
                case 0: //Titles
                    strRes = s.strTitle;
                    break;
                case 1: //Iswc
                    strRes = s.strIswc;
                    break;
                case 2: //Composers
                    strRes = s.sTmp;
                    break;
                case 3: // Authors
                    strRes = s.sTmp1;
                    break;
                case 4: // Publishers
                    strRes = s.strInfoPublishers;
                    break;
                case 5: // Performers
                    strRes = s.sTmp2;
                    break;
                }
            }
            // Every column is returned as a String, and a null field or an unmatched column gives
            // "".
            return strRes == null ? "" : strRes.toString() ;
        }


        private void setMyValueAt(Object aValue,int row, int col)
        {


            refresh(); // we must update all lines
        }

        // Disps values
        public Object getValueAt(int row, int col)
        {
            return getMyValueAt(null,row,col);
        }
        public void setValueAt(Object aValue, int row, int column)
        {
            setValueAt(aValue, row, column, m_undoable);
        }
        private void addUndoableEditListener(UndoableEditListener listener)
        {
            setUndoListener(listenerList, listener);
        }


        private void setValueAt(Object aValue, int row, int column,boolean undoable)
        {


            if ( ! undoable )
            {
                setMyValueAt(aValue,row,column);
                fireTableCellUpdated(row, column);
            }
            else
            {
                // objOld keeps the old value available to undo
                // aValue is the new that may allow later to redo
                Object[] objOld = {getValueAt(row, column)};
                setMyValueAt(aValue,row,column);
                fireTableCellUpdated(row, column);

                UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);

                // One undo entry records the old and new value with their row and column.
                saveUndoAction(listeners, objOld, new Object[]{aValue}, new int[]{row}, new int[]{column});

            }
        }

        private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
        {

            UndoableEditListener[] listeners = null;
            if ( m_undoable )
            {
                listeners = getListeners(UndoableEditListener.class);
            }

            // Writes go through the non-undoable path so they add no undo entries of their own;
            // the whole batch is saved as a single entry afterwards.
            m_iProgressReplace = 1;
            for (int i = 0; i < objNew.length; i++)
            {
                // Column indexes are converted to model indexes in place, so the caller's array
                // and the saved undo entry both hold model columns.
                c[i] = convertColumnIndexToModel(c[i]);
                if ( i == objNew.length -1 ) m_iProgressReplace = 2;
                setValueAt(objNew[i],r[i], c[i],false);
            }
            m_iProgressReplace = 0;

            if ( m_undoable )
            {
                saveUndoAction(listeners, objOld, objNew, r, c);
            }

        }


        public int getColumnCount()
        {
            if (names == null) return 0;

            return names.length;
        }

        public int getRowCount()
        {
            if (vItems == null) return 0;
            return vItems.size();
        }

        public String getColumnName(int column)
        {
            if (names == null) return null;

            return names[column];
        }

        public Class getColumnClass(int col)
        {
            // Since getMyValueAt always returns a String, this yields String.class when row 0
            // exists.
            return getValueAt(0,col).getClass();
        }

    }


    protected class  OneItem // used to take item in lines (1 line = 1 song)
    {
        Integer iIndexA;  // index of the album
        Integer iIndexS;  // index of the song in the album
        ImageIcon icon;
        /**
         * Row position at the last colour ordering: set by fill and reorderCellColors, and -1 for
         * items built by update.
         */
        int iLastIndex; // used to sort cellcolors

        public OneItem(int iA, int iS)
        {
            iIndexA = iA;
            iIndexS = iS;
            icon = null;
            iLastIndex = -1;
        }
    }

    // These methods now use vItems
    @Override
    protected String getObjectValueFromItem(Object oi, int col)
    {
        // The song is resolved from the item directly, so this works for items that are not in
        // their table row order.
        OneItem i = (OneItem)oi;
        return m_model.getMyValueAt(
                m_model.vObjects.get(i.iIndexA).vectSongs.get(i.iIndexS),
                -1,
                col);
    }

    @Override
    protected void setUndoRedoValue(Object[] o, int[] r, int[] c, boolean bUndo)
    {
        for(int i=0; i<o.length;i++)
        {
            // Replayed values are written without undo recording, so an undo or redo does not push
            // a new undo entry.
            m_model.setValueAt(o[i], r[i], c[i], false);
        }
    }

    @Override
    protected int getRealRow(int row)
    {
        return row;
    }

    @Override
    protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible)
    {
        return false;
    }

    @Override
    protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
    {
       m_model.changeValues(objOld, objNew, r, c);
    }


    public void setDefaultOrder()
    {
        // Column 1, ascending, makes getSortSwitchCol return "s.title ASC".
        resetOrder(1,true);
    }
    public void resetOrder(int iColOrder, boolean bAscend)
    {
        m_iActOrder = iColOrder;
        m_bAscending = bAscend;
        setColumnNameSwitchOrder();
    }
    
    private void setColumnNameSwitchOrder()
    {
       
    }
    public String getSortSwitchCol()
    {
        String sOrder = null;
        String  sWay = m_bAscending ? "ASC" : "DESC";

        // Maps the sort key to an ordering clause; for example, key 3 descending gives
        // "ro.autcomps DESC". Any key other than 0 to 4 returns null.
        switch(m_iActOrder)
        {
            case 0:
                sOrder = String.format("a.refs %s",sWay);
                break;
            case 1: // Title
                sOrder = String.format("s.title %s",sWay);
                break;
            case 2: // Duration
                sOrder = String.format("s.duree %s",sWay);
                break;
            case 3:
                sOrder = String.format("ro.autcomps %s",sWay);
                break;
            case 4:
                sOrder = String.format("c.all_index %s",sWay);
                break;
            default:
                break;
        }
        
        return sOrder;
    }

    @Override
    protected void sortColumn(int colIndex, boolean ascending)
    {
        // getVisibleCol returns its argument, so the clicked column index becomes the sort key
        // directly; the rows are not re-sorted here.
        m_iActOrder = getVisibleCol(colIndex);
    }

    /**
     * Reorder cell colors after a change in the items order
     */
    protected void reorderCellColors()
    {
        if ( m_cellsColors != null)
        {
            // The first dimension is kept; the second is indexed by row. It must be at least as
            // long as vItems.
            Color [][] m_new  = new Color[m_cellsColors.length][m_cellsColors[0].length];

            // Reorder needed new values
            for (int i = 0; i < m_cellsColors.length; i++)
            {
                for ( int j = 0; j < m_model.vItems.size(); j++)
                {
                    // Each row takes the colours from its previous position. If a sort leaves the
                    // rows in old order 2, 0, 1, the new row 0 receives the colours of old row 2.
                    m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
                }
            }
            m_cellsColors = m_new;

            for (int i = 0; i < m_model.vItems.size(); i++)
            {
                // Positions are renumbered so the next reorder starts from the current row order.
                m_model.vItems.get(i).iLastIndex = i;
            }

            setCellRenderer();

        }

    }

    @Override
    protected void addNbColumns(int nb)
    {
    }

    public int getIndexAlbAt(int row)
    {
        // The Integer index is unboxed to int on return.
        return m_model.vItems.get(row).iIndexA;
    }
    public int getIndexSongAt(int row)
    {
        return m_model.vItems.get(row).iIndexS;
    }

    public void sortByIsrc()
    {

        // Only the row map is reordered; albums and songs stay where they are, so every item's
        // indexes remain valid.
        Collections.sort(m_model.vItems, new SorterIsrc());
        m_model.fireTableDataChanged();
    }
    class SorterIsrc implements Comparator
    {
        @Override
        public int compare(Object a, Object b)
        {
            OneAlbum a1,a2;

            OneItem oi1 = (OneItem)a;
            OneItem oi2 = (OneItem)b;
            a1 = m_model.vObjects.get(oi1.iIndexA);
            a2 = m_model.vObjects.get(oi2.iIndexA);

            // A song index past the end of its album counts as a song without an ISRC.
            OneSong s1 =  oi1.iIndexS >= a1.vectSongs.size() ? null : a1.vectSongs.get(oi1.iIndexS);
            OneSong s2 =  oi2.iIndexS >= a2.vectSongs.size() ? null : a2.vectSongs.get(oi2.iIndexS);

            Object t1 = s1 == null ? null : s1.strIsrc;
            Object t2 = s2 == null ? null : s2.strIsrc;

            // Negating compStr's reversed comparison gives ascending case-insensitive ISRC order
            // with null ISRCs first. For example, "A" against "B" gives
            // "B".compareToIgnoreCase("A") > 0, negated to < 0, so "A" comes first.
            return - compStr(t1, t2);
        }
        public int compStr(Object o1, Object o2)
        {
            if ( o1 instanceof String && o1 == null) o1="";
            if ( o2 instanceof String && o2 == null) o2="";

            // A null o1 returns 1, which compare negates, so a song without an ISRC sorts before
            // one that has it.
            if ( o1 == null && o2 == null )return 0;

            if ( o1== null ) return 1;
            if ( o2 == null) return -1;

            if ( o1 instanceof String)
                return 		o2.toString().compareToIgnoreCase(o1.toString());

            if (o1 instanceof Comparable)
                return 		((Comparable)o2).compareTo(o1);
            return 0;
        }

	}




    @Override
    public void addNbLines(int inb)
    {
    }
    public void gotoLastLine()
    {
        // Scrolls to the last row's first cell.
        scrollRectToVisible(new Rectangle(this.getCellRect(this.getRowCount()-1, 0 , true)));
    }

    @Override
    protected int getAllColumnCount()
    {
        // Counts only the columns whose visibility flag is set.
        int iRes = 0;
        for(int i=0; i<m_model.allColsVisible.length;i++)
        {
	    if ( m_model.allColsVisible[i] ) iRes++;
        }
        return iRes;
    }



}
