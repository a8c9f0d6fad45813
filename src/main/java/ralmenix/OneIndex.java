/*
 * Represents one person's entry on a song: role, order, shares, identifiers, aliases and depot
 * fields. copyOriVals snapshots 23 values as strings into strOriVals. notChanged, peopleNotChanged
 * and indexationNotChanged compare different subsets of that snapshot through objEquals, which
 * treats null and empty as equal. Because strOriVals is null after construction, copyOriVals must
 * run before any of those checks. compareTo orders entries by iRole.
 */
package ralmenix;

import java.io.Serializable;

public class OneIndex implements Comparable<OneIndex>,Serializable{
	String strRole;
	int iRole;
	int iOrdre;
	long lCodePg;
	/**
	 * Set by copyOriVals to lCodePg as it was at snapshot time; lOldCodeIndSp works the same way
	 * for lCodeIndSp.
	 */
	long lOldCodePg;//avant modif
	long lCodeSong;
	String strNom;
	String strPrenom;
	String strPercentP;
	String strPercentM;
	String strPercentSync;
	String strCodeIpiLC;
	String strSacemContrat;
	String strSocDE,strSocDR;
	String strAkaNom,strAkaPrenom;
	/**
	 * Slot layout: 0-1 names; 2-5 role text, role number, order and song code; 6-7 shares; 8-13
	 * identifiers and aliases; 14 lCodePg; 15 lCodeIndSp; 16-21 depot fields; 22 sync share.
	 */
	String[] strOriVals;	
	long lCodeIndSp,lOldCodeIndSp;
	int iTmp=0;
	String strTmp="";
	String strDepotNom;
	String strDepotPrenom;
	String strDepotAkaNom;
	String strDepotAkaPrenom;
	String strDepotPercentP;
	String strDepotPercentM;
	public OneIndex(){
		strOriVals=null;iTmp=0;strTmp="";
		iRole=0;strRole="";
		lCodePg=0;lOldCodePg=0;lCodeIndSp=0;lOldCodeIndSp=0;
		lCodeSong=0;iOrdre=0;
		strNom=strPrenom="";strPercentM="";strPercentSync="";strPercentP="";
		strCodeIpiLC=strSacemContrat=strSocDE=strSocDR="";
		strAkaNom=strAkaPrenom="";
		strDepotNom=strDepotPrenom=strDepotAkaNom=strDepotAkaPrenom="";
		strDepotPercentM=strDepotPercentP="";
	}
	/**
	 * Leaves strOriVals null and the lOld codes at zero.
	 */
	public OneIndex(String nom,String prenom){
		iRole=0;strRole="";
		lCodePg=0;lCodeIndSp=0;lCodeSong=0;iOrdre=0;
		strNom=nom;strPrenom=prenom;
		strPercentM=strPercentP=strPercentSync="";
		strCodeIpiLC=strSacemContrat=strSocDE=strSocDR="";
		strAkaNom=strAkaPrenom="";
		strDepotNom=strDepotPrenom=strDepotAkaNom=strDepotAkaPrenom="";
		strDepotPercentM=strDepotPercentP="";
	}
	/**
	 * Keeps role, order, song code, lCodeIndSp and the snapshot; clears the person's data and
	 * lCodePg.
	 */
	public void resetExceptIndex(){
		iTmp=0;strTmp="";
		lCodePg=0;strNom="";strPrenom="";strPercentM="";strPercentSync="";strPercentP="";
		strCodeIpiLC=strSacemContrat=strSocDE=strSocDR="";
		strAkaNom=strAkaPrenom="";
		strDepotNom=strDepotPrenom=strDepotAkaNom=strDepotAkaPrenom="";
		strDepotPercentM=strDepotPercentP="";
	}
	/**
	 * A null bExceptCodes counts as false; when it is true, the three codes are kept. The snapshot
	 * and the lOld codes are never copied.
	 */
	public void copyFrom(OneIndex p,Boolean bExceptCodes){
		if(bExceptCodes==null || bExceptCodes==false){
			lCodePg=p.lCodePg;lCodeSong=p.lCodeSong;lCodeIndSp=p.lCodeIndSp;
		}
		iTmp=p.iTmp;strTmp=p.strTmp;
		strNom=p.strNom;strPrenom=p.strPrenom;
		iRole=p.iRole;strRole=p.strRole;iOrdre=p.iOrdre;
		strPercentM=p.strPercentM;strPercentSync=p.strPercentSync;strPercentP=p.strPercentP;
		strCodeIpiLC=p.strCodeIpiLC;strSacemContrat=p.strSacemContrat;strSocDE=p.strSocDE;strSocDR=p.strSocDR;
		strAkaNom=p.strAkaNom;strAkaPrenom=p.strAkaPrenom;
		strDepotNom=p.strDepotNom;strDepotPrenom=p.strDepotPrenom;strDepotAkaNom=p.strDepotAkaNom;strDepotAkaPrenom=p.strDepotAkaPrenom;
		strDepotPercentM=p.strDepotPercentM;strDepotPercentP=p.strDepotPercentP;
	}
	@Override
	public int compareTo(OneIndex p) {
		return this.iRole-p.iRole;
	}	
	public boolean isSameAs(OneIndex p){//compare peopels
		return (objEquals(strNom,p.strNom) && objEquals(strPrenom,p.strPrenom)
				&& objEquals(strCodeIpiLC,p.strCodeIpiLC) && objEquals(strSacemContrat,p.strSacemContrat)
				&& objEquals(strSocDE,p.strSocDE) && objEquals(strSocDR,p.strSocDR) && objEquals(strAkaNom,p.strAkaNom)  && objEquals(strAkaPrenom,p.strAkaPrenom));	
	}
	/**
	 * True when both entries share the same non-empty IPI but differ in name or first name, for
	 * example the same IPI on X Y and X Z.
	 */
	public boolean isSameIpiForDiffPeople(OneIndex p){
		return (strCodeIpiLC!=null && !strCodeIpiLC.isEmpty() && objEquals(strCodeIpiLC,p.strCodeIpiLC) && (!objEquals(strNom,p.strNom) || !objEquals(strPrenom,p.strPrenom))); 
	}
	public boolean isNameEmpty(){
		return ((strNom==null || strNom.trim().length()==0) && (strPrenom==null || strPrenom.trim().length()==0));
	}	
	/**
	 * Also matches names stored the other way round, so (X,Y) and (Y,X) count as homonyms.
	 */
	public boolean isHomonym(OneIndex p){//compare peopels
		return (objEquals(strNom,p.strNom) && objEquals(strPrenom,p.strPrenom)) ||
			   (objEquals(strNom,p.strPrenom) && objEquals(strPrenom,p.strNom));
	}
	/**
	 * A null nom becomes "", and then " "+prenom is appended: nom null with prenom "Ann " gives "
	 * Ann"; a null prenom gives only the trimmed nom.
	 */
	public String getName(){
		String strRes=(strNom==null)?null:strNom.trim();
		if(strRes==null)
			strRes="";
		if(strPrenom!=null)
			strRes=strRes+" "+strPrenom.trim();
		return strRes;
	}
	private boolean objEquals(Object o1,Object o2){
		// null and "" count as equal, but null and "a" do not; non-null values use equals, which
		// is case-sensitive.
		return ((o1==null && o2==null) || (o1==null && o2.toString().length()==0) || (o2==null && o1.toString().length()==0) || (o1!=null && o1.equals(o2))); 
	}
	public boolean notChanged(){
		boolean bSame=true;
		// Numeric fields are compared as decimal strings, for example iRole 3 against a snapshot
		// value of "3".
		if(!objEquals(strOriVals[ 0],strNom)||!objEquals(strOriVals[ 1],strPrenom)
		 ||!objEquals(strOriVals[ 2],strRole)||!objEquals(strOriVals[3]	,String.format("%d",	iRole))|| !objEquals(strOriVals[4],String.format("%d",iOrdre)) || !objEquals(strOriVals[5],String.format("%d",lCodeSong))
		 ||!objEquals(strOriVals[ 6],strPercentP)||!objEquals(strOriVals[ 7],strPercentM)
		 ||!objEquals(strOriVals[ 8],strCodeIpiLC)||!objEquals(strOriVals[ 9],strSacemContrat)||!objEquals(strOriVals[10],strSocDE)||!objEquals(strOriVals[11],strSocDR)||!objEquals(strOriVals[12],strAkaNom)||!objEquals(strOriVals[13],strAkaPrenom)
		 ||!objEquals(strOriVals[14],String.format("%d",lCodePg))
		 ||!objEquals(strOriVals[15],String.format("%d",lCodeIndSp))
		 ||!objEquals(strOriVals[16],strDepotNom)||!objEquals(strOriVals[17],strDepotPrenom)||!objEquals(strOriVals[18],strDepotAkaNom)||!objEquals(strOriVals[19],strDepotAkaPrenom)||!objEquals(strOriVals[20],strDepotPercentP)||!objEquals(strOriVals[21],strDepotPercentM)
		 ||!objEquals(strOriVals[22],strPercentSync)
             )bSame=false;	
		return bSame;
	}
	public boolean peopleNotChanged(){
		boolean bSame=true;
		// Checks only the person slots plus lCodePg.
		if(!objEquals(strOriVals[ 0],strNom) || !objEquals(strOriVals[ 1],strPrenom)
		|| !objEquals(strOriVals[ 8],strCodeIpiLC) || !objEquals(strOriVals[ 9],strSacemContrat)
		|| !objEquals(strOriVals[10],strSocDE) || !objEquals(strOriVals[11],strSocDR)
		|| !objEquals(strOriVals[12],strAkaNom) ||!objEquals(strOriVals[13],strAkaPrenom)
		|| !objEquals(strOriVals[14],String.format("%d",lCodePg))
             )bSame=false;	
		return bSame;
	}
	/**
	 * Slot 14 (lCodePg) is checked here as well as in peopleNotChanged.
	 */
	public boolean indexationNotChanged(){//comme notChanged, sans les champs de la personne
		boolean bSame=true;
		if(!objEquals(strOriVals[ 2],strRole)||!objEquals(strOriVals[3],String.format("%d",iRole))|| !objEquals(strOriVals[4],String.format("%d",iOrdre)) || !objEquals(strOriVals[5],String.format("%d",lCodeSong))
		 ||!objEquals(strOriVals[ 6],strPercentP)||!objEquals(strOriVals[ 7],strPercentM)
		 ||!objEquals(strOriVals[14],String.format("%d",lCodePg))
		 ||!objEquals(strOriVals[15],String.format("%d",lCodeIndSp))
		 ||!objEquals(strOriVals[20],strDepotPercentP)||!objEquals(strOriVals[21],strDepotPercentM)
		 ||!objEquals(strOriVals[22],strPercentSync)
             )bSame=false;	
		return bSame;
	}
	public void copyOriVals(){
		// Allocates a new array each time, replacing the previous snapshot rather than updating
		// it.
		strOriVals=new String[23];
		strOriVals[ 0]=strNom;strOriVals[ 1]=strPrenom;
		strOriVals[ 8]=strCodeIpiLC;strOriVals[ 9]=strSacemContrat;
		strOriVals[10]=strSocDE;strOriVals[11]=strSocDR;
		strOriVals[12]=strAkaNom; strOriVals[13]=strAkaPrenom;
		strOriVals[14]=String.format("%d",lCodePg);lOldCodePg=lCodePg;
		strOriVals[ 2]=strRole;strOriVals[3]=String.format("%d",iRole);strOriVals[4]=String.format("%d",iOrdre);strOriVals[5]=String.format("%d",lCodeSong);		
		strOriVals[ 6]=strPercentP;
		strOriVals[ 7]=strPercentM;
		strOriVals[15]=String.format("%d",lCodeIndSp);lOldCodeIndSp=lCodeIndSp;
		strOriVals[16]=strDepotNom;strOriVals[17]=strDepotPrenom;strOriVals[18]=strDepotAkaNom;strOriVals[19]=strDepotAkaPrenom;strOriVals[20]=strDepotPercentP;strOriVals[21]=strDepotPercentM;
		strOriVals[22]=strPercentSync;
	}
}
