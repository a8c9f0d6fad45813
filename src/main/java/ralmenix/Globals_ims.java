/*
 * Holds process-wide static state and helpers for a Swing desktop client: database and web-service
 * addresses, the logged-in user and client identity, pagination counters, and the label and
 * catalog selection lists. refreshCatalogsList and refreshCatalogsList2016 walk the selection tree
 * in lstLabelsView and store a SQL condition in strSqlRestrictSearchClients. Other helpers
 * normalize text (accents, literal escapes, file names), compute day differences, call HTTP
 * scripts, read and write serialized thesaurus word lists through file dialogs, and open links or
 * dialogs. Most fields are public, static and mutable, so any class can change them.
 * logDownloadedFile and putPlaylistOnline read m_theUser, ExternCltId and ExternCltPrefix, which
 * must be set before those methods run.
 */
package ralmenix;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jdesktop.application.ResourceMap;

public class Globals_ims {

    public static Preferences prefs;
    public static boolean m_bTest = false;
    static public boolean m_bDownloader=true;
    static public boolean m_bFromAccess = false;
    static public boolean m_bRClickPlaylistMenu = false;
    static public boolean m_bSearchInOriginalIndex = false;

    public static ArrayList<OnePlaylist> m_vectPlaylists = null;
    static public ArrayList<OneRequest> m_vectRequests = null;

    final static public String d_szConditionsUrl = "http://www.vendor-one.example/attachments/article/75/conditions_g\u00e9n\u00e9rales.pdf";
    
    public static String d_szWsPlaylistEcd = "https://portal-two.example/playlist/showPlaylistBddSocial.php";
    public static String d_szWsPlaylist2018 = "http://www.vendor-one.example/playlist/showPlaylistBdd2018.php";
    public static String d_szWsLogDown = "http://www.vendor-one.example/playlist/logDownload.php";
  
    public static String d_szWsGetDate = "http://www.vendor-three.example/wson/java/scripts/getserverdate.php";
    public static String m_schemaUser = "";  // Name of User Schema if useful
    public final static String m_schemaImsl = "db_imsl.";
    public static final int d_iImslSchemaID = 21;
    public final static String m_schemaEcs = "db_global.";

	public static Connection	m_jdbcConnect=null;						// JDBC connection to distant base 

	public static int 			d_iPays= 77;
    public static String		d_szAbrevPays = "FR";
    public static String		d_szBddThez = "thesaurus";
    public final static boolean	d_bJdbcConnect = false;
	public static String 		d_szBddUser = "dbuser";
	public static String 		d_szBddPwd = "PASSWORD_PLACEHOLDER";
	public static String	d_szBase = "ref";	// before the connect strings, which are made of it
	/**
	 * The JVM system property ralmenix.jdbc, when given, replaces the whole default connect
	 * string; the port 80 string has no such override.
	 */
	public static String 		d_sz443ConnectString = System.getProperty("ralmenix.jdbc", "jdbc:postgresql://db.vendor-four.example:443/"+Globals_ims.d_szBase);
	public static String 		d_sz80ConnectString  = "jdbc:postgresql://db.vendor-four.example:80/"+Globals_ims.d_szBase;

    public static String	d_szRealBase = "easycue_ref_2_3_7";
	/**
	 * Built once, when the class initializes, from d_szBase; assigning d_szBase later does not
	 * change this address, d_szWsUpdate or the two connect strings.
	 */
	public static String	d_szWsQuery = String.format("http://www.vendor-three.example/wson/java/scripts/ecsweb/stateQue_%s_post.php", d_szBase);
	public static String	d_szWsUpdate= String.format("http://www.vendor-three.example/wson/java/scripts/ecsweb/stateUpd_%s_post.php", d_szBase);
	public static boolean 	bClickStopReading = true;
	public static boolean 	bStartWithIntuitiveSearch = false;
	public static boolean 	bDnD2ListEnable = true;

