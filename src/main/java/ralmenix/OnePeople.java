/*
 * Record of one credited person, with names, a role code, an order, percentage strings, society
 * and contract data, and aka, depot and local name variants. Equality checks go through objEquals,
 * where null equals an empty string, and the homonym checks normalise names before comparing.
 * copyOriVals takes a snapshot into strOriVals, which notChanged and indexationNotChanged later
 * compare against, so it must run before either of them. compareTo orders people by role code.
 */
package ralmenix;

import java.io.Serializable;

public class OnePeople implements Comparable<OnePeople>, Serializable
{
	/**
	 * Snapshot of 28 values taken by copyOriVals, with numeric fields kept as their %d text; it is
	 * null until then.
	 */
	String[]	strOriVals = null;

	String      strNom;
	String      strPrenom;
	String      strRole;
	int         iRole;
	int         iOrdre;
	long        lCodeSong;
	String      strPercentP;
	String      strPercentM;
	String      strPercentSync;
	String      strCodeIpiLC;
	String      strSacemContrat;
	String      strSocDE;
	String      strSocDR;
	String      strAkaNom;
	String      strAkaPrenom;
	long        lCodePg;
	String      strLocalNom;
	String      strLocalPrenom;
	String      strLocalAkaNom;
	String      strLocalAkaPrenom;
	long        lCodeIndSp;
	/**
	 * Scratch values copied by copyFrom and cleared by resetExceptIndex.
	 */
	int         iTmp = 0;
	String      strTmp = "";
	// Sacem depot
	String      strDepotNom;
	String      strDepotPrenom;
	String      strDepotAkaNom;
	String      strDepotAkaPrenom;
	String      strDepotPercentP;
	String      strDepotPercentM;
	String      strDepotPercentS;

	/**
	 * Every string field except strOriVals starts empty rather than null.
	 */
	public OnePeople() {
		iRole = 0;
		strRole = "";
		lCodePg = 0;
		lCodeIndSp = 0;
		lCodeSong = 0;
		iOrdre = 0;
		strNom = "";
		strPrenom = "";
		strPercentP = "";
		strPercentM = "";
		strPercentSync = "";
		strCodeIpiLC = "";
		strSacemContrat = "";
		strSocDE = "";
		strSocDR = "";
		strAkaNom = "";
		strAkaPrenom = "";
		strDepotNom = "";
		strDepotPrenom = "";
		strDepotAkaNom = "";
		strDepotAkaPrenom = "";
		strDepotPercentM = "";
		strDepotPercentP = "";
		strDepotPercentS = "";
		strLocalNom = "";
		strLocalPrenom = "";
		strLocalAkaNom = "";
		strLocalAkaPrenom = "";
	}

	/**
	 * Same defaults as the no-argument constructor, except the two names, which are stored as
	 * given and may be null.
	 */
	public OnePeople(String nom, String prenom) {
		iRole = 0;
		strRole = "";
		lCodePg = 0;
		lCodeIndSp = 0;
		lCodeSong = 0;
		iOrdre = 0;
		strNom = nom;
		strPrenom = prenom;
		strPercentP = "";
		strPercentM = "";
		strPercentSync = "";
		strCodeIpiLC = "";
		strSacemContrat = "";
		strSocDE = "";
		strSocDR = "";
		strAkaNom = "";
		strAkaPrenom = "";
		strDepotNom = "";
		strDepotPrenom = "";
		strDepotAkaNom = "";
		strDepotAkaPrenom = "";
		strDepotPercentM = "";
		strDepotPercentP = "";
		strDepotPercentS = "";
		strLocalNom = "";
		strLocalPrenom = "";
		strLocalAkaNom = "";
		strLocalAkaPrenom = "";
	}

