/*
 * Label that shows a picture scaled to fit its current size, either a bundled default image or one
 * loaded from a URL, and opens an enlarged copy in a modal window when pressed. loadPicture stores
 * the URL and title that the press handler reuses, so it must run before a press for the popup to
 * show the same image. setParent supplies the owner frame for that window. The enlarged view is
 * itself a PictureClick that holds the popup in m_bigPict, so a press on it closes the window
 * instead of opening another. loadThreadPicture runs the same load on a background thread.
 */
package ralmenix;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

public class PictureClick extends javax.swing.JLabel
{
     /**
      * Owner frame for the popup; while still null the popup is built with no owner frame.
      */
     Frame m_parent;
     /**
      * URL of the shown picture with spaces encoded, or the fallback URL; the press handler passes
      * it to the enlarged copy.
      */
     String m_strUrl;
     /**
      * Null in a thumbnail between presses; in the enlarged copy it holds the dialog that hosts
      * it.
      */
     JDialog m_bigPict;
     String m_strTitle;
     boolean m_bCovers;
     /**
      * URL as passed in after space encoding, kept before the fallback replaces a null or empty
      * value.
      */
     String m_sFile =  null;


     public PictureClick()
     {
        m_bCovers = false;
        m_parent = null;
        m_strUrl="";
        m_strTitle="";
        m_bigPict=null;
        this.setText(null);
        // Until resized, this 50 by 50 size is the box that loadDefPicture and loadPicture fit the
        // image into.
        this.setSize(50,50);
        addMouseListener (new MouseListener () 
        { 
          public void mouseClicked (MouseEvent e) 
          { 
          } 

          // Acts on press rather than click. In a thumbnail m_bigPict is null, so a new modal
          // dialog is built; setVisible blocks until it closes, and the reset to null afterwards
          // lets the next press open a fresh one. In the enlarged copy m_bigPict already holds its
          // own dialog, so the press disposes it.
          public void mousePressed (MouseEvent e) 
          { 
            if(m_bigPict == null)
            {
               m_bigPict = new javax.swing.JDialog(m_parent,true);
               m_bigPict.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
               m_bigPict.setTitle(m_strTitle);
               // The copy is sized to 400 by 400 before loading, so its image is scaled to that
               // box instead of the thumbnail's.
               PictureClick lbl = new PictureClick();
               lbl.setParent(m_parent);
               lbl.m_bigPict = m_bigPict;
               lbl.setSize(400,400);
               lbl.loadPicture(m_strUrl,m_strTitle);
               m_bigPict.setSize(400,400);
               m_bigPict.add(lbl);
               m_bigPict.setResizable(false);
               m_bigPict.setLocationRelativeTo(null);
               // The thumbnail's hand cursor is restored before the modal window takes over input.
               PictureClick.this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
               m_bigPict.setVisible(true);
            }
            else
               m_bigPict.dispose();
            m_bigPict=null;
          }

          public void mouseReleased (MouseEvent e) 
          { 
          } 

          public void mouseEntered (MouseEvent e) 
          { 
            PictureClick.this.setCursor( new Cursor(Cursor.HAND_CURSOR));
          } 

          public void mouseExited (MouseEvent e) 
          { 
            PictureClick.this.setCursor( new Cursor(Cursor.DEFAULT_CURSOR));
          } 
        });
     }

     public void setParent(Frame parent)
     {
       m_parent = parent;
     }
              
     /**
      * Stores the cover flag, then shows the bundled default image scaled to the current size.
      */
     public void reset(boolean bForCover)
     {
        m_bCovers = bForCover;
        loadDefPicture();
     }
     
     /**
      * Fits the image inside the label and keeps its proportions. The side with the larger
      * image-to-label ratio is set to the label's size, and the other side is divided by that
      * ratio. For a 200 by 100 image in a 50 by 50 label the ratios are 4 and 2, giving 50 by 25.
      */
     private void loadDefPicture()
     {
        try
        {
            ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("ralmenix/resources/poch.png"));
            float fRatioW = (float)icon.getIconWidth()/(float)this.getWidth();
            float fRatioH = (float)icon.getIconHeight()/(float)this.getHeight();
            float fNewHeight=0;
            float fNewWidth=0;
            if ( fRatioW > fRatioH )
            {
                fNewHeight = (float)icon.getIconHeight()/fRatioW;
                fNewWidth = (float)this.getWidth();
            }
            else
            {
                fNewHeight = (float)this.getHeight();
                fNewWidth = (float)icon.getIconWidth()/fRatioH;
            }
            Image newimg = icon.getImage().getScaledInstance((int)fNewWidth,(int)fNewHeight, java.awt.Image.SCALE_SMOOTH);
            this.setIcon(new ImageIcon(newimg));
        }
        catch (Exception e)
        {
            // Any exception only prints a line, and the previous icon stays.
            System.out.println("Error loading def cover");
        }
      }
            
     /**
      * Returns true once a picture is set, including the error image used when the URL yields no
      * usable image. It returns false only when an exception occurs, such as a malformed URL.
      */
     public boolean loadPicture(String strUrl,String strNom)
     {
      boolean bRes=false;      
      try
      { 
         // Spaces are the only characters encoded, and m_sFile keeps this value even when it is
         // null or empty.
         m_strUrl = (strUrl == null) ? null : strUrl.replace(" ", "%20");
         m_sFile = m_strUrl;
        
         if((m_strUrl == null) || (m_strUrl.length() == 0) )
            m_strUrl = "http://www.catalog.example/wson/nsttools_64/poch_no.jpg";
        
         m_strTitle = strNom;
         // ImageIcon waits for the image before returning, so a failed download shows up as a
         // width of -1 rather than an exception.
         ImageIcon icon = new ImageIcon(new URL(m_strUrl));
         if ( icon.getIconWidth() <= 0 )
            setIcon(new ImageIcon(new URL("http://www.catalog.example/wson/nsttools_64/poch_error.jpg")));
         else
         {
            // Same proportional fit as loadDefPicture, using this label's current size.
            float fRatioW = (float)icon.getIconWidth()/(float)this.getWidth();
            float fRatioH = (float)icon.getIconHeight()/(float)this.getHeight();
            float fNewHeight=0;
            float fNewWidth=0;
            if ( fRatioW > fRatioH )
            {
                fNewHeight = (float)icon.getIconHeight()/fRatioW;
                fNewWidth = (float)this.getWidth();
            }
            else
            {
                fNewHeight = (float)this.getHeight();
                fNewWidth = (float)icon.getIconWidth()/fRatioH;
            }
            Image newimg = icon.getImage().getScaledInstance((int)fNewWidth,(int)fNewHeight, java.awt.Image.SCALE_SMOOTH);
            this.setIcon(new ImageIcon(newimg));
         }
         bRes = true;
      }
      catch(Exception e)
      {
      }
      return bRes;
     }

     /**
      * Runs loadPicture on a new thread so the caller does not wait for the download; the boolean
      * result is dropped.
      */
     public void loadThreadPicture(final String strUrl,final String strNom)
     {        
        Thread t = new Thread() {
                    public void run() 
                    {
                        loadPicture(strUrl,strNom);
                    }
                };
        t.start();
     }
     
}
