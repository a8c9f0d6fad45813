/*
 * Shows OneRequest records in a Swing table and writes user edits back to the database as SQL text
 * sent through MyHttpSQL. The model keeps two lists: vObjects holds every request passed to fill,
 * and vItems holds one OneItem per shown row, whose iIndex points into vObjects. Filtering,
 * sorting and row removal therefore work on vItems, and removals then shift the indexes that point
 * past the removed request. init must run before the other methods, because it creates the model
 * they read. Cell edits go through the model's setValueAt, which saves the request at once and,
 * when undo is on, records old and new values. Static helpers build the insert, update and delete
 * statements for request rows and their linked playlists.
 */
package ralmenix;

import java.awt.Color;
import java.awt.FontMetrics;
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
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JTableRequests extends JTableTpl {
	/**
	 * Created by init and null before it; fill returns at once while it is null.
	 */
	ModelRequest 			m_model;
	/**
	 * Header names of the columns currently shown; rebuilt whenever column visibility changes.
	 */
	String[]				m_strCols;
	/**
	 * When true, getVisibleCol returns its argument unchanged and skips the flag scan.
	 */
	boolean					m_bAllVisible; 
	JScrollPane 			m_scrollPane;
	/**
	 * Asked to refresh its song requests after a deletion.
	 */
	RalmeNixView	m_parent=null;				
 
	  /**
	   * Creates the requests table inside the given scroll pane
	   */
	public JTableRequests(RalmeNixView parent, JScrollPane pane) {
	  super(true);
	  m_parent=parent;
	  m_scrollPane=pane;
	  m_bAllVisible=true;
	  m_model = null;
	  m_strCols=null; 
	  // The table becomes the pane's viewport view.
	  pane.setViewportView(this);
	 
	  this.setDragEnabled(true);
	  this.setTransferHandler(new TransferArraySongHandler());
	  this.setDropMode(DropMode.USE_SELECTION);
	  // Stretches the table to the viewport height, so the background colour also fills the space
	  // below the last row.
	  this.setFillsViewportHeight(true);
	  this.setBackground(m_colLine2);
	}
	
	@Override
	protected JComponent interfaceSuggestGetComponent(){ return null; }

	@Override
	protected boolean interfaceSetBold(int row,int col) {
		// The row is a shown row, mapped through its OneItem to the request; requests not yet seen
		// are drawn bold.
		OneRequest r=m_model.vObjects.get(m_model.vItems.get(row).iIndex);
		return !r.isSeen();
	}
	
	public void setColorLines(Color colLine1,Color colLine2){
		m_colLine1 = colLine1;
		m_colLine2 = colLine2;
		setBackground(colLine1);
	}

	public void init(Boolean bUndoable,Boolean bAllEditable){
		// Only the date header is fixed text; the other three come from the locale resources. The
		// order here is the full column layout that getMyValueAt switches on.
		m_strCols=new String[]{							"Date",		
				Globals_ims.getLangString(RalmeNixView.m_localeResMap,  "RequestFrom", null),
				Globals_ims.getLangString(RalmeNixView.m_localeResMap,  "RequestName", null), 
				Globals_ims.getLangString(RalmeNixView.m_localeResMap,  "Comments", null)};
		m_model = new ModelRequest(m_strCols);
	  super.setModel(m_model);
	  // A null bUndoable leaves the undo setting as it is.
	  if(bUndoable!=null) {
	    enableUndo(bUndoable);
	    if (bUndoable) m_model.addUndoableEditListener(this.m_manager);
	  }
	  setColumnObject(-1,types.COL_EDIT,bAllEditable, null);
	  setColumnsInfos();
	  // This standard JTable client property stops the cell edit when the table loses focus.
	  this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	/**
	 * Returns the model's own list, so changes made through it are changes to the table's data.
	 */
	public java.util.ArrayList<OneRequest> getRequests() { return m_model!=null?m_model.vObjects:null; }
	public void fill(java.util.ArrayList<OneRequest> objects,String strSearch) {
		if(m_model==null) return;
		List<String> list=new ArrayList<String>();
		// The search is uppercased and stripped of diacritics, then split into words or quoted
		// phrases. For example, rock "new wave" gives ROCK and NEW WAVE.
		if(strSearch!=null) {
			String s=JSuggestField.removeDiacritic(strSearch.toUpperCase());
			Matcher m=Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(s);
			while(m.find()) list.add(m.group(1).replace("\"", ""));
		}

		// The existing row list is reused, so every row from the previous fill is dropped first.
		if(m_model.vItems!=null) m_model.vItems.clear();
			else m_model.vItems=new ArrayList<OneItem>();

		// The caller's list is kept by reference as the model's data.
		m_model.vObjects=objects;
		int iNbIndex=0;
		// A null list gives an empty table.
		for(int i=0;objects!=null && i<objects.size();i++){
			boolean bShowItem=true;
			// A request is shown only if every search word occurs in its name or in its comments;
			// each word may match either field. With no words, every request is shown.
			if(list.size()>0) {
				OneRequest pl=objects.get(i);
				String sName=JSuggestField.removeDiacritic(pl.m_strlib.toUpperCase());
				String sComment=JSuggestField.removeDiacritic(pl.m_strComments.toUpperCase());
				boolean bAllWordFound=true;
				for(int j=0;bAllWordFound && j<list.size();j++) {
					String sL=list.get(j);
					if(!sName.contains(sL) && !sComment.contains(sL)) {
						bAllWordFound=false;
					}
				}
				if(!bAllWordFound) {
					bShowItem=false;
				}
			}
			if(bShowItem) {
				OneItem item=new OneItem(i);
				m_model.vItems.add(item);
				// Records the row's position, which reorderCellColors later uses to move cell
				// colours after a sort.
				item.iLastIndex=iNbIndex++;
			}
		}

	  m_model.fireTableDataChanged();
	  // Undo is enabled again and the listener added again after each fill.
	  enableUndo(m_undoable);	  
	  if (m_undoable) m_model.addUndoableEditListener(this.m_manager);
	  Runtime.getRuntime().gc();
	}		
	
	@Override
	protected void setColumnVisible(int col,boolean bVisible){
		// A column of -1 applies to every column. Making all columns visible restores the full
		// header list.
		if(col==-1) {	// all columns
		  m_bAllVisible=bVisible;
		  if(bVisible)	m_strCols=m_model.allColsNames;
		    
		  for(int i=0;i<m_model.allColsVisible.length;i++) 
		    m_model.allColsVisible[i]=bVisible;
		    
			m_model.names=m_strCols;
      m_model.fireTableStructureChanged();
			return;
			}
		// The view index is turned into a model index, then into a position in the full column
		// list.
		int realCol=getIndexFromColVisible(convertColumnIndexToModel(col));
		// The flags must stay the shared Boolean.TRUE and Boolean.FALSE objects, because the count
		// below and getVisibleCol compare them with ==.
		m_model.allColsVisible[realCol]=bVisible?Boolean.TRUE:Boolean.FALSE;
  	int nb=0;
  	for(int i=0;i<m_model.allColsVisible.length;i++) if(m_model.allColsVisible[i]==Boolean.TRUE) nb++;
    m_strCols=new String[nb];
    int j=0;
    // Headers are rebuilt in full-layout order. With four columns and From hidden, the result is
    // Date, Request Name and Comments.
    for(int i=0;i<m_model.allColsVisible.length;i++) {
        if(m_model.allColsVisible[i]!=Boolean.FALSE) 
          m_strCols[j++]=m_model.allColsNames[i];
    }
    m_bAllVisible=(m_model.allColsNames.length==m_strCols.length)?true:false;

   	m_model.names=m_strCols;
    // A structure change rebuilds the table columns and drops their cell editors, so the loop
    // below reinstalls the editor for each visible column that has a combo.
    m_model.fireTableStructureChanged();
  	
  	// Re-set the cell editors or renderer:
  	// ------------------------------------
  	int ic=-1;
  	for(int i=0;i<getAllColumnCount();i++) {
  	    if(isColumnVisible(i)) {
  	      ic++;
  	    	 if(m_colsCombos!=null && m_colsCombos[ic]!=null) {
  	 
  	    		TableColumnModel cm=getColumnModel();
  	        cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor( new MyTableCellEditor()); 
  	    	}
  	    }
  	}
	}		
	private boolean isColumnVisible(int col) {
		// Takes a position in the full column list, not a view index.
		return m_model.allColsVisible[col];
	}
	@Override
	protected int getVisibleCol(int col){
		// Maps a shown column to its position in the full layout. With flags T,F,T,T and col 1,
		// vcol reaches 1 at i=2, so the result is 2. If no match is found, the result is 0.
		if(m_bAllVisible) return col;
		int vcol=-1;
		for(int i=0;i<m_model.allColsVisible.length;i++) {
			if(m_model.allColsVisible[i]==Boolean.TRUE) vcol++;
			if(col==vcol) return i;
		}
	  return 0; // error...
	}

	public void setColumnWidth(int col,Integer min, Integer max, Integer pref){
		// Without a fixed-columns table, col addresses this table directly. A null bound leaves
		// that width setting unchanged.
		if(m_fixedColsTable==null) {
			if(min!=null) this.getColumnModel().getColumn(col).setMinWidth(min);
	    if(max!=null) this.getColumnModel().getColumn(col).setMaxWidth(max);
	    if(pref!=null) this.getColumnModel().getColumn(col).setPreferredWidth(pref); 
			}
		else {
			int iNbFix=m_fixedColsTable.getFixedTable().getColumnCount();
			
			// Indexes count across both tables. With one fixed column, col 2 is column 1 of this
			// table, and col 0 is column 0 of the fixed table.
			if(col>=iNbFix) {
				if(min!=null) this.getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
		    if(max!=null) this.getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
		    if(pref!=null) this.getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref); 
			}
			else {
				if(min!=null) 
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
		    if(max!=null) 
		    	m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
		    if(pref!=null) 
		    	m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
			}
		}
	}

public void setColumnsInfos() {
    FontMetrics fm=this.getFontMetrics(this.getFont());
    final String sRef="31/12/2014";
    // The date column gets the pixel width of a sample dd/MM/yyyy date plus 15 pixels, as both its
    // maximum and its preferred width.
    int sizeP=15+fm.stringWidth(sRef);
	/*
		0		Date
		1		From
		2		Request Name
		3  	Comments
	  */
  	setColumnWidth(0,null,sizeP,sizeP);
  	setColumnObject(0,types.COL_DATE,Boolean.TRUE, null);
  	setColumnWidth(1,20,null,40);
  	setColumnWidth(2,20,null,50);
  	setColumnWidth(3,20,null,null);
    // 3 is JTable.AUTO_RESIZE_LAST_COLUMN, so only the comments column absorbs width changes.
    setAutoResizeMode( 3 );
  }
	
	public OneRequest getItemAt(int row) {
		// The row is a shown row index, which may differ from the request's position after
		// filtering or sorting.
		return m_model.vObjects.get(m_model.vItems.get(row).iIndex);
	}
  
	public int getIndexFromColVisible(int colVis) {
		int col=-1,i;
   	// Does the same mapping as getVisibleCol, without the all-visible shortcut. With flags T,F,T,T
   	// and colVis 1, the loop stops with i=3, so the result is 2. If colVis is never reached, the
   	// result is the last index.
   	for(i=0;col!=colVis && i<m_model.allColsVisible.length;i++) {
   		if(m_model.allColsVisible[i]) col++;
   	}
   	return i-1;
	}
	public void deleteAt(int row) {
		// intValue() makes this a removal by position; passing the Integer itself would call
		// remove(Object).
		m_model.vObjects.remove(m_model.vItems.get(row).iIndex.intValue());
  	int iBakiSong=m_model.vItems.get(row).iIndex;
  	m_model.vItems.remove(row);
   	for(int i=0;i<getRowCount();i++) {
  		// Requests after the removed one have moved down by one, so their items are moved too.
  		// After removing index 2, an item pointing at 5 points at 4.
  		if(m_model.vItems.get(i).iIndex>iBakiSong) m_model.vItems.get(i).iIndex--;
   	}
   	m_model.fireTableDataChanged();
	}
	public void editName(int rowIndex) {
		final int row=rowIndex;
		// Deferred with invokeLater so it runs after the table has handled the pending data-change
		// event. It then selects the row, scrolls to it and starts editing view column 2 with
		// focus in the editor.
		SwingUtilities.invokeLater(new Runnable()
		{
  			public void run() 
  			{
				clearSelection();
				scrollRectToVisible(new Rectangle(getCellRect(row,0,true)));
		  	addRowSelectionInterval(row,row);
				editCellAt(row,2);
				getEditorComponent().requestFocus();
  			}
		});
	}
	public void insertItem(OneRequest requestToAdd){
		// A null argument creates a request owned by the current user and inserts it into the
		// database first, so it gets its code from the insert.
		if(requestToAdd==null) {
			requestToAdd=new OneRequest();
			requestToAdd.m_iCodeUserFrom=Globals_ims.m_theUser.iCode;
			requestToAdd.m_strlib="";
			updateBddInsert(requestToAdd);
		}
		m_model.vObjects.add(requestToAdd);
		// The new row is appended to the end of the shown rows even when the table is filtered or
		// sorted, so editName on the last row edits it.
		m_model.vItems.add(new OneItem(m_model.vObjects.size()-1));
		m_model.fireTableDataChanged();
		// Force edit mode...
		editName(getRowCount()-1);
	}	
	
	protected class OneItem {
		/**
		 * Position of the request in vObjects; it must be adjusted whenever an earlier request is
		 * removed.
		 */
		Integer	iIndex;
		ImageIcon icon;
		/**
		 * Row position at the last fill or colour reorder, or -1 until set.
		 */
		int	iLastIndex;
		
		public OneItem(int index) {
			iIndex=index; 
			icon=null;
			iLastIndex=-1;
	  }
	}
	
	private class ModelRequest extends AbstractTableModel {
		/**
		 * names holds the shown headers, allColsNames the full layout, and allColsVisible one flag
		 * per entry of the full layout.
		 */
		String[] 										names;
		String[] 										allColsNames;
		Boolean[]                   allColsVisible;
		java.util.ArrayList<OneRequest> vObjects;
  	java.util.ArrayList<OneItem>	vItems;
  	
		public ModelRequest(String[] cols) {
			if(cols!=null) {
				names=cols;
				allColsNames=cols;
			  allColsVisible=new Boolean[allColsNames.length];
	  	  for(int i=0;i<allColsVisible.length;i++)
	  	    allColsVisible[i]=Boolean.TRUE;
			}		
	  	vItems=new java.util.ArrayList <OneItem>();
	  	vObjects=new java.util.ArrayList <OneRequest>();
		}
		private String getMyValueAt(Object obj, int row, int col){
			// With an object given, the row is ignored; getObjectValueFromItem passes -1 as the
			// row.
			if(obj==null) {
		  	OneItem oi=vItems.get(row);
		  	obj=vObjects.get(oi.iIndex);
			}
			OneRequest req=(OneRequest)obj;
			Object strRes = null;
			// Real value of a visible column...
	   	int iVisibleCol=getVisibleCol(col);
	   	
	   	// Columns are switched on their full-layout position, so a hidden column does not shift
	   	// the values of the others.
	   	switch(iVisibleCol) {
	  	  case    0:	try {
	  	  					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
	  	  					strRes=formatter.format(req.m_date);
	  	  					}
	  	  				catch(Exception e) { strRes=""; }
	  	  				break;
	  	  case    1:	strRes=req.m_strNameFrom;					break;
	  		case    2:	strRes=req.m_strlib; 				break;
	  		case    3:	strRes=req.m_strComments;				break;
	  	}
			// Always returns a String; a null field becomes an empty string.
			return (strRes==null)?"":strRes.toString();
	  }
		private void setMyValueAt(Object aValue, int row, int col){
	    final OneRequest req=vObjects.get(vItems.get(row).iIndex);
   	int iVisibleCol=getVisibleCol(col);
   	
	   	// Only the name and comments are editable here; edits to other columns are ignored and not
	   	// saved.
	   	switch(iVisibleCol) {
	  		case    2:	 // Request name
	  			// Values over 254 characters are cut to 254 after a message to the user.
	  			if(aValue.toString().length()>254) {
	  			  MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
	  			  aValue=aValue.toString().substring(0,254);
	  			}
	  					req.m_strlib=aValue.toString();
	  					// An empty name is stored as the placeholder text; each accepted edit is
	  					// saved to the database at once.
	  					if(req.m_strlib.length()==0) req.m_strlib="<no name>";
	                   	updateBddUpdate(req);
	                   	break;
	  		case    3:	 // Comments
	  			if(aValue.toString().length()>254) {
	  			  MyMsg.showMsg("Too long, value has been reduced to the maximum size...");
	  			  aValue=aValue.toString().substring(0, 254);
	  			}
	  			req.m_strComments=aValue.toString();
	                updateBddUpdate(req);
	                break;
	  	}				
		}
		// Get value of selected row...
		public Object getValueAt(int row, int col) {
	  	return getMyValueAt(null, row, col);
	  }
	 	// Set value for selected row and user edits cell : 
	 	// ------------------------------------------------
		public void setValueAt(Object aValue, int row, int column) {
			// Uses the table's current undo flag.
			setValueAt(aValue, row, column, m_undoable);
		}
		private void addUndoableEditListener(UndoableEditListener listener) {
		    setUndoListener(listenerList, listener);
		}
		private void setValueAt(Object aValue, int row, int column, boolean undoable) {
				if (!undoable) {
						// no undo manager available
						setMyValueAt(aValue,row,column); 
						fireTableCellUpdated(row, column); 
						}
				else {
			    	Object[] objOld=new Object[1];
			    	// The old value is the displayed string, read before the change, so undo
			    	// restores the text as shown.
			    	objOld[0]=this.getValueAt(row, column);

			    	setMyValueAt(aValue,row,column); 
						fireTableCellUpdated(row, column); 

						UndoableEditListener[] listeners = this.getListeners(UndoableEditListener.class);
						saveUndoAction(listeners,objOld,new Object[] {aValue}, new int[] {row},new int[] {column});
		    }
	  }
		// Change value of selected row and user edits cell : 
	 	// ------------------------------------------------
		private void changeValues(Object[] objOld, Object[] objNew,int[] r,int[] c) {
			// The listeners are fetched before the changes so that the whole batch is recorded as
			// one undo entry.
			UndoableEditListener[] listeners=null;
			if(m_undoable) listeners = this.getListeners(UndoableEditListener.class);
			for(int i=0;i<objNew.length;i++) {
				// Turns view columns into model columns in place, which alters the caller's array.
				// Each change is applied without its own undo entry.
				c[i]=convertColumnIndexToModel(c[i]);
				setValueAt(objNew[i],r[i],c[i],false);
			}
    	if(m_undoable) saveUndoAction(listeners,objOld,objNew,r,c);		    	
	  }
	  public int getColumnCount() {
	  	if (names==null) return 0;
	  	return names.length;
	  }
	  public int getRowCount() { 
	  		if (vItems==null) return 0;
	  		return vItems.size();
	  }
	  
	  public String getColumnName(int column) {
                	if (names==null) return null;
                	return names[column];
	   }
	  
	  public Class getColumnClass(int col) 
	  {
	  	// Reads row 0; since getMyValueAt always returns a String, each column reports String.
	  	return getValueAt(0, col).getClass();
	  }
	}
	
	// Get the displayed value of the item's object...
	@Override
	protected String getObjectValueFromItem(Object oi, int col) {
		// Passes the request itself, so the value is read without looking up a row.
		return m_model.getMyValueAt(m_model.vObjects.get(((OneItem)oi).iIndex),-1,col);
	}
	@Override
	protected void setUndoRedoValue(Object[] o, int[] row, int[] col, boolean undo){
	  // Do, undo and redo manage: 	
		for(int i=0;i<o.length;i++) 
			m_model.setValueAt(o[i],row[i],col[i],false);
	}
	
	@Override
	protected int getRealRow(int row) {
		// Maps a shown row to the request's position in vObjects.
		return m_model.vItems.get(row).iIndex;
	}
	@Override
	protected void addNbColumns(int nb){}
	
	@Override
	public void addNbLines(int count){
		// The blank requests are added only to the table; nothing is written to the database here.
		for(int i=0;i<count;i++) 
			{
			m_model.vObjects.add(new OneRequest());
			m_model.vItems.add(new OneItem(m_model.vObjects.size()-1));
			}
		  ((AbstractTableModel)this.getModel()).fireTableDataChanged();
	}

	@Override
	protected int getAllColumnCount(){ return m_model.allColsNames.length; }

	@Override
	protected boolean interfaceDeleteSelection(Boolean bCheckIfPossible) {	
		// Check mode returns true only when every selected request was created by the current
		// user; an empty selection passes.
		if(bCheckIfPossible) {
  		// check if only request created by user
    	  int[] items=getSelectedRows();
    	  boolean bOk=true;
    	  for(int i=items.length-1;bOk && i >= 0;i--) {
       	  OneItem oi=m_model.vItems.get( items[i] );
          if(m_model.vObjects.get(oi.iIndex).m_iCodeUserFrom!=Globals_ims.m_theUser.iCode)
        	  bOk=false;
    	  }
    	  return bOk;
      }

		
		if (!MyMsg.askMsg("Etes-vous sûr(e) de vouloir supprimer les requêtes sélectionnées?")) return false;
  	int[] items=getSelectedRows();
  	ArrayList<OneRequest> lstDel=new ArrayList<OneRequest>();
  	// Rows are removed from the highest selected index down so the lower indexes stay valid. Only
  	// the last removal (i==0) refreshes the table.
  	for(int i=items.length-1;i>=0;i--)
  	{
    	OneItem oi=m_model.vItems.get(items[i]);
    	lstDel.add(m_model.vObjects.get(oi.iIndex)); 
  		removeItem(items[i],i==0);
  	}
  	// The database rows are deleted after the table rows are gone, and the parent view is then
  	// refreshed.
  	updateBddDel(lstDel);
  	m_parent.refreshSongsRequests();
  	
  	return true;
	}
	
	public void showSelItem(OneRequest pl){
		clearSelection();
		// A null request clears the selection and redraws the table.
		if(pl==null) { m_model.fireTableDataChanged(); return; }
  	for(int i=0;i<m_model.vItems.size();i++) {
  		OneItem oi=m_model.vItems.get(i);
			OneRequest tmp=m_model.vObjects.get(oi.iIndex);
    	// Matches on the request code; the first shown row that matches is selected and scrolled
    	// into view. A request filtered out of the table selects nothing.
    	if(tmp.m_iCode==pl.m_iCode) 
    		{ 
    			addRowSelectionInterval(i,i);
        	changeSelection(i,0,false,false);
				scrollRectToVisible(new Rectangle(getCellRect(i,0,true)));
    		  break;
    		}
  	}
	}
	
	
	protected boolean interfaceUpdateSelection(boolean bActivate){
		int[] items=getSelectedRows();
		for(int i=0;i<items.length;i++) {
			OneItem oi = m_model.vItems.get(items[i]);
			OneRequest pl = m_model.vObjects.get(oi.iIndex);
			// Activating stamps each selected request with the current time; deactivating clears
			// its date.
			if (!bActivate)	pl.m_date = null;
			else pl.m_date = new Date(Calendar.getInstance().getTime().getTime());
			  				
			// Save to BDD... 
			Globals_ims.putPlaylistOnline(pl.m_strlib,String.format("%d",pl.m_playlist.m_iCode));
		}
		return true;
	}

	@Override
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c){
		m_model.changeValues(objOld,objNew,r,c);
	}

	@Override
	protected void sortColumn(int colIndex, boolean ascending) {
  		// Only the shown-row list is sorted. The sorter is told whether the column holds dates or
  		// numbers; a number entry of zero or more marks a numeric column.
  		Collections.sort(m_model.vItems,new ColumnSorter(colIndex, ascending,
  		    m_colsDates==null?false:m_colsDates[getVisibleCol(colIndex)],
  		    m_colsNumbers==null?false:m_colsNumbers[getVisibleCol(colIndex)]>=0?true:false));
  		((AbstractTableModel) this.getModel()).fireTableDataChanged(); 
  		// Colours stored per row must follow the rows to their new positions.
  		reorderCellColors();
	}

	public void gotoLastLine(){
		scrollRectToVisible(new Rectangle(getCellRect(getRowCount()-1,0,true)));
	}
	public void removeItem(int row,boolean bRefresh) {
 	OneItem oi=m_model.vItems.get(row);
   	m_model.vObjects.remove(oi.iIndex.intValue());
  	int iBakiSong=oi.iIndex;
  	m_model.vItems.remove(row);
  	for(int i=0;i<getRowCount();i++) {
  		if(m_model.vItems.get(i).iIndex>iBakiSong) m_model.vItems.get(i).iIndex--;
   	}
  	// bRefresh lets a batch of removals fire a single data-change event.
  	if(bRefresh) m_model.fireTableDataChanged();  
	}
	
	protected void reorderCellColors(){
		if(m_cellsColors!=null) {
			// The first index is the column and the second the row. New row j takes the colours of
			// the old row its item came from: after reversing three rows, new row 0 gets old row
			// 2's colours.
			Color[][] m_new=new Color[m_cellsColors.length][m_cellsColors[0].length];
			for(int i=0;i<m_cellsColors.length;i++) {
				for(int j=0;j<m_model.vItems.size();j++) 
					m_new[i][j]=m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
			}
			m_cellsColors=m_new;
			// Positions are reset so the next sort maps from this order.
			for(int i=0;i<m_model.vItems.size();i++)
		  	m_model.vItems.get(i).iLastIndex=i;
      setCellRenderer();
		}		
	}
	

		
	
