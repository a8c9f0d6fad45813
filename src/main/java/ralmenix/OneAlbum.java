/*
 * Holds one album's descriptive text fields, its songs and its user-defined columns, and can be
 * serialized. copyOnlyAlbumData takes over another album's album-level fields and leaves songs,
 * track count and lCodePg untouched. getCatalog finds the album's catalog name by matching
 * iCodeClt against Globals_ims.lstCatalogsView.
 */
package ralmenix;

import java.io.Serializable;
import java.util.ArrayList;

public class OneAlbum implements Serializable {
    String   strTitre;
    String   strEAN;
    String   strName;
    String   strRef;
    String   strDateFixation;
    String   strDateSortie;
    String   strPochette;
    String   strLabelColl;
    String   strComments;
    String   strTitComments;
    int iNbTracks=0;
    long   lCodePg=0;
    /**
     * Songs in the order addSong added them.
     */
    ArrayList<OneSong>	vectSongs = new ArrayList<OneSong>();
    String   strDepotScppTitre;
    String   strDepotRef;
    ArrayList<OneUserCol> lstUserAlbCols;

    /**
     * Catalog code, matched against m_iCode in getCatalog; it starts at 0.
     */
    int iCodeClt;

    public OneAlbum() {
        // Every text field starts as "", so readers need not test for null.
        strTitre = strEAN = strName = strRef = strDateFixation = strDateSortie = strPochette = strLabelColl = strComments = strTitComments = "";
        strDepotScppTitre = strDepotRef = "";
        lstUserAlbCols = OneUserCol.getNewArray();
        iCodeClt = 0;
    }

    public boolean addSong(OneSong s) {
        return vectSongs.add(s);
    }
    public void  copyOnlyAlbumData( OneAlbum a) {
        strTitre = a.strTitre;
        strEAN = a.strEAN;
        strName = a.strName;
        strRef = a.strRef;
        strDateFixation = a.strDateFixation;
        strDateSortie = a.strDateSortie;
        strPochette = a.strPochette;
        strLabelColl = a.strLabelColl;
        strComments = a.strComments;
        strTitComments = a.strTitComments;
        strDepotScppTitre = a.strDepotScppTitre;
        strDepotRef = a.strDepotRef;
        // A new list holding the same OneUserCol objects, so adding or removing columns on one
        // album leaves the other's list unchanged, while edits to a shared element show in both.
        lstUserAlbCols = new ArrayList<OneUserCol>(a.lstUserAlbCols);
        iCodeClt = a.iCodeClt;
    }

    public String getCatalog() {
        String strRes=null;
        // Stops at the first catalog whose code matches, so any later catalog with the same code
        // is ignored.
        for (int i=0;strRes==null && i < Globals_ims.lstCatalogsView.size();++i)
            if (Globals_ims.lstCatalogsView.get(i).m_iCode == iCodeClt)
                strRes = Globals_ims.lstCatalogsView.get(i).m_strName;
        // An album with no matching catalog gets "<Unknown>".
        return strRes == null ? "<Unknown>" : strRes;
    }
}
