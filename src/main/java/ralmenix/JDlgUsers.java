/*
 * Edits the accounts of one catalogue at a time: choosing a catalogue loads its accounts into the
 * left table, and clicking a user loads that user's catalogues into the right table. The search
 * field refilters the accounts, Add appends a row and Delete marks or drops rows. Save commits any
 * open cell edit and passes both tables to the open catalogue's saveAccounts. SendMail sends a
 * user's login and password through a web script.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

// administration of the accounts of a catalogue: edit, add, delete, catalogues of each user, save
public class JDlgUsers extends JDialog {

	public static ResourceMap m_localeResMap = Application.getInstance(RalmeNixApp.class).getContext().getResourceMap(JDlgUsers.class);
	/**
	 * static, and cut to its first 10 characters.
	 */
	public static String m_serverDate = null;

	JComboBox<String> m_cbCatalogs = new JComboBox<String>();
	JTextField m_txtSearch = new JTextField(20);
	JTableAccount m_tableAccounts;
	JTableCatalogs m_tableCatalogs;
	JCheckBox m_chkSendMail = new JCheckBox(MyMsg.translate("Send mail to newly active users"), true);
	OneCatalog m_cat = null;
	/**
	 * a copy, so adding the extern client below leaves Globals_ims.lstCatalogsView unchanged.
	 */
	ArrayList<OneCatalog> m_lstCatalogs = new ArrayList<OneCatalog>(Globals_ims.lstCatalogsView);

	public JDlgUsers(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle(Globals_ims.getLangString(m_localeResMap, "Form.title", null));
		m_serverDate = Globals_ims.getServerDate();
		if (m_serverDate != null && m_serverDate.length() > 10)
			m_serverDate = m_serverDate.substring(0, 10);

		JScrollPane spAccounts = new JScrollPane();
		m_tableAccounts = new JTableAccount(spAccounts);
		m_tableAccounts.init(true, true);
		JScrollPane spCatalogs = new JScrollPane();
		m_tableCatalogs = new JTableCatalogs(null, spCatalogs);
		m_tableCatalogs.init(false, true);

		// an administrator also reaches the client that new accounts are registered in
		boolean bFound = false;
		for (OneCatalog c : m_lstCatalogs)
			bFound |= c.m_iCode == Globals_ims.ExternCltId;
		// it is added only for an ADMIN and only when missing, so it never appears twice.
		if (!bFound && Globals_ims.m_theUser.iType == OneUser.ADMIN)
			m_lstCatalogs.add(new OneCatalog(Globals_ims.ExternCltId, Globals_ims.ExternCltName));
		// combo index i is list index i, which showCatalog relies on.
		for (OneCatalog c : m_lstCatalogs)
			m_cbCatalogs.addItem(c.m_strName);
		// the listener comes after filling, so adding items loads nothing; the last line of the
		// constructor loads the first catalogue.
		m_cbCatalogs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				showCatalog();
			}
		});
		m_txtSearch.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt) {
				// blank text means no filter (null); other text is passed trimmed.
				m_tableAccounts.fill(m_cat, m_txtSearch.getText().trim().isEmpty() ? null : m_txtSearch.getText().trim());
			}
		});
		m_tableAccounts.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent evt) {
				OneUser u = m_tableAccounts.getFirstSelectedUser();
				if (u == null)
					return;
				// the user's catalogues are reloaded on every click.
				u.loadCatalogs();
				m_tableCatalogs.fill(u.m_lstCatalogs, null);
			}
		});

		JPanel panelTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panelTop.add(new JLabel(Globals_ims.getLangString(RalmeNixView.m_localeResMap, "Catalog", null)));
		panelTop.add(m_cbCatalogs);
		panelTop.add(new JLabel(MyMsg.translate("Rechercher:")));
		panelTop.add(m_txtSearch);

		JPanel panelBottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelBottom.add(RalmeNixView.newButton("btnAdd", Globals_ims.getLangString(m_localeResMap, "Add", null), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				m_tableAccounts.addNbLines(1);
			}
		}));
		panelBottom.add(RalmeNixView.newButton("btnDelete", Globals_ims.getLangString(m_localeResMap, "Delete", null), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				deleteSelection();
			}
		}));
		panelBottom.add(m_chkSendMail);
		panelBottom.add(RalmeNixView.newButton("btnSave", Globals_ims.getLangString(m_localeResMap, "Save", null), new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// a cell still being edited is committed first, so its typed value reaches the
				// model before saving.
				if (m_tableAccounts.getCellEditor() != null)
					m_tableAccounts.getCellEditor().stopCellEditing();
				if (m_cat != null)	// none when no catalogue is open to the user
					m_cat.saveAccounts(m_tableAccounts, m_tableCatalogs, m_chkSendMail.isSelected());
			}
		}));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, spAccounts, spCatalogs);
		split.setResizeWeight(0.8);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelTop, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(panelBottom, BorderLayout.SOUTH);
		setSize(1100, 600);
		setLocationRelativeTo(parent);
		showCatalog();
	}

	void showCatalog() {
		// gives -1 when the combo is empty, which leaves m_cat null; Save checks for that.
		int iSel = m_cbCatalogs.getSelectedIndex();
		if (iSel < 0)
			return;
		m_cat = m_lstCatalogs.get(iSel);
		m_cat.loadAccounts();
		m_tableAccounts.fill(m_cat, null);
		// the right table is emptied because no user of the new list is selected.
		m_tableCatalogs.fill(new ArrayList<OneCatalog>(), null);
	}

	// users of the database are marked (negative code) and deleted on save, new ones are only removed
	void deleteSelection() {
		int[] items = m_tableAccounts.getSelectedRows();
		// walks from the last selected row up, so deleteAt does not shift the rows still to
		// handle.
		for (int i = items.length - 1; i >= 0; i--) {
			OneUser u = m_tableAccounts.getItemAt(items[i]);
			// code 0 means the row is not in the database yet. Negating marks a user, and a second
			// Delete negates again, which unmarks it.
			if (u.iCode == 0)
				m_tableAccounts.deleteAt(items[i]);
			else
				u.iCode = -u.iCode;
		}
		// refills the table so removals and marks show.
		m_tableAccounts.fill(m_cat, null);
	}

	// mails his login and password to a user
	static void SendMail(OneUser u) {
		try {
			String strMsg = String.format("Your ralmeNix account is active.\n   Login    =%s\n   Password =%s\n", u.strLogin, u.strPwd);
			// both parameters are URL-encoded as UTF-8.
			String strUrl = String.format("http://www.catalog.example/wson/java/scripts/forgot_pwd.php?dest=[nst]%s[nst]&msg=%s",
					URLEncoder.encode(u.strMail, "UTF-8"), URLEncoder.encode(strMsg, "UTF-8"));
			// the reply is read one char at a time as ISO-8859-1.
			Reader r = new InputStreamReader(new URL(strUrl).openConnection().getInputStream(), "ISO-8859-1");
			StringBuilder buf = new StringBuilder();
			int ch;
			while ((ch = r.read()) >= 0)
				buf.append((char) ch);
			r.close();
			// any "Error" in the reply counts as failure, and every exception ends in a message
			// that names only the login.
			if (buf.indexOf("Error") != -1)
				throw new Exception(buf.toString());
		}
		catch (Exception e) {
			MyMsg.showMsg(u.strLogin + ": the e-mail could not be sent...");
		}
	}
}
