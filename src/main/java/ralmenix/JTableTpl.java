/*
 * Abstract JTable base that layers per-column settings, striped and colored rendering, header
 * sorting, right-click menus, undo/redo, clipboard copy and paste, search-and-replace and .xls
 * export over data a subclass supplies through the abstract hooks. Per-column arrays are indexed
 * by getVisibleCol of a model column and are sized from getAllColumnCount when first set. Paste
 * and replace gather parallel arrays of old values, new values, rows and columns and pass them as
 * one batch to interfaceSetValues. saveUndoAction wraps such a batch in one UndoCellEdit whose
 * undo and redo call setUndoRedoValue. exportXls collects the chosen rows and columns, then runs
 * printXls on a new thread.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import jxl.CellType;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Subclasses configure columns through setColumnObject only once the model's columns and rows
 * exist, because each array is sized at the moment it is first allocated.
 */
abstract public class JTableTpl extends JTable
{

	/**
	 * The platform's menu-shortcut modifier, Ctrl on most systems; each keystroke below combines
	 * the same mask with its letter.
	 */
	static protected int m_keyctrl= Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	/**
	 * Undo and redo keys are bound by enableUndo. Copy, paste, find and delete are registered by
	 * XlsAdapter, and Delete carries no modifier.
	 */
	protected static KeyStroke undoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	protected static KeyStroke redoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	protected static KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	protected static KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	protected static KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
	protected static KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

	/**
	 * Companion table holding the leading fixed columns, or null when there are none. Its column
	 * count is subtracted from an all-column index to reach this table's column model, as in
	 * setColumnObject and printXls.
	 */
	protected FixedColumnTable m_fixedColsTable = null;
	TablePaintView m_map; // to display values in a map
	/**
	 * Created by enableUndo(true) and set to null by enableUndo(false); the popup's undo and redo
	 * items check it for null.
	 */
	protected UndoManager m_manager;
	/**
	 * When true, the row popup shows undo and redo, and paste records the previous cell values.
	 * When false, paste hands a null old-value array to interfaceSetValues.
	 */
	protected boolean m_undoable;
	public enum types {COL_NUMBER, COL_COLOR, COL_DATE, COL_COMBO, COL_EDIT, CELL_COLOR, COL_SUGGEST, COL_TOOLTIP };
	/**
	 * Editability per all-column index. While the array is null, isCellEditable reports every cell
	 * read-only; a null entry also means read-only.
	 */
	private Boolean[] m_colsEdits = null;
	private Color[] m_colsColors=null;
	/**
	 * Combo choices per all-column index. A non-null entry makes the shared editor show a combo
	 * for that column unless m_bForceEdit is set.
	 */
	protected Object[][] m_colsCombos = null;
	/**
	 * Holds Boolean flags per all-column index; a TRUE entry makes the editor use the subclass's
	 * suggest component.
	 */
	protected Object[] m_colsSuggest = null;
	protected Boolean[] m_colsCombosManuel=null;
	/**
	 * Decimal count per all-column index, or -1 for a non-numeric column. Export writes 0 as a
	 * whole number, 2 with two decimals, and any other positive count with three.
	 */
	protected Integer[] m_colsNumbers=null;
	protected Boolean[] m_colsDates=null;
	/**
	 * Cell background colors indexed [all-column index][row from getRealRow], sized from the row
	 * count at allocation time; the tooltip array beside it has the same shape.
	 */
	protected Color[][] m_cellsColors=null;
	protected String[][] m_cellsToolTip=null;
	/**
	 * Stripe backgrounds: m_colLine1 for even view rows and m_colLine2 for odd ones, used when
	 * neither a cell color nor a column color applies.
	 */
	protected Color m_colLine1=null;
	protected Color m_colLine2=null;
	private Color m_colCellSelFocus=null;
	private Color m_colRowFocus=null;
	private Color m_colCellSelNotFocus=null;
	/**
	 * Static, so one flag is shared by every table. forceEditCell sets it to make the editor skip
	 * combos and offer a text field; the constructor clears it.
	 */
	protected static boolean m_bForceEdit;
	/**
	 * One direction flag for the whole table, flipped by each header double-click before
	 * sortColumn is called, whichever column is clicked.
	 */
	public boolean m_bAscending;  // true=ascending
	private int m_iRowHeight;
	private String m_strReplaceLastFrom;
	private String m_strReplaceLastTo;
	protected int m_iMaxUndo=100;
	/**
	 * Let paste add rows through addNbLines or columns through addNbColumns when the clipboard
	 * holds more than fits; m_bAllowHideCols enables the header popup.
	 */
	protected boolean m_bAllowAddLines;
	protected boolean m_bAllowAddColumns;
	protected boolean m_bAllowHideCols;
	/**
	 * Reported through isGroupChangingValues; this class only reads it, and it starts false.
	 */
	protected boolean m_bGroupChangeValuesRunning=false;
	/**
	 * When false, printXls takes the fixed-column count as zero, so every chosen column index is
	 * looked up in this table.
	 */
	protected boolean m_bExcelExportShowFixedCols;
	
	protected JTableTpl(boolean bExcelExportShowFixed)
	{
		m_bExcelExportShowFixedCols=bExcelExportShowFixed;
		m_iRowHeight= getRowHeight();
		// Header clicks select a column, sort on a double-click or open the column popup; see
		// ColumnHeaderListener.
		getTableHeader().addMouseListener(new ColumnHeaderListener());

		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent evt)
			{
				// A right-button release opens the row popup only over a row. Any running edit is
				// stopped first so menu actions see the committed value, and -1 tells showPopup
				// this is not a header click.
				if (evt.getButton() == MouseEvent.BUTTON3)
				{
					int irow= rowAtPoint(evt.getPoint());
					convertColumnIndexToModel(columnAtPoint(evt.getPoint()));
					if (irow < 0)
						return;
					if (getCellEditor()!= null)
						getCellEditor().stopCellEditing();
					showPopup(evt, -1);
				}
			}

