/*
 * Builds the tree from the OneLabel list, one node per label and, recursively, per sub-label,
 * under a hidden root. The renderer draws each node as one shared TCheckBox whose state comes from
 * the label's m_iSelected. A left click near the left edge of a row toggles that label, and a
 * right click opens the playlist popup. Every toggle goes through selectionChanged, which
 * repaints, refreshes the catalogue list and starts a new search on the parent view.
 */
package ralmenix;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

// tree of the catalogues and their labels, each with a tri-state box (OneLabel.m_iSelected: 0 none, 1 some, 2 all)
public class FileTree extends JTree {

	RalmeNixView m_parent;
	ArrayList<OneLabel> m_lstLabels;

	public FileTree(RalmeNixView parent, ArrayList<OneLabel> lstLabels) {
		m_parent = parent;
		m_lstLabels = lstLabels;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Catalog", null));
		for (OneLabel l : lstLabels)
			root.add(newNode(l));
		setModel(new DefaultTreeModel(root));
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new TreeCellRenderer() {
			// one box serves every row; it is opaque only when the row is selected, so the
			// selection background shows.
			TCheckBox m_box = new TCheckBox("", 0);

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean bSel, boolean bExpanded, boolean bLeaf, int row, boolean bFocus) {
				Object obj = ((DefaultMutableTreeNode) value).getUserObject();
				m_box.setOpaque(bSel);
				if (obj instanceof OneLabel) {
					m_box.setText(((OneLabel) obj).m_strName);
					m_box.setSelectionState(((OneLabel) obj).m_iSelected);
				}
				else
					m_box.setText(obj.toString());
				return m_box;
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				TreePath path = getPathForLocation(evt.getX(), evt.getY());
				// the button is tested before the path, so the popup also opens over empty space.
				if (evt.getButton() == MouseEvent.BUTTON3) {
					new JPopupRClickPlaylist(m_parent, FileTree.this).show(FileTree.this, evt.getX(), evt.getY());
					return;
				}
				// a click on the box (left part of the row) ticks or unticks the catalogue or label
				if (path == null || evt.getX() > getPathBounds(path).x + 20)
					return;
				// the cast relies on newNode putting a OneLabel in every node, and the hidden root
				// cannot be clicked.
				OneLabel l = (OneLabel) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				// none (0) and partial (1) both become all (2), and only all becomes none.
				l.setSelected(l.m_iSelected == 2 ? 0 : 2);
				selectionChanged();
			}
		});
	}

	private DefaultMutableTreeNode newNode(OneLabel l) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(l);
		// null m_subLabels makes a leaf.
		for (int i = 0; l.m_subLabels != null && i < l.m_subLabels.size(); i++)
			node.add(newNode(l.m_subLabels.get(i)));
		return node;
	}

	private void selectionChanged() {
		repaint();
		Globals_ims.refreshCatalogsList();
		if (m_parent != null)
			m_parent.searchNew(1, null, null, null);
	}

	// ticks only the catalogues and labels selected in the tree, or all/none when bAllNone
	public void checkSelectedCatLabels(boolean bAllNone) {
		// bAll is true only when every top label is full; with bAllNone this flips between
		// clearing everything and selecting everything.
		boolean bAll = true;
		for (OneLabel l : m_lstLabels)
			bAll &= l.isFullSelected();
		TreePath[] paths = getSelectionPaths();
		// with no tree selection and bAllNone false, nothing changes.
		if (!bAllNone && paths == null)
			return;
		for (OneLabel l : m_lstLabels)
			l.setSelected(bAllNone && !bAll ? 2 : 0);
		// after everything is cleared, only the nodes selected in the tree are set full.
		for (int i = 0; !bAllNone && i < paths.length; i++)
			((OneLabel) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject()).setSelected(2);
		selectionChanged();
	}
}
