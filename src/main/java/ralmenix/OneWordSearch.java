package ralmenix;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// contains a word to search
public class OneWordSearch {
    public String m_strOriWord; // original word search
    public String m_strLibAnsi; // word search without extended chars
    public static boolean bShowSons = false; // usefull to get detail search,show sons?
    /**
     * Appended only by addThezMatch.
     */
    public ArrayList<OneWordSearchThez> m_lstThezMatches; // list of all thez words found for this search word
    // the same list size than m_lstThezMatches,to know what is the original word is responsible of the thez match
    private ArrayList<String> m_lstThezOriginOfMatch;
    // unique static shared arrays of ALL words thez (all clients thezes)
    private static ArrayList<OneWordThez> m_thez;
    private static ArrayList<OneThez> m_allCltsThezOriginal;
    /**
     * Static so unselections outlive a new search. It must be non-null before any match is added.
     */
    public static ArrayList<OneWordSearchThez> m_wordsUnselected; // cross search unselected words(may be also contained in m_lstThezMatches),static to keep in memory when we change the search (reset)


    public int iTmp;

    // ctor
    public OneWordSearch(String sOri,String sLibAnsi) {

        m_strOriWord=sOri;
        // When sLibAnsi is null, it is derived from sOri.
        m_strLibAnsi=sLibAnsi==null?Globals_ims.toAnsiMode(sOri):sLibAnsi;
        m_lstThezMatches=new ArrayList<OneWordSearchThez>();
        m_lstThezOriginOfMatch=new ArrayList<String>();
        iTmp=0;
    }

    // sets shared thez beetween all OneWordSearch
    public static void setThezToMatch(ArrayList<OneWordThez> thez) {
        m_thez=thez;
    }

    public static void setThezOriToMatch(ArrayList<OneThez> thezOri) {
        m_allCltsThezOriginal=thezOri;
    }

    // add a thez match
    private void addThezMatch(OneWordThez t,String sLibWordResponsibleMatch,int iType) {
        // A match starts unselected when its code is already in m_wordsUnselected, so earlier
        // deselections are kept.
        boolean bSel = true;
        for (int i = 0; bSel && i < m_wordsUnselected.size(); i++)
            if (m_wordsUnselected.get(i).m_wordThez.m_iCode == t.m_iCode)
                bSel = false;
        m_lstThezMatches.add(new OneWordSearchThez(t,iType,bSel));
        m_lstThezOriginOfMatch.add(sLibWordResponsibleMatch);
    }

    // select or unselect a word thez from the search
    public void addRemoveWordInSearch(OneWordSearchThez w) {
        if (w == null) return;
        // The caller flips m_bSel before calling: false means unselect, true means reselect.
        boolean bUnselect = !w.m_bSel;
        // unselect all words in the result where s=parent(w)
        if (bUnselect) {
            m_wordsUnselected.add(w);
            // all sons of this word must be also unselect
            ArrayList<OneWordThez> lstFamily = new ArrayList<OneWordThez>();
            // Sons found in this search are unselected too. The same entry may be added to
            // m_wordsUnselected more than once.
            w.m_wordThez.getSons(m_thez, lstFamily);
            for (int i = 0; i < m_lstThezMatches.size(); i++) {
                boolean bFound = false;
                for (int j = 0; !bFound && j < lstFamily.size(); j++) {
                    if (m_lstThezMatches.get(i).m_wordThez.m_iCode == lstFamily.get(j).m_iCode) {
                        m_lstThezMatches.get(i).m_bSel = false;
                        m_wordsUnselected.add(m_lstThezMatches.get(i));
                        bFound=true;
                    }
                }
            }
        } else {
            // all sons and him must reselected
            ArrayList<OneWordThez> lstFamily = new ArrayList<OneWordThez>();
            lstFamily.add(w.m_wordThez);
            w.m_wordThez.getSons(m_thez, lstFamily);
            // The loop runs backwards so remove(i) skips no entry. All copies with a code of w or
            // its sons are removed.
            for (int i = m_wordsUnselected.size() - 1; i >= 0; i--) {
                boolean bFound = false;
                for (int j = 0; !bFound && j < lstFamily.size(); j++) {
                    if (m_wordsUnselected.get(i).m_wordThez.m_iCode == lstFamily.get(j).m_iCode) {
                        bFound=true;
                        m_wordsUnselected.remove(i);
                    }
                }
            }
        }
    }

