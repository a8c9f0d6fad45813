package ralmenix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * Round button that paints its own background, border and speaker icon. The three sound arcs are
 * drawn only while m_bOn is true.
 */
class VolumeButton extends JButton implements MouseListener 
{
	private boolean mouseIn = false;
	private int radius; // radius bordure
	private Color colBorder;
	private Color colInside;
	private Color colOver;
	private Color colOverText=Color.WHITE;
	private Color colText=Color.BLACK;
	public boolean m_bOn = true;
		
		public VolumeButton() 
		{
		    // Border and content filling are switched off because paintComponent draws both
		    // itself.
		    setBorderPainted(false);
		    addMouseListener(this);
		    setContentAreaFilled(false);
		    setFocusPainted(false);

		    // Only the radius of 10 survives this call. The next setColor replaces its inside and
		    // border colours.
		    setRoundBorder(10, new Color(173, 173, 173), new Color(255, 255, 255),0);
		    setColor(Colors.colBlueButton, Color.BLACK,false);
		    setTextColor(Color.WHITE, Color.WHITE);
		
		}
	
		private void setRoundBorder(int radius, Color colBorder, Color colInside, int iSumPlaces) 
		{
		    this.radius = radius;
		    setColor( colInside,colBorder,false);
		}
	
		private void setColor(Color colInside, Color colBorder, Boolean bWithGradient) {
			this.colInside = colInside;
			this.colBorder = colBorder;
			// The hover colour is always one step brighter than the inside colour.
			this.colOver = colInside.brighter();
			if(bWithGradient!=null && bWithGradient==true)
				bWithGradient=true;
		}

		private void setTextColor(Color cText,Color cTextOver)
		{
			colText=cText;
			colOverText=cTextOver;
		}
                private void setWaiter(boolean bStart) 
		{
                    setCursor( Cursor.getPredefinedCursor(bStart?Cursor.WAIT_CURSOR:Cursor.DEFAULT_CURSOR));
                }
	
		private AlphaComposite makeComposite(float alpha) 
		{
                    int type = AlphaComposite.SRC_OVER;
                    return (AlphaComposite.getInstance(type, alpha));
		}
		
		@Override
		protected void paintComponent(Graphics g) 
		{
		    Graphics2D g2 = (Graphics2D) g.create();	// a copy of its own, disposed at the end
		    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		                        RenderingHints.VALUE_ANTIALIAS_ON);

		    int x = 0;
		    int y = 0;
		    int width = getWidth();
		    int height = getHeight();
		    
		    g2.setColor(colInside);                    
		    
		    int iDecal=5;
		    
	        // mouseIn picks the inside or the hover colour. The icon is the same in both states.
	        if(!mouseIn) 
	        {// Draw the rounded background and the speaker icon
	            setForeground(colText);
			    g2.setColor(colInside);
			    g2.fillRoundRect(x, y, width - 1, height - 1, radius, radius);
	            
			    g2.setColor(Color.WHITE);
			    
                // The icon uses fixed pixel positions, not the button size. With iDecal=5 it spans
                // about x 4..25 and y 1..18, so a smaller button clips it.
                g2.fillRoundRect(9-iDecal,7,6,6,4,4);  // (int x, int y, int width, int height, int arcWidth, int arcHeight)
                g2.fillPolygon(new int[] {10-iDecal, 10+10-iDecal, 10+10-iDecal},   new int[] {10,16,4},3);
                
                if(m_bOn)
                {
                int decal=0;
                // Each arc is the right half of an ellipse, from -90 to +90 degrees. The arcs
                // widen from height 9 to 17 around the same centre line.
                g2.drawArc(8+10-iDecal+decal,5,8,9,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)//Exterieur
                decal=0;
                g2.drawArc(8+12-iDecal+decal,3,8,13,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)
                decal=0;
                g2.drawArc(8+14-iDecal+decal,1,8,17,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)
                }
	        }
	        else 
	        {// Draw the highlighted rounded background and the speaker icon
	            
	            setForeground(colOverText);
	            
	            g2.setColor(colOver);
			    g2.fillRoundRect(x, y, width - 1, height - 1, radius, radius);
			    g2.setColor(Color.WHITE);

			    g2.fillRoundRect(9-iDecal,7,6,6,4,4);  // (int x, int y, int width, int height, int arcWidth, int arcHeight)
                g2.fillPolygon(new int[] {10-iDecal, 10+10-iDecal, 10+10-iDecal},   new int[] {10,16,4},3);
                
                if(m_bOn)
                {
                int decal=0;
                g2.drawArc(8+10-iDecal+decal,5,8,9,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)//Exterieur
                decal=0;
                g2.drawArc(8+12-iDecal+decal,3,8,13,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)
                decal=0;
                g2.drawArc(8+14-iDecal+decal,1,8,17,-90,180);//(int x, int y, int width, int height, int startAngle, int arcAngle)
                }
		    } 
		    
		    // Draw the border
		    g2.setColor(colBorder);
		    // Drawn last and one pixel inside the bounds, so the outline stays visible over the
		    // fill.
		    g2.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
		    g2.dispose();
		}
	
		// MouseListener
		@Override
		public void mouseClicked(MouseEvent e) {
		}
	
		@Override
		public void mouseEntered(MouseEvent e) {
		    // Only the hover flag is set here. The painted colour changes on the next repaint.
		    mouseIn = true;
		}
	
		@Override
		public void mouseExited(MouseEvent e) {
		    mouseIn = false;
		}
	
		@Override
		public void mousePressed(MouseEvent e) {
		}
	
		@Override
		public void mouseReleased(MouseEvent e) {
		}
}
