/*
 * Holds one work's title and a flat list of label/value pairs, and builds display strings from the
 * values whose label matches an entry of Roles.m_lst. Every getter goes through getValueByRole,
 * which takes the first match, or getAllValueByRole, which takes every match. Roles 0 to 4, 5 to
 * 8, 9 and 12 are read by separate getters, and role 8 is shown as the fixed text "<Domaine
 * Public>" in the editor strings.
 */
package ralmenix;

import java.util.ArrayList;
import java.util.Vector;

class Ktl {
	String m_titre;
	/**
	 * Even indices hold a label and the next index holds its value, so the size must be even; a
	 * label matching at the last index of an odd-sized vector makes elementAt(i+1) throw.
	 */
	Vector<String> m_vectInfos = new Vector<String>();
	
	String strCocv = "";
	
	OneSong songDetailed = null; 
	
	public Ktl() {
	}

	/**
	 * Steps by two over the labels only and returns the value of the first match, or "" when the
	 * role is absent.
	 */
	private String getValueByRole(int role) {
		String strRes = "";
		for (int i=0; i<m_vectInfos.size(); i+=2)
			if (m_vectInfos.elementAt(i).equals(Roles.m_lst[role])) {
				strRes = m_vectInfos.elementAt(i+1);
				break;
			}
		return strRes;
	}

	/**
	 * Returns every value whose label matches, in insertion order; the list is empty when none
	 * match.
	 */
	private ArrayList<String> getAllValueByRole(int role) {
		ArrayList<String> lstRes = new ArrayList<String>();
		for (int i=0; i<m_vectInfos.size(); i+=2)
			if (m_vectInfos.elementAt(i).equals(Roles.m_lst[role])) {
				lstRes.add(m_vectInfos.elementAt(i+1));
			}
		return lstRes;
	}

	public String getTitle() {
		return m_titre;
	}

	public String getIswc() {
		return getValueByRole(9);
	}

	public String getAyantsDroits() {
		String editeurs = getEditeurs();
		String autsComps = getAutsComps();

		// The " / " separator is added only when both parts are non-empty, so editors "A" with no
		// authors gives just "A".
		String s = editeurs + (editeurs.length() > 0 && autsComps.length() > 0 ? " / " : "") + autsComps; 

		return s;
	}

	/**
	 * People for roles 0 to 4 come first, then roles 5 to 8, each with its role label set; role 8
	 * keeps its stored value here.
	 */
	public Vector<OnePeople> getLstPeople() {
		Vector<OnePeople> lstRes = new Vector<OnePeople>();

		int[] roles = new int[] {0, 1, 2, 3, 4};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
				OnePeople p = new OnePeople(s, "");
				p.strRole = Roles.m_lst[i];
            
				lstRes.add(p);
			}
		}

		roles = new int[] {5, 6, 7, 8};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
				OnePeople p = new OnePeople(s, "");
				p.strRole = Roles.m_lst[i];
            
				lstRes.add(p);
			}
		}

		return lstRes;
	}
	
	public String getEditeurs() {
		String strRes = "";

		// strRes starts empty, so the first role never gets a leading separator.
		String s = getValueByRole(5);

		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(6);

		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(7);

		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(8);

		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += "<Domaine Public>";

		return strRes;
	}

	public String getAllAutsComps() {
		StringBuilder sbRes = new StringBuilder();
		
		int[] roles = new int[] {0, 1, 2, 3, 4};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
		        // "%s %s" puts a space before each name, so values A and B give " A/ B", with a
		        // leading space and no space before the slash.
		        sbRes.append(String.format("%s %s", (sbRes.length() == 0) ? "" : "/", s));
			}
		}
		return sbRes.toString();
	}

	public String getAllComps() {
		StringBuilder sbRes = new StringBuilder();
		
		int[] roles = new int[] {0, 1, 2};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
		        sbRes.append(String.format("%s %s", (sbRes.length() == 0) ? "" : "/", s));
			}
		}
		return sbRes.toString();
	}

	public String getAllAuts() {
		StringBuilder sbRes = new StringBuilder();
		
		int[] roles = new int[] {3, 4};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
		        sbRes.append(String.format("%s %s", (sbRes.length() == 0) ? "" : "/", s));
			}
		}
		return sbRes.toString();
	}

	public String getAllInts() {
		StringBuilder sbRes = new StringBuilder();
		
		// Only role 12 is read.
		int[] roles = new int[] {12};

		for (int i : roles) {
			ArrayList<String> values = getAllValueByRole(i);
			for (String s : values) {
		        sbRes.append(String.format("%s %s", (sbRes.length() == 0) ? "" : "/", s));
			}
		}
		return sbRes.toString();
	}

	/**
	 * Takes only the first value of each of roles 0 to 4 and joins them with " / ", unlike
	 * getAllAutsComps, which takes every value.
	 */
	public String getAutsComps() {
		String strRes = "";
		
		String s = getValueByRole(0);
		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(1);
		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(2);
		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;
			
		s = getValueByRole(3);
		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;

		s = getValueByRole(4);
		if (s.length() > 0 && strRes.length() > 0)
			strRes += " / ";
		if (s.length() > 0)
			strRes += s;
			
		return strRes;
	}

	/**
	 * Tries roles 2, 1, 0, 4, 3 in that order and returns "" if all are empty.
	 */
	public String getFirstAutComp() {
		String s = "";
		
		s = getValueByRole(2);
		if (s.length() > 0)
			return s;

		s = getValueByRole(1);
		if (s.length() > 0)
			return s;

		s = getValueByRole(0);
		if (s.length() > 0)
			return s;
			
		s = getValueByRole(4);
		if (s.length() > 0)
			return s;
			
		s = getValueByRole(3);
		return s;
	}

	public String getFirstEditeur() {
		String s = "";
		
		s = getValueByRole(5);
		if (s.length() > 0)
			return s;

		s = getValueByRole(6);
		if (s.length() > 0)
			return s;

		s = getValueByRole(7);
		if (s.length() > 0)
			return s;

		s = getValueByRole(8);
		// Role 8 yields the fixed text; if roles 5 to 8 are all empty the result is "".
		if (s.length() > 0)
			return "<Domaine Public>";

		return s;
	}
}