    // get all matched thezes
    private ArrayList<OneWordSearchThez> getThezMatches() {
        return m_lstThezMatches;
    }

    // return true if exists a thez word equal to this word w,in list of thez match words of this word search
    private boolean existThezWordMatch(OneWordThez w) {
        boolean bRes = false;
        for (int i = 0; !bRes && i < m_lstThezMatches.size(); i++) {
            // Only selected matches count, compared by label, so a word already matched under the
            // same label is not added twice.
            if (m_lstThezMatches.get(i).m_bSel && m_lstThezMatches.get(i).m_wordThez.m_strLib.equals(w.m_strLib))
                bRes = true;
        }
        return bRes;
    }

    // get detail search text of thez word search
    // return the text
    public String getDetailsSearch(int iIndexThez) {
        String sRes = "";
        OneWordSearchThez t = m_lstThezMatches.get(iIndexThez);
        // Son entries (type 3) print only when bShowSons is set. "(synonym of:x)" appears when the
        // origin label differs from the word's label.
        if (t.haveParentResult())
            sRes = !bShowSons ? "" : String.format("        ->Son: %s %s\n",
                t.m_wordThez.m_strLib, t.m_wordThez.m_strLib.equals(m_lstThezOriginOfMatch.get(iIndexThez)) ? ""
                        : String.format("(synonym of:%s)", m_lstThezOriginOfMatch.get(iIndexThez)));

        else
            sRes = String.format("   ->Thez: %s %s\n", t.m_wordThez.m_strLib,
                    t.m_wordThez.m_strLib.equals(m_lstThezOriginOfMatch.get(iIndexThez)) ? ""
                            : String.format("(synonym of:%s)", m_lstThezOriginOfMatch.get(iIndexThez)));
        return sRes;
    }

    // get all detail search (for selected matches)
    public String getDetailsSearch() {
        StringBuilder sbThezWords = new StringBuilder();
        for (int i = 0; i < m_lstThezMatches.size(); i++) {
            if(!m_lstThezMatches.get(i).m_bSel)
                continue;
            sbThezWords.append(getDetailsSearch(i));
        }
        return String.format("Word: %s\n%s", m_strOriWord, sbThezWords.toString());
    }

    // get an OneWordSearch from a text string
    static public ArrayList<OneWordSearch> getListSearch(String s) {
        ArrayList<OneWordSearch> lstRes = new ArrayList<OneWordSearch>();
        if(s!=null) {
            // A token is either a quoted phrase or a run of non-space characters, and quotes are
            // removed. Example: love "red car" x gives love, red car, x.
            Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(s);
            while (m.find()) {
                    lstRes.add(new OneWordSearch(m.group(1).replace("\"", ""),null));
            }
        }
        return lstRes;
    }

