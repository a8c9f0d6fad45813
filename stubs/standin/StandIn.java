/*
 * STAND-IN for the vendor's servers, which cannot be had: a small web service on this machine.
 * The program reaches it through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8077),
 * so the host names in its code stay as they are; this service answers by path:
 *  - .../stateQue_<base>_post.php, .../stateUpd_<base>_post.php: decodes the posted SQL (the other half of
 *    ralmenix.MCrypt), runs it on PostgreSQL and answers in the web service's text format;
 *  - .../getserverdate.php: today's date;
 *  - the mail scripts (forgot_pwd.php, forgot_demo_pwd.php): each mail goes to an outbox file;
 *  - .../phpSacemSearch2018.php: the SACEM repertoire search, on the works of its own database (SacemSearch);
 *  - any other path: the file of that path under stubs/files (audio, covers).
 * Settings (system properties): standin.port (8077), standin.db (jdbc:postgresql://127.0.0.1:5432/ralmenix),
 * standin.user (postgres), standin.outbox (<tmp>/ralmenix-outbox.txt), standin.reset (true: reload the database).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandIn {

	static final File m_dirRoot = new File(".");
	static String m_strDbUrl = System.getProperty("standin.db", "jdbc:postgresql://127.0.0.1:5432/ralmenix");
	static String m_strDbUser = System.getProperty("standin.user", "postgres");
	static File m_outbox = new File(System.getProperty("standin.outbox", new File(System.getProperty("java.io.tmpdir"), "ralmenix-outbox.txt").getPath()));

	public static void main(String[] args) throws Exception {
		int iPort = start(Integer.getInteger("standin.port", 8077), Boolean.getBoolean("standin.reset"));
		System.out.println("Stand-in listening on 127.0.0.1:" + iPort + ", database " + m_strDbUrl + ", outbox " + m_outbox);
	}

	/** prepares the database (schema and sample data when new or bReset), then serves; returns the port */
	public static int start(int iPort, boolean bReset) throws Exception {
		prepareDatabase(bReset);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);
		server.createContext("/", StandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	static Connection connect() throws Exception {
		return DriverManager.getConnection(m_strDbUrl, m_strDbUser, "");
	}

	static void prepareDatabase(boolean bReset) throws Exception {
		String strDbName = m_strDbUrl.replaceAll(".*/([^/?]+).*", "$1");
		try (Connection c = DriverManager.getConnection(m_strDbUrl.replace("/" + strDbName, "/postgres"), m_strDbUser, "");
				Statement st = c.createStatement();
				ResultSet rs = st.executeQuery("SELECT 1 FROM pg_database WHERE datname='" + strDbName + "'")) {
			if (!rs.next())
				st.execute("CREATE DATABASE " + strDbName);
		}
		try (Connection c = connect(); Statement st = c.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT to_regclass('public.inum_users')");
			rs.next();
			if (!bReset && rs.getString(1) != null)
				return;
			st.execute("DROP SCHEMA IF EXISTS db_imsl CASCADE; DROP SCHEMA IF EXISTS db_global CASCADE; DROP SCHEMA IF EXISTS sacem CASCADE; DROP SCHEMA public CASCADE; CREATE SCHEMA public");
			st.execute(new String(Files.readAllBytes(new File(m_dirRoot, "db/schema.sql").toPath()), StandardCharsets.UTF_8));
			st.execute(new String(Files.readAllBytes(new File(m_dirRoot, "stubs/sample.sql").toPath()), StandardCharsets.UTF_8));
		}
	}

	static void handle(HttpExchange ex) {
		try {
			String strPath = ex.getRequestURI().getPath();
			String strName = strPath.substring(strPath.lastIndexOf('/') + 1);
			String strAnswer;
			if (strName.matches("stateQue_.*_post\\.php"))
				strAnswer = runSql(decodeSql(ex), true);
			else if (strName.matches("stateUpd_.*_post\\.php"))
				strAnswer = runSql(decodeSql(ex), false);
			else if (strName.equals("getserverdate.php"))
				strAnswer = LocalDate.now().toString();
			else if (strName.matches("forgot(_demo)?_pwd\\.php"))
				strAnswer = sendMail(ex.getRequestURI().getRawQuery());
			else if (strName.equals("phpSacemSearch2018.php"))
				strAnswer = SacemSearch.answer(ex.getRequestURI().getRawQuery());
			else {
				File f = new File(m_dirRoot, "stubs/files" + strPath);
				if (!f.isFile()) {
					reply(ex, 404, "text/plain", ("Not found: " + strPath).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
				return;
			}
			reply(ex, 200, "text/html; charset=UTF-8", strAnswer.getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e) {
			try {
				reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			catch (Exception ee) {
			}
		}
	}

	static void reply(HttpExchange ex, int iCode, String strType, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", strType);
		ex.sendResponseHeaders(iCode, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** the posted sql=..., undoing the client's encoding: form decoding, hex, AES, then URL decoding */
	static String decodeSql(HttpExchange ex) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(bo);
		}
		String strHex = URLDecoder.decode(bo.toString("UTF-8").replaceFirst("^sql=", ""), "UTF-8");
		byte[] data = new byte[strHex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(strHex.substring(2 * i, 2 * i + 2), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"),
				new IvParameterSpec("fedcba9876543210".getBytes("UTF-8")));
		return URLDecoder.decode(new String(cipher.doFinal(data), StandardCharsets.UTF_8), "UTF-8");
	}

	/** rows joined by <||>, fields by <|>, HTML-escaped, NULL as empty; no row: </|>; update: the row count */
	static String runSql(String strSql, boolean bQuery) {
		try (Connection c = connect(); Statement st = c.createStatement()) {
			boolean bResult = st.execute(strSql);
			StringBuilder sb = new StringBuilder();
			int iCount = 0;
			while (true) {
				if (bResult) {
					ResultSet rs = st.getResultSet();
					ResultSetMetaData md = rs.getMetaData();
					sb.setLength(0);
					while (rs.next()) {
						if (sb.length() > 0)
							sb.append("<||>");
						for (int i = 1; i <= md.getColumnCount(); i++) {
							String s = rs.getString(i);
							sb.append(i > 1 ? "<|>" : "").append(s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;"));
						}
					}
				}
				else if (st.getUpdateCount() >= 0)
					iCount += st.getUpdateCount();
				else
					break;
				bResult = st.getMoreResults();
			}
			if (!bQuery)
				return String.valueOf(iCount);
			return sb.length() == 0 ? "</|>" : sb.toString();
		}
		catch (Exception e) {
			return "Warning: pg_exec(): Query failed: " + e.getMessage();
		}
	}

	/** the mail scripts: dest=[nst]address[nst]&msg=text, written to the outbox */
	static synchronized String sendMail(String strQuery) throws Exception {
		String strDest = "", strMsg = "";
		for (String sParam : strQuery.split("&")) {
			String[] kv = sParam.split("=", 2);
			String sValue = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
			if (kv[0].equals("dest"))
				strDest = sValue.replace("[nst]", "");
			else if (kv[0].equals("msg"))
				strMsg = sValue;
		}
		if (!strDest.contains("@"))
			return "Error: no recipient";
		try (FileOutputStream out = new FileOutputStream(m_outbox, true)) {
			out.write(String.format("To: %s%n%s%n----%n", strDest, strMsg).getBytes(StandardCharsets.UTF_8));
		}
		return "OK";
	}
}
