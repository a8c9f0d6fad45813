/*
 * Looks up a reference song among stored songs, either through SQL queries or inside a vector the
 * caller supplies, trying one identifier after another until one is kept. findSong and
 * findSongInVector reset the shared fields m_songOri, m_songFound and m_vectSongs, then call the
 * private finders in a fixed order. Each finder after the first runs only while m_songFound is
 * still null, and sets m_type to the flag of the criterion it tried. With m_vectSongs null a
 * finder queries through the static m_oSQL and reads rows with getVectorResult; otherwise it
 * filters the vector. areSimilarTitles decides whether several hits may still count as one.
 */
package ralmenix;

import java.util.Iterator;
import java.util.Vector;

class MatchSong {
	/**
	 * Song being searched for; set by both entry points and read by every finder.
	 */
	OneSong m_songOri ;	
	/**
	 * Result of the current search; null until a finder keeps a candidate, and tested by the entry
	 * points before each further finder.
	 */
	OneSong m_songFound ;
	/**
	 * Null means the finders query the database; otherwise they filter this vector instead.
	 */
	Vector<OneSong> m_vectSongs;	
	public static final int m_iSimilarTitleFirstNChar = 200; 
	
	/**
	 * Each criterion flag is a distinct bit, so areSimilarTitles can test them with & and
	 * getMatchFrom can turn a single flag back into a label.
	 */
	public static final int M_COCV       = 0x01 ;
	public static final int M_ISWC       = 0x02 ;
	public static final int M_ISRC       = 0x04 ;
	public static final int M_REFTRAK    = 0x08 ;
	public static final int M_IDSCPP     = 0x10 ;
	public static final int M_REFTITLE   = 0x20 ;
	public static final int M_TITLE      = 0x80 ;
	public static final int M_TITARTIST  = 0x40 ; 
	
	/**
	 * Upper bound on how many listed artists must be matched per candidate in the vector branch of
	 * findByTitleArtists.
	 */
	public int m_iNbArtToFind; 
	/**
	 * Flag of the criterion behind the current outcome; finders set it before searching and reset
	 * it to 0 in most no-match paths.
	 */
	public int m_type = 0 ;

	/**
	 * Shared by all instances: only the first constructor call creates it, and later calls reuse
	 * it whatever arguments they pass.
	 */
	static MySQL m_oSQL = null ;

	
	// initialise
	public MatchSong( String strForPreparedState, int iNbPeopleToFind){
		m_type = 0 ;
		m_iNbArtToFind = iNbPeopleToFind;
		m_songOri = null ;
		m_songFound = null ;
		m_vectSongs = null ;
		if ( strForPreparedState == null) {
			// initialise la base de donnees
			if ( m_oSQL == null )
				m_oSQL = new MySQL( 1, false);			
		}
		else {
			if ( m_oSQL == null )
				m_oSQL = new MySQL( strForPreparedState);
		}
	}
	
