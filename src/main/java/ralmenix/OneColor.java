/*
 * Holds the application's palette in static fields, which init fills, and offers helpers that
 * apply it to Swing components. setColor and setBorder run init first if m_colLine1 is still null.
 * setButton and setColorSplit read the palette without that check, so init must already have run
 * before they are called.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class OneColor {
	public static Color m_colWaveFormDef;
	public static Color m_colRed;
	public static Color m_colRedDark,m_colRedDark2;
	public static Color m_colDGray;
	public static Color m_colGray;
	public static Color m_colBlack;
	public static Color m_colBlack2;
	public static Color m_colLine1;
	public static Color m_colLine2;
	public static Color m_colBak;
	public static Color m_colColumnH;
	public static Color m_colColumnB;
	public static final String sB="\u25a0";
	/**
	 * The fields are static, so constructing an instance only reruns init for everyone.
	 */
	public OneColor(){
		init();
	}
	public static void init(){
		m_colWaveFormDef	=new Color(230,240,220); 
		m_colRed			=new Color(227,38,121);
		m_colRedDark		=new Color(217,38,121);
		m_colRedDark2		=new Color(183,38,121);
		m_colDGray			=new Color(134,136,137);
		m_colGray			=new Color(218,218,219);
		m_colLine1			=Color.WHITE;
		m_colLine2			=new Color(251,249,249);
		m_colBak			=new Color(241,241,241);
		m_colColumnH		=new Color(246,246,246);
		m_colColumnB		=new Color(237,238,238);
		m_colBlack			=new Color(87,88,90);
		m_colBlack2			=new Color(67,66,69);
	}
	public static void setColor(Component comp,Color c){
		// m_colLine1 serves as the "initialized" marker because init sets it to WHITE.
		if(m_colLine1==null)init();
		if(c==null)
			comp.setBackground(m_colBak);
		else{
			// For a tabbed pane, c is ignored: the selected tab's label turns m_colRed and the
			// others m_colDGray. Nothing happens while no tab is selected.
			if(comp instanceof JTabbedPane){
				JTabbedPane tabsSearch=(JTabbedPane)comp;
				int i,iSel=tabsSearch.getSelectedIndex();
				if(iSel>=0){
					for(i=0;i<tabsSearch.getTabCount();i++){//passage par composant
						JLabel lbl=(JLabel)tabsSearch.getTabComponentAt(i);
						// A label is created once per tab from the title at that moment; later
						// calls reuse it and only recolour it.
						if(lbl==null){
							lbl=new JLabel(String.format("%s %s", sB,tabsSearch.getTitleAt(i)));
							tabsSearch.setTabComponentAt(i, lbl);
						}
						lbl.setForeground(i==iSel?m_colRed:m_colDGray);
						tabsSearch.setForegroundAt(i,Color.PINK);
						tabsSearch.setBackgroundAt(i,m_colGray);
					}				
				}
			}else
				comp.setBackground(c);
		}
	}
	public static void setColorSplit(JSplitPane split){
		// Swaps in a divider that ignores borders and fills itself with m_colBak before the
		// default painting.
		split.setUI(new BasicSplitPaneUI() {
			public BasicSplitPaneDivider createDefaultDivider() {
				return new BasicSplitPaneDivider(this) {
					public void setBorder(Border b) {}
					public void paint(Graphics g) {
						g.setColor(m_colBak);
						g.fillRect(0, 0, getSize().width, getSize().height);
						super.paint(g);
					}
				};
			}
		});
		split.setBorder(null);
	}
	public static void setButton(JButton but,String sLib,Dimension d){
		// Defaults to 22x22; setting the preferred, maximum and minimum sizes to the same value
		// keeps layouts from resizing the button.
		Dimension dBut=(d==null)?new Dimension(22,22):d;
		but.setBackground(m_colRed);
		but.setText(sLib);
		but.setForeground(Color.white);
		but.setBorder(javax.swing.BorderFactory.createCompoundBorder()); 
		but.setPreferredSize(dBut);
		but.setMaximumSize(dBut);
		but.setMinimumSize(dBut);
		but.setHorizontalTextPosition(JButton.CENTER);
		but.setVerticalTextPosition(JButton.CENTER);
	}	
	public static void setBorder(Component comp,String sText,Color c){
		// Constructing runs init.
		if(m_colLine1==null)
			new OneColor();
		// Only a null c adds a titled border in m_colRed; with a non-null c, or for other
		// component types, nothing changes.
		if(c==null){
			if(comp instanceof JPanel)
				((JPanel)comp).setBorder(BorderFactory.createTitledBorder(null,
						sText, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial Unicode Ms", Font.PLAIN, 13),m_colRed));	
			else if(comp instanceof JSplitPane)
				((JSplitPane)comp).setBorder(BorderFactory.createTitledBorder(null,
						sText, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial Unicode Ms", Font.PLAIN, 13),m_colRed));	
			else if(comp instanceof JScrollPane)
				((JScrollPane)comp).setBorder(BorderFactory.createTitledBorder(null,
						sText, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Arial Unicode Ms", Font.PLAIN, 13),m_colRed));	
		}
	}
}
