package ralmenix;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Handles drag and drop of song lists between the song, playlist and request tables.
 */
public class TransferArraySongHandler extends TransferHandler 
{
    /**
     * Shared by every handler instance. setMainFrame must run before any drop or any drag from the
     * results' fixed column, since those paths read it without a null check.
     */
    static RalmeNixView m_mainFrame=null;

    
    public static void setMainFrame( RalmeNixView mainFrame)
    {
    	m_mainFrame=mainFrame;    	
    }
		
    /**
     * Renumbers m_iOrder for the songs of the target list and stores the result. It returns true
     * only when a drop on one of the four accepted tables completes. Any other component, a failed
     * check, or an exception gives false.
     */
    public boolean importData(TransferHandler.TransferSupport info) 
    {
        boolean accept = false;
        
        if (canImport(info)) 
        {

            try 
            {
                Transferable t = info.getTransferable();
                Object value = t.getTransferData(OneSongTransferable.SONGS_DATA_FLAVOR);

                // assertions
                boolean flavorOK = (value instanceof ArrayList) ;
                // Elements are cast to OneSongPlaylist without a check. A list of anything else
                // fails at first use and ends in the catch block.
                if(!flavorOK)
                {
                	return(accept);
                }

                // Each target type has its own branch. A component matching none of them falls
                // through to the final return false.
                Component component = info.getComponent();
                                
                // A drop on a playlist row appends the songs to the selected playlist, whatever
                // row they land on.
                if(component instanceof JTablePlaylists)
                {
                	OnePlaylist plSel=m_mainFrame.getPlaylistSelected();
                    if(plSel!=null)
                    {
                    	System.out.println(String.format("Playlist selected: code=%d name=%s",plSel.m_iCode,plSel.m_strName));
                    	m_mainFrame.loadPlaylistItem(plSel,true);
                    	// Taking the list size as the drop point puts every existing row before
                    	// it. With 3 songs ordered 1..3, the loop only renumbers them, and two
                    	// dropped songs are added after it as 4 and 5.
                    	int indexStartDrop=plSel.m_lstSongs.size();
                        ArrayList<OneSongPlaylist> lst=(ArrayList<OneSongPlaylist>)value;
                        // Always treated as new songs here, so no row is moved by m_lCode.
                        boolean bInsertNewSongs=true;
                        // Wait ...
                        m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // Reset
						((JTableSongsPlaylist)m_mainFrame.getSongsPlaylistComponent()).resetTags();
						// Same numbering pass as the song-table drop below. iNewIndex ends as the
						// highest order handed out.
						int i;
						int iNewIndex=0;
						ArrayList<OneSongPlaylist> lstAct=((JTableSongsPlaylist)m_mainFrame.getSongsPlaylistComponent()).getObjects();
						boolean bDroppedListAdded=false;
						
						// First parse of all song of the playlist
						for(i=0;i<lstAct.size();i++)
						{
						    OneSongPlaylist spl=lstAct.get(i);
							// iTmp>0 marks a row that already has its new order in this pass.
							if(spl.iTmp>0)
							{// Already managed
								continue;
							}
							
						    //Is that at the border of the dropped items ?
						    boolean bToDrop=false;
						    for(OneSongPlaylist splNew:lst)
						    {
						    	if(spl.m_lCode==splNew.m_lCode)
						    	{
						    		bToDrop=true;
						    		break;
						    	}
						    }					    
						    
						    //This one is already in the list of dropped songs
						    if(bToDrop && !bDroppedListAdded)
						    {
						        // A dragged row that lies before the drop point is skipped here,
						        // so it gets its order with the dropped block instead.
						        continue;
						    }
						    
						    // The first non dropped item after the selected one(s)
						    if(bDroppedListAdded || i<indexStartDrop)
						    {// Not the right place...
						        
						    	// Rows before the drop point, and every row after the dropped
						    	// block, keep their relative order and are numbered consecutively.
						    	++iNewIndex;
						    	spl.m_iOrder=iNewIndex;
						    	spl.iTmp=1;
						    	continue;
						    }
						    
						    //HERE      -indexStartDrop is the last selected row  (Or the last row if insert new songs)
						    
						    bDroppedListAdded=true;
						    
						    //... Going back one row to insert new songs before the current row
						    --i;
						    
					        // The row at the drop point is revisited through --i. It is then
					        // numbered right after the dropped block, so the songs land before
					        // that row.
					        if(!bInsertNewSongs)
					        {
							    //Move the selection	
							    for(OneSongPlaylist splNew : lst)
							    {							            
							        for(OneSongPlaylist splAct : lstAct)
							        {
							            // Matching is by m_lCode, and the dragged rows take
							            // consecutive orders in the dragged order.
							            if(splAct.m_lCode==splNew.m_lCode)
							            {
							                splAct.iTmp=1;
									    	++iNewIndex;
									    	splAct.m_iOrder=iNewIndex;
									    	break;
							            }
							        }
							    }
					        }
				            else
				            {// That was from searching results...
								for(OneSongPlaylist splNew:lst)
								{
								    // A dropped entry with iTmp>0 counts as already handled and is
								    // not added again.
								    if(splNew.iTmp>0)
								    {//Already seen
								        continue;							    
								    }
								    
								    ((JTableSongsPlaylist)m_mainFrame.getSongsPlaylistComponent()).addSongFromDragDrop(splNew,++iNewIndex);
								}
				            }
							
						}
						
						// Covers a drop point past the last non-dragged row. The block was never
						// reached in the loop, so the remaining rows or the new songs are appended
						// here.
						if(!bInsertNewSongs)
						{// Order the songs not handled yet
					        for(i=0;i<lstAct.size();i++)
							{
							    OneSongPlaylist spl=lstAct.get(i);
								if(spl.iTmp>0)
								{// Already managed
									continue;
								}
								
								++iNewIndex;
								spl.m_iOrder=iNewIndex;
								spl.iTmp=1;
							}						            
						}
						else
						{						 
							for(OneSongPlaylist splNew:lst)
							{
							    if(splNew.iTmp>0)
							    {//Already seen
							        continue;							    
							    }
							    
							    ((JTableSongsPlaylist)m_mainFrame.getSongsPlaylistComponent()).addSongFromDragDrop(splNew,++iNewIndex);
							}			                							
						}
						
						//Update order in BDD
                		JTableSongsPlaylist.updateBddInsert(plSel,null,null);
                                    			
                		((JTableSongsPlaylist)m_mainFrame.getSongsPlaylistComponent()).resetTags();
                		 
                		// Restore the playlist selection
    					m_mainFrame.restoreSelPlaylistBackup();

                		
                        // Back to normal cursor
                         m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                         
                         accept=true;
                         
                		return(accept);
                    }
                    else
                    {// Impossible
                        // Nothing is changed and false is returned when no playlist is selected.
                        MyMsg.showMsg("Impossible, One playlist must be selected (and only one)...");
                        return(accept);
                    }
                }
                else if(component instanceof JTableSongsPlaylist)
                {
                	OnePlaylist plSel=m_mainFrame.getPlaylistSelected();
                    if(plSel==null)
                    {// Must not happen, it should be selected song(s)
                        MyMsg.showMsg("Impossible, One playlist must be selected (and only one)...");
                        return(accept);
                    }
                    
                    System.out.println(String.format("Playlist selected: code=%d name=%s",plSel.m_iCode,plSel.m_strName));
                    // Dropped row number
                    int indexStartDrop=((JTable.DropLocation) info.getDropLocation()).getRow();                                                            
                    ArrayList<OneSongPlaylist> lst=(ArrayList<OneSongPlaylist>)value;
                    // Dragged rows with a positive m_lCode are treated as a reorder. An empty
                    // list, or a first entry with m_lCode<=0, is treated as new songs, and an
                    // empty list only renumbers the rows.
                    boolean bInsertNewSongs=(lst.size()<=0 || lst.get(0).m_lCode<=0);
                    // Wait ...
                    m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Reset
					((JTableSongsPlaylist)component).resetTags();
					// Worked example for a reorder: rows A,B,C,D with C and D dragged onto row 1.
					// A gets 1. B sits at the drop point, so C gets 2 and D gets 3. Revisiting B
					// gives it 4, and C and D are then skipped as tagged, which leaves A,C,D,B. A
					// drop row of -1 puts the block before the first non-dragged row.
					int i;
					int iNewIndex=0;
					ArrayList<OneSongPlaylist> lstAct=((JTableSongsPlaylist)component).getObjects();
					boolean bDroppedListAdded=false;
					
					// First parse of all song of the playlist
					for(i=0;i<lstAct.size();i++)
					{
					    OneSongPlaylist spl=lstAct.get(i);
						if(spl.iTmp>0)
						{// Already managed
							continue;
						}
						
					    //Is that at the border of the dropped items ?
					    boolean bToDrop=false;
					    for(OneSongPlaylist splNew:lst)
					    {
					    	if(spl.m_lCode==splNew.m_lCode)
					    	{
					    		bToDrop=true;
					    		break;
					    	}
					    }					    
					    
					    //This one is already in the list of dropped songs
					    if(bToDrop && !bDroppedListAdded)
					    {
					        continue;
					    }
					    
					    // The first non dropped item after the selected one(s)
					    if(bDroppedListAdded || i<indexStartDrop)
					    {// Not the right place...
					        
					    	++iNewIndex;
					    	spl.m_iOrder=iNewIndex;
					    	spl.iTmp=1;
					    	continue;
					    }
					    
					    //HERE      -indexStartDrop is the last selected row  (Or the last row if insert new songs)
					    
					    bDroppedListAdded=true;
					    
					    //... Going back one row to insert new songs before the current row
					    --i;
					    
				        if(!bInsertNewSongs)
				        {
						    //Move the selection	
						    for(OneSongPlaylist splNew : lst)
						    {							            
						        for(OneSongPlaylist splAct : lstAct)
						        {
						            if(splAct.m_lCode==splNew.m_lCode)
						            {
						                splAct.iTmp=1;
								    	++iNewIndex;
								    	splAct.m_iOrder=iNewIndex;
								    	break;
						            }
						        }
						    }
				        }
			            else
			            {// That was from searching results...
							for(OneSongPlaylist splNew:lst)
							{
							    if(splNew.iTmp>0)
							    {//Already seen
							        continue;							    
							    }
							    
							    ((JTableSongsPlaylist)component).addSongFromDragDrop(splNew,++iNewIndex);
							}
			            }
						
					}
					
					if(!bInsertNewSongs)
					{// Order the songs not handled yet
				        for(i=0;i<lstAct.size();i++)
						{
						    OneSongPlaylist spl=lstAct.get(i);
							if(spl.iTmp>0)
							{// Already managed
								continue;
							}
							
							++iNewIndex;
							spl.m_iOrder=iNewIndex;
							spl.iTmp=1;
						}						            
					}
					else
					{						 
						for(OneSongPlaylist splNew:lst)
						{
						    if(splNew.iTmp>0)
						    {//Already seen
						        continue;							    
						    }
						    
						    ((JTableSongsPlaylist)component).addSongFromDragDrop(splNew,++iNewIndex);
						}			                							
					}
					
					// Order
					((JTableSongsPlaylist)component).sortByOrder();
					// Orders are final at this point. The table is sorted first, then the orders
					// are pushed to the playlist and stored.
					JTablePlaylists.updateOrders(plSel);
					
					//Update order in BDD
					JTableSongsPlaylist.updateBddInsert(plSel,null,null);

                    // Back to normal cursor
                     m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     
                     accept=true;
                     
            		return(accept);
                }
                else if(component instanceof JTableRequests)
                {
                	// A drop on a request row appends the songs to that request's playlist.
                	OneRequest plSel=m_mainFrame.getRequestSelected();
                    if(plSel!=null)
                    {
                    	// A code of 0 means the request has no stored playlist yet. It is created
                    	// before songs are loaded into it and stored.
                    	if(plSel.m_playlist.m_iCode==0)
						{//No playlist yet for this request
							JTablePlaylists.updateBddInsert(plSel.m_playlist,plSel);
						}
                    	m_mainFrame.loadRequestItem(plSel,true);
                    	// Appends at the end, as in the playlist-row drop.
                    	int indexStartDrop=plSel.m_playlist.m_lstSongs.size();
                        ArrayList<OneSongPlaylist> lst=(ArrayList<OneSongPlaylist>)value;
                        boolean bInsertNewSongs=true;
                        // Wait ...
                        m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // Reset
						((JTableSongsRequests)m_mainFrame.getSongsRequestComponent()).resetTags();
						int i;
						int iNewIndex=0;
						ArrayList<OneSongPlaylist> lstAct=((JTableSongsRequests)m_mainFrame.getSongsRequestComponent()).getObjects();
						boolean bDroppedListAdded=false;
						
						// First parse of all song of the playlist
						for(i=0;i<lstAct.size();i++)
						{
						    OneSongPlaylist spl=lstAct.get(i);
							if(spl.iTmp>0)
							{// Already managed
								continue;
							}
							
						    //Is that at the border of the dropped items ?
						    boolean bToDrop=false;
						    for(OneSongPlaylist splNew:lst)
						    {
						    	if(spl.m_lCode==splNew.m_lCode)
						    	{
						    		bToDrop=true;
						    		break;
						    	}
						    }					    
						    
						    //This one is already in the list of dropped songs
						    if(bToDrop && !bDroppedListAdded)
						    {
						        continue;
						    }
						    
						    // The first non dropped item after the selected one(s)
						    if(bDroppedListAdded || i<indexStartDrop)
						    {// Not the right place...
						        
						    	++iNewIndex;
						    	spl.m_iOrder=iNewIndex;
						    	spl.iTmp=1;
						    	continue;
						    }
						    
						    //HERE      -indexStartDrop is the last selected row  (Or the last row if insert new songs)
						    
						    bDroppedListAdded=true;
						    
						    //... Going back one row to insert new songs before the current row
						    --i;
						    
					        if(!bInsertNewSongs)
					        {
							    //Move the selection	
							    for(OneSongPlaylist splNew : lst)
							    {							            
							        for(OneSongPlaylist splAct : lstAct)
							        {
							            if(splAct.m_lCode==splNew.m_lCode)
							            {
							                splAct.iTmp=1;
									    	++iNewIndex;
									    	splAct.m_iOrder=iNewIndex;
									    	break;
							            }
							        }
							    }
					        }
				            else
				            {// That was from searching results...
								for(OneSongPlaylist splNew:lst)
								{
								    if(splNew.iTmp>0)
								    {//Already seen
								        continue;							    
								    }
								    
								    ((JTableSongsRequests)m_mainFrame.getSongsRequestComponent()).addSongFromDragDrop(splNew,++iNewIndex);
								}
				            }
							
						}
						
						if(!bInsertNewSongs)
						{// Order the songs not handled yet
					        for(i=0;i<lstAct.size();i++)
							{
							    OneSongPlaylist spl=lstAct.get(i);
								if(spl.iTmp>0)
								{// Already managed
									continue;
								}
								
								++iNewIndex;
								spl.m_iOrder=iNewIndex;
								spl.iTmp=1;
							}						            
						}
						else
						{						 
							for(OneSongPlaylist splNew:lst)
							{
							    if(splNew.iTmp>0)
							    {//Already seen
							        continue;							    
							    }
							    
							    ((JTableSongsRequests)m_mainFrame.getSongsRequestComponent()).addSongFromDragDrop(splNew,++iNewIndex);
							}			                							
						}
						
						//Update order in BDD
                		JTableSongsRequests.updateBddInsert(plSel.m_playlist,null,null);
                		
                		//Set the status => user
                		plSel.resetStateSwitchUser();
                		// Once the songs are stored, the request's state is switched to the user
                		// and saved.
                		JTableRequests.updateBddUpdateState(plSel);
                		                                    			
                		((JTableSongsRequests)m_mainFrame.getSongsRequestComponent()).resetTags();
                		 
                		// Restore the request selection
    					m_mainFrame.restoreSelRequestBackup();

                		
                        // Back to normal cursor
                         m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                         
                         accept=true;
                         
                		return(accept);
                    }
                    else
                    {// Impossible
                        MyMsg.showMsg("Impossible, One request must be selected (and only one)...");
                        return(accept);
                    }
                }
                //Playlist vs requests
                else if(component instanceof JTableSongsRequests)
                {
                	OneRequest plSel=m_mainFrame.getRequestSelected();
                    if(plSel==null)
                    {// Must not happen, it should be selected song(s)
                        MyMsg.showMsg("Impossible, One request must be selected (and only one)...");
                        return(accept);
                    }
                    // Same rule as the request-row drop: the playlist is stored first when its
                    // code is still 0.
                    if(plSel.m_playlist.m_iCode==0)
					{//No playlist yet for this request
						JTablePlaylists.updateBddInsert(plSel.m_playlist,plSel);
					}
                    
                    // Dropped row number
                    int indexStartDrop=((JTable.DropLocation) info.getDropLocation()).getRow();                                                            
                    ArrayList<OneSongPlaylist> lst=(ArrayList<OneSongPlaylist>)value;
                    // Same move-or-insert rule as the song-table drop.
                    boolean bInsertNewSongs=(lst.size()<=0 || lst.get(0).m_lCode<=0);
                    // Wait ...
                    m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    // Reset
					((JTableSongsRequests)component).resetTags();
					int i;
					int iNewIndex=0;
					ArrayList<OneSongPlaylist> lstAct=((JTableSongsRequests)component).getObjects();
					boolean bDroppedListAdded=false;
					
					// First parse of all song of the playlist
					for(i=0;i<lstAct.size();i++)
					{
					    OneSongPlaylist spl=lstAct.get(i);
						if(spl.iTmp>0)
						{// Already managed
							continue;
						}
						
					    //Is that at the border of the dropped items ?
					    boolean bToDrop=false;
					    for(OneSongPlaylist splNew:lst)
					    {
					    	if(spl.m_lCode==splNew.m_lCode)
					    	{
					    		bToDrop=true;
					    		break;
					    	}
					    }					    
					    
					    //This one is already in the list of dropped songs
					    if(bToDrop && !bDroppedListAdded)
					    {
					        continue;
					    }
					    
					    // The first non dropped item after the selected one(s)
					    if(bDroppedListAdded || i<indexStartDrop)
					    {// Not the right place...
					        
					    	++iNewIndex;
					    	spl.m_iOrder=iNewIndex;
					    	spl.iTmp=1;
					    	continue;
					    }
					    
					    //HERE      -indexStartDrop is the last selected row  (Or the last row if insert new songs)
					    
					    bDroppedListAdded=true;
					    
					    //... Going back one row to insert new songs before the current row
					    --i;
					    
				        if(!bInsertNewSongs)
				        {
						    //Move the selection	
						    for(OneSongPlaylist splNew : lst)
						    {							            
						        for(OneSongPlaylist splAct : lstAct)
						        {
						            if(splAct.m_lCode==splNew.m_lCode)
						            {
						                splAct.iTmp=1;
								    	++iNewIndex;
								    	splAct.m_iOrder=iNewIndex;
								    	break;
						            }
						        }
						    }
				        }
			            else
			            {// That was from searching results...
							for(OneSongPlaylist splNew:lst)
							{
							    if(splNew.iTmp>0)
							    {//Already seen
							        continue;							    
							    }
							    
							    ((JTableSongsRequests)component).addSongFromDragDrop(splNew,++iNewIndex);
							}
			            }
						
					}
					
					if(!bInsertNewSongs)
					{// Order the songs not handled yet
				        for(i=0;i<lstAct.size();i++)
						{
						    OneSongPlaylist spl=lstAct.get(i);
							if(spl.iTmp>0)
							{// Already managed
								continue;
							}
							
							++iNewIndex;
							spl.m_iOrder=iNewIndex;
							spl.iTmp=1;
						}						            
					}
					else
					{						 
						for(OneSongPlaylist splNew:lst)
						{
						    if(splNew.iTmp>0)
						    {//Already seen
						        continue;							    
						    }
						    
						    ((JTableSongsRequests)component).addSongFromDragDrop(splNew,++iNewIndex);
						}			                							
					}
					
					// Order
					((JTableSongsRequests)component).sortByOrder();
					// Orders are pushed to the request's playlist, not to a playlist selected in
					// the playlist table.
					JTableRequests.updateOrders(plSel.m_playlist);
					
					//Update order in BDD
					JTableSongsRequests.updateBddInsert(plSel.m_playlist,null,null);
					
					//Set the status => user
					plSel.resetStateSwitchUser();
					JTableRequests.updateBddUpdateState(plSel);

                    // Back to normal cursor
                     m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                     
                     accept=true;
                     
            		return(accept);
                }
                                           
            } 
            catch (Exception exp)
            {
                // Every failure after the wait cursor was set ends here. The cursor is restored
                // and false is returned.
                exp.printStackTrace();
                m_mainFrame.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                MyMsg.showMsg("Error inserting songs...");
                return(accept);
            }
        }
        return(accept);
    }
    

