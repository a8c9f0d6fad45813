package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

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
		AtomicReference<Password> dlg = new AtomicReference<Password>();
		SwingUtilities.invokeAndWait(() -> dlg.set(new Password(LoginTest.newDialog2())));
		TestSupport.setText(dlg.get(), "jTextField1", "paul@studio.example");
		assertEquals("An e-mail has been sent with your account information.\n(If needed, check your Spam folder too)", TestSupport.clickAndGetMessage(dlg.get(), "jValidate", () -> false));
		String strMail = TestSupport.outbox();
		assertTrue(strMail.contains("To: paul@studio.example"));
		assertTrue(strMail.contains("Login    =demo") && strMail.contains("Password =demo"));
		// an unknown address, a wrong one
		TestSupport.setText(dlg.get(), "jTextField1", "nobody@studio.example");
		assertEquals("This e-mail address doesn't exist in this database...", TestSupport.clickAndGetMessage(dlg.get(), "jValidate", () -> false));
		TestSupport.setText(dlg.get(), "jTextField1", "nobody");
		assertEquals("Invalid e-mail address...", TestSupport.clickAndGetMessage(dlg.get(), "jValidate", () -> false));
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
	public void createdAccountLogsInOnceActive() throws Exception {
		AtomicReference<UserProfil> dlg = new AtomicReference<UserProfil>();
		SwingUtilities.invokeAndWait(() -> dlg.set(new UserProfil(LoginTest.newDialog2())));
		assertEquals("The two passwords differ...", register(dlg.get(), "anne", "other"));
		assertEquals("demo: login already used...", register(dlg.get(), "demo", "secret"));
		assertTrue(register(dlg.get(), "anne", "secret").startsWith("Your account has been created"));
		assertEquals("0", TestSupport.sql("SELECT active FROM inum_users WHERE login='anne'"));
		PgConnect pg = LoginTest.newDialog();
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserNotactive"), LoginTest.login(pg, "anne", "secret"));
		TestSupport.sql("UPDATE inum_users SET active=1 WHERE login='anne'");
		assertNull(LoginTest.login(pg, "anne", "secret"));
		assertTrue(pg.m_bConnected);
	}

	@Test
	public void radioFranceFormGivesItsLoginToTheDialog() throws Exception {
		AtomicReference<UserProfilRadioFrance> dlg = new AtomicReference<UserProfilRadioFrance>();
		SwingUtilities.invokeAndWait(() -> dlg.set(new UserProfilRadioFrance(LoginTest.newDialog2())));
		assertEquals("Your account has been created, it will be usable once validated.", register(dlg.get(), "remy", "secret"));
		assertEquals("remy@studio.example", dlg.get().m_validLogin);
		assertEquals("Radio France", TestSupport.sql("SELECT societe FROM inum_users WHERE login='remy@studio.example'"));
	}
}