	// point d'entree principal: une chanson
	public OneSong findSong( OneSong s, boolean bOnlyTitleMode, boolean bMasterFind) throws Exception  {
		m_vectSongs = null;
		m_songOri = s;
		m_songFound = null;
		if ( s == null )
			return m_songFound;
		if ( bOnlyTitleMode ) 
			findByTitle();
		else {			
			// recherche dans la bdd gén
			if ( bMasterFind == false )
				findByCocv();
			if ( m_songFound == null )
				findByIsrc();
			if ( bMasterFind == false  && m_songFound == null )
				findByIswc();
			if ( m_songFound == null )
				findByRefTrack();
			if ( m_songFound == null )
				findByIDSCPP();
			if ( m_songFound == null )
				findByRefTitle();
			if ( bMasterFind == false  && m_songFound == null )
				findByTitleArtists();
		}
		
		return m_songFound;
	}
	/**
	 * Same chain against vSongs, but title+artists is tried before ref+track, Scpp id and
	 * ref+title. Vector fields are compared with equals against simplified strings, so they must
	 * already be simplified and non-null to match.
	 */
	public OneSong findSongInVector( OneSong s, Vector<OneSong> vSongs, boolean bMasterFind) throws Exception  {
		m_vectSongs = vSongs;
		m_songOri = s;
		m_songFound = null;
		if ( s == null )
			return m_songFound;
			
		// recherche dans le vecteur fourni
		if ( bMasterFind == false )
			findByCocv();
		if ( m_songFound == null )
			findByIsrc();
		if ( bMasterFind == false  && m_songFound == null )
			findByIswc();
		if ( bMasterFind == false  && m_songFound == null )
			findByTitleArtists();
		if ( m_songFound == null )
			findByRefTrack();
		if ( m_songFound == null )
			findByIDSCPP();
		if ( m_songFound == null )
			findByRefTitle();
		
		return m_songFound;
		
	}
	/**
	 * Whatever Globals_ims.toAnsiMode returns is reduced to its characters A–Z and 0–9; for
	 * example a result of "FR-Z03.11" becomes "FRZ0311".
	 */
	public static String getSimpleStringAnsi(String s) {
		return Globals_ims.toAnsiMode(s).replaceAll("[^A-Z0-9]", "").trim();
	}
	/**
	 * Needs a non-blank album reference and a track above 0. Candidates share that reference and
	 * track number; exactly one of them must also have the same simplified title.
	 */
	private void findByRefTrack() throws Exception  {
	    if ( m_songOri.strRefAlb == null || m_songOri.strRefAlb.trim().length() == 0 )
	    	return;
	    if ( m_songOri.iTrack <= 0 ) 
	    	return;
		String strRef = MatchSong.getSimpleStringAnsi(m_songOri.strRefAlb);
		if ( strRef.length() == 0 ) 
		   	return;

		// Set before searching so a failing query or an empty result can reset it to 0.
		m_type = M_REFTRAK ;
		int track = m_songOri.iTrack;
	    Vector<OneSong> vRes = null;
	    // The query compares the simplified reference with the album refs after upper-casing,
	    // accent removal and removal of every character outside A–Z and 0–9.
	    if ( m_vectSongs == null ) {
	    	String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
   	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb where s.track=%d and "+
   	    		"[nst]%s[nst]=regexp_replace(upper(unaccent(a.refs)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
	    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,track,strRef) ;
	    	
		    // A failed query resets m_type and throws, which aborts the whole chain in the caller.
		    if ( m_oSQL.executequery(strSQL) == false ) {
				m_type = 0;
				throw new Exception("findByRefTrack");
			}
		    
			vRes = getVectorResult();			
	    }
	    else {
	    	vRes = new Vector<OneSong>();
	    	// Vector entries match only if strRefAlb already equals the simplified reference
	    	// exactly.
	    	for (OneSong s : m_vectSongs ) {
	    		if ( s.strRefAlb.equals(strRef) && s.iTrack == track ) {
	    			vRes.add(s);
	    		}
	    	}
	    }
	    if ( vRes != null && vRes.size() > 0 ) {
		  	// The original title must be non-null here, as trim is called on it.
		  	String sTit = MatchSong.getSimpleStringAnsi(m_songOri.strTitle.trim());
		  	int indexGood = -1;
		  	// indexGood stays -1 with no title match, holds i after one match and becomes -2 on a
		  	// second match, which stops the loop; titles matching at 0 and 3 give -2, so nothing
		  	// is kept.
		  	for (int i = 0 ; indexGood != -2  && i < vRes.size() ; i++){
		  		if (  MatchSong.getSimpleStringAnsi(vRes.get(i).strTitle).equals(sTit) ) {
		  			if ( indexGood >= 0) {
		  				indexGood = -2;
		  			}
		  			else
		  				indexGood = i;
		  		}
		  	}
		  	if ( indexGood >= 0 )		  	
		  		m_songFound = vRes.get(indexGood);
		  	else {
		  		m_type = 0;
		    }		    	
		}
		else 
			m_type = 0;
		
	    
	}   	    	
	   
	
	/**
	 * Queries only the database, since it is reached only from findSong, where m_vectSongs is
	 * null.
	 */
	private void findByTitle() throws Exception  {
	    if ( m_songOri.strTitle == null || m_songOri.strTitle.trim().length() == 0 )
	    	return;

		String strtit = MatchSong.getSimpleStringAnsi(m_songOri.strTitle);
		if ( strtit.length() == 0 ) 
			   return;

		m_type = M_TITLE ;
	    String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
    	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb where "+
    	    		"[nst]%s[nst]=regexp_replace(upper(unaccent(s.title)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
	    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strtit) ;
		
		
	    if ( m_oSQL.executequery(strSQL) == false ) {
			m_type = 0;
			throw new Exception("findByTitle");
		}
	   	    
		  Vector<OneSong> vRes = getVectorResult();
		  // With m_type M_TITLE, areSimilarTitles is true only for a single row, so two rows with
		  // identical titles still count as ambiguous and are only reported.
		  if ( vRes != null && ( vRes.size() == 1 || areSimilarTitles(vRes,m_type) ) )			
			  m_songFound = vRes.get(0);  
		  else if ( vRes != null && vRes.size() > 1 ) {
			  System.out.println(String.format("FindByTitle: several solution for %s",strtit));
			  m_type = 0;
		  }
		  else {
			m_songFound = null;
			m_type = 0;
		  }		
	}
	
	/**
	 * Both the simplified title and the simplified album reference must match; M_REFTITLE is not
	 * in the areSimilarTitles list, so exactly one candidate is needed.
	 */
	private void findByRefTitle() throws Exception  {
	    if ( m_songOri.strTitle == null || m_songOri.strTitle.trim().length() == 0 )
	    	return;
	    if ( m_songOri.strRefAlb == null || m_songOri.strRefAlb.trim().length() == 0 )
	    	return;
	    
		String strtit = MatchSong.getSimpleStringAnsi(m_songOri.strTitle);
		String strref = MatchSong.getSimpleStringAnsi(m_songOri.strRefAlb);
		if ( strtit.length() == 0 ) 
			   return;
		if ( strref.length() == 0 ) 
		   return;

		m_type = M_REFTITLE ;
	    Vector<OneSong> vRes = null;
	    if ( m_vectSongs == null ) { 
	    	String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
   	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb where "+
   	    		"[nst]%s[nst]=regexp_replace(upper(unaccent(s.title)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) AND "+
   	    		" [nst]%s[nst]=regexp_replace(upper(unaccent(a.refs)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
		    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strtit,strref) ;
	    	
		    if ( m_oSQL.executequery(strSQL) == false ) {
				m_type = 0;
				throw new Exception("findByReftitle");
			}
			    
		    vRes = getVectorResult();
	    }
	    else {
	    	vRes = new Vector<OneSong>();
	    	for (OneSong s : m_vectSongs ) {
	    		// Both vector fields must already be in simplified form to compare equal.
	    		if ( s.strRefAlb.equals(strref) && s.strTitle.equals(strtit) ) {
	    			vRes.add(s);
	    		}
	    	}
	    }
		  if ( vRes != null && ( vRes.size() == 1 || areSimilarTitles(vRes, m_type) )) {			
			  m_songFound = vRes.get(0);
		  }
		  else if ( vRes != null && vRes.size() > 1 ){
			  System.out.println(String.format("FindByRefTitle: several solution for %s",strtit));
			  m_type = 0;
		  }
		  else {
			m_songFound = null;
			m_type = 0;
		  }		  
	}
	
	/**
	 * A single flag maps to its label; 0 or a combination of flags matches no case and yields "".
	 */
	public static String getMatchFrom(long iType)
	{
		String sRes = "";
		switch (	 (int)iType )	
		{
			case M_TITLE : sRes = "Title"; break ;
			case M_COCV : sRes = "Cocv"; break ;			
			case M_IDSCPP  : sRes = "Scpp id"; break ;	
			case M_ISRC  : sRes = "Isrc"; break ;	
			case M_ISWC : sRes = "Iswc"; break ;
			case M_REFTITLE : sRes = "Ref+Title"; break ;	
			case M_REFTRAK : sRes = "Ref+Track"; break ;	
			case M_TITARTIST : sRes = "Title+AutComp"; break ;			
		}
		return sRes;
	}
	
	/**
	 * Title must match and each listed artist must match a linked person. The artist string is
	 * split on "|", and only if that gives one part, on "/", then on " - "; "A / B" thus yields "A
	 * " and " B" before simplification.
	 */
	private void findByTitleArtists() throws Exception  {
	    if ( m_songOri.strTitle == null || m_songOri.strTitle.trim().length() == 0 )
	    	return;
	    if ( m_songOri.strAutsComps == null || m_songOri.strAutsComps.trim().length() == 0 )
	    	return;

		String strtit = MatchSong.getSimpleStringAnsi(m_songOri.strTitle);
		String[] lstArt = m_songOri.strAutsComps.split("\\|");
		if ( lstArt.length == 1 ) {
			lstArt = lstArt[0].split("/");
		}
		if ( lstArt.length == 1 ) {
			lstArt = lstArt[0].split(" - ");
		}
		
		for (int i = 0 ; i < lstArt.length ; i++)
			lstArt[i] = MatchSong.getSimpleStringAnsi(lstArt[i]);
		Vector<OneSong> vRes = null;
		if ( m_vectSongs == null ) {
			    StringBuffer sbTable = new StringBuffer();
			    StringBuffer sbArt = new StringBuffer();
			    // Aliases are numbered from 1, each artist getting its own pair of joins, so every
			    // AND clause can be met by a different linked person under either name order or
			    // the aka names.
			    for (int i = 1 ; i <= lstArt.length ; i++) {
			    	sbTable.append(String.format(" left join %snst_ind_sp sp%d on sp%d.code_song=s.code ",
			    			Globals_ims.m_schemaImsl,i,i));
			    	sbTable.append(String.format(" left join %snst_people p%d on p%d.code=sp%d.code_people ",
			    			Globals_ims.m_schemaImsl,i,i,i));
			    	sbArt.append(String.format(
			    			 " AND ([nst]%s[nst]=regexp_replace(upper(unaccent(p%d.nom))||upper(unaccent(p%d.prenom)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) "+
		    			 " OR [nst]%s[nst]=regexp_replace(upper(unaccent(p%d.prenom))||upper(unaccent(p%d.nom)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) "+
		    			 " OR [nst]%s[nst]=regexp_replace(upper(unaccent(p%d.aka_nom))||upper(unaccent(p%d.aka_prenom)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) "+
		    			 " OR [nst]%s[nst]=regexp_replace(upper(unaccent(p%d.aka_prenom))||upper(unaccent(p%d.aka_nom)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) )",
		    			 	lstArt[i-1],i,i,lstArt[i-1],i,i,lstArt[i-1],i,i,lstArt[i-1],i,i)); 
			    }
			    

			    
				// This empty-title check comes after the clauses are built, so an empty simplified
				// title returns before any query runs.
				if ( strtit.length() == 0) 
					   return;
	
				String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
	    	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb  %s where "+
	    	    		"[nst]%s[nst]=regexp_replace(upper(unaccent(s.title)),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) "+
	    	    		" %s LIMIT 100",
	    	    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,sbTable.toString(),strtit,sbArt.toString()) ;
			        if ( m_oSQL.executequery(strSQL) == false ) {
						m_type = 0;
						throw new Exception("findByTitleArtist");
					}
			   	    
			        vRes = getVectorResult();
			        // m_type is set here only when rows came back; with none the final branch
			        // resets it to 0.
			        if ( vRes != null && vRes.size() >= 1  ) {
			        	m_type = M_TITARTIST ;				        	
					}
		}
		else {
			vRes = new Vector<OneSong>();
			// Number of artists to match: the list length when it is shorter than m_iNbArtToFind
			// and not empty, else m_iNbArtToFind; 3 artists with a limit of 2 gives 2, 1 artist
			// gives 1.
			int iNbCompToFind = (lstArt.length < m_iNbArtToFind && lstArt.length > 0) ? lstArt.length : m_iNbArtToFind; 
			for (OneSong s : m_vectSongs ) {
				int iCompFound = 0;
				StringBuilder sbComps = new StringBuilder();
	    		if ( s.strTitle.equals(strtit) ) {
	    			// For each artist the first person whose name or aka name occurs inside the
	    			// artist string counts once; the scan stops once enough artists are matched.
	    			for (int i = 0 ; iCompFound < iNbCompToFind && i < lstArt.length ; i++ ) {
	    				String sArt = lstArt[i];
	    				if ( sArt.length() == 0 )
	    					continue ;
	    				for ( OnePeople p : s.vectPeople  ) {
	    					if ( p.strNom.trim().length() > 0 && sArt.indexOf(p.strNom) >= 0 ) {
	    						sbComps.append(String.format("%s%s",iCompFound == 0 ? "" : " / " ,p.strNom));
	    						iCompFound++ ;
	    						break ;
	    					}
	    					else if ( p.strAkaNom.trim().length() > 0 && sArt.indexOf(p.strAkaNom) >= 0 ) {
	    						sbComps.append(String.format("%s%s",iCompFound == 0 ? "" : " / " ,p.strAkaNom));
	    						iCompFound++ ;
	    						break ;
	    					}
	    				}
	    			}
	    			if ( iCompFound >= iNbCompToFind ) {
	    				// Overwrites the candidate's strAutsComps in the caller's vector with the
	    				// matched names joined by " / ".
	    				s.strAutsComps = sbComps.toString();
	    				vRes.add(s);
	    			}
	    		}
	    	} 			        
	        if ( vRes.size() >= 1  ) {
	        	m_type = M_TITARTIST ;				        	
			}

		}
		
		// One candidate is kept; several are accepted only if m_type is one of the flags
		// areSimilarTitles allows and all titles agree.
		if ( vRes != null && ( vRes.size() == 1 || areSimilarTitles(vRes,m_type) ) ) {			
			  m_songFound = vRes.get(0);
		  }
		  else if ( vRes != null && vRes.size() > 1  ) {
			  System.out.println(String.format("FindByTitleArtist: several solution for %s",strtit));
			  m_type = 0;
		  }
		  else {
			m_songFound = null;
			m_type = 0;
		  }		
	}
	/**
	 * Matches on the simplified ISRC; any number of hits is accepted when all share one trimmed
	 * title, compared exactly rather than simplified.
	 */
	private void findByIsrc() throws Exception  {
	    if ( m_songOri.strIsrc == null || m_songOri.strIsrc.trim().length() == 0 )
	    	return;

		String strIsrc = MatchSong.getSimpleStringAnsi(m_songOri.strIsrc);
		if ( strIsrc.length() == 0 ) 
			   return;
		
		m_type = M_ISRC ;

	    Vector<OneSong> vRes = null;
	    if ( m_vectSongs == null) {		
		    
	    	String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,"+
	    		"[nst][nst] from %snst_songs s left join %snst_albs a on a.code=s.code_alb where "+
	    		"[nst]%s[nst]=regexp_replace(upper(s.isrc),[nst][^A-Z0-9][nst],[nst][nst],[nst]g"+
	    		"[nst]) LIMIT 100",Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strIsrc) ;
		    
		    if ( m_oSQL.executequery(strSQL) == false ) {
				m_type = 0;
				throw new Exception("findByIsrc");
			}
		    
		    vRes = getVectorResult();
		    
	    }
	    else {
	    	vRes = new Vector<OneSong>();
	    	for (OneSong s : m_vectSongs ) {
	    		if ( s.strIsrc.equals(strIsrc) ) {
	    			vRes.add(s);
	    		}
	    	}
    	    
	    }

		   // When titles differ nothing is kept but m_type stays M_ISRC, so the chain goes on to
		   // the next finder.
		   if ( vRes != null && vRes.size() > 0) {
			   // on a trouvé un ou plusieurs morceaux avec le même Isrc:
			   boolean bSameTitle = true ;
			   String sTit = vRes.get(0).strTitle.trim();
			   for ( int i = 0 ; bSameTitle && i < vRes.size() ; i++ ){
				   if ( vRes.get(i).strTitle.trim().equals(sTit))  {
				   }					   
				   else {			   
					   	bSameTitle = false ;
			   }
			   }
			   if ( bSameTitle)
				   m_songFound = vRes.get(0);
		   }
		   else 
				m_type = 0;
		 
	}
	/**
	 * Same acceptance rule as findByIsrc, applied to the ISWC.
	 */
	private void findByIswc() throws Exception  {
	   if ( m_songOri.strIswc == null || m_songOri.strIswc.trim().length() == 0 )
	    	return;

		String strIswc = MatchSong.getSimpleStringAnsi(m_songOri.strIswc);
		if ( strIswc.length() == 0 ) 
			  return;
		
		m_type = M_ISWC ;

	    Vector<OneSong> vRes = null;
	    if ( m_vectSongs == null) {
	    	String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb where "+
	    		"[nst]%s[nst]=regexp_replace(upper(s.iswc),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
	    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strIswc) ;
	    
		    if ( m_oSQL.executequery(strSQL) == false ) {
				m_type = 0;
				throw new Exception("findByIswc");
			}
		    vRes = getVectorResult();			
		}
	    else {
	    	vRes = new Vector<OneSong>();
	    	for (OneSong s : m_vectSongs ) {
	    		if ( s.strIswc.equals(strIswc) ) {
	    			vRes.add(s);
	    		}
	    	}
	    }

		   if ( vRes != null && vRes.size() > 0) {
			   boolean bSameTitle = true ;
			   String sTit = vRes.get(0).strTitle.trim();
			   for ( int i = 0 ; bSameTitle && i < vRes.size() ; i++ ){
				   if ( vRes.get(i).strTitle.trim().equals(sTit))  {
				   }					   
				   else {			   
					  bSameTitle = false ;
			   		}
			   }
			   if ( bSameTitle)
				   m_songFound = vRes.get(0);
		   }
		   else 
				m_type = 0;
	}
	/**
	 * Matches on the simplified work code; the first candidate is kept whatever the number of
	 * hits.
	 */
	private void findByCocv() throws Exception  {
	    if ( m_songOri.strSocGesCode == null || m_songOri.strSocGesCode.trim().length() == 0 )
	    	return;

		String strCocv = MatchSong.getSimpleStringAnsi(m_songOri.strSocGesCode);
		if ( strCocv.length() == 0 ) 
			  return;
		
		m_type = M_COCV ;

	    Vector<OneSong> vRes = null;
	    if ( m_vectSongs == null) {
	    	String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,[nst][nst]"+
	    		" from %snst_songs s left join %snst_albs a on a.code=s.code_alb where "+
	    		"[nst]%s[nst]=regexp_replace(upper(s.code_oeuvre),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
	    		Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strCocv) ;
	    
		    if ( m_oSQL.executequery(strSQL) == false ) {
				m_type = 0;
				throw new Exception("findByCocv");
			}
		    vRes = getVectorResult();			
		}
	    else {
	    	vRes = new Vector<OneSong>();
	    	for (OneSong s : m_vectSongs ) {
	    		if ( s.strSocGesCode.equals(strCocv) ) {
	    			vRes.add(s);
	    		}
	    	}
	    }

		   if ( vRes != null && vRes.size() > 0) {
			   boolean bSameTitle = true ;
			   if ( bSameTitle)
				   m_songFound = vRes.get(0);
		   }
		   else 
				m_type = 0;
	}
	/**
	 * Searches the depot table joined on the song code. Unlike the other vector branches, it
	 * simplifies the vector field before comparing. Several hits are accepted when their
	 * simplified titles are equal.
	 */
	private void findByIDSCPP() throws Exception  {
	    if ( m_songOri.strDepotScppTitle == null || m_songOri.strDepotScppTitle.trim().length() == 0 )
	    	return;
		String strIdScpp = MatchSong.getSimpleStringAnsi(m_songOri.strDepotScppTitle);
		if ( strIdScpp.length() == 0 ) 
			   return;
		
		m_type = M_IDSCPP ;

	    Vector<OneSong> vRes = null;
	    if ( m_vectSongs == null ) {
	    String strSQL = String.format("select distinct s.code,s.title,s.track,a.refs,s.isrc,s.iswc,s.code_oeuvre,d.depot_value from %snst_songs s left join %snst_albs a on a.code=s.code_alb"+
	    	" left join %snst_songs_soc_depot d on d.code_song=s.code where "+
	    	"[nst]%s[nst]=regexp_replace(upper(d.depot_value),[nst][^A-Z0-9][nst],[nst][nst],[nst]g[nst]) LIMIT 100",
	    	Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,Globals_ims.m_schemaImsl,strIdScpp) ;
	    
	    if ( m_oSQL.executequery(strSQL) == false ) {
			m_type = 0;
			throw new Exception("findByIDScpp");
		}
	   	    
	    vRes = getVectorResult();
	    }
	    else {
	    	vRes = new Vector<OneSong>();
	    	for (OneSong s : m_vectSongs ) {
	    		if ( MatchSong.getSimpleStringAnsi(s.strDepotScppTitle).equals(strIdScpp) ) {
	    			vRes.add(s);
	    		}
	    	}
	    }
	    if ( vRes != null && ( vRes.size() == 1 || areSimilarTitles(vRes,m_type) ) )			
		  m_songFound = vRes.get(0);  
	    else {
		m_songFound = null;
		m_type = 0;
	    }		
	}
	
	
	/**
	 * Columns are read by position, so their order must follow the select list; the eighth column
	 * goes into strDepotScppTitle. Any exception while reading yields null, which the finders
	 * treat as no match.
	 */
	private Vector<OneSong> getVectorResult()
	{
		Vector<OneSong> vSongs = new Vector<OneSong>();
		OneSong s ;
		try {
			while( m_oSQL.m_rs.next() ){
				s = new OneSong() ;
				s.lCodePg = m_oSQL.m_rs.getLong(1);
				s.strTitle = m_oSQL.m_rs.getString(2);							
				s.iTrack = m_oSQL.m_rs.getInt(3);
				s.strRefAlb = m_oSQL.m_rs.getString(4);
				s.strIsrc =  m_oSQL.m_rs.getString(5);
				s.strIswc = m_oSQL.m_rs.getString(6);
				s.strSocGesCode = m_oSQL.m_rs.getString(7);
				s.strDepotScppTitle = m_oSQL.m_rs.getString(8); 
				
				vSongs.add(s);
			}
		} catch (Exception e) {
			vSongs = null;
		}
		return vSongs;
		
	}

	/**
	 * True for a single song. For several, only the ref+track, Cocv, Scpp id, Isrc and Iswc flags
	 * qualify, and then every simplified title must equal the first; M_TITLE (0x80) shares no bit
	 * with these, so it gives false. Any exception, such as a null title, gives false.
	 */
	private boolean areSimilarTitles(Vector<OneSong> vs,int iType)
	{
		boolean bRes = false ;	// several songs of one title or of one ref and title are ambiguous
		try {
			if ( vs != null && vs.size() == 1 )
			{
				return true;
			}
			if ( (iType & MatchSong.M_REFTRAK) > 0) bRes = true;
			if ( (iType & MatchSong.M_COCV) > 0) bRes = true;
			if ( (iType & MatchSong.M_IDSCPP) > 0) bRes = true;
			if ( (iType & MatchSong.M_ISRC) > 0) bRes = true;
			if ( (iType & MatchSong.M_ISWC) > 0) bRes = true;
			if ( !bRes )
				return bRes ;
			String  strTitreBase = MatchSong.getSimpleStringAnsi(vs.get(0).strTitle);
			for ( int i = 1 ; bRes & i < vs.size() ; i++ ) {
				if ( !strTitreBase.equals(MatchSong.getSimpleStringAnsi(vs.get(i).strTitle)) ) {
					bRes = false ;
				}
			}
		} catch (Exception e) {
				bRes = false ;
		}
		return bRes;
	}

}
