/*
 * Runs SQL directly over the JDBC connection in Globals_ims, with [nst] quoting, batching and
 * logging like those of MyHttpSQL and MyHttpStatement. Before each statement is sent, its single
 * quotes are doubled and its [nst] marks become quotes. When executequery or executeUpdate fails
 * with SQL state 08006 and reconnecting is on, the user is asked, Globals_ims.tryConnection runs
 * and the call is retried. The last query's result stays in m_rs for the getOnlyString readers,
 * and the static log writer is shared by every instance.
 */
package ralmenix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Vector;

public class MySQL {

    ResultSet          m_rs = null;
    Statement          m_state = null;
    PreparedStatement  m_preparedState = null;
    int         m_iMaxLstSize = 0;
    StringBuffer 	m_strBLstCommands = null;
    static BufferedWriter m_output = null;
    boolean     m_bReconnect = true;

    /**
     * If createStatement fails, m_state stays null, and executequery then reports that there is no
     * direct connection.
     */
    public MySQL( int iMaxSize, boolean bReconnectOnFail) {
        m_iMaxLstSize = iMaxSize;
        m_bReconnect = bReconnectOnFail;
        try {
            m_state = Globals_ims.m_jdbcConnect.createStatement();
        }
        catch (Exception e) {
            System.out.println("Error: no direct connection to the database");
        }
    }

    public MySQL( String strPreparedString) {

    }

    public void close() {
        try {
            m_rs.close();
            m_state.close();
        }
        catch (Exception e) {
        }
    }

	public boolean executequery( String strSQL) {
		boolean bRes=false;
		try {
            if (m_state != null) {
                m_rs = m_state.executeQuery( strSQL.replace("'", "''").replace("[nst]","'"));
            }
            else if (m_preparedState != null) {
                // The prepared branch sets the raw text, with no quote conversion, as parameter 1.
                m_preparedState.setString(1, strSQL);
                m_rs = m_preparedState.executeQuery();
            }
            else
                throw new Exception("no direct connection to the database");
			bRes = true;
		}
		catch (SQLException e) {
            // A retry needs state 08006, reconnecting enabled and the user's consent. It calls
            // this method again, so each further failure asks again, and a refusal ends with an
            // error message.
            if (m_bReconnect && e.getSQLState().equals("08006") && MyMsg.askMsg("Perte de connexion internet.\nEssayer de se reconnecter ?") ) {
                Globals_ims.tryConnection();
                bRes = executequery( strSQL);
            }
            else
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
			// Only m_state is used here; if it is null, the NullPointerException reaches the
			// second catch and is shown to the user.
			m_state.executeUpdate( strSQL.replace("'", "''").replace("[nst]","'"));
			bRes = true;
		}
		catch (SQLException e) {
            if ( m_bReconnect && e.getSQLState().equals("08006") && MyMsg.askMsg("Perte de connexion internet.\nEssayer de se reconnecter ?") ) {
                Globals_ims.tryConnection();
                bRes = executeUpdate( strSQL);
            }
            else
                MyMsg.showMsg( String.format("Error ExecUpdate1: %s (%s)", e.getMessage(), e.getSQLState()) );
		}
		catch (Exception e) {
			MyMsg.showMsg( String.format("Error ExecUpdate2: %s", e.getMessage()) );
		}
		return bRes;
	}
    /**
     * Batches like MyHttpSQL.executeLstUpdate, except that each piece is converted before it joins
     * the buffer and failures are shown to the user.
     */
    public boolean executeLstUpdate( String sSQL, Vector<Integer> vCodesReturned) {
        boolean bRes = false;
        // An empty input stays empty after conversion, so it still acts as a flush.
        String  strSQL = sSQL.replace("'", "''").replace("[nst]","'");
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

            // With a limit of 500 and pieces of 200 characters, the buffer holds 200, then 401,
            // then 602 characters, so the third call sends all three commands at once.
            if ( (strSQL.length() == 0 || m_strBLstCommands.length() >= m_iMaxLstSize) && m_strBLstCommands.length() > 0) {
                if (vCodesReturned != null) {
                    m_strBLstCommands.append(" RETURNING code");
                    // With "RETURNING code" the command yields one row per inserted row, and its
                    // codes go into vCodesReturned in the order they are returned.
                    ResultSet rs = m_state.executeQuery( m_strBLstCommands.toString() );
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
                m_strBLstCommands = new StringBuffer("");
            }
            bRes = true;
        }
        catch (Exception e) {
            bRes = false;
            m_strBLstCommands = new StringBuffer("");
            MyMsg.showMsg( String.format("Error ExecLstUpdate: %s", e.getMessage()) );
        }
        return bRes;
    }
    public static String getOnlyString(String s) {
        return s == null ? "" : s;
    }


    public String getOnlyString(int iCol) {
        String str="";
        try {
            // An SQL NULL gives null, trim throws, and the catch returns "".
            str = m_rs.getString(iCol).trim();
            if (str == null)
                str = "";
        }
        catch (Exception e) {
            str = "";
        }
        return str;
    }
    /**
     * Reads the value according to the column's JDBC type: VARCHAR as text, INTEGER as decimal
     * digits, and any other type as "". An integer NULL comes out as "0", since getInt returns 0
     * for NULL.
     */
    public String getOnlyString(int iCol, Boolean bFromInt) {
        String		str="";
        int			t;

        try {
            t = m_rs.getMetaData().getColumnType(iCol);
            if (Types.VARCHAR == t) {
                str = m_rs.getString(iCol);
            }
            else if (Types.INTEGER == t) {
                str = String.format("%d", m_rs.getInt(iCol));
            }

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

            // The log opens with "start:" and the epoch time in milliseconds, matched by the
            // "end:" line in fileClose.
            m_output.write( String.format("start:%d\n", new Date().getTime())) ;
        }
        catch (Exception e) {
            MyMsg.showMsg("Error opening file");
        }
    }
    public void fileWrite() {
        try {
            // One command per line, with a blank line after each batch.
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

            // Clearing the writer stops later batch logging and lets a repeat fileClose return at
            // once.
            m_output = null;
        }
        catch (Exception e) {
            MyMsg.showMsg("Error closing file");
        }
    }
}
