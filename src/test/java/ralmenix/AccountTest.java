/*
 * Drives the login dialog's lost-password and account-creation dialogs, checking the messages
 * shown, the mails written and the rows stored. setUp prepares the backend once for the whole
 * class. The registration test leaves "anne" in inum_users. The other test changes
 * Globals_ims.ExternCltPrefix and restores it in finally.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// jobs 2 and 3: the lost password mail and the creation of an account, from the login dialog
public class AccountTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.startStandIn();
	}

	@Test
	public void lostPasswordMailsTheAccounts() throws Exception {
		TestSupport.click(LoginTest.newDialog(), "btnForgotPwd");
		Password dlg = TestSupport.showing(Password.class);
		TestSupport.setText(dlg, "jTextField1", "paul@studio.example");
		assertEquals("An e-mail has been sent with your account information.\n(If needed, check your Spam folder too)", TestSupport.clickAndGetMessage(dlg, "jValidate", () -> false));
		String strMail = TestSupport.outbox();
		assertTrue(strMail.contains("To: paul@studio.example"));
		// The mail carries the login and password of the account with that address, here demo and
		// demo.
		assertTrue(strMail.contains("Login    =demo") && strMail.contains("Password =demo"));
		// an unknown address, a wrong one
		TestSupport.setText(dlg, "jTextField1", "nobody@studio.example");
		assertEquals("This e-mail address doesn't exist in this database...", TestSupport.clickAndGetMessage(dlg, "jValidate", () -> false));
		// An address without "@" gets the invalid-address message, not the unknown-address one.
		TestSupport.setText(dlg, "jTextField1", "nobody");
		assertEquals("Invalid e-mail address...", TestSupport.clickAndGetMessage(dlg, "jValidate", () -> false));
	}

	static String register(UserProfil dlg, String strLogin, String strPwd2) throws Exception {
		TestSupport.setText(dlg, "Lastname", "Neuf");
		TestSupport.setText(dlg, "Firstname", "Anne");
		TestSupport.setText(dlg, "E-Mail", strLogin + "@studio.example");
		if (TestSupport.find(dlg, "Login") != null)
			TestSupport.setText(dlg, "Login", strLogin);
		TestSupport.setText(dlg, "Password", "secret");
		TestSupport.setText(dlg, "Confirm", strPwd2);
		return TestSupport.clickAndGetMessage(dlg, "btnValidate", () -> false);
	}

	@Test
	public void createdAccountValidatedByTheAdministratorLogsIn() throws Exception {
		PgConnect pg = LoginTest.newDialog();
		TestSupport.click(pg, "btnCreateUser");
		UserProfil dlg = TestSupport.showing(UserProfil.class);
		// The mismatch is caught before any query. The dialog stays open after it, so the same
		// dialog is reused for the next attempts.
		assertEquals("The two passwords differ...", register(dlg, "anne", "other"));
		assertEquals("demo: login already used...", register(dlg, "demo", "secret"));
		assertTrue(register(dlg, "anne", "secret").startsWith("Your account has been created"));
		assertEquals("0", TestSupport.sql("SELECT active FROM inum_users WHERE login='anne'"));
		// The account exists but is inactive, so the login is refused with the not-active message.
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserNotactive"), LoginTest.login(pg, "anne", "secret"));
		// the administrator's Accounts: under the program's own client, made active and given Catalogue A
		UsersTest.m_dlg = TestSupport.openFromMenu(TestSupport.startApp("admin", "admin"), "menuAccounts", JDlgUsers.class);
		UsersTest.showCatalog("ralmeNix");
		int row = UsersTest.row("anne");
		// its accounts, more than those of the catalogue shown first, are drawn
		TestSupport.onEdt(() -> UsersTest.m_dlg.m_tableAccounts.prepareRenderer(UsersTest.m_dlg.m_tableAccounts.getCellRenderer(row, 2), row, 2));
		int iCatA = UsersTest.catalogsOf(row, "Catalogue A");
		TestSupport.onEdt(() -> {
			UsersTest.m_dlg.m_tableAccounts.setValueAt("Active", row, 1);
			UsersTest.m_dlg.m_tableCatalogs.setValueAt(Boolean.TRUE, iCatA, 0);
		});
		assertEquals(TestSupport.res(RalmeNixView.m_localeResMap, "SaveOk"), UsersTest.save());
		// "1,2" means active is now 1 and the account's only client link is code 2.
		assertEquals("1,2", TestSupport.sql("SELECT concat(u.active, ',', string_agg(uc.code_clt_web::text, ',')) FROM inum_users u JOIN inum_users_clt uc ON uc.code_user=u.code WHERE u.login='anne' GROUP BY u.active"));
		assertTrue(TestSupport.outbox().contains("To: anne@studio.example"));
		// at a new start of the program, the account logs in with Catalogue A
		Globals_ims.lstCatalogsView.clear();
		// A null message means the login succeeded.
		assertNull(LoginTest.login(pg, "anne", "secret"));
		assertEquals("Catalogue A", Globals_ims.lstCatalogsView.get(0).m_strName);
		assertEquals(1, Globals_ims.lstCatalogsView.size());
	}

	@Test
	public void radioFranceFormGivesItsLoginToTheDialog() throws Exception {
		// With this prefix, the create button opens the UserProfilRadioFrance form, and the new
		// row's client is looked up by "RF".
		Globals_ims.ExternCltPrefix = "RF";
		try {
			PgConnect pg = LoginTest.newDialog();
			TestSupport.click(pg, "btnCreateUser");
			assertEquals("Your account has been created, it will be usable once validated.", register(TestSupport.showing(UserProfilRadioFrance.class), "remy", "secret"));
			// The empty task on the event thread lets the events queued by the dialog run before
			// the login field is read.
			TestSupport.onEdt(() -> {
			});
			// The e-mail used as login is handed back to the login dialog's login field.
			assertEquals("remy@studio.example", TestSupport.<javax.swing.JTextField> find(pg, "jTextField1").getText());
		}
		finally {
			// Restored even when an assertion fails, so later tests see "IMSL" again.
			Globals_ims.ExternCltPrefix = "IMSL";
		}
		assertEquals("Radio France", TestSupport.sql("SELECT societe FROM inum_users WHERE login='remy@studio.example'"));
	}
}