    /**
     * Returns null for any other component, so nothing is exported.
     */
    protected Transferable createTransferable(JComponent c) 
    {
    	Transferable t=null;
    	if(c instanceof JTableSongs)
    	{
            JTableSongs list = (JTableSongs)c;
            int[] items = list.getSelectedRows();
            ArrayList<OneSongPlaylist> lst=new ArrayList<>();
            OneSongPlaylist spl;
            for (int i = 0; i < items.length; i++) 
            {
            	spl=new OneSongPlaylist();
            	// These are new wrappers that carry only the song, not the table's own rows.
            	spl.m_song=list.getSongAt(items[i]);
                lst.add(spl);
            }
            
            t=new OneSongTransferable(lst);
    	}
    	else if(c instanceof JTableAlbSongs)
    	{
            JTableAlbSongs list = (JTableAlbSongs)c;
            int[] items = list.getSelectedRows();
            ArrayList<OneSongPlaylist> lst=new ArrayList<>();
            OneSongPlaylist spl;
            for (int i = 0; i < items.length; i++) 
            {
            	spl=new OneSongPlaylist();
            	spl.m_song=list.getSongAt(items[i]);
                lst.add(spl);
            }
            
            t=new OneSongTransferable(lst);
    	}
    	else if(c instanceof JTableSongsPlaylist)
    	{
            JTableSongsPlaylist list = (JTableSongsPlaylist)c;
            int[] items = list.getSelectedRows();
            ArrayList<OneSongPlaylist> lst=new ArrayList<>();
            OneSongPlaylist spl;
            for (int i = 0; i < items.length; i++) 
            {
            	spl=list.getItemAt(items[i]);
            	// Here the table's own rows are exported. iTmp is cleared so the importer does not
            	// count them as already handled.
            	spl.iTmp=0;
                lst.add(spl);
            }
            
            t=new OneSongTransferable(lst);
    	}
    	else if(c instanceof JTable && m_mainFrame.isColFixFromResults(c))
    	{// Row from the fixed column of the results: drag the selected songs
    		// The fixed column has no songs of its own, so the selection of the main song table is
    		// exported.
    		JTableSongs list = m_mainFrame.getTableSongs();
    		if(list!= null)
    		{
	            int[] items = list.getSelectedRows();
	            ArrayList<OneSongPlaylist> lst=new ArrayList<>();
	            OneSongPlaylist spl;
	            for (int i = 0; i < items.length; i++) 
	            {
	            	spl=new OneSongPlaylist();
	            	spl.m_song=list.getSongAt(items[i]);
	                lst.add(spl);
	            }
	            
	            t=new OneSongTransferable(lst);
    		}
    	}
        return t;
    }