	/**
	 * Keeps iRole, strRole, iOrdre, lCodeSong, lCodeIndSp and the snapshot, and clears everything
	 * else, lCodePg included.
	 */
	public void resetExceptIndex() {
		iTmp = 0;
		strTmp = "";
		lCodePg = 0;
		strNom = "";
		strPrenom = "";
		strPercentP = "";
		strPercentM = "";
		strPercentSync = "";
		strCodeIpiLC = "";
		strSacemContrat = "";
		strSocDE = "";
		strSocDR = "";
		strAkaNom = "";
		strAkaPrenom = "";
		strDepotNom = "";
		strDepotPrenom = "";
		strDepotAkaNom = "";
		strDepotAkaPrenom = "";
		strDepotPercentM = "";
		strDepotPercentP = "";
		strDepotPercentS = "";
		strLocalNom = "";
		strLocalPrenom = "";
		strLocalAkaNom = "";
		strLocalAkaPrenom = "";
	}

	/**
	 * Copies every field from p except strOriVals. The three codes lCodePg, lCodeSong and
	 * lCodeIndSp are copied only when bExceptCodes is null or Boolean.FALSE; otherwise this object
	 * keeps its own.
	 */
	public void copyFrom(OnePeople p, Boolean bExceptCodes) {
		if ( bExceptCodes == null || bExceptCodes == Boolean.FALSE ) {
			lCodePg = p.lCodePg;
			lCodeSong = p.lCodeSong;
			lCodeIndSp = p.lCodeIndSp;
		}
		iTmp = p.iTmp;
		strTmp = p.strTmp;
		strNom = p.strNom;
		strPrenom = p.strPrenom;
		iRole = p.iRole;
		strRole = p.strRole;
		iOrdre = p.iOrdre;
		strPercentM = p.strPercentM;
		strPercentSync = p.strPercentSync;
		strPercentP = p.strPercentP;
		strCodeIpiLC = p.strCodeIpiLC;
		strSacemContrat = p.strSacemContrat;
		strSocDE = p.strSocDE;
		strSocDR = p.strSocDR;
		strAkaNom = p.strAkaNom;
		strAkaPrenom = p.strAkaPrenom;
		strDepotNom = p.strDepotNom;
		strDepotPrenom = p.strDepotPrenom;
		strDepotAkaNom = p.strDepotAkaNom;
		strDepotAkaPrenom = p.strDepotAkaPrenom;
		strDepotPercentM = p.strDepotPercentM;
		strDepotPercentP = p.strDepotPercentP;
		strDepotPercentS = p.strDepotPercentS;
		strLocalNom = p.strLocalNom;
		strLocalPrenom = p.strLocalPrenom;
		strLocalAkaNom = p.strLocalAkaNom;
		strLocalAkaPrenom = p.strLocalAkaPrenom;
	}

	/**
	 * Sorts ascending by iRole, and equal roles compare as 0, so a stable sort such as
	 * Collections.sort keeps their earlier order.
	 */
	@Override
	public int compareTo(OnePeople p) {
		return this.iRole - p.iRole;
	}

	/**
	 * Compares only the names, IPI, contract, both societies, aka and local names. Role, order,
	 * codes, percentages and depot fields are ignored.
	 */
	public boolean isSameAs(OnePeople p) {
		return objEquals(strNom, p.strNom) && objEquals(strPrenom, p.strPrenom)
			&& objEquals(strCodeIpiLC, p.strCodeIpiLC) && objEquals(strSacemContrat, p.strSacemContrat)
			&& objEquals(strSocDE, p.strSocDE) && objEquals(strSocDR, p.strSocDR)
			&& objEquals(strAkaNom, p.strAkaNom) && objEquals(strAkaPrenom, p.strAkaPrenom)
			&& objEquals(strLocalNom, p.strLocalNom) && objEquals(strLocalPrenom, p.strLocalPrenom)
			&& objEquals(strLocalAkaNom, p.strLocalAkaNom) && objEquals(strLocalAkaPrenom, p.strLocalAkaPrenom)
			;
	}

	/**
	 * True when this object has a non-empty IPI equal to p's but a differing last or first name,
	 * e.g. the same IPI on Martin/Paul and Martin/Pierre.
	 */
	public boolean isSameIpiForDiffPeople(OnePeople p) {
		return (strCodeIpiLC != null && !strCodeIpiLC.isEmpty() && objEquals(strCodeIpiLC, p.strCodeIpiLC))
			&& !(objEquals(strNom, p.strNom) && objEquals(strPrenom, p.strPrenom))
			;
	}