	public static String	strThezHidden = "";  // String containing the name of the labels that should be hidden in Thesaurus
	public static String	strThezInactive= "";  // Labels inactive in thesaurus

    static public boolean m_bAnsiUpperMode = true; 
    static public ArrayList<OneAlbum> m_vectAlbums = new ArrayList<OneAlbum>();
   public static MyHttpConnection connect;
   public static JDlgProgress barTest = null;
   
   /// Global pagination data    
    public final static int m_iResultsPageSize = 100;
    /**
     * Pages count from 1; with m_iResultsPageSize at 100, page 3 covers results 201 to 300.
     */
    public static int m_iResultsCurrentPage=1;
    public static int m_iResultsNbPages=1;

    /**
     * Rewritten by whichever of refreshCatalogsList or refreshCatalogsList2016 ran last; the first
     * uses the alias s, the second va, so it only fits queries that use the matching alias.
     */
    public static String strSqlRestrictSearchClients="";
    public static ArrayList<OneCatalog> lstCatalogsView = new ArrayList<OneCatalog>();
    public static ArrayList<OneLabel> lstLabelsView =  new ArrayList<OneLabel>();

    /**
     * A client whose m_iSelected is 2 goes whole into the IN list; 0 is skipped; any other value
     * contributes only its selected sub-labels. Example: client 5 at 2 and client 7 at 1 with
     * sub-label X at 2 give "s.code_clt is null OR s.code_clt in (0,5)  OR (s.code_clt=7 and (
     * s.label=[nst]X[nst])) ".
     */
    static public void refreshCatalogsList()
    {
        StringBuilder sbCats=new StringBuilder("0"); // Starts as 0 in case of no selected client, a list can not be empty...
        StringBuilder sbFilterLabel = new StringBuilder("");
        for (OneLabel l:lstLabelsView) {
            if (l.m_iSelected==0) continue;
            if (l.m_iSelected==2) sbCats.append(String.format(",%d", l.m_iClientCode));
            else    {
                StringBuilder sbLabelFiltered = new StringBuilder("");
                addLabelsCodeIn(l,sbLabelFiltered);
                // A partly selected client with no selected sub-label adds nothing, so its rows
                // are matched only through the code_clt is null branch.
                if (sbLabelFiltered.length()>0)
                {
                    sbFilterLabel.append(String.format("OR (s.code_clt=%d and (%s))", l.m_iClientCode,sbLabelFiltered.toString()));
                }
            }
        }
        Globals_ims.strSqlRestrictSearchClients=String.format("s.code_clt is null OR s.code_clt in (%s)  %s ", sbCats.toString(), sbFilterLabel.toString());
    }
    /**
     * Same selection walk as refreshCatalogsList, but it writes conditions on the va and vs
     * aliases and compares labels through the unaccentFull SQL call.
     */
    static public void refreshCatalogsList2016()
    {
        StringBuilder sbCats=new StringBuilder("0"); // Starts as 0 in case of no selected client, a list can not be empty...
        StringBuilder sbFilterLabel = new StringBuilder("");
        for (OneLabel l:lstLabelsView) {
            if (l.m_iSelected==0) continue;
            if (l.m_iSelected==2) sbCats.append(String.format(",%d", l.m_iClientCode));
            else    {
                StringBuilder sbLabelFiltered = new StringBuilder("");
                addLabelsCodeIn2016(l,sbLabelFiltered);
                if (sbLabelFiltered.length()>0)
                {
                    sbFilterLabel.append(String.format("OR (va.code_clt=%d and (%s))", l.m_iClientCode,sbLabelFiltered.toString()));
                }
            }
        }
        Globals_ims.strSqlRestrictSearchClients=String.format("va.code_clt is null OR va.code_clt in (%s)  %s ", sbCats.toString(), sbFilterLabel.toString());
    }    
    /**
     * Recurses depth-first: a sub-label at 2 adds one equality, a sub-label at 1 hands its own
     * children to the same builder, and 0 adds nothing. The first term has no leading OR because
     * sb is still empty; later ones are joined with " OR".
     */
    static public void addLabelsCodeIn(OneLabel l, StringBuilder sb)
    {
        for(int i=0; l.m_subLabels!=null && i<l.m_subLabels.size(); i++) {
            OneLabel lSub = l.m_subLabels.get(i);
            String sName = lSub.m_strName.equals("<Undefined>")?"":lSub.m_strName; // Label <Undefined> is matched as an empty string
            if (lSub.m_iSelected==2) 
                sb.append(String.format("%s s.label=[nst]%s[nst]", sb.length()==0?"":" OR", MyHttpSQL.getSqlText(sName)));
            else if (lSub.m_iSelected==1) 
                addLabelsCodeIn(lSub,sb);
        }
    }
    
