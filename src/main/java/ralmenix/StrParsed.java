/*
 * Holds a string and cuts out one tagged section per call. extractBalise finds the first start tag
 * and its matching end tag, skipping nested pairs, then returns the inner text and removes the
 * whole section. Without a closing tag it returns "" and keeps the string.
 */
package ralmenix;

class StrParsed{
	String m_str;
	public StrParsed(String str){
		m_str=str;
	}
	public String extractBalise(String balDeb, String balFin){
		String strRes="";
		String strBuf=m_str;
		int iPos1=strBuf.indexOf(balDeb,0);
		if(iPos1!=-1){
			int iPos2=strBuf.indexOf(balDeb,iPos1 + 1);
			int iPos3=strBuf.indexOf(balFin,iPos1 + 1);
			while(iPos2!=-1 && iPos3 > iPos2){
				iPos2=strBuf.indexOf(balDeb,iPos2 + 1);
				iPos3=strBuf.indexOf(balFin,iPos3 + 1);
			}
			if(iPos3==-1)
				return strRes;
			
			strRes=strBuf.substring(iPos1+balDeb.length(),iPos3);
			
			strBuf=strBuf.substring(0,iPos1) + strBuf.substring(iPos3 + balFin.length());
			m_str=strBuf;
		}
		return strRes;
	}
}
