/*
 * Draws a borderless button entirely by hand: a rounded rectangle filled with the inside color, a
 * white speaker glyph of a small square plus a triangle, three sound-wave arcs while m_bOn is
 * true, and a border outline on top. The button registers itself as its own mouse listener, so
 * mouseEntered and mouseExited flip mouseIn. paintComponent reads mouseIn to choose the normal or
 * brighter hover fill and the matching foreground color.
 */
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

class VolumeButtonNew extends JButton implements MouseListener {

    /**
     * Set by mouseEntered and cleared by mouseExited; paintComponent picks the fill and foreground
     * color from it.
     */
    private boolean mouseIn = false;
    private int radius;
    private Color colBorder, colInside, colOver;
    private Color colOverText = Color.WHITE, colText = Color.BLACK;
    /**
     * When false, the three sound-wave arcs are left out and only the speaker shape is drawn.
     */
    public boolean m_bOn = true;

    public VolumeButtonNew() {
        super();
        // Turning off border, content-area and focus painting leaves all visible drawing to
        // paintComponent.
        setBorderPainted(false);
        addMouseListener(this);
        setContentAreaFilled(false);
        setFocusPainted(false);
        // Only the radius of 10 survives this call, because the next line sets both the inside and
        // border colors to OneColor.m_colRed.
        setRoundBorder(10, new Color(173, 173, 173), new Color(255, 255, 255), 0);
        setColor(OneColor.m_colRed, OneColor.m_colRed, false);
        setTextColor(Color.WHITE, Color.WHITE);
    }

    private void setRoundBorder(int radius, Color colBorder,
            Color colInside, int iSumPlaces) {
        this.radius = radius;
        setColor(colInside, colBorder, Boolean.FALSE);
    }

    private void setColor(Color colInside, Color colBorder,
            Boolean bWithGradient) {
        this.colInside = colInside;
        this.colBorder = colBorder;
        // The hover fill is always derived from the inside color, so it follows every setColor
        // call.
        this.colOver = colInside.brighter();
        if (bWithGradient != null) {
            bWithGradient = bWithGradient == Boolean.TRUE ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    private void setTextColor(Color cText, Color cTextOver) {
        this.colText = cText;
        this.colOverText = cTextOver;

    }

    private void setWaiter(boolean bStart) {
        // Switches the cursor over this button between the wait and the default cursor.
        setCursor(Cursor.getPredefinedCursor(bStart ? Cursor.WAIT_CURSOR
                : Cursor.DEFAULT_CURSOR));
    }

    /**
     * SRC_OVER draws over existing pixels with the given opacity, from 0 (invisible) to 1
     * (opaque).
     */
    private AlphaComposite makeComposite(float alpha) {
        int type = AlphaComposite.SRC_OVER;
        return (AlphaComposite.getInstance(type, alpha));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();	// a copy of its own, disposed at the end
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int x = 0, y = 0;
        int width = getWidth();
        int height = getHeight();

        g2.setColor(colInside);
        // iDecal shifts the whole glyph 5 pixels left, and iT is half the 6-pixel square, so
        // iYStart centers the square vertically: for height 30, iYStart is 12 and the square spans
        // y 12 to 18 at x 4.
        int iDecal = 5;
        int iT = 3;
        int iYStart = (height / 2) - iT;

        if (!mouseIn) {
            setForeground(colText);
            g2.setColor(colInside);
            g2.fillRoundRect(x, y, width - 1, height - 1, radius, radius);
            g2.setColor(Color.WHITE);
            g2.fillRoundRect(9 - iDecal, iYStart, 6, 6, 4, 4);

            // For height 30 the triangle's tip is at (5, 15) and its base runs from (15, 9) to
            // (15, 21), widening rightward from the square like a speaker cone.
            g2.fillPolygon(new int[]{10 - iDecal, 20 - iDecal, 20 - iDecal},
                    new int[]{iYStart + iT, iYStart + iT + 2 * iT, iYStart + iT - 2 * iT},
                    3);
            if (m_bOn) {
                // Right-facing half-arcs (start -90, sweep 180) of heights 9, 13 and 17, stepping
                // 2 pixels outward, each centered at iYStart + 2.5 so they nest around the cone.
                g2.drawArc(18 - iDecal, iYStart - 2, 8, 9, -90, 180);
                g2.drawArc(20 - iDecal, iYStart - 4, 8, 13, -90, 180);
                g2.drawArc(22 - iDecal, iYStart - 6, 8, 17, -90, 180);
            }
        } else {
            setForeground(colOverText);
            g2.setColor(colOver);
            // Same shapes as the branch above; only the fill (colOver) and the foreground color
            // differ.
            g2.fillRoundRect(x, y, width - 1, height - 1, radius, radius);
            g2.setColor(Color.WHITE);
            g2.fillRoundRect(9 - iDecal, iYStart, 6, 6, 4, 4);
            g2.fillPolygon(new int[]{10 - iDecal, 20 - iDecal, 20 - iDecal},
                    new int[]{iYStart + iT, iYStart + iT + 2 * iT, iYStart + iT - 2 * iT},
                    3);
            if (m_bOn) {
                g2.drawArc(18 - iDecal, iYStart - 2, 8, 9, -90, 180);
                g2.drawArc(20 - iDecal, iYStart - 4, 8, 13, -90, 180);
                g2.drawArc(22 - iDecal, iYStart - 6, 8, 17, -90, 180);
            }
        }

        g2.setColor(colBorder);
        // Drawn last so the outline sits over the fill; width - 1 and height - 1 keep the stroke
        // inside the component bounds.
        g2.drawRoundRect(x, y, width - 1, height - 1, radius, radius);
        g2.dispose();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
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
