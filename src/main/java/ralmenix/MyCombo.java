/*
 * Combo box that stores, beside each displayed string, an integer code and optionally a type, kept
 * in vectors indexed like the items.
 */
package ralmenix;

import java.util.Vector;

import javax.swing.JComboBox;

public class MyCombo extends JComboBox {

	Vector<Integer> m_vectItems = null;
	Vector<Integer> m_vectType = null;
	boolean m_initOk;
	public MyCombo()
	{
		super();
		m_vectItems = new Vector<Integer>();
		m_vectType = new Vector<Integer>();
		m_initOk = false ;
	}
	/**
	 * Items added here get no type, so getType indexes match item indexes only if all items use
	 * the typed overload.
	 */
	public void insertItem(String str,Integer iCode)
	{
		if (isVisible()) 
			setVisible(false);

			
		addItem(str);				

		m_vectItems.add(iCode);
		
	}
	public void insertItem(String str,Integer iCode,Integer iType)
	{
		if (isVisible()) 
			setVisible(false);

			
		addItem(str);				

		m_vectItems.add(iCode);
		m_vectType.add(iType);
	}
	
	public Integer getType(int iItem) { return m_vectType.get(iItem);}
	public Integer getItemData( int iItem) { return m_vectItems.get(iItem); }
	
	/**
	 * Clears items and both vectors together to keep indexes aligned.
	 */
	public void clear() 	{ 
		removeAllItems();
		m_vectItems.clear();
		m_vectType.clear();
		
	
		}
	
	
}
