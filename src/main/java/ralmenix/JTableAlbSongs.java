/*
 * A Swing table that shows the songs of several albums as one flat list, album after album. The
 * private model keeps the album list (vObjects) and one OneItem per row holding an album index and
 * a song index, and every row lookup goes through that pair. init must run first, because m_model
 * stays null until then and fill and update return early without it. fill rebuilds the rows from a
 * given album list and update rebuilds them from the stored list. Column visibility maps visible
 * positions onto the three logical columns (track, duration, title), and cell edits write no song
 * field but only refresh and record undo data.
 */
package ralmenix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

// This class is a table where each row is a song,
// the songs being listed album after album.
// This way, it is possible to display all the songs of several albums at the same time.
public class JTableAlbSongs extends JTableTpl 
{		
	/**
	 * Created by init; fill and update do nothing while it is null.
	 */
	ModelSong m_model;
	String[] m_strCols;
	/**
	 * True when every logical column is shown, which lets getVisibleColLocal return positions
	 * unchanged.
	 */
	boolean m_bAllVisible;
	JScrollPane m_scrollPane;
	JFrame m_parent = null;
	/**
	 * Stays 0 except inside changeValues, where it is 1 while values are replaced and 2 while the
	 * last one is written.
	 */
	protected int m_iProgressReplace;
	
	public JTableAlbSongs(JFrame parent, JScrollPane pane) 
	{			
		super(false);
		m_parent = parent;
		m_scrollPane = pane;
		m_bAllVisible = true;
		m_model = null;
		m_strCols = null;
		// The table becomes the scroll pane's view as soon as it is built.
		pane.setViewportView(this);
		
		m_iProgressReplace = 0;
		
		
		setDragEnabled(true);
        setTransferHandler(new TransferArraySongHandler());
		setFillsViewportHeight(true);
		this.setBackground(m_colLine2);
	}
	
	
	protected JComponent interfaceSuggestGetComponent()
	{
		return null;
	}
	
	protected boolean interfaceSetBold(int row, int col)
	{
		return false;
	}
	
	public void setColorLines(Color l1, Color l2)
	{
		// The table background takes l1 here, while the constructor starts it from m_colLine2.
		m_colLine1 = l1;
		m_colLine2 = l2;
		setBackground(l1);
	}
	
