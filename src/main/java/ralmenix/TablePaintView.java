/*
 * Draws a scaled-down colour map of a JTableTpl and a white frame marking the part that its scroll
 * pane currently shows, and scrolls the table when the map is clicked. setToTable must be called
 * before the panel is used, because the click handler, the paint code and every listener read the
 * table and its viewport. Table, model, column and size events go through resize, which stores the
 * panel size and visible ratios and drops the cached image, and then through showGraph, which
 * places the frame and repaints. paintComponent rebuilds the cached image only when resize has
 * cleared it, so plain scrolling only moves the frame.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//Définition de la classe qui s'occupera de la vue miniature
public class TablePaintView extends JPanel implements ComponentListener, ChangeListener
{
    JTableTpl m_table=null;
    int m_iTableWidth, m_iTableHeight;
    JViewport m_viewPort;
    Dimension m_panelSize;
    /**
     * Fractions of the table width and height that the viewport shows, for example 300 / 1200 =
     * 0.25.
     */
    float m_rX, m_rY;
    /**
     * Frame of the visible area in panel pixels; it stays null until showGraph has run with a
     * non-zero table height.
     */
    Rectangle m_rectVisible;
    /**
     * Cached thumbnail; set to null to force paintComponent to redraw it from the table colours.
     */
    Image m_img;
    /**
     * Set by column-model events during a header drag or resize and cleared on mouse release, so
     * the map is rebuilt once per gesture instead of once per intermediate event.
     */
    boolean m_bDragRunning=false;
    boolean m_bResizeColRunning=false;

    public TablePaintView()
    {
        super();
        m_iTableWidth=0;
        m_iTableHeight=0;
        m_img=null;
        m_rX=0.0f;
        m_rY=0.0f;
        m_viewPort=null;
        m_panelSize=null;
        m_rectVisible=null;
        //déplace le rectangle de la liste dans la miniature
        addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt){
                if (m_rectVisible == null)
                    return;
                Point p = evt.getPoint();
                // Shifts the click point by half the frame so the clicked spot becomes the centre
                // of the new view rather than its top-left corner.
                p.x -= m_rectVisible.width / 2;
                p.y -= m_rectVisible.height / 2;
                // Maps panel pixels back to table pixels: with a panel 100 high, a table 1000 high
                // and a frame 20 high, a click at y=50 gives 40, then 40*1000/100 = 400, so the
                // table scrolls to show a viewport-sized rectangle at y=400.
                float pY=(p.y*m_table.getHeight())/m_panelSize.height;
                float pX=(p.x*m_table.getWidth())/m_panelSize.width;
                Rectangle r=new Rectangle((int)pX, (int)pY, m_viewPort.getWidth(), m_viewPort.getHeight());
                m_table.scrollRectToVisible(r);
            }
        });
    }

    public void setToTable(JTableTpl table, JScrollPane scrollpane){
        m_table=table;
        m_viewPort=scrollpane.getViewport();
        // Viewport changes reach stateChanged, which only moves the frame; table size changes
        // reach componentResized, which also rebuilds the map.
        m_viewPort.addChangeListener(this);
        m_table.addComponentListener(this);

        //add listener to remodel table on values changes
        m_table.getModel().addTableModelListener(new TableModelListener(){
            public void tableChanged(TableModelEvent e){
                // Updates are skipped while the table reports a group of value changes in
                // progress.
                if (!m_table.isGroupChangingValues()){
                    resize();
                    showGraph();
                }
            }});

        //add listener to remodel table once a column drag or resize is over
        m_table.getTableHeader().addMouseListener(new MouseAdapter(){
            public void mouseReleased(MouseEvent e){
                // Rebuilds only if a column move or margin change happened since the last release;
                // both flags are cleared on every release.
                if (m_bDragRunning || m_bResizeColRunning){
                    resize();
                    showGraph();
                }
                m_bDragRunning=false;
                m_bResizeColRunning=false;
            }});
        //add listener to remodel table on ColumnModelListener changes
        m_table.getColumnModel().addColumnModelListener(new TableColumnModelListener(){
            int lastFrom=0, lastTo=0;
            private void verifyChange(int from, int to, String sEvt){
                // An add or remove event with the same from and to indexes as the one before is
                // ignored, so a run of events on the same position triggers a single rebuild.
                if (from!=lastFrom || to !=lastTo){
                    lastFrom=from;
                    lastTo=to;
                    resize();
                    showGraph();
                }
            }
            public void columnAdded(TableColumnModelEvent e) {
                verifyChange(e.getFromIndex(), e.getToIndex(), "coladd");
            }
            public void columnRemoved(TableColumnModelEvent e) {
                verifyChange(e.getFromIndex(), e.getToIndex(), "coldel");
            }
            public void columnMoved(TableColumnModelEvent e) {
                m_bDragRunning=true;
            }
            public void columnMarginChanged(ChangeEvent e) {
                m_bResizeColRunning=true;
            }
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    public void addListenerToFixedCol(JTable tblFixed){
        if (tblFixed!=null){
            // The fixed-column table's model changes always rebuild the map, with no group-change
            // check.
            tblFixed.getModel().addTableModelListener(new TableModelListener(){
                public void tableChanged(TableModelEvent e){
                    resize();
                    showGraph();
                }});
        }
    }

    private void resize(){
        // Hidden panels skip the work; when the panel is painted later, the null panel size sends
        // paintComponent back here.
        if (!isVisible())
            return;
        if (m_table==null)
            return;
        m_panelSize=getSize();
        m_img=null;

        m_iTableWidth=m_table.getWidth();
        m_iTableHeight=m_table.getHeight();

        //calcul le rapport de la liste et du rectangle visible
        m_rX=(float)m_viewPort.getWidth()/(float)m_iTableWidth;
        m_rY=(float)m_viewPort.getHeight()/(float)m_iTableHeight;
    }
    private void showGraph(){
        if (!isVisible())
            return;
        if (m_panelSize==null || m_iTableHeight==0)
            return;

        Point viewPos=m_viewPort.getViewPosition();

        //calcul les positions du rectangle visible dans la miniatures
        int iStartX=(m_panelSize.width*viewPos.x)/m_iTableWidth;
        // Scales the view position into the panel: with a panel 200 wide, a table 1200 wide and
        // viewPos.x = 600, the frame starts at 200*600/1200 = 100.
        int iStartY=(m_panelSize.height*viewPos.y)/m_iTableHeight;
        m_rectVisible=new Rectangle(iStartX,
                                   iStartY,
                                   (int)(m_rX*m_panelSize.width),
                                   (int)(m_rY*m_panelSize.height));
        repaint();
    }
    public void paintComponent(Graphics g){
        super.paintComponent(g);

        if (m_panelSize==null) {
            // The first paint only sets up the sizes and frame; showGraph requests a repaint, and
            // that next paint draws the map.
            resize();
            showGraph();
            return;
        }

        //Crée une image miniature
        if (m_img==null){
            Color[][] cellsOri = m_table.getColorCells();
            Color[] colsOri = m_table.getColorCols();
            if (cellsOri==null && colsOri==null)
                return;     //no paint

            Color[][] cells = null;
            Color[] cols = null;
            int iFixed=m_table.getNbFixedCols();
            if (cellsOri!=null){
                // Colour arrays are indexed by column first, then row; the copy places columns in
                // view order, with the first iFixed columns kept in place and each later one taken
                // from the array entry at the model index of view column i-iFixed.
                cells = new Color[cellsOri.length][cellsOri[0].length];
                for (int i=0;i<cells.length;i++){
                    if (i<iFixed)
                        cells[i] = cellsOri[i];  //not moved in fixed panel
                    else
                        cells[i] = cellsOri[m_table.convertColumnIndexToModel(i-iFixed)];
                }
            }
            if (colsOri!=null){
                cols = new Color[colsOri.length];
                for (int i=0;i<cols.length;i++){
                    if (i<iFixed)
                        cols[i] = colsOri[i];    //not moved in fixed panel
                    else
                    cols[i] = colsOri[m_table.convertColumnIndexToModel(i-iFixed)];
                }
            }

            // Scale factors use the panel size minus 2, leaving one pixel on each side for the
            // black border drawn around the image.
            float rX=(m_panelSize.width-2)/(float)m_iTableWidth;
            float rY=(m_panelSize.height-2)/(float)m_iTableHeight;

            BufferedImage img=new BufferedImage(m_panelSize.width-2,
                                                m_panelSize.height-2, 
                                                BufferedImage.TYPE_INT_RGB);
            Graphics gImg = img.getGraphics();
            gImg.setColor(Color.gray);
            gImg.fillRect(0, 0, m_panelSize.width, m_panelSize.height);

            //remplit l'image miniature
            for (int i=0;i<m_table.getRowCount();i++){
                for (int j=0;j<m_table.getColumnCount();j++){
                    // A cell's own colour wins; the column colour is used only when the cell has
                    // none, and cells with neither stay grey.
                    Color c=(cells!=null?cells[j+iFixed][i]:null);
                    if (c==null && cols!=null)
                        c=cols[j+iFixed];
                    if (c!=null){
                        Rectangle r=m_table.getCellRect(i,j,true);
                        gImg.setColor(c);
                        // Sizes are kept at least 1 pixel so thin rows stay visible: an 18-pixel
                        // row at rY = 0.04 gives 0.72, which truncates to 0 and is raised to 1.
                        int w=(int)(r.width*rX);
                        int h=(int)(r.height*rY);
                        gImg.fillRect((int)(r.x*rX),
                                  (int)(r.y*rY),
                                  w<1?1:w, h<1?1:h);
                    }
                }
            }
            m_img=img;
        }
        //dessine la miniature
        g.drawImage(m_img, 1, 1, null);
        g.setColor(Color.black);
        g.drawRect(0, 0, m_panelSize.width-1, m_panelSize.height-1);

        //dessine le rectangle visible
        g.setColor(Color.WHITE);
        if (m_rectVisible!=null)    // none while the table has no height
            g.drawRect(m_rectVisible.x, m_rectVisible.y,
                       m_rectVisible.width, m_rectVisible.height);
    }

    public void componentHidden(ComponentEvent evt){
    }
    public void componentMoved(ComponentEvent evt) {
    }
    public void componentShown(ComponentEvent evt) {
    }
    public void componentResized(ComponentEvent evt){
        // A table resize changes both the ratios and the image, so both steps run.
        resize();
        showGraph();
    }
    public void stateChanged(ChangeEvent e) {
        // Scrolling moves only the frame; the ratios and the cached image stay as they are.
        showGraph();
    }
}//class TablePaintView
