/*
 * Links one playlist entry to a song and album by code and object, with an order, a state and
 * comments; getCopy gives a new entry sharing the same song and album.
 */
package ralmenix;

import java.io.Serializable;

public class OneSongPlaylist implements Serializable 
{
	long	m_lCode=0,m_lCodeSong=0,m_lCodeSongSchemaClt=0 ;
	int 	m_iState=0;
	String  m_strComments="";	
	OneSong  	m_song=null;
	OneAlbum	m_alb=null;
	int m_iOrder=1;

	int iTmp=0;

	
	public OneSongPlaylist getCopy()
	{
		OneSongPlaylist ps=new OneSongPlaylist();
		
		// Code and state are reset to 0 for the copy; m_song and m_alb are the same object
		// references, not clones.
		ps.m_lCode=0; 
		ps.m_lCodeSong=this.m_lCodeSong ; 
		ps.m_lCodeSongSchemaClt=this.m_lCodeSongSchemaClt;
		ps.m_iState=0 ;
		ps.m_strComments=this.m_strComments ;
		
		ps.m_iOrder= this.m_iOrder;
		
		ps.m_song=this.m_song; 
		ps.m_alb=this.m_alb ;
		
		return( ps) ;
	}
}
