/*
 * Sends SQL through MyHttpStatement, which carries it over HTTP, and can batch update commands.
 * executeLstUpdate gathers statements in one buffer and sends them as a single command once the
 * buffer reaches m_iMaxLstSize or an empty statement is passed. While a log opened by openFile is
 * active, each batch sent is written to it, and fileClose ends the log. The writer is static, so
 * every instance shares one log. The last query's rows stay in m_rs for getOnlyString(int).
 */
package ralmenix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class MyHttpSQL {

    MyHttpResultSet    m_rs = null;
    MyHttpStatement    m_state = null;
    /**
     * Buffer length, in characters, at or above which executeLstUpdate sends the batch.
     */
    int         m_iMaxLstSize = 0;
    StringBuffer 	m_strBLstCommands = null;
    static BufferedWriter  m_output = null;
    boolean     m_bNotReconnect = true;

    public MyHttpSQL(int iMaxSize, boolean bNotReconnectOnFail) {
        m_iMaxLstSize = iMaxSize;
        m_bNotReconnect = bNotReconnectOnFail;
        try {
            m_state = new MyHttpStatement();
        }
        catch ( SQLException e) {
            MyMsg.showMsg( String.format("Error Sql1: %s (%s)", e.getMessage(), e.getSQLState()) );
        }
        catch ( Exception e) {
            MyMsg.showMsg( String.format("Error Sql2: %s", e.getMessage()) );
        }
    }
    public void close() {
        try {
            m_rs.close();
            m_state.close();
        }
        catch (Exception e) {
        }
    }

	public boolean executeQuery( String strSQL) {
		boolean bRes=false;
		try {
            // A failed call leaves the previous m_rs in place.
            m_rs = m_state.executeQuery( strSQL);
			bRes = true;
		}
		catch (SQLException e) {
            MyMsg.showMsg( String.format("Error ExecQuery1: %s (%s)", e.getMessage(), e.getSQLState()) );
		}
		catch (Exception e) {
			MyMsg.showMsg( String.format("Error ExecQuery2: %s", e.getMessage()) );
		}
		return bRes;
	}

    public boolean executeUpdate( String strSQL) {
        boolean bRes=false;
        try {
            // Failures are swallowed; the false return is their only sign.
            m_state.executeUpdate( strSQL);
            bRes = true;
        }
        catch (Exception e) {
        }
        return bRes;
    }
    /**
     * With vCodesReturned null, pieces are joined by ";" as separate commands; with a vector they
     * are joined by ",", so "INSERT INTO t VALUES (1)" followed by "(2)" builds "INSERT INTO t
     * VALUES (1),(2)".
     */
    public boolean executeLstUpdate( String strSQL, Vector<Integer> vCodesReturned) {
        boolean bRes = false;
        try {
            if (m_strBLstCommands == null || m_strBLstCommands.length() == 0) {
                m_strBLstCommands = new StringBuffer(strSQL);
            }
            else if (vCodesReturned == null) {
                m_strBLstCommands.append(";").append(strSQL);
            }
            else if (strSQL.length() > 0) {
                m_strBLstCommands.append(",").append(strSQL);
            }

            // Sends when an empty piece flushes or the buffer reaches the limit. With a limit of
            // 1000, a 1200-character buffer goes at once while a 400-character one waits. An empty
            // piece with an empty buffer sends nothing.
            if ( (strSQL.length() == 0 || m_strBLstCommands.length() >= m_iMaxLstSize) && m_strBLstCommands.length() > 0) {
                if (vCodesReturned != null) {
                    // Each returned row carries the code of one inserted row; codes are added to
                    // vCodesReturned in the order the server returns them.
                    m_strBLstCommands.append(" RETURNING code");
                    MyHttpResultSet rs = m_state.executeQuery( m_strBLstCommands.toString() );
                    while (rs.next()) {
                        vCodesReturned.add( rs.getInt(1));
                    }
                    rs.close();
                }
                else {
                    m_state.executeUpdate( m_strBLstCommands.toString() );
                }
                if (m_output != null)
                    fileWrite();
                // Cleared after sending so that the next call starts a new batch.
                m_strBLstCommands = new StringBuffer("");
            }
            bRes = true;
        }
        catch (Exception e) {
            bRes = false;
            // On failure the pending batch is dropped, not retried.
            m_strBLstCommands = new StringBuffer("");
        }
        return bRes;
    }
    public static String getOnlyString(String s) {
        return s == null ? "" : s;
    }
    // a text put between [nst] marks: a mark it holds is doubled, as SQL doubles a quote, so it stays inside its literal
    public static String getSqlText(String s) {
        return getOnlyString(s).replace("[nst]", "[nst][nst]");
    }


    public String getOnlyString(int iCol) {
        String str="";
        try {
            // When the column is NULL or the read fails, getString gives null, trim throws, and
            // the catch returns "".
            str = m_rs.getString(iCol).trim();
            if (str == null)
                str = "";
        }
        catch (Exception e) {
            str = "";
        }
        return str;
    }

    public void openFile( String strFilename) {
        File               file = new File( strFilename);

        try {
            FileOutputStream o = new FileOutputStream( file);

            // UTF-8 byte order mark
            byte[] bom = { (byte)0xEF, (byte)0xBB, (byte)0xBF};
            o.write(bom);

            m_output = new BufferedWriter(new OutputStreamWriter(o, "UTF8"));

            // The log opens with "start:" and the time in milliseconds since the epoch; fileClose
            // writes a matching "end:" line.
            m_output.write( String.format("start:%d\n", new Date().getTime())) ;
        }
        catch (Exception e) {
            MyMsg.showMsg("Error opening file");
        }
    }
    public void fileWrite() {
        try {
            // Puts each ";"-joined command on its own line and leaves a blank line after each
            // batch.
            m_output.write( m_strBLstCommands.toString().replace(";", ";\n") );
            m_output.write("\n\n");

        }
        catch (Exception e) {
            MyMsg.showMsg("Error writing file");
        }
    }
    public void fileClose() {
        if (m_output == null)
            return;
        try {
            m_output.write( String.format("end:%d\n", new Date().getTime()));
            m_output.close();

            // Clearing the writer stops executeLstUpdate from logging and makes a second fileClose
            // return at once.
            m_output = null;
        }
        catch (Exception e) {
            MyMsg.showMsg("Error closing file");
        }
    }
}
