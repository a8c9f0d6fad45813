/*
 * One dialog, created by the first getInstance and reused afterwards. A worker thread calls
 * startProgress, then setValeur at each step until it returns false, then dispose. Every Swing
 * change is posted to the event thread with invokeLater, and the cancel flag is the only state
 * both threads share.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

// progress window of a long task run by a worker thread, the task stops when it is cancelled
public class JDlgProgress extends JDialog {

	private static JDlgProgress m_instance = null;
	private JProgressBar m_bar;
	private JLabel m_lblMsg;
	/**
	 * volatile because the event thread writes it on Cancel while the worker reads it in
	 * setValeur.
	 */
	private volatile boolean m_bCanceled;

	private JDlgProgress(String strTitle, String strMsg, int iMax) {
		// the dialog has no owner frame, and its first title joins strTitle and strMsg.
		super((java.awt.Frame) null, strTitle + strMsg, false);
		m_bar = new JProgressBar(0, iMax);
		m_bar.setStringPainted(true);
		m_lblMsg = new JLabel(" ");
		JButton btnCancel = new JButton(MyMsg.translate("Annuler"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_bCanceled = true;
			}
		});
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(m_lblMsg, BorderLayout.NORTH);
		getContentPane().add(m_bar, BorderLayout.CENTER);
		getContentPane().add(btnCancel, BorderLayout.SOUTH);
		setSize(350, 110);
		setLocationRelativeTo(null);
	}

	/**
	 * the arguments only matter on the first call; later callers get the same dialog until
	 * startProgress resets its title and bar.
	 */
	public static JDlgProgress getInstance(String strTitle, String strMsg, int iMax) {
		if (m_instance == null)
			m_instance = new JDlgProgress(strTitle, strMsg, iMax);
		return m_instance;
	}

	public void startProgress(final int iMax, final String strTitle, final String strMsg) {
		// the flag is reset on the caller's thread before the posted update, so a cancel from the
		// previous run cannot stop this one.
		m_bCanceled = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setTitle(strTitle);
				m_lblMsg.setText(strMsg);
				m_bar.setMaximum(iMax);
				m_bar.setValue(0);
				setVisible(true);
			}
		});
	}

	// false once the user has cancelled
	public boolean setValeur(final int iValue) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_bar.setValue(iValue);
			}
		});
		// reads the flag now, even though the bar update posted above may not have run yet.
		return !m_bCanceled;
	}

	@Override
	public void dispose() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JDlgProgress.super.dispose();
			}
		});
	}
}
