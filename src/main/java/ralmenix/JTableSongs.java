package ralmenix;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * tableau qui affiche les morceaux<br>
 * une classe intermédiaire OneItem permet de pointer l'album et le morceau
 */
public class JTableSongs extends JTableTpl{
	
	ModelSong m_model;
	String[] m_strCols;
	boolean m_bAllVisible; //indicateur que la table affiche toutes les colonnes
	JScrollPane m_scrollPane;
	
	RalmeNixView m_parent = null;
	
	protected int m_iProgressReplace; //indique la progression d'un remplacement multiple  0-non multiple 1-1er item 2-dernier item
	
	public int m_iActOrder; //colonne de tri
	
	public JTableSongs(RalmeNixView parent, JScrollPane pane) {
		super(true);
		m_parent = parent;
		m_scrollPane = pane;
		m_bAllVisible=true;
		m_model = null;
		m_strCols=null;
		pane.setViewportView(this);
		
		setAutoResizeMode(AUTO_RESIZE_OFF);
		
		m_iProgressReplace=0;
		setDragEnabled(true);
		setTransferHandler(new TransferArraySongHandler());
		
		setFillsViewportHeight(true);
		
		setBackground(m_colLine2);//default color (same as table)
	}
	
	@Override
	protected JComponent interfaceSuggestGetComponent() {
		return null;
	}
	
	@Override
	protected boolean interfaceSetBold(int row, int col) {
		//for the moment not managed in this table
		return false;
	}
	
	/**
	 * send event when a selection occurs or a simple/double click
	 * @param me
	 */
	public void sendSelectionEvent(MouseEvent me){
		boolean bDblClick= me.getClickCount()==2;
		boolean bRightClick = me.getButton() == MouseEvent.BUTTON3;
		if (!bRightClick){
			m_parent.showSongSel(this, bDblClick);return;
		}
		// The right-click menu appears only when fixed columns exist. The x position is reduced by
		// the fixed table's width before the menu is shown relative to this table.
		if (m_fixedColsTable!=null){
			JPopupRClickPlaylist popup = new JPopupRClickPlaylist(m_parent, this);
			MouseEvent e=new MouseEvent(this, me.getID(), me.getWhen (), me.getModifiers (), me.getX (), me.getY (), me.getClickCount(), false, 0);
			popup.show(e.getComponent(), e.getX()-m_fixedColsTable.getFixedTable().getWidth(), e.getY());
		}
	}
	
	
	public void deleteAt(int row, boolean bRefresh){
		OneItem oi = m_model.vItems.get(row);
		// The song is removed from its album list first; then every other row of the same album
		// that pointed past it is shifted down by one, so each row still reaches its own song. The
		// deleted row has an equal index, so it is not shifted. It is dropped from vItems last.
		m_model.vObjects.get(oi.iIndexA).vectSongs.remove(oi.iIndexS.intValue());
		//actualisation des autre pointeurs sur cet objet
		for (int i=0;i < m_model.vItems.size();i++){
			OneItem oitmp = m_model.vItems.get(i);
			if (oitmp.iIndexA.intValue()==oi.iIndexA.intValue() && oitmp.iIndexS>oi.iIndexS)	oitmp.iIndexS--;
		}
		m_model.vItems.remove(row);
		if (bRefresh)
			m_model.fireTableDataChanged();
		
	}
	
	
	/**
	 * set the last col to fix
	 * @param iLastColFixed
	 */
	public void setFixedColsUntil(int iLastColFixed){
		// The count of fixed columns is the last fixed index plus one; setFixedColsUntil(1) fixes
		// columns 0 and 1.
		m_fixedColsTable = new FixedColumnTable(iLastColFixed+1, m_scrollPane, 300);
		if (m_map!=null) m_map.addListenerToFixedCol(m_fixedColsTable.getFixedTable());
	}
	
	
	public void setColorLines(Color l1, Color l2){
		m_colLine1 = l1;
		m_colLine2 = l2;
		setBackground(l1);
		if (m_fixedColsTable != null) m_fixedColsTable.setColorLines(l1, l2);
	}
	/**
	 * initialise le tableau sans le remplir
	 * @param bUndoable
	 * @param bAllEditable
	 */
	public void init(Boolean bUndoable, Boolean bAllEditable){
		// Fixed columns, width restore and column sizing run only on the first init; later calls
		// rebuild the model and headers only.
		boolean bFirstInit =m_strCols==null;
		
		m_strCols=new String[]{Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Ref CD", null), 
		Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Title", null), 
		Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Duration", null), 
		Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Composers", null),
		Globals_ims.getLangString(RalmeNixView.m_localeResMap,"Indexation", null)};
		// m_strCols is passed as both names and allColsNames, so the same array is shared. Header
		// arrows written into m_strCols therefore also show in the model's names.
		m_model = new ModelSong(m_strCols);
		super.setModel(m_model);
		// A null bUndoable leaves the current undo setting unchanged.
		if (bUndoable!=null){ 
			enableUndo(bUndoable);
			if (bUndoable)
				m_model.addUndoableEditListener(m_manager);
		}
		setColumnObject(-1, types.COL_EDIT, bAllEditable,null);
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		if (bFirstInit){
			setFixedColsUntil(1);
			m_fixedColsTable.restoreColsWidth();
			setColumnsInfos();
		}
		
		setDefaultOrder();
	}
	
