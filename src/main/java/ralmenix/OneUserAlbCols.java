/*
 * Keeps the extra, user-defined album columns as static state read from a parameters table, which
 * holds one count entry and one label entry per column. init() loads the count and the labels,
 * turns all user columns off when the two disagree, and builds the database column names plus a
 * comma-prefixed list of them for SQL select lists. addUserColsTo appends the labels to an
 * existing array and runs init first if lstLibs is still null. The two private writers send
 * ALTER/INSERT or UPDATE statements and show a restart message, but they leave the static fields
 * unchanged.
 */
package ralmenix;

import java.lang.reflect.Array;
import java.util.ArrayList;

// contains some user album columns definition
public class OneUserAlbCols {
    /**
     * Stays 0 until init runs; OneUserCol uses it to size its lists.
     */
    static int iNbUserAlbCols=0; // only use by OneUserCol to add specific user album columns dynamicly
    private static final String strDBLibCol="alb_user_define";
    private static final String strDBCountCol="alb_user_cols";
    static String[] lstDbLibs=null; // user columns STORED in the DATABASE are named "alb_user_define_nn" where nn is a number
    static String strConcatDbLibs=null; // all user columns names concatenated db,[table name.]
    static String[] lstLibs=null; // true user columns

    // usefull private function
    private static Object resizeArray (Object oldArray, int newSize) {
        // Works on any array type through reflection. When the array shrinks it is cut short, and
        // new slots get the element default, which is null for String.
        int oldSize = Array.getLength(oldArray);
        Class elementType = oldArray.getClass().getComponentType();
        Object newArray = Array.newInstance(
                elementType,newSize);
        int preserveLength = Math.min(oldSize,newSize);
        if (preserveLength > 0)
            System.arraycopy (oldArray,0,newArray,0,preserveLength);
        return newArray;
    }

