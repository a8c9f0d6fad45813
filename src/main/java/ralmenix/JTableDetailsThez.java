/*
 * Shows the thesaurus matches of a list of word searches as a Swing table with one row per match:
 * a selection checkbox column and a details text column. init builds the model and must run before
 * fill, which flattens each search's matches into OneItem rows that point back into the search
 * list. Ticking a row's checkbox, or the header checkbox for every match, writes the match's
 * m_bSel, updates the owning search and calls the parent view's searchNew(1, ...). After a single
 * row edit, the header checkbox is set to none, some or all selected. Cell edits can be recorded
 * through the inherited undo manager.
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

/**
 * List of thesaurus details of selected wordsSearch
 */
public class JTableDetailsThez extends JTableTpl {
    /**
     * Model created by init; null until then, so fill does nothing before init.
     */
    ModelDetailsThez m_model;
	/**
	 * Names of the currently visible columns, shared with the model's names array.
	 */
	String           m_strCols[];
	boolean          m_bAllVisible; 
	JScrollPane      m_scrollPane;
	RalmeNixView m_parent=null;
	
	/**
	 * Header checkbox for selecting all or none; it is static, so each new table replaces the
	 * instance that all tables render.
	 */
	static TCheckBox m_chkGen;
	
	
	public JTableDetailsThez (RalmeNixView parent, JScrollPane pane) {
		super(true);
		m_parent=parent;
		m_scrollPane = pane;
		m_bAllVisible= true;
		m_model = null;
		m_strCols = null;

        m_chkGen = new TCheckBox("", 2);
		pane.setViewportView(this);
		setFillsViewportHeight(true);
		setBackground(m_colLine2);
		
    	//Listener for column header (mouse clicked)
		  this.getTableHeader().addMouseListener(new JTableTpl.ColumnHeaderListener() {
			   public void mouseClicked(MouseEvent evt) {
			    JTable table = ((JTableHeader)evt.getSource()).getTable();
			    TableColumnModel colModel = table.getColumnModel();
			    int vColIndex = colModel.getColumnIndexAtX(evt.getX());
			    int mColIndex = table.convertColumnIndexToModel(vColIndex);
			    	  selectAllNone(mColIndex);
			   }
			  });		
		  //add a renderer for column header (checkbox on first column)
	      getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {

			/**
			 * Header columns, the first one is the select all/none checkbox
			 */
			public Component getTableCellRendererComponent(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
    			// Column 0's header cell renders the shared checkbox instead of text, so its state
    			// shows the selection state set elsewhere.
    			if (column==0) return m_chkGen;
    			setText((String) value);
     		    return this;
            }
	      }); 
	}
	
	protected JComponent interfaceSuggestGetComponent() {
		return null;
	}
	
	protected boolean interfaceSetBold(int row, int col) {
		return false;
	}

	public void setColorLines (Color l1, Color l2)
	{
		m_colLine1= l1;
		m_colLine2 = l2;
		setBackground(l1);
	}

	/**
	 * A null bUndoable leaves the undo setting untouched; otherwise undo is enabled or disabled,
	 * and when enabled the model's edits reach m_manager.
	 */
	public void init (Boolean bUndoable, Boolean bAllEditable) {
		m_strCols = new String[] {MyMsg.translate(""), Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Details",null)};
		m_model = new ModelDetailsThez(m_strCols);
		super.setModel(m_model);

		if (bUndoable != null) {
    		enableUndo(bUndoable);
    		if (bUndoable)
    			m_model.addUndoableEditListener(m_manager);
		}
		
        //editing for all columns
       	setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable, null);
       	
  		// Runs after setModel because it sizes and configures column 0 of the new column model.
  		setColumnsInfos();
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	
	//when just search items are changing
	public void fill (ArrayList<OneWordSearch> vSObj, String strSearch) {
		if (m_model == null)
			return;
		
	    List<String> list = new ArrayList<String>();
	    //fill "list" with search values, for marks
	    if (strSearch!=null) {
	    	String tmp = JSuggestField.removeDiacritic(strSearch.toUpperCase());
	    	// Splits the uppercased, diacritic-free search into tokens that are either a bare word
	    	// or a quoted phrase, with quotes removed; e.g. foo "bar baz" gives FOO and BAR BAZ.
	    	Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(tmp);
	    	while (m.find())
	    		list.add(m.group(1).replace("\"", ""));
	    }
		if (m_model.vItems!=null)
			m_model.vItems.clear();
		else 
			m_model.vItems = new ArrayList<OneItem>();
		m_model.vObjects=vSObj;
		
		int i,j ,iNbIndex = 0;
        for (i=0; vSObj!=null && i<vSObj.size(); i++) {
			OneWordSearch ws = vSObj.get(i);
			boolean bShowItem = true;
			
			if (bShowItem) {
				for (j=0; j<ws.m_lstThezMatches.size(); j++) {
					// A match with a parent result becomes a row only when OneWordSearch.bShowSons
					// is set; all other matches are listed.
					if (OneWordSearch.bShowSons || !ws.m_lstThezMatches.get(j).haveParentResult() ) {
						OneItem o = new OneItem(i, j);
						m_model.vItems.add(o);
						// Records the row position at build time; reorderCellColors later uses it
						// to move cell colors with their rows.
						o.iLastIndex = iNbIndex++;
					}
				}
		  	}
		}
		m_model.fireTableDataChanged();
		// Re-applies the stored undo flag to the rebuilt model so that edits after a refill are
		// recorded again.
		enableUndo(m_undoable);
		if (m_undoable) {
            m_model.addUndoableEditListener(m_manager);
		}
		Runtime.getRuntime().gc();
	}


    /**
     * sets a column visible or not
     * @param col the column index
     * @param bVisible true if visible
     */
    protected void setColumnVisible (int col, boolean bVisible){
		int nb, i, realCol, j;
		
		// Index -1 sets every column's visibility at once; showing all restores the full name list
		// before the structure change.
		if (col==-1) {
			m_bAllVisible = bVisible;
			if (bVisible) {
				m_strCols = m_model.allColsNames; 
			}
			for (i=0; i<m_model.allColsVisible.length;i++) {
					m_model.allColsVisible[i] = bVisible;
			}

			m_model.names = m_strCols; 

    		m_model.fireTableStructureChanged();    		
    		return;
		}
    			
		// Converts the view index to a model index, then to the index in the full column list, so
		// hidden columns are skipped.
		realCol = getIndexFromColVisible(convertColumnIndexToModel(col));
		m_model.allColsVisible[realCol] = bVisible?true:false;
		for (i=0,nb=0; i<m_model.allColsVisible.length;i++) {
			if (m_model.allColsVisible[i]==true) 
				nb++;
		}  
		m_strCols = new String[nb]; 
		for (j=0,i=0; i<m_model.allColsVisible.length;i++) {
			if (m_model.allColsVisible[i]!=false) 
				m_strCols[j++] = m_model.allColsNames[i];
		}

    	// The all-visible flag lets getVisibleCol skip its scan when no column is hidden.
    	if (m_model.allColsNames.length==m_strCols.length)
    		m_bAllVisible = true;	
		else 	
			m_bAllVisible = false;

    	m_model.names = m_strCols;
    	
    	m_model.fireTableStructureChanged();
    	
		// The structure change drops custom editors, so each visible column flagged in
		// m_colsCombos gets a new editor, counted by its visible position ic.
		int ic = -1;
        //editor for combo columns
        for (i=0; i<getAllColumnCount(); i++) {
    		if (!isColumnVisible(i)) continue;
    		ic++;
    	    if (m_colsCombos!=null && m_colsCombos[ic]!=null) {
    	        TableColumnModel cm = getColumnModel();
    	        cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
    	    }    		
    	}
	}
	
	private boolean isColumnVisible (int col) {
		return m_model.allColsVisible[col];
	}

	//----------------------------------
	protected int getVisibleCol (int col)
	{
		int i; 
		if (m_bAllVisible) return (col);
		int vcol = -1;
		for (i=0; i<m_model.allColsVisible.length;i++){
			if (m_model.allColsVisible[i] == true)
				vcol++;
			if (col == vcol) return i;
		}
		return 0;
	}
	
    
    /**
     * Setup widths of one column when editing table preferences
     * @param col the column index
     * @param min the minimum width
     * @param max the maximum width
     * @param pref the preferred width
     */
    public void setColumnWidth(int col, Integer min, Integer max, Integer pref) {
       		// With a fixed-columns side table, indices below its column count address that table
       		// and the rest are shifted; e.g. 2 fixed columns and col 3 set column 1 of this table.
       		if (m_fixedColsTable==null) {
		    	if (min!=null) getColumnModel().getColumn(col).setMinWidth(min);
		    	if (max!=null) getColumnModel().getColumn(col).setMaxWidth(max);
		    	if (pref!=null) getColumnModel().getColumn(col).setPreferredWidth(pref);
		    }
		    else {
		    	int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
		    	if (col>=iNbFix) {
			    	if (min!=null) getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
			    	if (max!=null) getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
			    	if (pref!=null) getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref);
		    	}
		    	else {		    		
			    	if (min!=null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
			    	if (max!=null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
			    	if (pref!=null) m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);	    		
		    	}
		    } 
	}
    
     
    /**
     * Gives column 0, the checkbox column, a fixed width of 30 and makes it editable, while the
     * last column absorbs resizing.
     */
    public void setColumnsInfos() {
		//checkbox column
		setColumnWidth(0, 30, 30, 30);
		setColumnObject(0, JTableTpl.types.COL_EDIT, true,true);	
		setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
    }
    
   
	/**
	 * @param row the visible row index
	 * @return the good item
	 */
	public OneWordSearch getItemAt (int row) {
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndex);
	}
	
	/**
	 * Same mapping as getVisibleCol, but it works by counting: with [true,false,true] and colVis 1
	 * the loop stops with i at 3 and returns 2. A colVis past the visible count returns the last
	 * index.
	 */
	public int getIndexFromColVisible(int colVis){
		int col= -1;
		int i=0;		
		for (i=0; col!= colVis && i<m_model.allColsVisible.length;i++){
			if (m_model.allColsVisible[i]==true)
				col++;	
		}
		i--;
	
		return i;
	}
	
	public void deleteAt (int row)
	{
	}
	
    /**
     * One result row  
     */
    protected class OneItem 
    {
    	/**
    	 * iIndex selects the search in vObjects and iSubindex the match in that search's
    	 * m_lstThezMatches.
    	 */
    	Integer iIndex, iSubindex;
    	ImageIcon icon;
    	int iLastIndex; 	

    	public OneItem(int iS, int iSS) {
    		iIndex=iS;
    		iSubindex = iSS;
    		icon = null;
    		iLastIndex = -1;
    	}
    }
    
    //Model for the JTable 
    private class ModelDetailsThez extends AbstractTableModel 
    {       
        /**
         * Visible column names, used by getColumnCount and getColumnName; the full list is kept
         * apart so that hidden columns can come back.
         */
        String           names[];             //columns names for visible columns
    	
        String allColsNames[];  //all columns names
        Boolean allColsVisible[]; //all columns boolean (visible or not)

        ArrayList<OneWordSearch> vObjects; //each word search
        ArrayList<OneItem> vItems;  //each result row
        
        public ModelDetailsThez(String cols[]) {
           if (cols!=null) {
        	   names = cols;
        	   allColsNames = cols;
               allColsVisible = new Boolean[allColsNames.length];
               int i;
               for (i=0; i<allColsVisible.length;i++)
            	   allColsVisible[i]=true;
           }
           
           vItems = new ArrayList<OneItem>();
           vObjects = new ArrayList<OneWordSearch>();
        }

        
		/**
		 * A non-null obj is used as the row item and row is ignored, which lets
		 * getObjectValueFromItem pass -1. Column 0 returns the raw Boolean so a checkbox can
		 * render it; other columns return a string, with "" for null.
		 */
		private Object getMyValueAt(Object obj, int row, int col) {
		    int iVisibleCol;
		    OneItem oi= (obj==null) ? vItems.get(row) : (OneItem)obj;	// the line's item, or the one given
			obj = vObjects.get(oi.iIndex);
	    	OneWordSearch ws = (OneWordSearch)obj;
	    	OneWordSearchThez wst = ws.m_lstThezMatches.get(oi.iSubindex);
					    	
	    	Object objRes=null;
	    	
	    	//convert visible column to real column
	    	iVisibleCol = getVisibleCol(col);
	    	
	    	switch (iVisibleCol) {
            	case 0: 
            		objRes = wst.m_bSel; //return directly
	    			break;	    			
            	case 1:
            		objRes = ws.getDetailsSearch(oi.iSubindex);
					break;
				default: break;
	    	}
	    	
	    	return iVisibleCol==0?objRes : (objRes==null ? "" : objRes.toString());            
		}

        /**
         * Modify the result with new value
         * @param aValue
         * @param row
         * @param col
         */
        private void setMyValueAt(Object aValue, int row, int col) {
            // Only column 0 changes data; then every match of every search, not just the listed
            // rows, is counted so the header checkbox shows 0 for none, 2 for all or 1 in between;
            // e.g. 2 of 5 selected gives 1.
            OneWordSearch w = vObjects.get(vItems.get(row).iIndex);
            OneWordSearchThez ws = w.m_lstThezMatches.get(vItems.get(row).iSubindex);
 	    	int realCol = getVisibleCol(col);

	    	switch (realCol) {
           	case 0: 
           		ws.m_bSel = (Boolean)aValue;
           	    //bSelected added to list by other window or removed
           		w.addRemoveWordInSearch(ws);
           	    //refreshes current thezselected window
           		m_parent.searchNew(1, null, null, null);

	    		break;	    			
           	default: break;
	    	}
	    	
           	//set/unset header group
	    	int iNbSel=0; int iSize=0;
	    	for (int i=0; i<vObjects.size(); i++) {
				iSize +=  vObjects.get(i).m_lstThezMatches.size();
				for (int j=0; j<vObjects.get(i).m_lstThezMatches.size(); j++) {
					if (vObjects.get(i).m_lstThezMatches.get(j).m_bSel)
						iNbSel++;
				}
	    	}
	    	
	    	if (iNbSel==0)
				m_chkGen.setSelectionState(0);
	    	else if (iNbSel!=iSize)
				m_chkGen.setSelectionState(1);
	    	else
				m_chkGen.setSelectionState(2);
	    	// The header checkbox is a renderer, not a live component, so the header must be
	    	// repainted to show the new state.
	    	getTableHeader().repaint();
        }

        public Object getValueAt(int row, int col) {
        	return getMyValueAt(null, row,col);
        }
      
        public void setValueAt(Object aValue, int row, int column) {       
        	setValueAt (aValue,  row, column, m_undoable);
        }
       
        	 
    	/**
    	 * for undo
    	 * @param listener
    	 */
    	private void addUndoableEditListener(UndoableEditListener listener) {
    		setUndoListener(listenerList, listener);
    	}
    	
        /**
         * The old value is read before the change so the undo entry can restore it; with undoable
         * false the change is applied without being recorded.
         */
        private void setValueAt(Object aValue, int row, int column, boolean undoable) { 
        	if (!undoable) {
        		setMyValueAt(aValue, row, column);
            	fireTableCellUpdated(row, column);
        		return;
        	}
        	
        	/* Objects needed for the undo */
        	UndoableEditListener[] listeners = null;
            Object[] objOld = new Object[]{getValueAt(row, column)};
            
            setMyValueAt(aValue, row, column);
            fireTableCellUpdated(row, column);
            listeners = getListeners(UndoableEditListener.class);
            saveUndoAction (listeners, objOld, new Object[]{aValue}, new int[]{row}, new int[]{column});
        }
        
        /**
         * Save current values, set new values and save undo/redo action
         * @param objOld
         * @param objNew
         * @param r
         * @param c
         */
        private void changeValues (Object[]objOld, Object[]objNew, int[]r, int[]c) {
        	UndoableEditListener[] listeners=null;
        	if (m_undoable)
            	listeners = getListeners(UndoableEditListener.class);
        	for (int i=0; i<objNew.length; i++) {
        		c[i] = convertColumnIndexToModel(c[i]);
        		setValueAt(objNew[i], r[i], c[i], false);
        	}
        	if (m_undoable)
        		saveUndoAction (listeners, objOld, objNew, r, c);
        }
        
        public int getColumnCount() {
            if (names == null)
              return 0;
            else
              return names.length;
        }

        /**
         * @return the number of results to be visible
         */
        public int getRowCount() {
        		if (vItems==null)
        			return 0;
        		return vItems.size();
        }
             
        public String getColumnName(int column) {
            if (names == null)
              return null;
            else
              return names[column];
        }

        /**
         * The class of row 0's value is used; for column 0 this is Boolean, which gives the
         * checkbox renderer and editor.
         */
        public Class getColumnClass(int col) {
        	return getValueAt(0, col).getClass();
		}
    }
    
    
     
	/**
	 * Gets the value of one column for an item
	 * @param obj the item
	 * @param col the column data required
	 * @return the value as a string
	 */
	protected String getObjectValueFromItem (Object obj, int col)
	{
		// Reads a column for a given row item without needing its row position.
		return m_model.getMyValueAt(obj, -1, col).toString();
	}
	
	/**
	 * Applies stored values without recording them, so undoing or redoing does not create new undo
	 * entries.
	 */
	protected void setUndoRedoValue (Object[] o, int[] row, int[] col, boolean bUndo) {
		for (int i=0; i<o.length; i++) {
				m_model.setValueAt(o[i], row[i], col[i], false);
		}
	}
	
	
	/**
	 * Returns the index of the row's search in vObjects, not of the match.
	 */
	protected int getRealRow (int row) {
			return m_model.vItems.get(row).iIndex;
	}

	/**
	 * @param bCheckIfPossible
	 * @return true: ok, false:impossible 
	 */
	protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {
		return true;
	}
	
	protected boolean interfaceUpdateSelection(boolean bActivate) {
		return true;
	}
	
    protected void interfaceSetValues (Object[]objOld, Object[]objNew, int[]r, int[]c) {
    	m_model.changeValues(objOld, objNew, r, c);
    }
    
    
    
    protected void sortColumn (int col, boolean bAscend) {            
    }    
 	
    /**
     * The new state is the inverse of the first match of the first row's search; the
     * unselected-words list is cleared, every match of every search gets that state, and each
     * match is passed to addRemoveWordInSearch of that first search.
     */
    private void selectAllNone (int colIndex) {
       	if (colIndex==0) {
       		if (m_model.vItems.isEmpty())
       			return;
			OneWordSearch w = getItemAt(0);
	    	OneWordSearchThez ws = w.m_lstThezMatches.get(0);
	    	Boolean bSelUnsel = !ws.m_bSel;
			OneWordSearch.m_wordsUnselected.clear();
	    	for (OneWordSearch cc : m_model.vObjects)
				for (OneWordSearchThez wt : cc.m_lstThezMatches) {
			    	wt.m_bSel = bSelUnsel;
			    	w.addRemoveWordInSearch(wt);
	    		}
	       	if (bSelUnsel) 
				m_chkGen.setSelectionState(2);
			else 
				m_chkGen.setSelectionState(0);
		    refresh();
		    m_parent.searchNew(1, null, null, null); //refresh thez selected

	        return;
	    }
    }

    /**
     * Scroll to last line
     */
    public void gotoLastLine() {
        // Scrolls to the rectangle of the last row's first cell.
        scrollRectToVisible(new Rectangle(getCellRect(getRowCount() - 1, 0, true)));
    }

	public void removeItem (int row, boolean bRefresh) {
	}
    
	/**
	 * the table column indexes were changed
	 */
	protected void reorderCellColors () {
		// Row j takes the colors stored at its build-time position iLastIndex; e.g. a row now
		// first with iLastIndex 2 gets the colors that were at index 2. Positions are then reset
		// so the next reorder starts from the current order.
		if (m_cellsColors!= null) {
			Color m_new[][] = new Color[m_cellsColors.length][m_cellsColors[0].length];
			for (int i=0; i<m_cellsColors.length; i++) {
				for (int j=0; j<m_model.vItems.size(); j++) {
						m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
				}
			}
			m_cellsColors = m_new;
			for (int i=0; i<m_model.vItems.size(); i++)
				m_model.vItems.get(i).iLastIndex=i;
    		setCellRenderer();
		}
	}
	
	protected void  addNbColumns(int nb) {
	}
	
	@Override
	public void addNbLines(int inb) {
	}
	
	/**
	 * Counts every column, hidden ones included, unlike getColumnCount, which counts only visible
	 * columns.
	 */
	protected int getAllColumnCount() {
		return  m_model.allColsNames.length;
	}
}
