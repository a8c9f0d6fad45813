/*
 * Reads the command-line arguments into static settings in Globals_ims and MyMsg, then starts the
 * application, whose startup picks the default locale from those settings and shows the main view.
 * Arguments can set the client prefix, a database base name that is rewritten into the connection
 * strings and web-service script URLs, and a message language. main must finish filling the
 * globals before launch, because startup reads them. Closing the main window releases the audio
 * input stream and deletes the player's temporary file.
 */
package ralmenix;

import java.util.Locale;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class RalmeNixApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override 
    protected void startup() 
    {
        // Only the client prefix "RF" selects French; anything else, including no prefix, gives
        // English. It is set as the JVM default before the main view is built.
        Locale lang = null;

		if ((Globals_ims.ExternCltPrefix!=null) && (Globals_ims.ExternCltPrefix.equals("RF")))
			lang = Locale.FRENCH;
		else
			lang = Locale.ENGLISH;
		Locale.setDefault(lang);
                
        RalmeNixView mainView = new RalmeNixView(this);
        show(mainView);
        mainView.selectFirstTab();
    }

    /**
     * On closing, releases the audio stream and the player's temporary file.
     */
    @Override 
    protected void configureWindow(java.awt.Window root) 
    {
    	root.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
			public void windowClosing(java.awt.event.WindowEvent e) {
            	
            	// Cleanup runs only while a temp file is set; an error closing the audio stream is
            	// ignored, so the player is still closed.
            	if (PanelVlcNew.m_tempFile!=null) {
            		try 
            		{
						if (AudioWaveformCreator.m_audioInputStream!=null)
							AudioWaveformCreator.m_audioInputStream.close();
					}
            		catch(Exception ee) {}
                	
                	PanelVlcNew.close();
                	
                	// The file is deleted only if it is still set and exists; a failed delete is
                	// only printed.
                	if ((PanelVlcNew.m_tempFile!=null) && (PanelVlcNew.m_tempFile.exists()) && !PanelVlcNew.m_tempFile.delete())
                		System.out.println("Error delete temp file...");
            	}
            }
        });
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of RalmeNixApp
     */
    public static RalmeNixApp getApplication() {
        return Application.getInstance(RalmeNixApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) 
    {        
        // Default language 2, which a "lang=" argument can change and an "RF" prefix overrides
        // afterwards.
        MyMsg.m_iLang = 2;
        
        for (int i=0; i<args.length; i++)
        {
        	// Arguments are matched by prefix after trimming; a repeated key overwrites the
        	// earlier value.
        	String strArg = args[i].trim();
	    	
			if (strArg.startsWith("clt="))			// extern client prefix
				Globals_ims.ExternCltPrefix =	strArg.substring(4);		
        	else if (strArg.startsWith("base="))
        	{
        		String sBase = strArg.substring(5).trim();
        		// The current base name is replaced inside both connection strings before d_szBase
        		// is updated, so the replace must come first: with old base "X", "base=Y" turns
        		// "X" into "Y" in each string.
        		Globals_ims.d_sz443ConnectString = Globals_ims.d_sz443ConnectString.replace(Globals_ims.d_szBase, sBase);	
				Globals_ims.d_sz80ConnectString = Globals_ims.d_sz80ConnectString.replace(Globals_ims.d_szBase, sBase);
				
				Globals_ims.d_szBase = sBase;
        
				// map the database to its reference base and country
				String sTmp =sBase;
	          
				// Known database names set the real base, a country number and a country
				// abbreviation, and pick a reference name for the script URLs. Any other name is
				// used unchanged in the URLs and leaves the country and real-base settings as they
				// were.
				if ((sTmp.equals("easycue_ref_2_3_7")) || (sTmp.equals("inumerica_france")))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref";
					Globals_ims.d_iPays = 77;
					Globals_ims.d_szAbrevPays = "FR";
				}
				else if (sTmp.equals("inumerica_belgique"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_belgique";
					Globals_ims.d_iPays = 20;
					Globals_ims.d_szAbrevPays = "BE";
				}
				else if (sTmp.equals("inumerica_canada"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_canada";
					Globals_ims.d_iPays = 38;
					Globals_ims.d_szAbrevPays = "CA";
				}
				else if (sTmp.equals("inumerica_uk"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_uk";
					Globals_ims.d_iPays = 80;
					Globals_ims.d_szAbrevPays = "GB";
				}              
				else if (sTmp.equals("inumerica_germany"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_germany";
					Globals_ims.d_iPays = 58;
					Globals_ims.d_szAbrevPays = "DE";
				}               
				else if (sTmp.equals("inumerica_dk"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_dk";
					Globals_ims.d_iPays = 60;
					Globals_ims.d_szAbrevPays = "DK";
				}                    
				else if (sTmp.equals("inumerica_kr"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_kr";
					Globals_ims.d_iPays = 122;
					Globals_ims.d_szAbrevPays = "KR";
				}                    
				else if (sTmp.equals("ref_dk"))
				{
					Globals_ims.d_szRealBase = sTmp;
					sTmp = "ref_dk";
					Globals_ims.d_iPays = 60;
					Globals_ims.d_szAbrevPays = "DK";
				}                    
								
		        // The reference name chosen above is put into the query and update script URLs.
		        Globals_ims.d_szWsQuery = String.format("http://www.media-ref.example/wson/java/scripts/ecsweb/stateQue_%s_post.php", sTmp);
				Globals_ims.d_szWsUpdate = String.format("http://www.media-ref.example/wson/java/scripts/ecsweb/stateUpd_%s_post.php", sTmp);
        	}
        	else if (strArg.startsWith("lang="))
        		MyMsg.m_iLang = Integer.parseInt(strArg.substring(5));
     	}
			
        // With no prefix given, a default client prefix and name are used.
        if ((Globals_ims.ExternCltPrefix==null) || (Globals_ims.ExternCltPrefix.length()==0))
        {
			Globals_ims.ExternCltPrefix = "IMSL";
			Globals_ims.ExternCltName =		"ralmeNix";
        }

        // Runs after all arguments, so the "RF" prefix forces language 1 even when "lang=" was
        // given.
        if (Globals_ims.ExternCltPrefix.equals("RF"))
        	MyMsg.m_iLang = 1;
        
        launch(RalmeNixApp.class, args);
    }
}
