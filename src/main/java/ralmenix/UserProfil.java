/*
 * A modal dialog that collects a new account's identity, login and password in a two-column grid
 * of labels and fields. On OK it checks the entries and inserts an inactive user row through
 * MyHttpSQL. The constructor calls initFields, which a subclass overrides to choose which fields
 * appear and in what order. validateAccount rejects bad input with a message and keeps the dialog
 * open. Only after the login is found free does it insert the row and close the dialog.
 */
package ralmenix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

// registration of a new account, inactive until an administrator activates it
public class UserProfil extends JDialog {

	JTextField m_txtNom = new JTextField(25);
	JTextField m_txtPrenom = new JTextField(25);
	JTextField m_txtLogin = new JTextField(25);
	JPasswordField m_txtPwd = new JPasswordField(25);
	JPasswordField m_txtPwd2 = new JPasswordField(25);
	JTextField m_txtMail = new JTextField(25);
	JTextField m_txtTel = new JTextField(25);
	JTextField m_txtSoc = new JTextField(25);
	JTextField m_txtSocFunc = new JTextField(25);
	/**
	 * Zero rows with two columns lets the grid grow one row per addField call: the label goes in
	 * the left cell and the field in the right.
	 */
	JPanel m_panelFields = new JPanel(new GridLayout(0, 2, 5, 5));

	public UserProfil(PgConnect parent) {
		super(parent, true);
		setTitle(Globals_ims.getLangString(PgConnect.m_localeResMap, "btnCreateUser.text", null));
		// The m_txt fields are set by this class's field initialisers, which run before this
		// constructor body, so an overriding initFields can already use them. A subclass's own
		// fields are not yet initialised here.
		initFields();
		JButton btnValidate = new JButton("OK");
		btnValidate.setName("btnValidate");
		btnValidate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				validateAccount();
			}
		});
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(m_panelFields, BorderLayout.CENTER);
		getContentPane().add(btnValidate, BorderLayout.SOUTH);
		pack();
	}

	protected void initFields() {
		addField("Lastname", m_txtNom);
		addField("Firstname", m_txtPrenom);
		addField("Company", m_txtSoc);
		addField("E-Mail", m_txtMail);
		addField("Phone", m_txtTel);
		addField("Login", m_txtLogin);
		addField("Password", m_txtPwd);
		addField("Confirm", m_txtPwd2);
	}

	protected void addField(String strKey, JComponent field) {
		m_panelFields.add(new JLabel(Globals_ims.getLangString(RalmeNixView.m_localeResMap, strKey, null)));
		// The field is named with the untranslated key, such as "Login", so it can be found by
		// that name whatever the locale of the label.
		field.setName(strKey);
		m_panelFields.add(field);
	}

	// checks the form and creates the account, true when created
	protected boolean validateAccount() {
		OneUser u = new OneUser();
		u.strNom = m_txtNom.getText().trim();
		u.strPrenom = m_txtPrenom.getText().trim();
		u.strLogin = m_txtLogin.getText().trim();
		// The password is not trimmed, so spaces count here and in the comparison with the
		// confirmation.
		u.strPwd = String.valueOf(m_txtPwd.getPassword());
		u.strMail = m_txtMail.getText().trim();
		u.strTel = m_txtTel.getText().trim();
		u.strSoc = m_txtSoc.getText().trim();
		u.strSocFunc = m_txtSocFunc.getText().trim();
		// Only last name, login, password and e-mail are required. This check comes first, so an
		// empty e-mail shows the fill-in message rather than the invalid-address one.
		if (u.strNom.isEmpty() || u.strLogin.isEmpty() || u.strPwd.isEmpty() || u.strMail.isEmpty()) {
			MyMsg.showMsg(this, Globals_ims.getLangString(PgConnect.m_localeResMap, "UserFill", null));
			return false;
		}
		if (u.strMail.indexOf("@") == -1) {
			MyMsg.showMsg(this, "Invalid e-mail address...");
			return false;
		}
		if (!u.strPwd.equals(String.valueOf(m_txtPwd2.getPassword()))) {
			MyMsg.showMsg(this, "The two passwords differ...");
			return false;
		}
		MyHttpSQL oSQL = new MyHttpSQL(1, true);
		// ilike compares logins without regard to case, so "Demo" is refused when "demo" exists. A
		// failed query returns false with no message.
		if (!oSQL.executeQuery(String.format("SELECT code FROM inum_users WHERE login ilike [nst]%s[nst]", MyHttpSQL.getSqlText(u.strLogin))))
			return false;
		if (oSQL.m_rs.next()) {
			MyMsg.showMsg(this, u.strLogin + ": login already used...");
			return false;
		}
		// a new user of this program's client, with the IMS right, inactive until validated
		if (!oSQL.executeUpdate(String.format("INSERT INTO inum_users (nom,prenom,login,pwd,mail,tel,societe,societe_func,active,type_user,limit_droit,def_client_web) "
				+ "VALUES ([nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],0,%d,%d,(SELECT min(code) FROM clients_web WHERE prefix=[nst]%s[nst]))",
				MyHttpSQL.getSqlText(u.strNom), MyHttpSQL.getSqlText(u.strPrenom), MyHttpSQL.getSqlText(u.strLogin), MyHttpSQL.getSqlText(u.strPwd), MyHttpSQL.getSqlText(u.strMail),
				MyHttpSQL.getSqlText(u.strTel), MyHttpSQL.getSqlText(u.strSoc), MyHttpSQL.getSqlText(u.strSocFunc), OneUser.USER, OneUser.UserIms, Globals_ims.ExternCltPrefix))) {
			// Reached when the insert fails. def_client_web takes the lowest clients_web code
			// whose prefix equals Globals_ims.ExternCltPrefix, so that prefix, read at run time,
			// decides the client.
			MyMsg.showMsg(this, "Error: account not created...");
			return false;
		}
		oSQL.close();
		MyMsg.showMsg(this, "Your account has been created, it will be usable once validated.");
		// The dialog closes only here. Every earlier return leaves it open with its entries, so
		// the user can correct them and press OK again.
		dispose();
		return true;
	}
}