	/**
	 * True only when both names are null or blank; a single non-blank name makes it false.
	 */
	public boolean isNameEmpty() {
		return (strNom == null || strNom.trim().length() == 0) && (strPrenom == null || strPrenom.trim().length() == 0);
	}

	/**
	 * Exact match in either order, with no trimming or case folding: nom Paul, prenom Simon
	 * matches nom Simon, prenom Paul. Here && binds tighter than ||.
	 */
	public boolean isHomonym(OnePeople p) {
		return objEquals(strNom, p.strNom) && objEquals(strPrenom, p.strPrenom)
				|| objEquals(strNom, p.strPrenom) && objEquals(strPrenom, p.strNom)
				;
	}

	/**
	 * Each name is trimmed, passed through JSuggestField.removeDiacritic, uppercased and stripped
	 * of everything outside A-Z and 0-9. This object's last+first is then compared with p's
	 * last+first and first+last. Only if that fails is this object's aka pair tried the same way;
	 * p's aka is never used. Any exception, such as a null p, gives false.
	 */
	public boolean isHomonymWithCharSpec(OnePeople p) {
		boolean bRes = false;
		try {
			// Ignorer les caractères non-alphanumériques (ex. un suffixe en fin de nom)
			String sNom = strNom;
			if ( sNom != null ) {
				sNom = sNom.trim();
				sNom = JSuggestField.removeDiacritic(sNom).toUpperCase();
				sNom = sNom.replaceAll("[^A-Z0-9]","");
			}
			String sPrenom = strPrenom;
			if ( sPrenom != null ) {
				sPrenom = sPrenom.trim();
				sPrenom = JSuggestField.removeDiacritic(sPrenom).toUpperCase();
				sPrenom = sPrenom.replaceAll("[^A-Z0-9]","");
			}
			String sParmNom = p.strNom;
			if ( sParmNom != null ) {
				sParmNom = sParmNom.trim();
				sParmNom = JSuggestField.removeDiacritic(sParmNom).toUpperCase();
				sParmNom = sParmNom.replaceAll("[^A-Z0-9]","");
			}
			String sParmPrenom = p.strPrenom;
			if ( sParmPrenom != null ) {
				sParmPrenom = sParmPrenom.trim();
				sParmPrenom = JSuggestField.removeDiacritic(sParmPrenom).toUpperCase();
				sParmPrenom = sParmPrenom.replaceAll("[^A-Z0-9]","");
			}
			// Example: nom "Le Roy-Dupont" with prenom "Ana" gives LEROYDUPONTANA, which matches p
			// with nom "Ana" and prenom "le roy dupont" through the first+last order.
			String sNomPrenom = String.format("%s%s",sNom,sPrenom);
			String sParmNomPrenom = String.format("%s%s",sParmNom,sParmPrenom);
			String sParmPrenomNom = String.format("%s%s",sParmPrenom,sParmNom);
			// Tester en Nom Prenom ou Prenom Nom
			if ( sNomPrenom.equals(sParmNomPrenom) || sNomPrenom.equals(sParmPrenomNom) )
				bRes = true;
			else {
				String sAkaNom = strAkaNom;
				if ( sAkaNom != null ) {
					sAkaNom = sAkaNom.trim();
					sAkaNom = JSuggestField.removeDiacritic(sAkaNom).toUpperCase();
					sAkaNom = sAkaNom.replaceAll("[^A-Z0-9]","");
				}
				String sAkaPrenom = strAkaPrenom;
				if ( sAkaPrenom != null ) {
					sAkaPrenom = sAkaPrenom.trim();
					sAkaPrenom = JSuggestField.removeDiacritic(sAkaPrenom).toUpperCase();
					sAkaPrenom = sAkaPrenom.replaceAll("[^A-Z0-9]","");
				}
				String sAkaNomPrenom = String.format("%s%s",sAkaNom,sAkaPrenom);
				if ( sAkaNomPrenom.equals(sParmNomPrenom) || sAkaNomPrenom.equals(sParmPrenomNom) )
					bRes = true;
			}
		}
		catch(Exception e) {
			bRes = false;
		}
		return bRes;
	}

