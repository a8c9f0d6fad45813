/*
 * Provides a table-cell widget that shows a tree expand or collapse icon and toggles between state
 * 0 (collapsed) and 1 (expanded) on each click, plus an editor that lets a JTable pass the click
 * to it. The integer state, not the checkbox model, drives isSelected, the painted icon and the
 * value the editor returns. The double-click flag has to be set through getCellEditor, because the
 * editor reads it once, when it is built.
 */
package ralmenix;

import java.awt.Component;
import java.awt.Graphics;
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

class TCheckExpander extends JCheckBox implements ActionListener
{
    final static Icon iconExp = UIManager.getIcon("Tree.expandedIcon");
    final static Icon iconCol = UIManager.getIcon("Tree.collapsedIcon");

    int m_iState;
    boolean m_bDblClickToEdit;

    public TCheckExpander(String text, int sel){
        super(text, sel > 1);
        // Values above 1 fold to 0, so such a widget starts collapsed; 0, 1 and negative values
        // are kept as given.
        m_iState = (sel>1 ? 0 : sel);
        setSelected(m_iState==1);
        addActionListener(this);
        m_bDblClickToEdit = false;
        setHorizontalAlignment(CENTER);
    }

    public TCheckExpanderCellEditor getCellEditor(boolean bDblClickToEdit){
        m_bDblClickToEdit = bDblClickToEdit;
        return new TCheckExpanderCellEditor();
    }

    /**
     * Overrides the checkbox's own flag, so only state 1 counts as selected, whatever the button
     * model holds.
     */
    public boolean isSelected(){return m_iState==1;}

    public int getSelectionState(){return m_iState;}

    /**
    0 = replié, 1 = déplié ; toute valeur > 1 revient à 0
    */
    public void setSelectionState(int sel){
        m_iState = (sel>1 ? 0 : sel);
        setSelected(isSelected());
    }

    public void paint(Graphics g){
        // The icon is picked from the state on every paint, so a state change shows up at the next
        // repaint without any other update.
        if (isSelected())
            setIcon(iconExp);
        else 
            setIcon(iconCol);
        super.paint(g);
    }
    public void actionPerformed(ActionEvent e) {
        // Incrementing and then folding makes a toggle: state 1 becomes 2, which setSelectionState
        // turns into 0, and state 0 becomes 1.
        setSelectionState(m_iState+1);
    } 

    
protected class TCheckExpanderCellEditor extends AbstractCellEditor implements javax.swing.table.TableCellEditor{
    JComponent component = null;
    int iNbClickCount;

    protected TCheckExpanderCellEditor() {
        // The required click count is fixed here: 2 when double-click editing was asked for,
        // otherwise 1.
        iNbClickCount = (m_bDblClickToEdit?2:1);
    }

    public boolean isCellEditable(EventObject evt) {
        if (evt instanceof MouseEvent) {
            return ((MouseEvent)evt).getClickCount() >= iNbClickCount;
        }
        // Keyboard and programmatic edit requests always start editing; only mouse clicks are
        // filtered by count.
        return true;
    }//isCellEditable()

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex){
        component = (TCheckExpander)value;
        if (component != null)
            ((TCheckExpander)component).addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent evt){
                    // Editing stops as soon as the box's selected state changes, so a single
                    // toggle commits the value to the table.
                    stopCellEditing();
                }});
        return component;
    }//getTableCellEditorComponent()

    public Object getCellEditorValue(){
        // Returns the integer state, boxed, not the component itself.
        return ((TCheckExpander)component).getSelectionState();
    }//getCellEditorValue()

}//class TCheckExpanderCellEditor

}