    /**
     * No removal is done on MOVE, because exportDone is empty. A reorder inside a table is done
     * entirely by importData.
     */
    public int getSourceActions(JComponent c) 
    {
        return COPY_OR_MOVE;
    }

    protected void exportDone(JComponent c, Transferable data, int action) 
    {
    }

    public static class OneSongTransferable implements Transferable
    {
    	
        /**
         * One flavor, keyed on ArrayList, is used for every song drag.
         */
        public static final DataFlavor SONGS_DATA_FLAVOR = 	new DataFlavor(ArrayList.class, "ArrayList");
        private  ArrayList<OneSongPlaylist> m_lstSPL;

        public OneSongTransferable( ArrayList<OneSongPlaylist> lst)
        {
            m_lstSPL=lst;
        }

        public DataFlavor[] getTransferDataFlavors() 
        {
            return new DataFlavor[]{SONGS_DATA_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) 
        {
            return flavor.equals(SONGS_DATA_FLAVOR);
        }

        /**
         * The same list is returned for any flavor asked for. canImport is what restricts imports
         * to SONGS_DATA_FLAVOR.
         */
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException 
        {
            return m_lstSPL;
        }
    }
    
    /**
     * Accepts only the two playlist tables and the two request tables, and only with
     * SONGS_DATA_FLAVOR.
     */
    public boolean canImport(TransferHandler.TransferSupport support) 
    {
        support.setShowDropLocation(true);
        
        
        // This runs repeatedly while a drag passes over a table. The selection-mode change below
        // can therefore happen without any drop.
        if((support.getComponent() instanceof JTableSongsPlaylist &&
        		support.isDataFlavorSupported(OneSongTransferable.SONGS_DATA_FLAVOR))
        	|| (support.getComponent() instanceof JTablePlaylists &&
        		support.isDataFlavorSupported(OneSongTransferable.SONGS_DATA_FLAVOR))
        	|| (support.getComponent() instanceof JTableRequests &&
        		support.isDataFlavorSupported(OneSongTransferable.SONGS_DATA_FLAVOR))
        	|| (support.getComponent() instanceof JTableSongsRequests &&
        		support.isDataFlavorSupported(OneSongTransferable.SONGS_DATA_FLAVOR)))
        {
            // Switch from column selection to cell selection
            if(((JTable) support.getComponent()).getColumnSelectionAllowed())
            {
                ((JTable) support.getComponent()).setColumnSelectionAllowed(false);
                ((JTable) support.getComponent()).setCellSelectionEnabled(true);
            }
            
            return true;
        }
        
        return false;
    }
}