	/**
	 * Same normalisation and matching as isHomonymWithCharSpec, step for step: the main names in
	 * either order first, then this object's aka, and any exception gives false.
	 */
	public boolean isHomonymExt(OnePeople p) {
		boolean bRes = false;
		try {
			// Comparer les noms normalisés, sinon l'aka avec le nom du paramètre
			String sNom = strNom;
			if ( sNom != null ) {
				sNom = sNom.trim();
				sNom = JSuggestField.removeDiacritic(sNom).toUpperCase();
				sNom = sNom.replaceAll("[^A-Z0-9]","");
			}
			String sPrenom = strPrenom;
			if ( sPrenom != null ) {
				sPrenom = sPrenom.trim();
				sPrenom = JSuggestField.removeDiacritic(sPrenom).toUpperCase();
				sPrenom = sPrenom.replaceAll("[^A-Z0-9]","");
			}
			String sParmNom = p.strNom;
			if ( sParmNom != null ) {
				sParmNom = sParmNom.trim();
				sParmNom = JSuggestField.removeDiacritic(sParmNom).toUpperCase();
				sParmNom = sParmNom.replaceAll("[^A-Z0-9]","");
			}
			String sParmPrenom = p.strPrenom;
			if ( sParmPrenom != null ) {
				sParmPrenom = sParmPrenom.trim();
				sParmPrenom = JSuggestField.removeDiacritic(sParmPrenom).toUpperCase();
				sParmPrenom = sParmPrenom.replaceAll("[^A-Z0-9]","");
			}
			String sNomPrenom = String.format("%s%s",sNom,sPrenom);
			String sParmNomPrenom = String.format("%s%s",sParmNom,sParmPrenom);
			String sParmPrenomNom = String.format("%s%s",sParmPrenom,sParmNom);
			// Tester en Nom Prenom ou Prenom Nom
			if ( sNomPrenom.equals(sParmNomPrenom) || sNomPrenom.equals(sParmPrenomNom) )
				bRes = true;
			else {
				String sAkaNom = strAkaNom;
				if ( sAkaNom != null ) {
					sAkaNom = sAkaNom.trim();
					sAkaNom = JSuggestField.removeDiacritic(sAkaNom).toUpperCase();
					sAkaNom = sAkaNom.replaceAll("[^A-Z0-9]","");
				}
				String sAkaPrenom = strAkaPrenom;
				if ( sAkaPrenom != null ) {
					sAkaPrenom = sAkaPrenom.trim();
					sAkaPrenom = JSuggestField.removeDiacritic(sAkaPrenom).toUpperCase();
					sAkaPrenom = sAkaPrenom.replaceAll("[^A-Z0-9]","");
				}
				String sAkaNomPrenom = String.format("%s%s",sAkaNom,sAkaPrenom);
				if ( sAkaNomPrenom.equals(sParmNomPrenom) || sAkaNomPrenom.equals(sParmPrenomNom) )
					bRes = true;
			}
		}
		catch(Exception e) {
			bRes = false;
		}
		return bRes;
	}

	/**
	 * Trimmed last name, then a space and the trimmed first name when that is not null. A null
	 * last name with first name "Ana" gives " Ana".
	 */
	public String getName() {
		String strRes = strNom == null ? null : strNom.trim();
		if ( strRes == null )
			strRes = "";
		if ( strPrenom != null )
			strRes += " " + strPrenom.trim();
		return strRes;
	}