    static public String convertUnicodeChar(String strInput)
    {
        if (strInput==null) return "";
        strInput=strInput.replace("\\u00C0", "À");   
        strInput=strInput.replace("\\u00C1", "Á"); 
        strInput=strInput.replace("\\u00C2", "Â"); 
        strInput=strInput.replace("\\u00C3", "Ã"); 
        strInput=strInput.replace("\\u00C4", "Ä"); 
        strInput=strInput.replace("\\u00C5", "Å"); 
        strInput=strInput.replace("\\u00C6", "Æ"); 
        strInput=strInput.replace("\\u00C7", "Ç"); 
        strInput=strInput.replace("\\u00C8", "È"); 
        strInput=strInput.replace("\\u00C9", "É"); 
        strInput=strInput.replace("\\u00CA", "Ê"); 
        strInput=strInput.replace("\\u00CB", "Ë"); 
        strInput=strInput.replace("\\u00CC", "Ì"); 
        strInput=strInput.replace("\\u00CD", "Í"); 
        strInput=strInput.replace("\\u00CE", "Î"); 
        strInput=strInput.replace("\\u00CF", "Ï"); 
        strInput=strInput.replace("\\u00D1", "Ñ"); 
        strInput=strInput.replace("\\u00D2", "Ò"); 
        strInput=strInput.replace("\\u00D3", "Ó"); 
        strInput=strInput.replace("\\u00D4", "Ô"); 
        strInput=strInput.replace("\\u00D5", "Õ");  
        strInput=strInput.replace("\\u00D6", "Ö"); 
        strInput=strInput.replace("\\u00D8", "Ø"); 
        strInput=strInput.replace("\\u00D9", "Ù"); 
        strInput=strInput.replace("\\u00DA", "Ú"); 
        strInput=strInput.replace("\\u00DB", "Û"); 
        strInput=strInput.replace("\\u00DC", "Ü"); 
        strInput=strInput.replace("\\u00DD", "Ý"); 
        strInput=strInput.replace("\\u00DF", "ß"); 
        strInput=strInput.replace("\\u00E0", "à");
        strInput=strInput.replace("\\u00E1", "á"); 
        strInput=strInput.replace("\\u00E2", "â"); 
        strInput=strInput.replace("\\u00E3", "ã"); 
        strInput=strInput.replace("\\u00E4", "ä"); 
        strInput=strInput.replace("\\u00E5", "å");  
        strInput=strInput.replace("\\u00E6", "æ"); 
        strInput=strInput.replace("\\u00E7", "ç");  
        strInput=strInput.replace("\\u00E8", "è"); 
        strInput=strInput.replace("\\u00E9", "é");
        strInput=strInput.replace("\\u00EA", "ê"); 
        strInput=strInput.replace("\\u00EB", "ë");
        strInput=strInput.replace("\\u00EC", "ì");  
        strInput=strInput.replace("\\u00ED", "í"); 
        strInput=strInput.replace("\\u00EE", "î"); 
        strInput=strInput.replace("\\u00EF", "ï"); 
        strInput=strInput.replace("\\u00F0", "ð");  
        strInput=strInput.replace("\\u00F1", "ñ"); 
        strInput=strInput.replace("\\u00F2", "ò");  
        strInput=strInput.replace("\\u00F3", "ó"); 
        strInput=strInput.replace("\\u00F4", "ô");  
        strInput=strInput.replace("\\u00F5", "õ");  
        strInput=strInput.replace("\\u00F6", "ö"); 
        strInput=strInput.replace("\\u00F8", "ø"); 
        strInput=strInput.replace("\\u00F9", "ù"); 
        strInput=strInput.replace("\\u00FA", "ú"); 
        strInput=strInput.replace("\\u00FB", "û"); 
        strInput=strInput.replace("\\u00FC", "ü"); 
        strInput=strInput.replace("\\u00FD", "ý");  
        strInput=strInput.replace("\\u00FF", "ÿ");   
        return strInput;
    }
    
