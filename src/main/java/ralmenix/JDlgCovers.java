/*
 * Shows one cover picture, loaded from the URL in m_sFile and scaled to the height of the picture
 * label, in a dialog that closes when the picture is pressed. initComponents builds three buttons
 * above the label, and the constructor then hides them. Every resize of the dialog calls
 * loadPictureFromIpl(null) again, so the picture follows the label's new height. Callers set
 * m_sFile after construction, because the constructor clears it, and then call loadPictureFromIpl.
 */
package ralmenix;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class JDlgCovers extends javax.swing.JDialog 
{
    /**
     * URL text read by loadPictureFromIpl on every load; null or empty selects the placeholder
     * image instead.
     */
    public String m_sFile;
    
    /** Creates new form JDlgCovers */
    public JDlgCovers(java.awt.Frame parent, boolean modal) 
    {
        super(parent, modal);
        initComponents();
        
        // The buttons are still created and laid out by initComponents; hiding them leaves only
        // the picture for the user.
        btnCoverFront.setVisible(false);
        btnCoverBack.setVisible(false);
        btnLivret.setVisible(false);
                
        // clicking the picture closes the dialog
        lblPict.addMouseListener(new java.awt.event.MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Acting on press rather than click closes the dialog at once, without waiting for
				// the button to be released.
				dispose();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
		        // The cursor is set on the dialog, and the label has no cursor of its own, so the
		        // hand shows while the pointer is over the picture.
		        setCursor(new Cursor(Cursor.HAND_CURSOR));				
			}

			@Override
			public void mouseExited(MouseEvent e) {
		        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
			}
		});
        
        
        // Cleared last, so a caller must assign m_sFile after constructing the dialog, or the
        // placeholder is shown.
        m_sFile = null;
    }

    private void initComponents()
    {
        btnCoverFront = new ButtonBlue();
        btnCoverBack = new ButtonBlue();
        btnLivret = new ButtonBlue();
        lblPict = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N
        // Each resize of the dialog goes to formComponentResized, which reloads and rescales the
        // picture at the label's current height.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) 
            {
                formComponentResized(evt);
            }
        });

        // Button and label texts come from the resource map of the RalmeNixApp application for
        // this class, so that application instance must exist before the dialog is built.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(ralmenix.RalmeNixApp.class).getContext().getResourceMap(JDlgCovers.class);
        btnCoverFront.setText(resourceMap.getString("btnCoverFront.text")); // NOI18N
        btnCoverFront.setName("btnCoverFront"); // NOI18N
        btnCoverFront.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                btnCoverFrontActionPerformed(evt);
            }
        });

        btnCoverBack.setText(resourceMap.getString("btnCoverBack.text")); // NOI18N
        btnCoverBack.setName("btnCoverBack"); // NOI18N
        btnCoverBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                btnCoverBackActionPerformed(evt);
            }
        });

        btnLivret.setText(resourceMap.getString("btnLivret.text")); // NOI18N
        btnLivret.setName("btnLivret"); // NOI18N
        btnLivret.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                btnLivretActionPerformed(evt);
            }
        });

        lblPict.setHorizontalAlignment(SwingConstants.CENTER);
        lblPict.setText(resourceMap.getString("lblPict.text")); // NOI18N
        lblPict.setName("lblPict"); // NOI18N
        // The rescaling is driven by the dialog's resize listener above, not by this label
        // listener.
        lblPict.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                lblPictComponentResized(evt);
            }
        });

        // The buttons form one row above the label; the label can grow without limit in both
        // directions, from a default of 394 by 289, and so takes up any extra space.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblPict, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnCoverFront, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCoverBack, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 84, Short.MAX_VALUE)
                        .addComponent(btnLivret, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnCoverFront, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnCoverBack, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnLivret, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblPict, GroupLayout.DEFAULT_SIZE, 289, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void btnCoverFrontActionPerformed(ActionEvent evt) 
    {
    }
    
    public void search(String strSearch, int iPage, String strOrder)
    {
    }
    
    private void btnCoverBackActionPerformed(ActionEvent evt) 
    {
    }

    private void btnLivretActionPerformed(ActionEvent evt) 
    {
    	// loadLivret runs on a new thread so the event dispatch thread is not held up; each press
    	// starts another thread.
    	Thread thLivret = new Thread() {
    		public void run() 
    		{
    			loadLivret();
    		}
    	};
    	thLivret.start();
    }
    
    private void loadLivret()
    {
    }
    

    private void lblPictComponentResized(ComponentEvent evt) 
    {
    }

    private void formComponentResized(ComponentEvent evt)
    {
    	// A null title keeps the dialog's current title.
    	loadPictureFromIpl(null);
    }
    
    
    
    /**
     * Loads the cover from m_sFile (or a placeholder) scaled to the label height.
     */
    public boolean loadPictureFromIpl(String sTitle)
    {
		// Stays false only when an exception is thrown; showing the error image still counts as
		// success.
		boolean bRes = false;
		String sUrl = m_sFile;
				
		if (sTitle!=null)
			setTitle(sTitle);
		try 
    	{
    		// A missing file name falls back to a fixed placeholder image URL.
    		if ((sUrl==null) || (sUrl.length()==0)) 
    			sUrl = "http://www.media-ref.example/wson/nsttools_64/poch_no.jpg";
    		
    		ImageIcon icon = new ImageIcon(new URL(sUrl));
    		
    		// An image that fails to load reports a width of -1 or 0, so the fixed error image is
    		// shown instead, unscaled.
    		if (icon.getIconWidth()<=0) 
    			lblPict.setIcon(new ImageIcon(new URL("http://www.media-ref.example/wson/nsttools_64/poch_error.jpg")));
    		else
    		{
    			// The height is taken from the label and the width keeps the image's proportions:
    			// a 600 by 400 image in a 300 pixel high label gives a ratio of 0.75 and a width
    			// of 450. Both values are truncated to int; when the label has no height yet, both
    			// scaled sizes come out as 0.
    			float fNewHeight = lblPict.getHeight();
    			float fRatio = fNewHeight/icon.getIconHeight();
    			float fNewWidth = fRatio*icon.getIconWidth(); 
    			
    			Image img = icon.getImage();
    			Image newimg = img.getScaledInstance((int)fNewWidth, (int)fNewHeight, java.awt.Image.SCALE_SMOOTH);
    			
    			lblPict.setIcon(new ImageIcon(newimg));
    		}		
    		
    		// Reached only if no step above threw; any failure in loading or scaling is swallowed
    		// and the method returns false.
    		bRes = true;
    	} 
    	catch (Exception e) {			
    	}
    	
    	return bRes;
	}    
    

    /**
     * Runs the dialog on its own, on the event dispatch thread, with a new frame as its parent;
     * closing its window ends the JVM.
     */
    public static void main(String args[]) 
    {
        java.awt.EventQueue.invokeLater(new Runnable() 
        {
            public void run() {
                JDlgCovers dialog = new JDlgCovers(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    
    
    // Variables declaration - do not modify
    private ButtonBlue btnCoverBack;
    private ButtonBlue btnCoverFront;
    private ButtonBlue btnLivret;
    private JLabel lblPict;
    // End of variables declaration
}
