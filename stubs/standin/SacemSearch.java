/*
 * STAND-IN for the SACEM repertoire search proxy (phpSacemSearch2018.php), which cannot be had: it searches the
 * works of the stand-in's own database (schema sacem) and answers in the proxy's format, a script holding
 * var data = {'paginatedData':[works],'pagination':{...}} in single-quoted JS, or {'error':'no work'}.
 */
package standin;

import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SacemSearch {

	static final int m_iPageSize = 5;

	static String answer(String strQuery) throws Exception {
		String strTitle = "", strParty = "";
		int iPage = 1;
		for (String sParam : strQuery.split("&")) {
			String[] kv = sParam.split("=", 2);
			String sValue = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8").replace('+', ' ').trim() : "";
			if (kv[0].equals("titre"))
				strTitle = sValue;
			else if (kv[0].equals("tiers"))
				strParty = sValue;
			else if (kv[0].equals("page"))
				iPage = Math.max(1, Integer.parseInt(sValue));
		}
		StringBuilder sbWorks = new StringBuilder();
		int iTotal = 0;
		try (Connection c = StandIn.connect();
				PreparedStatement st = c.prepareStatement("SELECT w.code, w.title, w.iswc, w.duration, w.genre, count(*) OVER () FROM sacem.works w "
						+ "WHERE upper(unaccent(w.title)) LIKE ? AND (? = '' OR EXISTS (SELECT 1 FROM sacem.parties p WHERE p.code_work = w.code "
						+ "AND (upper(unaccent(concat(p.first_name, ' ', p.last_name, '|', p.last_name, ' ', p.first_name, '|', p.corporate_name))) LIKE ?))) "
						+ "ORDER BY w.title, w.code LIMIT ? OFFSET ?")) {
			st.setString(1, "%" + strTitle + "%");
			st.setString(2, strParty);
			st.setString(3, "%" + strParty + "%");
			st.setInt(4, m_iPageSize);
			st.setInt(5, (iPage - 1) * m_iPageSize);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				iTotal = rs.getInt(6);
				sbWorks.append(sbWorks.length() == 0 ? "" : ",").append(String.format(
						"{'workDuration':%s,'workGenre':%s,'workISWCCode':%s,'workInterestedParties':[%s],'workPerformers':[],'workSubtitles':[],'workTitle':%s,'workToken':'%d','workType':{'code':'W'}}",
						js(rs.getString(4)), js(rs.getString(5)), js(rs.getString(3)), parties(c, rs.getInt(1)), js(rs.getString(2)), rs.getInt(1)));
			}
		}
		if (iTotal == 0)
			return "<html><body><script>var data = {'error':'no work'};</script></body></html>";
		return String.format("<html><body><script>var data = {'paginatedData':[%s],'pagination':{'page':%d,'size':%d,'totalPages':%d,'totalElements':%d}};</script></body></html>",
				sbWorks, iPage, m_iPageSize, (iTotal + m_iPageSize - 1) / m_iPageSize, iTotal);
	}

	static String parties(Connection c, int iWork) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (PreparedStatement st = c.prepareStatement("SELECT corporate_name, first_name, ipi, last_name, role_code, role_label FROM sacem.parties WHERE code_work = ? ORDER BY role_code, last_name")) {
			st.setInt(1, iWork);
			ResultSet rs = st.executeQuery();
			while (rs.next())
				sb.append(sb.length() == 0 ? "" : ",").append(String.format(
						"{'workInterestedPartyAddress':'','workInterestedPartyCorporateName':%s,'workInterestedPartyFirstName':%s,'workInterestedPartyIPICode':%s,"
								+ "'workInterestedPartyLastName':%s,'workInterestedPartyRoles':[{'workInterestedPartyRoleCode':%s,'workInterestedPartyRoleLabel':%s}]}",
						js(rs.getString(1)), js(rs.getString(2)), js(rs.getString(3)), js(rs.getString(4)), js(rs.getString(5)), js(rs.getString(6))));
		}
		return sb.toString();
	}

	/** a single-quoted JS string, non-ASCII characters as \\uXXXX */
	static String js(String s) {
		StringBuilder sb = new StringBuilder("'");
		for (char ch : (s == null ? "" : s).toCharArray()) {
			if (ch == '\'' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch > 127)
				sb.append(String.format("\\u%04X", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append("'").toString();
	}
}
