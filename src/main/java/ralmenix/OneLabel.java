/*
 * Tree of labels, each holding a selection state of 0, 1 or 2, which isFullSelected reads as full
 * when it is 2. setSelected pushes a new state down the subtree and then recomputes every ancestor
 * from its children.
 */
package ralmenix;

import java.util.ArrayList;

public class OneLabel
{
	int      			m_iClientCode;
	int      			m_iCode;
	String      		m_strName;
	ArrayList<OneLabel>	m_subLabels;
	int					m_iSelected;
	OneLabel			m_parent;

	public OneLabel(int iCodeClt, int iCode, String sName, OneLabel parent ) {
		m_iClientCode = iCodeClt;
		m_iCode = iCode;
		m_strName = sName;
		m_subLabels = null;
		m_iSelected = 0;
		m_parent = parent;
	}
	
	public void setSelected(int iSel) {		
		m_iSelected = iSel;
		if ( m_subLabels != null ) {
			// Children get 2 only when iSel is 2 and get 0 otherwise, so setSelected(1) clears the
			// whole subtree.
			int iChildNewState = 0;
			if ( iSel == 2 )
				iChildNewState = 2;
			for (OneLabel l:m_subLabels) {
				l.setSelected(iChildNewState);
			}
		}
		//Mettre à jour les valeurs des niveaux hiérarchiques antérieurs
		ArrayList<OneLabel> branch = new ArrayList<OneLabel>();
		OneLabel lParent = m_parent;
		while(lParent != null) {
			branch.add(lParent);
			lParent = lParent.m_parent;
		}
		// Ancestors run nearest first, so each level reads a child that is already updated. With
		// siblings A=2 and B=0, B.setSelected(2) gives the parent 2, and a later A.setSelected(0)
		// gives it 1.
		for(int i=0; i<branch.size(); i++) {
			lParent = branch.get(i);
			if ( m_iSelected == 0 ) {
				// Non sélectionné
				lParent.m_iSelected = 0;
				for (OneLabel l:lParent.m_subLabels) {
					if ( l.m_iSelected > 0 )
						lParent.m_iSelected = 1;	// Tout n'est pas sectionné
				}
			}
			else if ( m_iSelected == 2 ) {
				// Tout à sélectionné
				lParent.m_iSelected = 2;
				for (OneLabel l:lParent.m_subLabels) {
					if ( l.m_iSelected != 2 )
						lParent.m_iSelected = 1;	// Tout n'est pas sectionné
				}
			}
		}
	}
	
	public boolean isFullSelected() {
		return m_iSelected == 2;
	}
}
