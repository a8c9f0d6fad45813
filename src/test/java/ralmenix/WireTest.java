/*
 * Checks, against the local service started once in setUp, that statements sent through
 * MyHttpStatement and MyHttpSQL bring back special characters, NULLs, empty results and errors as
 * expected. It also checks that several updates in one call add up their row counts, and that a
 * running ThreadKeepConnect shows the maintenance warning once allow_connection is set to 0.
 */
package ralmenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

// the web service's text format through the program's statements and the stand-in
public class WireTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestSupport.startStandIn();
	}

	@Test
	public void specialCharactersComeBackAsSent() throws Exception {
		// The first literal holds the field and row separators and entity-like text, so the
		// assertions show that it comes back as sent, neither splitting the row nor being decoded.
		MyHttpResultSet rs = new MyHttpStatement().executeQuery(
				"SELECT [nst]a<|>b <||> c&amp; d'e &eacute; été[nst], NULL, 7, [nst]</|>[nst]");
		assertTrue(rs.next());
		assertEquals("a<|>b <||> c&amp; d'e &eacute; été", rs.getString(1));
		// The NULL column reads as an empty string.
		assertEquals("", rs.getString(2));
		assertEquals(Integer.valueOf(7), rs.getInt(3));
		// A value equal to the no-row marker </|> still reads as one row holding that text.
		assertEquals("</|>", rs.getString(4));
		assertFalse(rs.next());
		// Named, decimal and hex references decode, while an unknown name stays as written.
		assertEquals("é é é < &unknown; €", HtmlEntities.decode("&eacute; &#233; &#xE9; &lt; &unknown; &euro;"));
	}

	@Test
	public void noRowErrorAndSeveralStatements() throws Exception {
		assertFalse(new MyHttpStatement().executeQuery("SELECT code FROM inum_users WHERE login=[nst]nobody[nst]").next());
		try {
			new MyHttpStatement().executeQuery("SELECT nothing FROM nowhere");
			fail();
		}
		catch (Exception e) {
			// The failure shows up through the pg_exec text in the exception message.
			assertTrue(e.getMessage().contains("pg_exec"));
		}
		// Two updates joined by a semicolon return the sum of their counts, one row per login.
		assertEquals(2, new MyHttpStatement().executeUpdate(
				"UPDATE inum_users SET tel=[nst]1[nst] WHERE login=[nst]demo[nst];UPDATE inum_users SET tel=[nst]2[nst] WHERE login=[nst]marie[nst]"));
		MyHttpResultSet rs = new MyHttpStatement().executeQuery("SELECT tel FROM inum_users WHERE login in ([nst]demo[nst],[nst]marie[nst]) ORDER BY login");
		assertTrue(rs.next() && rs.getString(1).equals("1") && rs.next() && rs.getString(1).equals("2"));
		// an insert gives its new code through the query endpoint
		java.util.Vector<Integer> vCodes = new java.util.Vector<Integer>();
		assertTrue(new MyHttpSQL(1, false).executeLstUpdate("INSERT INTO downloads (code_user,path) VALUES (2,[nst]x[nst])", vCodes));
		assertEquals(1, vCodes.size());
		// a failed batch does not spoil the next
		MyHttpSQL o = new MyHttpSQL(1, false);
		// The unknown column fails this batch and leaves vCodes at one entry, and the same object
		// must still succeed on the next call.
		assertFalse(o.executeLstUpdate("INSERT INTO downloads (code_user,nothing) VALUES (2,[nst]x[nst])", vCodes));
		assertTrue(o.executeLstUpdate("INSERT INTO downloads (code_user,path) VALUES (2,[nst]y[nst])", vCodes));
		assertEquals(2, vCodes.size());
	}

	@Test
	public void runningProgramClosesForMaintenance() throws Exception {
		new ThreadKeepConnect().start();
		TestSupport.sql("UPDATE db_imsl.parametres SET valeur='0' WHERE libelle='allow_connection'");
		try {
			// within the 30 s of its watch, the warning and nothing else
			assertEquals("Warning !\nApplication will close in 5min for maintenance,\nPlease, save your data and exit...",
					TestSupport.nextMessage(45, () -> false));
		}
		finally {
			// The parameter is restored in finally so that later tests can still connect even if
			// the assertion fails.
			TestSupport.sql("UPDATE db_imsl.parametres SET valeur='1' WHERE libelle='allow_connection'");
		}
	}
}
