/*
 * Shows a tree of thesaurus words as a row of side-by-side list columns in a horizontally
 * scrolling panel, one column per tree level. The word tree is loaded once from the database into
 * a list shared by every instance, where each word points to its parent by code and top-level
 * words have parent code 0. init loads the words and icons, showThez adds the first column of
 * top-level words, and showSonsListOf adds a column for a chosen word's children after removing
 * any deeper columns. showWord rebuilds the columns along a word's ancestor chain, and
 * setThezaurus swaps the shared list and rebuilds from scratch.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import org.jdesktop.layout.GroupLayout;

public class ScrollPaneThez extends JScrollPane {
    public int                      m_iSelectedCode;				 // code of selected word
    public OneWordThez              m_wordSelected;				 // word selected
    public RalmeNixView        m_parentFrame;				 // frameParent
    /**
     * Static, so every instance reads and writes the same word list; load fills it only while it
     * is empty.
     */
    private static ArrayList<OneWordThez>  m_vThez;                       // all thesaurus words
    /**
     * Column scroll panes, kept index-aligned with m_lstsCrits; index 0 is the top-level column.
     */
    private ArrayList<JScrollPane>  m_lsts;                       // lstScrolls
    private ArrayList<ThezList>     m_lstsCrits;                  // lstLists
    private JPanel                  m_jPanelMaster;               // jPanelMaster
    private GroupLayout             m_jPanel2Layout;              // jPanel2Layout
    /**
     * Number of columns shown; addColumnWith and deleteAllListsFrom keep it equal to the size of
     * both column lists.
     */
    private int                     m_iNbLst;					 // iNbLst
    /**
     * Column width in pixels; columns are placed 2 pixels apart, so column n starts at n*202.
     */
    private int                     m_iWidth = 200;				 // width
    /**
     * Null until showThez points it at the shared list; getObjListSonsOf and haveSons read
     * children from it.
     */
    private ArrayList<OneWordThez>  m_lstWords;			         // lstWords to display
    /**
     * Static icons are rebuilt by loadIcons after each constructor resets them to null.
     */
    static Icon                     m_iconParent;                 // icTriangleRight
    static Icon                     m_iconNoParent;               // icCarrePoint
    static Icon                     m_iconParentExp;              // icTriangleDown
    static final int                m_iIconSize = 10;             // iSizeIcon
    static final Color              m_colCellSel = new Color(49,106,197);    // colCellSelected
    /**
     * Static, so setColorLines changes row colours for every instance.
     */
    static Color            		m_colRow1 = new Color(225,237,253);  // colCellsOdd
    static Color        			m_colRow2 = new Color(242,249,254);  // colCellsEven
    public boolean                  m_bShown;              // bIsAffiche
    final static Color            	m_colHiddenWord = new Color(255,0,0);  // colHiddenWord
    /**
     * When false, words whose isVisible is false are left out of the columns and out of showWord's
     * path.
     */
    public boolean                  m_bShowHidden = true;          // bShowHidden

    public ScrollPaneThez(RalmeNixView parentFrame) {
        m_parentFrame = parentFrame;
        m_bShown = false;
        m_iNbLst = 0;
        m_iSelectedCode = 0;
        m_wordSelected = null;

        setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // layout components
        m_jPanelMaster= new JPanel();
        m_jPanel2Layout= new GroupLayout(m_jPanelMaster);
        m_jPanelMaster.setLayout(m_jPanel2Layout);
        setViewportView(m_jPanelMaster);
        m_lstWords = null;
        // The shared list is created only once, so a second instance keeps the words already
        // loaded.
        if( m_vThez==null ) m_vThez = new ArrayList<OneWordThez>();
        m_lsts = new ArrayList<JScrollPane>();
        m_lstsCrits = new ArrayList<ThezList>();
        m_iconParent = null;
        m_iconParentExp = null;
        m_iconNoParent = null;
        // On resize each column keeps its width and takes the panel height minus 60, the same size
        // addColumnWith gives a new column.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                    for(int i=0;i<m_lsts.size();i++)
                       (m_lsts.get(i)).setSize(m_iWidth,getHeight()-20-40);
            }
        });
    }

    public void setColorLines(Color l1,Color l2) {
     m_colRow1 = l1;
     m_colRow2 = l2;
    }

    /**
     * Must run before showThez: it fills the shared word list from the database if it is empty and
     * builds the icons.
     */
    public void init(boolean bShowHiddenWords) {
        m_bShowHidden = bShowHiddenWords;
        load();
        loadIcons();
    }

    private void loadIcons() {
        try {
            if (m_iconParent==null) {
                // The look-and-feel icon only supplies a size; it is replaced below by a drawn
                // triangle. If no such icon exists, the size call throws and the error message is
                // printed.
                m_iconParent = UIManager.getIcon("FileChooser.newFolderIcon");
                final int w = m_iconParent.getIconWidth();
                final int h = m_iconParent.getIconHeight();
                Icon ic = new Icon () {
                   int m_iHeight = w;
                   int m_iWidth = h;
                   public void paintIcon(Component c, Graphics g, int x, int y) {
                        Graphics2D g2 = (Graphics2D) g;
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g2.setColor(Color.black);
                        // Right-pointing triangle; for a 16 by 16 source icon the points are
                        // (2,3), (2,16) and (14,9).
                        g2.fillPolygon(
                                            new int[] {2,2,m_iWidth-2},
                                            new int[] {3,m_iHeight,(m_iHeight+2)/2},3);
                   }
                   public int getIconWidth() { return m_iWidth; }
                   public int getIconHeight() { return m_iHeight; }
                };
                m_iconParent = ic;
            }
            if (m_iconParentExp==null) {
                m_iconParentExp = UIManager.getIcon("FileChooser.newFolderIcon");
                final int w = m_iconParentExp.getIconWidth();
                final int h = m_iconParentExp.getIconHeight();
                Icon ic = new Icon () {
                   int m_iHeight = w;
                   int m_iWidth = h;
                   public void paintIcon(Component c, Graphics g, int x, int y) {
                        Graphics2D g2 = (Graphics2D) g;
                        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                        g2.setColor(Color.black);
                        // Downward triangle; for a 16 by 16 source icon the points are (2,3),
                        // (14,3) and (7,14).
                        g2.fillPolygon(
                                new int[] { 2,m_iWidth-2,(m_iWidth-1)/2},
                                new int[] { 3,3,m_iHeight-2},
                                3);
                   }
                   public int getIconWidth() { return m_iWidth; }
                   public int getIconHeight() { return m_iHeight; }
                };
                m_iconParentExp = ic;
            }
            // No icon is built for words without children, so this one stays null.
            if (m_iconNoParent==null) {
                m_iconNoParent = null;
            }
        } catch (Exception e) {  System.out.println("Error loading image..."); }
    }

    // Show a word in list, by making all its direct ancestors be visible
    public void showWord(String sWord) {
       // Ancestors in order from the direct parent up to the top-level word.
       ArrayList<OneWordThez> lstParents = new ArrayList<OneWordThez>();
       OneWordThez parent = getParentOf(sWord);
       // get fathers of the word
       int indexFatherNotVisible = -1;
       while (parent!=null) {
         // Counts hidden ancestors only when hidden words are filtered; the count starts at -1, so
         // k hidden ancestors leave it at k-1.
         if (!m_bShowHidden && !parent.isVisible()) indexFatherNotVisible++;
         lstParents.add(parent);
         parent = getParentOf(parent.m_strLib);
       }
       // Drops the k nearest ancestors from the front of the list; with any hidden ancestor the
       // word itself is not selected below.
       for (int i = 0; i <= indexFatherNotVisible; i++) {
           lstParents.remove(0); // we remove the fathersNotVisible
       }
       // show lists
       ThezList lstList = null;
       // Opens columns from the top-level ancestor down; each call removes columns deeper than
       // that ancestor's level, and the last call leaves lstList as the column holding sWord.
       for(int i=lstParents.size()-1;i>=0;i--) {
           lstList = showSonsListOf(lstParents.get(i));
       }
       // highlight all words presented
       for(int i=0;i<lstParents.size();i++) {
           // Column 0 is the top-level column, so the ancestor at position i sits in column
           // size-i-1. Example: for word W under P under top-level G, lstParents is [P,G], G is
           // highlighted in column 0, P in column 1, and W is selected in column 2.
           m_lstsCrits.get(lstParents.size()-i-1).highlightWord(lstParents.get(i).m_strLib);
       }
       // highlight the word selected
       if (lstList!=null && indexFatherNotVisible < 0) lstList.setSelectedWord(sWord);
       // refresh
       setViewportView(m_jPanelMaster);
       // Scrolls to the right end so the deepest column is in view.
       getHorizontalScrollBar().setValue(getHorizontalScrollBar().getMaximum());
    }

    // Return the word that is parent of sWord
    private OneWordThez getParentOf(String sWord) {
        OneWordThez wRes = null;
        int iCodeParent=-1;
        // Uses the first word with this label; -1 means the label was not found.
        for(int i=0;i<m_vThez.size() && iCodeParent==-1; i++)
          if (m_vThez.get(i).m_strLib.equals(sWord)) iCodeParent = (m_vThez.get(i)).m_iCodeParent;
        if (iCodeParent!=-1) {
          // A top-level word gets null unless some word has its parent code.
          for (int i=0;wRes==null && i<m_vThez.size(); i++)
              if (m_vThez.get(i).m_iCode==iCodeParent) wRes = m_vThez.get(i);
        }
        return wRes;
    }

    // Indicate if at least one ancestor of the word is visible
    public static boolean haveOneParentVisible(OneWordThez t) {
        boolean bRes = false;
        OneWordThez parent = getParentOf(t);
        // Walks upward until a visible ancestor is found or the chain reaches a parent code that
        // no word has.
        while (!bRes && parent!=null) {
            if (parent.isVisible()) bRes = true;
            parent = getParentOf(parent);
        }
        return bRes;
    }

    // Return the word that is parent of t
    private static OneWordThez getParentOf(OneWordThez t) {
        OneWordThez wRes = null;
        for (int i=0;wRes==null && i<m_vThez.size(); i++)
            if (m_vThez.get(i).m_iCode==t.m_iCodeParent) wRes = m_vThez.get(i);
        return wRes;
    }

    public void showThez() {
      // From here on the columns read children from the shared list itself.
      m_lstWords = m_vThez; // exchange lists
      addColumnWith(getObjListSonsOf(0),"Thesaurus");
      m_bShown = true;
    }

    public OneSongWord getWordSelected() {
        // Builds a new OneSongWord on each call from the selected word's code and label, with 0L
        // as its first argument.
        return (m_wordSelected==null?null : new OneSongWord(0L,m_wordSelected.m_iCode, m_wordSelected.m_strLib));
    }

    public ArrayList<OneWordThez> getThezaurus() {
        return m_vThez;
    }

    /**
     * Replaces the list for every instance, then rebuilds the columns; null is ignored.
     */
    public void setThezaurus(ArrayList<OneWordThez> thez) {
        if (thez!=null) {
            m_vThez = thez;
            refresh();
        }
    }

    // Add column list with items of Object[] objs
    private ThezList addColumnWith(Object[][] objs, String sLibColumn) {
       // A leaf or an unloaded list yields no column and a null result, which showSonsListOf
       // passes on.
       if (objs==null || objs.length==0) return null;
       ThezList t = new ThezList(this,objs,sLibColumn);
       JScrollPane sp= new JScrollPane(t);
       sp.setSize(m_iWidth,getHeight()-20-40);
       // Absolute placement right of the existing columns, e.g. the third column (m_iNbLst 2) at x
       // 404.
       sp.setLocation(m_iNbLst*(m_iWidth+2),0);
       m_lsts.add(sp);
       m_lstsCrits.add(t);
       m_jPanelMaster.add(sp);
       m_iNbLst++;
       // Preferred width grows with the column count, so the horizontal scroll bar appears once
       // the columns exceed the viewport.
       m_jPanel2Layout.setHorizontalGroup(m_jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(0,m_iNbLst*m_iWidth,Short.MAX_VALUE));
        m_jPanel2Layout.setVerticalGroup(
          m_jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
          .add(0,getHeight()-20,Short.MAX_VALUE));
        setViewportView(m_jPanelMaster);
        getHorizontalScrollBar().setValue(getHorizontalScrollBar().getMaximum());
        return t;
    }

    // refresh the lists
    public void refresh() {
      deleteAllListsFrom(0);
      showThez();
    }

    // delete the list from list iStart
    private void deleteAllListsFrom(int iStart) {
        // Removes from the end backwards so lower indices stay valid and both lists and the
        // counter stay in step; iStart 0 clears every column.
        for(int i=m_lsts.size()-1;i>=iStart;i--) {
            m_jPanelMaster.remove(m_lsts.get(i));
            m_lsts.remove(i);
            m_lstsCrits.remove(i);
            m_iNbLst--;
        }
    }
    
    /**
     * The long argument is compared with the int code by widening; returns null if no word
     * matches.
     */
    public OneWordThez getWordFromCode(long lCode) {
        OneWordThez tRes = null;
        for (int i=0; tRes==null && i<m_vThez.size(); i++)
            if (m_vThez.get(i).m_iCode==lCode) tRes = m_vThez.get(i);
        return tRes;
    }

    // return the objects (array of string) that are sons of node iCode
    private Object[][] getObjListSonsOf(int iCode) {
        Object[][] res = null;
        int iNb = 0;
        // Null before showThez, which addColumnWith treats as no column.
        if (m_lstWords==null) return res;
        // The first pass counts matching children so the array can be sized exactly; the second
        // fills rows of label and code.
        for(int i=0; i<m_lstWords.size(); i++) {
            if( m_lstWords.get(i).m_iCodeParent==iCode && (m_bShowHidden||m_lstWords.get(i).isVisible()) ) iNb++;
        }
        res = new Object[iNb][2];
        int index = 0;
        for(int i=0; i<m_lstWords.size();i++) {
            if( m_lstWords.get(i).m_iCodeParent==iCode && (m_bShowHidden||m_lstWords.get(i).isVisible())) {
                res[index][0] = m_lstWords.get(i).m_strLib;
                res[index][1] = m_lstWords.get(i).m_iCode;
                index++;
            }
        }
        // Top-level words keep the database order (by positem); deeper levels are sorted by label
        // ignoring case.
        if( iCode!=0 ) // not at root, we sort words in alphabetical order
        {
            Arrays.sort(res,new Comparator<Object[]>() {
                public int compare(Object[] o1, Object[] o2) {
                    return ((String)o1[0]).compareToIgnoreCase((String)o2[0]);
                }
            });
        }
        return res;
    }

    // return true if node iCode have some sons, false if it is a leaf
    public boolean haveSons(int iCode) {
        boolean bRes = false;
        // Any exception, such as a null word list before showThez, is swallowed and the node is
        // reported as a leaf.
        try {
            for(int i=0; !bRes && i<m_lstWords.size(); i++)
              if( (m_lstWords.get(i)).m_iCodeParent==iCode
                  && (m_bShowHidden||m_lstWords.get(i).isVisible()) ) bRes=true;
        } catch (Exception e) {}
        return bRes;
    }

    // show a list of sons of the node w
    public ThezList showSonsListOf(OneWordThez w) {
       // delete lists of this level
       int iLevel = getLevelOfCode(w.m_iCode);
       deleteAllListsFrom(iLevel+1);
       return addColumnWith(getObjListSonsOf(w.m_iCode),w.m_strLib);
    }

    // return the level of node iCode
    private int getLevelOfCode(int iCode) {
       int iRes = 0;
       int i;
       int iCodeToFind = iCode;
       // Each match moves up one parent and restarts the scan with i=-1, which the loop increment
       // turns into 0; counting stops when a parent code matches no word. A code not in the list
       // gives -1, so showSonsListOf clears all columns.
       for(i=0;i<m_vThez.size(); i++) {
          if(m_vThez.get(i).m_iCode==iCodeToFind) {
              iCodeToFind = m_vThez.get(i).m_iCodeParent;
              iRes++;
              i=-1;
          }
       }
       return iRes-1;
    }

    // load vector of words from DB
    private void load() {
        // Loads at most once, while the shared list is still empty.
        if ( m_vThez.size() > 0) return;
        System.out.println("Thesaurus loading...");
        try {
          String strSQL;
          // language
          strSQL = String.format("SELECT t.code,trim(t.lib_%d),t.pere,t.niveau,"
                  +"substring(ts.lib_%d from (position([nst]|[nst] in ts.lib_%d)+1)) "
                  +"FROM thesaurus t left join thesaurus_syns ts "
                  +"on trim(t.lib_%d)=trim(left(ts.lib_%d,position([nst]|[nst] in ts.lib_%d)-1)) "
                  +"ORDER by t.positem",
                    RalmeNixView.iLangThez,RalmeNixView.iLangThez,RalmeNixView.iLangThez,RalmeNixView.iLangThez,RalmeNixView.iLangThez,RalmeNixView.iLangThez);
          MyHttpSQL oSQL = new MyHttpSQL(1,false);
          if (!oSQL.executeQuery(strSQL)) throw new Exception("Error loading thesaurus");
          while(oSQL.m_rs.next()) {
            OneWordThez w = new OneWordThez();
            w.m_iCode = oSQL.m_rs.getInt(1);
            w.m_strLib = oSQL.m_rs.getString(2);
            w.m_strLibAnsi = Globals_ims.toAnsiMode(w.m_strLib);
            w.m_iCodeParent = oSQL.m_rs.getInt(3);
            String sSyns = oSQL.m_rs.getString(5);
            // Words without synonyms get an empty string before conversion.
            if (sSyns==null) sSyns = "";
            w.m_strSynsAnsi = Globals_ims.toAnsiMode(sSyns.trim());
            m_vThez.add(w);
          }
          oSQL.m_rs.close();
          oSQL.close();
        } catch(Exception e) {
            System.out.println("Error loading thesaurus...");
        }
    }
}
