/*
 * Tracks one request between two users and who has seen it, using a bit-flag state. Each method
 * compares the current user's code (Globals_ims.m_theUser.iCode) with m_iCodeUserFrom to pick the
 * From or To seen bit; any other user is treated as the To side. updateStateSeenIfNeeded is the
 * only method that persists, through JTableRequests.updateBddUpdateState.
 */
package ralmenix;

import java.sql.Date;

public class OneRequest 
{		
	int 	m_iCode 		 = 0;
	int		m_iState 		 = 0;
	String  m_strlib 		 = "<...>";

	int 	m_iCodeUserFrom	 = 0;
	String  m_strNameFrom 	 = "";
	int 	m_iCodeUserTo	 = 0;
	String  m_strNameTo		 = "";
	
	String 	m_strComments 	= "";
	Date	m_date			= null;					
	
	OnePlaylist 	m_playlist = new OnePlaylist();
	
	/**
	 * Distinct bits (1, 2, 4) so they combine with | and are tested with &; for example, state 3
	 * means seen by both sides and not deleted.
	 */
	public static final int d_iStateSeenFrom 	= 1;
	public static final int d_iStateSeenTo 		= 2;
	public static final int d_iStateDeleted 	= 4;
	
	///////////////////////
	public int setStartStateSwitchUser()
	{
		// Overwrites the whole state, so the deleted bit and the other side's seen bit are
		// cleared: the From user gets 1, anyone else 2.
		if (m_iCodeUserFrom==Globals_ims.m_theUser.iCode)
			m_iState=d_iStateSeenFrom;
		else
			m_iState=d_iStateSeenTo ;
		
		return ( m_iState ) ;
	}
	
	// returns false only when the current user had already seen the request
	public boolean updateStateSeenIfNeeded()
	{
		boolean bRes=true;
		if (m_iCodeUserFrom==Globals_ims.m_theUser.iCode)
		{
			// A bit not yet set means the request is new to this user, so it is flagged and
			// written; when the bit is already set nothing is written again.
			bRes=(m_iState & d_iStateSeenFrom)<=0;
			if (bRes)
			{
				m_iState |= d_iStateSeenFrom;
				JTableRequests.updateBddUpdateState( this ) ;
			}
		}
		else
		if (m_iCodeUserTo==Globals_ims.m_theUser.iCode)
		{
			// A user who is neither From nor To skips both branches and gets true with no write.
			bRes=(m_iState & d_iStateSeenTo )<=0;
			if (bRes)
			{
				m_iState |= d_iStateSeenTo ;
				JTableRequests.updateBddUpdateState( this ) ;
			}
		}
			
		return ( bRes ) ;
	}
	
	///////////////////////
	public int resetStateSwitchUser()
	{
		// Clears the other side's seen bit: a From user turns state 3 into 1, so the To side sees
		// the request as unseen again.
		if (m_iCodeUserFrom==Globals_ims.m_theUser.iCode)
			m_iState &= ~d_iStateSeenTo ; 
		else
			m_iState &= ~d_iStateSeenFrom ;
		
		return ( m_iState ) ;
	}
	
	/////////////////
	public boolean isSeen()
	{
		if (m_iCodeUserFrom==Globals_ims.m_theUser.iCode)
			return( (m_iState & d_iStateSeenFrom)>0 ) ;
		else
			return( (m_iState & d_iStateSeenTo )>0 ) ;
	}

	/////////////////
	public boolean isDeletedFrom()
	{
		// Tests bit 4 whoever the current user is.
		return( (m_iState & d_iStateDeleted)>0 ) ;
	}
	
	/////////////////
	public void setState(int iState)
	{
		m_iState=iState;
	}
}
