/*
 * Shows imported file lines in an editable Swing table. Each line's raw cells are followed by four
 * columns describing the catalogue song matched to it. The inner model keeps three lists: vObjects
 * holds the lines, vMatchSongs holds one match per line at the same index, and vItems holds the
 * displayed rows as indexes into those two. Sorting and filtering therefore reorder or drop vItems
 * entries without touching the lines. init rebuilds the headers and model, and fill then binds
 * lines and applies the search filter; addNbColumns and setColumnTitleFromLine run that pair
 * again.
 */
package ralmenix;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class JTableGenericTitle extends JTableTpl{

	/**
	 * Replaced by a fresh model on every init call, so code must not keep a reference to an older
	 * one.
	 */
	ModelGenericTitle		m_model		= null;
	/**
	 * A displayed row: iIndex points into both vObjects and vMatchSongs, and deleteAt renumbers it
	 * when an earlier line is removed.
	 */
	protected class OneItem
	{
		Integer		iIndex;
		ImageIcon	icon;

		public OneItem(int i)
		{
			iIndex	= i;
			icon	= null;
		}
	}

	/**
	 * Header list currently shown, including the trailing match headers.
	 */
	String[]				m_strCols	= null;
	/**
	 * Number of match columns appended after the OneLineFile.m_iLen raw columns: Match Ref, Match
	 * Title, Match Artist and Match Type.
	 */
	public final static int m_iNbColsMatch = 4;
	
	/**
	 * When true, getVisibleCol returns its argument unchanged and skips scanning the visibility
	 * flags.
	 */
	boolean m_bAllVisible=true;
	
	/**
	 * Kept so setFixedColsUntil can attach a fixed-column view to the same scroll pane.
	 */
	JScrollPane m_scrollPane;
	public JTableGenericTitle(JScrollPane sp)
	{
		super(true);
		m_scrollPane=sp;
		m_scrollPane.setViewportView(this);
		sp.getViewport().setBackground(m_colLine1);
		// Column names start empty, so getSongFromOneLineFile skips every field and returns null
		// until setColumnsName is called.
		m_strColTitle="";
		m_strColComps="";
		m_strColRef="";
		m_strColTrack="";
		m_strColIsrc="";
		m_strColIswc="";
		m_strColCocv="";
		m_strColScpp="";
		m_strColIndexation="";
		m_strColIndexWeight="";
	}
	
	
	String m_strColTitle;
	String m_strColComps;
	String m_strColRef;
	String m_strColTrack;
	
	String m_strColIsrc;
	String m_strColIswc;
	String m_strColCocv;
	String m_strColScpp;
	String m_strColIndexation;
	String m_strColIndexWeight;
	/**
	 * Stores the header names that map each song field to a column; values are trimmed because
	 * getColumnNumber compares trimmed names.
	 */
	public void setColumnsName(String strTitle,String strComp,String strRef,
			String strIsrc,String strIswc,String strCocv,String strScpp,String strIndex,String strTrack,String strIndexWeight)
	{
		m_strColTitle=strTitle.trim();
		m_strColComps=strComp.trim();
		m_strColRef=strRef.trim();
		m_strColIsrc=strIsrc.trim();
		m_strColIswc=strIswc.trim();
		m_strColCocv=strCocv.trim();
		m_strColScpp=strScpp.trim();
		m_strColIndexation=strIndex.trim();
		m_strColTrack=strTrack.trim();
		m_strColIndexWeight=strIndexWeight.trim();
	}
	
	
	private class ModelGenericTitle extends AbstractTableModel
	{
		public ModelGenericTitle(String[] cols)
		{
			if (cols!=null)
			{
				names			=cols;
				allColsNames	=cols;
				allColsVisible	=new Boolean[allColsNames.length];
				for (int i=0;i<allColsVisible.length;i++)
					allColsVisible[i]=true;
			}
			vItems	=new ArrayList<JTableGenericTitle.OneItem>();
			vObjects=new ArrayList<OneLineFile>();
		}


		String[]				names;
		Boolean[]				allColsVisible;
		String[]				allColsNames;
		ArrayList<OneLineFile>	vObjects;
		ArrayList<OneSong>	    vMatchSongs=new ArrayList<>();
		ArrayList<OneItem>		vItems;
		/**
		 * Returns the text for an absolute column: raw line cells first, then the four match
		 * fields; a null match or null field yields an empty string. When obj is a OneItem, it is
		 * used directly and row is ignored.
		 */
		private String getMyValueAt(Object obj, int row, int col)
		{
			OneItem         item = (obj==null ? m_model.vItems.get(row) : (OneItem)obj);
			OneLineFile			song = m_model.vObjects.get(item.iIndex);
			OneSong         sMatch = m_model.vMatchSongs.get(item.iIndex);
			int _vcol=getVisibleCol(col);
			Object	strRes = null;
			
			// Example with m_iLen = 3: visible columns 0 to 2 read the line, and 3 to 6 read Match
			// Ref, Match Title, Match Artist and Match Type.
			if (_vcol<OneLineFile.m_iLen)
				strRes=song.m_lstStr[getVisibleCol(col)];
				else {
					if (sMatch!=null)
						switch(_vcol-OneLineFile.m_iLen)
						{
							case 0:		strRes=sMatch==null?"":sMatch.strRefAlb;break;
							case 1:		strRes=sMatch==null?"":sMatch.strTitle;break;
							case 2:		strRes=sMatch==null?"":sMatch.strAutsComps;break;
							case 3:		strRes=sMatch==null?"":MatchSong.getMatchFrom(sMatch.lTmp);break;
						}
				}

			return	strRes==null?"":strRes.toString();
		}
		
		/**
		 * Applies an edit to one displayed row, first attaching any song chosen in the suggestion
		 * field as the row's match, then writing the text into the line if the column is a raw
		 * one.
		 */
		private void setMyValueAt(Object aValue, int row, int col)
		{
			OneItem oi = m_model.vItems.get(row);
			OneLineFile olf=vObjects.get(oi.iIndex);
			// Read before the cell text is written below, so the comparison with other rows uses
			// this row's contents from before the edit.
			OneSong sAct=getSongFromOneLineFile(row);
			int _vcol=getVisibleCol(col);
			// Non-null only when the user picked an existing song from the suggestion list while
			// editing.
			OneSong sFromsuggest=(OneSong)JSuggestField.getLastChosenExistingVariable();
			if (sFromsuggest!=null)
			{
				// A fresh OneSong is filled field by field, so the row's match is a separate
				// object from the suggestion's song.
				OneSong sNew=new OneSong();
				sNew.lCodePg=sFromsuggest.lCodePg;
				sNew.strRefAlb=sFromsuggest.strRefAlb;
				sNew.strBakRefAlb=sFromsuggest.strBakRefAlb;
				sNew.strTitle=sFromsuggest.strTitle;
				sNew.strAutsComps=sFromsuggest.strAutsComps;
				sNew.strDuree=sFromsuggest.strDuree;
				sNew.iTrack=sFromsuggest.iTrack;
				sNew.strIsrc=sFromsuggest.strIsrc;
				sNew.strIswc=sFromsuggest.strIswc;
				sNew.strSocGesCode=sFromsuggest.strSocGesCode;
				sNew.strDepotScppTitle=sFromsuggest.strDepotScppTitle;
				m_model.vMatchSongs.set(oi.iIndex,sNew);
				fireTableRowsUpdated(row, row);
				
				// Editing the last row appends a blank row, so an empty line is always available
				// to type into; addNbLines fires its own change event.
				if (row==getRowCount()-1)
					JTableGenericTitle.this.addNbLines(1);
				else {
					// propagate the chosen match to unmatched lines holding the same song data
					for (int j=0;j<getRowCount();j++)
					{
						OneSong sMatch=getMatchSongAt(j);
						// Only rows without a match, or with a code of zero or less, receive the
						// propagated match; rows already matched keep theirs.
						if (sMatch==null || sMatch.lCodePg<=0)
						{
							OneLineFile s=getItemAt(j);
							// Identity check skips the edited line itself.
							if (s!=olf)
							{
								OneSong sTmp=getSongFromOneLineFile(j);
								if (sTmp.strTitle.compareTo(sAct.strTitle)==0 &&
										sTmp.strAutsComps.compareTo(sAct.strAutsComps)==0 &&
										sTmp.strIsrc.compareTo(sAct.strIsrc)==0 &&
										sTmp.strSocGesCode.compareTo(sAct.strSocGesCode)==0 )
										{
											OneSong sSame=new OneSong();
											sSame.lCodePg=sFromsuggest.lCodePg;
											sSame.strRefAlb=sFromsuggest.strRefAlb;
											sSame.strBakRefAlb=sFromsuggest.strBakRefAlb;
											sSame.strTitle=sFromsuggest.strTitle;
											sSame.strAutsComps=sFromsuggest.strAutsComps;
											sSame.strDuree=sFromsuggest.strDuree;
											sSame.iTrack=sFromsuggest.iTrack;
											sSame.strIsrc=sFromsuggest.strIsrc;
											sSame.strIswc=sFromsuggest.strIswc;
											sSame.strSocGesCode=sFromsuggest.strSocGesCode;
											sSame.strDepotScppTitle=sFromsuggest.strDepotScppTitle;
											sSame.lTmp=sFromsuggest.lTmp;
											JTableGenericTitle.this.setMatchSong(j, sSame);
										}
								}
							
						}
					}
					// setMatchSong fires no event, so a single full refresh covers every row
					// changed in the loop.
					m_model.fireTableDataChanged();
				}
			}
			
			// Match columns have no backing text, so typing into them only has an effect through
			// the suggestion choice above.
			if (_vcol<OneLineFile.m_iLen)
			{
				olf.m_lstStr[getVisibleCol(col)] = aValue==null?"":aValue.toString();
				olf.refreshFullLine();
			}

			m_bForceEdit=false;
		}
		@Override
		public Object getValueAt(int row, int col)
		{
			return (getMyValueAt(null, row, col));
		}
		@Override
		public void setValueAt(Object aValue, int row, int column)
		{
			setValueAt(aValue, row, column, m_undoable);
		}
		
		private void addUndoableEditListener(UndoableEditListener listener)
		{        setUndoListener(listenerList, listener);   }
		/**
		 * In the undoable branch, the old value is read before the change so the recorded edit can
		 * restore it.
		 */
		private void setValueAt(Object aValue, int row, int column, boolean undoable)
		{
			if (!undoable)
			{
				setMyValueAt(aValue,row,column);
				fireTableCellUpdated(row, column);
			}
			else
			{
				Object[]       objOld = new Object[] { getValueAt(row, column) };
				setMyValueAt(aValue,row,column);
				fireTableCellUpdated(row, column);
				UndoableEditListener[] listeners = this.getListeners(UndoableEditListener.class);
				JTableGenericTitle.this.saveUndoAction(listeners, objOld, new Object[] { aValue }, new int[] { row }, new int[] { column });
			}
		}

		/**
		 * Applies a batch of edits without recording each one, then records the whole batch as one
		 * undo action. The c array is rewritten in place with model indexes, so the recorded
		 * action holds model indexes.
		 */
		private void changeValues(Object[] objOld, Object[] objNew , int[] r, int[] c)
		{
			UndoableEditListener[] listeners = null;
			if (m_undoable)
				listeners=this.getListeners(UndoableEditListener.class);
			for (int i=0;i<objNew.length;i++)
			{
				c[i]=convertColumnIndexToModel(c[i]);
				setValueAt(objNew[i], r[i], c[i], false);
			}
			if (m_undoable)
			JTableGenericTitle.this.saveUndoAction(listeners, objOld, objNew, r, c);
		}
		
		@Override
		public int getColumnCount()
		{
			if (names==null)
				return 0;
			else return (names.length);
		}

		@Override
		public int getRowCount()
		{
			return (vItems.size());
		}

		@Override
		public String getColumnName(int column)
		{
			return (names[column]);
		}

		@Override
		public Class getColumnClass(int col)
		{
			// getMyValueAt always returns a String, so this yields String.class; it needs row 0 to
			// exist, which init ensures by adding a line when the model was empty.
			return (getValueAt(0,col).getClass());
		}

	};


	/**
	 * Passing the OneItem makes getMyValueAt ignore the -1 row.
	 */
	@Override protected String	getObjectValueFromItem(Object oi, int col){return (m_model.getMyValueAt(oi, -1, col));}

	/**
	 * Writes with undoable false so that replaying an undo or redo records no new edit; bUndo does
	 * not change the behaviour.
	 */
	@Override protected void	setUndoRedoValue(Object[] o, int[] row, int[] col, boolean bUndo)
	{
		for (int i=0;i<o.length;i++)
			m_model.setValueAt(o[i], row[i], col[i],false);
	}

	/**
	 * Maps a displayed row to its index in vObjects and vMatchSongs.
	 */
	@Override protected int				getRealRow(int row) {return (m_model.vItems.get(row).iIndex);}
	
	@Override protected boolean			interfaceDeleteSelection(Boolean bCheckIfPossible) {return (false);}

	public OneLineFile getItemAt(int row)
	{
		return m_model.vObjects.get(m_model.vItems.get(row).iIndex);
	}
	/**
	 * Returns null when the match list is shorter than the line index.
	 */
	public OneSong getMatchSongAt(int row)
	{
		OneItem oi=m_model.vItems.get(row);
		return m_model.vMatchSongs.size()<=oi.iIndex?null:m_model.vMatchSongs.get(oi.iIndex);
	}
	@Override protected void			interfaceSetValues(Object[] objOld, Object[] objNew , int[] r, int[] c)
	{
		m_model.changeValues(objOld, objNew, r, c);
	}

	/**
	 * Only vItems is sorted, so every OneItem still points at its line and match; the date and
	 * number flags are read at the absolute column index.
	 */
	@Override protected void			sortColumn(int colIndex, boolean ascending)
	{
		Collections.sort(m_model.vItems, new ColumnSorter(colIndex, ascending,(m_colsDates==null?false:m_colsDates[getVisibleCol(colIndex)]),(m_colsNumbers==null?false:m_colsNumbers[getVisibleCol(colIndex)]>=0)));
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}


	/**
	 * Each new line gets a OneItem pointing at its own index and an empty OneSong, keeping
	 * vMatchSongs the same length as vObjects.
	 */
	@Override protected void			addNbLines(int inb)
	{
		for (int i=0;i<inb;i++)
		{
			m_model.vObjects.add(new OneLineFile(0));
			m_model.vItems.add(new JTableGenericTitle.OneItem(m_model.vObjects.size()-1));
			m_model.vMatchSongs.add(new OneSong());
		}
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * Returns the first index in the shown headers whose trimmed name equals the trimmed argument.
	 * It returns -1 when no name matches or when a null name or argument throws.
	 */
	public int getColumnNumber(String s)
	{
		int col=-1;
		try
		{
			for (int i=0;col==-1 && i<m_model.names.length;i++)
				if (s.trim().equals(m_model.names[i].trim()))
					col=i;
		} catch(Exception e){col=-1;}
		return col;
	}
	
	/**
	 * The last four names are blanked before resizing, so former match headers never survive as
	 * raw titles. Example: m_iLen = 3, seven names, inb = 2 gives newSize 5; slots 3 and 4 are
	 * blank and init renames them "Column 3" and "Column 4". The old model's lines keep init from
	 * adding a blank line, and fill then rebinds them.
	 */
	@Override protected void			addNbColumns(int inb)
	{
		int newSize=m_model.names.length-m_iNbColsMatch+inb;
		for (int j=0;j<m_iNbColsMatch;j++)
			m_model.names[m_model.names.length-1-j]="";
		String[]               sNew = (String[])resizeArray(m_model.names, newSize);
		ArrayList<OneLineFile> vNew = m_model.vObjects;
		for (int i=0;i<vNew.size();i++)
			vNew.get(i).resize(newSize);
		init(0,sNew,false,true);
		fill(vNew,null);
	}

	/**
	 * Pairwise comparison of trimmed names; any duplicate, or an exception from a null entry,
	 * gives false.
	 */
	public boolean isColumnNameUnik(String[] lst)
	{
		boolean bRes=true;
		try
		{
			for (int i=0;bRes && i<lst.length;i++)
			{
				String s1=lst[i].trim();
				for(int j=0;bRes && j<lst.length;j++)
					if (i!=j && lst[j].trim().equals(s1))
						bRes=false;
			}
		} catch(Exception e){bRes=false;}
		return bRes;
	}
	/**
	 * Turns the cells of the given row into the column headers. That row and every row above it
	 * are removed, and the remaining lines are refilled under the new headers. Out-of-range rows
	 * are ignored, and duplicate names only trigger a warning.
	 */
	public void setColumnTitleFromLine(int row)
	{
		if (row>=getRowCount())
			return;
		String[] lstCols=getItemAt(row).m_lstStr;
		if (!isColumnNameUnik(lstCols))
			MyMsg.showMsg("Warning !:some columns name are identical");
		// Deleting from the bottom up keeps the lower display indexes valid while rows are
		// removed.
		for (int i=row;i>=0;i--)
			deleteAt(i);
		ArrayList<OneLineFile> vNew = m_model.vObjects;
		init(0,lstCols, false, true);
		fill(vNew,null);
	}

	/**
	 * Converts a visible column index to an absolute one by stepping over hidden columns. Example
	 * with flags [T,F,T,F,T]: col 2 passes hidden index 1 and then hidden index 3, so it returns
	 * 4.
	 */
	@Override protected int				getVisibleCol(int col)
	{
		if (m_bAllVisible)
			return col;
		int vcol=col;
		for (int i=0;i<=vcol;i++)	// each hidden column up to the one found moves it on
			if (m_model.allColsVisible[i]==Boolean.FALSE)
				vcol++;
		return vcol;
	}
	/**
	 * Every song of every loaded album, rebuilt by init and offered by the suggestion editor.
	 */
	Vector<OneSong> vAllBddSong;	
	public void init(int iType,String[] cols, Boolean bUndoable, Boolean bAllEditable)
	{
		vAllBddSong=new Vector<>();
		for(int i=0;i<JFrameImport.m_vectAlbums.size();i++)
		{
			OneAlbum a=JFrameImport.m_vectAlbums.get(i);
			for (int j=0;j<a.vectSongs.size();j++)
			{
				OneSong s=a.vectSongs.get(j);
				vAllBddSong.add(s);
			}
		}
		
		// Blank or null headers are replaced with "Column i", using the entry's own position.
		if (cols!=null)
			for (int i=0;i<cols.length;i++)
				if (cols[i]==null || cols[i].trim().length()==0)
					cols[i]=String.format("Column %d",i);
		m_strCols=cols;
		if (m_strCols==null)
		{
			// With no headers, two default columns are used and the shared OneLineFile.m_iLen is
			// set to 2.
			m_strCols=new String[]{"Column 0","Column 1"};
			OneLineFile.m_iLen=2;
		}
		// The array is cut or padded to m_iLen raw columns plus the match columns, so headers past
		// m_iLen are overwritten by the match titles.
		m_strCols=(String[])resizeArray(m_strCols, OneLineFile.m_iLen+m_iNbColsMatch);
		m_strCols[OneLineFile.m_iLen+0]="Match Ref";
		m_strCols[OneLineFile.m_iLen+1]="Match Title";
		m_strCols[OneLineFile.m_iLen+2]="Match Artist";
		m_strCols[OneLineFile.m_iLen+3]="Match Type";
		
		// Read from the previous model before it is replaced, so a blank line is added only when
		// there were no lines before.
		boolean 					bEmpty	=(m_model==null || m_model.vObjects.size()==0);
		m_model		=new ModelGenericTitle(m_strCols);
		super.setModel(m_model);
		if (bEmpty)
			addNbLines(1);
		// A null bUndoable leaves the undo setting as it was.
		if (bUndoable!=null)
		{
			enableUndo(bUndoable);
			if (bUndoable)
				m_model.addUndoableEditListener(m_manager);
		}
		setColumnObject(-1, JTableTpl.types.COL_EDIT, bAllEditable,		null);
		setColumnsInfos(iType);
		allowAddLines();
		allowAddColumns();
		this.setRowHeight(18);
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}
	public void setFixedColsUntil(int iLastColFixed)
	{
		// The argument is the last fixed column, so 0 fixes one column.
		m_fixedColsTable = new FixedColumnTable(iLastColFixed+1, m_scrollPane, null);
	}

	private void setColumnsInfos(int iType)
	{
	}

	@Override protected int				getAllColumnCount(){return (m_model.allColsNames.length);}

	@Override protected boolean			interfaceSetBold(int row, int col)
	{
		return (false);
	}

	/**
	 * Sets the match through the row's line index, without firing a table event.
	 */
	public void setMatchSong(int row, OneSong s)
	{
		OneItem oi = m_model.vItems.get(row);
		m_model.vMatchSongs.set(oi.iIndex,s);
	}
	/**
	 * The col argument is a view index, or -1 to show or hide every column at once. After a
	 * structure change, editors are set again on the visible columns that have combo lists, with
	 * m_colsCombos indexed by visible position.
	 */
	protected void setColumnVisible(int col, boolean bVisible)
	{
		if (col==-1)
		{
			m_bAllVisible=bVisible;
			if (bVisible)
				m_strCols	=m_model.allColsNames;
			for (int i=0;i<m_model.allColsVisible.length;i++)
				m_model.allColsVisible[i]=bVisible;
			m_model.names=m_strCols;
			m_model.fireTableStructureChanged();
			return;
		}
		int realCol=getVisibleCol(convertColumnIndexToModel(col));
		m_model.allColsVisible[realCol]=bVisible?Boolean.TRUE:Boolean.FALSE;
		int nb=0;
		for (int i=0;i<m_model.allColsVisible.length;i++)
			if (m_model.allColsVisible[i]==Boolean.TRUE)
				nb++;
		m_strCols	=new String[nb];
		for (int i=0,j=0;i<m_model.allColsVisible.length;i++)
			if (m_model.allColsVisible[i]!=Boolean.FALSE)
				m_strCols[j++]=m_model.allColsNames[i];
		if (m_model.allColsNames.length==m_strCols.length)
			m_bAllVisible=true;
		else m_bAllVisible=false;
		m_model.names=m_strCols;
		m_model.fireTableStructureChanged();
		int ic=-1;
		for (int i=0;i<getAllColumnCount();i++)
		{
			if (isColumnVisible(i))
			{
				ic++;
				if (m_colsCombos!=null && m_colsCombos[ic]!=null)
				{
					TableColumnModel cm=getColumnModel();
					cm.getColumn(convertColumnIndexToModel(ic)).setCellEditor(new MyTableCellEditor());
				}

			}			
		}
	}
	
	private boolean isColumnVisible(int col)
	{
		return(m_model.allColsVisible[col]);
	}
	
	/**
	 * Builds a OneSong from the line using the columns named by setColumnsName. It returns null
	 * when no named column is found or when any lookup throws, for example when an index falls
	 * outside the line's cells.
	 */
	public OneSong getSongFromOneLineFile(int row)
	{
		OneSong s=null;
		OneLineFile olf=getItemAt(row);
		int iLess=0;
		try{
		String tmp=m_strColCocv;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strSocGesCode=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColComps;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strAutsComps=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColIsrc;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strIsrc=olf.m_lstStr[col-iLess];
			}
		}
	
		tmp=m_strColIswc;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strIswc=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColRef;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strRefAlb=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColTrack;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				try{
					// A track cell that is not an integer gives track 0.
					s.iTrack=Integer.parseInt(olf.m_lstStr[col-iLess]);
				} catch(Exception e2) {s.iTrack=0;}
			}
		}
		
		tmp=m_strColScpp;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strDepotScppTitle=olf.m_lstStr[col-iLess];
			}
		}

		
		tmp=m_strColTitle;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strTitle=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColIndexation;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strIndexation=olf.m_lstStr[col-iLess];
			}
		}
		
		tmp=m_strColIndexWeight;
		if (tmp.length()>0)
		{
			int col=getColumnNumber(tmp);
			if (col>=0)
			{
				if (s==null) s=new OneSong();
				s.strIndexWeight=olf.m_lstStr[col-iLess];
			}
		}
		} catch (Exception e) {s=null;}
		return s;
	}

	public void deleteAt(int row)
	{
		m_model.vObjects.remove(m_model.vItems.get(row).iIndex.intValue());
		m_model.vMatchSongs.remove(m_model.vItems.get(row).iIndex.intValue());
		int iBakiSong=m_model.vItems.get(row).iIndex;
		m_model.vItems.remove(row);
		for (int i=0;i<getRowCount();i++)
			if (m_model.vItems.get(i).iIndex>iBakiSong)
				m_model.vItems.get(i).iIndex--;
		m_model.fireTableDataChanged();
	}
	protected JComponent interfaceSuggestGetComponent()
	{
		

			// Passes null instead of an empty song list.
			JSuggestField j=new JSuggestField(SwingUtilities.windowForComponent(JTableGenericTitle.this),vAllBddSong.size()==0?null:vAllBddSong);
			j.setPreferredSuggestSize(new Dimension(500,200));
			return j;				
	}

	/**
	 * Rebinds the model to vS and resets each match to an empty OneSong; a null vS keeps the
	 * current lines and only fills missing match slots. It then shows only lines whose full text
	 * contains every search token.
	 */
	public void fill(ArrayList<OneLineFile> vS,String strSearch)
	{
		List<String> list = new ArrayList<String>();
		if (strSearch!=null)
		{
			String tmp=JSuggestField.removeDiacritic(strSearch.toUpperCase());
			// Splits the uppercased search into words, keeping quoted phrases whole and dropping
			// their quotes; for example rock "la vie" gives ROCK and LA VIE.
			Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(tmp);
			while (m.find())
				list.add(m.group(1).replace("\"", ""));
		}
		
		if (m_model.vItems!=null)
		     m_model.vItems.clear();
		else m_model.vItems=new ArrayList<JTableGenericTitle.OneItem>();

		if (vS!=null)
		{
			m_model.vObjects=vS;
			m_model.vMatchSongs.clear();
		}
		for (int i=0;m_model.vObjects!=null && i<m_model.vObjects.size();i++)
		{
			if (vS!=null)
				m_model.vMatchSongs.add(new OneSong());
			else
			if (m_model.vMatchSongs==null || i>=m_model.vMatchSongs.size() || m_model.vMatchSongs.get(i)==null)
				m_model.vMatchSongs.add(new OneSong());
			boolean bAgain=true;
			for (int j=0;bAgain && j<list.size();j++)
				if (! m_model.vObjects.get(i).m_strFullLine.toString().contains(list.get(j)))
					bAgain=false;
			// With no search tokens, bAgain stays true and every line is shown.
			if (bAgain)
				m_model.vItems.add(new OneItem(i));
		}
		m_model.fireTableDataChanged();
		// Each refill enables undo again from m_undoable and attaches the undo manager.
		enableUndo(m_undoable);
		if (m_undoable)
			m_model.addUndoableEditListener(m_manager);
		Runtime.getRuntime().gc();
	}
}
