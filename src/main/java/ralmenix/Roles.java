/*
 * Static tables of contributor role names. Each of the five initialized arrays lists the same
 * thirteen roles in the same order, so one index picks the same role in every table.
 */
package ralmenix;

class Roles
{
    /**
     * These two have no initializer, so they stay null until something assigns them.
     */
    static String[]         m_lst;
    static String[]         m_lstDetail;
    
    /**
     * Instances carry no state; every member is static.
     */
    public Roles()
    {
    }

    static final String[]   m_lst2018 = {"Composer","Composer/Author","Arranger","Author","Adaptor","Publisher","Sub-Publisher","Substituted publisher","Public Domaine","ISWC","Film Director","Subtitle(s)","Performer"};
    /**
     * The display labels end with a space and a colon, while the Detail arrays hold the same names
     * without it. m_lst2018 matches m_lstEnDetail entry for entry.
     */
    static final String[]   m_lstFr = {"Compositeur :","Compositeur-Auteur :","Arrangeur :","Auteur :","Adaptateur :","Editeur :","Sous Editeur :","Editeur  Substitué :","Domaine public :","ISWC :","Réalisateur :","Sous titre(s) :","Interprète :"};  
    static final String[]   m_lstEn = {"Composer :","Composer/Author :","Arranger :","Author :","Adaptor :","Publisher :","Sub-Publisher :","Substituted publisher :","Public Domaine :","ISWC :","Film Director :","Subtitle(s) :","Performer :"};  
    
    static final String[]   m_lstFrDetail = {"Compositeur","Compositeur-Auteur","Arrangeur","Auteur","Adaptateur","Editeur","Sous Editeur","Editeur  Substitué","Domaine public","ISWC","Réalisateur","Sous titre(s)","Interprète"};  
    static final String[]   m_lstEnDetail = {"Composer","Composer/Author","Arranger","Author","Adaptor","Publisher","Sub-Publisher","Substituted publisher","Public Domaine","ISWC","Film Director","Subtitle(s)","Performer"};  
    
}