    /**
     * Mirrors addLabelsCodeIn, including the recursion on partly selected sub-labels, but each
     * term passes the label text through trim(upper(unaccentFull(...))) before comparing with
     * vs.label.
     */
    static public void addLabelsCodeIn2016(OneLabel l, StringBuilder sb)
    {
        for(int i=0; l.m_subLabels!=null && i<l.m_subLabels.size(); i++) {
            OneLabel lSub = l.m_subLabels.get(i);
            String sName = lSub.m_strName.equals("<Undefined>")?"":lSub.m_strName; // Label <Undefined> is matched as an empty string
            if (lSub.m_iSelected==2) 
                sb.append(String.format("%s vs.label=trim(upper(unaccentFull([nst]%s[nst])))", sb.length()==0?"":" OR", MyHttpSQL.getSqlText(sName)));
            else if (lSub.m_iSelected==1) 
                addLabelsCodeIn2016(lSub,sb);
        }
    }
    /**
     * The input is first accent-stripped and upper-cased, then everything outside A-Z, 0-9 and the
     * Greek capital block is removed, e.g. "Élan-2!" becomes "ELAN2".
     */
    static public String keepOnlyCapitalUnaccentLetterDigitEnglishGreek(String text)
    {
    	return Globals_ims.removeAccentsLower(text).replaceAll("[^A-Z0-9\u0391-\u03A9]", "");
    }
    
    /**
     * Keeps the text up to the first space, so "2020-05-01 10:22:00" gives "2020-05-01"; null
     * gives an empty string.
     */
    static public String getUserCreationDateFrom(String text)
    {
    	return (text==null) ? "" : text.replaceAll(" .*","");
    }
    
