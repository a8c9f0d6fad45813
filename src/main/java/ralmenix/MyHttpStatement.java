/*
 * Does the work of a JDBC statement over HTTP. executeQuery posts to the query URL and parses the
 * reply into a MyHttpResultSet of string rows. executeUpdate posts to the update URL and reads the
 * reply as a count of changed rows. Both quote the SQL in the same way, URL-encode it, pass it
 * through MCrypt.encrypt, URL-encode the result again and post it as the form field sql. A reply
 * containing "pg_exec" is thrown as an error.
 */
package ralmenix;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.PreparedStatement;

public class MyHttpStatement {

    public MyHttpStatement() throws Exception {

    }
    public void close() {

    }

    public PreparedStatement	prepareStatement(String strSQL) {
        PreparedStatement ps=null;
        return ps;
    }
    public MyHttpResultSet executeQuery(String strSQL) throws Exception {
        MyHttpResultSet rs = new MyHttpResultSet();

        URL            url = new URL(Globals_ims.d_szWsQuery);
        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        // Reads time out after 30 seconds, so a stalled server raises an exception instead of
        // blocking.
        connection.setReadTimeout(30000);
        // params encryptes

        MCrypt cr = new MCrypt();

        // Real quotes are doubled first so they stay literal text, and only then do [nst] marks
        // become the quotes that delimit literals; e.g. "[nst]O'Neil[nst]" becomes "'O''Neil'".
        String s = cr.encrypt(URLEncoder.encode( strSQL.replace("'", "''").replace("[nst]","'"),"UTF-8"));
        // The encrypted text is URL-encoded again because it travels in an
        // application/x-www-form-urlencoded body.
        byte postData[] = String.format("sql=%s", URLEncoder.encode(s,"UTF-8")).getBytes();

        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-length", String.valueOf(postData.length));

        OutputStream out = connection.getOutputStream();
        out.write( postData);
        out.flush();
        out.close();
        StringBuilder sb = new StringBuilder();
        InputStreamReader in = new InputStreamReader(connection.getInputStream(),"UTF-8");

        int ch=0;
        // Reads the whole reply one char at a time until the end of the stream.
        while ( (ch=in.read()) >= 0) {
        	sb.append( (char)ch);
        }

        in.close();
        
        // The whole reply goes into the exception message.
        if (sb.indexOf("pg_exec") != -1)
        	throw new Exception("Error execQuery:\n"+sb.toString());


        // parse res
        String[]  st=sb.toString().trim().split("<\\|\\|>");
        // The trimmed reply splits into rows at "<||>" and into cells at "<|>", and a "</|>" piece
        // is skipped. "1<|>x<||>2<|>y" gives two rows. The -1 limit keeps trailing empty cells, so
        // "a<|><|>" gives "a", "", "".
        for (int i=0,iLen=st.length; i<iLen;++i) {
        	if (!st[i].equals("</|>"))
        		rs.addRow(st[i].split("<\\|>", -1));
        }


        return rs;
    }
    public int	executeUpdate(String strSQL) throws Exception {
        int		iRes=0;
        URL            url = new URL(Globals_ims.d_szWsUpdate);
        URLConnection connection = url.openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setReadTimeout(30000);
        // params encryptes
        MCrypt cr = new MCrypt();
        String s = cr.encrypt(URLEncoder.encode( strSQL.replace("'", "''").replace("[nst]","'"),"UTF-8"));
        byte postData[] = String.format("sql=%s", URLEncoder.encode(s,"UTF-8")).getBytes();

        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-length", String.valueOf(postData.length));

        OutputStream out = connection.getOutputStream();
        out.write( postData);
        out.flush();
        out.close();

        InputStreamReader in = new InputStreamReader(connection.getInputStream(),"UTF-8");
        StringBuilder sb = new StringBuilder();
        int ch=0;
        while ( (ch=in.read()) >= 0) {
            sb.append( (char)ch);
        }
        in.close();
        if (sb.indexOf("pg_exec") != -1)
            throw new Exception("Error execUpdate:\n"+sb.toString());
        try {
            // The reply is the changed-row count, possibly with "<||>" marks around it, so "3<||>"
            // gives 3; any other reply raises an exception.
            iRes = Integer.parseInt(sb.toString().replace("<||>","").trim());
        }
        catch(Exception e) {
            throw new Exception("Error nb change not retrieved");
        }

        return iRes;
    }
}
