/*
 * Edits accounts in the administration dialog, opened from an administrator's main window. It
 * checks each change in the database with direct SQL and in the outbox text that mails end up in.
 * Helpers select a catalogue in the combo, find a row by login, save by clicking and returning the
 * message box shown, and select a user to list his catalogues. All tests share one dialog and one
 * database, so each one starts by selecting Catalogue A. The catalogue prefix changed in one test
 * is restored in a finally block.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

// job 17: account administration, from the main window of an administrator
public class UsersTest {

	static JDlgUsers m_dlg;

	@BeforeClass
	public static void setUp() throws Exception {
		// openFromMenu waits up to 10 s for the dialog, so m_dlg is null if it never shows.
		m_dlg = TestSupport.openFromMenu(TestSupport.startApp("admin", "admin"), "menuAccounts", JDlgUsers.class);
	}

	static void showCatalog(String strName) throws Exception {
		// Selecting a catalogue refills the accounts table with that catalogue's users.
		TestSupport.onEdt(() -> m_dlg.m_cbCatalogs.setSelectedItem(strName));
	}

	/**
	 * Linear scan by login; -1 when no row has it.
	 */
	static int row(String strLogin) {
		for (int i = 0; i < m_dlg.m_tableAccounts.getRowCount(); i++)
			if (m_dlg.m_tableAccounts.getItemAt(i).strLogin.equals(strLogin))
				return i;
		return -1;
	}

	static String save() throws Exception {
		// The condition is always false, so save waits up to 20 s for a message box and returns
		// its text, or null.
		return TestSupport.clickAndGetMessage(m_dlg, "btnSave", () -> false);
	}

	/** a click on the user of that row shows his catalogues; the index of the one named strCatalog */
	static int catalogsOf(int row, String strCatalog) throws Exception {
		// The table loads a user's catalogues on mouse release, so each listener is called
		// directly after the row is selected.
		TestSupport.onEdt(() -> {
			m_dlg.m_tableAccounts.setRowSelectionInterval(row, row);
			for (java.awt.event.MouseListener l : m_dlg.m_tableAccounts.getMouseListeners())
				l.mouseReleased(new java.awt.event.MouseEvent(m_dlg.m_tableAccounts, 0, 0, 0, 1, 1, 1, false, java.awt.event.MouseEvent.BUTTON1));
		});
		for (int i = 0; i < m_dlg.m_tableCatalogs.getRowCount(); i++)
			if (m_dlg.m_tableCatalogs.getItemAt(i).m_strName.equals(strCatalog))
				return i;
		return -1;
	}

	@Test
	public void usersOfACatalogueEditedAndSaved() throws Exception {
		showCatalog("Catalogue A");
		// Catalogue A shows 3 accounts.
		assertEquals(3, m_dlg.m_tableAccounts.getRowCount());
		// the search ignores accents
		TestSupport.onEdt(() -> m_dlg.m_tableAccounts.fill(m_dlg.m_cat, "EDITEUR"));
		assertEquals(1, m_dlg.m_tableAccounts.getRowCount());
		// a bracket is searched as typed
		TestSupport.onEdt(() -> m_dlg.m_tableAccounts.fill(m_dlg.m_cat, "(Un"));
		assertEquals(0, m_dlg.m_tableAccounts.getRowCount());
		// A null filter shows all rows again, which row() needs for its lookups below.
		TestSupport.onEdt(() -> m_dlg.m_tableAccounts.fill(m_dlg.m_cat, null));
		// a name changed, an inactive user made active, the IMS right taken from another
		TestSupport.onEdt(() -> {
			// Column 2 is the name, 1 the state and 0 the IMS right.
			m_dlg.m_tableAccounts.setValueAt("Client-Un", row("client1"), 2);
			m_dlg.m_tableAccounts.setValueAt("Active", row("client2"), 1);
			m_dlg.m_tableAccounts.setValueAt(Boolean.FALSE, row("pub"), 0);
		});
		assertEquals(TestSupport.res(RalmeNixView.m_localeResMap, "SaveOk"), save());
		assertEquals("Client-Un", TestSupport.sql("SELECT nom FROM inum_users WHERE login='client1'"));
		assertEquals("1", TestSupport.sql("SELECT active FROM inum_users WHERE login='client2'"));
		// Taking the IMS right stores limit_droit as 0.
		assertEquals("0", TestSupport.sql("SELECT limit_droit FROM inum_users WHERE login='pub'"));
		// the newly active user got his login and password, the others no mail
		String strMail = TestSupport.outbox();
		assertTrue(strMail.contains("To: deux@catalog-a.example") && strMail.contains("Login    =client2") && strMail.contains("Password =client2"));
		assertTrue(!strMail.contains("un@catalog-a.example"));
	}

	@Test
	public void addRefusedForAnExistingLoginThenDeleted() throws Exception {
		showCatalog("Catalogue A");
		TestSupport.click(m_dlg, "btnAdd");
		// click runs later on the event thread. An empty task queued after it waits for the new
		// row to exist as the last row.
		TestSupport.onEdt(() -> {
		});
		int row = m_dlg.m_tableAccounts.getRowCount() - 1;
		TestSupport.onEdt(() -> {
			m_dlg.m_tableAccounts.setValueAt("Nouveau", row, 2);
			// Column 4 is the login and 5 the mail. DEMO clashes with an existing login.
			m_dlg.m_tableAccounts.setValueAt("DEMO", row, 4);
			m_dlg.m_tableAccounts.setValueAt("nouveau@catalog-a.example", row, 5);
		});
		TestSupport.click(m_dlg, "btnSave");
		assertEquals("DEMO: login already used, not saved...", TestSupport.nextMessage(10, () -> false));
		// Closes the message box that follows the refusal.
		TestSupport.nextMessage(10, () -> false);
		TestSupport.onEdt(() -> m_dlg.m_tableAccounts.setValueAt("nouveau", row, 4));
		assertEquals(TestSupport.res(RalmeNixView.m_localeResMap, "SaveOk"), save());
		// The new account gets the code of the catalogue shown, 2 for Catalogue A.
		assertEquals("2", TestSupport.sql("SELECT def_client_web FROM inum_users WHERE login='nouveau'"));
		assertTrue(TestSupport.outbox().contains("To: nouveau@catalog-a.example"));
		// the new account has a password of its own, the one mailed
		String strPwd = TestSupport.sql("SELECT pwd FROM inum_users WHERE login='nouveau'");
		assertNotEquals("inumerica", strPwd);
		assertTrue(TestSupport.outbox().contains("Password =" + strPwd));
		// deleted
		TestSupport.onEdt(() -> m_dlg.m_tableAccounts.setRowSelectionInterval(row("nouveau"), row("nouveau")));
		TestSupport.click(m_dlg, "btnDelete");
		TestSupport.onEdt(() -> {
		});
		// The row leaves the table at once, but the database row goes only at the next save.
		assertEquals(-1, row("nouveau"));
		save();
		assertEquals("0", TestSupport.sql("SELECT count(*) FROM inum_users WHERE login='nouveau'"));
	}

	@Test
	public void catalogueGrantsAndRadioFranceColours() throws Exception {
		showCatalog("Catalogue A");
		int row = row("client1");
		int iCatB = catalogsOf(row, "Catalogue B");
		OneUser u = m_dlg.m_tableAccounts.getItemAt(row);
		assertEquals("Catalogue A", m_dlg.m_tableCatalogs.getItemAt(0).m_strName);
		TestSupport.onEdt(() -> m_dlg.m_tableCatalogs.setValueAt(Boolean.TRUE, iCatB, 0));
		save();
		// code_clt_web 3 is Catalogue B. Ticking it adds one grant row and unticking it removes
		// that row.
		assertEquals("1", TestSupport.sql("SELECT count(*) FROM inum_users_clt WHERE code_user=" + u.iCode + " AND code_clt_web=3"));
		TestSupport.onEdt(() -> m_dlg.m_tableCatalogs.setValueAt(Boolean.FALSE, iCatB, 0));
		save();
		assertEquals("0", TestSupport.sql("SELECT count(*) FROM inum_users_clt WHERE code_user=" + u.iCode + " AND code_clt_web=3"));
		// Radio France: unvalidated accounts older than 20 days in orange, than 30 days in red
		Globals_ims.ExternCltPrefix = "RF";
		try {
			showCatalog("Radio France");
			Color[] col = new Color[2];
			TestSupport.onEdt(() -> {
				for (int i = 0; i < 2; i++) {
					// prepareRenderer gives the background of column 8. rfuser's colour goes in
					// col[0], the other account's in col[1].
					Component c = m_dlg.m_tableAccounts.prepareRenderer(m_dlg.m_tableAccounts.getCellRenderer(i, 8), i, 8);
					col[m_dlg.m_tableAccounts.getItemAt(i).strLogin.equals("rfuser") ? 0 : 1] = c.getBackground();
				}
			});
			assertEquals(Color.RED, col[0]);
			assertEquals(Color.ORANGE, col[1]);
		}
		finally {
			Globals_ims.ExternCltPrefix = "IMSL";
		}
	}
}
