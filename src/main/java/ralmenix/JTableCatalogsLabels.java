/*
 * Shows a list of catalogs in a Swing table with a checkbox column, an expander column and a name
 * column, built on JTableTpl. fill wraps each OneCatalog in a OneItem row that holds its own
 * checkbox and expander, and ModelCatalog serves those rows to the table. Checkbox edits write the
 * catalog's m_bSel flag. The header of column 0 draws the shared m_chkGen box, which refreshHeader
 * sets from the count of selected catalogs, and a click on that header selects or clears every
 * catalog. Edits can be recorded for undo one cell at a time or as a batch, and column visibility
 * lives in ModelCatalog's arrays while column widths are saved to and restored from preferences.
 */
package ralmenix;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

public class JTableCatalogsLabels extends JTableTpl
{
	/**
	 * Stays null until init runs, and most methods read it without a null check.
	 */
	ModelCatalog m_model; 
	String[] m_strCols;
	boolean m_bAllVisible;
	JScrollPane m_scrollPane;

	JFrame m_parent = null;
	protected int m_iProgressReplace; 
	/**
	 * Static, so a single header checkbox is shared by all instances, and each constructor
	 * replaces it with a new one.
	 */
	static TCheckBox m_chkGen;
	
  public JTableCatalogsLabels(JFrame parent, JScrollPane pane)
  {
  	super(false);
  	m_parent = parent;
  	m_scrollPane = pane;

  	m_bAllVisible = true;
  	m_model = null;
  	m_strCols = null;
  	m_chkGen = new TCheckBox("", 2);
  	
  	pane.setViewportView(this);

		// A header click is turned from a pixel position into a model column index, so column 0 is
		// still found after columns are moved.
		getTableHeader().addMouseListener(new JTableTpl.ColumnHeaderListener() {
    public void mouseClicked(MouseEvent evt) {
        JTable table = ((JTableHeader)evt.getSource()).getTable();
        int vColIndex = table.getColumnModel().getColumnIndexAtX(evt.getX());
        int mColIndex = table.convertColumnIndexToModel(vColIndex);
        selectAllNone(mColIndex);
    }
 });
		
		// init later replaces this through setColumnsInfos.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		m_iProgressReplace = 0;
  }

  protected JComponent interfaceSuggestGetComponent()
  {
  	return null;
  }
  
  protected boolean interfaceSetBold(int row, int col)
  {
  	return false;
  }
  
