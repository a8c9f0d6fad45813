/*
 * Shows albums in a Swing table whose first two columns stay fixed, with localized headers
 * followed by user-defined album columns. fill puts one row per album in the model, while update
 * rebuilds it with one row per song. Each row is a OneItem that points back into the album list,
 * and ModelAlbum.getValueAt resolves it through the column-visibility map to an album field.
 * Header sort arrows and column hiding share m_strCols and m_model.allColsVisible. Sorting is
 * handed to the parent view as a new search, with getSortSwitchCol giving the ORDER BY fragment.
 * init must run before fill, since fill returns without a model and the header update needs the
 * fixed-column table made on the first init.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JTableAlbums extends JTableTpl {

	/**
	 * Replaced on every init, and the old model's rows are dropped with it.
	 */
	ModelAlbum m_model;
	/**
	 * Current header texts, in full-column order; the active sort column carries an arrow prefix.
	 */
	String[] m_strCols;
	/**
	 * Shortcut for getVisibleColLocal: while true, visible and model column indices are the same.
	 */
	boolean m_bAllVisible;
	JScrollPane m_scrollPane;
	RalmeNixView m_parent = null;
	protected int m_iProgressReplace;
	
	/**
	 * Full-column index of the sort column; only 0 to 3 map to an SQL ORDER BY clause in
	 * getSortSwitchCol.
	 */
	public int m_iActOrder;
	
	public JTableAlbums(RalmeNixView parent, JScrollPane pane) {
		super(false);
		m_parent = parent;
		m_scrollPane = pane;
		m_bAllVisible = true;
		m_model = null;
		m_strCols = null;
		// The table installs itself as the scroll pane's view, so the fixed-column table created
		// later can share that pane.
		m_scrollPane.setViewportView(this);
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		m_iProgressReplace = 0;
		this.setDragEnabled(true);
		this.setTransferHandler(new TransferArraySongHandler());
		this.setFillsViewportHeight(true);
		this.setBackground(m_colLine2);
	}
	
	@Override
	protected JComponent interfaceSuggestGetComponent() {
		return null;
	}

	@Override
	protected boolean interfaceSetBold(int row, int col) {
		return false;
	}

	/**
	 * Single and double clicks alike just ask the parent view to show the selected album.
	 */
	public void sendSelectionEvent(boolean bDoubleClick) {
		m_parent.showAlbSel(this);
	}

	/**
	 * Removes the song that the row points to from its album, then shifts down the song index of
	 * each later row of the same album. Example: with rows for songs 0, 1 and 2 of album 5,
	 * deleting song 1 turns the row for song 2 into song 1, so it still points at the same song.
	 */
	public void deleteAt(int row, boolean bRefresh) {
		OneItem oi = m_model.vItems.get(row);
		
		m_model.vObjects.get(oi.iIndexA).vectSongs.remove(oi.iIndexS.intValue());
		
		//On recalcule les index s
		for (int i=0; i<m_model.vItems.size(); i++) {
			OneItem oitmp = m_model.vItems.get(i);
			if (oitmp.iIndexA.intValue() == oi.iIndexA.intValue()
					&& oitmp.iIndexS > oi.iIndexS) {
				oitmp.iIndexS--;
			}
		}
		
		m_model.vItems.remove(row);
		if (bRefresh)
			m_model.fireTableDataChanged();
		
		
	}
	
	public void setFixedColsUntil(int iLastColFixed) {
		// Columns 0 to iLastColFixed are frozen; for example setFixedColsUntil(1) freezes two
		// columns.
		m_fixedColsTable = new FixedColumnTable(iLastColFixed+1, m_scrollPane, 300);
		if (m_map != null)
			m_map.addListenerToFixedCol(m_fixedColsTable.getFixedTable());
	}

	public void setColorLines(Color l1, Color l2) {
		m_colLine1 = l1;
		m_colLine2 = l2;
		setBackground(l1);
		if (m_fixedColsTable != null) {
			m_fixedColsTable.setColorLines(l1, l2);
		}
		
	}
	
	/**
	 * Builds the columns: 1st col : catalog ; 2nd : referential ; 3rd col : album ; 4th : description
	 */
	public void init(Boolean bUndoable, Boolean bAllEditable) {
		// Only the first call builds the fixed columns and restores widths; later calls only
		// rebuild names and model.
		boolean bFirstInit = m_strCols==null ? true : false;
		
		m_strCols = new String[4];
		
		m_strCols[0] = Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Catalog", null);
		m_strCols[1] = Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Ref CD", null);
		m_strCols[2] = Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Album", null);
		m_strCols[3] = Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Description", null);
		// User columns come after the four base columns, so getMyValueAt reads them at model index
		// minus 4.
		m_strCols = OneUserAlbCols.addUserColsTo(m_strCols);

		m_model = new ModelAlbum(m_strCols);
		super.setModel(m_model);

		// A null flag leaves the undo setting as it is; true also hooks the new model to the undo
		// manager.
		if (bUndoable != null) {
			enableUndo(bUndoable);
			if (bUndoable)
				m_model.addUndoableEditListener(m_manager);
		}
		
		setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable, null);
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		
		if (bFirstInit) {
			// Must come before restoreColsWidth and setColumnsInfos, which act on the fixed table.
			setFixedColsUntil(1);
			
			m_fixedColsTable.restoreColsWidth();
			setColumnsInfos();
		}
		// Sort state becomes column 1, not ascending, and the header arrows are redrawn.
		setDefaultOrder();
		
	}
	
	/**
	 * Makes one row per album, each pointing at song 0, and keeps the caller's list as the model's
	 * album list, so reset later clears that same list. iLastIndex records each row's starting
	 * position for reorderCellColors.
	 */
	public void fill(ArrayList<OneAlbum> vA) {
		if (m_model == null)
			return;
		if (m_model.vItems != null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
		int iNbIndex = 0;
		for (int i=0; (vA != null && i < vA.size()); i++) {
			OneItem o = new OneItem(i, 0);
			m_model.vItems.add(o);
			o.iLastIndex = iNbIndex++;
		}
		m_model.vObjects = vA;
		m_model.fireTableDataChanged();
		// The undo listener is hooked to the model again here, since init may have replaced the
		// model.
		enableUndo(m_undoable);
		if (m_undoable)
			m_model.addUndoableEditListener(m_manager);
		Runtime.getRuntime().gc();
		setColumnNameSwitchOrder();

		// Scrolls back to the top-left corner after the reload.
		scrollRectToVisible(new Rectangle(0, 0, 0, 0));
	}
	
	public void saveColsWidth() {
		try {
		        StringBuilder sb = new StringBuilder();
		        TableColumnModel tc = this.getColumnModel();
		        for (int i=0; i<tc.getColumnCount(); i++) {
		        	sb.append(String.format(",%d", tc.getColumn(i).getWidth()));
		        }
		        // Widths are saved as a comma-joined string keyed by the runtime class;
		        // substring(1) drops the leading comma. With no columns substring throws, and the
		        // catch leaves the preference unchanged.
		        Globals_ims.prefs.put(String.format("%s colsWidthNoFix", getClass()), sb.substring(1));
		} // /Fin try
		catch (Exception e) {
		}
	}
	

	public void restoreColsWidth() {
		try {
		        // With no saved value, get returns null and split throws; the catch then leaves
		        // the current widths in place.
		        String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", getClass()), null).split(",");
		        TableColumnModel tc = this.getColumnModel();
		        for (int i=0; i<sWidths.length; i++) {
		        	tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
		        	tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
		        }
		        if (sWidths.length != tc.getColumnCount())
		        	throw new Exception();
		} // /Fin try
		catch (Exception e) {
		}
	}


	
	/**
	 * Makes one row per song of each album, as (album index, song index); an album with no songs
	 * gets no row.
	 */
	public void update() {
		if (m_model == null)
			return;
		if (m_model.vItems != null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
		
		if (m_model.vObjects == null)
			return;
		for (int i=0; (m_model.vObjects != null && i < m_model.vObjects.size()); i++) {
			OneAlbum a = m_model.vObjects.get(i);
			for (int j=0; (a.vectSongs != null && j < a.vectSongs.size()); j++) {
				m_model.vItems.add(new OneItem(i, j));
			}
		}
		m_model.fireTableDataChanged();
	}
	
	
	@Override
	protected void setColumnVisible(int col, boolean bVisible) {
		
		// -1 shows or hides all columns at once; when showing, the full name list is restored.
		if (col == -1) {
			m_bAllVisible  = bVisible;
			if (bVisible)
				m_strCols = m_model.allColsNames;
			for (int i=0; i<m_model.allColsVisible.length; i++)
				m_model.allColsVisible[i] = bVisible;
			m_model.names = m_strCols;
			m_model.fireTableStructureChanged();	
			
			return;
		}
		// col is a visible index, so it is first mapped to the full-column index.
		int realCol = getIndexFromColVisible(col);
		m_model.allColsVisible[realCol] = (bVisible ? Boolean.TRUE : Boolean.FALSE);
		
		int nb = 0;
		
		for (int i=0; i<m_model.allColsVisible.length; i++) {
			// Identity comparison with Boolean.TRUE works because every entry is stored as a
			// Boolean constant, either by name or by autoboxing.
			if (m_model.allColsVisible[i] == Boolean.TRUE)
				nb++;
		}
		
		m_strCols = new String[nb];
		int j = 0;
		for (int i=0; i<m_model.allColsVisible.length; i++) {
			if (m_model.allColsVisible[i] != Boolean.FALSE) {
				m_strCols[j++] = m_model.allColsNames[i];
			}
		}
		
		if (m_model.allColsNames.length == m_strCols.length)
			m_bAllVisible = true;
		else
			m_bAllVisible = false;
		
		m_model.names = m_strCols;
		m_model.fireTableStructureChanged();
		
		int ic = -1;
		for (int i=0; i<getAllColumnCount(); i++) {
			if (isColumnVisible(i)) {
				ic++;
				// Columns that have a combo list get a fresh cell editor, since
				// fireTableStructureChanged rebuilds the column model.
				if (m_colsCombos != null && m_colsCombos[ic] != null) {
					TableColumnModel cm = getColumnModel();
					cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
				}
			}
		}
	}
	
	
	private boolean isColumnVisible(int col) {
		return m_model.allColsVisible[col];
	}
	
	
	/**
	 * Maps a visible index to a full-column index. Example: visibility [T,F,T,T] and col 1 give 2.
	 * Returns 0 if col is past the last visible column.
	 */
	protected int getVisibleColLocal(int col) {
		if (m_bAllVisible)
			return col;
		int vcol = -1;
		for (int i=0; i<m_model.allColsVisible.length; i++) {
			if (m_model.allColsVisible[i] == Boolean.TRUE) vcol++;
			if ( col == vcol )
				return i;
		}
		return 0;
	}

	@Override
	protected int getVisibleCol(int col) {
		return col;
	}


	/**
	 * col counts across both tables: columns below the fixed count go to the fixed table, and the
	 * rest to this table, shifted down. Example: with 2 fixed columns, col 3 is column 1 here.
	 */
	public void setColumnWidth(int col, Integer min, Integer max, Integer pref) {
		if (m_fixedColsTable == null) {
			if (min != null)
				this.getColumnModel().getColumn(col).setMinWidth(min);
			if (max != null)
				this.getColumnModel().getColumn(col).setMaxWidth(max);
			if (pref != null)
				this.getColumnModel().getColumn(col).setPreferredWidth(pref);
			return;
		}
		
		int iNbFix = m_fixedColsTable.getFixedTable().getColumnCount();
		if (col >= iNbFix) {
			if (min != null)
				this.getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
			if (max != null)
				this.getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
			if (pref != null)
				this.getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref);
		}
		else {
			if (min != null)
				m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
			if (max != null)
				m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
			if (pref != null)
				m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
		}
	}
	
	
	/**
	 * Columns 0 and 1 fall in the fixed table, and 2 and 3 in the main table.
	 */
	public void setColumnsInfos() {
		setColumnWidth(0, null, null, 100);
		setColumnWidth(1, null, null, 80);
		setColumnWidth(2, null, null, 200);
		setColumnWidth(3, null, null, 800);
		
	}

	
	public OneAlbum getAlbumAt(int row) {
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndexA);
	}

	/**
	 * Turns a full-column index into a visible one by subtracting the hidden columns up to and
	 * including it. Example: [T,F,T,T], col 2 gives 1.
	 */
	public int getColIndexVisible(int col) {
		int max = col;
		for (int i=0; i<=max; i++) {
			if (!m_model.allColsVisible[i])
				col--;
		}
		return col;
	}

	/**
	 * Inverse of getColIndexVisible. Example: [T,F,T,T], colVis 1 stops after i=2 and returns 2.
	 * If colVis is past the visible count, the last index is returned.
	 */
	public int getIndexFromColVisible(int colVis) {
		int col = -1;
		int i = 0;
		for (i=0; col != colVis && i<m_model.allColsVisible.length; i++) {
			if (m_model.allColsVisible[i])
				col++;
		}
		return i-1;
	}

	public void reset() {
		m_model.vItems.clear();
		m_model.vObjects.clear();
		m_model.fireTableDataChanged();
	}

	@Override
	public void addNbLines(int inb) {
	}

	/**
	 * Points a table row at album vObjects[iIndexA] and at its song vectSongs[iIndexS]. iLastIndex
	 * is the row the item held when cell colors were last laid out, and it stays -1 for rows built
	 * by update.
	 */
	protected class OneItem {
		Integer iIndexA;
		Integer iIndexS;
		ImageIcon icon;
		int iLastIndex;
		public OneItem(int iA, int iS) {
			iIndexA = iA;
			iIndexS = iS;
			icon = null;
			iLastIndex = -1;
		}
	}

	
	private class ModelAlbum extends AbstractTableModel {
		String[] names;
		String[] allColsNames;
		Boolean[] allColsVisible;
		ArrayList<OneAlbum> vObjects;
		ArrayList<OneItem> vItems;

		public ModelAlbum(String[] cols) {
			if (cols != null) {	
				names = cols;
				allColsNames = cols;
				allColsVisible = new Boolean[allColsNames.length];
				for (int i=0; i<allColsVisible.length; i++)
					allColsVisible[i] = Boolean.TRUE;
			}
			vItems = new ArrayList<OneItem>();
			vObjects = new ArrayList<OneAlbum>();
		}

		
		/**
		 * With obj null the album is looked up from the row; a caller holding an album passes it
		 * and the row is ignored.
		 */
		private String getMyValueAt(Object obj, int row, int col) {
			if (obj == null) {
				OneItem oi = null;
				oi = vItems.get(row);
				obj = vObjects.get(oi.iIndexA);
			}
			OneAlbum a = (OneAlbum) obj;
			Object strRes = null;
			
			int iVisibleCol = getVisibleColLocal(col);
			switch (iVisibleCol) {
				case 0:
					strRes = a.getCatalog();
					break;
					
				case 1:
					strRes = a.strRef;
					break;
				case 2:
					strRes = a.strTitre;
					break;
				case 3:
					strRes = a.strComments;
					break;
				default:
					strRes = a.lstUserAlbCols.get(iVisibleCol - 4).strVal;
					break;
			}
			// Missing values show as an empty string, never as null.
			return strRes == null ? "" : strRes.toString();
		}
		
		private void setMyValueAt(Object aValue, int row, int col) {
		}

		
		
		@Override
		public Object getValueAt(int row, int col) {
			return getMyValueAt(null, row, col);
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			setValueAt(aValue, row, column, m_undoable);
		}

		
		private void addUndoableEditListener(UndoableEditListener listener) {
			setUndoListener(listenerList, listener);
			
		}
		
		private void setValueAt(Object aValue, int row, int column, boolean undoable) {

			if (!undoable) {
				setMyValueAt(aValue, row, column);
				fireTableCellUpdated(row, column);
				return;
			}

			// The old value is read before the write so that the undo action can restore it.
			Object[]objOld = new Object[] {getValueAt(row, column)};
			setMyValueAt(aValue, row, column);
			fireTableCellUpdated(row, column);
			
			UndoableEditListener[] listeners = 	getListeners(UndoableEditListener.class);

			saveUndoAction(listeners, objOld, new Object[] {aValue}, new int[] {row}, new int[] {column});
		}
		
		
		/**
		 * Applies a batch of cell changes as one undo step. Each write skips its own undo record,
		 * and a single combined action is saved at the end.
		 */
		private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c) {
			UndoableEditListener[] listeners = null;
			if (m_undoable) {
				listeners = 	getListeners(UndoableEditListener.class);
			}
			// m_iProgressReplace is 1 during the batch, 2 for the last cell and 0 once done.
			m_iProgressReplace = 1;
			for (int i=0; i<objNew.length; i++) {

				// Column indices are converted to model order in the caller's array itself, so the
				// saved undo action holds model indices.
				c[i] = convertColumnIndexToModel(c[i]);
				if (i == objNew.length-1)
					m_iProgressReplace = 2;
				setValueAt(objNew[i], r[i], c[i], false);
			}
			m_iProgressReplace = 0;
			if (m_undoable)
				saveUndoAction(listeners, objOld, objNew, r, c);
		}

		@Override
		public int getColumnCount() {
			if (names == null)
				return 0;
			return names.length;
		}

		@Override
		public int getRowCount() {
			if (vItems == null)
				return 0;
			return vItems.size();
		}

		@Override
		public String getColumnName(int column) {
			if (names == null)
				return null;
			return names[column];
		}
		
		@Override
		public Class getColumnClass(int col) {
			return getValueAt(0, col).getClass();
		}
		
	}
	
	@Override
	protected String getObjectValueFromItem(Object oi, int col) {
		JTableAlbums.OneItem item =  (JTableAlbums.OneItem)oi;
		// Passing the album directly means the row index -1 is never used.
		return m_model.getMyValueAt(m_model.vObjects.get(item.iIndexA), -1, col);
	}
	
	@Override
	protected void setUndoRedoValue(Object[] o, int row[], int col[], boolean bUndo) {
		for (int i=0; i<o.length; i++) {
			// Writes with undo off, so that replaying undo or redo does not record new edits.
			m_model.setValueAt(o[i], row[i], col[i], false);
		}
	}
	
	@Override
	protected int getRealRow(int row) {
		return row;
	}

	@Override
	protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {
		return false;
	}



	@Override
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r,
			int[] c) {
		m_model.changeValues(objOld, objNew, r, c);
		
	}


	
	public void setDefaultOrder() {
		// Column 1 is the reference column; false makes the arrow point up.
		resetOrder(1, false);
	}
	
	public void resetOrder(int iColOrder, boolean bAscend) {
		m_iActOrder = iColOrder;
		m_bAscending = bAscend;
		setColumnNameSwitchOrder();
	}
	
	private void setColumnNameSwitchOrder() {
		// Code points of the up and down arrow characters that the regular expressions below
		// remove.
		char cUp = 0x2191;
		char cDown = 0x2193;
		
		int nbFix = getNbFixedCols();
		for (int i=0; i<m_strCols.length; i++) {
			
			if (i == m_iActOrder) {
				
				// Arrows are stripped and added again each time, so repeated calls never pile up
				// arrows.
				m_strCols[i] = String.format("%c %s", 
						m_bAscending ? cDown : cUp,
						m_strCols[i].replaceAll("(↑|↓)", "").trim());
			} else {
				m_strCols[i] = m_strCols[i].replaceAll("(↑|↓)", "").trim();
			}
			// Headers below the fixed count belong to the fixed table; the rest are shifted into
			// the main table's header.
			TableColumn tCol = i >= nbFix ? this.getTableHeader().getColumnModel().getColumn(i-nbFix) : m_fixedColsTable.getFixedTable().getTableHeader().getColumnModel().getColumn(i);
			tCol.setHeaderValue(m_strCols[i]);
		}
		
		this.getTableHeader().repaint();
		m_fixedColsTable.getFixedTable().getTableHeader().repaint();
	}


	
	/**
	 * Returns null for any column past 3, such as a user column.
	 */
	public String getSortSwitchCol() {
		String sOrder = null;
		String sWay = m_bAscending ? "ASC" : "DESC";
		switch (m_iActOrder) {
			case 0:
				sOrder = String.format("a.code_clt %s", sWay); 
				break;
			case 1:
				sOrder = String.format("a.refs %s", sWay); 
				break;
			case 2:
				sOrder = String.format("a.name %s", sWay); 
				break;
			case 3:
				sOrder = String.format("a.description %s", sWay); 
				break;
		}		
		return sOrder;
	}

	public String getSortSwitchCol2016() {
		String sOrder = null;
		// Same as getSortSwitchCol, but null values go first when ascending and last when
		// descending.
		String sWay = m_bAscending ? "ASC NULLS FIRST" : "DESC NULLS LAST";
		switch (m_iActOrder) {
			case 0:
				sOrder = String.format("a.code_clt %s", sWay); 
				break;
			case 1:
				sOrder = String.format("a.refs %s", sWay); 
				break;
			case 2:
				sOrder = String.format("a.name %s", sWay); 
				break;
			case 3:
				sOrder = String.format("a.description %s", sWay); 
				break;
		}		
		return sOrder;
	}

	@Override
	protected void sortColumn(int colIndex, boolean ascending) {
		// No local sort: the column is recorded and the parent runs a fresh search from page 1.
		m_iActOrder = getVisibleCol(colIndex);
		m_parent.searchNew(1, null, null, null);
	}

	/**
	 * Moves each row's colors to the row's new position. Example: a row now at 0 that had
	 * iLastIndex 3 takes its colors from index 3. Positions are then reset so that the next
	 * reorder starts from the current order.
	 */
	protected void reorderCellColors() {
		if (m_cellsColors == null)
			return;
		Color[][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length];
		for (int i=0; i<m_cellsColors.length; i++) {
			for (int j=0; j<m_model.vItems.size(); j++) {
				m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
			}
		}
		m_cellsColors = m_new;
		for (int i=0; i<m_model.vItems.size(); i++) {
			m_model.vItems.get(i).iLastIndex = i;
		}
		setCellRenderer();
	}

	@Override
	protected void addNbColumns(int nb) {
		return;
	}

	public int getIndexAlbAt(int row) {
		return m_model.vItems.get(row).iIndexA;
	}
	public int getIndexSongAt(int row) {
		return m_model.vItems.get(row).iIndexS;
	}
	
	public void sortByIsrc() {
		Collections.sort(m_model.vItems, new SorterIsrc());
		m_model.fireTableDataChanged();
	}
	
	class SorterIsrc implements Comparator{
	    
	    @Override
	    public int compare(Object a, Object b) {
	    	OneItem oi1 = (OneItem)a;
	    	OneItem oi2 = (OneItem)b;

	    	OneAlbum a1 = m_model.vObjects.get(oi1.iIndexA);
        	OneAlbum a2 = m_model.vObjects.get(oi2.iIndexA);
        	
        	// A song index past the album's list counts as a missing ISRC.
        	OneSong s1 = oi1.iIndexS >= a1.vectSongs.size() ? null : a1.vectSongs.get(oi1.iIndexS);
        	OneSong s2 = oi2.iIndexS >= a2.vectSongs.size() ? null : a2.vectSongs.get(oi2.iIndexS);

			Object t1 = s1 == null ? null : s1.strIsrc;
			Object t2 = s2 == null ? null : s2.strIsrc;
	            // compStr compares in reverse, so negating it gives an ascending, case-insensitive
	            // order. A null ISRC makes compStr return 1 and compare -1, so rows without an
	            // ISRC come first.
	            return -compStr(t1, t2);
	    }
	    public int compStr(Object o1, Object o2) {
	    	if (o1 instanceof String && o1==null) o1="";
        	if (o2 instanceof String && o2==null) o2="";

	    	if (o1==null && o2==null) return 0;
            if (o1==null) return 1;
            if (o2==null) return -1;

            if (o1 instanceof String) {
            	return (o2.toString().compareToIgnoreCase((String) o1));
            }
            if (o1 instanceof Comparable ) {
            	return ((Comparable)o2).compareTo( o1 );
            }
            
            return 0;//Pas comparable
	    }
	}
	public void gotoLastLine() {
		scrollRectToVisible(new Rectangle(getCellRect(getRowCount() - 1, 0,
				true)));   
	}

	@Override
	protected int getAllColumnCount() {
		int iRes = 0;
	    for (int i=0; i<m_model.allColsVisible.length; i++) {
	    	if (m_model.allColsVisible[i])
	    		iRes++;
	    }
	    return iRes;
	}
}
