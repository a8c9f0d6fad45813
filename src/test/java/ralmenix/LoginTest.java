/*
 * Drives the login dialog against the server started in setUp. Each test builds a new dialog on
 * the event thread, fills the login and password fields and clicks the connect button, then reads
 * the message shown, or null if there was none. A successful login fills the global user and
 * catalogue list in Globals_ims, which the assertions read. The maintenance test puts its database
 * setting back in a finally block.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

// job 1: the login dialog against the stand-in
public class LoginTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Runs once, before any test in this class.
		TestSupport.startStandIn();
	}

	static PgConnect newDialog() throws Exception {
		AtomicReference<PgConnect> dlg = new AtomicReference<PgConnect>();
		// invokeAndWait creates the Swing dialog on the event thread, and the reference carries it
		// back to the test thread.
		SwingUtilities.invokeAndWait(() -> dlg.set(new PgConnect(null, true)));
		return dlg.get();
	}

	static String login(PgConnect dlg, String strLogin, String strPwd) throws Exception {
		TestSupport.setText(dlg, "jTextField1", strLogin);
		TestSupport.setText(dlg, "jPasswordField1", strPwd);
		// Returns the message the click produced; null means no message was shown, as in a
		// successful login.
		return TestSupport.clickAndGetMessage(dlg, "jBtnPostgre", () -> dlg.m_bConnected);
	}

	@Test
	public void userLogsInAndIsRemembered() throws Exception {
		PgConnect dlg = newDialog();
		SwingUtilities.invokeAndWait(() -> TestSupport.<javax.swing.JCheckBox> find(dlg, "chkBoxRememberAccount").setSelected(true));
		assertNull(login(dlg, "demo", "demo"));
		assertTrue(dlg.m_bConnected);
		assertEquals("Durand", Globals_ims.m_theUser.strNom);
		assertEquals(5, Globals_ims.m_theUser.iType);
		// the catalogues of the user, without the client itself (21), each with its labels
		assertEquals(2, Globals_ims.lstCatalogsView.size());
		// Catalogue order is fixed: the first one shown is "Catalogue A".
		assertEquals("Catalogue A", Globals_ims.lstCatalogsView.get(0).m_strName);
		assertTrue(Globals_ims.lstCatalogsView.get(1).m_lstLabels.contains("Nova Records"));
		// remembered at the next start
		PgConnect dlg2 = newDialog();
		// The new dialog shows the saved login because the remember box was ticked before the
		// first login.
		assertEquals("demo", TestSupport.<javax.swing.JTextField> find(dlg2, "jTextField1").getText());
	}

	@Test
	public void refusedLogins() throws Exception {
		PgConnect dlg = newDialog();
		// Each refusal has its own resource string: an empty password, a wrong password, then an
		// account not active, a blocked account, and an account without the IMS right.
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserFill"), login(dlg, "demo", ""));
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserWrong"), login(dlg, "demo", "nope"));
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserNotactive"), login(dlg, "sleepy", "sleepy"));
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserInactive"), login(dlg, "blocked", "blocked"));
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserNotIms"), login(dlg, "noims", "noims"));
		// quotes and % in the fields reach the server as they are
		assertEquals(TestSupport.res(PgConnect.m_localeResMap, "UserWrong"), login(dlg, "o'brien%s", "x'%d"));
		// None of the refused attempts leaves the dialog connected.
		assertFalse(dlg.m_bConnected);
	}

	@Test
	public void maintenanceRefusesLogin() throws Exception {
		// With allow_connection at 0 even a valid login is refused; finally sets it back to 1 for
		// the other tests.
		TestSupport.sql("UPDATE db_imsl.parametres SET valeur='0' WHERE libelle='allow_connection'");
		try {
			assertEquals(TestSupport.res(PgConnect.m_localeResMap, "BddInactive"), login(newDialog(), "demo", "demo"));
		}
		finally {
			TestSupport.sql("UPDATE db_imsl.parametres SET valeur='1' WHERE libelle='allow_connection'");
		}
	}

	@Test
	public void adminPicksTheClient() throws Exception {
		// an administrator without the IMS right logs in, then picks the client of his session
		TestSupport.sql("UPDATE inum_users SET limit_droit=0 WHERE login='admin'");
		PgConnect dlg = newDialog();
		assertNull(login(dlg, "admin", "admin"));
		// The client combo is shown for this administrator, and its items read prefix | code.
		JComboBox<?> cb = TestSupport.find(dlg, "cbWebClt");
		assertTrue(cb.isVisible());
		assertEquals("IMSL | 21", cb.getSelectedItem());
		// Picking index 0 at once stores client 2 as the user's default.
		SwingUtilities.invokeAndWait(() -> cb.setSelectedIndex(0));
		assertEquals("2", TestSupport.sql("SELECT def_client_web FROM inum_users WHERE login='admin'"));
	}
}
