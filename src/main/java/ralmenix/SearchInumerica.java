/*
 * Searches songs in a remote SQL database and holds one page of results, plus the page and result
 * counters, for the caller. find resets the counters and runs searchNew for page 1, and movePage
 * runs it again for a page within 1..m_iNbPages. searchNew builds word-by-word LIKE filters on
 * titles and contributor names and reads ten rows per page. It takes the total from a window count
 * on the first row and derives the page count from it. The static load refills a caller's list of
 * songs, keyed by code, with full details and per-role name lists. Errors are printed and reset
 * the counters or leave the list empty or partial.
 */
package ralmenix;

import java.util.ArrayList;
import java.util.Vector;

public class SearchInumerica {
	/**
	 * Results of the latest page; searchOld and searchNew assign a new Vector here on every call,
	 * so callers must reread this field rather than keep an earlier reference.
	 */
	public Vector<OneSong> m_vectTitres = new Vector<OneSong>();	
	private String m_strSearch;
	private String m_strSearchTiers;
	private int m_iNbPages = 0;
	private int m_iNbResults = 0;
	private int m_iCurPage = 1;//1 => 1..N
	private String m_str;
	int m_iLang = 0;
	
	/**
	 * Rebuilds lstSongs from the database, using only each input song's lCodePg: the list is
	 * emptied and refilled with new OneSong objects, so other input fields are lost and codes not
	 * found in the database drop out.
	 */
	public static void load(ArrayList<OneSong> lstSongs){
		try{
			StringBuilder sb=new StringBuilder();
			// Joins the codes into a comma list for the IN clause, e.g. codes 5 and 9 give "5,9".
			for(OneSong s : lstSongs) sb.append(String.format("%s%s", sb.length()==0?"":",", s.lCodePg));
			// Cleared before querying, so on any failure the caller gets an empty or partial list
			// rather than the original songs.
			lstSongs.clear();
		
			MyHttpSQL oSQL=new MyHttpSQL(1, true);
			// Template subquery that aggregates people names per song for a set of roles; its
			// <roles> and <name> placeholders are replaced below to produce the compos, authors,
			// performers and edits joins.
			String sOneRole=String.format("(\n"
				+"\tselect sp.code_song,\n"
				+"\tstring_agg(concat(p.nom,[nst] [nst],p.prenom),[nst] / [nst]) as name\n"
				+"\tfrom %snst_ind_sp sp\n"
				+"\tleft join %snst_people p on p.code=sp.code_people\n"
				+"\twhere sp.code_role in (<roles>)\n"
				+"\tgroup by sp.code_song\n" 
				+") <name> on <name>.code_song=s.code\n" , Globals_ims.m_schemaImsl, Globals_ims.m_schemaImsl);
			// Columns 10 to 13 are the four role name lists, each passed through upper,
			// unaccentFull, a regexp_replace on whitespace runs and trim.
			String strSQL=String.format("select s.code\n"
			+",trim(regexp_replace(upper(unaccentFull(s.title)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+",trim(regexp_replace(upper(unaccentFull(s.alt_title)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+",s.duree,s.iswc,s.isrc,s.label,a.refs,a.ean13\n"
			+",trim(regexp_replace(upper(unaccentFull(compos.name)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+",trim(regexp_replace(upper(unaccentFull(authors.name)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+",trim(regexp_replace(upper(unaccentFull(performers.name)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+",trim(regexp_replace(upper(unaccentFull(edits.name)),[nst]\\s+[nst],[nst] [nst],[nst]g[nst]))\n"
			+"from %snst_songs s\n"
			+"left join %snst_albs a on s.code_alb=a.code\n"
			+"left join %s\n"
			+"left join %s\n"
			+"left join %s\n"
			+"left join %s\n"
			+"where s.code in (%s)", Globals_ims.m_schemaImsl, Globals_ims.m_schemaImsl, sOneRole.replace("<roles>", "1,2,15").replace("<name>", "compos"), 
			sOneRole.replace("<roles>", "3,4,15").replace("<name>", "authors"), 
			sOneRole.replace("<roles>", "6,13").replace("<name>", "performers"), 
			sOneRole.replace("<roles>", "10,11,12").replace("<name>", "edits"), 
			sb.toString());
			
			Chrono.start();
			if(!oSQL.executeQuery(strSQL)) throw new Exception();	
			Chrono.showTime("Search iNumerica time");
			// Result columns map one-to-one onto OneSong fields: sTmp composers, sTmp1 authors,
			// sTmp2 performers, strInfoPublishers publishers.
			while(oSQL.m_rs.next()) {
				OneSong s=new OneSong();
				s.lCodePg=oSQL.m_rs.getLong(1);
				s.strTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(2));
				s.strAltTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(3));
				s.strDuree=oSQL.getOnlyString(4);
				s.strIswc=oSQL.getOnlyString(5);
				s.strIsrc=oSQL.getOnlyString(6);
				s.strLabel=oSQL.getOnlyString(7);
				s.strRefAlb=Globals_ims.toAnsiMode(oSQL.getOnlyString(8));
				s.strBakRefAlb=oSQL.getOnlyString(9);
				s.sTmp=oSQL.getOnlyString(10);
				s.sTmp1=oSQL.getOnlyString(11);
				s.sTmp2=oSQL.getOnlyString(12);
				// With no performer roles linked, the composers stand in as performers.
				if(s.sTmp2.isEmpty()) s.sTmp2=s.sTmp;
				s.strInfoPublishers=oSQL.getOnlyString(13);
				
				lstSongs.add(s);
			}
			oSQL.close();
		}catch (Exception e) {
			System.out.println("Error searchInumerica:"+e.getMessage());
		}
	}
	
	/**
	 * Starts a new search. Both terms are normalised with toAnsiMode and trimmed, and the counters
	 * and results are cleared first, so a blank query leaves zero pages and no results.
	 */
	public void find(String strSearch, String strAyant){
		m_strSearch=Globals_ims.toAnsiMode(strSearch).trim();
		m_strSearchTiers=Globals_ims.toAnsiMode(strAyant).trim();
		
		
		m_iNbPages=0;
		m_iNbResults=0;
		m_vectTitres.clear(); 
		// Returns only when both raw inputs are null or empty; one term alone is enough to search.
		if((strSearch==null || strSearch.length()==0) && (strAyant==null || strAyant.length()==0)) return;

		// A negative page tells searchNew this is a fresh search: it uses page 1 and skips the
		// check on earlier counts.
		searchNew(-1);
	}
	
	/**
	 * Moves iMore pages from the current one, negative to go back, and returns false without
	 * searching when the target leaves 1..m_iNbPages; e.g. on page 3 of 3, movePage(1, ...)
	 * targets 4 > 3 and returns false. bClearResults empties the Vector the caller may still hold
	 * before searchNew installs a new one.
	 */
	public boolean movePage(int iMore,boolean bClearResults){
		boolean bRes=true;
		if(m_iCurPage + iMore > m_iNbPages || m_iCurPage + iMore < 1) bRes=false;
		if(bRes && bClearResults) m_vectTitres.clear();
		if(bRes) searchNew(m_iCurPage + iMore);
		
		return bRes;		
	}
	
	public int getNbPages(){
		return m_iNbPages;
	}
	public int getNbResults(){
		return m_iNbResults;
	}
	public int getCurPage(){
		return m_iCurPage;
	}

	/**
	 * Single-query search over one contributor name and one title substring; each song is joined
	 * to its people for every role, so a song spans several rows that the loop merges by code.
	 */
	private void searchOld(int iPage){
		m_vectTitres=new Vector<OneSong>();
		try{
			int iLimit=10;
			boolean bFromNewSearch=false;
			// A negative page marks a fresh search; a paging request is refused when the last
			// search found nothing.
			if(iPage<0) {
				iPage=1;
				bFromNewSearch=true;
			}else if(m_iNbPages <= 0 || m_iNbResults <= 0) return;

	        m_iCurPage=iPage;

			MyHttpSQL oSQL=new MyHttpSQL(1, true);	
			
			// Rows skipped before this page, e.g. page 3 skips 20.
			int iOffset=(iPage-1)*iLimit;

			String sOrder=null;
			if(sOrder==null) sOrder="s.title ASC NULLS FIRST";
			// The outer order adds songs.code so all rows of one song stay adjacent, which the
			// merge loop below depends on.
			String sOrder2=String.format("%s ,songs.code ", sOrder.replace("s.title","songs.title"));
			String strAkaNames="string_agg(concat(p.aka_nom,[nst] [nst],p.aka_prenom),[nst] / [nst])  as aka_writers --pg9.0";
			String strSQL=String.format("select songs.code,songs.title ,songs.alt_title,songs.duree,songs.iswc,songs.isrc,a.refs,songs.totalrecords"
				+" ,trim(concat(pc.nom,[nst] [nst],pc.prenom)) as comps "
				+",trim(concat(pa.nom,[nst] [nst],pa.prenom)) as auts "
				+",trim(concat(pi.nom,[nst] [nst],pi.prenom)) as ints "
				+",trim(concat(pe.nom,[nst] [nst],pe.prenom)) as edits "
				+"FROM ( select s.*,\"count\" (*) OVER () AS totalrecords"
					+" \tfrom %snst_songs s"
					+" \tleft join %snst_ind_sp sp on sp.code_song=s.code"
					+" \tleft join %snst_people p on p.code=sp.code_people"
					+" \twhere (unaccent(concat(p.nom,[nst] [nst],p.prenom)) ilike [nst]%%%s%%[nst] or unaccent(concat(p.prenom,[nst] [nst],p.nom)) ilike [nst]%%%s%%[nst] ) "
					+ "              "
					+" and s.title ilike [nst]%%%s%%[nst]"
					+" \torder by %s"
						+" offset %d limit %d"
					+" \t) songs " 
				+"left join %snst_albs a on a.code=songs.code_alb"
				+" left join %snst_ind_sp sp on sp.code_song=songs.code and sp.code_role in (1,2,3,4,6,10,11,12,13,15)" 
				+" left join %snst_people pc on pc.code=sp.code_people and sp.code_role in (1,2,15)"
				+" left join %snst_people pa on pa.code=sp.code_people and sp.code_role in (3,4,15)"
				+" left join %snst_people pi on pi.code=sp.code_people and sp.code_role in (6,13)"
				+" left join %snst_people pe on pe.code=sp.code_people and sp.code_role in (10,11,12)"
				+" order by %s "
				,"db_global.","db_global.","db_global." ,m_strSearchTiers,m_strSearchTiers, m_strSearch, sOrder
				,iOffset,iLimit, "db_global.", "db_global.", "db_global.", "db_global.", "db_global.", "db_global.", sOrder2);
			Chrono.start();
			if(!oSQL.executeQuery(strSQL)) throw new Exception();		
			Chrono.showTime("Search iNumerica time");
			long lLastCode=0;
			OneSong s=null;
			StringBuilder sbSongComps=new StringBuilder();
			StringBuilder sbSongAuts=new StringBuilder();
			StringBuilder sbSongInts=new StringBuilder();
			StringBuilder sbSongEdits=new StringBuilder();
			String sRown=null;
			// A new code starts a new OneSong with fresh name buffers; further rows with the same
			// code only append names.
			while(oSQL.m_rs.next()) {
				long lCode=oSQL.m_rs.getLong(1);
				boolean bNew=false;
				if(lCode!=lLastCode){
					s=new OneSong();
					sbSongComps=new StringBuilder();
					sbSongAuts=new StringBuilder();
					sbSongInts=new StringBuilder();
					sbSongEdits=new StringBuilder();
					
					bNew=true;
					lLastCode=lCode;
					s.lCodePg=lCode;
					m_vectTitres.add(s);
				}
					
				if(bNew){
					s.strTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(2));
					s.strAltTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(3));
					s.strDuree=oSQL.getOnlyString(4);
					s.strIswc=oSQL.getOnlyString(5);
					s.strIsrc=oSQL.getOnlyString(6);
					s.strRefAlb=Globals_ims.toAnsiMode(oSQL.getOnlyString(7));
					// Page count rounds up, e.g. 23 results with 10 per page give ceil(2.3) = 3
					// pages.
					m_iNbResults = oSQL.m_rs.getInt(8);
					m_iNbPages=(int)Math.ceil((double)m_iNbResults / (double)iLimit);
				}
				sRown=Globals_ims.toAnsiMode(oSQL.getOnlyString(9));
				// Composer names accumulate with " / " separators, and strAutsComps is rebuilt
				// each time to join composers and authors.
				if(!sRown.isEmpty()){
					sbSongComps.append(String.format("%s%s", sbSongComps.length()==0? "": " / ", sRown));
					s.sTmp=sbSongComps.toString();
					if(s.sTmp1==null || s.sTmp1.trim().isEmpty()) s.strAutsComps=s.sTmp;
					else s.strAutsComps=String.format("%s%s%s"
						, s.sTmp, s.sTmp!=null && !s.sTmp.isEmpty()?" / ":"", s.sTmp1
						).trim();
				}
				sRown=Globals_ims.toAnsiMode(oSQL.getOnlyString(10));
				if(!sRown.isEmpty()){
					sbSongAuts.append(String.format("%s%s", sbSongAuts.length()==0? "": " / ", sRown));
					s.sTmp1=sbSongAuts.toString();
					if(s.sTmp==null || s.sTmp.trim().isEmpty()) s.strAutsComps=s.sTmp1;
					else s.strAutsComps=String.format("%s%s%s"
						, s.sTmp, s.sTmp!=null && !s.sTmp.isEmpty()?" / ":"", s.sTmp1
						).trim();
				}
				sRown=Globals_ims.toAnsiMode(oSQL.getOnlyString(11));
				if(!sRown.isEmpty()){
					sbSongInts.append(String.format("%s%s", sbSongInts.length()==0? "": " / ", sRown));
					s.sTmp2=sbSongInts.toString();
				}
				sRown=Globals_ims.toAnsiMode(oSQL.getOnlyString(12));
				if(!sRown.isEmpty()){
					sbSongEdits.append(String.format("%s%s", sbSongEdits.length()==0? "": " / ", sRown));
					s.strInfoPublishers=sbSongEdits.toString();
				}
			}

			// An empty page resets the counters, so movePage then refuses every move.
			if (m_vectTitres.isEmpty()){
				m_iNbPages=0;
		        m_iNbResults=0;
		        m_iCurPage=1;
			}
			oSQL.close();
		}catch (Exception e) {
			System.out.println("Error searchInumerica:"+e.getMessage());
			m_iNbPages=0;
	        m_iNbResults=0;
	        m_iCurPage=1;
		}
	}	
	
	/**
	 * A song matches when every word of the title term appears in the title, or every word appears
	 * in the alt title. It must also have every contributor word in a single role list: composers,
	 * authors, performers or publishers.
	 */
	private void searchNew(int iPage){
		m_vectTitres=new Vector<OneSong>();
		try{
			int iLimit=10;
			if(iPage<0) {
				iPage=1;
			}else if(m_iNbPages <= 0 || m_iNbResults <= 0) return;

	        m_iCurPage=iPage;

			// Splitting an empty term gives one empty word, and its pattern is only the two
			// wildcards, which matches any non-null value.
			String[] lstWordsTit=m_strSearch.split(" ");
			StringBuilder sbSearchTit=new StringBuilder();
			StringBuilder sbSearchAltTit=new StringBuilder();
			for(int i=0;i<lstWordsTit.length;i++)
			{
				// Each word adds one wildcard-wrapped LIKE clause joined by AND, e.g. "LA VIE"
				// yields v.title like %LA% AND v.title like %VIE%.
				sbSearchTit.append(String.format(" %s v.title like [nst]%%%s%%[nst]", sbSearchTit.length()==0?"":"AND", lstWordsTit[i]));
				sbSearchAltTit.append(String.format(" %s v.alt_title like [nst]%%%s%%[nst]", sbSearchAltTit.length()==0?"":"AND", lstWordsTit[i]));
			}
			String[] lstWordsRown=m_strSearchTiers.split(" ");
			StringBuilder sbSearchComp=new StringBuilder();
			StringBuilder sbSearchAut=new StringBuilder();
			StringBuilder sbSearchInt=new StringBuilder();
			StringBuilder sbSearchEdits=new StringBuilder();
			for(int i=0;i<lstWordsRown.length;i++)
			{
				sbSearchComp.append(String.format(" %s v.composers like [nst]%%%s%%[nst]", sbSearchComp.length()==0?"":"AND",lstWordsRown[i]));
				sbSearchAut.append(String.format(" %s v.authors like [nst]%%%s%%[nst]",sbSearchAut.length()==0?"":"AND",lstWordsRown[i]));
				sbSearchInt.append(String.format(" %s v.performers like [nst]%%%s%%[nst]",sbSearchInt.length()==0?"":"AND",lstWordsRown[i]));
				sbSearchEdits.append(String.format(" %s v.publishers like [nst]%%%s%%[nst]", sbSearchEdits.length()==0?"":"AND",lstWordsRown[i]));
			}

			MyHttpSQL oSQL=new MyHttpSQL(1, true);	
			
			// Rows skipped before this page, e.g. page 2 skips 10.
			int iOffset=(iPage-1)*iLimit;

			String sOrder=null;
			if(sOrder==null) sOrder="v.title ASC NULLS FIRST";
			// count(*) OVER () gives the number of filtered rows before offset and limit, repeated
			// on every returned row.
			String strSQL=String.format("select v.code_song,v.title,v.alt_title, s.duree,s.iswc,s.isrc,a.refs,\"count\" (*) OVER () AS totalrecords"
				+" ,v.composers,v.authors,v.performers,v.publishers"
				+" FROM %snst_vue_ansi_title_people v"
				+" LEFT JOIN %snst_songs s on s.code=v.code_song"
				+" LEFT JOIN %snst_albs a on a.code=s.code_alb"
				+" WHERE ( (%s) or (%s) )"
				+" and (   ( %s )    or    ( %s )    or    ( %s )    or    ( %s ) )"
				+" order by %s"
					+" offset %d limit %d"
				,"db_global.","db_global.","db_global." ,sbSearchTit.toString(),sbSearchAltTit.toString(), sbSearchComp.toString(),sbSearchAut.toString(), sbSearchInt.toString(), sbSearchEdits.toString(), sOrder
				,iOffset,iLimit);
			Chrono.start();
			if(!oSQL.executeQuery(strSQL)) throw new Exception();		
			Chrono.showTime("Search iNumerica time");
			while(oSQL.m_rs.next()) {
				OneSong s=new OneSong();
				s.lCodePg=oSQL.m_rs.getLong(1);
				s.strTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(2));
				s.strAltTitle=Globals_ims.toAnsiMode(oSQL.getOnlyString(3));
				s.strDuree=oSQL.getOnlyString(4);
				s.strIswc=oSQL.getOnlyString(5);
				s.strIsrc=oSQL.getOnlyString(6);
				s.strRefAlb=Globals_ims.toAnsiMode(oSQL.getOnlyString(7));
				// Totals are read from the first row only, since every row carries the same window
				// count.
				if(m_vectTitres.isEmpty()){
					m_iNbResults = oSQL.m_rs.getInt(8);
					m_iNbPages=(int)Math.ceil((double)m_iNbResults / (double)iLimit);
				}
				s.sTmp=oSQL.getOnlyString(9);
				s.sTmp1=oSQL.getOnlyString(10);
				// " / " is inserted only when both composers and authors are non-empty, e.g. "A"
				// and "" give "A".
				s.strAutsComps=String.format("%s%s%s", s.sTmp, !s.sTmp.isEmpty() && !s.sTmp1.isEmpty()?" / ":"",s.sTmp1).trim();
				s.sTmp2=oSQL.getOnlyString(11);
				s.strInfoPublishers=oSQL.getOnlyString(12);

				m_vectTitres.add(s);
			}

			// An empty page resets the counters, so movePage then refuses every move.
			if (m_vectTitres.isEmpty()){
				m_iNbPages=0;
		        m_iNbResults=0;
		        m_iCurPage=1;
			}
			oSQL.close();
		}catch (Exception e) {
			System.out.println("Error searchInumerica:"+e.getMessage());
			m_iNbPages=0;
	        m_iNbResults=0;
	        m_iCurPage=1;
		}
	}

}
