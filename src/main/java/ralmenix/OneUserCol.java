package ralmenix;

import java.util.ArrayList;

// a user album column
public class OneUserCol {
     public String strVal=null;

    public OneUserCol(String val) {
        strVal=val;
    }

    // get new array of OneUserCol
    public static ArrayList<OneUserCol> getNewArray() {
        ArrayList<OneUserCol> sRes=new ArrayList<OneUserCol>();
        for(int i=0;i<OneUserAlbCols.iNbUserAlbCols;i++)
            sRes.add(new OneUserCol(""));
        return sRes;
    }

    // put values in an album (from a database o, starting at iStartCol columns position),then create/set columns OneUserCol
    public static void putValsIn(OneAlbum a,MyHttpSQL osql,int iStartCol) {
        // Previous values are replaced. iNbUserAlbCols consecutive result columns are read from
        // iStartCol, in the same order as strConcatDbLibs.
        a.lstUserAlbCols.clear();
        for(int i=0;i<OneUserAlbCols.iNbUserAlbCols;i++)
            a.lstUserAlbCols.add(new OneUserCol(osql.getOnlyString(iStartCol+i)));
    }

    // get concatened string values of an array of OneUserCol
    public static String getConcatValsIn(ArrayList<OneUserCol>lst) {
        String sRes="";
        try {
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<lst.size();i++) {
                // Each value gets a leading comma so it can follow a fixed value list, in the
                // order of lstDbLibs.
                sb.append(String.format(",[nst]%s[nst]",MyHttpSQL.getSqlText(lst.get(i).strVal)));
            }
            sRes=sb.toString();
        }
        catch(Exception e) {
            System.out.println("Error retrieving user cols values:"+e.getMessage());
            sRes="";
        }
        return sRes;
    }

    // get db update vals of an array of OneUserCol
    public static String getDbUpdateVals(ArrayList<OneUserCol> lst) {
        String sRes="";
        try {
            StringBuilder sb=new StringBuilder();
            for(int i=0;i<lst.size();i++) {
                OneUserCol ac=lst.get(i);
                // Value i is paired with lstDbLibs[i]. A list longer than lstDbLibs throws, is
                // caught, and yields "", so no user column is updated.
                sb.append(String.format(",%s=[nst]%s[nst]",OneUserAlbCols.lstDbLibs[i],MyHttpSQL.getSqlText(ac.strVal)));
            }
            sRes=sb.toString();
        }
        catch(Exception e) {
            System.out.println("Error updating alb user cols values:"+e.getMessage());
            sRes="";
        }
        return sRes;
    }

}
