/*
 * Polls the database every 30 seconds for the connection permission parameter, shows two dialogs
 * whenever the query fails or returns no row, and once the value is 0, warns the user from a
 * separate thread, waits five minutes and exits the JVM.
 */
package ralmenix;

import javax.swing.JOptionPane;

public class ThreadKeepConnect extends Thread{

	public ThreadKeepConnect(){}

	public void run(){
    boolean bMaintenance=false;
    boolean bBaseRef=false;
    while (!bMaintenance){
        try{

            // Reset on each pass, so a failure reports even after earlier successes.
            bBaseRef=false;

            sleep(30000); //30sec

            MyHttpStatement stat=new MyHttpStatement();
            MyHttpResultSet rs=stat.executeQuery("SELECT valeur FROM parametres WHERE libelle=[nst]allow_connection[nst]");
            if (rs.next()){
                bBaseRef=true;
                // Only a returned value of 0 ends polling; any other value keeps the loop running.
                if (rs.getInt(1)==0)
                    bMaintenance=true;
            }
            rs.close();
            stat.close();
		}
		catch(Exception e){
		}

        // Both modal dialogs block this thread until they are dismissed, so polling waits as well.
        if (!bBaseRef)
			JOptionPane.showMessageDialog(null, "Connexion perdue...(une tentative de reprise va être tentée)");
	    if (!bBaseRef)
			JOptionPane.showMessageDialog(null, "Server connection failed...(2)");

    }
    if (bMaintenance){
        // The warning runs on its own thread so that the five-minute countdown starts without
        // waiting for the user to close it.
        Thread msg = new Thread(){
            public void run(){
                JOptionPane.showMessageDialog(null, "Warning !\nApplication will close in 5min for maintenance,\nPlease, save your data and exit...");
            }
        };
        msg.start();
        try{
            sleep(300000); //300sec (thread will close together...)
        }
        catch(Exception e){
        }
        System.exit(0);
    }

  }
}
