package ralmenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSliderRedNew extends BasicSliderUI implements MouseMotionListener, MouseListener {

    private BufferedImage m_backgroundImg;
    private boolean m_bInsideSlider;
    private PanelVlcNew m_parent;

    public CustomSliderRedNew(JSlider slider, final PanelVlcNew parent) {
        super(slider);
        
        this.m_parent = parent;
        m_bInsideSlider = false;
        
        slider.addMouseMotionListener(this);
        slider.addMouseListener(this);

        slider.setFocusable(false);
        slider.setOpaque(false);

        slider.setMinimum(0);
        slider.setMaximum(1000);
        
        m_backgroundImg = null;
    }

    @Override
    protected Dimension getThumbSize() {
        return new Dimension(1, 1);
    }

    @Override
    protected void scrollDueToClickInTrack(int direction) {
    }

    @Override
    public void paintThumb(Graphics g) {
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(OneColor.m_colBlack);
        
        if (m_backgroundImg == null)
            g2.fillRoundRect(0, 0, slider.getWidth(), slider.getHeight(), 10, 10);
        
        float fPixelTime = (float) this.m_parent.getMediaDuration() / slider.getWidth();
        int iPos = (int)(this.m_parent.getMediaTime() / fPixelTime);
        
        if (m_backgroundImg != null) {
            Shape clipShape = g2.getClip();
            RoundRectangle2D.Float rr2 = new RoundRectangle2D.Float(0, 0, slider.getWidth(), slider.getHeight(), 10, 10);
            
            g2.setClip(rr2);
            g2.drawImage(m_backgroundImg, 0, 0, null);
            g2.setClip(clipShape);
        }
        else {
            int elapsedIndicatorWidth = 2;
            int j = 1;
            g2.setColor(OneColor.m_colRed);

            for (int i = 3; i < iPos; i += (elapsedIndicatorWidth * 2)) {
                if (j % 4 == 0) {
                    g2.fillRect(i, 3, elapsedIndicatorWidth, 2);
                    g2.fillRect(i, 6, elapsedIndicatorWidth, slider.getHeight() - 9);
                } else {
                    g2.fillRect(i, 3, elapsedIndicatorWidth, slider.getHeight() - 6);
                }
                j++;
            }
        }

        g2.setColor(Color.WHITE);
        g2.fillRect((int)(this.m_parent.getMediaTime() / fPixelTime), 0, 1, slider.getHeight());
        
        if (this.m_bInsideSlider) {
            g2.setColor(Color.white);
            Point pMouse;
            if (slider != null) {
                pMouse = slider.getMousePosition();
                if (pMouse != null) {
                    // time under the mouse cursor, in seconds, shown as mm:ss
                    long lPos = (long)(fPixelTime * pMouse.x) / 1000;
                    g2.drawString(String.format("%02d:%02d", lPos / 60, lPos - (lPos / 60) * 60), pMouse.x - 30, pMouse.y);
                }
            }
        }
    }
    
    public void setBackgroundImg(final BufferedImage b) {
        m_backgroundImg = b;
        slider.repaint();
    }
    
    public BufferedImage getBackgroundImg() {
        return m_backgroundImg;
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        slider.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent me) {
    }

    @Override
    public void mouseClicked(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        m_bInsideSlider = true;
    }

    @Override
    public void mouseExited(MouseEvent me) {
        m_bInsideSlider = false;
        slider.repaint();
    }

    @Override
    public void mousePressed(MouseEvent me) {
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }
}