public static void updateBddInsert(OneRequest plSel) {
	PreparedStatement ps=null;
  try {
		MyHttpSQL oSQL = new MyHttpSQL(1,false);
      // RETURNING code makes the insert give back the generated key, which is read into m_iCode.
      // The state value comes from setStartStateSwitchUser.
      final String sSQL=String.format(
      		"INSERT INTO %splaylists_requests (lib,code_user_from,code_user_to,comments,state) VALUES ([nst]%s[nst],%d,%d,[nst]%s[nst],%d) RETURNING code",
      		Globals_ims.m_schemaImsl,MyHttpSQL.getSqlText(plSel.m_strlib),plSel.m_iCodeUserFrom,plSel.m_iCodeUserTo,MyHttpSQL.getSqlText(plSel.m_strComments),plSel.setStartStateSwitchUser());

      if(!oSQL.executeQuery(sSQL)) throw new Exception("Error insert failed(1)...");
    	if(!oSQL.m_rs.next()) throw new Exception("Error insert failed(2)...");
    	oSQL.close();
  		plSel.m_iCode=oSQL.m_rs.getInt(1);

	}
  catch(Exception e){
  	// On failure the message is shown and the request's code is left unchanged.
  	MyMsg.showMsg(e.getMessage());
	  if(ps!=null) try{ps.close();}catch(Exception ee){}
  }

}
public static void updateBddDel(ArrayList<OneRequest> lst) {
	PreparedStatement ps=null;
  try {
		MyHttpSQL sql = new MyHttpSQL(1,false);
	  StringBuilder sb=new StringBuilder();
	  // For each request, the songs of its linked playlists are deleted first, then those
	  // playlists, then the request row itself. All statements go to the server in one batch.
	  for(OneRequest pl : lst) {
	  	sb.append(String.format("delete from %splaylists_songs where code_playlist in( select code from %splaylists where code_request=%d);",
	  			Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,pl.m_iCode));
	  	sb.append(String.format("delete from %splaylists where code_request=%d;",Globals_ims.m_schemaImsl,pl.m_iCode));
	  	sb.append(String.format("delete from %splaylists_requests where code=%d;",Globals_ims.m_schemaImsl,pl.m_iCode));
	  }
	  if(!sql.executeUpdate(sb.toString())) throw new Exception("Error delete failed...");
	  sql.close();
	}
	catch(Exception e) {
		MyMsg.showMsg(e.getMessage());
		if(ps!=null) try{ ps.close();}catch(Exception ee) {}
	}
}
public static void updateBddUpdate(OneRequest pl) {
	PreparedStatement ps=null;
  try {
		MyHttpSQL oSQL = new MyHttpSQL(1,false);
      // Writes the name, the comments and the state returned by resetStateSwitchUser.
      final String sSQL=String.format("UPDATE %splaylists_requests SET lib=[nst]%s[nst],comments=[nst]%s[nst],state=%d WHERE code=%d",
      		Globals_ims.m_schemaImsl,MyHttpSQL.getSqlText(pl.m_strlib),MyHttpSQL.getSqlText(pl.m_strComments),pl.resetStateSwitchUser(),pl.m_iCode);
      if(!oSQL.executeUpdate(sSQL)) throw new Exception("Error update failed...");
    	oSQL.close();
  }
  catch(Exception e){
  	MyMsg.showMsg(e.getMessage());
	  if(ps!=null) try{ps.close();}catch(Exception ee){}
  }
}
public static void updateBddUpdateState(OneRequest pl) {
	PreparedStatement ps=null;
  try {
		MyHttpSQL oSQL = new MyHttpSQL(1,false);
      // Writes only the state, taken from m_iState.
      final String sSQL=String.format("UPDATE %splaylists_requests SET state=%d WHERE code=%d",
      		Globals_ims.m_schemaImsl,pl.m_iState,pl.m_iCode);
      if(!oSQL.executeUpdate(sSQL)) throw new Exception("Error update failed...");
    	oSQL.close();
  }
  catch(Exception e){
  	MyMsg.showMsg(e.getMessage());
	  if(ps!=null) try{ps.close();}catch(Exception ee){}
  }
}

public static void updateOrders(OnePlaylist plSel) {
	PreparedStatement ps=null;
  try {
	  MyHttpSQL sql = new MyHttpSQL(1,false);
	  StringBuilder sb=new StringBuilder();
	  // Writes each song's order by its code, with all updates sent in one batch.
	  for(OneSongPlaylist pls : plSel.m_lstSongs)
		  sb.append(String.format("update %splaylists_songs set ordre=%d where code=%d;",Globals_ims.m_schemaImsl,pls.m_iOrder,pls.m_lCode));
	  if(!sql.executeUpdate(sb.toString())) throw new Exception("update order failed...");
	  sql.close();
  }
  catch(Exception e) {
		MyMsg.showMsg(e.getMessage());
		if(ps!=null) try{ ps.close();}catch(Exception ee) {}
  }
}



}
