package ralmenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSliderRed extends BasicSliderUI {

    private int thumbHeight = 0;
    private int thumbWidth = 0;

    public CustomSliderRed(JSlider slider) {
        super(slider);
        thumbHeight = 17;
        thumbWidth = 15;
        
        slider.setFocusable(false);
        slider.setOpaque(false); 
    }
    
    @Override
    protected Dimension getThumbSize() {
        return new Dimension(thumbWidth, thumbHeight);
    }
    
    @Override
    protected void scrollDueToClickInTrack(int direction) {
    	int value = this.slider.getValue();
        if (this.slider.getOrientation() == JSlider.HORIZONTAL) {
            value = this.valueForXPosition(this.slider.getMousePosition().x);
        }else if (this.slider.getOrientation() == JSlider.VERTICAL) {
            value = this.valueForYPosition(this.slider.getMousePosition().y);
        }
        this.slider.setValue(value);
    }
    
    @Override
    public void paintThumb(Graphics g) {
        int y = thumbRect.y;
        int x = thumbRect.x + 1;
        int height = thumbHeight;
        int width = thumbWidth / 3;
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setColor(Color.WHITE);
        g2.fillRect(x, y, width, height);
    }
    
    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setColor(OneColor.m_colBlack);        
        g2.fillRoundRect(0, 0, this.slider.getWidth(), slider.getHeight(), 10, 10);

        int elapsedIndicatorWidth = thumbWidth / 6;
        int j = 1;
        g2.setColor(OneColor.m_colRed);

        for (int i = 3; i < thumbRect.getX(); i += (elapsedIndicatorWidth * 2)) {
            if (j % 4 == 0) {
                g2.fillRect(i, 3, elapsedIndicatorWidth, 2);
                g2.fillRect(i, 6, elapsedIndicatorWidth, this.slider.getHeight() - 9);
            } else {
                g2.fillRect(i, 3, elapsedIndicatorWidth, this.slider.getHeight() - 6);
            }
            j++;
        }
    }
}
