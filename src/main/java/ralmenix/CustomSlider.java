package ralmenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public class CustomSlider extends BasicSliderUI {
	private int thumbHeight = 0;
	private int thumbWidth = 0;
	
    public CustomSlider(JSlider slider) {
    	super(slider);
        thumbHeight = 15;
        thumbWidth = 15;
        
        slider.setFocusable(false);//ca supprime le contour en headcoded des JSlider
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
        } else if (this.slider.getOrientation() == JSlider.VERTICAL) {
            value = this.valueForYPosition(this.slider.getMousePosition().y);
        }
        this.slider.setValue(value);
    }
    
    @Override
    public void paintThumb(Graphics g) {
        int y = thumbRect.y;
        int x = thumbRect.x+1;
        int height = thumbHeight;
        int width = thumbWidth;
        
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setColor(Colors.colBlueButton);
        g2.fillOval(x, y, width - 1, height);
    }

    @Override
    public void paintTrack(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        g2.setColor(Color.WHITE);
        
        if (this.slider.getOrientation() == JSlider.HORIZONTAL) {
	        g2.fillRoundRect(0, 0, this.slider.getWidth(), slider.getHeight(), 10, 10);
	        g2.setColor(Color.BLACK);
	        g2.drawRoundRect(0, 0, this.slider.getWidth()-1, slider.getHeight()-1, 10, 10);
	        
	        int elapsedIndicatorWidth = thumbWidth/6;
	        int j = 1;
	        g2.setColor(new Color(171, 193, 214));
	        
	        for (int i=3; i<thumbRect.getX(); i+=(elapsedIndicatorWidth*2)) {
	        	if (j%4 == 0) {
	        		g2.fillRect(i, 3, elapsedIndicatorWidth, 2);
	            	g2.fillRect(i, 6, elapsedIndicatorWidth, this.slider.getHeight() -9);
	        	} else {
	            	g2.fillRect(i, 3, elapsedIndicatorWidth, this.slider.getHeight() -6);
	        	}
	        	j++;
	        }
        } else {
        	//vertical
        	g2.fillRoundRect(0, 0, this.slider.getWidth(), slider.getHeight(), 10, 10);
	        g2.setColor(Color.BLACK);
	        g2.drawRoundRect(0, 0, this.slider.getWidth()-1, slider.getHeight()-1, 10, 10);
	        
	        int elapsedIndicatorWidth = thumbWidth/6;
	        int j = 1;
	        
	        g2.setColor(new Color(171, 193, 214));
	        
	        for (int i=3; i<(this.slider.getHeight()-thumbRect.getY()); i+=(elapsedIndicatorWidth*2)) {
	        	if (j%4 == 0) {
	        		g2.fillRect(3, this.slider.getHeight()-i, 2, elapsedIndicatorWidth);
	            	g2.fillRect(6, this.slider.getHeight()-i, this.slider.getWidth() -9, elapsedIndicatorWidth);
	        	} else {
	            	g2.fillRect(3, this.slider.getHeight()-i, this.slider.getWidth() -6, elapsedIndicatorWidth);
	        	}
	        	j++;
	        }
        }
    }
}
