/*
 * Reads rows either from a JDBC ResultSet or from a list of string rows filled by addRow. When
 * m_jdbcResultSet is non-null, next and every getter go to it; otherwise they walk the stored rows
 * with a cursor. Getters take 1-based column numbers as JDBC does and turn any exception into
 * null, or into "" for getOnlyString. In row mode a blank cell reads as zero. Rows are added
 * first, and next is called before each row is read.
 */
package ralmenix;

import java.sql.ResultSet;
import java.util.Vector;

public class MyHttpResultSet {

    /**
     * One array per row in arrival order, with column 1 at index 0; addRow stores the caller's
     * array as given.
     */
    private Vector<String[]> vectRows = new Vector<String[]>();
    public ResultSet         m_jdbcResultSet;
    /**
     * Cursor into vectRows, starting before the first row so that the first next() moves it to
     * index 0.
     */
    private int indexRow = -1;

    public MyHttpResultSet() {
        m_jdbcResultSet = null;
    }
    public void addRow(String[] s) {
        vectRows.add(s);
    }
    public void close() {
        try {
            if ( m_jdbcResultSet != null) {
                m_jdbcResultSet.close();
            }
        }
        catch (Exception e) {}
    }
    public boolean next() {
        boolean bRes=false;
        try {
            if (m_jdbcResultSet != null) {
                bRes = m_jdbcResultSet.next();
            }
            else { 
                // The cursor moves even past the end: with 2 rows, calls return true, true, false
                // and leave the index at 2, so a getter called after that fails and returns null.
                bRes = ++indexRow < vectRows.size() ? true : false;
            }
        }
        catch (Exception e) {
            bRes = false;
        }
        return bRes;
    }
    public Integer getInt(int iCol) {
        Integer i = null;
        try {
            if (m_jdbcResultSet != null) {
                i = m_jdbcResultSet.getInt(iCol);
            }
            else {
                // iCol is 1-based, so column 1 reads index 0; a bad row or column index throws,
                // and the catch turns it into null.
                String s = vectRows.get(indexRow)[iCol-1].trim();
                // An empty or all-blank cell gives 0 rather than null, while text that is not a
                // number throws and gives null.
                i =  s.length() > 0 ? new Integer( Integer.parseInt(s) ) : 0;
            }
        }
        catch (Exception e) {
            i = null;
        }
        return i;
    }

    public Long getLong(int iCol) {
        Long l = null;
        try {
            if (m_jdbcResultSet != null) {
                l = m_jdbcResultSet.getLong(iCol);
            }
            else {
                String s = vectRows.get(indexRow)[iCol-1].trim();
                l =  s.length() > 0 ? new Long( Long.parseLong(s) ) : 0;
            }
        }
        catch (Exception e) {
            l = null;
        }
        return l;
    }

    public Double getDouble(int iCol) {
        Double l = null;
        try {
            if (m_jdbcResultSet != null) { 
                l = m_jdbcResultSet.getDouble(iCol);
            }
            else {
                String s = vectRows.get(indexRow)[iCol-1].trim();
                l =  s.length() > 0 ? new Double( Double.parseDouble(s) ) : 0.0;
            }
        }
        catch (Exception e) {
            l = null;
        }
        return l;
    }
    public Float getFloat(int iCol) {
        Float l = null;
        try {
            if (m_jdbcResultSet != null) {
                l = m_jdbcResultSet.getFloat(iCol);
            }
            else {
                String s = vectRows.get(indexRow)[iCol-1].trim();
                l =  s.length() > 0 ? new Float( Float.parseFloat(s) ) : 0.0f;
            }
        }
        catch (Exception e) {
            l = null;
        }
        return l;
    }

    public String getString(int iCol) {
        String s = null;
        try {
            if (m_jdbcResultSet != null) {
                // JDBC returns null for an SQL NULL, so trim throws there and this method returns
                // null.
                s = m_jdbcResultSet.getString(iCol).trim();
            }
            else {
            	// In row mode the cell has "&lt;" turned into "<" before HtmlEntities.decode runs,
            	// and the result is trimmed.
            	s =  (HtmlEntities.decode((vectRows.get(indexRow)[iCol-1].replace("&lt;","<")).trim()));
            }
        }
        catch (Exception e) {
            s = null;
        }
        return s;
    }

    /**
     * Like getString, but any failure, including a missing cell or an SQL NULL, ends as "" rather
     * than null.
     */
    public String getOnlyString(int iCol) {
        String str="";
        try {
            if ( m_jdbcResultSet != null) {
                str = m_jdbcResultSet.getString(iCol).trim();
            }
            else {
            	str=getString(iCol).trim();
            }
            if (str == null)
                str = "";
        }
        catch (Exception e) {
            str = "";
        }
        return str;
    }
}
