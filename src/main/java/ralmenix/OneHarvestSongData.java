/*
 * Serializable holder of per-song descriptive and audio fields; strings start empty and numbers at
 * zero.
 */
package ralmenix;

import java.io.Serializable;

public class OneHarvestSongData implements Serializable{
		String m_strDescription="";
		String m_strGenre_cat="";
		int m_iBitrate;
		int m_iFrequency;
		String m_strVersion="";
		String m_strMixout="";
		int m_iBpm;
		String m_strTempo="";
		String m_strKeywords="";
		String m_strInstruments="";
}
