/*
 * Keeps the default cell rendering but paints unselected cells by row parity, with null colours
 * falling back to the same light blues as DownloadManager's line colours.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// renderer painting the rows in two alternate colours
public class EvenOddRenderer extends DefaultTableCellRenderer {

	private Color m_colLine1;
	private Color m_colLine2;

	public EvenOddRenderer(Color colLine1, Color colLine2) {
		setColorLines(colLine1 == null ? new Color(225, 237, 253) : colLine1, colLine2 == null ? new Color(242, 249, 254) : colLine2);
	}

	public void setColorLines(Color colLine1, Color colLine2) {
		m_colLine1 = colLine1;
		m_colLine2 = colLine2;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// selected cells keep the selection colour; rows 0, 2, 4 take m_colLine1 and odd rows take
		// m_colLine2.
		if (!isSelected)
			setBackground(row % 2 == 0 ? m_colLine1 : m_colLine2);
		return this;
	}
}