			@Override
			public void mousePressed(MouseEvent evt)
			{
				// A single header click switches to column selection. The next left press in the
				// body switches back to cell selection before that press selects a cell.
				if (evt.getButton() == MouseEvent.BUTTON1 && getColumnSelectionAllowed())
				{
					setColumnSelectionAllowed(false);
					setCellSelectionEnabled(true);
				}

			}
		});

		setCellSelectionEnabled(true);
		setShowHorizontalLines(false);
		setShowHorizontalLines(false);

		m_bAllowAddLines=false;
		m_bAllowAddColumns=false;
		m_bAllowHideCols=false;
		
		// each item ascending sort or descending sort
		m_bAscending=true;
		m_colLine1= new Color(225, 237, 253);
		m_colLine2= new Color(242, 249, 254);
		m_colCellSelFocus= new Color( 30,  90, 180);
		m_colCellSelNotFocus= new Color(79, 136, 227);
		m_colRowFocus= new Color(190,207,223);
		m_bForceEdit=false;

		// Starts with no color arrays, so only stripes and selection colors show until
		// setColumnObject or setCellRenderer installs a renderer holding the arrays.
		TableCellRenderer renderer = new CellRendColor(null, null, null);
		setDefaultRenderer(Object.class, renderer);
		// Makes JTable commit the running edit when the table loses focus.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// The adapter registers its key bindings on this table in its own constructor, so no
		// reference to it needs to be kept.
		new XlsAdapter(this);

	}
	/**
	 * Maps the view column to the model column, then through getVisibleCol to the all-column index
	 * that m_colsEdits uses. The row plays no part, so editability is decided per column.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int vColIndex)
	{
		if (m_colsEdits == null) return false;
		int colu=convertColumnIndexToModel(vColIndex);
		int c=getVisibleCol(colu);
		return m_colsEdits[c] != null? m_colsEdits[c] : false;
	}
 	/**
 	 * A lone meta key press returns false before JTable's handling, so it neither fires a binding
 	 * nor starts editing the focused cell; every other key passes through.
 	 */
 	@Override
 	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,boolean pressed)
 	{
 		if (e.getKeyCode() == KeyEvent.VK_META)
 			return false;
 		return super.processKeyBinding(ks, e, condition, pressed);
 	}
 	
 	public boolean isGroupChangingValues()
 	{
 		return m_bGroupChangeValuesRunning;
 	}
 	
	// the one undo manager a table's model tells its edits: the one of an earlier fill listens no more
	protected static void setUndoListener(EventListenerList lst, UndoableEditListener listener)
	{
		// Every UndoableEditListener is removed before the new one is added, so the list ends with
		// exactly this one and each edit reaches a single manager.
		for (UndoableEditListener l : lst.getListeners(UndoableEditListener.class))
			lst.remove(UndoableEditListener.class, l);
		lst.add(UndoableEditListener.class, listener);
	}

	/**
	 * Each call with true builds a fresh manager, which drops earlier history, and binds the undo
	 * and redo keystrokes in the focused input map. A call with false only clears the manager and
	 * the flag.
	 */
	protected void enableUndo(boolean allow)
	{
		m_undoable=allow;
		if (allow==true)
		{
			m_manager=new UndoManager();

			// enable  undo/redo
			Action undoAction= new UndoAction(m_manager);
			getInputMap().put(undoKeystroke, "undoKeystroke");
			getActionMap().put("undoKeystroke", undoAction);
			Action redoAction= new RedoAction(m_manager);
			getInputMap().put(redoKeystroke, "redoKeystroke");
			getActionMap().put("redoKeystroke", redoAction);


		}
		else m_manager=null;
	}
	
	protected void allowAddLines()
	{
		m_bAllowAddLines=true;
	}
	
	protected void allowAddColumns()
	{
		m_bAllowAddColumns=true;
	}
	protected void allowHideColumns()
	{
		m_bAllowHideCols=true;
	}

	/**
	 * The renderer keeps references to the arrays it was built with, so this must be called after
	 * the arrays are replaced for the new ones to show.
	 */
	protected void setCellRenderer()
	{
		TableCellRenderer renderer = new CellRendColor(m_cellsColors, m_cellsToolTip, m_colsColors);
		setDefaultRenderer(Object.class, renderer);
	}

	protected void updateItemsColors()
	{
	}

	/**
	 * The four arrays are parallel: index i describes one cell, so the whole batch becomes a
	 * single undo step. The edit keeps these arrays, so callers should not refill them afterwards.
	 * Each listener receives the same event.
	 */
	protected void saveUndoAction(UndoableEditListener[] listeners, Object[] oldObj, Object[] newObj, int[] row, int[] col)
	{
		// change model
		UndoCellEdit cellEdit= new UndoCellEdit((AbstractTableModel)getModel(), oldObj, newObj, row, col);
		UndoableEditEvent editEvent= new UndoableEditEvent(this, cellEdit);

		// add undo change values to any listener interested ...
		for (UndoableEditListener listener: listeners)
			listener.undoableEditHappened(editEvent);
	}

	/**
	 * ColumnSorter calls toString on the result, so it must not return null.
	 */
	protected abstract String getObjectValueFromItem(Object item, int colIndex);
	/**
	 * Called by UndoCellEdit with the old values on undo (isUndo true) and with the new values on
	 * redo.
	 */
	protected abstract void setUndoRedoValue(Object[] values, int[] rows, int[] cols, boolean isUndo);
	/**
	 * Maps a view row to the row index used by the cell color array.
	 */
	protected abstract int getRealRow(int row);
	/**
	 * Receives each paste or replace batch as parallel arrays; oldValues is null when paste runs
	 * with undo off.
	 */
	protected abstract void interfaceSetValues(Object[] oldValues, Object[] newValues, int[] rows, int[] cols);
	/**
	 * Called on a header double-click with the model column; any exception it throws is shown as a
	 * message.
	 */
	protected abstract void sortColumn(int colIndex, boolean ascending);
	protected abstract void addNbLines(int nbLines);
	protected abstract void addNbColumns(int nbColumns);
	/**
	 * The column popup passes the clicked view column with false to hide it, or -1 with true to
	 * show all columns.
	 */
	protected abstract void setColumnVisible(int colIndex, boolean bVisible);
	/**
	 * Maps a model column index to the all-column index used by every per-column array in this
	 * class.
	 */
	protected abstract int getVisibleCol(int colIndex);
	protected abstract int getAllColumnCount();
	protected abstract JComponent interfaceSuggestGetComponent();
	/**
	 * Called with true to ask whether deletion applies, then with false to perform it; both the
	 * popup and the Delete key follow that order.
	 */
	protected abstract boolean interfaceDeleteSelection(Boolean bToCheck);
	/**
	 * A true result renders the cell in bold.
	 */
	protected abstract boolean interfaceSetBold(int row, int col);

	abstract protected class OneItem {
	}


	/**
	 * Repaints every cell by firing a full data change; the model must be an AbstractTableModel.
	 */
	public void refresh()
	{
		((AbstractTableModel)getModel()).fireTableDataChanged();
	}

	/* to display values in a map */
	public void setMap( JPanel panel, JScrollPane scrollpane)
	{
		// The panel must be a TablePaintView. It is told about this table and its scroll pane and
		// starts hidden; once it is set, the row popup offers to toggle it.
		m_map=(TablePaintView)panel;
		m_map.setToTable(this, scrollpane);
		m_map.setVisible(false);
	}
	/* show/hide map */
	public void showMap()
	{
		// Toggles visibility, so setMap must have run first.
		m_map.setVisible(!m_map.isVisible() );
	}


	/* change the size of an array*/
	protected static Object resizeArray (Object oldArray, int newSize)
	{
		// Builds an array of the same component type and copies min(old, new) elements; the
		// remaining elements keep default values. For example, exportXls turns 10 selected rows
		// into an int array of 65535 whose first 10 entries are those rows and whose remaining
		// 65525 entries are zero.
		int oldSize = Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		Object newArray = Array.newInstance(
				elementType,newSize);
		int preserveLength = Math.min(oldSize,newSize);
		if (preserveLength > 0)
			System.arraycopy (oldArray,0,newArray,0,preserveLength);
		return newArray;
	}

 	protected int getNbFixedCols()
 	{
 		return m_fixedColsTable==null ? 0 : m_fixedColsTable.getNbCols();
 	}

	/* see member on top*/
	public Color[][] getColorCells()
	{
		return m_cellsColors;
	}
	/* see member on top*/
	public Color[] getColorCols() {return m_colsColors;}

	/* see member on top*/
	public String[][] getTooltipCells() {return m_cellsToolTip;}

	/**
	 * Fills the array for iType. With col -1 it reallocates the array from getAllColumnCount and
	 * sets every entry to the value. The first call for a single column allocates with a neutral
	 * default (-1, null or FALSE) and then sets that column. For COL_NUMBER on five columns, (3,
	 * 2) gives [-1,-1,-1,2,-1]; a later (-1, 0) gives all zeros.
	 */
	protected void setColumnObject(int col, types iType,  Object objParm1, Object objParm2)
	{
		boolean bWasNull=false;
		if (iType==types.COL_NUMBER)
		{
			if ( m_colsNumbers== null) bWasNull=true;
			if ( col==-1 || bWasNull)
			{
				m_colsNumbers=new Integer [getAllColumnCount()];
				for (int i=0; i<m_colsNumbers.length; i++)
					m_colsNumbers[i] = col!=-1 && bWasNull ? -1 : (Integer) objParm1;
			}
			if (col!=-1 )
				m_colsNumbers[col] = (Integer) objParm1;
		}
		else if (iType==types.COL_COLOR)	// column color
		{
			if (m_colsColors== null)
				bWasNull=true;
			if (col==-1 || bWasNull)
			{
				m_colsColors=new Color [getAllColumnCount()];
				for (int i=0; i<m_colsColors.length; i++)
					m_colsColors[i] = col!=-1 && bWasNull ? null : (Color) objParm1;
			}
			if (col!=-1)
				m_colsColors[col] = (Color) objParm1;
			// change cell renderer
			TableCellRenderer renderer = new CellRendColor(m_cellsColors, m_cellsToolTip, m_colsColors);
			setDefaultRenderer(Object.class, renderer);
			refresh();

		}
		else if (iType==types.COL_DATE) // set columns
		{
			if ( m_colsDates== null) bWasNull=true;
			if (col==-1 || bWasNull)
			{
				m_colsDates=new Boolean [getAllColumnCount()];
				for (int i=0; i<m_colsDates.length; i++)
					m_colsDates[i] = col!=-1 && bWasNull ? Boolean.FALSE : (Boolean) objParm1;
			}
			if (col!=-1)
				m_colsDates[col] = (Boolean) objParm1;
		}
		else if (iType==types.COL_COMBO) 	 // set per column combo content
		{

			if (m_colsCombos== null) bWasNull=true;
			if (col==-1 || bWasNull)
			{
				// Each column gets an empty, non-null choice list. With col -1, every manual flag
				// takes objParm2 while the lists stay empty; objParm1 is used only for a single
				// column and must then be a String array.
				m_colsCombos=new Object [getAllColumnCount()][0];
				m_colsCombosManuel=new Boolean [getAllColumnCount()];
				for (int i=0; i<m_colsCombosManuel.length; i++)
					m_colsCombosManuel[i] = col!=-1 && bWasNull ? Boolean.FALSE : (Boolean) objParm2;
			}
			if (col!=-1)
			{
				m_colsCombos[col] = (String[])objParm1;
				m_colsCombosManuel[col] = (Boolean) objParm2;	// manual input only
				// col counts the fixed columns too, so subtracting the fixed table's column count
				// gives the index in this table's column model; with 2 fixed columns, col 5
				// becomes 3. Only columns given one by one here get MyTableCellEditor.
				int rCol=col;
				if (m_fixedColsTable!=null)
					rCol-=m_fixedColsTable.getFixedTable().getColumnCount();
				// force use of MyTableCellEditor
				getColumnModel().getColumn(rCol).setCellEditor(new MyTableCellEditor());
			}

		}
		else if (iType==types.COL_SUGGEST) 	// set columns
		{
			if ( m_colsSuggest== null) bWasNull=true;
			if (col==-1 || bWasNull)
			{
				// Suggest flags follow the same fill rule; in the editor, a TRUE entry takes
				// priority over a combo.
				m_colsSuggest=new Boolean [getAllColumnCount()];
				for (int i=0; i<m_colsSuggest.length; i++)
					m_colsSuggest[i] = col!=-1 && bWasNull ? Boolean.FALSE : (Boolean) objParm1;
			}
			if (col!=-1)
			{
				m_colsSuggest[col] = (Boolean) objParm1;
				int rCol=col;
				if (m_fixedColsTable!=null)
					rCol-=m_fixedColsTable.getFixedTable().getColumnCount();
				// force use of MyTableCellEditor
				getColumnModel().getColumn(rCol).setCellEditor(new MyTableCellEditor());
			}
		}
		else if (iType==types.COL_EDIT) 	// set columns
		{
			if ( m_colsEdits== null) bWasNull=true;
			if (col==-1 || bWasNull)
			{
				m_colsEdits=new Boolean [getAllColumnCount()];
				for (int i=0; i<m_colsEdits.length; i++)
					m_colsEdits[i] = col!=-1 && bWasNull ? Boolean.FALSE : (Boolean) objParm1;
			}
			if (col!=-1)
			{
				m_colsEdits[col] = (Boolean) objParm1;
			}
		}
		else if (iType==types.CELL_COLOR)	// color cell
		{
			if (m_cellsColors== null) bWasNull=true;
			if (col==-1 || bWasNull)
			{
				// Allocated as [column][row] from the current column and row counts. With col -1,
				// every cell takes objParm2 and objParm1 is ignored.
				m_cellsColors=new Color[getAllColumnCount()][getRowCount()];
				for (int i=0; i<m_cellsColors.length; i++)
					for (int j=0; j<m_cellsColors[i].length; j++)
						m_cellsColors[i][j] = col!=-1 && bWasNull ? null : (Color) objParm2;
				// change cell renderer
				TableCellRenderer renderer = new CellRendColor(m_cellsColors, m_cellsToolTip, m_colsColors);
				setDefaultRenderer(Object.class, renderer);
				refresh();
			}

			if (col!=-1)
			{
				// objParm1 is the row. A row or column outside the array throws, and the exception
				// is dropped. No refresh runs here, so the color shows on the next repaint through
				// the shared array.
				try
				{
					m_cellsColors[col][(Integer)objParm1] = (Color) objParm2;
				}
				catch(Exception ee){}
			}
		}
		else if (iType==types.COL_TOOLTIP)	// set tooltip
		{
			if (m_cellsToolTip== null)  bWasNull=true;
			if (col==-1 ||  bWasNull)
			{
				// Same shape and rules as the cell colors, with objParm2 as the tooltip text.
				m_cellsToolTip=new String[getAllColumnCount()][getRowCount()];
				for (int i=0; i<m_cellsToolTip.length; i++)
					for (int j=0; j<m_cellsToolTip[i].length; j++)
						m_cellsToolTip[i][j] = col!=-1 && bWasNull ? null : (String) objParm2;
				// change cell renderer
				TableCellRenderer renderer = new CellRendColor(m_cellsColors, m_cellsToolTip, m_colsColors);
				setDefaultRenderer(Object.class, renderer);
				refresh();
			}
			if (col!=-1)
			{
				try
				{
					m_cellsToolTip[col][(Integer)objParm1] = (String) objParm2;
				}
				catch(Exception ee){}
			}
		}
		else
			JOptionPane.showMessageDialog(this, "Error ColumnObject unknown...");
	}

	/**
	 * Equal minimum, maximum and preferred widths pin the column so the user cannot resize it; col
	 * is used directly as an index into the column model.
	 */
	protected void setColumnSize(int col, int size)
	{
		convertColumnIndexToModel(col);
		getColumnModel().getColumn(col).setMinWidth(size);
		getColumnModel().getColumn(col).setMaxWidth(size);
		getColumnModel().getColumn(col).setPreferredWidth(size);
	}

	/**
	 * Sets only the minimum and preferred widths, so the column can still grow.
	 */
	protected void setColumnMinPrefSize(int col, int size)
	{
		convertColumnIndexToModel(col);
		getColumnModel().getColumn(col).setMinWidth(size);
		getColumnModel().getColumn(col).setPreferredWidth(size);
	}

	/**
	 * Renderer used for every Object cell. The component is the value itself when it is a
	 * JTextArea or JCheckBox, otherwise the standard label. Colors then come, in turn, from
	 * selection, the lead row, the cell and column arrays, and the stripes.
	 */
	private class CellRendColor implements TableCellRenderer
	{

		public final DefaultTableCellRenderer  DEFAULT__RENDERER
		= new DefaultTableCellRenderer();
		private Color[][] m_colorsCells;
		private Color[] m_colorsCols;
		private String[][] m_toolTips;
		public CellRendColor(Color[][] cCell, String[][] s, Color[] cCol)
		{

			m_colorsCells=cCell;
			m_colorsCols=cCol;
			m_toolTips=s;
		}

		private String getToolTipCell(int row, int col)
		{
			if (m_toolTips==null)
				return null;
			return m_toolTips[row][col];
		}
		private void setToolTipAt(int row, String[] tips)
		{
		}
		private String[] getToolTipAt(int row)
		{
			if (m_toolTips==null)
				return null;

			return null;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row, int column)
		{
			int mColIndex= table.convertColumnIndexToModel(column);
			// Without cell colors, the view row is passed through; otherwise getRealRow maps it so
			// the [column][row] lookups match the subclass's rows.
			int mRowIndex= m_colorsCells == null ? row : getRealRow(row);

			// Chained the standardTableCellRenderer
			Component renderer = null;
			// A model value that is already a JTextArea or JCheckBox is shown as it is, borderless
			// and opaque, instead of through the label renderer.
			if (value instanceof JTextArea)
			{
				renderer = (JTextArea) value;
				((JTextArea)renderer).setBorder(null);
				((JTextArea) renderer).setOpaque(true);
			}
			else if (value instanceof JCheckBox )
			{
				renderer = (JCheckBox)  value;
				((JCheckBox)renderer).setBorder(null);
				((JCheckBox) renderer).setOpaque(true);
			}
			else
			{
				renderer = DEFAULT__RENDERER.getTableCellRendererComponent(table,
						value, isSelected,hasFocus, mRowIndex, mColIndex);
				((JLabel)renderer).setOpaque(true);
			}

			if (interfaceSetBold(mRowIndex, getVisibleCol(mColIndex)))
				renderer.setFont(renderer.getFont().deriveFont(Font.BOLD));


			// Select the foreground and background colors of the cell

			Color foreground, background;
			// An unselected lead row uses the focus-row color. Only when the table's cell color
			// array exists does a darker cell color, or failing that a darker column color,
			// replace it. With only column colors set, the lead row keeps m_colRowFocus.
			if ((!isSelected) && (getSelectionModel().getLeadSelectionIndex() == row))
			{
				foreground= Color.black;
				background= m_colRowFocus;
				if (m_cellsColors != null)
				{
					if (m_colorsCells != null && m_colorsCells[getVisibleCol(mColIndex)][mRowIndex] != null)
						background= m_colorsCells[getVisibleCol(mColIndex)][mRowIndex].darker();
					else if (m_colorsCols != null &&  m_colorsCols[getVisibleCol(mColIndex)] != null)
						background= m_colorsCols[getVisibleCol(mColIndex)].darker();
				}
			}
			else if (isSelected)
			{
				// Selected cells get white text, on the darker blue for the focused cell and on
				// the lighter blue for the others.
				if (hasFocus)
				{
					foreground= Color.white;
					background=m_colCellSelFocus;
				}
				else
				{
					foreground= Color.white;
					background=m_colCellSelNotFocus;
				}
			}
			else if (row % 2 == 0)
			{
				foreground= Color.black;

				if (m_colorsCells != null && m_colorsCells[getVisibleCol(mColIndex)][mRowIndex] != null)
					background= m_colorsCells[getVisibleCol(mColIndex)][mRowIndex];
				else if (m_colorsCols == null)
					background=  m_colLine1;
				else
				{
					background= m_colorsCols[getVisibleCol(mColIndex)];
					if (background == null)
						background= m_colLine1;
				}
			}
			else
			{
				foreground= Color.black;
				if (m_colorsCells != null && m_colorsCells[getVisibleCol(mColIndex)][mRowIndex] != null)
					background= m_colorsCells[getVisibleCol(mColIndex)][mRowIndex];
				else if (m_colorsCols == null)
					background= m_colLine2;
				else
				{
					background= m_colorsCols[getVisibleCol(mColIndex)];

					if (background == null)
						background= m_colLine2;

				}

			}
			renderer.setForeground(foreground);
			renderer.setBackground(background);
			return renderer;
		}
	}

    /* cell editor, if combo or suggest */
	protected class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor
	{

		JComponent component2= null;
		/**
		 * A mouse must click at least twice to start editing; any other event, such as a key
		 * press, starts editing at once.
		 */
		int iNbClickCount= 2;

		@Override
		public boolean isCellEditable(EventObject evt)
		{
			if (evt instanceof MouseEvent)
			{
				int clickCount= iNbClickCount;
				return ((MouseEvent) evt).getClickCount() >= clickCount;
			}
			return true;
		}

		/*
		 * This method is called when a cell value is edited by the user.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int rowIndex,
				int vColIndex)
		{


			// Chooses the editor in this order: the subclass's suggest component when the column's
			// suggest flag is TRUE; then a combo when the column has choices and m_bForceEdit is
			// false; otherwise a plain text field, which needs the value to be a String or null.
			int col=convertColumnIndexToModel(vColIndex);
			if (  m_colsSuggest!=null  && m_colsSuggest[getVisibleCol(col)]!= null &&
					m_colsSuggest[getVisibleCol(col)]== Boolean.TRUE)
			{
				component2 = interfaceSuggestGetComponent();
				if (component2 instanceof JSuggestField)
				{
					((JSuggestField)component2).addSelectionListener(new ActionListener()
					{

						@Override
						public void actionPerformed(ActionEvent e)
						{
							// Choosing a suggestion ends the edit, so the value is committed at
							// once.
							getCellEditor().stopCellEditing();
						}
					});
					((JSuggestField)component2).setText((String)value);
				}
				else if (component2 instanceof JSuggestString)
				{
					((JSuggestString)component2).addSelectionListener(new ActionListener()
					{

						@Override
						public void actionPerformed(ActionEvent e)
						{
							getCellEditor().stopCellEditing();
						}
					});
					((JSuggestString)component2).setText((String)value);

				}
			}
			else if ( !m_bForceEdit && (m_colsCombos != null && m_colsCombos[getVisibleCol(col)] != null))
			{
				// Each choice's toString becomes the label, and the object is kept beside it. The
				// selection is cleared before the listener is attached, so only a user's choice
				// fires it and ends the edit.
				component2 = new MyCombo();
				for (int i=0; i < m_colsCombos[getVisibleCol(col)].length; i++)
					((MyCombo)component2).insertItem(m_colsCombos[getVisibleCol(col)][i].toString(),
							m_colsCombos[getVisibleCol(col)][i]);
				((MyCombo)component2).setSelectedIndex(-1);
				((MyCombo)component2).addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent evt)
					{
						if (evt.getStateChange() == ItemEvent.SELECTED)
							getCellEditor().stopCellEditing();
					}
				});

			}
			else
			{
				component2= new JTextField();
				((JTextField) component2).setText((String) value);
			}

			return component2;
		}

		/**
		 * A combo returns the selected label, or an empty string when nothing is chosen. Any other
		 * component is read as a JTextField, so the suggest components must be JTextField
		 * instances for this cast to hold.
		 */
		@Override
		public Object getCellEditorValue()
		{
			Object obj= null;
			if (component2 instanceof MyCombo)
			{
				int iSel= ((MyCombo)component2).getSelectedIndex();
				if (iSel != -1)
				{
					obj= ((MyCombo)component2).getItemAt(iSel).toString();
					((MyCombo)component2).getObject(iSel);
				}
				else
					obj= "";
			}
			else
				obj= ((JTextField)component2).getText();

			return obj;
		}

		/* combo whose popup is at least as wide as its preferred size */
	private class MyCombo extends JComboBox
	{
		/**
		 * Kept parallel to the items, so index i gives the object behind the label at index i.
		 */
		private Vector<Object> m_vectObjs = null;
		public MyCombo()
		{
			setBackground(Color.WHITE);
			m_vectObjs = new Vector<Object>();

		setWide( true );
		}
		private void insertItem(String str, Object obj)
		{
			addItem(str);
			m_vectObjs.add(obj);
		}
		private Object getObject(int iItem)
		{
			return m_vectObjs.get(iItem);
		}
		private void clear()
		{
			removeAllItems();
			m_vectObjs.clear();
		}

		/**
		 * True only while doLayout runs, so the combo lays out its own children at its real width.
		 */
		private boolean layingOut = false;
		@Override
		 public void doLayout()
		{
			try
			{
				layingOut = true;
				super.doLayout();
			}
			finally
			{
				layingOut = false;
			}
		}

		 private boolean wide = true;
		 public boolean isWide()
		{
		 return wide;
		}

		 public void setWide(boolean wide)
		{
		 this.wide = wide;
		}

		 @Override
		 public Dimension getSize()
		{
		 // Outside layout, the width is raised to the preferred width: a combo 80 wide with a
		 // preferred width of 150 reports 150, so code that sizes the popup from getSize sees the
		 // wider value.
		 Dimension dim = super.getSize();

			if (!layingOut && isWide())
			{
				dim.width = Math.max(dim.width, getPreferredSize().width);
			 }

			 return dim;
		 }

	}
	}