	/**
	 * Uppercases before removeDiacritic, then turns each character outside A-Z, space and 0-9 into
	 * a space and collapses runs of spaces, so "jean-luc" becomes "JEAN LUC". Spaces created here
	 * are not trimmed: "Ana." gives "ANA ".
	 */
	public String getFirstNameAnsi() {
		// Accent, CAPITAL and remplacer non-alpha,-num par espace
		String strRes = strPrenom == null ? null : strPrenom.trim();
		if ( strRes == null )
			strRes = "";
		strRes = JSuggestField.removeDiacritic(strRes.toUpperCase());
		return strRes.replaceAll("[^A-Z 0-9]"," ").replaceAll("( ){2,}"," ");
	}
	/**
	 * Same steps as getFirstNameAnsi, applied to strNom.
	 */
	public String getLastNameAnsi() {
		// Accent, CAPITAL and remplacer non-alpha,-num par espace
		String strRes = strNom == null ? null : strNom.trim();
		if ( strRes == null )
			strRes = "";
		strRes = JSuggestField.removeDiacritic(strRes.toUpperCase());
		return strRes.replaceAll("[^A-Z 0-9]"," ").replaceAll("( ){2,}"," ");
	}

	/**
	 * Role codes 10, 11, 12, 14 and 16.
	 */
	public boolean isInPublishing() {
		return isPublisher() || isCoPublisher() || isSubPublisher() || isSubstPublisher() || isAdministrator();
	}
	public boolean isPublisher() {
		return iRole == 10;
	}
	public boolean isCoPublisher() {
		return iRole == 11;
	}
	public boolean isSubPublisher() {
		return iRole == 12;
	}
	public boolean isSubstPublisher() {
		return iRole == 14;
	}
	public boolean isInProducing() {
		return isProducer() || isCoProducer();
	}
	public boolean isProducer() {
		return iRole == 8;
	}
	public boolean isCoProducer() {
		return iRole == 9;
	}
	public boolean isPerformer() {
		return iRole == 6 || iRole == 13;
	}
	/**
	 * Role codes 1, 2 and 15.
	 */
	public boolean isInWriters() {
		return isComposer() || isArranger();
	}
	/**
	 * Code 15 also passes isAuthor, so one person can count in both isInWriters and isInLyrics.
	 */
	public boolean isComposer() {
		return iRole == 2 || iRole == 15;
	}
	public boolean isArranger() {
		return iRole == 1;
	}
	/**
	 * Role codes 3, 4 and 15.
	 */
	public boolean isInLyrics() {
		return isAuthor() || isAdapter();
	}
	public boolean isAuthor() {
		return iRole == 4 || iRole == 15;
	}
	public boolean isAdapter() {
		return iRole == 3;
	}
	public boolean isLabel() {
		return iRole == 7;
	}
	public boolean isOther() {
		return iRole == 5;
	}
	public boolean isAdministrator() {
		return iRole == 16;
	}

	/**
	 * Null and an empty string count as equal, so fields reset to "" still match a null snapshot.
	 * Two non-null values use equals, so "" and " " differ.
	 */
	private boolean objEquals(Object o1, Object o2) {
		// null équivaut à une valeur vide
		return o1 == null && o2 == null
				|| o1 == null && o2.toString().length() == 0
				|| o2 == null && o1.toString().length() == 0
				|| o1 != null && o1.equals(o2);
	}

