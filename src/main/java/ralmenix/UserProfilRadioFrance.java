package ralmenix;

// registration form of the Radio France users: the e-mail is the login, the company is Radio France
public class UserProfilRadioFrance extends UserProfil {

	public String m_validLogin = null;
	public String m_validPwd = null;

	public UserProfilRadioFrance(PgConnect parent) {
		super(parent);
		setTitle("Radio France");
	}

	@Override
	protected void initFields() {
		addField("Lastname", m_txtNom);
		addField("Firstname", m_txtPrenom);
		addField("E-Mail", m_txtMail);
		addField("Phone", m_txtTel);
		addField("Service", m_txtSocFunc);
		addField("Password", m_txtPwd);
		addField("Confirm", m_txtPwd2);
	}

	@Override
	protected boolean validateAccount() {
		// Copied before the base check reads the fields, so the e-mail, trimmed there, becomes the
		// login.
		m_txtLogin.setText(m_txtMail.getText());
		m_txtSoc.setText("Radio France");
		if (!super.validateAccount())
			return false;
		// Set only after a successful creation and null otherwise, so a caller can tell whether an
		// account exists.
		m_validLogin = m_txtLogin.getText().trim();
		m_validPwd = String.valueOf(m_txtPwd.getPassword());
		return true;
	}
}
