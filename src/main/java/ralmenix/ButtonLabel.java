package ralmenix;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * JLabel qui encapsule les différents réglages d'un bouton (imageIcon + texte)
 */
public class ButtonLabel extends JLabel {

    private static Icon m_iconAllow;
    private static Icon m_iconBlock;

    public ButtonLabel() {
        if (ButtonLabel.m_iconBlock == null) {
            ButtonLabel.m_iconBlock = new ImageIcon(this.getClass().getClassLoader().getResource("ralmenix/resources/el_block.png"));
        }
        if (ButtonLabel.m_iconAllow == null) {
            ButtonLabel.m_iconAllow = new ImageIcon(this.getClass().getClassLoader().getResource("ralmenix/resources/el_allow.png"));
        }
    }

    /**
     * Ajoute à la chaine le texte + une image ImageIcon
     *
     * @param s
     * @param bAllow indique si le bouton est autorisé ou non
     */
    public void setTextImage(String s, boolean bAllow) {
        super.setText(s);

        if ((s == null) || (s.trim().length() <= 0)) {
            super.setIcon(null);
        } else if (bAllow) {
            super.setIcon(ButtonLabel.m_iconAllow);
        } else {
            super.setIcon(ButtonLabel.m_iconBlock);
        }
    }
}
