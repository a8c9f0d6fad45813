/*
 * Holds one song's metadata, its people list and working flags, and compares it with other songs.
 * copyOriVals must run before notChanged or getSQLUpdateFromChange, since both read the strOriVals
 * snapshot by fixed index and compare it with the current fields. The role getters walk vectPeople
 * in insertion order and join matching names with " / ". The matching methods (isSameAs,
 * haveSameRightsOwners and the others) compare people lists through OnePeople.isHomonymExt. They
 * return false when an exception occurs.
 */
package ralmenix;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class OneSong implements Serializable 
{
	public enum typesRoles {COMPOSERS,AUTHORS,ARRANGERS,ADAPTERS,PERFORMERS,PUBLISHERS,SUBPUBLISHERS,COPUBLISHERS,PRODUCERS,COPRODUCERS,LABELS,OTHERS} ;
	/**
	 * Null until copyOriVals fills its 23 slots; the index of each field there must stay the same
	 * in notChanged and getSQLUpdateFromChange.
	 */
	String[] strOriVals=null; 
	
	String strTitle;
	String strAltTitle;
	String strDuree;
	String strIsrc;
	String strIswc;
	String strIndexation;
	String strIndexWeight;
	String strAudioFile;
	String strAudioWav;
	String strRefAlb;
	String strSocGesNom;
	String strSocGesPays;
	String strSocGesCode;
	String strLabel;
	String strLocalTitle;
	String strLocalAltTitle;
	long lCodePg;
	long lCodeAlb;
	String strTmpLicensor="";
	String strScppNumDecla="";

	
	Vector<OneAlbum> vectOtherAlbs;
	
	String strDateFixation;
	String strDateSortie;
	
	Color m_bkColor;
	int iSocsToDo;
	Vector<String> vectPatterns;
	boolean bTag = false; 
	
	int iTrack;
	int iNumCd;
	/**
	 * Created empty by the constructor; every role and matching method iterates it in insertion
	 * order.
	 */
	ArrayList<OnePeople> vectPeople;
	String sComments;

	String strDepotTitle;
	String strDepotScppTitle;
	
	boolean bPartsDepOk=false;
	boolean bPartsDrmOk=false;
	boolean bPartsSyncOk=false;
	
	boolean bPartsDepotDepOk=false;
	boolean bPartsDepotDrmOk=false;
	boolean bPartsDepotSyncOk=false;

	String strInfoAutComps;
	String strInfoPublishers;
	
	long lTmp=0;
	String sTmp="";
	String sTmp1,sTmp2;
	String strAutsComps ;
	
	String strBakRefAlb;
	
	OneHarvestSongData m_harvestData;
	
	///////////////////////
	public OneSong( )
	{
		// Text fields start as empty strings, not null, so the equals calls and toUpperCase in
		// getSQLUpdateFromChange work on a new song; strOriVals, vectOtherAlbs, vectPatterns and
		// m_harvestData stay null. CD number starts at 1, track at 0.
		iSocsToDo=0;
		iTrack=0 ;
		iNumCd=1 ;
		lCodePg=0;
		m_bkColor=Color.white ;
		vectPeople = new  ArrayList<OnePeople>() ;
		sComments="";
		
		bPartsDepOk=false ;
		bPartsDrmOk=false ;
		bPartsSyncOk=false ;
		
		bPartsDepotDepOk=false ;
		bPartsDepotDrmOk=false ;
		bPartsDepotSyncOk=false ;

		strTmpLicensor="";
		strScppNumDecla="";
		vectOtherAlbs=null ;
		
		strTitle = "";
		strAltTitle = "";
		strDuree = "";
		strIsrc = "";
		strIswc = "";
		strIndexation = "";
		strIndexWeight = "";
		strAudioFile = "";
		strAudioWav = "";
		strRefAlb = "";
		strSocGesNom = "";
		strSocGesPays = "";
		strSocGesCode = "";
		strLabel = "";
		strDepotTitle = "";
		strDepotScppTitle = "";
		strDateFixation = "";
		strDateSortie = "";

		
		strInfoAutComps = "";
		strInfoPublishers = "" ;
		
		strLocalTitle = "";
		strLocalAltTitle = "";
		strAutsComps = "";
		
		strBakRefAlb = "";

	}
		
	////////////////////////////
	public boolean AddPeople( OnePeople p )
	{
		// Appends without any duplicate check; the result is ArrayList.add's.
		return( vectPeople.add(p)) ;
	}

	
	/////////////////
	private boolean objEquals( Object o1,Object o2)
	{
		// Null counts as equal to null or to any value whose string form is empty, so a snapshot
		// of null against a current "" is unchanged; two non-null values use equals.
		return( (o1==null && o2==null) 
				|| (o1==null && o2.toString().length()==0)
				|| (o2==null && o1.toString().length()==0)
				|| (o1!=null && o1.equals(o2))) ;
	}
	
	
	/////////////////////////////////////
	public boolean isArrangerPresent()
	{
		// Stops at the first arranger; if an exception is thrown it is swallowed, and the value
		// reached so far is returned.
		int i;
		boolean bRes=false;
		if (this.vectPeople==null ) return(false);

		try
		{
			for(i=0;!bRes && i<this.vectPeople.size();i++)
			{
				if (this.vectPeople.get(i).isArranger()) bRes=true;
			}
		}
		catch(Exception e) { }
		return( bRes ) ;
	}

	
	/////////////////////////////////////
	public boolean isAdapterPresent()
	{
		// Same scan as isArrangerPresent, but it looks for an adapter.
		int i;
		boolean bRes=false;
		if (this.vectPeople==null ) return(false);

		try
		{
			for(i=0;!bRes && i<this.vectPeople.size();i++)
			{
				if (this.vectPeople.get(i).isAdapter()) bRes=true;
			}
		}
		catch(Exception e) { }
		return( bRes ) ;
	}

	
	/////////////////////////////////////
	public int findIndexPeople(OnePeople people,boolean bMusBeSameRole)
	{
		// Returns the first index whose person is a homonym of people and, when bMusBeSameRole is
		// set, has the same iRole too; the result is -1 if nothing matches or if an exception is
		// thrown.
		OnePeople p;
		int i,iIndex=-1;
		try
		{
			for(i=0;iIndex==-1 && i<this.vectPeople.size();i++)
			{
				p=this.vectPeople.get(i);
				if (p.isHomonymExt(people) && (!bMusBeSameRole || p.iRole==people.iRole)) iIndex=i ;
			}
		}
		catch(Exception e ) { iIndex=-1;} 
		
		return( iIndex ) ;
	}
	
	////////////////////
	public boolean notChanged()
	{
		// Numeric fields are formatted with %d so they match the strings stored by copyOriVals;
		// for example, iTrack 3 is compared as "3".
		boolean	bSame=true;

		// index 20 (indexation) is not compared
		if ( !objEquals(strOriVals[0],strTitle)
				|| !objEquals(strOriVals[1],strAltTitle)
				|| !objEquals(strOriVals[2],strDuree)
				|| !objEquals(strOriVals[3],strIsrc)
				|| !objEquals(strOriVals[4],strIswc)
				|| !objEquals(strOriVals[5],strAudioFile)
				|| !objEquals(strOriVals[6],strRefAlb)
				|| !objEquals(strOriVals[7],strSocGesNom)
				|| !objEquals(strOriVals[8],strSocGesPays)
				|| !objEquals(strOriVals[9],strSocGesCode)
				|| !objEquals(strOriVals[10],strLabel)
				|| !objEquals(strOriVals[11],String.format("%d",lCodePg))
				|| !objEquals(strOriVals[12],String.format("%d",iTrack))
				|| !objEquals(strOriVals[13],sComments)
				|| !objEquals(strOriVals[14],strDepotTitle)
				|| !objEquals(strOriVals[15],strDepotScppTitle)
				|| !objEquals(strOriVals[16],strDateFixation)
				|| !objEquals(strOriVals[17],strDateSortie)
				|| !objEquals(strOriVals[18],String.format("%d",iNumCd))
				|| !objEquals(strOriVals[19],strAudioWav)
				|| !objEquals(strOriVals[21],strLocalTitle)
				|| !objEquals(strOriVals[22],strLocalAltTitle)
				
				)
			bSame=false;

		return bSame ;
	}
	
	
	public void copyOriVals()
	{
		// Text fields go through MyHttpSQL.getOnlyString, and numbers are stored as %d strings;
		// the later comparisons rely on these forms.
		strOriVals=new String[23] ;
		strOriVals[0]=MyHttpSQL.getOnlyString(strTitle);
		strOriVals[1]=MyHttpSQL.getOnlyString(strAltTitle);
		strOriVals[2]=MyHttpSQL.getOnlyString(strDuree);
		strOriVals[3]=MyHttpSQL.getOnlyString(strIsrc);
		strOriVals[4]=MyHttpSQL.getOnlyString(strIswc);
		strOriVals[5]=MyHttpSQL.getOnlyString(strAudioFile);
		strOriVals[6]=MyHttpSQL.getOnlyString(strRefAlb);
		strOriVals[7]=MyHttpSQL.getOnlyString(strSocGesNom);
		strOriVals[8]=MyHttpSQL.getOnlyString(strSocGesPays);
		strOriVals[9]=MyHttpSQL.getOnlyString(strSocGesCode);
		strOriVals[10]=MyHttpSQL.getOnlyString(strLabel);
		strOriVals[11]=String.format("%d",lCodePg);
		strOriVals[12]=String.format("%d",iTrack);
		strOriVals[13]=MyHttpSQL.getOnlyString(sComments);
		strOriVals[14]=MyHttpSQL.getOnlyString(strDepotTitle);
		strOriVals[15]=MyHttpSQL.getOnlyString(strDepotScppTitle);
		strOriVals[16]=MyHttpSQL.getOnlyString(strDateFixation);
		strOriVals[17]=MyHttpSQL.getOnlyString(strDateSortie);
		strOriVals[18]=String.format("%d",iNumCd);
		strOriVals[19]=MyHttpSQL.getOnlyString(strAudioWav);
		strOriVals[20]=MyHttpSQL.getOnlyString(strIndexation);
		
		strOriVals[21]=MyHttpSQL.getOnlyString(strLocalTitle);
		strOriVals[22]=MyHttpSQL.getOnlyString(strLocalAltTitle);

	}
	
	
	// builds the UPDATE statement for the fields changed since copyOriVals(), or null if none
	public String getSQLUpdateFromChange(long lCodeAlb)
	{
		// Each changed field appends ",column=value"; the leading comma is cut by substring(1)
		// when the statement is built.
		StringBuffer strBSQL=new StringBuffer("");
		
		// The rmq value is rebuilt when the album reference, title or track changes. With album
		// "ab" and track 7, %02d gives "AB07 | 07 " followed by the upper-cased title with
		// diacritics removed.
		if (!strOriVals[6].equals(strRefAlb)
				|| !strOriVals[0].equals(strTitle)
				|| !strOriVals[12].equals(String.format("%d",iTrack)) )
		{
			strBSQL.append(String.format(",rmq=[nst]%s%02d | %02d %s[nst]",strRefAlb.toUpperCase(),iTrack,iTrack,
					JSuggestField.removeDiacritic(strTitle.toUpperCase()))); 
		}
		
		// Writes the album code passed as a parameter, not the lCodeAlb field.
		if (!strOriVals[6].equals(strRefAlb))
			strBSQL.append(String.format(",code_alb=%d",lCodeAlb)); 
		
		if (!strOriVals[0].equals(strTitle))
			strBSQL.append(String.format(",title=[nst]%s[nst]",MyHttpSQL.getSqlText(strTitle))); 
		
		if (!strOriVals[12].equals(String.format("%d",iTrack)))
			strBSQL.append(String.format(",track=%d",iTrack)); 
		
		if (!strOriVals[1].equals(strAltTitle))
			strBSQL.append(String.format(",alt_title=[nst]%s[nst]",MyHttpSQL.getSqlText(strAltTitle))); 
		
		if (!strOriVals[2].equals(strDuree))
			strBSQL.append(String.format(",duree=[nst]%s[nst]",MyHttpSQL.getSqlText(strDuree))); 
		
		if (!strOriVals[3].equals(strIsrc))
			strBSQL.append(String.format(",isrc=[nst]%s[nst]",MyHttpSQL.getSqlText(strIsrc))); 
		
		if (!strOriVals[4].equals(strIswc))
			strBSQL.append(String.format(",iswc=[nst]%s[nst]",MyHttpSQL.getSqlText(strIswc))); 
		
		if (!strOriVals[5].equals(strAudioFile))
			strBSQL.append(String.format(",path=[nst]%s[nst]",MyHttpSQL.getSqlText(strAudioFile))); 
		
		if (!strOriVals[9].equals(strSocGesCode))
			strBSQL.append(String.format(",code_oeuvre=[nst]%s[nst]",MyHttpSQL.getSqlText(strSocGesCode))); 
		
		if (!strOriVals[10].equals(strLabel))
			strBSQL.append(String.format(",label=[nst]%s[nst]",MyHttpSQL.getSqlText(strLabel))); 
		
		if (!strOriVals[13].equals(sComments))
			strBSQL.append(String.format(",comments=[nst]%s[nst]",MyHttpSQL.getSqlText(sComments))); 
		
		if (!strOriVals[14].equals(strDepotTitle))
			strBSQL.append(String.format(",sacem_title=[nst]%s[nst]",MyHttpSQL.getSqlText(strDepotTitle))); 
		
		if (!strOriVals[15].equals(strDepotScppTitle))
			strBSQL.append(String.format(",scpp_title=[nst]%s[nst]",MyHttpSQL.getSqlText(strDepotScppTitle))); 
		
		if (!strOriVals[16].equals(strDateFixation))
			strBSQL.append(String.format(",date_1fixation=[nst]%s[nst]",MyHttpSQL.getSqlText(strDateFixation))); 
		
		if (!strOriVals[17].equals(strDateSortie))
			strBSQL.append(String.format(",date_1sortie=[nst]%s[nst]",MyHttpSQL.getSqlText(strDateSortie))); 
		
		if (!strOriVals[18].equals(String.format("%d",iNumCd)))
			strBSQL.append(String.format(",num_cd=%d",iNumCd)); 
		
		if (!strOriVals[19].equals(strAudioWav))
			strBSQL.append(String.format(",path_wav=[nst]%s[nst]",MyHttpSQL.getSqlText(strAudioWav))); 
		
		if (!strOriVals[20].equals(strIndexation))
			strBSQL.append(String.format(",indexation=[nst]%s[nst]",MyHttpSQL.getSqlText(strIndexation))); 
		

		// Gives null when no field changed; otherwise the table name is prefixed by
		// Globals_ims.m_schemaImsl and the row is picked by lCodePg.
		return( (strBSQL.length()==0) ? null : 
						String.format("UPDATE %snst_songs SET %s WHERE code=%d",
								Globals_ims.m_schemaImsl,strBSQL.toString().substring(1),lCodePg)) ;
	}
	
	////////////////////////////////
	public String getNbComps(int iNb)
	{
		// An iNb of 0 means no limit (999). It takes the first iNb people who are writers or
		// lyricists, so with iNb 2 and writers A, B and C the result is "A / B". An exception
		// yields "".
		int   i=0,iNbFound=0;
		StringBuffer sbRes=new StringBuffer();
		try
		{
			if (iNb==0) iNb=999;
			
			for(i=0;iNbFound<iNb && i<this.vectPeople.size();i++)
			{
				OnePeople p=this.vectPeople.get(i);
				if (p.isInWriters() || p.isInLyrics()) 
				{
					if (sbRes.length()>0) sbRes.append(" / ");
					sbRes.append(p.getName());
					iNbFound++;
				}
			}
		}
		catch(Exception e) 
		{
			sbRes=new StringBuffer();
		}
		
		return( sbRes.toString());
	}

	
	//////////////////////////////
	public String getArtists()
	{
		// Same writer or lyricist filter as getNbComps with no limit; an exception yields "???"
		// instead of "".
		String strRes="";
		try
		{
			StringBuilder sb=new StringBuilder();
			int   i;
			OnePeople p;

			for(i=0;i<this.vectPeople.size();i++)
			{
				p=this.vectPeople.get(i);
				
				if (p.isInWriters() || p.isInLyrics())
					sb.append(String.format("%s%s",(sb.length()==0) ? "" : " / ",p.getName()));
			}
			strRes=sb.toString();
		}
		catch(Exception e) { strRes="???";}
		
		return( strRes);
	}
	
	
	//////////////////////////////
	public String getPerformers(boolean bOrComposerIfNone)
	{
		// Builds the performer and composer lists in one pass. When bOrComposerIfNone is set and
		// there are no performers, the composers are returned instead.
		String strRes="";
		try
		{
			StringBuilder sb=new StringBuilder();
			StringBuilder sbComps=new StringBuilder();
			int   i;
			OnePeople p;

			for(i=0;i<this.vectPeople.size();i++)
			{
				p=this.vectPeople.get(i);
				
				if (p.isPerformer())
					sb.append(String.format("%s%s",(sb.length()==0) ? "" : " / ",p.getName()));
				
				if (p.isComposer())
					sbComps.append(String.format("%s%s",(sbComps.length()==0) ? "" : " / ",p.getName()));
				
			}
			
			strRes=sb.toString();
			if (bOrComposerIfNone && strRes.isEmpty()) strRes=sbComps.toString();
		}
		catch(Exception e) { strRes="???";}
		
		return( strRes);
	}
	
	
	//////////////////////////////
	public String getPublishers()
	{
		// Joins everyone who is in publishing; "???" on an exception.
		String strRes="";
		try
		{
			StringBuilder sb=new StringBuilder();
			int   i;
			OnePeople p;

			for(i=0;i<this.vectPeople.size();i++)
			{
				p=this.vectPeople.get(i);
				
				if (p.isInPublishing())
					sb.append(String.format("%s%s",(sb.length()==0) ? "" : " / ",p.getName()));
			}
			strRes=sb.toString();
		}
		catch(Exception e) { strRes="???";}
		
		return( strRes);
	}
	
	
	////////////////////////////////
	public String getStringForRole(typesRoles iEnumTypeRole)
	{
		// Each match is prefixed with " / " and substring(3) drops the first one, so " / A / B"
		// becomes "A / B". No match gives "", and an exception gives null, unlike the "???" of the
		// other getters.
		int   i=0;
		boolean bOk;
		String strRes=null;
		try
		{
			StringBuffer sbRes = new StringBuffer(); 
			for(i=0;i<this.vectPeople.size();i++)
			{			
				OnePeople p=this.vectPeople.get(i);
				bOk=false;
				switch(iEnumTypeRole)
				{
					case COMPOSERS : bOk=p.isComposer(); break;
					case AUTHORS : bOk=p.isAuthor(); break;
					case ARRANGERS : bOk=p.isArranger(); break;
					case ADAPTERS : bOk=p.isAdapter(); break;
					case PERFORMERS : bOk=p.isPerformer(); break;
					case PUBLISHERS : bOk=p.isPublisher(); break;
					case SUBPUBLISHERS : bOk=p.isSubPublisher(); break;
					case COPUBLISHERS : bOk=p.isCoPublisher(); break;
					case PRODUCERS : bOk=p.isProducer(); break;
					case COPRODUCERS : bOk=p.isCoProducer(); break;
					case LABELS : bOk=p.isLabel(); break;
					case OTHERS : bOk=p.isOther(); break;			
					
					default : 	bOk=false;
				}
				
				if (bOk) sbRes.append( String.format(" / %s",p.getName()));
			}
			
			strRes=(sbRes.length()==0) ? "" : sbRes.toString().substring(3);
		}
		catch(Exception e) { strRes=null;}

		return( strRes);
	}
	
	////////////////
	public boolean isSameAs(OneSong sTmp)
	{
		// Titles must be equal after removeDiacritic, case-sensitive. Both people lists must then
		// have the same size, and each person here needs some homonym in the other list; one entry
		// there may match several here.
		int c,k;
		boolean bFound,bSamesAD,bRes=false;
		
		try
		{
			if (Globals_ims.removeDiacritic(strTitle).equals(Globals_ims.removeDiacritic(sTmp.strTitle)))
			{
				bSamesAD=true;
				
				// les auteurs/compositeurs
				if (sTmp.vectPeople.size()!=this.vectPeople.size()) bSamesAD=false ;

				for(k=0;bSamesAD && k<this.vectPeople.size();k++)
				{
					bFound=false;
					for(c=0;!bFound && bSamesAD && c<sTmp.vectPeople.size();c++)
					{
						if (this.vectPeople.get(k).isHomonymExt(sTmp.vectPeople.get(c))) bFound=true;
					}
					if (!bFound) bSamesAD=false;
				}
				
				if ( bSamesAD) bRes=true; // auteurs/compos sont identiques
			}
		}
		catch(Exception e ) { bRes=false;}
		
		return( bRes) ;
	}
	
	////////////////
	public boolean isSameAlternativeAs(OneSong sTmp)
	{
		int c,k;
		boolean bFound,bSamesAD,bRes=false;
		
		try
		{
			// Same people check as isSameAs, but the alternative titles are compared ignoring
			// case.
			if (0==Globals_ims.removeDiacritic(strAltTitle).compareToIgnoreCase(Globals_ims.removeDiacritic(sTmp.strAltTitle)))
			{
				bSamesAD=true;
				
				// les auteurs/compositeurs
				if (sTmp.vectPeople.size()!=this.vectPeople.size()) bSamesAD=false ;

				for(k=0;bSamesAD && k<this.vectPeople.size();k++)
				{
					bFound=false;
					for(c=0;!bFound && bSamesAD && c<sTmp.vectPeople.size();c++)
					{
						if (this.vectPeople.get(k).isHomonymExt(sTmp.vectPeople.get(c))) bFound=true;
					}
					if (!bFound) bSamesAD=false;
				}
				
				if ( bSamesAD) bRes=true; // auteurs/compos sont identiques
			}
		}
		catch(Exception e ) { bRes=false;}
		
		return( bRes) ;
	}

	
	public boolean haveSameAltTitle(OneSong sTmp)
	{
		// The other song's alternative title must not be blank; it is compared untrimmed, ignoring
		// case, with this song's trimmed one, so "Love" matches " love ".
		boolean bRes=false;
		
		try
		{
			if (sTmp.strAltTitle!=null && sTmp.strAltTitle.trim().length()>0)
			{
				if (0==sTmp.strAltTitle.compareToIgnoreCase(this.strAltTitle.trim())) bRes=true;
			}
		}
		catch(Exception e ) { bRes=false;}
		
		return( bRes) ;
	}
	
	public boolean haveAtLeastSameComposer(OneSong sTmp,int iNbMinSameComp)
	{
		// Counts homonym pairs between the writers or lyricists of both songs and stops once
		// iNbMinSameComp is reached. One person who matches two entries counts twice, and a
		// minimum of 0 or less returns true at once.
		int c,k,iNbFound=0;
		boolean bRes=false;
		
		try
		{
	
			for(k=0;iNbFound<iNbMinSameComp && k<this.vectPeople.size();k++)
			{
				if (this.vectPeople.get(k).isInWriters() || this.vectPeople.get(k).isInLyrics())
				{
					for(c=0;iNbFound<iNbMinSameComp && c<sTmp.vectPeople.size();c++)
					{
						if ((sTmp.vectPeople.get(c).isInWriters() || sTmp.vectPeople.get(c).isInLyrics()) &&
							this.vectPeople.get(k).isHomonymExt(sTmp.vectPeople.get(c))) iNbFound++;
					}
				}
			}
			if ( iNbFound>=iNbMinSameComp) bRes=true;
		}
		catch(Exception e ) { bRes=false;}
		
		return( bRes) ;
	}
	
	/////////////////////
	public boolean haveSameRightsOwners(OneSong sTmp)
	{
		// Same size and homonym check as isSameAs over all people whatever their role, with no
		// title comparison.
		int c,k;
		boolean bFound,bAllSame,bRes=false;
		
		try
		{
	
			bAllSame=true;
			
			if (this.vectPeople.size()!=sTmp.vectPeople.size() ) bAllSame=false ;
			
			for(k=0;bAllSame && k<this.vectPeople.size();k++)
			{
				bFound=false;
				for(c=0;!bFound && c<sTmp.vectPeople.size();c++)
				{
					if (this.vectPeople.get(k).isHomonymExt(sTmp.vectPeople.get(c))) bFound=true;
				}
				if ( !bFound ) bAllSame=false; // ce n'est pas le meme
			}
			
			if ( bAllSame ) bRes=true; // auteurs/compos sont identiques
		}
		catch(Exception e ) { bRes=false;}
		
		return( bRes) ;
	}
	
}
