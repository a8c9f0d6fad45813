/*
 * Queries a remote repertoire of musical works by title and/or interested-party name, parses the
 * returned page and fills m_vectTitres with one Ktl per work, holding its m_titre, strCocv and
 * label/value entries in m_vectInfos. Callers start with find, which resets state and loads page
 * 1, then move between pages with movePage and read the counters through the getters. find and
 * movePage both fetch through searchPhp2020, which downloads the page, finds the embedded data
 * script and splits it with regular expressions and extractBalise. extractBalise shares the m_str
 * buffer with the parsers and cuts each extracted block out of it, so repeated calls walk through
 * the text. Parsing also repoints the static Roles tables.
 */
package ralmenix;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class SearchSacem
{
	/**
	 * Holds the parsed works: find always clears it, while movePage clears it only when asked, so
	 * several pages can be appended to one list. searchPhp2020 and searchPhp2018 add m_vectInfos
	 * entries two at a time, a label followed by its value.
	 */
	public Vector<Ktl> m_vectTitres = new Vector<>();
	
	/**
	 * Search terms as find prepares them: trimmed, passed through Globals_ims.toAnsiMode, spaces
	 * turned into '+'. The search methods read these fields rather than taking parameters, so
	 * movePage reuses the terms of the last find.
	 */
	private String m_strSearch;
	private String m_strSearchTiers;
	/**
	 * A new search (page -1) fills these from the parsed totals, and find and the error paths
	 * reset them to 0. While either is zero, page requests return without fetching.
	 */
	private int m_iNbPages = 0;
	private int m_iNbResults = 0;
	/**
	 * 1-based page last requested. The search methods assign it before fetching, so it moves even
	 * when the fetch then fails.
	 */
	private int m_iCurPage = 1;

	
	/**
	 * Working buffer shared by the parsers and extractBalise. When extractBalise gets a string
	 * equal to m_str, it stores back m_str minus the extracted block, so callers load text into
	 * m_str to consume it piece by piece and reread it afterwards.
	 */
	private String m_str;

	
	/**
	 * 0 until a language is chosen; 1 goes with the French Roles tables and 2 with the English
	 * ones. The HTML parsers change it only while it is 0, so the first language they detect
	 * stays, while searchPhp2020 sets 2 on every page whose data script it finds.
	 */
	int m_iLang = 0;


	/**
	 * Starts a new search: prepares both terms, clears the counts and results, then loads page 1.
	 * When both inputs are empty no request is made, leaving zero counts and m_iCurPage at its
	 * previous value.
	 */
	public void find(String strSearch, String strAyant) 
	{
		m_strSearch = Globals_ims.toAnsiMode(strSearch.trim()).replace(" ", "+");
		m_strSearchTiers = Globals_ims.toAnsiMode(strAyant.trim()).replace(" ", "+");
		
		m_iNbPages = 0;
		m_iNbResults = 0;
		m_vectTitres.clear();
		
		if ((strSearch!=null && strSearch.length()!=0) || 
			(strAyant!=null && strAyant.length()!=0))
		{	
			// -1 tells searchPhp2020 this is a new search, so it loads page 1 and parses the
			// totals.
			searchPhp2020(-1);
		}
	}
	
	/**
	 * Loads the page iMore steps away from m_iCurPage when that page lies in 1..m_iNbPages, and
	 * reports whether it tried. A true result does not mean the fetch worked, because
	 * searchPhp2020 catches its own errors.
	 */
	public boolean movePage(int iMore, boolean bClearResults)
	{
		boolean bRes = true;
		// Example: on page 2 of 3, iMore=1 targets page 3 and is allowed, while iMore=2 targets
		// page 4 and is refused. With m_iNbPages at 0, every move is refused.
		if (m_iCurPage+iMore > m_iNbPages || m_iCurPage+iMore < 1) bRes=false;
		// With bClearResults false, the new page's works are appended after the ones already in
		// m_vectTitres.
		if (bRes && bClearResults) m_vectTitres.clear();
		if (bRes) 
		{
			searchPhp2020(m_iCurPage+iMore);
		}
		
		return bRes;
	}
	
	/**
	 * Zero until a new search parses a page total, and again after an empty or failed search.
	 */
	public int getNbPages()
	{
		return m_iNbPages;
	}

	public int getNbResults()
	{
		return m_iNbResults;
	}
	
	public int getCurPage()
	{
		return m_iCurPage;
	}
	
	/**
	 * Maps a role label to an entry of Roles.m_lstEnDetail. A label found at index i of
	 * m_lstFrDetail returns m_lstEnDetail[i], so the two arrays must stay in the same order; a
	 * label already in m_lstEnDetail returns its own entry. Returns "" when neither list holds the
	 * label and null when the lookup throws.
	 */
	private String getEnRoleFrom(String sRole)
	{
		String strRes = "";
		
		try
		{
			int index = -1;
			// The loop condition stops at the first match, so with duplicate labels the lowest
			// index wins.
			for (int i=0; index==-1 && i<Roles.m_lstFrDetail.length; i++) 
			{	
				if (Roles.m_lstFrDetail[i].equals(sRole)) index=i;
			}
			
			if (index>=0) strRes = Roles.m_lstEnDetail[index];
			else
			{
				for (int i=0; index==-1 && i<Roles.m_lstEnDetail.length; i++) if (Roles.m_lstEnDetail[i].equals(sRole)) index=i;

				if (index>=0) strRes = Roles.m_lstEnDetail[index];
			}
		}
		catch(Exception e) { strRes=null; }
		
		return strRes;
	}

	/**
	 * 
	 * @param iPage -1 if new search. else: page number to load...
	 */
	private void searchPhp2020(int iPage)
	{
		// Fetches one page, takes the embedded data script and turns each work into a Ktl appended
		// to m_vectTitres; on a new search it also parses the totals. Any exception is printed and
		// ends the page, keeping the works already added.
		boolean bFromNewSearch = false;
		String nbRes;
		if (iPage<0) { iPage=1; bFromNewSearch=true; }
		else if (m_iNbPages<=0 || m_iNbResults<=0) return;
		m_iCurPage = iPage;
		
		try
		{
			URL url = new URL(String.format("http://www.orbitalsoft.example/wson/java/scripts/phpSacemSearch2018.php?&titre=%s&tiers=%s&searchoption=default&page=%d", URLEncoder.encode(m_strSearch, "UTF-8"), URLEncoder.encode(m_strSearchTiers, "UTF-8"), iPage));
			
			URLConnection con = url.openConnection();
			
			// Connect and read each time out after 10 seconds; both terms were URL-encoded as
			// UTF-8 above.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);

			// matches() below needs the whole Content-Type to fit: "text/html; charset=UTF-8"
			// yields UTF-8, but "text/html;charset=UTF-8" with no space does not match and falls
			// back to ISO-8859-1.
			Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
			Matcher m=null;
			
			System.out.println(con.getContentType());
			
			// If getContentType gives null, as it can when the connection fails, matcher throws
			// and this branch resets the counts and shows a timeout dialog.
			try{ m = p.matcher(con.getContentType()); }
			catch(Exception e)
			{
				m_iNbPages = 0;
				m_iNbResults = 0;
				m_iCurPage = 1;
				
				JOptionPane.showMessageDialog(null, "Error: Timeout on Sacem connection");
				return;
			}
			String charset = m.matches() ? m.group(1) : "ISO-8859-1";
			Reader r = new InputStreamReader(con.getInputStream(), charset);
			// Reads one char at a time until read returns -1 at the end of the stream.
			StringBuilder buf = new StringBuilder();
			while (true) 
			{
			 int ch = r.read();
			 if (ch < 0) break;
			 buf.append((char) ch);
			}
			
			m_str = buf.toString();
			
			// Scans the <script> blocks in order: each extractBalise call on m_str cuts the
			// returned block out of m_str, so the next pass sees the following block. The first
			// block containing "var data =" becomes m_str, and a missing, empty or blank block
			// ends the scan.
			boolean bBlocFound=false;
			while(!bBlocFound)
			{
				String sBloc = extractBalise(m_str,"<script>","</script>");		
				if (sBloc!=null && !sBloc.trim().isEmpty())
				{
					if (sBloc.indexOf("var data =")!=-1)
					{
						bBlocFound = true;
						m_str = sBloc;
					}
				}
				else break;
			}
			// Without a data script nothing is parsed, and the counts are left as they were.
			if(!bBlocFound)
			{
				JOptionPane.showMessageDialog(null, "Error: Search failed, please contact Orbitalsoft.");
				return;
			}
			
			// Roles fields are static, so switching them to the 2018 and English detail lists
			// affects every user of Roles, not just this instance.
			Roles.m_lst = Roles.m_lst2018;
			Roles.m_lstDetail = Roles.m_lstEnDetail;
			m_iLang = 2;
			if (bFromNewSearch)
			{
				// A new search that gets the no-work marker ends with zero counts and no titles.
				if (m_str.indexOf("'error':'no work'")!=-1) 
				{
						m_iNbPages = 0;
						m_iNbResults = 0;
						m_iCurPage = 1;
					
					return;
				}
				
				// The text between 'totalElements': and the next '}' is the result count. Because
				// the argument is m_str, that fragment is also cut out of m_str. A non-numeric
				// value throws and is caught below.
				nbRes = extractBalise(m_str,"'totalElements':","}").trim();
				m_iNbResults = Integer.parseInt(nbRes);
				// Same extraction for the page count, ending at the next comma.
				m_iNbPages = Integer.parseInt(extractBalise(m_str,"'totalPages':",",").trim());
			}
			
			// ************************
            // Each work: {'workDuration':...,'workGenre':...,'workISWCCode':...,
            //		'workInterestedParties':[{'workInterestedPartyAddress':...,'workInterestedPartyCorporateName':...,
            //			'workInterestedPartyFirstName':...,'workInterestedPartyIPICode':...,'workInterestedPartyLastName':...,
            //			'workInterestedPartyRoles':[{'workInterestedPartyRoleCode':...,'workInterestedPartyRoleLabel':...}]}, ...],
            //		'workPerformers':...,'workSubtitles':...,'workTitle':...,'workToken':...,'workType':{...}}
            // ************************
			
			
			m_str = m_str.substring(m_str.indexOf("var data ="));
			
			// m_str now starts at "var data =". Group 2 is the body of the paginatedData array,
			// and the greedy (.*) runs to the last "]" that is followed by ,'pagination'.
			Matcher mat = Pattern.compile("var data = \\{('paginatedData':\\[(.*)\\])(,'pagination'.*)\\}.*").matcher(m_str);

			String sMatched=null, sWorks=null;

			if (mat.find())
			{
				sMatched = mat.group(1);
				sWorks = mat.group(2);
				
				sMatched = null;
			}

			if (sWorks!=null)
				{
					// split consumes the delimiter, so only the first piece keeps
					// "{'workDuration'"; later pieces start at the ':' of their duration. E.g.
					// "{'workDuration':'x',..},{'workDuration':'y',..}" gives
					// "{'workDuration':'x',..}" and ":'y',..}", and the regex below accepts both
					// starts.
					String[] lstWorks = sWorks.split(",\\{'workDuration'");
					for (int i=0;i<lstWorks.length;i++)
					{
						Ktl tit = new Ktl();
						boolean bRealisateurFound=false;
						
						// Runs of two or more spaces shrink to one before matching.
						String sW = lstWorks[i].replaceAll("( ){2,}"," ").trim();
						
						m_str = sW;
						
						// Groups follow the label order: 2 is the value after 'workDuration', 3
						// genre, 4 ISWC, 5 interested parties, 6 performers, 7 subtitles, 8 title,
						// 9 token, 10 type.
						mat = Pattern.compile("(\\{'workDuration':|:)(.*),'workGenre':(.*),'workISWCCode':(.*),'workInterestedParties':(.*),'workPerformers':(.*),'workSubtitles':(.*),'workTitle':(.*),'workToken':(.*),'workType':(.*)\\}").matcher(sW);
					
						if (mat.find())
						{
							// Values keep their quotes; the two replaceAll calls strip one leading
							// and one trailing single quote. strCocv receives the value that
							// follows 'workDuration'.
							tit.strCocv = mat.group(2).replaceAll("^'","").replaceAll("'$","");
							
							String sGenre = mat.group(3);
							String sIswc = mat.group(4).replaceAll("^'","").replaceAll("'$","");
							
							// An empty ISWC adds nothing; otherwise the pair "ISWC", value is
							// appended.
							if (!sIswc.isEmpty())
							{
								tit.m_vectInfos.add("ISWC");
								tit.m_vectInfos.add(sIswc.replaceAll("^'","").replaceAll("'$",""));
							}
							String sRowns = mat.group(5).trim().replaceAll("^\\[","").replaceAll("\\]$","");
							
							String sPerformers = mat.group(6);
							String sSubtitles = mat.group(7);
							tit.m_titre = mat.group(8).replaceAll("^'","").replaceAll("'$","");
							String sWorkToken = mat.group(9);
							String sType = mat.group(10);
							
							// Spaces around the commas between objects are removed so that every
							// "},{" becomes a split point; the braces the split leaves at either
							// end are stripped below.
							String[] lstRowns = sRowns.replace("} ,","},").replace(", {",",{").split("\\},\\{");
							
							for (int j=0;j<lstRowns.length;j++)
							{
								String sRown = lstRowns[j].trim().replaceAll("^\\{","").replaceAll("\\}$","");
								
								if (sRown.indexOf("'Editeur'")!=-1)
								{
									j = 0 + j;
								}
								
								
								// Extracts corporate name (2), first name (3), IPI (4), last name
								// (5) and the roles array (6). A row that does not match adds
								// nothing.
								mat = Pattern.compile("'workInterestedPartyAddress':(.*),'workInterestedPartyCorporateName':(.*),'workInterestedPartyFirstName':(.*),'workInterestedPartyIPICode':(.*),'workInterestedPartyLastName':(.*),'workInterestedPartyRoles':(.*)").matcher(sRown);
								
								
								if (mat.find())
								{
									String sSocName = mat.group(2).replaceAll("^'","").replaceAll("'$","");
									String sFirstName = mat.group(3).replaceAll("^'","").replaceAll("'$","");
									String sIpi = mat.group(4).replaceAll("^'","").replaceAll("'$","");
									String sLastName = mat.group(5).replaceAll("^'","").replaceAll("'$","");
									String sLstRoles = mat.group(6).replaceAll("^\\[","").replaceAll("\\]$","");
									
									String sRoleCode = "";
									String sRoleLabel = "";
									
									// Takes the role code and label. When the pattern does not
									// match, both stay empty and the empty label goes on to the
									// lookup.
									mat = Pattern.compile("\\{'workInterestedPartyRoleCode':(.*),'workInterestedPartyRoleLabel':(.*)\\}").matcher(sLstRoles);
									if (mat.find()) 
									{
										sRoleCode = mat.group(1).replaceAll("^'","").replaceAll("'$","");
										sRoleLabel = mat.group(2).replaceAll("^'","").replaceAll("'$","");
									}
									else System.out.println("Error: Role no found !");
									
									
									// The label goes through Globals_ims.convertUnicodeChar before
									// the lookup in getEnRoleFrom.
									String sRoleEn = getEnRoleFrom(Globals_ims.convertUnicodeChar(sRoleLabel));
									
									// A null result (lookup failure) or an empty one (unknown
									// label) only prints a message, and the party is left out.
									if (sRoleEn==null) System.out.println("Error retrieving english role (getRoleEnFrom())");
									else if (sRoleEn.isEmpty()) System.out.println(String.format("Error converting english role (getRoleEnFrom()): '%s'", sRoleLabel));
									else
									{
										// The corporate name wins. When it is blank, first and
										// last names are joined: first "A" and last "B" give "A
										// B", and an empty first name gives just "B" after the
										// trim.
										String sFullName = Globals_ims.convertUnicodeChar(sSocName);
										if (sFullName.trim().isEmpty())
											sFullName = Globals_ims.convertUnicodeChar(String.format("%s %s", sFirstName.trim(), sLastName.trim()).trim());
										
										// A role beginning with "Composer/Author" yields two
										// pairs, ("Composer", name) then ("Author", name).
										if (sRoleEn.indexOf("Composer/Author")==0)
										{
											tit.m_vectInfos.add("Composer");
											tit.m_vectInfos.add(sFullName);
											sRoleEn = "Author";
										}
										
										tit.m_vectInfos.add(sRoleEn);
										tit.m_vectInfos.add(sFullName);
										
										// Any party whose English role begins with "Film Director"
										// marks the work.
										if (sRoleEn.indexOf("Film Director")==0) bRealisateurFound=true;
									}
								}
							}//for: each row += Interested parties
							
							// Works with a film-director party are dropped; all others are
							// appended to m_vectTitres.
							if (!bRealisateurFound) m_vectTitres.add(tit);
						}
					}
				}
		}
		catch (Exception e) 
		{ 
			// Only the message is printed; the counts, m_iCurPage and any works added before the
			// failure stay as they are.
			System.out.println("Error:"+e.getMessage());
		}		
	}

	
	/**
	 * 
	 * @param iPage -1 if new search. else: page number to load...
	 */
	private void searchPhp2018(int iPage)
	{
		// Parses a page in another data layout fetched from the same address as searchPhp2020. The
		// totals come from 'count' alone, and each work holds a code, a title and interested
		// parties given as key/value strings. Gating, download, charset choice and the script scan
		// work as in searchPhp2020.
		boolean bFromNewSearch = false;
		String nbRes;
		if (iPage<0) { iPage=1; bFromNewSearch=true; }
		else if (m_iNbPages<=0 || m_iNbResults<=0) return;
		m_iCurPage = iPage;
		
		try
		{
			URL url = new URL(String.format("http://www.orbitalsoft.example/wson/java/scripts/phpSacemSearch2018.php?&titre=%s&tiers=%s&searchoption=default&page=%d", URLEncoder.encode(m_strSearch, "UTF-8"), URLEncoder.encode(m_strSearchTiers, "UTF-8"),iPage));
			
			URLConnection con = url.openConnection();
			
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);

			Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
			Matcher m=null;
			
			System.out.println(con.getContentType());
			
			try{ m = p.matcher(con.getContentType()); }
			catch(Exception e)
			{
				m_iNbPages = 0;
				m_iNbResults = 0;
				m_iCurPage = 1;
				
				JOptionPane.showMessageDialog(null, "Error: Timeout on Sacem connection");
				return;
			}
			String charset = m.matches() ? m.group(1) : "ISO-8859-1";
			Reader r = new InputStreamReader(con.getInputStream(), charset);
			StringBuilder buf = new StringBuilder();
			while (true) 
			{
			 int ch = r.read();
			 if (ch < 0) break;
			 buf.append((char) ch);
			}
			
			m_str = buf.toString();
			
			boolean bBlocFound=false;
			while(!bBlocFound)
			{
				String sBloc = extractBalise(m_str,"<script>","</script>");		
				if (sBloc!=null && !sBloc.trim().isEmpty())
				{
					if (sBloc.indexOf("var data =")!=-1)
					{
						bBlocFound = true;
						m_str = sBloc;
					}
				}
				else break;
			}
			if(!bBlocFound)
			{
				JOptionPane.showMessageDialog(null, "Error: Search failed, please contact Orbitalsoft.");
				return;
			}
			
			Roles.m_lst = Roles.m_lst2018;
			Roles.m_lstDetail = Roles.m_lstEnDetail;
			m_iLang = 2;
			if (bFromNewSearch)
			{
				if (m_str.indexOf("'error':'no work'")!=-1) 
				{
						m_iNbPages = 0;
						m_iNbResults = 0;
						m_iCurPage = 1;
					
					return;
				}
				
				// m_iNbPages is fixed to 1, so after this parser runs movePage refuses every page
				// but the first.
				nbRes = extractBalise(m_str,"'count':",",").trim();
				m_iNbResults = Integer.parseInt(nbRes);
				m_iNbPages = 1;
			}
			
			m_str = m_str.substring(m_str.indexOf("var data ="));
			// Group 2 is the body of the works array.
			Matcher mat = Pattern.compile("var data = \\{('works':\\[(.*)\\])(,'page'.*)(,'works per page'.*)\\}.*").matcher(m_str);

			String sMatched=null, sWorks=null;

			if (mat.find())
			{
				sMatched = mat.group(1);
				sWorks = mat.group(2);
				String sNbr = mat.group(3);
				String sPerPg = mat.group(4);
				
				sMatched = null;
			}

			if (sWorks!=null)
			{
					// As in searchPhp2020, split consumes the delimiter that opens each work, so
					// later pieces start at the ':' of the work code, which the regex below
					// allows.
					String[] lstWorks = sWorks.split(",\\{'sacem work code'");
					for (int i=0;i<lstWorks.length;i++)
					{
						Ktl tit = new Ktl();
						boolean bRealisateurFound=false;
						
						String sW = lstWorks[i].replaceAll("( ){2,}"," ").trim();
						
						// Loading the work into m_str lets extractBalise cut the ISWC out. For
						// "..,'iswc':'T1','title':.." it returns "'T1'" and m_str loses
						// "'iswc':'T1',", which sW then picks up.
						m_str = sW;
						String sIswc, sSubTitle;
						
						sIswc = extractBalise(m_str,"'iswc':",",");
						sW = m_str;
						if (!sIswc.isEmpty())
						{
							tit.m_vectInfos.add("ISWC");
							tit.m_vectInfos.add(sIswc.replaceAll("^'","").replaceAll("'$",""));
						}
							
						m_str = sW;
						// The subtitles field, up to the first "',", is removed from sW the same
						// way before the regex runs.
						sSubTitle = extractBalise(m_str,"'subtitles':","',");
						sW = m_str;

						// Group 2 is the work code, which goes to strCocv; group 3 is the title
						// and group 4 the interested-parties array.
						mat = Pattern.compile("(\\{'sacem work code':|:)(.*),'title':(.*),'interested parties':(.*)\\}").matcher(sW);
					
						if (mat.find())
						{
							tit.strCocv = mat.group(2).replaceAll("^'","").replaceAll("'$","");
							tit.m_titre = mat.group(3).replaceAll("^'","").replaceAll("'$","");
							
							String sRowns = mat.group(4).trim().replaceAll("^\\[","").replaceAll("\\]$","");
							String[] lstRowns = sRowns.replace("} ,","},").replace(", {",",{").split("\\},\\{");
							
							for (int j=0;j<lstRowns.length;j++)
							{
								String sRown = lstRowns[j].trim().replaceAll("^\\{","").replaceAll("\\}$","");
								
								// Each party row is split on "','" into key/value fragments, and
								// each fragment on "':'". Fragments that do not give exactly two
								// parts are ignored.
								String[] lstRVals = sRown.split("','");
								String sName="", sRole="";
								for (int k=0;k<lstRVals.length;k++)
								{
									String[] lstTmp = lstRVals[k].trim().split("':'");
									
									if (lstTmp.length == 2)
									{
										String sLib = lstTmp[0].trim().replaceAll("^'","").replaceAll("'$","");
										String sVal = lstTmp[1].trim().replaceAll("^'","").replaceAll("'$","");
										
										// Names are joined in the order the keys appear: last name
										// "B" before first name "A" gives "B A".
										if (sLib.equals("role"))sRole= sVal;
										else if (sLib.equals("last name")) sName = String.format("%s %s", sName, sVal).trim();
										else if (sLib.equals("first name")) sName = String.format("%s %s", sName, sVal).trim();
									}
								}
								
								// A role starting with "Film Director" or "Réalisateur" marks the
								// work to be dropped, though its pairs are still built.
								if (sRole.indexOf("Film Director")==0 || sRole.indexOf("Réalisateur")==0) bRealisateurFound =true;
								
								// An exact "Composer/Author" role yields ("Author", name) then
								// ("Composer", name), the reverse of the order in searchPhp2020.
								if (sRole.equals("Composer/Author"))
								{
									tit.m_vectInfos.add("Author");
									tit.m_vectInfos.add(Globals_ims.convertUnicodeChar(sName));
									sRole = "Composer";
								}
								
								tit.m_vectInfos.add(sRole);
								tit.m_vectInfos.add(Globals_ims.convertUnicodeChar(sName));
							}//for: each row += Interested parties
							
							if (!bRealisateurFound) m_vectTitres.add(tit);
						}
					}
			}
		}
		catch (Exception e) 
		{ 
			System.out.println("Error:"+e.getMessage());
		}		
	}
	/**
	 * Fetches a results page as HTML and reads it by markup. The result-info text gives the
	 * language and totals, then each <dt>/<dd> entry of the first <dl> becomes a Ktl. Exceptions
	 * are swallowed without output.
	 */
	private void searchPhp2015(int iPage)
	{
		boolean bFromNewSearch = false;
		if (iPage<0) { iPage=1; bFromNewSearch=true; }
		else if (m_iNbPages<=0 || m_iNbResults<=0) return;
		m_iCurPage = iPage;
		try 
		{
			URL url = new URL(String.format("http://www.orbitalsoft.example/wson/java/scripts/phpSacemSearch.php?&titre=%s&tiers=%s&searchoption=default&page=%d", URLEncoder.encode(m_strSearch, "UTF-8"), URLEncoder.encode(m_strSearchTiers, "UTF-8"),iPage));
			
			URLConnection con = url.openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);

			Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
			Matcher m=null;
			try{ m = p.matcher(con.getContentType()); }
			catch(Exception e)
			{
				m_iNbPages = 0;
				m_iNbResults = 0;
				m_iCurPage = 1;
				
				JOptionPane.showMessageDialog(null, "Error: Timeout on Sacem connection");
				return;
			}
			String charset = m.matches() ? m.group(1) : "ISO-8859-1";
			Reader r = new InputStreamReader(con.getInputStream(), charset);
			StringBuilder buf = new StringBuilder();
			while (true) 
			{
			 int ch = r.read();
			 if (ch < 0) break;
			 buf.append((char) ch);
			}
			
			m_str = buf.toString();
		
			String nbRes;
			
			if (bFromNewSearch)
			{
				// Only a new search reads the result-info div: its wording picks the language and
				// its numbers give the totals.
				nbRes = extractBalise(m_str,"<div id=\"resultinfotext\">","</div>").trim();
				if (nbRes.indexOf("Aucun")!=-1) 
				{
					// "Aucun" means no results in French text; the language is set only while it
					// is still 0.
					if (m_iLang==0) 
					{
						m_iLang=1;
						Roles.m_lst = Roles.m_lstFr;
						Roles.m_lstDetail = Roles.m_lstFrDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;
					
					return;
				}
				else if (nbRes.indexOf("No result")!=-1) 
				{
					if (m_iLang==0) 
					{
						m_iLang=2;
						Roles.m_lst = Roles.m_lstEn;
						Roles.m_lstDetail = Roles.m_lstEnDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;
					
					return;
				}
				else
				{
					if (m_iLang==0)
					{
						// With results, the presence of "sur" marks French text; otherwise the
						// text is taken as English.
						m_iLang = (nbRes.indexOf("sur")!=-1) ? 1 : 2;
						if (m_iLang==1) 
						{
							Roles.m_lst = Roles.m_lstFr;
							Roles.m_lstDetail = Roles.m_lstFrDetail;
						}
						else 
						{
							Roles.m_lst = Roles.m_lstEn;
							Roles.m_lstDetail = Roles.m_lstEnDetail;
						}
					}
					
					// Removes all whitespace and &nbsp;, then turns ':', the language's range word
					// and every 'r' into '-'. The number of tokens that split("-") then yields
					// decides where the numbers are read below.
					nbRes = nbRes.replace("&nbsp;", "");
					nbRes = nbRes.replace(" ", "");
					nbRes = nbRes.replace("\t", "");
					nbRes = nbRes.replace("\n", "");
					nbRes = nbRes.replace("\r", "");
					nbRes = nbRes.replace(":", "-");
					if (m_iLang==1) nbRes = nbRes.replace("sur", "-");
					else 
					{
						nbRes = nbRes.replace("on", "-");
						// Replacing "llresult" leaves that word with no 'r' for the r-to-dash step
						// below to split on.
						nbRes = nbRes.replace("llresult", "llesult");
					}
					nbRes = nbRes.replace("r", "-");
					String tab[]  = nbRes.split("-");
					
					if (m_iLang==1)
					{
						// Seven tokens: the count is tab[4], the page size is tab[3]-tab[2]+1, and
						// pages are rounded up. E.g. 45 results and a range from 11 to 20 give
						// size 10 and ceil(4.5) = 5 pages.
						if (tab.length==7)
						{
							m_iNbResults = Integer.parseInt(tab[4]);
							Double pageSize = Double.parseDouble(tab[3])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							// Any other token count shows an error and resets the counts.
							JOptionPane.showMessageDialog(null, "Error...");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;
							
							return;
						}
					}
					else
					{
						// English text with six tokens reads the count from tab[3] and the range
						// from tab[1] to tab[2].
						if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==5)
						{
							m_iNbResults = Integer.parseInt(tab[2]);
							Double pageSize = Double.parseDouble(tab[1])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							JOptionPane.showMessageDialog(null, "Error...");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;
							
							return;
						}
					}
				}
			}
			
			String	sZhighOpen = "\"zhigh\">",
					sSpanClose = "</span>",
					sCategorieOpen = "\"categorie\">";
				
				// Keeps only the content of the first <dl...> block; the returned text overrides
				// what extractBalise stored in m_str.
				m_str = extractBalise(m_str,"<dl","</dl>");
				// Each entry runs from its <dt> to the next "</di>" and is cut out of m_str, so
				// the loop walks the entries in order. "<dt>" is put back in front because
				// extraction drops it.
				String titre = "<dt>"+extractBalise(m_str,"<dt>","</di>");
				while(titre.length()>0)
				{
					Ktl tit = new Ktl();
					String lineTit = extractBalise(titre,"<dt>","</dt>");
					if (lineTit.length()>0) // title line... first line !
					{
						// The title is the text after "zhigh"> up to the next </span>, and strCocv
						// is the text between getDetail( and );.
						String tmp = lineTit.substring(lineTit.indexOf(sZhighOpen)+sZhighOpen.length());
						tit.m_titre = tmp.substring(0,tmp.indexOf(sSpanClose)).trim();
						tit.strCocv = extractBalise(lineTit,"getDetail(",");");
                        // infos line...
						tmp = extractBalise(titre,"<dd>","</dd>");
						// m_str briefly holds the <dd> content so that each extractBalise call
						// consumes the next <span>; the list text is restored afterwards.
						String strBak = m_str;
						m_str=tmp;
						String lineInf = extractBalise(m_str,"<span","</span>");
						int iMod=0;
						while(lineInf.length()>0)
						{
							// iMod alternates 1,0,1,...: the 1st, 3rd, ... span is taken as a role
							// and checked against Roles.m_lst, the others as values, and all are
							// appended in order.
							iMod ^=1;
							lineInf = lineInf.replace("&nbsp;", " ");
							// The value is the text after the "categorie" marker if present,
							// otherwise after the "zhigh" marker.
							String sMarker = (lineInf.indexOf(sCategorieOpen)>=0) ? sCategorieOpen : sZhighOpen;
							String sT = lineInf.substring(lineInf.indexOf(sMarker)+sMarker.length()).trim();
							if (iMod==1)
							{
								boolean bRoleKnown=false;
								for (int k=0; !bRoleKnown && k<Roles.m_lst.length;k++) {  if(Roles.m_lst[k].equals(sT)) bRoleKnown=true;  }
								// An unknown role only raises a dialog; it is still stored.
								if (!bRoleKnown) JOptionPane.showMessageDialog(null,"Error:"+sT);
							}
							tit.m_vectInfos.add(sT);
							
							lineInf = extractBalise(m_str,"<span","</span>");
						}
						m_str = strBak;
					}
					// The Ktl is added even when the entry has no title line.
					m_vectTitres.add(tit);
					
					// An empty next entry ends the loop.
					String sNext = extractBalise(m_str,"<dt>","</di>");
					if (!sNext.isEmpty()) titre = "<dt>"+sNext;
					else titre = "";
				}				
		}
		catch (Exception e) 
		{ 
		}			
	}
	
	/**
	 * Queries the repertoire results page with a filters/query pair built from the two terms and
	 * parses it with the same HTML rules as searchPhp2015.
	 */
	private void search2015(int iPage)
	{
		boolean bFromNewSearch = false;
		if (iPage<0) { iPage=1; bFromNewSearch=true; }
		else if (m_iNbPages<=0 || m_iNbResults<=0) return;
		m_iCurPage = iPage;
		
		try 
		{
			String sFilters = "", sQuery = "";
			// A title alone gives filter "titles" with the title as query, and a party alone gives
			// "intrstdparties" with the party. With both, "a+b" and "c" give filters
			// "titles,intrstdparties" and query "a+b,c".
			sFilters = (m_strSearch==null||m_strSearch.trim().isEmpty())?"":"titles";
			sQuery = m_strSearch;
			if (sFilters.isEmpty())
			{
				sFilters = "intrstdparties";
				sQuery = m_strSearchTiers;
			}
			else
			{
				if (m_strSearchTiers!=null&&!m_strSearchTiers.isEmpty())
				{
					sFilters = String.format("%s,intrstdparties",sFilters);
					sQuery = String.format("%s,%s",sQuery,m_strSearchTiers);
				}
			}
				
			// The terms go into the URL as find prepared them, without URLEncoder; timeouts are 8
			// seconds.
			URL url = new URL(String.format("https://repertoire.sacem.fr/resultats?filters=%s&query=%s#searchBtn", sFilters, sQuery));
				
			URLConnection con = url.openConnection();
			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);

			Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
			Matcher m=null;
			try{ m = p.matcher(con.getContentType()); }
			catch(Exception e)
			{
				m_iNbPages = 0;
				m_iNbResults = 0;
				m_iCurPage = 1;

				JOptionPane.showMessageDialog(null, "Error: Timeout on Sacem connection");
				return;
			}
			String charset = m.matches() ? m.group(1) : "ISO-8859-1";
			Reader r = new InputStreamReader(con.getInputStream(), charset);
			StringBuilder buf = new StringBuilder();
			while (true) 
			{
				int ch = r.read();
				if (ch < 0) break;
				buf.append((char) ch);
			}

			m_str = buf.toString();
			
			// The whole page is printed to standard output.
			System.out.println(m_str);		

			String nbRes;

			if (bFromNewSearch)
			{
				nbRes = extractBalise(m_str,"<div id=\"resultinfotext\">","</div>").trim();
				if (nbRes.indexOf("Aucun")!=-1) 
				{
					if (m_iLang==0) 
					{
						m_iLang=1;
						Roles.m_lst = Roles.m_lstFr;
						Roles.m_lstDetail = Roles.m_lstFrDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;

					return;
				}
				else if (nbRes.indexOf("No result")!=-1) 
				{
					if (m_iLang==0) 
					{
						m_iLang=2;
						Roles.m_lst = Roles.m_lstEn;
						Roles.m_lstDetail = Roles.m_lstEnDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;

					return;
				}
				else
				{
					if (m_iLang==0)
					{
						m_iLang = (nbRes.indexOf("sur")!=-1) ? 1 : 2;
						if (m_iLang==1) 
						{
							Roles.m_lst = Roles.m_lstFr;
							Roles.m_lstDetail = Roles.m_lstFrDetail;
						}
						else 
						{
							Roles.m_lst = Roles.m_lstEn;
							Roles.m_lstDetail = Roles.m_lstEnDetail;
						}
					}

					nbRes = nbRes.replace("&nbsp;", "");
					nbRes = nbRes.replace(" ", "");
					nbRes = nbRes.replace("\t", "");
					nbRes = nbRes.replace("\n", "");
					nbRes = nbRes.replace("\r", "");
					nbRes = nbRes.replace(":", "-");
					if (m_iLang==1) nbRes = nbRes.replace("sur", "-");
					else 
					{
						nbRes = nbRes.replace("on", "-");
						nbRes = nbRes.replace("llresult", "llesult");
					}
					nbRes = nbRes.replace("r", "-");
					String tab[]  = nbRes.split("-");

					if (m_iLang==1)
					{
						if (tab.length==7)
						{
							m_iNbResults = Integer.parseInt(tab[4]);
							Double pageSize = Double.parseDouble(tab[3])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							JOptionPane.showMessageDialog(null, "Error...");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;

							return;
						}
					}
					else
					{
						if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==5)
						{
							m_iNbResults = Integer.parseInt(tab[2]);
							Double pageSize = Double.parseDouble(tab[1])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							JOptionPane.showMessageDialog(null, "Error...");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;

							return;
						}
					}
				}
			}

			String	sZhighOpen = "\"zhigh\">",
					sSpanClose = "</span>",
					sCategorieOpen = "\"categorie\">";

			// Same <dl>/<dt>/<dd> walk as in searchPhp2015.
			m_str = extractBalise(m_str,"<dl","</dl>");
			String titre = "<dt>"+extractBalise(m_str,"<dt>","</di>");
			while(titre.length()>0)
			{
				Ktl tit = new Ktl();
				String lineTit = extractBalise(titre,"<dt>","</dt>");
				if (lineTit.length()>0) // title line... first line !
				{
					String tmp = lineTit.substring(lineTit.indexOf(sZhighOpen)+sZhighOpen.length());
					tit.m_titre = tmp.substring(0,tmp.indexOf(sSpanClose)).trim();
					tit.strCocv = extractBalise(lineTit,"getDetail(",");");
					// infos line...
					tmp = extractBalise(titre,"<dd>","</dd>");
					String strBak = m_str;
					m_str=tmp;
					String lineInf = extractBalise(m_str,"<span","</span>");
					int iMod=0;
					while(lineInf.length()>0)
					{
						iMod ^=1;
						lineInf = lineInf.replace("&nbsp;", " ");
						String sMarker = (lineInf.indexOf(sCategorieOpen)>=0) ? sCategorieOpen : sZhighOpen;
						String sT = lineInf.substring(lineInf.indexOf(sMarker)+sMarker.length()).trim();
						if (iMod==1)
						{
							boolean bRoleKnown=false;
							for (int k=0; !bRoleKnown && k<Roles.m_lst.length;k++) {  if(Roles.m_lst[k].equals(sT)) bRoleKnown=true;  }
							if (!bRoleKnown) JOptionPane.showMessageDialog(null,"Error:"+sT);
						}
						tit.m_vectInfos.add(sT);

						lineInf = extractBalise(m_str,"<span","</span>");
					}
					m_str = strBak;
				}
				m_vectTitres.add(tit);

				titre = "<dt>"+extractBalise(m_str,"<dt>","</di>");
			}				
		}
		catch (Exception e) 
		{ 
			// Unlike searchPhp2015, this catch prints the exception message.
			System.out.println("Error: "+e.getMessage());
		}			
	}
	
	/**
	 * Queries the works search page with the raw terms and page number and 6-second timeouts, then
	 * applies the same result-info and list parsing as searchPhp2015, including its silent catch.
	 */
	private void search(int iPage)
	{
		boolean bFromNewSearch = false;
		if (iPage<0) { iPage=1; bFromNewSearch=true; }
		else if (m_iNbPages<=0 || m_iNbResults<=0) return;
		m_iCurPage = iPage;
		try 
		{
			URL url = new URL(String.format("http://www.sacem.fr/oeuvres/oeuvre/rechercheOeuvre.do?&titre=%s&tiers=%s&searchoption=default&page=%d", m_strSearch, m_strSearchTiers, iPage));
			
			URLConnection con = url.openConnection();
			con.setConnectTimeout(6000);
			con.setReadTimeout(6000);

			Pattern p = Pattern.compile("text/html;\\s+charset=([^\\s]+)\\s*");
			Matcher m=null;
			try{ m = p.matcher(con.getContentType()); }
			catch(Exception e)
			{
				m_iNbPages = 0;
				m_iNbResults = 0;
				m_iCurPage = 1;
				
				JOptionPane.showMessageDialog(null, "Error: Timeout on Sacem connection");
				return;
			}
			String charset = m.matches() ? m.group(1) : "ISO-8859-1";
			Reader r = new InputStreamReader(con.getInputStream(), charset);
			StringBuilder buf = new StringBuilder();
			while (true) 
			{
			 int ch = r.read();
			 if (ch < 0) break;
			 buf.append((char) ch);
			}
			
			m_str = buf.toString();
		
			String nbRes;
			
			if (bFromNewSearch)
			{
				nbRes = extractBalise(m_str,"<div id=\"resultinfotext\">","</div>").trim();
				if (nbRes.indexOf("Aucun")!=-1) 
				{
					if (m_iLang==0) 
					{
						m_iLang=1;
						Roles.m_lst = Roles.m_lstFr;
						Roles.m_lstDetail = Roles.m_lstFrDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;
					
					return;
				}
				else if (nbRes.indexOf("No result")!=-1) 
				{
					if (m_iLang==0) 
					{
						m_iLang=2;
						Roles.m_lst = Roles.m_lstEn;
						Roles.m_lstDetail = Roles.m_lstEnDetail;
					}
					m_iNbPages = 0;
					m_iNbResults = 0;
					m_iCurPage = 1;
					
					return;
				}
				else
				{
					if (m_iLang==0)
					{
						m_iLang = (nbRes.indexOf("sur")!=-1) ? 1 : 2;
						if (m_iLang==1) 
						{
							Roles.m_lst = Roles.m_lstFr;
							Roles.m_lstDetail = Roles.m_lstFrDetail;
						}
						else 
						{
							Roles.m_lst = Roles.m_lstEn;
							Roles.m_lstDetail = Roles.m_lstEnDetail;
						}
					}
					
					nbRes = nbRes.replace("&nbsp;", "");
					nbRes = nbRes.replace(" ", "");
					nbRes = nbRes.replace("\t", "");
					nbRes = nbRes.replace("\n", "");
					nbRes = nbRes.replace("\r", "");
					nbRes = nbRes.replace(":", "-");
					if (m_iLang==1) nbRes = nbRes.replace("sur", "-");
					else 
					{
						nbRes = nbRes.replace("on", "-");
						nbRes = nbRes.replace("llresult", "llesult");
					}
					nbRes = nbRes.replace("r", "-");
					String tab[]  = nbRes.split("-");
					
					if (m_iLang==1)
					{
						if (tab.length==7)
						{
							m_iNbResults = Integer.parseInt(tab[4]);
							Double pageSize = Double.parseDouble(tab[3])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[2])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							JOptionPane.showMessageDialog(null, "Error");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;
							
							return;
						}
					}
					else
					{
						if (tab.length==6)
						{
							m_iNbResults = Integer.parseInt(tab[3]);
							Double pageSize = Double.parseDouble(tab[2])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else if (tab.length==5)
						{
							m_iNbResults = Integer.parseInt(tab[2]);
							Double pageSize = Double.parseDouble(tab[1])-Double.parseDouble(tab[1])+1;
							m_iNbPages = (int)Math.ceil(m_iNbResults/pageSize);
						}
						else 
						{
							JOptionPane.showMessageDialog(null, "Error");
							m_iNbPages = 0;
							m_iNbResults = 0;
							m_iCurPage = 1;
							
							return;
						}
					}
				}
			}
			
			String	sZhighOpen = "\"zhigh\">",
					sSpanClose = "</span>",
					sCategorieOpen = "\"categorie\">";
				
				m_str = extractBalise(m_str,"<dl","</dl>");
				String titre = "<dt>"+extractBalise(m_str,"<dt>","</di>");
				while(titre.length()>0)
				{
					Ktl tit = new Ktl();
					String lineTit = extractBalise(titre,"<dt>","</dt>");
					if (lineTit.length()>0) // title line... first line !
					{
						String tmp = lineTit.substring(lineTit.indexOf(sZhighOpen)+sZhighOpen.length());
						tit.m_titre = tmp.substring(0,tmp.indexOf(sSpanClose)).trim();
						tit.strCocv = extractBalise(lineTit,"getDetail(",");");
                        // infos line...
						tmp = extractBalise(titre,"<dd>","</dd>");
						String strBak = m_str;
						m_str=tmp;
						String lineInf = extractBalise(m_str,"<span","</span>");
						int iMod=0;
						while(lineInf.length()>0)
						{
							iMod ^=1;
							lineInf = lineInf.replace("&nbsp;", " ");
							String sMarker = (lineInf.indexOf(sCategorieOpen)>=0) ? sCategorieOpen : sZhighOpen;
							String sT = lineInf.substring(lineInf.indexOf(sMarker)+sMarker.length()).trim();
							if (iMod==1)
							{
								boolean bRoleKnown=false;
								for (int k=0; !bRoleKnown && k<Roles.m_lst.length;k++) {  if(Roles.m_lst[k].equals(sT)) bRoleKnown=true;  }
								// An unknown role here shows a generic message without the label.
								if (!bRoleKnown) JOptionPane.showMessageDialog(null,"Role unknown");
							}
							tit.m_vectInfos.add(sT);
							
							lineInf = extractBalise(m_str,"<span","</span>");
						}
						m_str = strBak;
					}
					m_vectTitres.add(tit);
					
					titre = "<dt>"+extractBalise(m_str,"<dt>","</di>");
				}				
		}
		catch (Exception e) 
		{ 
		}			
	}

	/**
	 * Returns the text between the first balDeb and its matching balFin, skipping nested pairs, or
	 * "" when balDeb is absent. When strFrom has the same content as m_str, m_str becomes strFrom
	 * with the whole block removed, delimiters included. E.g. "a<x>b<x>c</x>d</x>e" with <x> and
	 * </x> returns "b<x>c</x>d" and leaves "ae".
	 */
	private String extractBalise(String strFrom, String balDeb, String balFin)
	{
		int iPos1, iPos2, iPos3;
		String strRes = "";
		String strBuf = strFrom;
		
		iPos1 = strBuf.indexOf(balDeb,0);
		if (iPos1!=-1)
		{
			iPos2 = strBuf.indexOf(balDeb,iPos1+1);
			iPos3 = strBuf.indexOf(balFin,iPos1+1);
			// While another opener comes before the current closer, both move forward by one, so
			// each nested opener is paired with one extra closer.
			while(iPos2!=-1 && iPos3>iPos2)
			{
				iPos2 = strBuf.indexOf(balDeb,iPos2+1);
				iPos3 = strBuf.indexOf(balFin,iPos3+1);
			}
			// If no closer is found, iPos3 is -1 and substring throws, and the exception goes to
			// the caller.
			strRes = strBuf.substring(iPos1+balDeb.length(),iPos3);
			strBuf = strBuf.substring(0,iPos1) + strBuf.substring(iPos3+balFin.length());			
			// Content equality, not identity, decides whether m_str is updated.
			if (strFrom.equals(m_str)) m_str = strBuf;
		}
		return strRes;
	}	

}
