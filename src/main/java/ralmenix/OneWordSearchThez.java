package ralmenix;

// contains a thez match entry for a word search
public class OneWordSearchThez {
    OneWordThez m_wordThez; // thez word found
    /**
     * Type 3 (son) marks an entry added because its parent matched.
     */
    int m_iType; // 1=thez word, 2=synonym, 3=son

    /**
     * false keeps the entry listed but excludes it from the codes searched.
     */
    boolean m_bSel; // it's a word to search or not

    // ctor
    public OneWordSearchThez(OneWordThez wThez, int iType, boolean bSel) {
        m_wordThez = wThez;
        m_iType=iType;
        m_bSel = bSel;
    }

    // return true if this class have a parent search result,for constraints if true
   public boolean haveParentResult() {
        return m_iType==3;
    }
}
