/*
 * Modal dialog that asks for an e-mail address, looks up the accounts registered under it and asks
 * a server script to mail their login details to that address. initComponents builds the label,
 * text field and button, and the button handler does all the work. It validates the address, runs
 * one query through MyHttpSQL and builds one text block per matching row, then calls a script over
 * HTTP with the destination and message as parameters. Settings in Globals_ims pick both the
 * recipient and the script for local or demo setups. The dialog closes itself once the script has
 * answered, and stays open after a validation, lookup or sending failure.
 */
package ralmenix;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JOptionPane;

public class Password extends javax.swing.JDialog
{
    /** Creates new form Password */
    public Password(java.awt.Frame parent)
    {
        // Modal, so showing it blocks the caller until the dialog is disposed; unlike the
        // dialog-parent constructor, no connection check is made here.
        super(parent, true);
        initComponents();
    }

    /** Creates new form Password */
    public Password(javax.swing.JDialog parent)
    {
        // Same modal setup, but the components are built before the connection check, so the
        // dialog is fully laid out even when it disposes itself at once.
        super(parent, true);
        initComponents();
        
        //si le serveur de catalogue ne repond pas => sortir...
        if (!Globals_ims.tryConnection())
            dispose();
    }

    /**
     * Builds the three widgets and takes their texts from the RalmeNixApp resource map, keyed by
     * each component's name. It then wires the button to jValidateActionPerformed and packs the
     * window to the layout's preferred size.
     */
    private void initComponents()
    {
        
        jLabel1 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jValidate = new javax.swing.JButton();

        // Closing the window ends the dialog without any lookup or mail, and since it is modal
        // this returns control to whoever showed it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Retrieve password");
        setName("Form"); // NOI18N

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ralmenix.RalmeNixApp.class).getContext().getResourceMap(Password.class);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jTextField1.setText(resourceMap.getString("jTextField1.text")); // NOI18N
        jTextField1.setName("jTextField1"); // NOI18N

        jValidate.setText(resourceMap.getString("jValidate.text")); // NOI18N
        jValidate.setDefaultCapable(false);
        jValidate.setName("jValidate"); // NOI18N
        jValidate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jValidateActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the field and label start at 380 pixels and stretch with the window, while
        // the button keeps a fixed 123-pixel width, all between the standard container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jTextField1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(jLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(jValidate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 123, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the order is label, small gap, field, larger gap, then a 22-pixel-high
        // button; only the trailing gap grows when the window is taller.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextField1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jValidate, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * All steps run one after another on the event thread: validation, query, mail request and the
     * resulting messages.
     */
    private void jValidateActionPerformed(java.awt.event.ActionEvent evt) {
      String sAdr =  jTextField1.getText();
      // Only two checks are made: the text must be non-empty and must contain an @. For example
      // "abc" gets the invalid-address message and "" gets the fill-in message, and in both cases
      // sAdr is emptied so the length test below stops the handler.
      if ( sAdr != null && (sAdr.length() > 0) )
      {
        if ( sAdr.indexOf("@") == -1 )
        {
            JOptionPane.showMessageDialog(this, "Invalid e-mail address...");
            sAdr = new String();
        }
      }
      else
      {
        JOptionPane.showMessageDialog(this, "You must fill e-mail address...");
        sAdr = new String();
      }

      if (sAdr.length() == 0)
        return;
      
      // The address goes through MyHttpSQL.getSqlText before being placed in the WHERE clause. The
      // LEFT JOIN keeps users whose default web client has no matching row, and the catalog column
      // then has no value.
      String strSQL = String.format("SELECT u.code,u.nom,u.prenom,u.login,u.pwd,c.nom FROM inum_users u LEFT JOIN clients_web c ON c.code=u.def_client_web WHERE u.mail=[nst]%s[nst]",MyHttpSQL.getSqlText(sAdr));      
            
            // Collects one block per matching user; it stays empty when no row matches or the
            // lookup fails, which the test further down relies on.
            String strMsg = new String();
  	    try
      	{
            MyHttpSQL oSQL = new MyHttpSQL (1,false);
            // A false return from executeQuery is turned into an exception so it reaches the same
            // catch as any other failure.
            if (!oSQL.executeQuery(strSQL))
                throw new Exception("Retrieve User infos failed...");
            // Each row adds its catalog name, login and password as an indented block, read by
            // column position from the SELECT list.
            while (oSQL.m_rs.next()) 
            {
                strMsg += "\nCatalog: " + oSQL.getOnlyString(6) ;
                strMsg += "\n   Login    =" + oSQL.getOnlyString(4) ;
                strMsg += "\n   Password =" + oSQL.getOnlyString(5) ;
                strMsg += "\n";
            } 
            oSQL.close();
        }
      	catch(Exception e)
      	{
            // The partial text is discarded, so after this message the handler also falls through
            // to the not-found message below.
            MyMsg.showMsg("Sql error:" + e.getMessage());
            strMsg = new String();
        }  

        if (strMsg.length() > 0)
        {
            String strFinalMsg = "Here is the information about your ralmeNix account\n" + strMsg;
            try
            {
                String sDestMail = sAdr;
                // When the connection string contains localhost, the mail goes to a fixed test
                // mailbox instead of the typed address.
                if ( Globals_ims.d_sz443ConnectString.indexOf("localhost") >= 0 )
                    sDestMail = "test@dev.example";
                    
                String strScript = "forgot_pwd.php";
                // The demo script is chosen when the real base name contains demo or the
                // connection is to localhost; otherwise the standard script is used.
                if ( (Globals_ims.d_szRealBase.indexOf("demo") >= 0) || (Globals_ims.d_sz443ConnectString.indexOf("localhost") >= 0) )
                    strScript = "forgot_demo_pwd.php";
                    
                // The destination and the full message are URL-encoded as UTF-8 so newlines,
                // spaces and the @ survive as query parameters.
                String strUrl = String.format("http://www.catalog.example/wson/java/scripts/%s?dest=[nst]%s[nst]&msg=%s",strScript,java.net.URLEncoder.encode(sDestMail, "UTF-8"),java.net.URLEncoder.encode(strFinalMsg, "UTF-8"));
                
                // Opening the stream sends the GET request; the reply is decoded as ISO-8859-1 and
                // read one character at a time until read() returns -1.
                Reader r = new InputStreamReader(new URL(strUrl).openConnection().getInputStream(),"ISO-8859-1");

                StringBuilder buf = new StringBuilder();
                while (true) 
                {
                    int ch = r.read();
                    if ( ch < 0)
                    break; 
                    buf.append((char) ch);
                }
                        
                // The success notice appears only when the reply contains no Error text, but the
                // dialog is disposed whatever the reply says; only an exception keeps it open.
                if (buf.toString().indexOf("Error") == -1)
                    MyMsg.showMsg("An e-mail has been sent with your account information.\n(If needed, check your Spam folder too)");
                dispose();
            }
            catch (Exception ec)
            {
                // Any failure while building the URL, connecting or reading lands here and leaves
                // the dialog open, so the user can try again.
                JOptionPane.showMessageDialog(this,"An error has occurred. You may not receive the e-mail...");
            }
        }
        else
            MyMsg.showMsg("This e-mail address doesn't exist in this database...");
    }
    
    /**
     * Created in initComponents; the handler reads only the text field.
     */
    private javax.swing.JLabel jLabel1;
    private javax.swing.JTextField jTextField1;
    private javax.swing.JButton jValidate;
    
}
