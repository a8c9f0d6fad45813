package ralmenix;

import java.util.ArrayList;

// class for one user
public class OneUser {
    /**
     * Snapshot written by copyOriVals. notChanged and newlyActive read it by position (0=strEtat
     * ... 17=iCode), so the order here and in copyOriVals must stay the same.
     */
    String[] m_strOriVals=null;
    int iCode;
    String strEtat=Globals_ims.m_lstStates[0];
    String strNom="<fill>";
    String strPrenom="<fill>";
    String strLogin="<fill>";
    String strPwd="<fill>";
    String strMail="<fill>";
    String strClient="";
    int iType=PUBLISHER;
    String strTel="<fill>";
    String strSoc="";
    ArrayList<OneCatalog> m_lstCatalogs=null;

     /**
      * User type codes. getType names ADMIN, PUBLISHER and USER; any other value, PRODUCER
      * included, is shown as "User".
      */
     static final int ADMIN=1;
     static final int PUBLISHER=2;
     static final int USER=5;
     static final int PRODUCER=8;


    int iCodePays; // country code
    public int iCodeSecteur; // activity field code
    public String strSkype=""; // user skype
    public String strSocAdr=""; // user society address
    public String strSocFunc=""; // user society function
    public int iLimitDroit;
    // mailing:0=no,1=yes
    public int iMailing;
    // creation date
    public String strCreationDate="";
    /**
     * Bit flags with distinct powers of two, so they can be combined with | and tested with &.
     */
    public static final int UserSansUtil=0x01; // don't use logiciel
    public static final int UserSansExpo=0x02; // don't use presentation
    public static final int UserSansComm=0x04; // don't use communiqu?
    public static final int UserSansDema=0x08; // don't use test licence
    public static final int UserSansFlux=0x10; // don't use fiche technique
    public static final int UserSansCues=0x20; // don't exploit standard cuesheets
    public static final int UserSansConn=0x40; // don't use Top N search button
    public static final int UserViewExternCuesheet=0x80; // display/add external cuesheet
    public static final int UserIms=0x400; // access to imediasource
    public static final int UserImsSacemSearch=0x800; // access to imediasource for sacem search do manually
    public static final int UsedImsRfValidated=0x1000; // access to imediasource where refs are already validated

    public String getType() {
        if(iType==ADMIN)
            return "Admin";
        if(iType==PUBLISHER)
            return "Publisher";
        if(iType==USER)
            return "User";
        return "User";
    }

    public void copyOriVals() {
        // Numbers are stored as decimal strings, for example iType 2 becomes "2". notChanged
        // formats them the same way so the string comparison works.
        m_strOriVals=new String[]{strEtat,strNom,strPrenom,strLogin,strPwd,strMail,strClient,
                String.format("%d",iType),strTel,strSoc,String.format("%d",iCodePays),
                String.format("%d",iCodeSecteur),strSkype,
                strSocAdr,strSocFunc, String.format("%d",iLimitDroit),String.format("%d",iMailing),
                String.format("%d",iCode)};
    }

    /**
     * copyOriVals must have run first. A null strNom equals a stored "" here (see objEquals).
     */
    public boolean notChanged() {
        boolean bSame=true;
        if(    !objEquals(m_strOriVals[0],strEtat) ||   !objEquals(m_strOriVals[1],strNom)
            || !objEquals(m_strOriVals[2],strPrenom)
            || !objEquals(m_strOriVals[3],strLogin) || !objEquals(m_strOriVals[4],strPwd)
                || !objEquals(m_strOriVals[5],strMail)
            || !objEquals(m_strOriVals[6],strClient)
                || !objEquals(m_strOriVals[7], String.format("%d",iType)) ||  !objEquals(m_strOriVals[8],strTel)
            || !objEquals(m_strOriVals[9],strSoc)|| !objEquals(m_strOriVals[10],String.format("%d",iCodePays))
                || !objEquals(m_strOriVals[11], String.format("%d",iCodeSecteur)) || !objEquals(m_strOriVals[12],strSkype)
            || !objEquals(m_strOriVals[13],strSocAdr) || !objEquals(m_strOriVals[14],strSocFunc)
                || !objEquals(m_strOriVals[15], String.format("%d",iLimitDroit)) || !objEquals(m_strOriVals[16],String.format("%d",iMailing))
                || !objEquals(m_strOriVals[17],String.format("%d",iCode)))
            bSame=false;
        return bSame;
    }

    // search if the user is newly active (consider new if code==0 (not in database) or previously it was disabled or unavaible)
    public boolean newlyActive() {
        boolean bRes=false;

        try {
            // was new user?
            if(m_strOriVals[17].equals("0"))
                return true;
            // Newly active also means the state was m_lstStates[1] at snapshot time and is now
            // m_lstStates[0]. Any exception, such as a missing snapshot, gives false.
            bRes=m_strOriVals[0].equals(Globals_ims.m_lstStates[1]) && strEtat.equals(Globals_ims.m_lstStates[0]);
        }
        catch(Exception e) {
            bRes=false;
        }

        return bRes;
    }

    /**
     * null and an empty string count as equal, so a field that goes from null to "" is not seen as
     * a change.
     */
    private boolean objEquals(Object o1,Object o2) {
        return (o1==null&&o2==null) || (o1==null && o2.toString().length()==0)
                || (o2==null && o1.toString().length()==0)
                || (o1!=null && o1.equals(o2));
    }

    public void loadCatalogs() {
        // add all catalogs to the user
        if(m_lstCatalogs!=null)return;
        m_lstCatalogs=new ArrayList<OneCatalog>();
        
            try {
                MyHttpSQL oSQL=new MyHttpSQL(1,true);
                if(!oSQL.executeQuery(String.format("SELECT DISTINCT code,nom FROM clients_web WHERE code in (SELECT code_clt_web FROM inum_users_clt WHERE code_user=%d) or code in (SELECT def_client_web FROM inum_users where code=%d)",iCode,iCode))) {
                    throw new Exception("load failed...");
                }
                while(oSQL.m_rs.next()) {
                	// The catalog with code d_iImslSchemaID is never listed for the user.
                	if(oSQL.m_rs.getInt(1)==Globals_ims.d_iImslSchemaID) continue;
                   m_lstCatalogs.add(new OneCatalog(oSQL.m_rs.getInt(1),oSQL.getOnlyString(2)));
                }
                // complete the list with others catalogs
                for(int i=0;i<Globals_ims.lstCatalogsView.size();i++) {
                    OneCatalog c=Globals_ims.lstCatalogsView.get(i);
                    boolean bFound=false;
                    for(int j=0;!bFound && j<m_lstCatalogs.size();j++)
                        if(m_lstCatalogs.get(j).m_iCode==c.m_iCode)
                            bFound=true;
                    if(bFound)continue;
                    // create copy not selected and not still backuped
                    OneCatalog cAdd;
                    cAdd=new OneCatalog(c.m_iCode,c.m_strName);
                    cAdd.m_bSel=false;
                    cAdd.m_bBakSel=false;
                    m_lstCatalogs.add(cAdd);
                }

                oSQL.close();
            }
            catch(Exception e) {
                // Errors are only shown. m_lstCatalogs keeps whatever was added before the
                // failure.
                MyMsg.showMsg("Error loading catalogs user: "+e.getMessage());
            }
    }
}
