/*
 * Shows Swing message, confirmation, choice and large-text dialogs, passing most caller text
 * through a French-to-English lookup table before display. Dialogs are parented to one shared
 * static component, which the constructor sets and which both the static and the instance methods
 * read. Whether text is translated depends only on the static language code: when it is 2,
 * translate scans the string table for an exact French key and returns its English column;
 * otherwise text is shown as given. The yes/no helpers reduce the dialog's return code to a
 * boolean, and askMsgWithTxt returns the index of the chosen button.
 */
package ralmenix;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MyMsg 
{
    
    /**
     * Shared by every instance and every static method, so constructing a new MyMsg changes the
     * parent for all later dialogs. Until a constructor runs it stays null, and JOptionPane then
     * places dialogs over its default frame.
     */
    static  Component m_parent;
    /**
     * As a static int this starts at 0, so translate returns its input unchanged until some code
     * sets the value to 2.
     */
    static  int       m_iLang; // 2 = en (default), any other value = no translation
    
    /**
     * Keeps no per-instance state: the parent goes into the static field, so each instance and
     * each static helper then use whichever component was passed most recently.
     */
    public MyMsg(Component parent)
    {
        m_parent = parent;
    }
    
    /**
     * Same dialog as the single-argument static showMsg; it exists only as an instance method that
     * reads the shared static parent.
     */
    public void showMsg2(String str)
    {
        JOptionPane.showMessageDialog(m_parent, translate(str));
    }
    
    public static void showMsg(String str)
    {
        // The message is translated before display, so a French key from strLibs appears in
        // English when the language code is 2.
        JOptionPane.showMessageDialog(m_parent, translate(str));
    }
    
    /**
     * Uses the given parent for this one dialog and leaves the shared static parent unchanged.
     */
    public static void showMsg(Component parent, String str)
    {
        JOptionPane.showMessageDialog(parent, translate(str));
    }
    
    /**
     * Passes the object straight to JOptionPane with no translation, so a Component is embedded as
     * it is and any other object is shown through its string form.
     */
    public static void showObj(Object obj)
    {
        JOptionPane.showMessageDialog(m_parent, obj);
    }
    
    /**
     * Opens an editable, scrollable text area pre-filled with str inside an OK/Cancel dialog and
     * returns the edited text. Neither the title nor the text is translated.
     */
    public static String askBigText(Component parent, String str, Integer iNbRows, Integer iNbCols)
    {
        // Stays null unless OK is pressed, so Cancel and closing the window both give the caller
        // null.
        String strRet = null;
        JTextArea t = new JTextArea(str);
        // A null size falls back to 20 rows by 80 columns; a non-null Integer is unboxed.
        t.setRows(iNbRows==null ? 20 : iNbRows);
        t.setColumns(iNbCols==null ? 80 : iNbCols);
        // The text area goes inside a JScrollPane so long text scrolls instead of stretching the
        // dialog past the screen.
        int ret = JOptionPane.showConfirmDialog(parent,
                                                new JScrollPane(t),
                                                "Comments",
                                                JOptionPane.OK_CANCEL_OPTION);
        // Leading and trailing whitespace is stripped, so "  note \n" returns "note" and a blank
        // area returns "" rather than null.
        if(ret==JOptionPane.OK_OPTION)
            strRet=t.getText().trim();
        return(strRet);
    }

    /**
     * Read-only in effect: the text area can still be edited, but nothing reads it back, so any
     * changes are discarded when the dialog closes.
     */
    public static void showBigText(Component parent, String str, Integer iNbRows, Integer iNbCols)
    {
        JTextArea t = new JTextArea(str);
        // Same defaults as askBigText: 20 rows and 80 columns when the caller passes null.
        t.setRows(iNbRows==null ? 20 : iNbRows);
        t.setColumns(iNbCols==null ? 80 : iNbCols);
        JOptionPane.showMessageDialog(parent,new JScrollPane(t));
    }

    /**
     * Instance version of askMsg, reading the same shared static parent.
     */
    public boolean askMsg2(String str)
    {
        // showConfirmDialog returns 0 (YES_OPTION) only for Yes, so No (1) and closing the window
        // (-1) both give false.
        return(0==JOptionPane.showConfirmDialog(m_parent,translate(str), "???", JOptionPane.YES_NO_OPTION));
    }

    /**
     * Shows a warning dialog with three custom buttons whose labels are translated like the
     * message. It returns the index of the clicked button in the order given (0 for strYes, 1 for
     * strNo, 2 for strCancel), or -1 (CLOSED_OPTION) if the window is closed.
     */
    public int askMsgWithTxt(String str, String strYes, String strNo, String strCancel)
    {
        // Button order here fixes what the returned index means, so callers that test 0, 1 or 2
        // depend on this order.
        Object[] obj = { translate(strYes), translate(strNo), translate(strCancel) };
        // With a null initial value, no button is preselected as the default.
        return(JOptionPane.showOptionDialog(m_parent, translate(str), "Warning",
                                            JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                                            null, obj, null));
    }
    
    /**
     * Returns true only when Yes is clicked; the question is translated, and the "???" title is
     * passed through unchanged.
     */
    public static boolean askMsg(String str)
    {
        return(0==JOptionPane.showConfirmDialog(m_parent,translate(str), "???", JOptionPane.YES_NO_OPTION));
    }
        
    /**
     * Same as the one-argument askMsg but parented to the given component instead of the shared
     * one.
     */
    public static boolean askMsg(Component parent, String str)
    {
        return(0==JOptionPane.showConfirmDialog(parent,translate(str), "???", JOptionPane.YES_NO_OPTION));
    }
    
    /**
     * Looks up str in strLibs and returns the matching English text, or str itself when the
     * language code is not 2 or no row matches. A null str is returned as null, since no key
     * equals null.
     */
    public static String translate(String str)
    {
        // The default result is the input, so any string missing from the table, including built
        // or concatenated messages, still shows in its original form.
        String strRes = str;
        
        // bypass
        if (m_iLang!=2) return strRes;
        
        // A linear scan over every row, so each call costs up to one string comparison per table
        // entry.
        for(int i=0;i<strLibs.length;i++)
        {
            // Matching is exact and case-sensitive, including punctuation, "\n" and leading
            // spaces, so a key such as " Titres..." matches only with its leading space.
            if (strLibs[i][0].equals(str))
            {
                // Column m_iLang-1 is used as the index; with the only code that gets past the
                // early return (2), this reads index 1, the English text.
                strRes = strLibs[i][m_iLang-1];
                // The first matching row wins, so when a French key appears more than once (for
                // example "Annuler" or "Erreur: Sauvegarde annulée..."), only its earliest English
                // text is ever returned.
                break;
            }
        }        
        return strRes;
    }
    
    
    /**
     * Each row holds two strings: index 0 is the exact French text that callers pass in, and index
     * 1 is the English text translate returns. To add a translation, append a row whose key
     * matches the caller's string character for character; a row with a key already present has no
     * effect because of the first-match rule.
     */
    static String strLibs[][]  = {         
        {"ATTENTION, Etes-vous sur(e) de vouloir effacer ces titres ?\n(titres non présents dans des factures ?)","WARNING, Are you sure to want to delete these titles ?\n(titles not already in some invoices ?)"},
        {"Supprimer les titres sélectionnés","Delete selected titles"},
        {"Ajouter un album","Add one album"},
        {"Ajouter un titre","Add one title"},
        {"Ajouter / Compléter des albums","Add / Adjust albums"},
        {"Données","Data"},
        {"Erreur de conversion de date","Error converting format date"},
        {"ATTENTION, Etes-vous sur(e) de vouloir effacer ces albums ?","WARNING, Are you sure to want to delete these albums ?"},
        {"ATTENTION, Etes-vous sur(e) de vouloir réorganiser les pistes des albums ?","WARNING, Are you sure to want to reorganize albums tracks ?"},
        {"Des changements n'ont pas été sauvegardés...\nContinuer (=annulation des changements)?","Some changes haven't been saved...\nContinue (=abort changes) ?"},
        {"Voulez-vous enregistrer les dernières modifications ?","Do you want to save last changes ?"},
        {"Enregistrer","Save"},
        {"Ne pas enregistrer","Don't save"},
        {"Annuler","Cancel"},
        {"Perte de connexion internet.\nEssayer de se reconnecter ?","Internet connection lost.\nTry to reconnect ?"},
        {"Sauvegarder les changements avant de quitter ?","Save changes before exit ?"},
        {"Le role est obligatoire.","Role is required."},
        {"Erreur lors de la création du fichier","Error while creating file..."},
        {"Erreur: un label est inconnu","Error: one label is unknown"},
        {"Ne pas faire de sélection dans la 1ere colonne...","Don't select value in first column..."},
        {"Erreur: Sauvegarde annulée...","Error: save canceled..."},
        {"Impossible:\nLe 2eme Ayant droit ne peut etre identique à celui d'origine (boucle infinie).","Impossible:\n the 2nd right owner cannot be identical to the first."},
        {"La base est intègre.","Database is correct."},
        {"Erreur pendant la vérification de la base.","Error checking database."},
        {"Utilisateur inconnu...","User unknown..."},
        {"Veuillez remplir le l'identifant ET le mot de passe...","Please fill login AND password..."},
        {"Format incorrect.Exemples:\n80 ; 4/12\n80 ; 33.33\n25.25 ; 4/12","Incorrect Format. Example:\n80 ; 4/12\n80 ; 33.33\n25.25 ; 4/12"},
        {"Aucun élément sélectionné","No item selected."},
        {"Chaine trop courte (la recherche serait trop longue)","String too small (search will be too long)"},
        {"Aucune chaine recherchée","Empty search"},
        {"Sélectionnez un seul élément.","Select only one item."},
        {"Anomalies trouvées:\n\n","Problems found:\n\n"},
        {"Erreur..","Error..."},
        {"Creation dépot SACEM annulé","Sacem creation file canceled"},
        {"Probleme avec le champ","Problem with field"},
        {"Chaine avec caractères non autorisés","String with forbidden characters"},
        {"Erreur: taille maxi oeuvres atteints (999999)","Error: too much works (>999999)"},
        {"Erreur: taille maxi records atteints (99999999)","Error: too much records (>9999999)"},
        {"Code IPI invalide/incomplet","Invalid/Incomplete IPI code"},
        {"Utilisateur inconnu (ou mot de passe incorrect)...(1)","User unknown (or wrong password)...(1)"},
        {"Utilisateur désactivé...","User deactivated..."},
        {"Désolé, la base est en maintenance...revenez plus tard...(err2)","Sorry, database is not available for a moment.\nCome back later please..."},
        {"Il faut définir l'éditeur cessionnaire","You have to define assignee Publisher"},
        {"Impossible:\nLe déclarant est obligatoire","Impossible:\nDeclarant is required."},
        {"Impossible:\nLe code IPI Déclarant ne semble pas correct...(num+clé)","Impossible:\nIpi code of Declarant seems not valid...(n°+key)"},
        {"Impossible:\nLe code IPI de l'éditeur cessionnaire ne semble pas correct...(num+clé)","Impossible:\nIpi code of Assignee Publisher seems not valid...(n°+key)"},
        {"Impossible:\nLe genre des oeuvres à déposer est obligatoire","Impossible:\nMusical kind is required."},
        {"Impossible:\nLa nationalité des oeuvres à déposer est obligatoire","Impossible:\nCountry is required."},
        {"Impossible:\nLe type de support à déposer est obligatoire","Impossible:\nMedia Type is required."},
        {"Création annulée...","Creation canceled"},
        {"Création du fichier de dépot annulée...","Creation file canceled"},
        {"La création du fichier de dépot s'est bien déroulée...\n","Creation file succeeded...\n"},
        {"Impossible:\nLe type de message est obligatoire","Impossible:\nMessage Type is required."},
        {"Impossible:\nSélectionnez les labels qui seront associés aux titres","Impossible:\nNo Label selected for these songs."},
        {"Date création: Mauvais format de date (yyyy-mm-dd hh:mm:ss)","Creation Date: Bad format (yyyy-mm-dd hh:mm:ss)"},
        {"Date début gestion: Mauvais format de date (yyyy-mm-dd)","Begin Management: Bad format (yyyy-mm-dd)"},
        {"Date fin gestion: Mauvais format de date (yyyy-mm-dd)","End Date Rights: Bad Format (yyyy-mm-dd)"},
        {"Date début droits: Mauvais format de date (yyyy-mm-dd)","Begin Date Rights: Bad Format (yyyy-mm-dd)"},
        {"Date début droits délégation: Mauvais format de date (yyyy-mm-dd)","Begin Date Rights Delegation: bad format (yyyy-mm-dd)"},
        {"Date fin droits délégation: Mauvais format de date (yyyy-mm-dd)","End Date Rights Delegation: bad format (yyyy-mm-dd)"},
        {"Les pourcentages ne sont pas corrects.","Percent are not correct."},
        {"Création fichier Scpp terminée...","Scpp file creation succeeded."},
        {"Base sauvée avec succès !","Database successfully saved."},
        {"Erreur: Sauvegarde annulée...","Error: Save canceled..."},
        {"Aucun filtre recherché","No filter selected..."},
        {"Aucun album sélectionné...","No album selected..."},
        {"une indexation de people fantome !","Ghost Index People found !"},
        {"Aucun titre sélectionné !","No Title selected !"},
        {"Erreur: Sélectionnez un seul ayant droit...","Error: Select only one Right Owner"},
        {"Erreur: aucun ayant droit !","Error: no right owner !"},
        {"Erreur: aucun ayant droit sélectionné !","Error: no right owner selected"},
        {"Sélectionnez un seul Ayant Droit...","Select only one Right Owner"},
        {"Patterns positionnées avec succès !","Patterns set ok !"},
        {"Erreur: Set Patterns annulé...","Error: Set patterns canceled..."},
        {"Information: Roles Sacem inconnus trouvés:\n","Information: Sacem Role Unknown:\n"},
        {"Sélectionez l'éditeur désiré","Select one publisher"},
        {"Sélectionnez un seul éditeur.","Select only one publisher"},
        {"Mauvais format de date (yyyy-mm-dd)","Incorrect Date Format (yyyy-mm-dd)"},
        {"Catalogue","Albums List"},
        {"Vue Globale","Full View"},
        {"Albums","Albums"},
        {"Titres","Titles"},
        {"Ayants Droits","Rights Owners"},
        {"Dépot SACEM","SACEM"},
        {"Dépot SCPP","SCPP"},
        {"Règles EDL","EDL Rules"},
        {"Recherche Copyright","Copyright Search"},
        {"Sauver la base","Save database"},
        {"Vérifier l'intégrité de la base","Check database integrity"},
        {"Modifier les albums sélectionnés","Load selected albums"},
        {"Supprimer les albums sélectionnés","Delete selected albums"},
        {"Remplacer la sélection par:","Replace selection by:"},
        {"Filtrer parmi les choix","Filter on selected type"},
        {"Afficher les commentaires titres","Show Title Comments (long)"},
        {"Commentaires albums","Album Comments"},
        {"Commentaires titres","Title Comments"},
        {"Références albums","Album References"},
        {"Référence CD","CD Reference"},
        {"Titre Alternatif","Alternative Title"},
        {"Fichier Mp3","Mp3 File"},
        {"Fichier Wav","Wav File"},
        {"Collections albums","Album Collections"},
        {"Identifiant:","Login:"},
        {"Mot de Passe:","Password:"},
        {"Se souvenir du mot de passe.","Remember password."},
        {"Connexion","Connection"},
        {"iCatalog Connexion","iCatalog Connection"},
        {"colonnes Sacem","SACEM specific"},
        {"colonnes Scpp","SCPP specific"},
        {"Effacer l'ayant droit","Delete Right Owner"},
        {"Ajouter un ayant droit","Add Right Owner"},
        {"Editer un ayant droit","Edit Right Owner"},
        {"Album détaillé","Album details"},
        {"Titre détaillé","Title details"},
        {"AD détaillé","Right Owner details"},
        {"AD surnom","Right Owner Aka"},
        {"AD prénom","Right Owner firstname"},
        {"AD %","Right Owner parts"},
        {"Mettre une majuscule à chaque mot du titre","Uppercase to First Letter Words"},
        {"Séparer Nom / Prénom","Separate Name/Firstname"},
        {"Nom <-> Prénom","Name<->Firstname"},
        {"Modifier l'ayant droit","Edit Right Owner"},
        {"Table de correspondance","Character conversion"},
        {"Filtre Commentaires:","Filter on comments:"},
        {"Lettres à changer","Characters to change"},
        {"Parts / % incorrects","Wrong % in parts"},
        {"Remplacer par:","Replace by:"},
        {"Définir l'Editeur Cessionnaire","Define Assignee Publisher"},
        {"Supports:","Support:"},
        {"Type Dépot:","Register type:"},
        {"Pays des oeuvres:","Country:"},
        {"Genres des oeuvres:","Musical kind:"},
        {"<HTML>Créer le fichier de dépot<br>de sous-édition<br>pour la SACEM</HTML>","<HTML>Generate<BR>registration file</HTML>"},
        {"Ignorer les codes IPI invalides","Ignore invalid IPI"},
        {"Ignorer les % Performing / Mechanic invalides","Ignore invalid % Performing / Mechanic"},
        {"Sauver","Save"},
        {"Preview","Preview"},
        {"Titres distincts","Select distinct title"},
        {"Nom Prénom:","Full Name:"},
        {"Genre:","Kind:"},
        {"Dates de gestion:","Date of Rights:"},
        {"Pays de production des titres:","Nationality Code of First Owner:"},
        {"Type Support:","Support type:"},
        {"Musique Classique","Classical music"},
        {"Type:","Msg type:"},
        {"Créer le fichier de Dépot SCPP","Generate registration file"},
        {"Créer le fichier de Dépot SPPF","Generate registration file"},
        {"Interprete=1er compositeur","Performer is first composer"},
        {"Select Titres distincts","Select distinct title"},
        {"Données Ayants Droits","Rights Owners Data"},
        {"Début gestion","Beginning Date"},
        {"Fin gestion","Ending Date"},
        {"Titre","Title"},
        {"Sous Titre","Alt Title"},
        {"Titre Album","Album Title"},
        {"Titre de l'Album","Album Title"},
        {"Alb Titre","Album Title"},
        {"Alb Ref","Album Ref"},
        {"EAN","EAN"},
        {"Code EAN/UPC","EAN/UPC Code"},
        {"Ref","Ref CD"},
        {"Nb Tracks","Nb Tracks"},
        {"Date Fixation","Record Date"},
        {"Date Sortie","Release Date"},
        {"Alb Fixation","Alb Record"},
        {"Alb Sortie","Alb Release"},
        {"Pays Prod","Country"},
        {"Commentaires","Comments"},
        {"Commentaires titres trouvés","Comments Titles found"},
        {"Pochette","Cover"},
        {"Nb Trk","Tracks"},
        {"Nb Pistes","Tracks"},
        {"Probleme Sacem","Sacem error"},
        {"Probleme Scpp/Sppf","Scpp/Sppf error"},
        {"Libelle","Description"},
        {"Duree","Duration"},
        {"Piste","Track"},
        {"Compositeurs","Composers"},
        {"SocGes Nom","Soc. Rights"},
        {"SocGes Pays","Soc. Country"},
        {"SocGes Code","Soc. Code"},
        {"Nom","Lastname"},
        {"Parcourir ce catalog","Explore catalog"},
        {"Ajouter une playlist","Add playlist"},
        {"Dupliquer cette playlist","Duplicate this playlist"},
        {"Supprimer la sélection","Delete selection"},
        {"Transmettre la playlist","Transmit playlist"},
        {"Prenom","Firstname"},
        {"Soc DE","Perf. Society"},
        {"Soc DR","Mech. Society"},
        {"AKA Nom","AKA Lastname"},
        {"AKA Prenom","AKA Firstname"},
        {"N°contrat","Agreement #"},
        {"Nb titres","Nb titles"},
        {"Titre (formaté Sacem)","Title (SACEM format)"},
        {"Avant Cession","Before Transfer"},
        {"Après Cession","After Transfer"},
        {"Editeur","Publisher"},
        {"Comps","Composers"},
        {"Inter","Performers"},
        {"Aucun compte SCPP enregistré.\nLe dépot est par conséquent impossible.","No Scpp Account registrered.\nSo, Scpp Deposit is not possible."},
        {"Info","Note"},
        {"Avertissement","Warning"},
        {"Erreur","Error"},
        {"album: inexistant !","album: not found !"},
        {"album: titre vide","album: title empty"},
        {"album: ref vide","album: ref empty"},
        {"album: code EAN incorrect","album: incorrect EAN code"},
        {"titre: null","title: not found !"},
        {"titre: date sortie vide","title: release date empty"},
        {"titre: date fixation vide","title: record date empty"},
        {"titre: titre vide","title: title empty"},
        {"titre: durée invalide","title: duration invalid"},
        {"titre: aucun interprete possible","title: no performer possible"},
        {"titre: aucun compositeur","title: no composer"},
        {"titre: titre trop long (60max)","title: title too long (60max)"},
        {"titre: meme ISRC avec durée différente","title: same ISRC with different timing"},
        {"titre: meme ISRC avec un autre titre","title: same ISRC with another title"},
        {"titre: ISRC longueur incorrecte","title: ISRC incorrect length"},
        {"album: le titre sera tronqué (trop long,60max)","album: title will be cut (too long,60max)"},
        {"ayant droit: null","right owner: not found"},
        {"ayant droit: nom vide","right owner: name empty"},
        {"ayant droit: Editeur IPI vide","right owner: Publisher IPI empty"},
        {"ayant droit: Editeur IPI invalide","right owner: Publisher IPI invalid"},
        {"ayant droit: IPI invalide","right owner: IPI invalid"},
        {"ayant droit: Editeur IPI doublon avec autre AD","right owner: Publisher IPI same with other Right Owner"},
        {"ayant droit: IPI doublon avec autre AD","right owner: IPI same with other Right Owner"},
        {"ayant droit: nom/prenom/nom+prenom trop long (40/40/60max)","right owner: name/firstname/name+firstname too long (40/40/60max)"},
        {"Date Fixation Titre=Date Fixation Album","Use Album Record Date as Title Record Date"},
        {"Date Sortie Titre=Date Fixation Album","Use Album Record Date as Title Release Date"},
        {"Existants:","Existing:"},
        {"Role:","Role:"},
        {"Nom:","Lastname:"},
        {"Prenom:","Firstname:"},
        {"Société DE:","Society DE:"},
        {"Société DR:","Society DR:"},
        {"Code IPI:","IPI Code:"},
        {"Pseudo Nom:","Aka Name"},
        {"Pseudo Prenom:","Aka Firstname:"},
        {"Valider","Apply"},
        {"Splitter l'ayant droit","Split Right Owner"},
        {"Ne pas modifier le(s) role(s)","Don't change role(s)"},
        {"Remplacer par un espace","Replace by one space"},
        {"Correspondance de chaines","Character conversion"},
        {"Supprimer","Delete"},
        {"Chaine","String"},
        {"Remplacer Par","Replace By"},
        {"<espace>","<space>"},
        {"oui","yes"},
        {"Chargement","Loading"},
        {"Génération...","Generating..."},
        {"Sauvegarde...","Saving..."},
        {" Titres...", " Titles..."},
        {"Recherche...","Searching..."},
        {"Remplacement...","Replacing..."},
        {"Annuler","Cancel"},
        {"Fichier","File"},
        {"Aide","Help"},
        {"A propos...","About..."},
        {"Renommer les versions alternatives","Rename alternative versions"},
        {" (Avant", " (Before"},
        {" (Après", " (After"},
        {"Mandataire","Mandatary"},
        {"<non concerné>","<not concerned>"},
        {"Distributeur","Distributor"},
        {"Distributeur:", "Distributor:"},
        {"Label des titres:","Label:"},
        {"Titre (formaté SCPP)","Title (SCPP format)"},
        {"Import Données Sociétés Gestion","Import Societies Data"},
        {"Charger un fichier SACEM", "Load SACEM File"},
        {"Lecture impossible du fichier", "Error reading file"},
        {"Format de fichier inconnu...", "Unknown file format..."},
        {"Trouver un Cocv vide","Find an empty COCV"},
        {"Rafraichir","Refresh"},
        {"Indexation","Description"},
        {"Export Xls","Xls Export"},
        {"Réindexer les n° de pistes","Reindex tracks number"},
        {"Mandant","Licensor"},
        {"Accord Mandat","Mandate Agreement"},
        {"Accord Autorisation","Represent Agreement"},
        {"Sélection des titres distincts","Select distinct titles"},
        {"Supprimer les ISRC en erreur","Delete wrong ISRC"},
        {"Impossible:\nLa colonne mandant doit etre remplie sauf si\nvous etes le producteur des titres (cocher dans ce cas la case prévue)","Impossible:\nLicensor column must be filled except if\nyou are producer of these titles (check the box for this)"},
        {"Executez 'Selection des titres distincts' pour déterminer les titres à déposer\n(ou alors sélectionnez manuellement les titres en faisant attention aux doublons)","Execute 'Select Distinct Title' to calculate different titles\n(or select them manually but be careful of double)"},
        {"en qualité de producteur des titres","producer of these titles"},
        {"Ajouter Un Album","Add One Album"},
        {"Ajouter Des Titres","Add Titles"},
        {"Générer des codes ISRC","Generate ISRC codes"},
        {"Exporter les albums chargés","Export albums loaded"},
        {"Exporter tout le catalogue","Export whole catalog"},
        {"Cacher cette colonne","Hide this column"},
        {"Montrer toutes les colonnes","Show all columns"},
        {"Undo","Undo"},
        {"Redo","Redo"},
        {"Edit","Edit"},
        {"Rechercher & Remplacer","Search & Replace"},
        {"Export Excel de la sélection","Excel Selection Export"},
        {"Afficher/Cacher la map","Show/Hide map"},
        {"Monter","Move Up"},
        {"Descendre","Move Down"},
        {"Pays:","Country:"},
        {"Code Déclarant:","Producer Code:"},
        {"Année:","Year:"},
        {"Dernier code attribué:","Last code used:"},
        {"Chercher le dernier code attribué","Search last code used"},
        {"Attribuer les codes suivants","Assign subsequent codes"},
        {"Afficher avec les pseudos","Show with Aka's name if exist"},
        {"Rechercher:","Search:"},
        {"Seulement dans les titres","Only in titles"},
        {"Seulement dans les ayants-droits","Only in parties"},
        {"Afficher les titres","Show titles"},
        {"Afficher les albums","Show albums"},
        {"Afficher les ayants-droits","Show parties"},
        {"Charger les résultats sélectionnés","Load selected results"},
        {"Autres ayants droits","Other parties"},
        {"Recherche","Search And Load"},
        {"Titres<->Ayants Droits","Titles<->Rights Owners"},
        {"Société","Society"},
        {"Réinitialisation effectuée...\nVeuillez redémarrer l'application...","Reset done...please restart application..."},
        {"Sauver dans:","Save to:"},
        {"Ajouter un fichier","Add Download"},
        {"Modifier","Change"},
        {"Reprendre","Resume"},
        {"Annuler","Cancel"},
        {"Effacer","Clear"},

    };
        
    
}