/**
 * Handles header clicks: the right button opens the column popup, a single click selects the whole
 * column, and a double click flips m_bAscending and sorts by the model column.
 */
protected class ColumnHeaderListener extends MouseAdapter
	{

		@Override
		public void mouseClicked(MouseEvent evt)
		{
			JTable table = ((JTableHeader)evt.getSource()).getTable();

			int vColIndex = table.getColumnModel().getColumnIndexAtX(evt.getX());
			int mColIndex = table.convertColumnIndexToModel(vColIndex);
			// A click to the right of the last column gives -1 and is ignored.
			if (vColIndex == -1) return;

			if (evt.getButton() == MouseEvent.BUTTON3)
			{
				showPopup(evt, vColIndex);
				return;
			}

			if (evt.getClickCount()==1)
			{// column selection

				// With cell selection off and column selection on, every cell of the clicked
				// column counts as selected; the body's mouse listener restores cell selection on
				// the next left press.
				setCellSelectionEnabled(false);
			setColumnSelectionAllowed(true);
			clearSelection();
			addColumnSelectionInterval(vColIndex, vColIndex);
			table.requestFocus();
			return;
			}

			Rectangle headerRect = table.getTableHeader().getHeaderRect(vColIndex);
			if (vColIndex == 0)
			{
				headerRect.width -= 3;
			}
			else
			{
				headerRect.grow(-3, 0);
			}
			if (! headerRect.contains(evt.getX(), evt.getY()))
			{
				// Mouse was clicked, but not on the headerCell.
				int vLeftColIndex = vColIndex;
				if (evt.getX() < headerRect.x)
				{
					vLeftColIndex--;
				}
			}
			// The flip happens before the call, so the first double-click after construction
			// passes false.
			m_bAscending= !m_bAscending;
			try
			{
				sortColumn(mColIndex, m_bAscending);

				}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(getLstFrame(), "Error: order column not implemented\n"+e.getMessage());
			}

		}

	}

