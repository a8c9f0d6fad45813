/*
 * A label showing HTML text and a tooltip set through init, with a hand cursor, that passes its
 * stored URL to Globals_ims.openWebpage on each click.
 */
package ralmenix;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

// label opening its link in the browser when clicked
public class JLabelLink extends JLabel {

	String m_strUrl;

	public JLabelLink() {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				// Before init, or after init with a null URL, a click does nothing.
				if (m_strUrl != null)
					Globals_ims.openWebpage(m_strUrl);
			}
		});
	}

	public void init(String strHtml, String strUrl, String strTooltip) {
		setText(strHtml);
		setToolTipText(strTooltip);
		m_strUrl = strUrl;
	}
}
