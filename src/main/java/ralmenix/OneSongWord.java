/*
 * Pairs a song code with a word code and its label; state and weight start at zero.
 */
package ralmenix;

public class OneSongWord 
{
	
	public int 	m_iCodeThez=0;
	public String 	m_strLib="";
	public int 	m_iState=0;
	long 	m_lCodeSong;
	int  	m_iWeight=0;
	
	public OneSongWord() { m_lCodeSong=0; m_iCodeThez=0; m_strLib=""; m_iState=0;}

	public OneSongWord(long lCodeSong,int iCodeThez,String strLibThez) { m_lCodeSong=lCodeSong; m_iWeight=0; m_iCodeThez=iCodeThez; m_strLib=strLibThez;}
}