  @Override
	protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible)
	{
  	return true;
	}

  
  public void refreshHeader()
  {
  	// Counts selected catalogs in vObjects, the catalogs rather than the display rows; with no
  	// model or no catalogs the count stays 0 and the header shows none.
  	int iNbSel = 0;
  	for(int i=0; m_model != null && i<m_model.vObjects.size(); i++)
  	{
  		if (m_model.vObjects.get(i).m_bSel)
  			iNbSel++;
  	}
  	// 0 = none, 1 = some, 2 = all
  	if (iNbSel == 0)
  		m_chkGen.setSelectionState(0);
  	else if (iNbSel != m_model.vObjects.size())
  		m_chkGen.setSelectionState(1);
  	else
  		m_chkGen.setSelectionState(2);
  	// Repaint so the header renderer draws the new state of m_chkGen.
  	getTableHeader().repaint();
  }
	
	public void init(Boolean bUndoable, Boolean bAllEditable)
  {
  	// The two blank names leave the checkbox and expander headers without text; column 0's header
  	// is drawn as m_chkGen anyway.
  	m_strCols = new String[] { MyMsg.translate(""), MyMsg.translate(""), MyMsg.translate("Nom") };
  	m_model = new ModelCatalog(m_strCols);
		super.setModel(m_model);
		if (bUndoable != null) // si null, ne pas modifier
		{
			enableUndo(bUndoable);
			if (bUndoable)
				m_model.addUndoableEditListener(m_manager);
		}
		setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable, null);
  	// Swing client property that ends an open cell edit when the table loses focus.
  	putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

  	setColumnsInfos();
  	getColumnModel().getColumn(convertColumnIndexToModel(0)).setCellEditor(new TCheckBox("", 0).getCellEditor(true));
  	getColumnModel().getColumn(convertColumnIndexToModel(1)).setCellEditor(new TCheckExpander("", 0).getCellEditor(false));
  	
  	// Column 0's header shows m_chkGen instead of text, and every other header shows its column
  	// name.
  	getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer() {
	    public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column) {
	    	if (column != 0)
	    	{
	        setText((String)value);
	        return this;
	    	}
	    	return m_chkGen;
	    }
		});
  }
  
  public void fill(ArrayList<OneCatalog> vA, String strSearch)
  {
		// Before init there is no model, and nothing is filled.
		if (m_model == null) 
			return;
		if (m_model.vItems != null)
  		m_model.vItems.clear();
  	else 
  		m_model.vItems = new ArrayList<OneItem>();
		// A null list rebuilds the rows from the catalogs already held; otherwise the given list
		// becomes the model's catalog list and is shared with the caller.
		if (vA == null)
			vA = m_model.vObjects;
		else
			m_model.vObjects = vA;
  	for(int i=0; vA != null && i<vA.size(); i++)
  	{
  		// Each row gets new checkbox and expander objects, so states kept in the old rows are
  		// dropped on refill, while the selection itself stays in the catalogs.
  		OneItem oi = new OneItem(vA.get(i));
  		m_model.vItems.add(oi);
  	}
  	enableUndo(m_undoable);
  	if (m_undoable)
  		m_model.addUndoableEditListener(m_manager);
  	
		refreshHeader();
  	getColumnModel().getColumn(convertColumnIndexToModel(0)).setCellEditor(new TCheckBox("", 0).getCellEditor(true));
  	getColumnModel().getColumn(convertColumnIndexToModel(1)).setCellEditor(new TCheckExpander("", 0).getCellEditor(false));
  }

  public void checkOnlySelCatalogs()
  {
  	// Selected rows index vItems directly: sorting reorders vItems itself and getRealRow returns
  	// the row unchanged, so view rows and list positions agree.
  	int[] items = getSelectedRows();
  	if (items.length == 0) return;
  	// deselectionner tout
  	for(OneCatalog cc : m_model.vObjects)
  		cc.m_bSel = false;
  	// re-cocher tous ceux selectionnes
  	for(int i=0; i<items.length; i++) {
			// Only the chosen rows' checkbox objects are set to 2; the m_bSel flags of all other
			// catalogs were cleared above.
			getItemAt(items[i]).m_checkBox.m_iState = 2;
			getItemAt(items[i]).catalog.m_bSel = true;
  	}
		refresh();
  }
  
  public OneItem getItemAt(int row) {
  	return m_model.vItems.get(row);
  }

  /**
   * One display row: the catalog it shows, its own checkbox and expander states, and an m_song
   * this constructor leaves null; setMyValueAt removes rows with a non-null song that follow a row
   * whose expander is set to 1.
   */
  protected class OneItem
  {
  	OneCatalog catalog;
  	TCheckBox m_checkBox;
  	TCheckExpander m_checkExpand;
  	OneSong m_song;
  	
  	public OneItem(OneCatalog c)
  	{
  		catalog = c;
  		
  		m_checkBox = new TCheckBox("", 2);
  		m_checkExpand = new TCheckExpander("", 0);
  		m_song = null;
  	}
  }
  
  public void saveColsWidth()
  {
  	try
  	{
			// Widths go into one comma list under a key built from the class. For example, widths
			// 30, 30 and 200 give ",30,30,200", and substring(1) drops the leading comma to store
			// "30,30,200". Any failure, such as a table with no columns, is swallowed and nothing
			// is saved.
			StringBuilder sb = new StringBuilder();
			TableColumnModel tc = getColumnModel();
			for(int i=0; i<tc.getColumnCount(); i++)
				sb.append(String.format(",%d", tc.getColumn(convertColumnIndexToModel(i)).getWidth()));
			Globals_ims.prefs.put(String.format("%s colsWidthNoFix", getClass()), sb.substring(1));
  	}
  	catch(Exception e)
  	{
 
  	}
  }
  
  public void restoreColsWidth()
  {
  	try
  	{
  		// With no stored value, get returns null, split throws, and the catch leaves the current
  		// widths in place; stored widths are applied by position, both preferred width and width.
  		String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", getClass()), null).split(",");
			TableColumnModel tc = getColumnModel();
  		for(int i=0; i<sWidths.length; i++)
  		{
  			tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
  			tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
  		}
			// A count mismatch only leaves through the empty catch, after the widths that fit have
			// been applied; extra stored entries already throw from getColumn.
			if (sWidths.length != tc.getColumnCount())
  		  throw new Exception();
  	}
  	catch(Exception e)
  	{
  	}
  }
  
  @Override
  protected void setColumnVisible(int col, boolean bVisible)
  {
  	// -1 means every column: all flags take bVisible and the stored names are reused as the
  	// visible list.
  	if (col == -1)
  	{
  		m_bAllVisible = bVisible;
	  	if (bVisible)
	  		m_strCols = m_model.allColsNames;
	  	
	  	for(int i=0; i<m_model.allColsVisible.length; i++)
	  		m_model.allColsVisible[i] = bVisible;
	  	m_model.names = m_strCols;
	  	m_model.fireTableStructureChanged();
	  	return;
  	}
  	// col is a visible index, so it is mapped to the full-column index before its flag is set.
  	int realCol = getIndexFromColVisible(col);  	
  	m_model.allColsVisible[realCol] = (bVisible ? Boolean.TRUE : Boolean.FALSE);
  	
    // calculer taille nouveau tableau cols
  	int nb = 0;
  	for(int i=0; i<m_model.allColsVisible.length; i++)
  		if  (m_model.allColsVisible[i].equals(Boolean.TRUE))
  			nb++;
  	
  	// Rebuilds the visible names in full-column order; for example, flags true, false, true over
  	// names A, B, C give A, C.
  	m_strCols = new String[nb];
  	int j=0;
  	for(int i=0; i<m_model.allColsVisible.length; i++)
  	{
  		if  (!m_model.allColsVisible[i].equals(Boolean.FALSE))
  			m_strCols[j++] = m_model.allColsNames[i];
  	}
   	if (m_model.allColsNames.length ==  m_strCols.length)
   		m_bAllVisible = true;
   	else
   		m_bAllVisible = false;
  	m_model.names = m_strCols;
  	m_model.fireTableStructureChanged();
    // refaire combos
  	int ic = -1;
  	for(int i=0; i<getAllColumnCount(); i++)
  	{
			if (isColumnVisible(i))
			{
				ic++;
				if (this.m_colsCombos == null || this.m_colsCombos[ic] == null)
					continue;
				TableColumnModel cm = getColumnModel();
				TableCellEditor tce = new MyTableCellEditor();
				cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(tce);
			}
		}
  }
  
  private boolean isColumnVisible(int col)
  {
  	return (m_model.allColsVisible[col].booleanValue());
  }
	
	/**
	 * Maps a visible column to its full index. For example, with flags true, false, true and col
	 * 1, vcol reaches 1 at i=2, so 2 is returned. When all columns are visible the index passes
	 * through unchanged.
	 */
	protected int getVisibleColLocal(int col)
	{
		if (m_bAllVisible)
			return col;
		int vcol = -1;
		for(int i=0; i<m_model.allColsVisible.length; i++)
		{
			if  (m_model.allColsVisible[i].equals(Boolean.TRUE))
				vcol ++;
			if (col == vcol)
				return i;
		}
		return 0; // ne doit pas arriver
	}
	
	/**
	 * The model's reads go through this and take the column index unchanged, while setMyValueAt
	 * maps through getVisibleColLocal.
	 */
	@Override
	protected int getVisibleCol(int col)
	{
		return col;
	}

	/**
	 * A null limit leaves that width unchanged. With a fixed-column table, indexes below its
	 * column count address that table and the rest are shifted; for example, with 2 fixed columns,
	 * col 3 sets column 1 of this table.
	 */
	public void setColumnWidth(int col, Integer min, Integer max, Integer pref)
	{
		if (m_fixedColsTable == null)
		{
			if (min != null)
				getColumnModel().getColumn(col).setMinWidth(min);
			if (max != null)
				getColumnModel().getColumn(col).setMaxWidth(max);
			if (pref != null)
				getColumnModel().getColumn(col).setPreferredWidth(pref);
		}
		else
		{
			// columns before iNbFix belong to the fixed table
			int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
			if (col >= iNbFix)
			{
				if (min != null)
					getColumnModel().getColumn(col - iNbFix).setMinWidth(min);
				if (max != null)
					getColumnModel().getColumn(col - iNbFix).setMaxWidth(max);
				if (pref != null)
					getColumnModel().getColumn(col - iNbFix).setPreferredWidth(pref);
			}
			else
			{
				if (min != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
				if (max != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
				if (pref != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
			}
		}
	}

	public void setColumnsInfos()
	{
		// Checkbox and expander columns are pinned at 30 pixels, and the name column takes the
		// remaining width under AUTO_RESIZE_SUBSEQUENT_COLUMNS.
		setColumnWidth(0, 30, 30, 30);
		setColumnWidth(1, 30, 30, 30);
		setColumnObject(1, JTableTpl.types.COL_EDIT, true, true);
		setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	}

	/**
	 * Converts a full index to a visible index by subtracting hidden columns up to and including
	 * col; for example, flags true, false, true and col 2 give 1.
	 */
	public int getColIndexVisible(int col)
	{
		int max = col;
		for(int i=0; i<=max; i++)
		{
			if (!m_model.allColsVisible[i])
				col--;
		}
		return col;
	}

	/**
	 * Inverse of getColIndexVisible: with flags true, false, true and colVis 1, the loop stops
	 * with i at 3 and returns 2. A colVis past the last visible column returns the last index.
	 */
	public int getIndexFromColVisible(int colVis)
	{
		int col = -1;
		int i = 0;
		for(i=0; col != colVis && i<m_model.allColsVisible.length; i++)
		{
			if (m_model.allColsVisible[i])
				col++;
		}
		return i - 1;
	}

	/**
	 * names holds the visible column names, allColsNames holds all names, and allColsVisible holds
	 * one flag per name; vObjects is the catalog list and vItems the display rows built from it.
	 */
	private class ModelCatalog extends AbstractTableModel
  {
  	String[] names;
  	String[] allColsNames;
  	Boolean[] allColsVisible;
  	ArrayList<OneCatalog> vObjects;
  	ArrayList<OneItem> vItems;
  	
    public ModelCatalog(String[] cols)
    {
			if (cols != null)
			{
				// names and allColsNames start as the same array, with every column visible.
				names = cols;
				allColsNames = cols;
				allColsVisible = new Boolean[allColsNames.length];
				for(int i=0; i<allColsVisible.length; i++)
					allColsVisible[i] = Boolean.TRUE;
			}
			vItems = new ArrayList<OneItem>();
			vObjects = new ArrayList<OneCatalog>();
    }

    public Object getValueAt(int row, int col) {
      return getMyValueAt(null, row, col);
    }

    /**
     * obj, when given, supplies the catalog whose name is read in place of the row's own; columns
     * other than 0 to 2 give null.
     */
    private Object getMyValueAt(Object obj, int row, int col)
    {  	
			OneItem oi = vItems.get(row);
    	OneCatalog a = obj == null ? oi.catalog : (OneCatalog) obj;
    	Object objRes = null;
  		int iVisibleCol = getVisibleCol(col);
  		switch(iVisibleCol)
  		{
  		case 0: // checkbox
  			objRes = oi.m_checkBox;
  			break;
  		case 1: // expander
  			objRes = oi.m_checkExpand;
  			break;
  		case 2: // name
  			objRes = a.m_strName;
  			break;
  		}
  		return objRes;
    }

    public void setValueAt(Object aValue, int row, int column)
    {
			// Public edits record undo only when the table's undo flag is on.
			setValueAt(aValue, row, column, m_undoable);
    }
    
    private void addUndoableEditListener(UndoableEditListener listener)
    {
      setUndoListener(listenerList, listener);
    }
    
    /**
     * The value must be an Integer state; any other type throws ClassCastException at the cast.
     */
    private void setMyValueAt(Object aValue, int row, int col)
    {
			OneItem oi = vItems.get(row);
  		int iVisibleCol = getVisibleColLocal(col);
  		switch(iVisibleCol)
			{
			case 0: // checkbox
				// State 2 selects the catalog and state 0 clears it, while state 1 leaves its flag
				// alone; the header is refreshed either way.
				oi.m_checkBox.setSelectionState((Integer)aValue);
				switch((Integer)aValue)
  			{
  			case 2:
  				oi.catalog.m_bSel = true;
  				break;
  			case 1:
  				break;
  			case 0:
  				oi.catalog.m_bSel = false;
  				break;
  			}
  			refreshHeader();
				return;
			case 1: // expander
				switch((Integer)aValue)
  			{
  			case 0:
  				if (oi.m_song != null)
  				{}
  				refreshHeader();
  				return;
  			case 1:
  				// Collapsing removes each following row with a non-null m_song, stopping at the
  				// first row without one or at the end of the list.
  				while(row+1 < vItems.size() && vItems.get(row+1).m_song != null)
  					vItems.remove(row+1);
  				refreshHeader();
  				return;
  			case -1:
  				break;
  			}
				break;
			}
			refreshHeader();
  	}

    private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
    {
			// Listeners are fetched before the loop, so the whole batch is saved as a single undo
			// action afterwards.
			UndoableEditListener[] listeners = null;
			if (m_undoable)
				listeners = getListeners(UndoableEditListener.class);
			// m_iProgressReplace is 1 while the batch runs, 2 for its last value, and back to 0
			// afterwards.
			m_iProgressReplace = 1;
			for(int i=0; i<objNew.length; i++)
			{
				// Converting in place changes the caller's array, and the undo record keeps the
				// converted model indexes.
				c[i] = convertColumnIndexToModel(c[i]);
				if (i == objNew.length-1)
					m_iProgressReplace = 2;
				// Each value is applied with undo off, so no per-cell undo entry is made.
				setValueAt(objNew[i], r[i], c[i], false);
			}
			m_iProgressReplace = 0;
			
			if (m_undoable)
				saveUndoAction(listeners, objOld, objNew, r, c);
    }

    private void setValueAt(Object aValue, int row, int column, boolean undoable) {
      if (!undoable)
      {
        setMyValueAt(aValue, row, column);
        fireTableCellUpdated(row, column);
      }
      else
      {
      	
      	// The old value is captured before the change so the undo entry can restore it.
      	Object[] objOld = new Object[1];
      	objOld[0] = getValueAt(row, column);
        setMyValueAt(aValue, row, column);
        fireTableCellUpdated(row, column);
        

				UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
				saveUndoAction(listeners, objOld, new Object[] { aValue }, new int[] { row }, new int[] { column });
      }
    }

    public int getColumnCount() { return names == null ? 0 : names.length; }

    public int getRowCount() { return vItems == null ? 0 : vItems.size(); } 

    public String getColumnName(int column) { return names == null ? null : names[column]; }
    
    /**
     * The column class comes from row 0, so it needs at least one row and a non-null value in that
     * cell.
     */
    public Class getColumnClass(int col) {
      return getValueAt(0,col).getClass();
    }
  } 
  
	@Override
	protected String getObjectValueFromItem(Object oi, int col)
	{
		return "";
	}
	
	@Override
	protected void setUndoRedoValue(Object[] o, int[] row, int[] col, boolean bUndo)
	{
		// Values are reapplied with undo off, so undoing or redoing records no new undo entries.
		for(int i=0; i<o.length; i++)
			m_model.setValueAt(o[i], row[i], col[i], false);	
	}

	@Override
	protected int getRealRow(int row)
	{
		return row;
	}
	
	@Override
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
	{
		m_model.changeValues(objOld, objNew, r, c);
	}
  
	@Override
	protected void sortColumn(final int colIndex, final boolean ascending)
	{
		// Date and number handling is chosen per column; the sort reorders vItems itself, and the
		// data-changed event redraws all rows.
		boolean bAsDate = m_colsDates != null && m_colsDates[getVisibleCol(colIndex)] == Boolean.TRUE;
		boolean bAsNum = m_colsNumbers != null && m_colsNumbers[getVisibleCol(colIndex)] >= 0;
		Collections.sort(m_model.vItems, new JTableTpl.ColumnSorter(colIndex, ascending, bAsDate, bAsNum));
  	((AbstractTableModel) this.getModel()).fireTableDataChanged();
  	this.reorderCellColors();
	}
  
	private void selectAllNone(int colIndex)
	{
		// Only a click on column 0 with rows present has an effect.
		if (colIndex != 0 || m_model.vItems.isEmpty()) return;
  	OneCatalog c = getItemAt(0).catalog;
  	// The first row's catalog decides the direction: if it is selected, all catalogs are cleared;
  	// otherwise all are selected. So a mixed selection whose first catalog is off becomes fully
  	// selected.
  	Boolean bSelUnsel = c.m_bSel ? Boolean.FALSE : Boolean.TRUE;
  	for(OneCatalog cc : m_model.vObjects)
  		cc.m_bSel = bSelUnsel;
		refreshHeader();
		refresh();
	}
	
	protected void reorderCellColors()
	{
	}

	@Override
	protected void addNbColumns(int nb)
	{
	}

	@Override
	public void addNbLines(int inb)
	{
	}

	public void gotoLastLine()
	{
		scrollRectToVisible(new Rectangle(this.getCellRect((getRowCount()-1), 0, true)));
	}

	/**
	 * Counts visible columns only, since hidden flags are skipped.
	 */
	@Override
	protected int getAllColumnCount()
	{
		int iRes = 0;
		for (int i = 0; i < m_model.allColsVisible.length; i++)
		{
				if (m_model.allColsVisible[i])
					iRes++;
		}
		return iRes;
	}

}