/* column sort */
protected class ColumnSorter implements Comparator <Object>
{
	/**
	 * Set once by the constructor. bAsInteger is tested before bAsDate, so with both set the
	 * numeric comparison wins.
	 */
	int colIndex;
	boolean ascending;
	boolean bAsDate;
	boolean bAsInteger;

	ColumnSorter(int colIndex, boolean ascending, boolean asDate, boolean asInteger)
	{
		this.colIndex = colIndex;
		this.ascending = ascending;
		bAsDate= asDate;
		bAsInteger=asInteger;
	}

	/**
	 * Compares two row items by the upper-cased text that getObjectValueFromItem gives for
	 * colIndex, as numbers, as dates or as text. With ascending false the result follows natural
	 * order, smallest first; with true the operands are swapped and the order is reversed.
	 */
	@Override
	public int compare(Object a, Object b)
	{
		Object o1,o2;

		o1= getObjectValueFromItem(a, colIndex).toString().toUpperCase();
		o2= getObjectValueFromItem(b, colIndex).toString().toUpperCase();

		if (bAsInteger)
		{
			if (o1 instanceof String)
				if (o1==null)
					o1="";
			if (o2 instanceof String)
				if (o2==null)
						o2="";
			// Commas become dots, and only digits, dots and minus signs are accepted. A first
			// value outside that set compares as smaller (-1) whatever the second value is, and an
			// invalid second value compares as larger (1); empty text counts as 0. For example, 12
			// and 3,5 compare as 12.0 and 3.5. Text such as 1.2.3 passes the pattern but makes
			// Double.parseDouble throw out of compare.
			String st1= o1.toString().trim().replace(",", ".");
			if (! st1.matches("[0-9\\.\\-]*"))
				return -1;
			String st2= o2.toString().trim().replace(",", ".");
			if (! st2.matches("[0-9\\.\\-]*"))
				return 1;
			Double t1= st1.length()==0 ? 0 : Double.parseDouble(st1.replace(",", "."));
			Double t2= st2.length()==0 ? 0 : Double.parseDouble(st2.replace(",", "."));
			if (!ascending)
				return t1.compareTo(t2);
			return t2.compareTo(t1);
		}
		else if (!bAsDate)
		{
			if (o1 instanceof String)
				if (o1==null)
					o1="";
			if (o2 instanceof String)
				if (o2==null)
						o2="";
			if (o1 == null && o2 == null)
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

			// Compare to the given objects
			if (o1 instanceof String)
			{
				if (! ascending)
				{
					// Text is compared ignoring case after removeDiacritic, so accented and plain
					// letters sort together.
					return JSuggestField.removeDiacritic(o1.toString()).compareToIgnoreCase(JSuggestField.removeDiacritic(o2.toString()));
				}
				{
					return JSuggestField.removeDiacritic(o2.toString()).compareToIgnoreCase(JSuggestField.removeDiacritic(o1.toString()));
				}
			}
			else if ( o1 instanceof Comparable)
			{
				if (! ascending)
				{
					return ((Comparable) o1).compareTo(o2);
				}
				else
				{
					return ((Comparable) o2).compareTo(o1);
				}
			}
			else
				return 0;
		}
		else
		{
			if (o1 instanceof String)
				if (o1==null)
					o1="";
			if (o2 instanceof String)
				if (o2==null)
						o2="";

			 // For a date comparison, we parse the string into a date, then compare the date object
				DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date date1 = new Date(0);
				Date date2 = new Date(0);
				if (o1.toString().length() != 0)
				{
					try
					{
						date1 = sdf.parse(o1.toString());
					}
					catch (Exception e)
					{
					}
				}
				if (o2.toString().length() != 0)
				{
					try
					{
						date2 = sdf.parse(o2.toString());
					}
					catch (Exception e)
					{
						}
				}
				if (! ascending)
				{
					return date1.compareTo(date2);
				}
				else
				{
					return date2.compareTo(date1);
				}
		}

	}
}


	/**
	 * A header click (iColClick not -1) opens the hide/show menu only when hiding columns is
	 * allowed. A body click always opens the row menu, which receives the first selected row.
	 */
	public void showPopup(MouseEvent evt, int iColClick)
	{
		int iSel= getSelectedRow();
		if ( iColClick != -1)
		{
			if (m_bAllowHideCols)
			{
			JPopupRClickColumn popup= new JPopupRClickColumn(this, iSel, evt, iColClick);
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
			}
		}
		else
		{
			JPopupRClick popup= new JPopupRClick(this, iSel, evt);
			popup.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}
	/**
	 * Shows a modal search/replace dialog and returns -1 on cancel or error, otherwise a bit mask:
	 * 1 for regular expression and 2 for ignoring case, so both checked gives 3. The field texts
	 * are appended to the caller's buffers before the button is checked, so callers rely on the
	 * return value alone.
	 */
	private int askString(String strTitle, StringBuffer strResFrom, StringBuffer strResTo)
	{
		int iType= -1;
		try
		{

			JPanel main=new JPanel();
			main.setLayout(new BorderLayout(0,5));

			JPanel p=new JPanel();
			p.setLayout(new GridLayout(4,2,0,5));
			JTextField fFrom=new JTextField();
			if (m_strReplaceLastFrom != null)
				fFrom.setText(m_strReplaceLastFrom);
			JTextField fTo=new JTextField();
			// Puts the caret in the replace field as soon as the dialog shows it.
			fTo.addAncestorListener(new RequestFocusListener());
			if (m_strReplaceLastTo != null)
				fFrom.setText(m_strReplaceLastTo);

			p.add(new JLabel("Search:"));
			p.add(fFrom);

			p.add(new JLabel("Replace by:"));
			p.add(fTo);

			JCheckBox chkRegexp= new JCheckBox("Regular expression");
			p.add(chkRegexp);
			p.add(new JLabel());

			JCheckBox chkIgnorecase= new JCheckBox("No match case");
			p.add(chkIgnorecase);

			main.add(p, BorderLayout.NORTH);

			 int r = JOptionPane.showConfirmDialog(getLstFrame(), main, strTitle, JOptionPane.OK_CANCEL_OPTION);
			strResFrom.append(fFrom.getText());
			strResTo.append(fTo.getText());
			if (r != JOptionPane.OK_OPTION)
			{
				strResFrom=strResTo=null;
				iType=-1;
			}
			else
			{
				iType= 0;
				iType|= (chkRegexp.isSelected() ? 1 : 0);
				iType|= (chkIgnorecase.isSelected() ? 2 : 0);
			}
		}
		catch (Exception e)
		{
			strResFrom=strResTo=null;
			iType=-1;
		}
		return iType;
	}

	/**
	 * Set the focus for a component when the containing
	 * window becomes active
	 */
	class RequestFocusListener implements AncestorListener
	{
		private boolean removeListener;
		public RequestFocusListener()
		{
			this(true);
		}
		/**
		 * Convenience constructor so listener can be used for all occurrences
		 */
		public RequestFocusListener(boolean removeListener)
		{
			this.removeListener = removeListener;
		}

		/**
		 * Fires once the field joins a showing hierarchy, which for a dialog's content happens
		 * when the dialog opens. Removing itself by default keeps later re-parenting from moving
		 * focus again.
		 */
		@Override
		public void ancestorAdded(AncestorEvent e)
		{
			JComponent component = e.getComponent();
			component.requestFocusInWindow();

			if (removeListener)
				component.removeAncestorListener( this );
		}

		@Override
		public void ancestorMoved(AncestorEvent e){}

		@Override
		public void ancestorRemoved(AncestorEvent e){}
	}

	/**
	 * Replaces text in every selected cell as one batch. An empty search puts the trimmed
	 * replacement into each cell; a plain search replaces every literal occurrence;
	 * regular-expression mode uses replaceAll, and only there is case ignored. For example, a-b
	 * with search - and replacement + becomes a+b.
	 */
	private void searchAndReplace()
	{
		StringBuffer strFrom= new StringBuffer();
		StringBuffer strTo= new StringBuffer();
		int iType= askString("Replace selection:", strFrom, strTo);
		if (iType == -1) return;

		int rowIndexStart = getSelectedRow();
		int rowIndexEnd = getSelectionModel().getMaxSelectionIndex();
		int colIndexStart = getSelectedColumn();
		int colIndexEnd = getColumnModel().getSelectionModel().getMaxSelectionIndex();
		// A column chosen from the header leaves no row selected, so all rows are scanned and
		// isCellSelected reports every row of the selected columns.
		if (rowIndexStart==-1 && rowIndexEnd==-1 && colIndexStart>=0 && colIndexEnd>=0)
		{
			rowIndexStart=0;
			rowIndexEnd=getRowCount()-1;
		}
		// The bounding box is walked twice: first to count selected cells and size the parallel
		// arrays, then to fill them, so both passes must test cells the same way.
		int iTimes=0;
		for (int r = rowIndexStart; r <= rowIndexEnd; r++)
			for (int c = colIndexStart ; c <= colIndexEnd ; c++)
				if (isCellSelected(r, c))
					iTimes++;

		Object[] oOld=new Object[iTimes];
		Object[] oNew=new Object[iTimes];
		int[] rows=new int[iTimes];
		int[] cols=new int[iTimes];
		int iIndex=-1;

		try
		{
		for (int r = rowIndexStart; r <= rowIndexEnd; r++)
			for (int c = colIndexStart ; c <= colIndexEnd ; c++)
				if (isCellSelected(r, c))
				{
					if (strFrom.length() == 0)
					{
						String s = strTo.toString().trim();
						iIndex++;
						oOld[iIndex] = getValueAt(r, c);
						oNew[iIndex] = s;
						rows[iIndex] = r;
						cols[iIndex] = c;
					}
					else
					{
						String sFrom = strFrom.toString();
						String s = getValueAt(r, c).toString();
						if ((iType & 1) == 0)
						{
							// normal search
							iIndex++;
							oOld[iIndex] = getValueAt(r, c);
							oNew[iIndex] = s.replace(sFrom, strTo.toString()).trim();
							rows[iIndex] = r;
							cols[iIndex] = c;
						}
						else
						{
							// regular expression
							if ((iType & 2) > 0)
							{
								// case insensitive
								sFrom = "(?i)" + sFrom;
							}
							iIndex++;
							oOld[iIndex] = getValueAt(r, c);
							oNew[iIndex] = s.replaceAll(sFrom, strTo.toString()).trim();
							rows[iIndex] = r;
							cols[iIndex] = c;
						}

					}
				}
			}
		catch (Exception e)
		{

			// An invalid pattern or a null cell value ends the method here, before
			// interfaceSetValues, so no cell changes.
			JOptionPane.showMessageDialog(getLstFrame(), "Error replacing...");
			return;	// nothing changed
		}

		interfaceSetValues(oOld, oNew, rows, cols);
	}

	/**
	 * The static flag makes the editor offer a text field even for a combo column; row and col are
	 * view coordinates.
	 */
	private void forceEditCell(int row, int col)
	{
		m_bForceEdit=true;
		editCellAt(row, col);
	}

	/**
	 * Header popup: through setColumnVisible, it either hides the clicked view column or shows
	 * every column again.
	 */
	private class JPopupRClickColumn extends JPopupMenu
	{
		JTableTpl		m_parent;	// jpopup associated with the column selected
		int m_iCol;

		public JPopupRClickColumn(JTableTpl parent, int iRow, MouseEvent evt, int iCol)
		{
			m_iCol= iCol;

			m_parent= parent;
			JMenuItem menuItem= null;
			menuItem = new JMenuItem(MyMsg.translate("Cacher cette colonne"));
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					setColumnVisible(m_iCol, false );
				}
			});
			this.add(menuItem);
			menuItem = new JMenuItem(MyMsg.translate("Montrer toutes les colonnes"));
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					setColumnVisible(-1, true );
				}
			});
			this.add(menuItem);

		}


	}

	/* export a column (or several selection) */
	public void exportXls()
	{
		// The configuration dialog returns the chosen headers in vCols, their indices in
		// vColsIndex, and optional separator columns; cancelling it ends the export.
		XlsExportConfig x= new XlsExportConfig(getLstFrame(), true);
		x.init(this);
		if (!x.m_bValidated) return;

		Vector<String> vCols= new Vector<String>();		/* asks what cols need to be exported and in which order*/
		Vector<Integer> vColsIndex= new Vector<Integer>();
		Integer[] strSepCol= x.getChoose(vCols);
		x.getChooseIndex(vColsIndex);
		boolean bLimit= false;
		int iLimit= 65535;
		// row limit of the Excel 97-2003 format
		if (getSelectedRowCount()> iLimit ||
			(getSelectedRowCount()==0 && getRowCount()>iLimit))
			{
				bLimit=true;
				MyMsg.showMsg(getLstFrame(), "Warning: only first 65536 rows will be shown\n(Excel 97-2003 limit format)");
			}
		// Over the cap, the selected rows are cut to 65535 entries; with no selection, the
		// zero-filled array is then numbered 0 to 65534. No selection in a smaller table leaves an
		// empty array, which printXls reads as every row.
		final int[] items= !bLimit ? getSelectedRows() :(int[])resizeArray(getSelectedRows(), iLimit);
		for (int i= 0; bLimit && getSelectedRowCount()==0 && i<iLimit; i++)
			items[i]= i;	// no selection: the first rows

		// The export runs on a new thread, which leaves the event thread free while files are
		// written; printXls shows its dialogs and cursor changes from that thread.
		Thread t= new Thread()
		{
		@Override
		public void run()
		{
			printXls(items, strSepCol, vCols, -1, null, null, vColsIndex);
		}

		};
		t.start();
	}

	/**
	 * Row popup built from the current state: undo and redo when undo is on; delete when
	 * interfaceDeleteSelection(true) allows it; edit when the clicked row is the first selected
	 * one; search/replace when a row is selected; export always; and the map toggle once setMap
	 * has run.
	 */
	private class JPopupRClick extends JPopupMenu
	{
		JTableTpl		m_parent;	// jpopup associated with the parent

		public JPopupRClick(JTableTpl parent, int iRow, MouseEvent evt)
		{

			m_parent= parent;
			JMenuItem menuItem= null;

			if (m_undoable)
			{
				menuItem = new JMenuItem(MyMsg.translate("Undo"));
				menuItem.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						if (m_manager != null)
							m_manager.undo();
					}
				});
				this.add(menuItem);
				menuItem = new JMenuItem(MyMsg.translate("Redo"));
				menuItem.addActionListener(new ActionListener()
				{

					@Override
					public void actionPerformed(ActionEvent evt)
					{
						if (m_manager != null)
							m_manager.redo();
					}
				});
				this.add(menuItem);
			}

			if (iRow != -1)
			{
				if (interfaceDeleteSelection(true))
				{
					menuItem = new JMenuItem(MyMsg.translate("Supprimer"));
					menuItem.addActionListener
					(new ActionListener()
					{
					@Override
					public void actionPerformed(ActionEvent evt)
					{
						interfaceDeleteSelection(false);
					}
					});
					this.add(menuItem);
				}

				// The clicked view column is captured for the edit item, which reselects the row
				// and forces a text edit of that cell.
				final int col= columnAtPoint(evt.getPoint());
				if (iRow== rowAtPoint(evt.getPoint()))
				{
					menuItem = new JMenuItem(MyMsg.translate("Edit"));
					menuItem.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent evt)
						{
							clearSelection();
							addRowSelectionInterval(iRow, iRow);
							forceEditCell(iRow, col);
						}
					});
					this.add(menuItem);
				}

			}
			 if (iRow != -1)
			 {
				 menuItem = new JMenuItem(MyMsg.translate("Rechercher & Remplacer"));
				 menuItem.addActionListener(new ActionListener()
				 {
					 @Override
					 public void actionPerformed(ActionEvent evt)
					 {
						 searchAndReplace();
					 }
				 });

				 this.add(menuItem);
			 }
			menuItem = new JMenuItem(MyMsg.translate("Export Excel de la sélection"));
			menuItem.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evt)
				{
					exportXls();
				}
			});
			this.add(menuItem);

				if (m_map != null)
				{
					menuItem = new JMenuItem(MyMsg.translate("Afficher/Cacher la map"));
					menuItem.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent evt)
						{
							showMap();
						}
					});
					this.add(menuItem);
				}
		}
	}

	/**
	 * Walks up the parents to the first Frame, which then owns the dialogs. The table must sit
	 * inside a Frame, because the walk does not stop at a null parent.
	 */
	Frame getLstFrame()
	{
		Component component= this;
		do
		{
			component= component.getParent();
		} while (!(component instanceof Frame));

		return (Frame) component;

	}

	/**
	 * One undo step for a batch of cells. super.undo and super.redo check and flip the edit's
	 * state, throwing when the step is not allowed, before the subclass writes the stored values
	 * back.
	 */
	class UndoCellEdit extends AbstractUndoableEdit
	{
		protected AbstractTableModel tableModel;
		protected Object[] oldValue;
		protected Object[] newValue;
		protected int[] row;
		protected int[] column;

		public UndoCellEdit(AbstractTableModel tableModel, Object[] oldValue, Object[] newValue, int[] row, int[] column)
		{
			this.tableModel=tableModel;
			this.oldValue=oldValue;
			this.newValue=newValue;
			this.row=row;
			this.column=column;
		}
		@Override
		public String getPresentationName()
		{
			return "Cell Edit";
		}
		@Override
		public void undo() throws CannotUndoException
		{
			super.undo();
			setUndoRedoValue(oldValue, row, column, true);
		}
		@Override
		public void redo() throws CannotUndoException
		{
			super.redo();
			setUndoRedoValue(newValue, row, column, false);
		}
	}

	/**
	 * Swing's undo manager plus its own undo and redo actions, whose enabled state and names are
	 * refreshed after every add, undo and redo. undo and redo run through undoTo and redoTo, which
	 * show a wait cursor on the table while values are written back.
	 */
	final class UndoManager extends javax.swing.undo.UndoManager
	{
		protected Action undoAction;
		protected Action redoAction;

		public UndoManager()
		{
			undoAction= new UndoAction(this);
			redoAction= new RedoAction(this);
			synchronizeActions();
		}
		public Action getUndoAction()
		{
			return undoAction;
		}
		public Action getRedoAction()
		{
			return redoAction;
		}
		@Override
		public boolean addEdit(UndoableEdit anEdit)
		{
			try
			{
				// The finally block refreshes the actions even when adding throws.
				return super.addEdit(anEdit);
			}
			finally
			{
				synchronizeActions();
			}
		}
		@Override
		protected void undoTo(UndoableEdit edit) throws CannotUndoException
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				super.undoTo(edit);
			}
			finally
			{
				synchronizeActions();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		@Override
		protected void redoTo(UndoableEdit edit) throws CannotRedoException
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try
			{
				super.redoTo(edit);
			}
			finally
			{
				synchronizeActions();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		protected void synchronizeActions()
		{
			undoAction.setEnabled(canUndo());
			undoAction.putValue(Action.NAME, getUndoPresentationName());
			redoAction.setEnabled(canRedo());
			redoAction.putValue(Action.NAME, getRedoPresentationName());
		}
	}
	/**
	 * Key action bound by enableUndo. It undoes only when the manager can, and it prints a
	 * CannotUndoException instead of passing it on.
	 */
	class UndoAction extends AbstractAction
	{
		protected final UndoManager manager;

		public UndoAction(UndoManager manager)
		{
			this.manager=manager;
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				if (manager.canUndo())
					manager.undo();
			}
			catch (CannotUndoException ex) {
				ex.printStackTrace();
			}
		}
	}
	class RedoAction extends AbstractAction
	{
		protected final UndoManager manager;

		public RedoAction(UndoManager manager)
		{
			this.manager=manager;
		}
		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				if (manager.canRedo())
					manager.redo();
			}
			catch (CannotRedoException ex)
			{
				ex.printStackTrace();
			}
		}
	}


	/* PRINT EXCELS FILES */

	private String getFilenameFor(String str)
	{
		// Upper-cases the text, turns slash, colon, asterisk, question mark, double quote, angle
		// brackets and vertical bar into spaces, collapses runs of spaces and cuts the result to
		// 150 characters; a/b: c becomes A B C.
		String strRes=str.toUpperCase();
		strRes=strRes.replaceAll("[\\/:*?\"<>|]", " ").replaceAll("( ){2,}", " ");
		// max length 150 to keep the full path short
		if (strRes.length() > 150)
			return strRes.substring(0, 150);
		return strRes;
	}

	/**
	 * Static cell formats shared by every export. printXls rebuilds them at its start, and
	 * invoiceSetCellText depends on that call having run.
	 */
	static class XlsObject
	{
		public static WritableCellFormat m_cfBold=null;
		public static WritableCellFormat m_cfBoldRight=null;
		public static WritableCellFormat m_cfNorm = null;
		public static WritableCellFormat m_cfNormRight = null;
		public static WritableCellFormat m_float0Format= null;
		public static WritableCellFormat m_float2Format= null;
		public static WritableCellFormat m_float3Format= null;
		public static WritableCellFormat m_float6Format= null;

		public XlsObject()
		{
		}

		public static void initFormatCellXls()
		{
			try
			{
				WritableFont fontBold= new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableFont font= new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
				m_cfBold = new WritableCellFormat(fontBold);
				m_cfBold.setVerticalAlignment(VerticalAlignment.CENTRE);
				m_cfBold.setAlignment(Alignment.GENERAL);
				m_cfBoldRight = new WritableCellFormat(fontBold);
				m_cfBoldRight.setVerticalAlignment(VerticalAlignment.CENTRE);
				m_cfBoldRight.setAlignment(Alignment.RIGHT);
				m_cfNorm = new WritableCellFormat(font);
				m_cfNorm.setVerticalAlignment(VerticalAlignment.CENTRE);
				m_cfNorm.setAlignment(Alignment.GENERAL);
				m_cfNormRight = new WritableCellFormat(font);
				m_cfNormRight.setVerticalAlignment(VerticalAlignment.CENTRE);
				m_cfNormRight.setAlignment(Alignment.RIGHT);
				// Number formats with 0, 2, 3 and 6 decimals; invoiceSetCellText picks among the
				// first three.
				m_float0Format= new WritableCellFormat(new NumberFormat("0"));
				m_float2Format= new WritableCellFormat(new NumberFormat("0.00"));
				m_float3Format= new WritableCellFormat(new NumberFormat("0.000"));
				m_float6Format= new WritableCellFormat(new NumberFormat("0.000000"));
			}
			catch (Exception e)
			{
				JOptionPane.showMessageDialog(null, "Error init Xls Format Cell");
			}
		}
	}
	/**
	 * Writes one cell given an A1-style reference. Only an empty cell gets new content: a number
	 * when iNbDecimales is 0 or more, otherwise a text label. The label is bold when bBold is
	 * non-null and right-aligned when bRightAlign is non-null, whatever their values. An existing
	 * text cell only gets its text replaced; other cell types are left alone. On any error it
	 * shows a message and returns false.
	 */
	private boolean invoiceSetCellText(WritableSheet sh, String strCell, String strText, Boolean bBold, Boolean bRightAlign, int iNbDecimales)
	{
		try
		{
			// A space after the leading letters splits the reference, so AB12 becomes AB and 12,
			// and the row is 12 - 1 = 11. getNumericValue gives 10 for A through 35 for Z, so one
			// letter maps to 0 to 25 and two letters to (first + 1) * 26 + second; AB gives 26 + 1
			// = 27.
			String[] tmp=strCell.replaceFirst("[A-Z]*", "$0 ").split(" ");
			int iRow=Integer.parseInt(tmp[1])-1;
			int iCol=Character.getNumericValue(tmp[0].charAt(0))-Character.getNumericValue('A');
			if (tmp[0].length() == 2)
			{
				iCol=(iCol+1) * 26;
				iCol+=Character.getNumericValue(tmp[0].charAt(1))-Character.getNumericValue('A');
			}
			WritableCell cel= sh.getWritableCell(iCol, iRow);
			if (cel.getType()==CellType.EMPTY)
			{
				Label label = new Label(iCol, iRow, strText, bBold!=null ? (bRightAlign != null ? XlsObject.m_cfBoldRight:XlsObject.m_cfBold )
						: (bRightAlign != null ? XlsObject.m_cfNormRight : XlsObject.m_cfNorm));
				// A comma is read as a decimal point. Two decimals use the two-place format and
				// any other positive count uses the three-place one; 0 parses the text as a long
				// in the whole-number format.
				if (iNbDecimales >= 0)
				{
					if (iNbDecimales != 0)
					{
						jxl.write.Number number3 = new jxl.write.Number(iCol, iRow, Double.parseDouble(strText.replace(",", ".")),
								iNbDecimales == 2 ? XlsObject.m_float2Format : XlsObject.m_float3Format);
						sh.addCell(number3);
					}
					else
					{
						jxl.write.Number number3 = new jxl.write.Number(iCol, iRow, Long.parseLong(strText)
								, XlsObject.m_float0Format);
						sh.addCell(number3);
					}
				}
				else
					sh.addCell(label);
			}
			else if (cel.getType()==CellType.LABEL)
			{
				Label l = (Label)cel;
				l.setString(strText==null ? "" : strText);
			}

		return true;
		}
		catch (Exception  e)
		{
			JOptionPane.showMessageDialog(getLstFrame(), "Error setcell...");
		}
		return false;
	}


	/* Print jtable in form of excel file*/
	protected void printXls(int[] items, Integer[] strSepColValue, Vector<String> vCols,
			int iColToSum, String strDeb1FileName, String strDeb2FileName, Vector<Integer> vColsIndex)
	{
		// Writes the given rows and chosen columns into .xls workbooks. Without splitting, it
		// writes one temporary file and then opens it; with separator columns that split the rows
		// into several distinct values, it writes one file per value in a chosen directory.
		// iColToSum, an all-column index or -1, adds an Amount total. The two name prefixes are
		// used only for split files.
		XlsObject.initFormatCellXls();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String strToDir=null;
		File[] lstFiles= null;
		// if we use a separator column value, we must split into many files
		Vector<String> lstDiffVal= null;
		int[] workItems= null;
		int colSep1= -1;
		int colSep2= -1;

		if (items == null || items.length == 0)
		{
			// all
			items=new int[getRowCount() > 65535 ? 65535 : getRowCount()];
			for (int i=0; i < items.length; i++)
				items[i]=i;

		}
		try
		{
		int iNbFixExported= 0;
		int iNbFix= m_fixedColsTable == null ? 0 : m_fixedColsTable.getFixedTable().getColumnCount();
		// Counts how many chosen indices fall in the fixed table: with 2 fixed columns and chosen
		// indices [0, 3, 4], the count is 1, and index 3 then means column 1 of this table. The
		// column loop below treats the first iNbFixExported entries as fixed, so vColsIndex must
		// list fixed indices first.
		if (m_bExcelExportShowFixedCols)
		{
		// nb fixed exported ?
			for (int l=0; l < vColsIndex.size(); l++)
			{
				if (vColsIndex.get(l) < iNbFix )
					iNbFixExported++;
			}
		}
		else iNbFix=0;

		// do we divide the file in several ?
		boolean bCol1SepFromFixTab = false;
		boolean bCol2SepFromFixTab = false;
		if (strSepColValue != null)
		{
			// split the columns value into files via strSep col ?
			// is strSepCol from fixed table or not ?
			bCol1SepFromFixTab= (m_fixedColsTable != null && strSepColValue[0] < iNbFixExported) ;
			colSep1 = !bCol1SepFromFixTab ? strSepColValue[0] - iNbFix : strSepColValue[0];
			if (strSepColValue.length == 2)	// 2 criterias
			{
				bCol2SepFromFixTab = (m_fixedColsTable != null && strSepColValue[1] < iNbFixExported);
				colSep2 = !bCol2SepFromFixTab ? strSepColValue[1] - iNbFix : strSepColValue[1];
			}
			// build a vector with all differents vals
			lstDiffVal=new Vector<String>();
			// table to gather values
			JTable tab1= bCol1SepFromFixTab ? m_fixedColsTable.getFixedTable() : this;
			JTable tab2= bCol2SepFromFixTab ? m_fixedColsTable.getFixedTable() : this;
			// Collects the distinct separator values in first-seen order; with two criteria they
			// are joined by an underscore, so X and 1 give X_1. Their count sets the number of
			// files.
			for (int i=0; i < items.length; i++)
			{
				String sTmp = tab1.getValueAt(items[i], colSep1).toString();
				if (colSep2 != -1)
					sTmp += String.format("_%s", tab2.getValueAt(items[i], colSep2).toString());
				boolean bFound=false;
				for (int y=0; !bFound && y < lstDiffVal.size(); y++)
				{
					if (lstDiffVal.get(y).equals(sTmp))
						bFound=true;
				}
				if (!bFound)
					lstDiffVal.add(sTmp);
			}
			int iNbFiles=lstDiffVal.size();
			lstFiles=new File[iNbFiles];
			if (iNbFiles > 1)
			{
			// ask for path
				JFileChooser chooser = new JFileChooser();
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				// Cancelling the directory choice ends the export before any file is written.
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
					return;
				strToDir= chooser.getSelectedFile().getPath();
				// generate filenames and vector items
				for (int y=0; y < lstFiles.length; y++)
				{
					// Split files are named dir/PREFIX1_PREFIX2_VALUE.xls when a first prefix is
					// given, otherwise dir/Export_VALUE.xls, with each part cleaned by
					// getFilenameFor.
					lstFiles[y]=new File(strDeb1FileName !=null ?
						String.format("%s/%s_%s_%s.xls", strToDir, getFilenameFor(strDeb1FileName),
						getFilenameFor(strDeb2FileName), getFilenameFor(lstDiffVal.get(y))) :
							String.format("%s/Export_%s.xls", strToDir, getFilenameFor(lstDiffVal.get(y))));
				}
			}
			else	// single temporary file
			{
				lstFiles= new File[1];
				lstFiles[0] = File.createTempFile("tempTable", ".xls");
			}

		}
		else	// single temporary file
		{
			lstFiles= new File[1];
			lstFiles[0] = File.createTempFile("tempTable", ".xls");
		}

		double dAmount=0.0;
		// A shared progress dialog, created only once, counts files; a false return from setValeur
		// stops the loop.
		if (Globals_ims.barTest == null)
			Globals_ims.barTest = JDlgProgress.getInstance("Please ", "wait...", 0);
			Globals_ims.barTest.startProgress(lstFiles.length, "Generation...",  "");
			int iVal=0;
			for ( int x=0; x < lstFiles.length; x++)
			{
				if (!Globals_ims.barTest.setValeur(++iVal))
					break;

				dAmount=0.0;
				// split items into several ones
				if (lstFiles.length > 1 )
				{
					JTable tab1= bCol1SepFromFixTab ? m_fixedColsTable.getFixedTable() : this;
					JTable tab2= bCol2SepFromFixTab ? m_fixedColsTable.getFixedTable() : this;

					String strValToWatch=(lstDiffVal==null ? null : lstDiffVal.get(x));
					int nbItemsForVal=0;
					for (int i=0; i < items.length; i++)
					{
						// equal value ?
						String sTmpFind = tab1.getValueAt(items[i], colSep1).toString();
						if (colSep2 != -1)
							sTmpFind += String.format("_%s", tab2.getValueAt(items[i], colSep2).toString());
						if (sTmpFind.equals(strValToWatch))
							nbItemsForVal++;
					}
					workItems=new int[nbItemsForVal];
					int j=0;
					for (int i=0; i < items.length; i++)
					{
						// equal value ?
						String sTmpFind = tab1.getValueAt(items[i], colSep1).toString();
						if (colSep2 != -1)
							sTmpFind += String.format("_%s", tab2.getValueAt(items[i], colSep2).toString());

						if (sTmpFind.equals(strValToWatch))
							workItems[j++]=items[i];
					}

				}
				else workItems=items;	// regular export

				// create excel object
				WorkbookSettings ws = new WorkbookSettings();
				ws.setEncoding("ISO-8859-1");
				WritableWorkbook book = Workbook.createWorkbook(lstFiles[x], ws);
				if ( book != null)
				{
					WritableSheet sheet= book.createSheet("Export", 0);
					// Keeps the header row in view when the sheet scrolls.
					sheet.getSettings().setVerticalFreeze(1);

					if ( sheet != null)
					{
						String sCol;
						int iNbCol=vCols.size();
						String[] sCols= new String[iNbCol];
						// Column letters: A to Z for the first 26 columns, then two letters with
						// '@' + i/26 as the first, so index 26 gives AA, 27 gives AB and 52 gives
						// BA.
						char c1='@';
						char c2='A';
						for ( int i=0; i < vCols.size(); i++)
						{
							sCols[i]=i < 26 ? "" : ((Character)(char)(c1+i/26)).toString() ;
							sCols[i]+=((Character)(char)(c2+i%26)).toString() ;
						}

						// print columns
						JTable tab=null;
						for (int l=0; l < vCols.size(); l++)
						{
							// change order for export
							// if column is on left, collect from fix table
							boolean bFromFixTable= (m_fixedColsTable != null && l < iNbFixExported);
							tab = !bFromFixTable ? this : m_fixedColsTable.getFixedTable();
							int k2 = !bFromFixTable ? vColsIndex.get(l) - iNbFix : vColsIndex.get(l);

							sCol= tab.getColumnModel().getColumn(k2).getHeaderValue().toString();
							// Header HTML tags are stripped and line breaks become spaces; only
							// the upper-case tags match.
							sCol=sCol.replaceAll("<(/|)HTML>","").replace("<BR>", " ");
							invoiceSetCellText(sheet, String.format("%s1", sCols[l]), sCol, true, null, -1);
							int iNbDecimales =-1;	// NO DECIMALE
							if ( m_colsNumbers!= null)	// NO FORMATING
								iNbDecimales= m_colsNumbers[getVisibleCol(this.convertColumnIndexToModel(k2))];

							for (int i=0; i < workItems.length; i++)
							{
								// A null cell value throws here and ends the export with an error
								// message.
								String sTmp= tab.getValueAt(workItems[i], k2).toString();
								// Number?
								if (iNbDecimales >= 0 )	// NUMBER
								{
									// empty number field becomes 0
									if (sTmp == null || sTmp.trim().length()==0)
										sTmp="0";
									// Numeric columns turn empty text into 0 and dots into commas;
									// invoiceSetCellText turns the commas back into dots before
									// parsing, so 12.5 is still written as 12.5.
									sTmp=sTmp.replace(".", ",");
								}
								// Data starts on sheet row 2, below the header, so the first item
								// of the second column goes to B2.
								String strCell= String.format("%s%d", sCols[l], i+2);
								invoiceSetCellText(sheet,strCell, sTmp, null, null, iNbDecimales);
								// Only values in the column whose all-column index equals
								// iColToSum are added to the total.
								if (iColToSum != -1 && iColToSum == getVisibleCol(this.convertColumnIndexToModel(k2)))
									dAmount+= Double.parseDouble(sTmp.replace(",", "."));
							}
						}

						// add grand total line if col is sum able
						String strAmount=null;
						if (iColToSum != -1)
						{
							// The total sits two rows past the last data row: with 10 rows, data
							// fills rows 2 to 11, and Amount goes to A13 with the sum in B13. A
							// locale comma is turned into a dot so the cell parses.
							strAmount=String.format("%.02f", dAmount).replace(",", ".");
							invoiceSetCellText(sheet, String.format("A%d",workItems.length+3), "Amount", null, null, -1);
							invoiceSetCellText(sheet, String.format("B%d",workItems.length+3), strAmount, null, null, 2);
						}

						book.write();
						book.close();
						// rename filename with amount
						if (strToDir != null)
						{
							String strNewFileName=null;
							// Split files get the total appended with a comma as the decimal mark,
							// so Export_X.xls becomes Export_X_12,50.xls.
							if (iColToSum != -1)
								strNewFileName=lstFiles[x].getAbsolutePath().replace(".xls",  String.format("_%s.xls", strAmount.replace(".", ",")));
							else
								strNewFileName=lstFiles[x].getAbsolutePath(); // samename
							lstFiles[x].renameTo(new File(strNewFileName));
						}
						book=null;

					}
					else
						throw new Exception();
				}
				else
					throw new Exception("creation book excel");
			}
			Globals_ims.barTest.dispose();
			if (lstFiles.length==1)
			{
				JOptionPane.showMessageDialog(getLstFrame(), "You can save the Excel File which will open now...");
			}
			// open the file when only one was created
			if (lstFiles !=null && lstFiles.length==1)
			{

				Process p = null;
				String os = System.getProperty("os.name");

				// The single file is opened with the platform's launcher, chosen from os.name, and
				// waitFor blocks this export thread until the launcher exits.
				if (os.contains("Windows"))
				{
					p = Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", lstFiles[0].getAbsolutePath()});
				}
				else if (os.contains("Mac"))
				{
					p =  Runtime.getRuntime().exec(new String[] {"open", lstFiles[0].getAbsolutePath( )});
				}
				else
				{
					p =  Runtime.getRuntime().exec(new String[] {"xdg-open", lstFiles[0].getAbsolutePath( )});
				}
				if ( p!= null)
				{
					p.waitFor();
				}
				else throw new Exception("opening excel file");
			}

		}
		catch (Exception e)
		{
			// Any exception ends the export with its message, and the cursor is then reset.
			JOptionPane.showMessageDialog(getLstFrame(), "Error: "+e.getMessage());
		}
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	// keyboard actions: copy, paste, find and delete
	class XlsAdapter implements ActionListener
	{
		private String rowstring, value;
		private Clipboard system;
		private StringSelection stsel;
		private JTable jTable1;

		public XlsAdapter(javax.swing.JTable myJTable)
		{
			jTable1 = myJTable;
			// Registers this listener for the four keystrokes, each with its own action command,
			// while the table has focus.
			jTable1.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
			jTable1.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
			jTable1.registerKeyboardAction(this, "Find", find, JComponent.WHEN_FOCUSED);
			jTable1.registerKeyboardAction(this, "Delete", del, JComponent.WHEN_FOCUSED);
			system=Toolkit.getDefaultToolkit().getSystemClipboard();
		}

		public javax.swing.JTable getJTable()
		{
			return jTable1;
		}

		public void setJTable(javax.swing.JTable jTable1)
		{
			this.jTable1 = jTable1;
		}

		public String toHex(String arg)
		{
			String strRes="";
			try
			{
			strRes=String.format("%x", new BigInteger(arg.getBytes()));
			}
			catch(Exception e)
			{
				strRes="Error";
			}
			return strRes;
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Copied rows end with a carriage return; paste splits on either CR or LF.
			String sLineBreak = "\r";
			// Delete first asks interfaceDeleteSelection whether it applies, then performs it.
			if ( e.getActionCommand().compareTo("Delete") == 0 && interfaceDeleteSelection(true))
				interfaceDeleteSelection(false);
			if (e.getActionCommand().compareTo("Find") == 0)
			{
				searchAndReplace();
			}
			if (e.getActionCommand().compareTo("Copy") == 0)
			{
				// These two subclasses copy in their own way and skip the generic block copy.
				if (jTable1 instanceof JTableInumericaSongs)
				{
					((JTableInumericaSongs) jTable1).copySelectionInClipBoard();
					return;
				}
				else if (jTable1 instanceof JTableSacemSongs)
				{
					((JTableSacemSongs) jTable1).copySelectionInClipBoard();
					return;
				}
				StringBuffer sbf = new StringBuffer();
				// Check to ensure we have selected only a contiguous block of
				// cells
				int numcols = jTable1.getSelectedColumnCount();
				int numrows = jTable1.getSelectedRowCount();
				int[] rowsselected = jTable1.getSelectedRows();
				int[] colsselected = jTable1.getSelectedColumns();
			// A column chosen from the header has no selected rows, so every row is selected first
			// and the whole column is copied.
			if ( numrows == 0 && numcols== 1 && jTable1.getRowCount() >0)
			{
				// in this case, selects all lines !
				jTable1.addRowSelectionInterval(0, jTable1.getRowCount()-1);
				rowsselected = jTable1.getSelectedRows();
				numrows = jTable1.getSelectedRowCount();
			}
				try
				{
					// Rows and columns must each form one unbroken run. Rows 1, 2 and 4 give a
					// count of 3 but a span of 4 - 1 = 3, not 2, so they are refused. An empty
					// selection throws on index -1 and gets the same message.
					if (numrows-1 != rowsselected[rowsselected.length-1] - rowsselected[0]
							|| numrows != rowsselected.length || numcols-1 != colsselected[colsselected.length-1] - colsselected[0]
									|| numcols != colsselected.length)
					{
						JOptionPane.showMessageDialog(getLstFrame(), "Invalid Copy Selection");
						return;
					}
				}
				catch (Exception ee)
				{
					JOptionPane.showMessageDialog(getLstFrame(), "Invalid Copy Selection");
					return;
				}
				// Values are tab-separated, and every row, the last included, ends with CR; a null
				// value is written as the text null.
				for (int i = 0; i < numrows; i++)
				{
					for (int j = 0; j < numcols; j++)
					{
						sbf.append(jTable1.getValueAt(rowsselected[i], colsselected[j]));
						if (j < numcols - 1)
						{
							sbf.append("\t");
						}
					}
					sbf.append(sLineBreak);
				}
				stsel = new StringSelection(sbf.toString());
				system = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The selection object is also the clipboard owner.
				system.setContents(stsel, stsel);
			}
			if (e.getActionCommand().compareTo("Paste") == 0)
			{
				int nCols = jTable1.getSelectedColumnCount();
				int nRows = jTable1.getSelectedRowCount();
				// if selection one col &no rows --> select allrows
				if ( nCols== 1 && nRows == 0 && jTable1.getRowCount() > 0)
				{
					jTable1.setRowSelectionInterval(0, jTable1.getRowCount()-1);
				}
				int startCol = jTable1.getSelectedColumns()[0];
				int startRow = jTable1.getSelectedRows()[0];
				int iNbPasteEl=0;
				try
				{
					Object[] oOld = null;
					Object[] oNew = null;
					int[] r = null;
					int[] c = null;
					String trstring= "";

					// The clipboard text is trimmed and given one final newline, so the last row
					// has a terminator.
					trstring = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)
						.toString().trim()+"\n";
					 int iNbLine=0;

					 if (m_bAllowAddLines)
					 {
						 // Each CR and each LF counts as one line, so CR LF text counts two per
						 // row. Rows missing below startRow are added: with 10 rows, startRow 8
						 // and 5 lines, 5 - 2 = 3 rows are added.
						 iNbLine = trstring.length() - trstring.replaceAll("(\\r|\\n)", "").length();
						 // add lines if required
						 int iLineToAdd= iNbLine - (jTable1.getRowCount() - startRow) ;
						 if ( iLineToAdd > 0)
							 addNbLines(iLineToAdd);
					 }
					trstring= trstring.replace("\t", " \t").replace(sLineBreak, " "+sLineBreak);	// avoid to aggregate leading or trailing tabs
					// split on line breaks that are outside of quoted strings
					String otherThanQuote = " [^\"] ";
					String quotedString = String.format(" \" %s* \" ", otherThanQuote);
					// In free-spacing mode (?x) the spaces are ignored. A CR or LF splits only
					// when an even number of double quotes follows it up to the end, which means
					// it lies outside any quoted text, so a quoted cell spanning lines stays one
					// field.
					String regex = String.format("(?x) (\\r|\\n)                         (?=                         (                           %s*                       %s                      )*                        %s*                       $                       )                         ",
							otherThanQuote, quotedString, otherThanQuote);
					String[] tokens = trstring.split(regex);
					// count values pasted
					int iNbColsPaste=0;
					int iNbCols=jTable1.getColumnCount();
					// For JTableGenericTitle, the last four columns are left out of the counts
					// below.
					if (jTable1 instanceof JTableGenericTitle)
						iNbCols -=4;	// no add of last cols !
					// Counting pass: the first line fixes the pasted column count, and iNbPasteEl
					// counts fields that land on an existing row and, unless columns may be added,
					// fall inside iNbCols.
					for (int i=0; i < tokens.length; i++)
					{
						rowstring = tokens[i];
						// StringTokenizer drops empty fields, so the spaces inserted earlier keep
						// them: two tabs in a row become space-tab-space-tab, which yields a blank
						// token that trims to an empty value.
						StringTokenizer st2 = new StringTokenizer(rowstring, "\t");
						int j = 0;
						while (st2.hasMoreTokens())
						{
							st2.nextToken();
							if (i==0)	// first line count columns
								iNbColsPaste++;
							if (startRow + i < jTable1.getRowCount() &&
									( m_bAllowAddColumns || startCol + j < iNbCols))
								iNbPasteEl++;
							j++;
						}
					}
					// add columns if requires
					if (m_bAllowAddColumns &&  iNbColsPaste > iNbCols)
					{
						addNbColumns(iNbColsPaste - iNbCols );
					}

					int numrows = jTable1.getSelectedRowCount();
					// only one line and other lines selected?
					boolean bMultiplePaste=false;
					// One copied line with several rows selected is repeated into each of those
					// rows, starting at startRow; one value with four selected rows fills four
					// cells.
					if (tokens.length==1 && numrows>1)
					{
						bMultiplePaste=true;
						iNbPasteEl*=numrows;
					}
					if (m_undoable)
						oOld = new Object[iNbPasteEl];

					oNew = new Object[iNbPasteEl];
					r = new int[iNbPasteEl];
					c = new int[iNbPasteEl];

					int index = 0;
					// rows r, pasting
					int iMax= !bMultiplePaste ? tokens.length : numrows;
					for (int i = 0; i < iMax; i++)
					{
						rowstring = !bMultiplePaste ? tokens[i] : tokens[0];
						StringTokenizer st2 = new StringTokenizer(rowstring, "\t");
						int j = 0;
						while (st2.hasMoreTokens())
						{
							value = st2.nextToken().trim();
							// The write pass checks the current column count, including any
							// columns just added.
							if (startRow + i < jTable1.getRowCount() &&
								startCol + j < jTable1.getColumnCount())
							{
								if (m_undoable)
									oOld[index] = getValueAt(startRow + i, startCol + j);

								oNew[index] = value;
								r[index] = startRow + i;
								c[index++] = startCol + j;
							}
							j++;
						}
					}
					// The whole paste goes to the subclass as one batch.
					interfaceSetValues(oOld, oNew, r, c);
				}
				catch (Exception ex)
				{
					// An error raised before the batch is handed over leaves the table unchanged
					// and is only printed.
					ex.printStackTrace();
			}
		}
	}

	}
}