	/**
	 * remplis le tableau
	 */
	
	public void fill(ArrayList<OneAlbum> vA){
		if (m_model==null) return;
		if (m_model.vItems!=null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
		int iNbIndex=0;
		for (int i=0; vA!=null && i < vA.size(); i++){
			OneAlbum a = vA.get(i);
			for (int j=0; a.vectSongs!=null && j < a.vectSongs.size(); j++){
				OneItem o = new OneItem(i, j);
				m_model.vItems.add(o);
				// Records the fill position of each row; reorderCellColors uses it to move cell
				// colours with their rows after a reorder.
				o.iLastIndex = iNbIndex++;
			}
			
		}
		// The given list becomes the model's list without a copy, so reset() clears the caller's
		// list too.
		m_model.vObjects = vA;
		m_model.fireTableDataChanged();
		enableUndo(m_undoable);
		if (m_undoable)
			m_model.addUndoableEditListener(m_manager);
		Runtime.getRuntime().gc();
		setColumnNameSwitchOrder();
		// Scrolls back to the top after each fill.
		scrollRectToVisible(new Rectangle(0,0,0,0));
	}
	
	/**
	 * saves the column width of non fixed table
	 */
	public void saveColsWidth(){
		try{
			//écriture des largeurs de colonnes
			StringBuilder sb = new StringBuilder();
			TableColumnModel tc = getColumnModel();
			for (int i=0;i<tc.getColumnCount(); i++)
				sb.append(String.format(",%d", tc.getColumn(i).getWidth()));
			// substring(1) drops the leading comma. With no columns it throws and nothing is
			// saved.
			Globals_ims.prefs.put(String.format("%s colsWidthNoFix", getClass()), sb.substring(1));
		}catch(Exception e){}
	}
	
	
	/**
	 * restores the column width
	 */
	public void restoreColsWidth(){
		//*****************lecture colonnes
		try{
			// With no stored widths, split is called on null and the exception skips the restore.
			// Widths are applied by position; a length mismatch throws only after the widths are
			// set, and the exception is swallowed.
			String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidthNoFix", getClass()), null).split(",");
			TableColumnModel tc = getColumnModel(); 
			for (int i = 0; i<sWidths.length; i++){
				tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
				tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
			}
			if (sWidths.length!=tc.getColumnCount())
				throw new Exception();
		}catch(Exception e){/*pas de sauvegarde*/}
	}
	
	
	
	public void update(){
		if (m_model==null) return;
		if (m_model.vItems!=null)
			m_model.vItems.clear();
		else
			m_model.vItems = new ArrayList<OneItem>();
		if (m_model.vObjects==null)
			return;
		for (int i=0; m_model.vObjects!=null && i < m_model.vObjects.size(); i++){
			OneAlbum a = m_model.vObjects.get(i);
			for (int j=0; a.vectSongs!=null && j < a.vectSongs.size(); j++){
				OneItem o = new OneItem(i, j);
				m_model.vItems.add(o);
			}
		}
		m_model.fireTableDataChanged();
	}
	
	
	/*
	 * set the visible property to a col
	 * @param col the col int the column model
	 */
	@Override
	protected void setColumnVisible(int col, boolean bVisible){
		// Column -1 applies the visibility to every column at once.
		if (col==-1){
			m_bAllVisible=bVisible;
			if (bVisible)
				m_strCols=m_model.allColsNames;
			for (int i=0; i < m_model.allColsVisible.length; i++){
				m_model.allColsVisible[i]=bVisible;
			}
			m_model.names=m_strCols;
			m_model.fireTableStructureChanged();
			return;
		}
		int realCol=getIndexFromColVisible(col);
		m_model.allColsVisible[realCol]=bVisible?Boolean.TRUE:Boolean.FALSE;
		//recalcul du m_strCols
		int nb=0;
		for (int i=0; i < m_model.allColsVisible.length; i++){
			if (m_model.allColsVisible[i]==Boolean.TRUE) nb++;
		}
		// m_strCols is rebuilt from the visible columns in model order.
		m_strCols=new String[nb];
		int j=0;
		for (int i=0; i < m_model.allColsVisible.length; i++){
			if(m_model.allColsVisible[i]==Boolean.FALSE) continue;
			m_strCols[j++]=m_model.allColsNames[i];
		}
		//if all columns are visible, no need to set the translation for visible cols
		if (m_model.allColsNames.length==m_strCols.length)
			m_bAllVisible=true;
		else
			m_bAllVisible=false;
		//set visible the editor for comboBox (column visible order)
		m_model.names=m_strCols;
		m_model.fireTableStructureChanged();
		int ic = -1;
		for (int i=0;i< getAllColumnCount(); i++){
			if (!isColumnVisible (i)) continue;
			ic++;
			if (m_colsCombos == null || m_colsCombos[ic]==null)
				continue;
			TableColumnModel m = getColumnModel();
			m.getColumn(convertColumnIndexToModel(ic)).setCellEditor( new MyTableCellEditor());
		}
	}
	
	private boolean isColumnVisible(int col){
		return m_model.allColsVisible[col];
		
	}
	
	/**
	 * get the visible columns index from Col index for this specific table
	 * @param col
	 * @return
	 */
	protected int getVisibleColLocal(int col){
		// Maps a visible column to its model column. With visibility [T,F,T,T,T], visible column 1
		// gives model column 2. It returns 0 if col matches no visible column.
		if (m_bAllVisible) return col;
		int vcol=-1;
		for (int i=0; i< m_model.allColsVisible.length;i++){
			if (m_model.allColsVisible[i]==Boolean.TRUE)
				vcol++;
			if (col==vcol) return i;
		}
		return 0;
	}
	
	/**
	 * override the method from JTableTpl
	 * ne sert à rien, mais ne doit pas planter
	 * il n'y a pas de colonne caché dans l'ihm
	 */
	@Override
	protected int getVisibleCol(int col){
		return col;
	}
	
	public void setColumnWidth(int col, Integer min, Integer max, Integer pref){
		if (m_fixedColsTable==null){//aucune colonne fixe
				if (min!=null)
					getColumnModel().getColumn(col).setMinWidth(min);
				if (max!=null)
					getColumnModel().getColumn(col).setMaxWidth(max);
				if (pref!=null)
					getColumnModel().getColumn(col).setPreferredWidth(pref);
		}
		else{
			//ajustement du nombre de colonnes fixes
			int iNbFix =m_fixedColsTable.getFixedTable().getColumnCount();
			// col counts across both tables; columns from the fixed count on live in the main
			// table, shifted left by that count. With two fixed columns, col 2 is main column 0.
			if (col >= iNbFix){
				if (min!=null)
					getColumnModel().getColumn(col-iNbFix).setMinWidth(min);
				if (max!=null)
					getColumnModel().getColumn(col-iNbFix).setMaxWidth(max);
				if (pref!=null)
					getColumnModel().getColumn(col-iNbFix).setPreferredWidth(pref);
			}
			else{
				if (min!=null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMinWidth(min);
				if (max!=null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setMaxWidth(max);
				if (pref!=null)
					m_fixedColsTable.getFixedTable().getColumnModel().getColumn(col).setPreferredWidth(pref);
			}	
		}
	}
	
	public void setColumnsInfos(){
		FontMetrics fm = this.getFontMetrics(this.getFont());
		String sDuree="↑ "+"Duration";
		// The duration column is sized to its header with an arrow plus 15 px; min, max and
		// preferred are equal, so that width cannot change.
		int sizeD=15+fm.stringWidth(sDuree);
		setColumnWidth(2, sizeD, sizeD, sizeD);
		setColumnWidth(3, 20, null, 100);
		setColumnWidth(4, 800, null, 800);
	}
	
	public OneSong getSongAt(int row){
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
	}
	
	public OneAlbum getAlbumAt(int row){
		OneItem oi = m_model.vItems.get(row);
		return m_model.vObjects.get(oi.iIndexA);
	}
	
	
	
	public OneSong getFirstSelectedSong(){
		OneSong s = null;
		int row= getSelectedRow();
		if (row>=0){
			OneItem oi = m_model.vItems.get(row);
			s = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
		}
		return s;
	}
	
	
	public int getColIndexVisible(int col){
		//recherche de l'index de col, exemple si col 3 vaut col 1 visible
		int max=col;
		// Inverse mapping: each hidden column at or before col moves it left by one. With [T,F,T],
		// model column 2 becomes visible column 1.
		for(int i=0;i<=max;i++){
			if (m_model.allColsVisible[i])
				continue;
			col--;
		}
		return col;
	}
	
	public int getIndexFromColVisible(int colVis){
		int col=-1;
		int i=0;
		// Stops one step past the model column holding the colVis-th visible flag, hence i-1. With
		// [T,F,T], colVis 1 returns 2.
		for (i=0; col!=colVis &&  i < m_model.allColsVisible.length; i++){
			if (m_model.allColsVisible[i])
				col++;
		}
		return i-1;
	}
	
	/**
	 * selects the line of the given song, clears the selection if null
	 * @param song
	 */
	public void showSelItem(OneSong song){
		if (song==null){
			clearSelection();
			m_model.fireTableDataChanged();
			return;
		}
		OneSong sel = getFirstSelectedSong();
		// The selection is kept when the first selected song already has the same lCodePg.
		// Otherwise only the first matching row is selected and scrolled into view.
		if (sel!=null && song.lCodePg==sel.lCodePg) return;
		clearSelection();
		for (int i=0; i < m_model.vItems.size(); i++){
			OneItem oi = m_model.vItems.get(i);
			OneSong tmp = m_model.vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
			if (tmp.lCodePg==song.lCodePg){
				addRowSelectionInterval(i, i);
				scrollRectToVisible(new Rectangle(getCellRect(i, 0, true)));
				break;
			}
		}
	}
	
	public void reset(){
		m_model.vItems.clear();
		m_model.vObjects.clear();
		m_model.fireTableDataChanged();
	}
	
	public void removeItem(int row, boolean bRefresh){
		OneItem oi = m_model.vItems.get(row);
		// Same index shifting as deleteAt: after removing song k of an album, that album's rows
		// k+1, k+2… become k, k+1…, and rows of other albums are untouched.
		m_model.vObjects.get(oi.iIndexA).vectSongs.remove(oi.iIndexS.intValue());
		//actualisation des autre pointeurs sur cet objet
		for (int i=0;i < m_model.vItems.size();i++){
			OneItem oitmp = m_model.vItems.get(i);
			if (oitmp.iIndexA.intValue()==oi.iIndexA.intValue() && oitmp.iIndexS>oi.iIndexS)	oitmp.iIndexS--;
		}
		m_model.vItems.remove(row);
		if (bRefresh)
			m_model.fireTableDataChanged();
	}
	
	private class ModelSong extends AbstractTableModel{
		
		String[] names;
		String[] allColsNames;
		Boolean[] allColsVisible;	    //visibility of columns in the table
		ArrayList<OneAlbum> vObjects;
		ArrayList<OneItem> vItems;
		
		
		public ModelSong(String[] cols) {
			if (cols!=null){
				names=cols;
				allColsNames=cols;
				allColsVisible = new Boolean[allColsNames.length];
				for (int i = 0; i < allColsVisible.length; i++) allColsVisible[i]=true;
			}
			vItems = new ArrayList<OneItem>();
			vObjects = new ArrayList<OneAlbum>();
		}
		
		private String getMyValueAt(Object obj,int row, int col){
			if (obj==null){
				OneItem oi = vItems.get(row);
				obj=vObjects.get(oi.iIndexA).vectSongs.get(oi.iIndexS);
			}
			OneSong s = (OneSong)obj;
			Object strRes=null;
			//gestion dynamique des invisible
			int iVisibleCol=getVisibleColLocal(col);
			switch (iVisibleCol) {
				case 0: //refs_cd
					strRes = s.strRefAlb;
					break;
				case 1: //title
					strRes = s.strTitle;
					break;
				case 2: //duree
						try {
						int iDuree = Integer.parseInt(s.strDuree);
						// strDuree holds seconds, shown as minutes'seconds''. For example, 185
						// becomes "03'05''". A null or non-numeric value shows "??'??''".
						strRes = String.format("%02d'%02d''",iDuree /60,iDuree -((iDuree /60)*60));
					} catch (Exception e) {
						strRes = "??'??''";
					}
					break;
				case 3: //composers
					strRes = s.strAutsComps;
					break;
				case 4: //indexation
					strRes = s.strIndexation;
					break;
				default:
					break;
			}
			return strRes==null?"":strRes.toString();
		}
		
		private void setMyValueAt(Object aValue,int row, int col){	
			refresh();
		}
		
		public Object getValueAt(int row, int col) {
			return getMyValueAt(null, row, col);
		}
		
		public  void setValueAt(Object aValue, int row, int column) {
			setValueAt(aValue, row, column, m_undoable);
		}
		
		private void addUndoableEditListener(UndoableEditListener listener) {
			setUndoListener(listenerList, listener);
		}
		
		private  void setValueAt(Object aValue, int row, int column, boolean undoable) {
			if (!undoable) {
				setMyValueAt(aValue, row, column);
				fireTableCellUpdated(row, column);
			} else {
				Object[] objOld = {getValueAt(row, column)};
				setMyValueAt(aValue, row, column);
				fireTableCellUpdated(row, column);
				UndoableEditListener[] listeners = getListeners(UndoableEditListener.class);
				saveUndoAction(listeners, objOld, new Object[]{aValue}, new int[] {row}, new int[] {column});
			}
		}
		
		private void changeValues(Object[] objOld, Object[] objNew, int[] r, int[] c) {
			UndoableEditListener[] listeners = null;
			if (m_undoable) listeners = getListeners(UndoableEditListener.class);
			// Progress is 1 while items are replaced, 2 while the last one is set and 0
			// afterwards. Each item is set without undo, then one undo action is saved for the
			// whole batch.
			m_iProgressReplace = 1; //start
			for ( int i=0; i<objNew.length; i++) {
				// Column indexes are converted to model indexes in place, so the caller's array
				// and the saved undo action both hold model indexes.
				c[i]=convertColumnIndexToModel(c[i]);
				if (i == objNew.length-1) m_iProgressReplace = 2;	//end
				setValueAt(objNew[i], r[i], c[i],false);
			}
			m_iProgressReplace = 0;	//end
			if (m_undoable)
				saveUndoAction(listeners, objOld, objNew, r, c);
		}
		
		public int getColumnCount() {
			if (names == null) return 0; //pour empêcher getColumnClass d'être appelé
			return names.length;
		}
		
		public int getRowCount() {
			if (vItems == null) return 0; //pour empêcher getColumnClass d'être appelé
			return vItems.size();
		}
		
		public String getColumnName(int column) {
			if (names == null) return null; //pour empêcher getColumnClass d'être appelé
			return names[column];
		}
		@Override
		public Class getColumnClass(int col) {	
			return getValueAt(0, col).getClass();
		}
	}
	
	@Override
	/**
	 * ObjectItem contient un index mais couvre un objet
	 */
	protected String getObjectValueFromItem(Object oi, int col){
		OneItem item = (OneItem)oi;
		// Passing the song directly means the row argument (-1) is never read.
		return m_model.getMyValueAt(m_model.vObjects.get(item.iIndexA).vectSongs.get(item.iIndexS), -1, col);
	}
	
	
	//***********************undo
	
	
	
	@Override
	/**
	 * accès à setValueAt sans undo
	 */
	protected void setUndoRedoValue(Object[] o,int[] row, int[] col, boolean bUndo){
		for (int i = 0; i < o.length; i++) {
			// Undo and redo replay must not record a new action, otherwise each undo would create
			// another.
			m_model.setValueAt(o[i], row[i], col[i],false); //undoable to false, not to create new undo action
		}
	}
	
	@Override
	protected int getRealRow(int row){
		return row;
	}
	
	/**
	 * interface or children of the interface
	 * @param bCheckIfPossible
	 * @return false => the index can't be deleted
	 */
	@Override
	protected  boolean interfaceDeleteSelection(Boolean bCheckIfPossible){
		return false;
	}
	
	@Override
	protected void interfaceSetValues(Object[] objOld, Object[] objNew, int[] r, int[] c){
		m_model.changeValues(objOld, objNew, r, c);
	}
	
	
	/**
	 * set the order to default value
	 * call resetOrder with default values
	 */
	public void setDefaultOrder(){
		//initialize default
		resetOrder(1, true);
	}
	
	/**
	 * lance la réinitialisation de l'ordre
	 * @param iColOrder 
	 */
	public void resetOrder(int iColOrder, boolean bAscend){
		m_iActOrder=iColOrder;
		m_bAscending = bAscend;
		setColumnNameSwitchOrder();
	}
	
	/**
	 * replace the head column representing the order colums using m_iActOrder
	 */
	private void setColumnNameSwitchOrder(){
		char cUp='\u2191';char cDown='\u2193';
		int nbFix = getNbFixedCols();
		for (int i = 0;i<m_strCols.length; i++){

			// Any existing arrow is stripped before the new one is added, so repeated calls never
			// stack arrows. Ascending shows the down arrow.
			if (i==m_iActOrder)
				//select the right arrow
				m_strCols[i]=String.format("%c %s", (m_bAscending)?cDown:cUp, m_strCols[i].replaceAll("(\u2191|\u2193)","").trim());
			else
				m_strCols[i]=m_strCols[i].replaceAll("(\u2191|\u2193)","").trim();
			TableColumn tCol=null;

				// Columns below the fixed count take their header from the fixed table, the others
				// from this table at the shifted index.
				if (i>=nbFix)
					tCol = getTableHeader().getColumnModel().getColumn(i-nbFix);
				else
					tCol = m_fixedColsTable.getFixedTable().getTableHeader().getColumnModel().getColumn(i);
				tCol.setHeaderValue(m_strCols[i]);
		}
		getTableHeader().repaint();
		if (m_fixedColsTable!=null)
		m_fixedColsTable.getFixedTable().getTableHeader().repaint();
	}
	
	/**
	 * retourne le nom de la colonne de tri pour la requête de recherche
	 * @return
	 */
	public String getSortSwitchCol(){
		String sOrder=null;
		String sWay = (m_bAscending)?"ASC":"DESC";
		// Returns null when m_iActOrder is outside 0..4.
		switch (m_iActOrder) {
			case 0: //refs_cd
			sOrder = String.format("a.refs %s", sWay);
			break;
			case 1: //title
			sOrder = String.format("s.title %s", sWay);
			break;
			case 2: //duree
			sOrder = String.format("s.duree %s", sWay);
			break;
			case 3: //composers
			sOrder = String.format("vs.composers %s", sWay);
			break;
			case 4: //indexation
			sOrder = String.format("c.all_index %s", sWay);
			break;
			default:
			break;
		}
		return sOrder;
	}
	
	public String getSortSwitchCol2016(){
		String sOrder=null;
		// This variant has no indexation case, so order 4 gives null. Ascending puts nulls first,
		// descending puts them last.
		String sWay = (m_bAscending)?"ASC NULLS FIRST":"DESC NULLS LAST";
		switch (m_iActOrder) {
			case 0: //refs_cd
			sOrder = String.format("a.refs %s", sWay);
			break;
			case 1: //title
			sOrder = String.format("s.title %s", sWay);
			break;
			case 2: //duree
			sOrder = String.format("s.duree %s", sWay);
			break;
			case 3: //composers
			sOrder = String.format("vs.composers %s", sWay);
			break;
			default:
			break;
		}
		return sOrder;
	}
	
	@Override
	/**
	 * lance l'interrogation BdD après avoir positionné m_iActOrder selon la colonne de tri dynamique
	 */
	protected void sortColumn(int colIndex, boolean ascending){
		int iCol=getVisibleCol(colIndex);
		// Indexation is sorted as title. The new search then reorders rows through the query, not
		// in memory.
		if (iCol==4){ iCol=1;} //sort by index -> sort by title
		m_iActOrder=iCol;
		m_parent.searchNew(1, null, null, null);
	}
	
	protected void  reorderCellColors(){
		//copy the colors with the indexes swaped
		if (m_cellsColors != null){
			Color[][] m_new = new Color[m_cellsColors.length][m_cellsColors[0].length];
			for (int i = 0; i < m_cellsColors.length; i++) {
				for (int j = 0; j < m_model.vItems.size(); j++) {
					// Row j takes the colours stored for its position at the previous sync
					// (iLastIndex). For example, a row filled at position 5 and now shown at 0
					// carries column colours [i][5] into [i][0].
					m_new[i][j] = m_cellsColors[i][m_model.vItems.get(j).iLastIndex];
				}
			}
			m_cellsColors = m_new;
			// After the copy, each iLastIndex equals the current row, so a second call without
			// reordering leaves the colours where they are.
			for (int i = 0; i < m_model.vItems.size(); i++) m_model.vItems.get(i).iLastIndex=i; //synchronise the index at current order
			setCellRenderer();
		}
		
	}
	
	/*
	 * set rows and cols number
	 * not managed by this class
	 */	
	@Override
	protected void addNbColumns(int nb){
	};
	
	public int getIndexAlbAt(int row){  return m_model.vItems.get(row).iIndexA; }
	public int getIndexSongAt(int row){  return m_model.vItems.get(row).iIndexS; }
	
	@Override
	public void addNbLines(int inb){
	};
	
	
	//simple buffer
	protected class OneItem{
		Integer iIndexA;
		Integer iIndexS;
		ImageIcon icon;
		int iLastIndex; //utilisé pour trier et déplacer les items selon les couleurs associées
		
		public OneItem(int iA, int iS){
			iIndexA=iA;
			iIndexS=iS;
			icon=null;
			iLastIndex=-1; //hors limite, et donc bien sûr différent de index
		}
	}
	
	public void gotoLastLine(){
		scrollRectToVisible(new Rectangle(getCellRect(getRowCount()-1, 0, true)));
	}
	
	public void sortByIsrc(){
		Collections.sort(m_model.vItems,new SorterIsrc());
		m_model.fireTableDataChanged();
	}
	
	class SorterIsrc implements Comparator {
		
		@Override
		public int compare(Object a,Object b) {
			OneItem oi1=(OneItem)a;OneItem oi2=(OneItem)b;
			
			OneAlbum a1= m_model.vObjects.get(oi1.iIndexA);
			OneAlbum a2= m_model.vObjects.get(oi2.iIndexA);
			OneSong s1=oi1.iIndexS>=a1.vectSongs.size()?null:a1.vectSongs.get(oi1.iIndexS);
			OneSong s2=oi2.iIndexS>=a2.vectSongs.size()?null:a2.vectSongs.get(oi2.iIndexS);
			
			Object t1=s1==null?null:s1.strIsrc;
			Object t2=s2==null?null:s2.strIsrc;
			
			// compStr already reverses its arguments, so negating it gives ascending,
			// case-insensitive ISRC order. Rows whose song index is past the album end, or whose
			// ISRC is null, come first.
			return -compStr(t1,t2);
		}
		
		public int compStr(Object o1, Object o2){
			if (o1 instanceof String && o1==null) o1=""; //DBNull = null
			if (o2 instanceof String && o2==null) o2="";
			
			// A null value ranks after any non-null one here; the caller's negation turns that
			// around.
			if (o1 == null && o2 == null)  return 0;
			else if (o1 == null) return 1;
			else if (o2 == null) return -1;
			else if (o1 instanceof String) return o2.toString().compareToIgnoreCase(o1.toString());
			else if (o1 instanceof Comparable) return ((Comparable) o2).compareTo(o1);
			else return 0;
		}
		
	}
	
	
	@Override
	protected int getAllColumnCount(){
		int iRes=0;
		// Counts visible columns only.
		for (int i = 0; i < m_model.allColsVisible.length; i++){
			if(m_model.allColsVisible[i]) iRes++;
		}
		return iRes;
	}
	
}