    /**
     * Both dates are parsed as yyyy-MM-dd and the millisecond gap is truncated to whole days, e.g.
     * 2020-01-01 to 2020-01-31 gives 30, and reversed dates give a negative count. A parse failure
     * or null argument lands in the catch and yields -1.
     */
    static public long getDiffDays(String sDateFrom,String sDateTo)
    {
    	long lRes=-1;
    	try {
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	Date dFrom = sdf.parse(sDateFrom);
	    	Date dTo = sdf.parse(sDateTo);
	    	long diff = dTo.getTime() - dFrom.getTime();
	    	lRes = TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);
    	}
    	catch (Exception e) {
    		lRes=-1;
    	}
    	return lRes;
    }
    
    /**
     * Calls the same address held in d_szWsGetDate, with 10-second connect and read timeouts.
     * Response lines are joined without separators; any failure returns null, not an empty string.
     */
    static public String getServerDate()
    {
	   StringBuilder buf;
	   String result = "";
	   try { 
	        URLConnection con = new URL("http://www.vendor-three.example/wson/java/scripts/getserverdate.php").openConnection();
	        con.setConnectTimeout(10000);
	        con.setReadTimeout(10000);
	    	buf = new StringBuilder();
	        BufferedReader input =  new BufferedReader(new InputStreamReader(con.getInputStream()));
	        String line = null;
	        while (( line = input.readLine()) != null){
	          buf.append(line);
	        }
	        input.close();
	        result = buf.toString();
	   }
	   catch (Exception e)
	   {
		   System.out.println("Error retrieving server date:"+e.getMessage());
	       result = null;
	   }
	   return result;
    }
    
    /**
     * Upper-cases the name, turns each of / : * ? " < > | into a space, collapses runs of spaces
     * and cuts the result to 150 characters, e.g. "a:b??c" becomes "A B  C" and then "A B C".
     */
    static String getFilenameFor(String name){
    	String strRes= name.toUpperCase();
    	strRes= strRes.replaceAll("[\\/:*?\"<>|]"," ").replaceAll("( ){2,}"," "); 
    	if (strRes.length()>150) return strRes.substring(0,150);
    	else return strRes;
    }
    
    ///**** TEST
    public static String testHttpPost()
    {
	   String strDir="";
	   try { 
        	// Posts an empty body and prints the reply; strDir is never assigned, so an empty
        	// string is returned in every case.
        	URL oURL = new URL("http://www.vendor-three.example/wson/java/EasyCueSheetFull/EasyCueSheet.php");
        	HttpURLConnection con = (HttpURLConnection) oURL.openConnection();
        	con.setDoOutput(true);
        	con.setRequestMethod("POST");
        	con.setRequestProperty("Content-type", "text/xml; charset=utf-8");
        	
        	String sParms="";
        	OutputStream reqStream = con.getOutputStream();
        	reqStream.write(sParms.getBytes());
        	
        	InputStream resStream = con.getInputStream(); 
        	// Reads the response data character by character until the end of the stream
        	StringBuffer sb = new StringBuffer();
    	    int c;
    	    // Each byte read becomes one char, so multi-byte characters in the reply are printed
    	    // as separate characters.
    	    while ((c = resStream.read()) != -1)
    	    	sb.append((char) c);
    	    resStream.close();
    	    System.out.println("Http response:"+sb.toString());
	   }
	   catch (Exception e)
	   {
		   System.out.println("Exception in testHttpPost:"+e.getMessage());
	   }
	   return strDir;
    }
    /**
     * Sends a fixed form-encoded parameter string by POST, then prints the status code and the
     * reply body; every exception is reduced to a console message.
     */
    public static void launchEcs(ArrayList<OneSong> lstSongs)
    {
    	String sEcsPhp = "http://www.vendor-three.example/wson/java/EasyCueSheetFull/test.php";
    	try
    	{
	    	URL obj = new URL(sEcsPhp);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
	 
			String urlParameters = "songs=2,4,6&num=12345";
	 
			// Send post request
			con.setDoOutput(true);
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
	 
			int responseCode = con.getResponseCode();
			System.out.println("\nSending 'POST' request to URL : " + sEcsPhp);
			System.out.println("Post parameters : " + urlParameters);
			System.out.println("Response Code : " + responseCode);
	 
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();
	 
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
	 
			// print result
			System.out.println(response.toString());
    	}
    	catch (Exception e)
    	{
    		System.out.println("Exception in launch Ecs:"+e.getMessage());
    	}
    }
    
	/**
	 * Returns the resource text formatted with arg, or the key itself when the resource is null or
	 * the lookup throws, so callers always get a non-null string.
	 */
	public static String getLangString(ResourceMap resources, String key, Object arg)
	{
		String sRes = key;
	    try
		{
			sRes = resources.getString(key, arg);
			if (sRes==null) sRes = key;
		}
		catch (Exception e)
		{
			sRes=key;
		}
	    return sRes;
	}
	
	/**
	 * Shows an open dialog and reads one serialized ArrayList of OneWordThez from the chosen file.
	 * A cancel is turned into an exception, so cancel, I/O and class errors all show a message and
	 * return null.
	 */
	static public ArrayList<OneWordThez> loadMyThez(String sLabel)
	{
		ArrayList<OneWordThez> lstWords	= null;
		try
		{
			final JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory(null);
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
            {
            	FileInputStream fileIn = new FileInputStream(chooser.getSelectedFile());
            	ObjectInputStream in = new ObjectInputStream(fileIn);
            	// Unchecked cast: only the outer type is checked at run time, so a file holding
            	// some other list type fails later, where its elements are used.
            	lstWords = (ArrayList<OneWordThez>) in.readObject();
            	in.close();
            	fileIn.close();
            	return lstWords;
            }
            else throw new Exception("load canceled");
        } catch(Exception e) {
        	MyMsg.showMsg("Error: "+e.getMessage());
            return null;
        }
    }
	
	/**
	 * Writes data with Java serialization to the file picked in a save dialog. Returns null on
	 * success and an "Error: ..." text otherwise; a cancel returns "Error: save canceled".
	 */
	static public String saveMyThez(String sSearch, Object data)
	{
		String sErr = null;
		try
		{
			 final JFileChooser chooser = new JFileChooser();
             chooser.setCurrentDirectory(null);
             if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
             {
            	 FileOutputStream fileOut = new FileOutputStream(chooser.getSelectedFile());
            	 ObjectOutputStream out = new ObjectOutputStream(fileOut);
            	 out.writeObject(data);
            	 out.close();
            	 fileOut.close();
             }
             else throw new Exception("save canceled");
		}
       catch(Exception e)
       {
    	   sErr="Error: "+e.getMessage();
       }
	   return sErr;
    }
	
	/**
	 * Records the path, cut to at most 254 characters, with the current user's code and
	 * ExternCltId. A failed insert, or a null m_theUser or sPath, only prints a console line and
	 * is never reported to the caller.
	 */
	static public void logDownloadedFile(String sPath)
	{
		try
		{
	        MyHttpSQL oSQL = new MyHttpSQL(1,true);
	        String sPathLimit = sPath.length()<=254?sPath:sPath.substring(0,254);
			if (!oSQL.executeUpdate(String.format("INSERT INTO downloads (code_user,code_clt_web,path) VALUES (%d,%d,[nst]%s[nst])",m_theUser.iCode,ExternCltId, MyHttpSQL.getSqlText(sPathLimit))))
				throw new Exception("downloading infos");
			oSQL.close();
		}
		catch (Exception e)
		{
			System.out.println("Error downloading infos");
		}
	}
	
	static public boolean tryConnection()
	{
		return true;
	}

    // Runs doInBackground on a new thread, then callback on the Swing event thread
    public static void wannabeSwingWorker(Runnable doInBackground, Runnable callback)
    {
        // An exception thrown by doInBackground ends this thread before invokeLater, so the
        // callback never runs in that case.
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground.run();
                SwingUtilities.invokeLater(callback);
            }
        });
        backgroundThread.start();
    }

    public static void threadFtpList() {}
    
    /**
     * A malformed link shows an error dialog; a platform without desktop browsing silently does
     * nothing; a failed browse call only prints a stack trace.
     */
    static public void openWebpage(String sLink)
    {
    	try
    	{
	    	URI uri = new URI(sLink);
	    	java.awt.Desktop desktop = java.awt.Desktop.isDesktopSupported() ? java.awt.Desktop.getDesktop() : null;
	
		        if (desktop != null && desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
	
		            try {
		            	desktop.browse(uri);
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
    	}
    	catch (Exception e)
    	{
    		MyMsg.showMsg("Error opening link in browser...\n"+sLink);
    	}
    }
    static public void putPlaylistOnline(String sTitle, String sCode)
    {
        try
        {       
            // Picks the country code sent in plcode from d_szRealBase: 1 or 2 for the two known
            // base names, 0 for any other.
            int iCodePaysBase=0;
            if (d_szRealBase.equals("easycue_ref_2_3_7")) iCodePaysBase=1;
            else if (d_szRealBase.equals("inumerica_belgique")) iCodePaysBase=2;

            JDlgConfigPlaylist pl =  new JDlgConfigPlaylist(null, true);
            // ExternCltPrefix must be set here, since a null prefix throws and only the error
            // dialog appears. Example: code ABC, client 42 and the default base give
            // "...showPlaylistBdd2018.php?plcode=1,ABC,42".
            if (ExternCltPrefix.equals("ECD"))  pl.init(sTitle,String.format("%s?plcode=%d,%s,%d", d_szWsPlaylistEcd,iCodePaysBase, sCode,ExternCltId));
            else pl.init(sTitle,String.format("%s?plcode=%d,%s,%d", d_szWsPlaylist2018,iCodePaysBase, sCode,ExternCltId));
            pl.setLocationRelativeTo(null);
            pl.setVisible(true);
        }
        catch (Exception e)
        {
            MyMsg.showMsg("Error:"+e.getMessage());
        }
    }
    
    
    static public ArrayList<OneRole> m_vectRoles = new ArrayList<OneRole>();
    static public String ExternCltPrefix;
    /**
     * Stays 0 until a client is assigned; logDownloadedFile and putPlaylistOnline send whatever
     * value it holds.
     */
    static public int ExternCltId = 0;
    static public String ExternCltName;
    static public String ExternCltMail;
    static public String ExternCltLogo;
    /**
     * Read by logDownloadedFile for the user code, so it must be assigned before any download is
     * logged.
     */
    static public OneUser m_theUser;
    static public String m_lstStates[];
    static public Integer m_lstStatesVal[];
    private static final String tab00c0 =
	        "AAAAAAACEEEEIIIIDNOOOOO\u00d7\u00d8UUUUYI\u00dfaaaaaaaceeeeiiii\u00f0" +
	        "nooooo\u00f7\u00f8uuuuy\u00feyAaAaAaCcCcCcCcDdDdEeEeEeEeEeGgGgGgGgHh" +
	        "HhIiIiIiIiIiJjJjKkkLlLlLlLlLlNnNnNnnNnOoOoOoOoRrRrRrSsSsSsSsTtTtTtUu" +
	        "UuUuUuUuUuWwYyYZzZzZzF";
    
    /**
     * NFD splits accented letters into base letter plus combining marks, the marks are removed and
     * the result is upper-cased, e.g. "é" gives "E". Letters with no decomposition, such as Æ,
     * pass through unchanged, and null input makes Normalizer throw.
     */
    static public String removeAccentsLower(String text)
    {
	    String 	nfdNormalizedString = Normalizer.normalize(text, Normalizer.Form.NFD); 
	    Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+"); 
	    return pattern.matcher(nfdNormalizedString).replaceAll("").toUpperCase();
    }
    /**
     * Null becomes an empty string; otherwise the upper-cased text goes through removeDiacritic.
     */
    public static String toAnsiMode(String text)
    {
    	return (text==null)?"":removeDiacritic(text.toUpperCase());
    }
    /**
     * After upper-casing, Œ becomes the two letters OE and Æ becomes AE. Other characters from
     * 0x00C0 through 0x017F are swapped for the tab00c0 character at index c - 0x00C0, so that
     * index runs from 0 to 191 and the table needs 192 entries. Characters outside the range, e.g.
     * plain A, are copied as they are.
     */
    public static String removeDiacritic(String text)
    {
    	StringBuilder sb = new StringBuilder();
    	if (text==null) return sb.toString();
    	text = text.toUpperCase();
        for (int i = 0; i < text.length(); i++) 
        {
            char c = text.charAt(i);
            if(c == 0x0152 || c == 0x0153)
                sb.append((c == 0x0152) ? "OE" : "oe");
            else if(c == 0x00C6 || c == 0x00E6)
                sb.append((c == 0x00C6) ? "AE" : "ae");
            else if(c >= 0x00C0 && c <= 0x017F)
                sb.append(tab00c0.charAt(c - 0x00C0));
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
