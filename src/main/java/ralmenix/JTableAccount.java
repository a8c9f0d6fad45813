/*
 * Shows a catalog's user accounts in a Swing table whose rows can be filtered by a search text,
 * sorted, edited with undo, added and deleted. ModelAccount keeps the catalog's account list plus
 * a list of OneItem entries, each holding an index into that list, so filtering, sorting and
 * deleting only reshape the items while every cell lookup goes row, then item, then account.
 * Hidden columns are handled by getVisibleCol, which maps a shown column to its position in the
 * full column list before the switch statements pick an account field. init must run before fill
 * or any other call, because it builds the model and the column set from the current user's type
 * and the client prefix.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

//********************************************************************************************************************
public class JTableAccount extends JTableTpl {	
	/**
	 * Created by init; stays null until then.
	 */
	ModelAccount m_model;
	/**
	 * Names of the columns now shown, in full-list order; replaced whenever visibility changes.
	 */
	String[] m_strCols = null;
	/**
	 * True when every column is shown, which lets getVisibleCol return its argument unchanged.
	 */
	boolean 	m_bAllVisible = true;

	/**
	 * Catalog given to the last fill call.
	 */
	OneCatalog m_cat = null;
	
	/**
	 * Column whose cells are coloured by account age: 8 (Creation) for administrators and for the
	 * RF prefix, else -1, which turns the recolouring in setMyValueAt off.
	 */
	int m_iColorCol;

	//********************************************************************************************************************
	protected class OneItem
	{
		/**
		 * Position of the account in vObjects, not in the table; deleteAt shifts it down when an
		 * earlier account is removed.
		 */
		Integer iIndex;
		public OneItem(int index) { iIndex = index; }
	}

	//********************************************************************************************************************
	private class ModelAccount extends AbstractTableModel
	{
		/**
		 * Shown column names, which set the column count and headers.
		 */
		String[]			names;
		/**
		 * Every column name, shown or hidden.
		 */
		String[]  			allColsNames;		
		/**
		 * One flag per entry of allColsNames; holds only the Boolean.TRUE and Boolean.FALSE
		 * constants, so identity tests on it work.
		 */
		Boolean[]			allColsVisible;		
		/**
		 * The catalog's account list itself, set by fill, so adding and removing here changes the
		 * catalog's list.
		 */
		ArrayList<OneUser> 	vObjects;
		/**
		 * Rows as displayed, in display order, each pointing into vObjects.
		 */
		ArrayList<OneItem> 	vItems;

		//********************************************************************************************************************
		public ModelAccount(String[] cols)
		{
			// With null columns names stays null and getColumnCount reports zero.
			if (cols != null)
			{
				names = cols;
				allColsNames = cols;
				
				allColsVisible = new Boolean[allColsNames.length];
				// Starts with every column visible.
				for (int i = 0; i < allColsVisible.length; i++) allColsVisible[i] = Boolean.TRUE;
			}
			
			vItems = new ArrayList<OneItem>();
			vObjects = new ArrayList<OneUser>();
		}
		
		//********************************************************************************************************************
		private Object getMyValueAt(Object obj, int row, int col)
		{
			// Callers that already hold the account pass it as obj, and row is then ignored;
			// otherwise the row is resolved through vItems.
			if (obj == null)
			{
				OneItem oi = vItems.get(row);
				obj = vObjects.get(oi.iIndex);
			}
			
			OneUser user = (OneUser) obj;
	
			Object objRes = null;
			// The switch works on full-list positions, so a hidden column does not shift which
			// field a case reads.
			int iVisibleCol = getVisibleCol(col);
			
			switch (iVisibleCol)
			{
				// Both check-box columns, 0 and 9, test one bit of iLimitDroit and yield a
				// Boolean.
				case 0: objRes = (user.iLimitDroit & OneUser.UserIms) > 0 ? Boolean.TRUE : Boolean.FALSE; break;
				case 1: objRes = user.strEtat; break;
				case 2: objRes = user.strNom; break;
				case 3: objRes = user.strPrenom; break;
				case 4: objRes = user.strLogin; break;
				case 5: objRes = user.strMail; break;
				case 6: objRes = user.strTel; break;
				case 7: objRes = user.strSoc; break;
				case 8:
					objRes = user.strCreationDate;
					// unvalidated RF accounts are coloured by the age of their creation date
					if (Globals_ims.ExternCltPrefix.equals("RF") && (user.iLimitDroit & OneUser.UsedImsRfValidated) == 0) {
						// Reading this cell also sets its colour, keyed by the account's index in
						// vObjects. Example: 31 days gives red, 25 gives orange, exactly 20 gives
						// none, since both tests are strictly greater than.
						long lDays = Globals_ims.getDiffDays(user.strCreationDate,JDlgUsers.m_serverDate);

						int index = m_model.vObjects.indexOf(user);
						if (lDays > 30) {
							setColumnObject(iVisibleCol, types.CELL_COLOR, index, Color.RED);
						} else if (lDays > 20) {
							setColumnObject(iVisibleCol, types.CELL_COLOR, index, Color.ORANGE);
						} else {
							setColumnObject(iVisibleCol, types.CELL_COLOR, index, null);
						}
					}
					break;
				case 9: objRes = (user.iLimitDroit & OneUser.UsedImsRfValidated) > 0 ? Boolean.TRUE : Boolean.FALSE; break;
				case 10: objRes = user.strClient; break;
				case 11: objRes = user.getType(); break;
			}
			
			// Columns 0 and 9 stay Boolean so they render as check boxes; every other value
			// becomes a string, with null shown as an empty string.
			return iVisibleCol == 0 || iVisibleCol == 9 ? objRes : (objRes == null ? "" : objRes.toString());
		}
		
		//********************************************************************************************************************
		private boolean isValid(String text)
		{
			// Linear scan of the state list; true only on an exact, case-sensitive match.
			boolean bFound = false;
			for (int i = 0; !bFound && i < Globals_ims.m_lstStates.length; i++)
			{
				if (Globals_ims.m_lstStates[i].equals(text)) bFound = true;
			}
			return bFound;
		}

		//********************************************************************************************************************
		private void setMyValueAt(Object aValue, int row, int col)
		{
			// Row is a display row, resolved through vItems to the account it points at.
			OneUser user = vObjects.get(vItems.get(row).iIndex);
			int iVisibleCol = getVisibleCol(col);
			switch (iVisibleCol)
			{
			case 0: 
				// Sets or clears only the UserIms bit, leaving the other rights bits as they were.
				if (((Boolean) aValue).equals(Boolean.TRUE)) user.iLimitDroit |= OneUser.UserIms;
				else user.iLimitDroit &= ~OneUser.UserIms;
				break;
			// A state not in Globals_ims.m_lstStates is ignored and the account keeps its old
			// state.
			case 1: if (isValid(aValue.toString()))user.strEtat = aValue.toString(); break;
			case 2: user.strNom = aValue.toString(); break;
			case 3: user.strPrenom = aValue.toString(); break;
			case 4: user.strLogin = aValue.toString(); break;
			case 5: user.strMail = aValue.toString(); break;
			case 6: user.strTel = aValue.toString(); break;
			case 7: user.strSoc = aValue.toString(); break;
			// Creation (8) and Type (11) have no case, so writes to them leave the account
			// unchanged.
			case 9: 
				if (((Boolean) aValue).equals(Boolean.TRUE)) {
					user.iLimitDroit |= OneUser.UsedImsRfValidated;
					// Validating removes the age colour from the Creation cell; clearing
					// validation below recomputes it with the same 30 and 20 day thresholds used
					// when the cell is read.
					if (m_iColorCol != -1) {
						setColumnObject(m_iColorCol, types.CELL_COLOR, m_model.vObjects.indexOf(user), null);

						m_model.fireTableCellUpdated(m_model.vObjects.indexOf(user), m_iColorCol);
					}

				} else {
					user.iLimitDroit &= ~OneUser.UsedImsRfValidated;
					if (m_iColorCol != -1) {
						long lDays = Globals_ims.getDiffDays(user.strCreationDate,JDlgUsers.m_serverDate);		
						int index = m_model.vObjects.indexOf(user);
						if (lDays > 30) {
							setColumnObject(m_iColorCol, types.CELL_COLOR, index, Color.RED);
						} else if (lDays > 20) {
							setColumnObject(m_iColorCol, types.CELL_COLOR, index, Color.ORANGE);
						} else {
							setColumnObject(m_iColorCol, types.CELL_COLOR, index, null);
						}

						// Repaints the Creation cell so the new colour shows without waiting for
						// another repaint.
						m_model.fireTableCellUpdated(index, m_iColorCol);
					}
				}
				break;
			case 10: user.strClient = aValue.toString(); break;
			}
			// Runs after every write, including writes that changed nothing.
			m_bForceEdit = false;
		}

		//********************************************************************************************************************
		//********************************************************************************************************************
		@Override
		public Object getValueAt(int row, int col) 
		{
			return getMyValueAt(null, row, col);
		}

		//********************************************************************************************************************
		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			// The JTable entry point records undo only when the table's m_undoable flag is set.
			setValueAt(aValue, row, column, m_undoable);
		}

		//********************************************************************************************************************
		private void addUndoableEditListener(UndoableEditListener listener)
		{
			// Registers the listener on this model's listener list, which setValueAt later reads
			// back to save undo actions.
			setUndoListener(listenerList, listener);
		}

		//********************************************************************************************************************
		private void setValueAt(Object aValue, int row, int column, boolean undoable)
		{
			if (!undoable)
			{
				setMyValueAt(aValue, row, column);
			    fireTableCellUpdated(row, column);
			}
			else 
			{
				// The old value must be read before setMyValueAt runs, or the undo entry would
				// hold the new value.
				Object[] objOld = new Object[1];
				objOld[0] = getValueAt(row, column);
				
				setMyValueAt(aValue, row, column);
			    fireTableCellUpdated(row, column);
			    
			    UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
			    // Each single edit becomes its own one-cell undo action.
			    saveUndoAction(listeners, objOld, new Object[] {aValue}, new int[] {row}, new int[] {column});
			}
		}

		//********************************************************************************************************************
		private void changeValues(Object[] objOld, Object[] objNew, int[] rows, int[] cols)
		{
			UndoableEditListener[] listeners = null;
			// Listeners are taken once so the whole batch is saved as one undo action.
			if (m_undoable) listeners = getListeners(UndoableEditListener.class);
			for (int i = 0; i < objNew.length; i++) 
			{
				// Overwrites the caller's array with model indexes, so the saved undo action
				// replays against model columns.
				cols[i] = convertColumnIndexToModel(cols[i]);
				// Cells are written without undo, one by one, to avoid one undo action per cell.
				setValueAt(objNew[i], rows[i], cols[i], false);
			}
			if (m_undoable) saveUndoAction(listeners, objOld, objNew, rows, cols);
		}

		//********************************************************************************************************************
		public int getColumnCount()
		{
			if (names == null) return 0;
			
			return names.length;
		}

		//********************************************************************************************************************
		public int getRowCount()
		{
			return vItems.size();
		}
		
		//********************************************************************************************************************
		public String getColumnName(int column)
		{
			return names[column];
		}
		public Class getColumnClass(int col)
		{
			// The class comes from the first row, so columns 0 and 9 report Boolean and the others
			// String.
			return getValueAt(0, col).getClass();
		}
	}
	
	//********************************************************************************************************************
	public JTableAccount(JScrollPane pane)
	{
		// Colours come from OneColor line settings; the table attaches itself to the given scroll
		// pane, and the viewport gets the same background so space below the rows matches.
		super(false);

		m_model = null;
		m_strCols = null;
		
		m_cat = null;

		m_colLine1 = OneColor.m_colLine1;
		m_colLine2 = OneColor.m_colLine2;
		pane.setViewportView(this);
		this.setBackground(m_colLine2);
		pane.getViewport().setBackground(m_colLine2);
		
		// No coloured column until init chooses one.
		m_iColorCol = -1;
	}

	//********************************************************************************************************************
	public void fill(OneCatalog cat, String strSearch)
	{
		m_cat = cat;
		
		String strRegSearch = null;
		// Builds a case-insensitive, dot-matches-all pattern that finds the quoted search text
		// anywhere in a field; both it and each field pass through the same removeDiacritic call
		// so they are compared in the same form.
		if (strSearch != null) strRegSearch = String.format("(?is).*%s.*", java.util.regex.Pattern.quote(Globals_ims.removeDiacritic(strSearch)));

		// The item list is reused when present, so OneItem objects from an earlier fill are
		// dropped.
		if (m_model.vItems != null)
		{
			m_model.vItems.clear();
		}
		else m_model.vItems = new ArrayList<OneItem>();
		for (int i = 0; cat != null && cat.m_accounts != null && i < cat.m_accounts.size(); i++)
		{
			OneUser user = cat.m_accounts.get(i);
			// Accounts with a negative iCode are never listed.
			if (user.iCode >= 0)
			{
				if (strRegSearch == null) m_model.vItems.add(new OneItem(i));
				else
				{
					// A row matches when any of last name, first name, company, login or mail
					// contains the text; phone and state are not searched.
					if (Globals_ims.removeDiacritic(user.strNom).matches(strRegSearch) ||
						Globals_ims.removeDiacritic(user.strPrenom).matches(strRegSearch) ||
						Globals_ims.removeDiacritic(user.strSoc).matches(strRegSearch) ||
						Globals_ims.removeDiacritic(user.strLogin).matches(strRegSearch) ||
						Globals_ims.removeDiacritic(user.strMail).matches(strRegSearch))
					{
						m_model.vItems.add(new OneItem(i));
					}
				}
			}
		}
		
		// Items built above hold indexes into this same list, so it must match the catalog just
		// scanned.
		m_model.vObjects = cat.m_accounts;

		m_model.fireTableDataChanged();
		
		enableUndo(m_undoable);
		// Undo is enabled again and the manager reattached after the data change.
		if (m_undoable) m_model.addUndoableEditListener(m_manager);

		// Colour storage is rebuilt when missing or when its first column array has fewer entries
		// than there are rows.
		if (m_cellsColors == null || m_cellsColors[0].length < getRowCount()) setColumnObject(-1, types.CELL_COLOR, null, null);

		if (m_bAllVisible) setColumnsInfos();	// the sizes are given by the columns' positions when all are shown
		
		// Requests a garbage collection after replacing the rows.
		Runtime.getRuntime().gc();
	}
	
	//********************************************************************************************************************
	@Override
	protected void setColumnVisible(int col, boolean bVisible)
	{
		// Column -1 shows or hides every column at once; hiding all keeps the previous m_strCols
		// as the names list.
		if (col == -1)
		{
			m_bAllVisible = bVisible;
			if (bVisible) m_strCols = m_model.allColsNames;
			
			for (int i = 0; i < m_model.allColsVisible.length; i++) m_model.allColsVisible[i] = bVisible;
			m_model.names = m_strCols;

			m_model.fireTableStructureChanged();
			return;
		}
		
		// The incoming column is a view index; it is converted to the model, then to the full-list
		// position.
		int realCol = getVisibleCol(convertColumnIndexToModel(col));
		m_model.allColsVisible[realCol] = bVisible ? Boolean.TRUE : Boolean.FALSE;
		
		int nb = 0;
		for (int i = 0; i < m_model.allColsVisible.length; i++)
		{
			// Autoboxed true is the Boolean.TRUE constant, so the identity test counts every shown
			// column.
			if (m_model.allColsVisible[i] == Boolean.TRUE) nb++;
		}
		// Rebuilds the shown names in full-list order. Example: flags T,F,T give two names, the
		// first and the third.
		m_strCols = new String[nb];
		
		int j = 0;
		for (int i = 0; i < m_model.allColsVisible.length; i++)
		{
			if (m_model.allColsVisible[i] != Boolean.FALSE) m_strCols[j++] = m_model.allColsNames[i]; 
		}
		
		// Showing the last hidden column makes all columns visible again.
		if (m_model.allColsNames.length == m_strCols.length) m_bAllVisible = true;
		else m_bAllVisible = false;

		m_model.names = m_strCols;
		// The structure change lets the table rebuild its columns, so combo columns get a fresh
		// editor below.
		m_model.fireTableStructureChanged();
		
		// ic counts shown columns, since m_colsCombos is indexed by shown position.
		int ic = -1;
		for (int i = 0; i < getAllColumnCount(); i++)
		{
			if (isColumnVisible(i))
			{
				ic++;
				if (m_colsCombos != null && m_colsCombos[ic] != null)
				{
					TableColumnModel 	cm = getColumnModel();
					cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
				}
			}
		}
	}

	//********************************************************************************************************************
	private boolean isColumnVisible(int col)
	{
		// Index into the full column list, not a view index.
		return m_model.allColsVisible[col];
	}

	//********************************************************************************************************************
	//On traduit le numero de colonne que l'on voit (visible)
	//en numero de colonne dans le modele (donc reel).
	//********************************************************************************************************************
	@Override
	protected int getVisibleCol(int col)
	{
		// Example: flags T,F,T,T and col 1; i=0 makes vcol 0, i=1 is hidden, i=2 makes vcol 1 and
		// returns 2. A column beyond the shown count falls back to 0.
		if (m_bAllVisible) return col;
		
		int vcol = -1;
		for (int i = 0; i < m_model.allColsVisible.length; i++)
		{
			if (m_model.allColsVisible[i] == Boolean.TRUE) vcol++;
			if (col == vcol) return i;
		}
		return 0;
	}

	//********************************************************************************************************************
	protected JComponent interfaceSuggestGetComponent()
	{
		return null;
	}

	//********************************************************************************************************************
	protected boolean interfaceSetBold(int row, int col)
	{
		return false;
	}

	//********************************************************************************************************************
	//********************************************************************************************************************
	public void init(Boolean bUndoable, Boolean bAllEditable)
	{
		// Administrators get 12 columns, including Database and Type; other users get 10 with the
		// RF prefix and 8 without it. The column order must match the switch in getMyValueAt.
		if (Globals_ims.m_theUser.iType == OneUser.ADMIN)
		{
			m_iColorCol = 8;
			m_strCols = new String[]
				{	
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Ims User", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "State", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Lastname", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Firstname", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Login", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "E-Mail", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Phone", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Company", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Creation", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Validé RF", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Database", null),
					Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Type", null)
				};			
		}
		else
		{
			if (!Globals_ims.ExternCltPrefix.equals("RF")) {
			
					m_strCols = new String[]
							{	
								Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Ims User", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "State", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Lastname", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Firstname", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Login", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "E-Mail", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Phone", null),
								Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Company", null)
							};
			} else {
				m_iColorCol =8;
				m_strCols = new String[]
						{	
							Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Ims User", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "State", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Lastname", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Firstname", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Login", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "E-Mail", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Phone", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Company", null),
							Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Creation", null),
							Globals_ims.getLangString(JDlgUsers.m_localeResMap, "Validé RF", null),
						};
			}
		}
		// The model must exist before setModel and the column setup below, which address its
		// columns.
		m_model = new ModelAccount(m_strCols);
		super.setModel(m_model);
		
		if (bUndoable != null)
		{
			enableUndo(bUndoable);
			// A null bUndoable leaves the undo setting as it was.
			if (bUndoable) m_model.addUndoableEditListener(m_manager);
		}

		// Column -1 applies the editable flag to every column before setColumnsInfos overrides
		// columns 0 and 1.
		setColumnObject(-1, types.COL_EDIT, bAllEditable, null);

		setColumnsInfos();
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);		//important : finit l'edition quand on change de focus, sinon le focus est conserve
	}

	//********************************************************************************************************************
	private void setColumnsInfos()
	{
		// Column 0 is made editable and column 1 edits through a combo of the allowed states,
		// matching the check done in isValid.
		setColumnObject(0, types.COL_EDIT, true, true);
		setColumnObject(1, types.COL_COMBO, Globals_ims.m_lstStates, false);
		
		setColumnSize(0, 70);
		setColumnSize(1, 60);
		
		getColumnModel().getColumn(2).setPreferredWidth(200);
		getColumnModel().getColumn(3).setPreferredWidth(150);
		getColumnModel().getColumn(4).setPreferredWidth(80);
		// Widths are set by fixed positions, so this only runs while every column is shown.
		if (Globals_ims.ExternCltPrefix.equals("RF")) {
			getColumnModel().getColumn(8).setPreferredWidth(100);
			getColumnModel().getColumn(9).setPreferredWidth(100);
		}
		if (Globals_ims.m_theUser.iType == OneUser.ADMIN)
		{
			getColumnModel().getColumn(10).setPreferredWidth(100);
			getColumnModel().getColumn(11).setPreferredWidth(100);
		}
	}

	//********************************************************************************************************************
	public OneUser getItemAt(int row)
	{
		// Row is a display row, mapped through vItems to the account.
		return m_model.vObjects.get(m_model.vItems.get(row).iIndex);
	}

	//********************************************************************************************************************
	//********************************************************************************************************************
	@Override
	protected String getObjectValueFromItem(Object oi, int col)
	{
		// Passing the account directly bypasses row lookup; reading column 8 this way still
		// updates its colour.
		return m_model.getMyValueAt(m_model.vObjects.get(((OneItem) oi).iIndex), -1, col).toString();
	}
	
	//********************************************************************************************************************
	@Override
	protected void setUndoRedoValue(Object[] values, int[] row, int[] col, boolean undo)
	{
		// Replays values without recording undo, so an undo or redo does not create new history.
		for (int i = 0; i < values.length; i++)  m_model.setValueAt(values[i], row[i], col[i], false);					// le type ne nous importe pas ici
	}
	
	//********************************************************************************************************************
	@Override
	protected int getRealRow(int row)
	{
		// Gives the account's index in vObjects, which differs from the display row after
		// filtering or sorting.
		return m_model.vItems.get(row).iIndex;
	}
	
	//********************************************************************************************************************
	@Override
	protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible)
	{
		return false;
	}
	
	//********************************************************************************************************************
	@Override
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] rows, int[] cols)
	{
		// Wait cursor stays while the batch is applied, then returns to default.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		m_model.changeValues(objOld, objNew, rows, cols);
		
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	//********************************************************************************************************************
	@Override
	protected void addNbColumns(int nb)
	{
	}

	//********************************************************************************************************************
	//********************************************************************************************************************
	@Override
	protected void sortColumn(final int colIndex, final boolean ascending)
	{
		// Only the item list is sorted, so account indexes stay valid; the date and number flags
		// are looked up by full-list column.
		Collections.sort(m_model.vItems, new ColumnSorter(colIndex, ascending, m_colsDates == null ? false : m_colsDates[getVisibleCol(colIndex)], m_colsNumbers == null ? false : m_colsNumbers[getVisibleCol(colIndex)] >= 0));
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	//********************************************************************************************************************
	//********************************************************************************************************************
	@Override
	protected void addNbLines(int nb)
	{
		for (int i = 0; i < nb; i++)
		{
			OneUser user = new OneUser();
        	// Shifting right by one drops the sign bit so the base-36 text never starts with a
        	// minus.
        	user.strPwd = Long.toString(new java.security.SecureRandom().nextLong() >>> 1, 36);	// a password of its own, mailed once the account is active
        	user.iType = OneUser.USER;
        	user.iLimitDroit = OneUser.UserIms;
        	// Called after the defaults are set, so they become the account's starting values.
        	user.copyOriVals();
        	
			m_model.vObjects.add(user);
			// The new item points at the account just appended, the last index of vObjects.
			m_model.vItems.add(new OneItem(m_model.vObjects.size() - 1));
		}
		
		updateItemsColors();
		// Colour storage is rebuilt to cover the added rows.
		setColumnObject(-1, types.CELL_COLOR, null, null);
		
		((AbstractTableModel) getModel()).fireTableDataChanged();
		// Scrolls to the last row so the new accounts are visible.
		scrollRectToVisible(new Rectangle(getCellRect(getRowCount() - 1, 0, true)));
	}

	//********************************************************************************************************************
	//********************************************************************************************************************
	@Override
	protected int getAllColumnCount() {return m_model.allColsNames.length;}

	//********************************************************************************************************************
	//********************************************************************************************************************
	public void showSelItem(OneCatalog cat)
	{
		// Lists the whole catalog with no search filter.
		fill(cat, null);
	}


    //********************************************************************************************************************
    public OneUser getFirstSelectedUser()
    {
       // Returns null when no row is selected, since getSelectedRow then gives -1.
       OneUser user = null;
       int row = getSelectedRow();
       if (row >= 0)
       {
         OneItem oi = m_model.vItems.get(row);
         user = m_model.vObjects.get(oi.iIndex);
       }
       
       return user;
    }

    public void deleteAt(int row)
    {
       // Removes the account at the row's index in vObjects, not at the display row.
       m_model.vObjects.remove(m_model.vItems.get(row).iIndex.intValue());
       int iBakiSong = m_model.vItems.get(row).iIndex;
       m_model.vItems.remove(row);
       for (int i = 0; i < getRowCount(); i++)
		{
			// Items pointing past the removed account shift down by one. Example: items 0,3,5 and
			// deleting the row pointing at 3 leave 0,4.
			if (m_model.vItems.get(i).iIndex > iBakiSong) {
				OneItem item = m_model.vItems.get(i);
			    item.iIndex--;
			}
		}
       // Refreshes every row, since indexes and the row count changed.
       m_model.fireTableDataChanged();
    }
}
