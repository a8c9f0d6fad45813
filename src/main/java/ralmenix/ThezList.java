/*
 * Shows one level of thesaurus words in a read-only, one-column table and forwards user actions to
 * its ScrollPaneThez parent and that parent's frame. Rows come from the array given to the
 * constructor, where column 0 holds the label and column 1 an Integer code; getWordAt builds word
 * objects from that array by row index. A plain click publishes the selected word to the parent
 * and shows its sub-words, a double click or the popup menu adds it to the frame's list (normal or
 * blocked), and Delete marks the selected words and their descendants as hidden. The renderer then
 * greys hidden words and picks icons from the parent's son lookup.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ThezList extends JTable{
	Object[][] m_obj;
	ScrollPaneThez m_parent;


public ThezList(ScrollPaneThez parent, Object[][] objs, String sLibCol){
	super();
	m_parent=parent;
	m_obj=objs;
	setRowHeight(18);
	// The model gets a single column name, so only the label is displayed; the code is read
	// straight from m_obj.
	setModel(new javax.swing.table.DefaultTableModel(m_obj, new String[] {sLibCol}));

    /** mouse R-click shows the add/block menu, other clicks select the word */
    addMouseListener(new MouseAdapter(){
        public void mouseReleased(MouseEvent evt){
            // Right-click first selects the row under the pointer, so the popup acts on that word;
            // clicks outside any row do nothing.
            if (evt.getButton()==evt.BUTTON3){
                int irow = rowAtPoint(evt.getPoint());
                if (irow<0)
                    return;
                // Any edit in progress is stopped before the selection changes.
                if (getCellEditor()!=null)
                    getCellEditor().stopCellEditing();
                setRowSelectionInterval(irow, irow);    // the menu acts on the word clicked
                int iSel=getSelectedRow();
                JPopRClick popup=new JPopRClick(iSel, evt);
                popup.show(evt.getComponent(), evt.getX(), evt.getY());
            }
            else{
                //display the selected word subwords
                OneWordThez w=getSelectedWord();
                // No single selection, or a word with code 0, clears the parent's selection and
                // leaves the sub-word list unchanged.
                if (w==null || w.m_iCode==0){
                    m_parent.m_iSelectedCode=0;
                    m_parent.m_wordSelected=null;
                }
                else{
                    m_parent.m_iSelectedCode=w.m_iCode;
                    m_parent.m_wordSelected=w;
                    m_parent.showSonsListOf(w);
                }
                // A double click adds the word as wanted (not blocked); w is passed as it is, even
                // when the branch above cleared the selection.
                if (evt.getClickCount()==2){  //add word to global list of wanted words
                    if (m_parent.m_parentFrame!=null)
                        m_parent.m_parentFrame.addThezWordSelected(w, false);
                }
            }
        }
    });

    //key del to hide word
    addKeyListener(new KeyAdapter(){
        public void keyReleased(KeyEvent e){
            if (e.getKeyCode()==e.VK_DELETE){
                int[] items = getSelectedRows();
                for(int i=0;i<items.length;i++){
                    // Each word is looked up in the parent by code so that its shared state object
                    // is changed, not the temporary copy built by getWordAt.
                    OneWordThez t=m_parent.getWordFromCode(getWordAt(items[i]).m_iCode);
                    t.setVisible(false);
                    //hide sons words too
                    ArrayList<OneWordThez> lstSons=new ArrayList<OneWordThez>();
                    // Descendants are collected by the word into lstSons and then hidden one by
                    // one.
                    t.getSons(m_parent.getThezaurus(), lstSons);
                    Iterator<OneWordThez> it=lstSons.iterator();
                    while (it.hasNext()){
                        OneWordThez son=it.next();
                        son.setVisible(false);
                    }
                }
            }
        }
    });

    //word color
    getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            this.setText((String)value);
            // Hidden words keep their row but are drawn in the parent's hidden-word colour.
            if (!m_parent.getWordFromCode(getWordAt(row).m_iCode).isVisible())
                setForeground(m_parent.m_colHiddenWord);
            else
                setForeground(isSelected?Color.white:Color.black);

            Color m_colCellSel;
            if (isSelected)
                m_colCellSel=m_parent.m_colCellSel;
            else
                m_colCellSel=(row%2==0?m_parent.m_colRow1:m_parent.m_colRow2);
            setBackground(m_colCellSel);

            // Words with sons get the parent icon, in its expanded form when selected; other words
            // get the no-parent icon.
            boolean bFather = m_parent.haveSons(getWordAt(row).m_iCode);
            if (bFather){
                if (isSelected)
                    setIcon(m_parent.m_iconParentExp);
                else
                    setIcon(m_parent.m_iconParent);
            }
            else
                setIcon(m_parent.m_iconNoParent);
            return this;
        }
    });

}

    public boolean isCellEditable(int rowIndex, int vColIndex){
        // All cells are read-only.
        return false;
    }

    public OneWordThez getSelectedWord(){
		int[] items = getSelectedRows();
		// Returns null unless exactly one row is selected.
		if (items.length!=1) return null;
        return getWordAt(items[0]);
    }

	public void setSelectedWord(String sLib){
	    for(int i=0;i<getRowCount();i++){
		    OneWordThez w=getWordAt(i);
		    // Selects only the first row whose label matches exactly, records that word in the
		    // parent and scrolls it into view; when nothing matches, nothing changes.
		    if (w.m_strLib.equals(sLib)){
		    	setRowSelectionInterval(i,i);
			    m_parent.m_wordSelected=getSelectedWord();
                scrollRectToVisible(getCellRect(i,0,true));
			    break;
		    }
	    }
	}


    public void highlightWord(String sLib){
        for(int i=0;i<getRowCount();i++){
            OneWordThez w=getWordAt(i);
            if (w.m_strLib.equals(sLib)){
                // Same search as setSelectedWord, but the parent's selected word is left
                // untouched.
                setRowSelectionInterval(i,i);
                scrollRectToVisible(getCellRect(i,0,true));
                break;
            }
        }
    }


    private OneWordThez getWordAt(int row){
	    OneWordThez res=null;
	    // Returns null for rows past the end of the array; otherwise builds a new word object
	    // holding only the label and the code.
	    if (row<m_obj.length){
		    res=new OneWordThez();
		    res.m_strLib=(String)m_obj[row][0];
		    res.m_iCode=((Integer)m_obj[row][1]).intValue();
	    }
	    return res;
    }


    private class JPopRClick extends JPopupMenu{
	    public JPopRClick(int iRow, MouseEvent evt){
            JMenuItem menuItem = null;
		    // The menu gets its two items only for a real row; both send the currently selected
		    // word, with false for add and true for block.
		    if (iRow!=-1){
                menuItem = new JMenuItem(Globals_ims.getLangString(RalmeNixView.m_localeResMap, "AddWord", null));
                menuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent evt){{
                            if (m_parent.m_parentFrame!=null)
                                m_parent.m_parentFrame.addThezWordSelected(getSelectedWord(), false);
                    }}});
                add(menuItem);

                menuItem = new JMenuItem(Globals_ims.getLangString(RalmeNixView.m_localeResMap, "BlockWord", null));
                menuItem.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent evt){{
                        if (m_parent.m_parentFrame!=null)
                                m_parent.m_parentFrame.addThezWordSelected(getSelectedWord(), true);
                        }
                    }});
                add(menuItem);
            }
      }
    }//JPopupMenu

}//class ThezList