	public void init(Boolean bUndoable, Boolean bAllEditable) 
	{
		// The order Track, Duration, Title must match cases 0, 1 and 2 in getMyValueAt.
		m_strCols =		new String[] { Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Track", null),
									   Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Duration", null),
									   Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Title", null)};
		
		m_model = new ModelSong(m_strCols);
		super.setModel(m_model);  
		// A null bUndoable leaves the undo setting as it was.
		if(bUndoable != null)
		{
			enableUndo(bUndoable);
			if(bUndoable)
				m_model.addUndoableEditListener(m_manager);
		}
		setColumnObject(-1, types.COL_EDIT, bAllEditable, null);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Runs after the model is set so that columns 0 and 1 exist when their widths are fixed.
		setColumnsInfos();
	}
	
	// fill with the songs of the given albums
	public void fill(ArrayList<OneAlbum> vA)
	{
		if(m_model == null)
			return;
		if(m_model.vItems != null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
		
		// iNbIndex numbers rows across all albums. For example, albums with 2 and 3 songs give
		// items (0,0),(0,1),(1,0),(1,1),(1,2) with iLastIndex 0 to 4, which reorderCellColors
		// later uses to move cell colours.
		int iNbIndex = 0;
		for(int i = 0; vA != null && i < vA.size(); i++)
		{
			OneAlbum a = vA.get(i);
			// An album whose vectSongs is null adds no rows.
			for(int j = 0; a.vectSongs != null && j < a.vectSongs.size(); j++)
			{
				OneItem o = new OneItem(i, j);
				m_model.vItems.add(o);
				o.iLastIndex = iNbIndex++;
			}
		}
		// A null vA is stored as well, giving an empty table, and update then clears the rows and
		// returns.
		m_model.vObjects = vA;
		m_model.fireTableDataChanged();
		// Undo is set again from m_undoable and the listener is registered again after the rows
		// are replaced.
		enableUndo(m_undoable);
		if(m_undoable)
			m_model.addUndoableEditListener(m_manager);
		Runtime.getRuntime().gc();
		scrollRectToVisible(new Rectangle(0, 0));	
	}
	
	public void saveColsWidth()
	{ 
		try
		{
			StringBuilder sb = new StringBuilder();
			TableColumnModel tc =  getColumnModel();
			for(int i = 0; i < tc.getColumnCount(); i++)
				sb.append(String.format(",%d", tc.getColumn(convertColumnIndexToModel(i)).getWidth()));
			Globals_ims.prefs.put(String.format("%s colsWidthNoFix", getClass()), sb.substring(",".length()));
		}
		catch(Exception e){}
 	}
 	
	public void restoreColsWidth()
 	{
 		try
		{
			// With no stored value, get returns null and split throws, so the empty catch keeps
			// the current widths.
			String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", getClass()),  null).split(",");
			TableColumnModel tc =  getColumnModel();
			for(int i = 0; i < sWidths.length; i++) 
			{
 				tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
                tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
			}
			// Stored widths are applied in column order first, so a count mismatch only throws
			// into the empty catch after those widths are set.
			if(sWidths.length != tc.getColumnCount())
				throw new Exception();
		}
		catch(Exception e){}
 	}
	
	public void update()
	{
		if(m_model == null)
			return;
		if(m_model.vItems != null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
			
		// With no stored albums the rows stay cleared and the table is not notified.
		if(m_model.vObjects == null)
			return;
		for(int i = 0; m_model.vObjects != null && i < m_model.vObjects.size(); i++)
		{
			OneAlbum a = m_model.vObjects.get(i);
			for(int j = 0; a.vectSongs != null && j < a.vectSongs.size(); j++)
			{
				OneItem o = new OneItem(i, j);
				m_model.vItems.add(o);
				// Here iLastIndex always equals the row's position in vItems.
				o.iLastIndex = m_model.vItems.size() - 1;
			}
		}
		m_model.fireTableDataChanged();
	}
		
	// change the visibility with a boolean of an existing column. Convert position's column in correct logical column.
	protected void setColumnVisible(int col, boolean bVisible)
	{
		// if we have all columns
		if(col == -1)
		{
			// When all columns are hidden, m_strCols keeps its previous names while every flag
			// becomes false.
			m_bAllVisible = bVisible;
			if(bVisible)
				m_strCols = m_model.allColsNames;
			for(int i = 0; i < m_model.allColsVisible.length; i++)
				m_model.allColsVisible[i] = bVisible;
			m_model.names = m_strCols;
			m_model.fireTableStructureChanged();
			return;
		}
		
		// col is a visible position; getColIndexVisible turns it into the logical index whose flag
		// is changed.
		int realCol = getColIndexVisible(col);
		m_model.allColsVisible[realCol] = (bVisible ? Boolean.TRUE : Boolean.FALSE);
		
		int nb = 0;
		for(int i = 0; i < m_model.allColsVisible.length; i++)
			if(m_model.allColsVisible[i] == Boolean.TRUE)
				nb++;
		
		// Rebuilds the visible names from the flags. For example, with Duration hidden the flags
		// are T,F,T and the names become {Track, Title}.
		m_strCols = new String[nb];
		int j = 0;
		for(int i = 0; i < m_model.allColsVisible.length; i++)
			if(m_model.allColsVisible[i] != Boolean.FALSE)
				m_strCols[j++] = m_model.allColsNames[i];
		
		if(m_model.allColsNames.length == m_strCols.length)
			m_bAllVisible = true;
		else
			m_bAllVisible = false;
		
		m_model.names = m_strCols;
		m_model.fireTableStructureChanged();
		// The structure change can rebuild the columns, so each visible column with an
		// m_colsCombos entry gets a MyTableCellEditor again; ic counts visible positions.
		int ic = -1;
		for(int i = 0; i <  getAllColumnCount(); i++)
			if(isColumnVisible(i) == true)
			{
				ic++;
				if(m_colsCombos != null && m_colsCombos[ic] != null)
				{
					TableColumnModel cm = getColumnModel();
					cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new JTableTpl.MyTableCellEditor());
				}
			}
	}
	
	// Test if a logical column is visible.
	private boolean isColumnVisible(int col)
	{
		return m_model.allColsVisible[col];
	}
	
	// Give position of visible column (a position in the visible column list) calculate correct logical column
	protected int getVisibleColLocal(int col)
	{
		if(m_bAllVisible == true)
			return col;
				
		// Example with flags T,F,T: col 1 gives vcol 0 at i=0, still 0 at i=1, and 1 at i=2, so 2
		// is returned. A position that is not found gives 0.
		int vcol = -1;
		for(int i = 0; i < m_model.allColsVisible.length; i++)
		{
			if(m_model.allColsVisible[i] == Boolean.TRUE)
				vcol++;
			if(col == vcol)
				return i;
		}
		return 0;
	}
	
	protected int getVisibleCol(int col)
	{
		// Identity mapping; sortColumn indexes m_colsDates and m_colsNumbers with the value
		// unchanged.
		return col;
	}
	
	/**
	 * colonne par position visible ou fixe
	 * @param col
	 * @param min
	 * @param max
	 * @param pref
	 */
	public void setColumnWidth(int col, Integer min, Integer max, Integer pref)
	{
		// Without a fixed-column table, col is used directly in this table's column model.
		if(m_fixedColsTable == null)
		{
			if(min != null)
				getColumnModel().getColumn(col).setMinWidth(min);
			if(max != null)
				getColumnModel().getColumn(col).setMaxWidth(max);
			if(pref != null)
				getColumnModel().getColumn(col).setPreferredWidth(pref);
			
		}
		else
		{
			// Positions below the fixed table's column count go to that table and the rest are
			// shifted down. For example, with 1 fixed column, col 2 sets column 1 of this table.
			final int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
			if(col >= iNbFix)
			{
				if(min != null)
					getColumnModel().getColumn(col - iNbFix).setMinWidth(min);
				if(max != null)
					getColumnModel().getColumn(col - iNbFix).setMaxWidth(max);
				if(pref != null)
					getColumnModel().getColumn(col - iNbFix).setPreferredWidth(pref);
			}
			else
			{
				if(min != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
				if(max != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
				if(pref != null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
			}
		}
	}
	
	// Specify sizes and other informations on some columns that needed specify sizes so that they are readable.
	public void setColumnsInfos() 
	{	
		this.setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS );
		
		FontMetrics fm = this.getFontMetrics(this.getFont());
		String sTrack = "Piste";
		String sDuree = "Duration";
		

		// Each width is the text width plus 15 pixels, measured from fixed sample strings and not
		// from the localized headers. Setting min, max and preferred to the same value pins
		// columns 0 and 1, so the title column takes the remaining space.
		int sizeP = 15 + fm.stringWidth(sTrack);
		int sizeD = 15 + fm.stringWidth(sDuree);
		
		setColumnWidth(0, sizeP, sizeP, sizeP);
		setColumnWidth(1, sizeD, sizeD, sizeD);
	}
	
	public OneSong getSongAt(int row)
	{
		// row indexes vItems directly, so after a sort it follows the sorted order.
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
	}
	
	public OneAlbum getAlbumAt(int row)
	{
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndexA);
	}
	
	// get song from first selected row
	public OneSong getFirstSelectedSong()
	{
		OneSong s = null;
		// The selected view row is used directly as a vItems index; sortColumn reorders vItems
		// itself, so view order and list order agree.
		final int row = getSelectedRow();
		if(row >= 0)
		{
			OneItem oi = m_model.vItems.get(row);
			s = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
		}
		return s;
	}
	
	public int getColIndexVisible(int col)
	{
		// Each hidden flag met pushes col one further, and the loop bound grows with it. With
		// flags T,F,T, col 1 becomes 2 at i=1, i=2 is visible, and 2 is returned.
		for(int i = 0; i <= col; i++)
		{
			if(m_model.allColsVisible[i] == false)
				col++;
		}
		return col;
	}
	
	public int getIndexFromColVisible(int colVis)
	{
		int col = -1;
		int i=0;
		// The loop counts visible flags until colVis is reached. With T,F,T, colVis 1 stops after
		// i=2 and returns 2; if colVis is never reached, the result is length-1.
		for(i=0; col != colVis && i < m_model.allColsVisible.length; i++)
		{
			if(m_model.allColsVisible[i] == true)
				col++;
		}
		return i-1;
	}
	
	public void showSelItem(OneSong song)
	{
		// A null song clears the selection and repaints.
		if(song == null)
		{
			clearSelection();
			m_model.fireTableDataChanged();
			return;
		}
		final OneSong sel = getFirstSelectedSong();
		// Songs match on lCodePg; if the first selected song already matches, nothing changes and
		// nothing scrolls.
		if(sel != null && song.lCodePg == sel.lCodePg)
			return;
		clearSelection();
		for(int i = 0; i < m_model.vItems.size(); i++)
		{
			OneItem oi = m_model.vItems.get(i);
			OneSong tmp = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
			if(tmp.lCodePg == song.lCodePg)
			{
				addRowSelectionInterval(i, i);
				scrollRectToVisible(new Rectangle(getCellRect(i, 0, true)));
				// Only the first matching row is selected and scrolled into view.
				break;
			}
		}
	}
	
	// delete row, refresh the table if bRefresh is set
	public void removeItem(int row, boolean bRefresh)
	{
		OneItem oi = m_model.vItems.get(row);
		// intValue makes this call List.remove(int) by position rather than remove(Object) with an
		// Integer.
		m_model.vObjects.get(oi.iIndexA).vectSongs.remove(oi.iIndexS.intValue());
		// Later songs of the same album move down one place, so their rows are shifted to match.
		// For example, removing (0,1) from a four-song album turns (0,2),(0,3) into (0,1),(0,2).
		// iLastIndex is left as it was.
		for(int i = 0; i < m_model.vItems.size(); i++)
		{
			OneItem oitmp = m_model.vItems.get(i);
			if(oitmp.iIndexA.intValue() == oi.iIndexA.intValue() && oitmp.iIndexS.intValue() > oi.iIndexS.intValue())
				oitmp.iIndexS--;
		}
		m_model.vItems.remove(row);
	
		if(bRefresh)
			m_model.fireTableDataChanged();
	}
	
	/**
	 * One row: album index into vObjects, song index into that album's vectSongs, an icon that
	 * stays null in this class, and the row position at the last fill, update or colour reorder.
	 */
	protected class OneItem
	{
		Integer iIndexA;
		Integer iIndexS;
		ImageIcon icon;
		int iLastIndex;
		
		public OneItem(int iA, int iS)
		{
			iIndexA = iA;
			iIndexS = iS;
			icon = null;
			iLastIndex = -1;
		}
	}
	
	private class ModelSong extends AbstractTableModel
	{
		// current columns names depending active bit in allColVisible[]
		String[] names;
		// all columns names
		String[] allColsNames;
		// visible columns depending active bit in allColVisible[]
		Boolean[] allColsVisible;
		
		ArrayList<OneAlbum> vObjects;
		ArrayList<OneItem> vItems; // album and song indexes of each row
		
		// Construct a ModelSong with the given columns names.
		public ModelSong(String[] cols)
		{
			if(cols != null)
			{
				names = cols;
				allColsNames = cols;
				allColsVisible = new Boolean[allColsNames.length];
				for(int i = 0; i < allColsVisible.length; i++)
					allColsVisible[i] = Boolean.TRUE;
			}
			
			vItems = new ArrayList<OneItem>();
			vObjects = new ArrayList<OneAlbum>();
		}
		
		private String getMyValueAt(Object obj, int row, int col) 
		{
			
			
			// With obj null the song comes from row; when obj is given, row is ignored, so
			// getObjectValueFromItem passes -1.
			if(obj == null)
			{
				OneItem oi = vItems.get(row);
				obj = vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
			}
			
			OneSong s = (OneSong) obj;

			Object strRes = null;

			// col is a visible position, so hidden columns shift which case is taken; an unmatched
			// case yields "".
			int iVisibleCol = getVisibleColLocal(col);
			switch(iVisibleCol)
			{
				case 0: // track number
					strRes = String.format("%02d", s.iTrack);
				break;
				case 1: // duration mm'ss
					try
					{
						// strDuree holds seconds. For example, "185" gives 3 minutes and 5
						// seconds, shown as 03'05''; text that is not a number, or null, shows
						// ??'??''.
						int iDuree = Integer.parseInt(s.strDuree);
						strRes = String.format("%02d'%02d''", iDuree/60, (iDuree - ((iDuree/60)*60)));
					}
					catch(Exception e)
					{
						strRes = "??'??''";
					}
				break;
				case 2: // title
					strRes = s.strTitle;
				break;
			}
			
			return strRes == null ? "" : strRes.toString();
		}

		private void setMyValueAt(Object aValue, int row, int col) 
		{
			// no field is written, the table is only refreshed
			refresh();
		}		

		// You must override this method when extends from AbstractTableModel. Give length of the underlying ArrayList.
		public int getRowCount() 
		{
			if(vItems == null)
				return 0;
			return vItems.size();
		}
		
		// Return number of columns. You must override this method when extends from AbstractTableModel.
		public int getColumnCount()
		{			
			if(names == null)
				return 0;
			return names.length;
		}
		
		public String getColumnName(int column)
		{
			if (names == null) 
				return null;
			return names[column];
		}
		
		// Return value used for get the Object on an index for specified row and column.
		// You must override this method when extends from AbstractTableModel.
		public Object getValueAt(int row, int col) 
		{
			
			return getMyValueAt(null, row, col);
		}
		
		// called when end edit a cell
    	public void setValueAt(Object aValue, int row, int column)
    	{
    		// Called when a cell edit ends; whether undo is recorded follows m_undoable.
    		setValueAt(aValue, row, column, m_undoable);
    	}
    	
    	// register a listener of the undoable edits
    	private void addUndoableEditListener(UndoableEditListener listener) 
		{
	    	setUndoListener(listenerList, listener);
	    }
    	
    	private void setValueAt(Object aValue, int row, int column, boolean undoable)
    	{
			if(undoable == false)
			{
				setMyValueAt(aValue, row, column);
				fireTableCellUpdated(row, column);
			}
			else
			{
				Object[] objOld = new Object[1];
				// The old display text is read before the write so the undo record holds the
				// previous value.
				objOld[0] = getValueAt(row, column);
				setMyValueAt(aValue, row, column);
				fireTableCellUpdated(row, column);
				UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
				saveUndoAction(listeners, objOld, new Object[] {aValue}, new int[] {row}, new int[] {column});
			}
    	}
    	
    	private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
    	{
    		// sauvegarde undoable info
			UndoableEditListener[] listeners = null;
			if(m_undoable)
				listeners = getListeners(UndoableEditListener.class);
			
			m_iProgressReplace = 1;
    		for(int i = 0; i < objNew.length; i++)
    		{
				// The caller's column array is changed in place to model indexes, and
				// saveUndoAction later receives those converted indexes.
				c[i] = convertColumnIndexToModel(c[i]);
				if(i == objNew.length - 1)
					m_iProgressReplace = 2;
	    		// Each cell is written with undo off so the whole batch is recorded as a single
	    		// undo action below.
	    		setValueAt(objNew[i], r[i], c[i], false);
			}
			m_iProgressReplace = 0;
    	
			if(m_undoable)
	    		saveUndoAction(listeners, objOld, objNew, r, c);
    	}
    	
    	// Return the class of the value in the first row for the column index.
    	@SuppressWarnings("unchecked")
    	public Class getColumnClass(int col)
    	{
    		// getMyValueAt always returns a String, so this yields the String class.
    		return getValueAt(0, col).getClass();
    	}
    }
	
	protected String getObjectValueFromItem(Object oi, int col)
	{
		OneItem item = (OneItem)oi;
		// Passes the song itself with row -1, so no row lookup is made.
		return m_model.getMyValueAt(m_model.vObjects.get(item.iIndexA).vectSongs.get(item.iIndexS), -1, col);
	}
	
	// for undo/redo
	protected void setUndoRedoValue(Object[] o, int[] row, int[] col, boolean bUndo)
	{
		// Writes with undo off so undo or redo does not record a new action; bUndo is not read.
		for(int i = 0; i < o.length; i++)
			m_model.setValueAt(o[i], row[i], col[i], false);
	}
	
	// return real row number on model (corrected from model index), without ignored rows
	protected int getRealRow(int row)
	{
		return row;
	}
	
	protected boolean  interfaceDeleteSelection(Boolean bCheckIfPossible)
	{
		return false;
	}
	
	// apply the new values to the table model
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c)
	{
		m_model.changeValues(objOld, objNew, r, c);
	}
	
	
	 protected void sortColumn(int colIndex, boolean ascending)
	 {
	 	boolean bAsDate = m_colsDates != null && m_colsDates[getVisibleCol(colIndex)] == Boolean.TRUE;
		boolean bAsNum = m_colsNumbers != null && m_colsNumbers[getVisibleCol(colIndex)].intValue() >= 0;
		
	 	// Sorting reorders vItems in place, so rows and every index-based lookup follow the new
	 	// order.
	 	Collections.sort(m_model.vItems, new ColumnSorter(colIndex, ascending, bAsDate, bAsNum)); 
	 	
	 	((AbstractTableModel)getModel()).fireTableDataChanged();
	 	reorderCellColors();
	 }
	 
	 protected void reorderCellColors()
	 {
		if(m_cellsColors == null)
			return;
		// m_cellsColors is indexed [i][row]. Each new row j takes the colours of its former row
		// iLastIndex; for example, a row that moved from 3 to 0 takes old column 3.
		Color[][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length]; 
		for(int i = 0; i < m_cellsColors.length; i++)
		for(int j = 0; j < m_model.vItems.size(); j++)
		{
			m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
		}
		m_cellsColors = m_new;
		// Resetting iLastIndex to the current positions makes the next sort map colours from this
		// order.
		for(int i = 0; i < m_model.vItems.size(); i++)
			m_model.vItems.get(i).iLastIndex = i;
		setCellRenderer();
	 }
	 
	 protected void addNbColumns(int nb)
	 {
	 
	 }
	 
	 public int getIndexAlbAt(int row)
	 {
	 	return m_model.vItems.get(row).iIndexA;
	 }
	 
	 public int getIndexSongAt(int row)
	 {
	 	return m_model.vItems.get(row).iIndexS;
	 }
	 
	 public void sortByIsrc()
	 {
	 	// compStr reverses its arguments and compare negates the result, so the order is ascending
	 	// by ISRC, ignoring case, with missing ISRCs first. For example, "B", "a" and null sort as
	 	// null, "a", "B". Cell colours are not moved.
	 	Collections.sort(m_model.vItems, new SorterIsrc());
	 	m_model.fireTableDataChanged();
	 }
	 
	 class SorterIsrc implements Comparator
	{
		public int compare(Object a, Object b)
		{
			OneItem oi1 = (OneItem)a;
			OneItem oi2 = (OneItem)b;
			
			OneAlbum a1 = m_model.vObjects.get(oi1.iIndexA);
			OneAlbum a2 = m_model.vObjects.get(oi2.iIndexA);
			
			// A song index past the end of the album's list is treated as a missing ISRC.
			OneSong s1 = oi1.iIndexS >= a1.vectSongs.size() ? null : a1.vectSongs.get(oi1.iIndexS);
			OneSong s2 = oi2.iIndexS >= a2.vectSongs.size() ? null : a2.vectSongs.get(oi2.iIndexS);
						
			Object t1 = s1 == null ? null : s1.strIsrc;
			Object t2 = s2 == null ? null : s2.strIsrc;
			
			int comp = compStr(t1, t2);
			return -comp;
		}
		
		public int compStr(Object o1, Object o2)
		{
			if(o1 instanceof String && o1 == null) o1 = "";
			if(o2 instanceof String && o2 == null) o2 = "";
			
			// A null counts as greater here; after the negation in compare, nulls sort first.
			if(o1 == null && o2 == null)
	        {
	           return 0;
	        }
	        else if (o1 == null)
	        {
	           return 1;
	        }
	        else if (o2 == null)
	        {
	           return -1;
	        }
	        else if (o1 instanceof String)
	        {
	        	return o2.toString().compareToIgnoreCase(o1.toString());
	        }
	        else if (o1 instanceof Comparable)
	        {
	           return ((Comparable)o2).compareTo(o1);
	        }
	        else
	        {
	           return 0;
	        }
		}
	}
	  
	 public void addNbLines(int nb)
	 {
	 	
	 }
	 
	 // scroll to the last row
	 public void gotoLastLine()
	 {
	 	// Scrolls to the cell in the first column of the last row.
	 	scrollRectToVisible(new Rectangle(getCellRect(getRowCount()-1, 0, true)));
	 }
	 
	 protected int getAllColumnCount() 
	 {
	 	int iRes = 0;
	 	// Counts only the logical columns whose visibility flag is true.
	 	for(int i = 0; i < m_model.allColsVisible.length; i++)
        {
            if(m_model.allColsVisible[i] == true)
                iRes++;
        }
        
        return iRes;
	 }
}
