/*
 * Three-state check box for Swing tables: state 0 is clear, 1 is partial (drawn as a filled
 * square) and 2 is checked. Each click advances the state, and 2 wraps back to 0. The inner cell
 * editor uses the cell value, itself a TCheckBox, as the editor component. It ends editing when
 * the box changes and hands the state number back to the table.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

class TCheckBox extends JCheckBox implements ActionListener{
    /**
     * Size of the look-and-feel box icon, used to place the partial-state square.
     */
    final static Icon icon = UIManager.getIcon("CheckBox.icon");  
    int m_iState;
	boolean m_bDblClickToEdit;
  
    /**
     * Values above 2 become 0, e.g. 3 gives an empty box; the Swing selected flag is then synced
     * so only state 2 shows as checked.
     */
    public TCheckBox(String text,int sel) {  
		super(text, sel>1);  
		m_iState=sel > 2 ? 0 : sel;
		setSelected(m_iState==2);
		addActionListener(this);
		m_bDblClickToEdit=false;
	}  
	/**
	 * The flag is read when the editor is constructed, so it is set first; true requires a double
	 * click to start editing.
	 */
	public TCheckBoxCellEditor getCellEditor(boolean bDblClickToEdit)
	{
		m_bDblClickToEdit=bDblClickToEdit;
		return new TCheckBoxCellEditor();
	}

	/**
	 * Only state 2 counts as checked; the partial state reads as unchecked.
	 */
	public boolean isSelected() {  
		return m_iState==2;
	} 
	public int getSelectionState(){
		return m_iState;
	} 
	public void setSelectionState(int sel) {  
		m_iState=sel > 2 ? 0 : sel;
		setSelected(isSelected());
	}  
	
	public void paint(Graphics g) {
		super.paint(g);
		switch(getSelectionState()){
		case 1:
			// intermediate state: draw a filled square inside the box
			Graphics2D g2 = (Graphics2D) g;
			 g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(Color.BLACK);
			
			Insets is=getInsets();
			// The square is inset by a third of the icon on each side, e.g. a 13-pixel icon gives
			// iB = 4 and a 5-pixel square with 4-pixel rounding, centred vertically.
			int iB=icon.getIconWidth() / 3;
			int iStartIconZ=(getHeight() - icon.getIconHeight())/2;
			g2.fillRoundRect(iB + is.left, iStartIconZ   + iB, icon.getIconWidth() - 2 * iB, icon.getIconHeight() - 2 * iB, iB, iB);
			g2.dispose();
			break;
		case 0:
			break;
		}
	}

	/**
	 * Each click advances the state: 0 to 1, 1 to 2, and 2 to 3, which setSelectionState wraps to
	 * 0.
	 */
	public void actionPerformed(ActionEvent e) {
		setSelectionState(m_iState + 1);
	}

	protected class TCheckBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
		JComponent component2 = null;
		/**
		 * Evaluated when the editor is created, from the flag set by getCellEditor.
		 */
		int iNbClickCount=m_bDblClickToEdit ? 2 : 1;
	
	
		/**
		 * Non-mouse events, such as keyboard ones, always start editing.
		 */
		public boolean isCellEditable(EventObject evt) {
			if (evt instanceof MouseEvent) {
				return ((MouseEvent) evt).getClickCount() >= iNbClickCount;
			} else {
				return true;
			}
		}
	
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
			component2=(TCheckBox) value;
			((TCheckBox) component2).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent evt) {
					// Any state change commits the edit at once, so the table model gets the new
					// value without leaving the cell.
					stopCellEditing();
				}
			});
			return component2;
		}
		
		/**
		 * Returns the int state 0, 1 or 2, not the box, as the value stored in the model.
		 */
		public Object getCellEditorValue() {
			return ((TCheckBox) component2).getSelectionState();
		}
	
	}
	
}
