/*
 * Builds a right-click popup menu whose items depend on the runtime type of the table or tree
 * passed in, and wires each item to an action on the parent view or on the table itself. A tree
 * gets two fixed items and the constructor returns early. Every other source is cast to JTableTpl,
 * and its selected rows, read once at construction, decide which selection-based items appear.
 * Listeners capture the source, the view and, for playlist entries, a precomputed next order. When
 * playlist entries are added, a scroller limits how many items show at once.
 */
package ralmenix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupRClickPlaylist extends JPopupMenu
{
  /**
   * View that receives almost every menu action; it is set once in the constructor and only read
   * by the listeners.
   */
  RalmeNixView m_parent;
  /**
   * objTable is the clicked component; anything that is not a FileTree must be a JTableTpl, or the
   * cast below throws ClassCastException. Every label is looked up through
   * Globals_ims.getLangString with RalmeNixView.m_localeResMap.
   */
  public JPopupRClickPlaylist(RalmeNixView parent, final Object objTable)
  {
    m_parent = parent;
    JMenuItem menuItem = null;

    // The flags are computed once so the later blocks can test table kinds without repeating
    // instanceof chains; bForPlaylists and bForRequests are final because the delete listener
    // reads them.
    final boolean bForPlaylists = objTable instanceof JTablePlaylists;
    final boolean bForRequests = objTable instanceof JTableRequests;
    boolean bCanDelete = (   objTable instanceof JTablePlaylists 
        || objTable instanceof JTableRequests 
        || objTable instanceof JTableSongsPlaylist 
        || objTable instanceof JTableSongsRequests);
    boolean bDownloadable = ( Globals_ims.m_bDownloader && (
        objTable instanceof JTablePlaylists 
        || objTable instanceof JTableSongsPlaylist
        || objTable instanceof JTableAlbums
        || objTable instanceof JTableSongs
        || objTable instanceof JTableAlbSongs
        || objTable instanceof JTableRequests
        || objTable instanceof JTableSongsRequests) );
    boolean bCopyrightCopy = bDownloadable;
    // Per-playlist entries are offered only from JTableSongs, and later only if
    // Globals_ims.m_bRClickPlaylistMenu is also set.
    boolean bAddToPlaylistcontextMenu = (objTable instanceof JTableSongs);
    final boolean bForThezDetails = objTable instanceof JTableDetailsThez;

    // A tree is not a JTableTpl, so it gets its own items and returns before the getSelectedRows
    // cast.
    if(objTable instanceof FileTree)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExploreCatalog", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.viewCatalogSelected();
        }
      });
      add(menuItem); 

      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "SelectAllNone", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          ((FileTree) objTable).checkSelectedCatLabels(true);
        }
      });
      add(menuItem);
      return;
    }
    // Selected view row indices, empty when nothing is selected; an empty array hides every
    // selection-based item below, while the add, refresh and show/hide items still appear.
    final int[] items = ((JTableTpl) objTable).getSelectedRows();
    
    // Catalog and catalog-label tables open the same catalog view as the tree.
    if(objTable instanceof JTableCatalogs)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExploreCatalog", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.viewCatalogSelected();
        }
      });
      add(menuItem);
    }

    if(objTable instanceof JTableCatalogsLabels)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExploreCatalog", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.viewCatalogSelected();
        }
      });
      add(menuItem);
    }

    if(bForPlaylists)
    { 
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "AddPlaylist", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.playlistAdd();
        }
      });
      add(menuItem);
    }
    // Request tables always offer add and refresh; viewing needs exactly one selected row, so
    // selecting two rows drops the view item.
    if(bForRequests)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "AddRequest", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.requestAdd();
        }
      });
      add(menuItem);
      if (items.length == 1)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ViewRequest", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.requestView();
          }
        });
        add(menuItem);
      }
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "RefreshRequest", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.refreshRequests();
        }
      });
      add(menuItem);
    }
    // The listener flips the static OneWordSearch.bShowSons, refreshes this details table, then
    // starts a new search through the view; being static, the flag stays flipped for later menus
    // and searches.
    if(bForThezDetails)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ShowHideDetails", null ));
      final JTableDetailsThez tblDetails = (JTableDetailsThez)objTable;
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          OneWordSearch.bShowSons = !OneWordSearch.bShowSons ;
          tblDetails.refresh();
          m_parent.searchNew(1, null, null, null);
        }
      });
      add(menuItem);      
    }

    // Duplicating is offered only when exactly one playlist is selected.
    if(bForPlaylists && items.length == 1)
    {
      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "DuplicatePlaylist", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          m_parent.playlistCopy();
        }
      });
      add(menuItem);
    }

    // Every item in this block needs at least one selected row.
    if(items.length > 0)
    {
      if(bCanDelete)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "DelSelection", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            // The argument is false when the source is the playlist or request table itself, and
            // true for the two song tables that bCanDelete also accepts.
            m_parent.playlistDelete(!bForPlaylists && !bForRequests);
          }
        });
        add(menuItem);
      }

      if(bForPlaylists)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "TransmitPlaylist", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.playlistChangeState(true);
          }
        });
        add(menuItem);
      }

      final JTableTpl tab = (JTableTpl)objTable;
      if(bDownloadable)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "DownloadMp3", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.addDownloadsSelection(tab, false);
          }
        });
        add(menuItem);

        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "DownloadWav", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.addDownloadsSelection(tab, true);
          }
        });
        add(menuItem);
      }

      menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExportExcel", null ));
      menuItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent evt)
        {
          tab.exportXls();
        }
      });
      add(menuItem);

      if (bCopyrightCopy)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "CopyCopyright", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.copySelectionInClipBoard(objTable);
          }
        });
        add(menuItem);
      }

      if (bCopyrightCopy)
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExportCopyright", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.exportCopyrightSelection(objTable);
          }
        });
        add(menuItem);
      }
      if (bCopyrightCopy && Globals_ims.ExternCltPrefix.equals("RF"))
      {
        menuItem = new JMenuItem(Globals_ims.getLangString( RalmeNixView.m_localeResMap, "ExportFranceInfo", null ));
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            m_parent.exportCopyrightFranceInfo(objTable);
          }
        });
        add(menuItem);
      }
    }

    // One item per playlist returned by the view, labelled with its name. The list is read when
    // the menu is built; a null list adds no entries but still installs the scroller.
    if (items.length > 0 && bAddToPlaylistcontextMenu && Globals_ims.m_bRClickPlaylistMenu)
    {
      final JTableTpl tab = (JTableTpl)objTable;
      ArrayList<OnePlaylist> lst = m_parent.getPlaylists();
      int i = 0;
      while (lst != null && i < lst.size())
      {
        final OnePlaylist el = lst.get(i);
        // highest order in the playlist; added songs are appended after it
        int iMax = 0;
        // The maximum starts at 0, so an empty playlist, or one whose orders are all zero or
        // negative, gives a first new order of 1.
        for (int j = 0; j < el.m_lstSongs.size(); j++)
          if (el.m_lstSongs.get(j).m_iOrder > iMax)
            iMax = el.m_lstSongs.get(j).m_iOrder;
        // Fixed when the menu is built, so songs added to this playlist between opening the menu
        // and clicking are not counted.
        final int iMaxOrder = iMax;
        menuItem = new JMenuItem(el.m_strName);
        menuItem.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent evt)
          {
            // The selection is fetched at click time from the view. For example, with iMaxOrder 7
            // and three selected songs, the new entries get orders 8, 9 and 10. Both code fields
            // are set from the song's lCodePg.
            ArrayList<OneSong> lstSongsSel = m_parent.getSongsSel(tab);
            for (int i = 0; i < lstSongsSel.size(); i++)
            {
              OneSongPlaylist osp = new OneSongPlaylist();
              osp.m_song = lstSongsSel.get(i);
              osp.m_lCodeSong = lstSongsSel.get(i).lCodePg;
              osp.m_lCodeSongSchemaClt = osp.m_lCodeSong;
              osp.m_iOrder = iMaxOrder + i + 1;
              el.m_lstSongs.add(osp);
            }
            // Songs are appended to the in-memory playlist first, then the whole playlist is
            // passed to updateBddInsert, and the view refreshes its songs-in-playlist display.
            JTableSongsPlaylist.updateBddInsert(el, null, null);
            m_parent.refreshSongsPlaylist();
          }
        });
        add(menuItem);
        i++;
      }
      // Shows 25 items at a time with a scroll interval of 30, and keeps the first three items
      // added to this menu fixed at the top while the rest scroll.
      MenuScroller menuSc = MenuScroller.setScrollerFor(this, 25);
      menuSc.setInterval(30);
      menuSc.setTopFixedCount(3);
    }
  }
}