    // add matched word thez search from thezes
    // bFromSynonyms signify search synonyms or regular search
    // bExactMatch signify exact searches
    // match types: 1=thez word, 2=synonym, 3=son
   public void addAllThezMatches(boolean bFromSynonyms,boolean bExactMatch) {
        boolean bAdd;
        for (OneWordThez wThez : m_thez) {
            bAdd=false;
            // test normal match if bExactMatch==false
            if(!bExactMatch) {
                // Substring match on ANSI labels, so "wor" matches "words".
                bAdd = !bFromSynonyms && wThez.m_strLibAnsi.indexOf(m_strLibAnsi) >= 0;
                if(bFromSynonyms) {
                    // m_strSynsAnsi is comma-separated. A match needs a synonym starting with the
                    // word, at the start or right after a comma. Example: "car,auto" matches
                    // "aut". Pattern.quote keeps regex characters literal.
                    bAdd=wThez.m_strSynsAnsi.matches(String.format("(.*,|)%s.*",Pattern.quote(m_strLibAnsi)));
                }
            }
            else {
                // exact match signify : ("word" OK)("wor" not ok) ("words" not ok)
                bAdd=wThez.m_strLib.equals(m_strOriWord);
            }
            if(bAdd && !existThezWordMatch(wThez)) {
                String sSyno=wThez.m_strLib;
                if(bFromSynonyms) {
                    String sSyn=null;
                    String[] lstSyns=wThez.m_strSynsAnsi.split(",");
                    // search the synonym responsible of the match (lstSyns can't be null)
                    for(String s:lstSyns)
                        if(s.indexOf(m_strLibAnsi)==0) {
                            sSyn=s;
                            break;
                        }
                    sSyno=sSyn==null || sSyn.isEmpty()?"<Unknown>":sSyn;
                }
                // Type 1 for a label match, 2 for a synonym match. Sons are then added as type 3.
                addThezMatch(wThez,sSyno,!bFromSynonyms?1:2);
                addToMatchesSonsOf(wThez);
            }
        }
    }
      // add a word to the matches only if it's not already inside,all sons also
    // bFromSynonyms signify search synonyms or regular search
    // bExactMatch signify exact searches
    public void addAllOriginalThezMatches(boolean bFromSynonyms,boolean bExactMatch) {
        boolean bAdd;
        // Same rules applied to every client's original thez, but sons still come from the shared
        // m_thez.
        for (OneThez thezOri : m_allCltsThezOriginal)
        for (OneWordThez wThez : thezOri.m_thezOri) {
            bAdd=false;
            // test normal match if bExactMatch==false
            if(!bExactMatch) {
                bAdd = !bFromSynonyms && wThez.m_strLibAnsi.indexOf(m_strLibAnsi) >= 0;
                if(bFromSynonyms) {
                    bAdd=wThez.m_strSynsAnsi.matches(String.format("(.*,|)%s.*",Pattern.quote(m_strLibAnsi)));
                }
            }
            else {
                // exact match signify : (" word" OK) (" wor " not ok) (" words " not ok)
                bAdd=wThez.m_strLib.equals(m_strOriWord);
            }
            if(bAdd && !existThezWordMatch(wThez)) {
                String sSyno=wThez.m_strLib;
                if(bFromSynonyms) {
                    String sSyn=null;
                    String[] lstSyns=wThez.m_strSynsAnsi.split(",");
                    // search the synonym responsible of the match (lstSyns can't be null)
                    for(String s:lstSyns)
                        if(s.indexOf(m_strLibAnsi)==0) {
                            sSyn=s;
                            break;
                        }
                    sSyno=sSyn==null || sSyn.isEmpty()?"<Unknown>":sSyn;
                }
                addThezMatch(wThez,sSyno,!bFromSynonyms?1:2);
                addToMatchesSonsOf(wThez);
            }
        }
    }

    // add a word to the matches only if it's not already inside,all sons also
   private void addToMatchesSonsOf(OneWordThez word) {
        // Sons already matched under the same label are skipped. A son's origin is its own label.
        ArrayList<OneWordThez> lstSons=new ArrayList<OneWordThez>();
        word.getSons(m_thez,lstSons);
        // add all direct sons
        for(OneWordThez son:lstSons)
                   if(!existThezWordMatch(son))
                       addThezMatch(son,son.m_strLib,3);
    }

    // get a comma separated string with codes of all thez matches of THIS word search
    // exclude unselected words thez
    public String getListCodesSelected() {
        // Example: selected codes 12 and 7 give "12,7". The result is "" when nothing is selected.
        StringBuilder sbRes=new StringBuilder();
        for (OneWordSearchThez wThez : m_lstThezMatches) {
            if (!wThez.m_bSel)
                continue;
            if(sbRes.length()>0) sbRes.append(",");
            sbRes.append(String.format("%d",wThez.m_wordThez.m_iCode));
        }
        return sbRes.toString();
    }

}
