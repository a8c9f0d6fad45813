/*
 * Playlist record holding song entries that carry order numbers, with helpers to copy, reset and
 * renumber them.
 */
package ralmenix;

import java.sql.Date;
import java.util.ArrayList;

public class OnePlaylist {
	int			m_iCode;
	String			m_strName;
	int				m_iState;
	int				m_iCodeUser;
	Date			m_dateOnline;
	String			m_strComments;
	ArrayList<OneSongPlaylist>	m_lstSongs;
	String			m_strDestClient;

	public OnePlaylist() {
		m_iCode = 0;
		m_strName = "<...>";
		m_iState = 0;
		m_iCodeUser = 0;
		m_dateOnline = null;
		m_strComments = "";
		m_lstSongs = new ArrayList<OneSongPlaylist>();
		m_strDestClient = "";
	}

	/**
	 * Starts from 1, so an empty list, or one whose orders are all below 1, still returns 1.
	 */
	public int getMaxOrderSongs() {
		int iMax = 1;
		for(int i=0; i<m_lstSongs.size(); i++) {
			if ( m_lstSongs.get(i).m_iOrder > iMax )
				iMax = m_lstSongs.get(i).m_iOrder;
		}
		return iMax;
	}

	/**
	 * The copy gets code 0, state 0, no online date and a "Copy: " name prefix, and each song is
	 * replaced by its own getCopy result.
	 */
	public OnePlaylist getCopy() {
		OnePlaylist p = new OnePlaylist();
		p.m_iCode = 0;
		p.m_strName = String.format("Copy: %s",m_strName);
		p.m_iState = 0;
		p.m_iCodeUser = m_iCodeUser;
		p.m_dateOnline = null;
		p.m_strComments = m_strComments;
		p.m_strDestClient = m_strDestClient;
		p.m_lstSongs = new ArrayList<OneSongPlaylist>();
		for(OneSongPlaylist s : m_lstSongs) {
			p.m_lstSongs.add(s.getCopy());
		}
		return p;
	}

	public void reset() {
		m_iCode = 0;
		m_strName = "<...>";
		m_iState = 0;
		m_iCodeUser = 0;
		m_dateOnline = null;
		m_strComments = "";
		// Clears the existing list in place, so any other holder of m_lstSongs sees it empty.
		m_lstSongs.clear();
		m_strDestClient = "";
	}

	/**
	 * Shifts every order at or above iIncrementFrom: orders 1, 2, 3 with arguments (2, 1) become
	 * 1, 3, 4, leaving 2 free.
	 */
	public String reorderBeforeAdd(int iIncrementFrom, int iIncrement) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i<m_lstSongs.size(); i++) {
			if ( m_lstSongs.get(i).m_iOrder >= iIncrementFrom ) {
				m_lstSongs.get(i).m_iOrder += iIncrement;
			}
		}
		return sb.toString();
	}
}
