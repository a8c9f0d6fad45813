package ralmenix;

import java.util.ArrayList;

// an original (for a client web) thez match.
// It means... if you have 2 clients,you have 2 same words but 2 different couple).
public class OneThez {
    public int m_iCodeClt;
    /**
     * Words of the thez belonging to the client m_iCodeClt. It stays null until it is filled.
     */
    public ArrayList<OneWordThez> m_thezOri=null;

}
