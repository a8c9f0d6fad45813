/*
 * Shows one URL twice, as a read-only text field to copy from and, above it, as a JLabelLink. init
 * must follow the constructor to fill both and size the dialog with pack.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

// shows the public link of a playlist put online
public class JDlgConfigPlaylist extends JDialog {

	JTextField m_txtUrl;
	JLabelLink m_lblLink;

	public JDlgConfigPlaylist(Frame parent, boolean modal) {
		super(parent, modal);
		m_txtUrl = new JTextField(50);
		m_txtUrl.setEditable(false);
		m_lblLink = new JLabelLink();
		JButton btnClose = new JButton("OK");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// OK only closes the dialog; nothing is stored.
				dispose();
			}
		});
		JPanel p = new JPanel(new BorderLayout(5, 5));
		p.add(m_lblLink, BorderLayout.NORTH);
		p.add(m_txtUrl, BorderLayout.CENTER);
		p.add(btnClose, BorderLayout.SOUTH);
		getContentPane().add(p);
	}

	public void init(String strTitle, String strUrl) {
		setTitle(strTitle);
		m_txtUrl.setText(strUrl);
		// the title is shown underlined through HTML, and the URL goes in both remaining
		// arguments.
		m_lblLink.init(String.format("<HTML><U>%s</U></HTML>", strTitle), strUrl, strUrl);
		pack();
	}
}
