/*
 * Holds one thesaurus entry: a code, its parent's code, label strings and a bit-packed state.
 * Entries form a tree only through m_iCodeParent, so descendants are found by rescanning a flat
 * list of entries.
 */
package ralmenix;

import java.io.Serializable;
import java.util.ArrayList;

public class OneWordThez implements Serializable {
	int m_iCode=0;
	String m_strLib="";
	String m_strLibAnsi="";
	String m_strSynsAnsi;
	int m_iCodeParent=0;
    int m_iState;
	
	// Constructor -----------------------------------------------
	public OneWordThez() {
		m_strSynsAnsi=""; 
		m_iState=0;
	}
	/**
	 * State bit 1 marks hidden, bit 2 inactive and bit 4 unwanted, so the default state of 0 means
	 * visible, active and wanted.
	 */
	public boolean isVisible() {return ((m_iState & 1)==0);}
	public void setVisible(boolean bVisible) {m_iState=(bVisible?(m_iState & ~1):(m_iState | 1));}
	public boolean isActive() {return ((m_iState & 2)==0);}
	public void setActive(boolean bActive) {m_iState=(bActive?(m_iState & ~2):(m_iState | 2));}
	public boolean isWanted() {return ((m_iState & 4)==0);}
	public void setWanted(boolean bWanted) {m_iState=(bWanted?(m_iState & ~4):(m_iState | 4));}
	
	
    /**
     * Depth-first walk over the whole list for each entry. It appends every descendant's code,
     * preceded by a comma, and adds it to lstSons when that is given. Example: 5 has children 7
     * and 9, and 7 has child 12, listed in the order 7, 9, 12. Then 5 yields ",7,12,9".
     */
    private void findSonsCodes(ArrayList<OneWordThez>thez, StringBuilder sbFamily, ArrayList<OneWordThez> lstSons) {
        for (OneWordThez word:thez) {
            if (word.m_iCodeParent==m_iCode) {
                sbFamily.append(String.format(",%d", word.m_iCode));
                if (lstSons!=null) lstSons.add(word);
                word.findSonsCodes(thez, sbFamily, lstSons);
            }
        }
    }

    /**
     * The result is empty for a leaf and otherwise starts with a comma.
     */
    public String getSons(ArrayList<OneWordThez>thez,ArrayList<OneWordThez> lstSons) {
    	StringBuilder sbFamily=new StringBuilder();
		findSonsCodes(thez, sbFamily,lstSons);
		return(sbFamily.toString());
    }
}
