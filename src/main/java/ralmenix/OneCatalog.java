/*
 * Holds one catalog's code, name and selection flags, plus the list of user accounts tied to it,
 * loaded lazily and written back as a batch. loadAccounts fills m_accounts from the inum_users
 * table and snapshots each user with copyOriVals. saveAccounts walks that same list and chooses an
 * action per user by code: negative means delete, zero means insert, positive means update. It
 * then syncs each user's catalog links by comparing m_bSel with m_bBakSel. loadAccounts must run
 * first, because saveAccounts does nothing with a null list.
 */
package ralmenix;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;

public class OneCatalog {
	int 			m_iCode;
	String 		m_strName;
	/**
	 * m_bSel is the current choice and m_bBakSel the value last stored; saveAccounts writes a link
	 * row only when the two differ, and both start as TRUE.
	 */
	Boolean 	m_bSel,m_bBakSel;
	/**
	 * Stays null until loadAccounts builds it.
	 */
	ArrayList<OneUser>	m_accounts;
	ArrayList<String>	m_lstLabels;
	
	public OneCatalog(int iCode,String sName){
		m_iCode=iCode;
		m_strName=sName;
		m_bSel=m_bBakSel=Boolean.TRUE;
		m_accounts=null;
		m_lstLabels=null;
	}
	/**
	 * lstU and lstCat are refilled only if a user was deleted; the first failing statement stops
	 * the loop and shows the error, and statements already run are not undone.
	 */
	public void saveAccounts(JTableAccount lstU,JTableCatalogs lstCat,boolean bSendMailForNewlyActiveUsers){
		MyHttpSQL o;
		try{
			int iState=0;
			o = new MyHttpSQL(1,false);
			OneUser u;
			boolean bSomeDel=false;
			if(m_accounts!=null)
				for(int i=m_accounts.size()-1;i>=0;i--){
				u=m_accounts.get(i);
				// A negative code marks a user for deletion, and its absolute value is the stored
				// code: -42 deletes user 42 and all of its catalog links.
				if(u.iCode<0){//a supprimer
					bSomeDel=true;
					String strSQL=String.format("DELETE FROM inum_users WHERE code=%d;DELETE FROM inum_users_clt WHERE code_user=%d",-1*u.iCode,-1*u.iCode);
					if(!o.executeUpdate(strSQL))
						throw new Exception("delete failed...");
					m_accounts.remove(u);
				}else{
					if(!u.notChanged()){
						iState=0;
						// Maps the state label to its stored value through the parallel arrays; a
						// label with no match leaves 0.
						for(int j=0;j<Globals_ims.m_lstStates.length;j++)
							if(Globals_ims.m_lstStates[j].equals(u.strEtat)){
								iState=Globals_ims.m_lstStatesVal[j];
								break;
							}
						// A duplicate login skips both the save and the link sync for this user,
						// and because copyOriVals is not reached, the row still counts as changed
						// next time.
						if(existSameLogin(u)){
							MyMsg.showMsg(null,u.strLogin+": login already used, not saved...");
							continue;
						}
						// The key generated for a new row is read from vC index 0 and stored in
						// u.iCode, so the link inserts below use the real code.
						if(u.iCode==0){//new
							Vector<Integer> vC=new Vector<Integer>();
							String strSQL=String.format("INSERT INTO inum_users (nom,prenom,login,pwd,mail,tel,societe,active,def_client_web,type_user,limit_droit) " +
							"VALUES ([nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],[nst]%s[nst],%d,%d,%d,%d)",
									MyHttpSQL.getSqlText(u.strNom),MyHttpSQL.getSqlText(u.strPrenom),MyHttpSQL.getSqlText(u.strLogin),MyHttpSQL.getSqlText(u.strPwd),
									MyHttpSQL.getSqlText(u.strMail),MyHttpSQL.getSqlText(u.strTel),MyHttpSQL.getSqlText(u.strSoc),iState,m_iCode,u.iType,u.iLimitDroit);
							if(!o.executeLstUpdate(strSQL,vC))
								throw new Exception("creation failed...(user code already exist ?)");
							u.iCode=vC.get(0);
						}else if(u.iCode>0){//update
							String strSQL=String.format("UPDATE inum_users set nom=[nst]%s[nst],prenom=[nst]%s[nst] ,login=[nst]%s[nst] ,pwd=[nst]%s[nst] ,mail=[nst]%s[nst] ,tel=[nst]%s[nst] ,societe=[nst]%s[nst] ,active=%d,def_client_web=%d,limit_droit=%d WHERE code=%d",
									MyHttpSQL.getSqlText(u.strNom),MyHttpSQL.getSqlText(u.strPrenom),MyHttpSQL.getSqlText(u.strLogin),MyHttpSQL.getSqlText(u.strPwd),
									MyHttpSQL.getSqlText(u.strMail),MyHttpSQL.getSqlText(u.strTel),MyHttpSQL.getSqlText(u.strSoc),iState,m_iCode,u.iLimitDroit,u.iCode);
							if(!o.executeUpdate(strSQL))
								throw new Exception("update failed...(user code already exist ?)");
						}
						// Checked before copyOriVals replaces the snapshot of original values.
						if(bSendMailForNewlyActiveUsers && u.newlyActive())
							JDlgUsers.SendMail(u);
						u.copyOriVals();
					}
					//update users_clt
					for(int j=0;u.m_lstCatalogs!=null && j<u.m_lstCatalogs.size();j++){
						OneCatalog c=u.m_lstCatalogs.get(j);
						if(c.m_bSel!=c.m_bBakSel){
							if(c.m_bSel){
								if(!o.executeUpdate(String.format("INSERT INTO inum_users_clt (code_user,code_clt_web) VALUES (%d,%d)",u.iCode,c.m_iCode)))
									throw new Exception("insert catalog failed...");
								// m_bBakSel is reset after each successful statement so a later
								// save does not repeat it.
								c.m_bBakSel=true;
							}else{
								if(!o.executeUpdate(String.format("DELETE FROM inum_users_clt WHERE code_user=%d AND code_clt_web=%d",u.iCode,c.m_iCode)))
									throw new Exception("insert catalog failed...");
								c.m_bBakSel=false;
							}
						}
					}
				}
				}
			MyMsg.showMsg(Globals_ims.getLangString(RalmeNixView.m_localeResMap,"SaveOk",null)); 
			o.close();
			// After deletions the user table is rebuilt from this catalog and the catalog table is
			// emptied.
			if(bSomeDel){
				lstU.fill(this, null);
				lstCat.fill(new ArrayList<OneCatalog>(),null);
			}
		} catch (Exception e) {
			MyMsg.showMsg(null,"Error "+e.getMessage());
		}
	}	
	/**
	 * Returns the cached list when it is non-empty. Non-admins see only users with type_user above
	 * 2, plus their own row; admins see every user whose default catalog is this one.
	 */
	public ArrayList<OneUser> loadAccounts(){
		if(m_accounts!=null && m_accounts.size()>0)	// an empty list, or one a failed load left empty, is read again
			return m_accounts;
		m_accounts=new ArrayList<OneUser>();
		try{
			MyHttpSQL osql=new MyHttpSQL(1,false);
			String strSQL=(Globals_ims.m_theUser.iType!=OneUser.ADMIN)?
			String.format("SELECT u.code,u.active,u.nom,u.prenom,u.login,u.pwd,u.mail,c.nom,u.type_user,u.tel,u.societe,u.limit_droit,u.creation_date FROM inum_users u LEFT JOIN clients_web c ON c.code=u.def_client_web WHERE u.def_client_web=%d AND (u.type_user>2 OR u.code=%d)"
			,m_iCode,Globals_ims.m_theUser.iCode):
     		String.format("SELECT u.code,u.active,u.nom,u.prenom,u.login,u.pwd,u.mail,c.nom,u.type_user,u.tel,u.societe,u.limit_droit,u.creation_date FROM inum_users u LEFT JOIN clients_web c ON c.code=u.def_client_web WHERE u.def_client_web=%d",m_iCode,Globals_ims.m_theUser.iCode);
		if(!osql.executeQuery(strSQL))throw new Exception();
		while(osql.m_rs.next()){
			OneUser oU=new OneUser();
			oU.iCode		=osql.m_rs.getInt(1);
			// active=1 maps to the first state label; any other value maps to the second.
			oU.strEtat		=(osql.m_rs.getInt(2)==1)?Globals_ims.m_lstStates[0]:Globals_ims.m_lstStates[1];
			oU.strNom	=osql.m_rs.getString(3);
			oU.strPrenom=osql.m_rs.getString(4);
			oU.strLogin	=osql.m_rs.getString(5);
			oU.strPwd	=osql.m_rs.getString(6);
			oU.strMail	=osql.m_rs.getString(7);
			oU.strClient=osql.m_rs.getString(8);
			oU.iType	=osql.m_rs.getInt(9);
			oU.strTel	=osql.m_rs.getString(10);
			oU.strSoc	=osql.m_rs.getString(11);
			oU.iLimitDroit	=osql.m_rs.getInt(12);
			oU.strCreationDate=Globals_ims.getUserCreationDateFrom(osql.getOnlyString(13));
			// Snapshotting right after loading makes notChanged true until the user is edited.
			oU.copyOriVals();
			m_accounts.add(oU);
		}
		osql.close();
	    }catch(Exception e){m_accounts.clear();JOptionPane.showMessageDialog(null, "Error filling acounts...");}	    
		return m_accounts;
	}
	/**
	 * Matches the login case-insensitively (ilike) against other codes; a query error returns
	 * true, which blocks the save.
	 */
	private boolean existSameLogin(OneUser u) {
		boolean bRes=true;
		try{
	    	String sSQL=String.format("SELECT code FROM inum_users where code!=%d and login ilike [nst]%s[nst]",u.iCode,MyHttpSQL.getSqlText(u.strLogin));
			MyHttpSQL oSQL=new MyHttpSQL(1,false);
			if(!oSQL.executeQuery(sSQL))throw new Exception("select failed...");
			if(!oSQL.m_rs.next())
				bRes=false;
			oSQL.close();
	    	}catch(Exception e){bRes=true;}	    
	    	return bRes;		
	}
}