    // usefull added user cols to sql values
    public static String[] addUserColsTo(String[] lstStr) {

        // init always leaves lstLibs non-null, so this path loads the definition at most once.
        if(lstLibs==null)
            init();
        int iOldLen=lstStr.length;
        // With no user columns the same array is returned, not a copy.
        if(lstLibs.length==0)return lstStr;
        // For example, 3 base values and 2 labels give a 5-slot array with the labels at index 3
        // and 4.
        lstStr=(String[])resizeArray(lstStr,lstStr.length+lstLibs.length);
        System.arraycopy(lstLibs, 0, lstStr, iOldLen, lstLibs.length);
        return lstStr;
    }
    // important function to call usefull at the beginning of the process
    public static void init() {
         iNbUserAlbCols=getClientUserAlbColsNb();
         // getUserColsLibs returns lstLibs when it is already set, so calling init again rereads
         // the count but keeps the old labels.
         lstLibs=getUserColsLibs();
        if(lstLibs==null) {	// the labels could not be read: no user column
            lstLibs=new String[0];
            }
        // If the stored count and the number of label rows differ, every user column is turned
        // off, so the lists in OneUserCol stay aligned with lstDbLibs.
        if(lstLibs.length!=iNbUserAlbCols){
            System.out.println("Error: album user columns not well defined");
            lstLibs=new String[0];
            iNbUserAlbCols=0;

        }
        lstDbLibs=new String[iNbUserAlbCols];
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<iNbUserAlbCols;i++) {
            // Numbering starts at 1. With 2 columns, strConcatDbLibs becomes
            // ",alb_user_define_1,alb_user_define_2".
            lstDbLibs[i]=String.format("%s_%d",strDBLibCol,i+1);
            sb.append(String.format(",%s",lstDbLibs[i]));
        }
        strConcatDbLibs=sb.toString();
    }

    // usefull to add table name to concatenated user defined cols ,name parameter is the table alias
    public static String getDbLibsConcatWithAlias(String strAlias) {
        // init must have run first, or strConcatDbLibs is null. With alias "a", each ",name"
        // becomes ",a.name".
        return strConcatDbLibs.replaceAll(",",String.format(",%s.",strAlias));
    }

    // add some user album columns
    private static boolean addNbUserAlbCols(String[] strLibs,int iBeginTo) {
        boolean bRes=false;
        try {
            MyHttpSQL o=new MyHttpSQL(1,false);
            StringBuilder sb=new StringBuilder();
            String strCol;
            for(int i=0;i<strLibs.length;i++) {
                // Column numbers start at iBeginTo. For example, iBeginTo=3 with two labels
                // creates _3 and _4.
                strCol=String.format("%s_%d",strDBLibCol,iBeginTo+i);
                sb.append(String.format("ALTER TABLE %snst_albs ADD COLUMN %s character varying(255);INSERT INTO %sparametres (libelle,valeur) VALUES ([nst]%s[nst],[nst]%s[nst]);",Globals_ims.m_schemaImsl,strCol,Globals_ims.m_schemaImsl,strCol,MyHttpSQL.getSqlText(strLibs[i])));
            }
            // The count row is inserted with the current count plus the new labels, and all
            // statements go out in one executeUpdate call.
            sb.append(String.format("INSERT INTO %sparametres (libelle,valeur) VALUES([nst]%s[nst],[nst]%d[nst]);",Globals_ims.m_schemaImsl,strDBCountCol,iNbUserAlbCols+strLibs.length));
            if(!o.executeUpdate(sb.toString()))
                throw new Exception("creating columns");
            o.close();
            MyMsg.showMsg("Columns created,please restart this software");
            bRes=true;
        }
        catch(Exception e) {
            MyMsg.showMsg("Error:"+e.getMessage());
            bRes=false;
        }
        return bRes;
    }

    // get all the list of user album columns libs (ALL libs are already in db)
    private static String[] getUserColsLibs() {
        if(lstLibs!=null)
            return lstLibs;
        String[] lstRes=null;
        try {
            MyHttpSQL o=new MyHttpSQL(1,false);
            // The %% puts a literal % in the pattern, so the count key "alb_user_cols" does not
            // match. The query has no ORDER BY, so label order follows the order the database
            // returns.
            String strSQL=String.format("SELECT valeur FROM %sparametres WHERE libelle ilike [nst]%s_%%[nst]",Globals_ims.m_schemaImsl,strDBLibCol);
            ArrayList<String> lstT=new ArrayList<String>();
            if(!o.executeQuery(strSQL))
                throw new Exception("retrieving albums user defined columns");
            while(o.m_rs.next())
                lstT.add(o.getOnlyString(1));
            o.close();
            lstRes=new String[lstT.size()];
            for(int i=0;i<lstT.size();i++)
                lstRes[i]=lstT.get(i);
        }
        catch(Exception e) {
            MyMsg.showMsg("Error:"+e.getMessage());
            lstRes=null;
        }
        return lstRes;
    }

    // get user album column count for the current client
    private static int getClientUserAlbColsNb() {
        int iRes=0;
        try {
            MyHttpSQL o=new MyHttpSQL(1,false);
            String strSQL=String.format("SELECT valeur FROM %sparametres WHERE libelle=[nst]%s[nst]",Globals_ims.m_schemaImsl,strDBCountCol);

            if(!o.executeQuery(strSQL))
                throw new Exception("retrieving client alb user defined columns number");
            // A missing count row or a non-numeric value gives 0 columns.
            if(o.m_rs.next()) {
                String s=o.getOnlyString(1);
                try {
                    iRes=Integer.parseInt(s);
                }
                catch(Exception eee) {
                    iRes=0;
                }
            }

            o.close();
        }
        catch(Exception e) {
            MyMsg.showMsg("Error:"+e.getMessage());
            iRes=0;
        }
        return iRes;
    }

    // set all the list of user album columns
    private static boolean setUserAlbColsLibs(String[] strLibs) {
        boolean bRes=false;
        try {
            MyHttpSQL o=new MyHttpSQL(1,false);
            StringBuilder sb=new StringBuilder();
            String strCol;
            for(int i=0;i<strLibs.length;i++) {
                strCol=String.format("%s_%d",strDBLibCol,i+1);
                 sb.append(String.format("UPDATE %sparametres SET valeur=[nst]%s[nst] WHERE libelle=[nst]%s[nst];",Globals_ims.m_schemaImsl,MyHttpSQL.getSqlText(strLibs[i]),strCol));
            }
            // The count row is set to the current iNbUserAlbCols, not to strLibs.length.
            sb.append(String.format("UPDATE %sparametres SET valeur=[nst]%d[nst] WHERE libelle=[nst]%s[nst];",Globals_ims.m_schemaImsl,iNbUserAlbCols,strDBCountCol));
            if(!o.executeUpdate(sb.toString()))
                throw new Exception("updating alb user columns");
            o.close();
            MyMsg.showMsg("Album User Columns updated,please restart this software");
            bRes=true;
        }
        catch(Exception e) {
            MyMsg.showMsg("Error:"+e.getMessage());
            bRes=false;
        }
        return bRes;
    }
}