	// Considere le record comme etant le meme
	public boolean notChanged() {
		// Needs copyOriVals first, or strOriVals is null and the array access throws. Each slot is
		// checked against its current field, with numbers compared through their %d text, so iRole
		// 3 matches "3"; any difference gives false.
		boolean bSame = true;

		if (
		    !objEquals(strOriVals[0],strNom) || !objEquals(strOriVals[1],strPrenom)
				|| !objEquals(strOriVals[2],strRole) || !objEquals(strOriVals[3],String.format("%d",iRole)) || !objEquals(strOriVals[4],String.format("%d",iOrdre))
				|| !objEquals(strOriVals[5],String.format("%d",lCodeSong))
				|| !objEquals(strOriVals[6],strPercentP) || !objEquals(strOriVals[7],strPercentM) || !objEquals(strOriVals[8],strCodeIpiLC)
				|| !objEquals(strOriVals[9],strSacemContrat) || !objEquals(strOriVals[10],strSocDE) || !objEquals(strOriVals[11],strSocDR) || !objEquals(strOriVals[12],strAkaNom)
				|| !objEquals(strOriVals[13],strAkaPrenom) || !objEquals(strOriVals[14],String.format("%d",lCodePg)) || !objEquals(strOriVals[15],String.format("%d",lCodeIndSp))
				|| !objEquals(strOriVals[16],strDepotNom) || !objEquals(strOriVals[17],strDepotPrenom)
				|| !objEquals(strOriVals[18],strDepotAkaNom) || !objEquals(strOriVals[19],strDepotAkaPrenom) || !objEquals(strOriVals[20],strDepotPercentP)
				|| !objEquals(strOriVals[21],strDepotPercentM) || !objEquals(strOriVals[22],strPercentSync) || !objEquals(strOriVals[23],strDepotPercentS)
				|| !objEquals(strOriVals[24],strLocalNom) || !objEquals(strOriVals[25],strLocalPrenom)
				|| !objEquals(strOriVals[26],strLocalAkaNom) || !objEquals(strOriVals[27],strLocalAkaPrenom)
		) {
			bSame = false;
		}
		return bSame;
	}
	/**
	 * Checks only the role, order, codes, percentages and depot percentages. Edits to names, IPI,
	 * contract, societies, aka, depot names or local names still count as unchanged.
	 */
	public boolean indexationNotChanged() {
		boolean bSame = true;

		if (
		    !objEquals(strOriVals[2],strRole) || !objEquals(strOriVals[3],String.format("%d",iRole)) || !objEquals(strOriVals[4],String.format("%d",iOrdre))
				|| !objEquals(strOriVals[5],String.format("%d",lCodeSong))
				|| !objEquals(strOriVals[6],strPercentP) || !objEquals(strOriVals[7],strPercentM)
				|| !objEquals(strOriVals[14],String.format("%d",lCodePg)) || !objEquals(strOriVals[15],String.format("%d",lCodeIndSp))
				|| !objEquals(strOriVals[20],strDepotPercentP)
				|| !objEquals(strOriVals[21],strDepotPercentM) || !objEquals(strOriVals[22],strPercentSync) || !objEquals(strOriVals[23],strDepotPercentS)
		) {
			bSame = false;
		}
		return bSame;
	}

	/**
	 * Each call replaces the snapshot. The index layout must match notChanged and
	 * indexationNotChanged, where slot 22 holds strPercentSync and slot 23 strDepotPercentS.
	 * Strings are immutable, so later field assignments leave the snapshot as it was.
	 */
	public void copyOriVals() {
		strOriVals = new String[28];
		strOriVals[0] = strNom;
		strOriVals[1] = strPrenom;
		strOriVals[2] = strRole;
		strOriVals[3] = String.format("%d",iRole);
		strOriVals[4] = String.format("%d",iOrdre);
		strOriVals[5] = String.format("%d",lCodeSong);
		strOriVals[6] = strPercentP;
		strOriVals[7] = strPercentM;
		strOriVals[8] = strCodeIpiLC;
		strOriVals[9] = strSacemContrat;
		strOriVals[10] = strSocDE;
		strOriVals[11] = strSocDR;
		strOriVals[12] = strAkaNom;
		strOriVals[13] = strAkaPrenom;
		strOriVals[14] = String.format("%d",lCodePg);
		strOriVals[15] = String.format("%d",lCodeIndSp);
		strOriVals[16] = strDepotNom;
		strOriVals[17] = strDepotPrenom;
		strOriVals[18] = strDepotAkaNom;
		strOriVals[19] = strDepotAkaPrenom;
		strOriVals[20] = strDepotPercentP;
		strOriVals[21] = strDepotPercentM;
		strOriVals[22] = strPercentSync;
		strOriVals[23] = strDepotPercentS;
		strOriVals[24] = strLocalNom;
		strOriVals[25] = strLocalPrenom;
		strOriVals[26] = strLocalAkaNom;
		strOriVals[27] = strLocalAkaPrenom;
	}
}
