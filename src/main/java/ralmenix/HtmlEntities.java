/*
 * Finds each &name;, &#decimal; or &#xhex; sequence with one regex, replaces it with its character
 * and copies the text between matches unchanged. Names it does not know are put back exactly as
 * written. Text without '&' is returned as is, null included.
 */
package ralmenix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// decodes the HTML entities (named and numeric) of the web service answers
public class HtmlEntities {

	// names of the Latin-1 entities, from &nbsp; (160) to &yuml; (255)
	private static final String[] m_lstLatin1 = ("nbsp iexcl cent pound curren yen brvbar sect uml copy ordf laquo not shy reg macr "
			+ "deg plusmn sup2 sup3 acute micro para middot cedil sup1 ordm raquo frac14 frac12 frac34 iquest "
			+ "Agrave Aacute Acirc Atilde Auml Aring AElig Ccedil Egrave Eacute Ecirc Euml Igrave Iacute Icirc Iuml "
			+ "ETH Ntilde Ograve Oacute Ocirc Otilde Ouml times Oslash Ugrave Uacute Ucirc Uuml Yacute THORN szlig "
			+ "agrave aacute acirc atilde auml aring aelig ccedil egrave eacute ecirc euml igrave iacute icirc iuml "
			+ "eth ntilde ograve oacute ocirc otilde ouml divide oslash ugrave uacute ucirc uuml yacute thorn yuml").split(" ");

	/**
	 * group 1 is the body without '&' and ';', such as "#233", "#xE9" or "eacute".
	 */
	private static final Pattern m_pattern = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z0-9]+);");

	public static String decode(String strText) {
		if (strText == null || strText.indexOf('&') < 0)
			return strText;
		Matcher m = m_pattern.matcher(strText);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String sEntity = m.group(1);
			String sRes = null;
			// the hex test must come first, since both forms start with '#'; Character.toChars
			// turns code points above FFFF into surrogate pairs.
			if (sEntity.startsWith("#x") || sEntity.startsWith("#X"))
				sRes = new String(Character.toChars(Integer.parseInt(sEntity.substring(2), 16)));
			else if (sEntity.startsWith("#"))
				sRes = new String(Character.toChars(Integer.parseInt(sEntity.substring(1))));
			else if (sEntity.equals("amp"))
				sRes = "&";
			else if (sEntity.equals("lt"))
				sRes = "<";
			else if (sEntity.equals("gt"))
				sRes = ">";
			else if (sEntity.equals("quot"))
				sRes = "\"";
			else if (sEntity.equals("apos"))
				sRes = "'";
			else if (sEntity.equals("OElig"))
				sRes = "\u0152";
			else if (sEntity.equals("oelig"))
				sRes = "\u0153";
			else if (sEntity.equals("euro"))
				sRes = "\u20ac";
			else
				for (int i = 0; sRes == null && i < m_lstLatin1.length; i++)
					if (m_lstLatin1[i].equals(sEntity))
						sRes = String.valueOf((char) (160 + i));
			// a Latin-1 name gives 160 plus its index, so "eacute" at index 73 gives 233.
			// quoteReplacement keeps a decoded '$' or '\' from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(sRes == null ? m.group() : sRes));
		}
		// appends the text after the last entity.
		m.appendTail(sb);
		return sb.toString();
	}
}
