/*
 * Keeps the first columns of a table in a scroll pane fixed while the other columns scroll
 * sideways. It does this by moving those columns into a second table that is shown as the scroll
 * pane's row header. Both tables share one data model and one selection model, and property
 * changes on the main table are watched so that a replaced model is shared again. Vertical
 * movement of the row header is copied onto the scroll pane's scrollbar. The width of the fixed
 * area and of its columns is stored in Globals_ims.prefs, under keys built from the main table's
 * class.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class FixedColumnTable implements ChangeListener, PropertyChangeListener {

	public JTableTpl main;
	private JTable fixed;
	private JScrollPane scrollPane;
    private int m_iLastColClick = -1;

	public FixedColumnTable(int fixedColumns, JScrollPane scrollPane, Integer fixWidth) {
		this.scrollPane = scrollPane;
		// The viewport's view must already be a JTableTpl when this runs, or the cast throws
		// ClassCastException.
		this.main = (JTableTpl) scrollPane.getViewport().getView();
		this.main.addPropertyChangeListener(this);

		fixed = new JTable();
		// With auto-creation off, setting the model below builds no columns, so the fixed table
		// shows only the columns moved into it by the loop.
		fixed.setAutoCreateColumnsFromModel(false);
		fixed.setModel(this.main.getModel());
		// A shared selection model means a row picked in either table is selected in both.
		fixed.setSelectionModel(this.main.getSelectionModel());
		fixed.setFocusable(false);
        TableCellRenderer renderer = new EvenOddRenderer(null,null);
        fixed.setDefaultRenderer(Object.class, renderer);
        fixed.setDragEnabled(true);
        fixed.setTransferHandler(new TransferArraySongHandler());
		
		// stretch the table to fill the whole viewport height
		fixed.setFillsViewportHeight(true);
		
		fixed.setBackground(new Color(242, 249, 254));
		
        // Each pass takes column 0, because removing it shifts the next column into position 0.
        // For example, fixedColumns 2 moves the first two visible columns in order, and a count
        // larger than the column total throws.
        for (int i = 0; i < fixedColumns; i++) {
        	TableColumnModel columnModel = this.main.getColumnModel();
            TableColumn column = columnModel.getColumn(0);
            columnModel.removeColumn(column);
            fixed.getColumnModel().addColumn(column);
        }

		Dimension d = fixed.getPreferredSize();
		// A width saved in prefs takes priority over fixWidth. If both are null, the preferred
		// width of the moved columns is kept.
		Integer iWidth = getFixedWidth(fixWidth);
		if (iWidth != null) {
			d.width = iWidth;
		}
		fixed.setPreferredScrollableViewportSize(d);		
        scrollPane.setRowHeaderView(fixed);
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixed.getTableHeader());
        
        // When the row header viewport scrolls, for example from the mouse wheel over the fixed
        // columns, stateChanged pushes its y position onto the vertical scrollbar so the main
        // table follows.
        scrollPane.getRowHeader().addChangeListener(this);
        
        if (this.main instanceof JTableSongs) {
    		fixed.addMouseListener(new MouseAdapter() {
    		    public void mouseReleased(MouseEvent me) {
    		        ((JTableSongs) FixedColumnTable.this.main).sendSelectionEvent(me);
    		    }
    		});
            fixed.setDragEnabled(true);
            fixed.setTransferHandler(new TransferArraySongHandler());
        }
        else if (this.main instanceof JTableAlbums) {
    		fixed.addMouseListener(new MouseAdapter() {
    		    public void mouseReleased(MouseEvent me) {
					// A second click sends true, which tells the albums table the click was a
					// double click.
					boolean bDblClick = (me.getClickCount() == 2);
    		        ((JTableAlbums) FixedColumnTable.this.main).sendSelectionEvent(bDblClick);
    		    }
    		});
        }
        
        // Start Fixed column 0 methods
        fixed.getTableHeader().addMouseListener(new ColumnHeaderListener());
        // End of Fixed column 0 methods
        
		fixed.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent mouseEvent) {
               // Looking 5 pixels to the left catches a press just right of a column border. There
               // col2 is the column to the left, whose border is being dragged. A press 2 pixels
               // into column 1 gives col1 1 and col2 0, so 0 is kept.
               Point pt = mouseEvent.getPoint();
               int col1 = fixed.columnAtPoint(pt);
               pt.x-=5;
               int col2 = fixed.columnAtPoint(pt);
               if (col1> col2) col1 = col2;
               m_iLastColClick = fixed.convertColumnIndexToModel(col1);
           }
		});

		fixed.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public void columnAdded(TableColumnModelEvent e) {
            }
            public void columnRemoved(TableColumnModelEvent e) {
            }
            public void columnMoved(TableColumnModelEvent e) {
            }
            // Each width change saves the column widths once a header press has been recorded. If
            // the recorded column equals the last view position, the fixed area is resized to the
            // pointer's screen x minus the table's left screen x. Any exception is dropped.
            public void columnMarginChanged(ChangeEvent e) {
 				try {        
                    if (m_iLastColClick != -1) {
                        saveColsWidth();
                    }
                    // Only for the last column
                    if (m_iLastColClick != fixed.getColumnCount() - 1) return;
					Point pt = MouseInfo.getPointerInfo().getLocation();
					setFixedWidth(pt.x - fixed.getLocationOnScreen().x);
				}
				catch (Exception exp) {
				}
            }
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
          });		
	}
    
    public void setColorLines(Color l1, Color l2)
    {
        TableCellRenderer renderer = new EvenOddRenderer(null,null);
		((EvenOddRenderer)renderer).setColorLines(l1, l2);
		fixed.setDefaultRenderer(Object.class, renderer); 
        fixed.setBackground(l1); 
        
    }
	
	/**
	 * Setting the row header view again makes the scroll pane lay out with the new size. The width
	 * is then stored as a decimal string.
	 */
	private void setFixedWidth(int width) {
		Dimension d = fixed.getPreferredSize();
		d.width = width;
		fixed.setPreferredScrollableViewportSize(d);
		scrollPane.setRowHeaderView(fixed);
		Globals_ims.prefs.put(String.format("%s fixWidth", this.main.getClass()), 
				              String.format("%d", width));
	}
	
	/**
	 * Returns the saved width if one parses, otherwise the given width. A saved value that does
	 * not parse gives null, not the given width.
	 */
	private Integer getFixedWidth(Integer width) {
		Integer res = null;
		try {
			res = width;
			String sWidth = Globals_ims.prefs.get(String.format("%s fixWidth", this.main.getClass()), null);
			if (sWidth != null) {
				res = Integer.parseInt(sWidth);
			}
		}
		catch (Exception e) {
			res = null;
		}
		return res;
	}
	
   /**
    * Stores the widths as one comma-separated list. substring(1) drops the leading comma; with no
    * columns it throws and nothing is written.
    */
   public void saveColsWidth() {
       try {
           StringBuilder sb = new StringBuilder();
           TableColumnModel tc = fixed.getColumnModel();
           for (int i = 0; i < tc.getColumnCount(); i++) {
               sb.append(String.format(",%d", tc.getColumn(fixed.convertColumnIndexToModel(i)).getWidth()));
           }
           Globals_ims.prefs.put(String.format("%s colsWidth", this.main.getClass()), sb.substring(1));
       }
       catch (Exception e) {
       }
   }
   
   /**
    * A missing key leads to a NullPointerException that is swallowed. Widths are applied by
    * position until the list ends, and a list longer than the column count stops at the first
    * missing column. A mismatch in length is thrown and swallowed, so widths already set stay.
    */
   public void restoreColsWidth() {
       try {
           String[] sWidths = Globals_ims.prefs.get(String.format("%s colsWidth", main.getClass()), null).split(",");
           TableColumnModel tc = fixed.getColumnModel();
           for (int i = 0; i < sWidths.length; i++) {
               tc.getColumn(i).setPreferredWidth(Integer.parseInt(sWidths[i]));
               tc.getColumn(i).setWidth(Integer.parseInt(sWidths[i]));
           }
           if (sWidths.length != tc.getColumnCount()) {
               throw new Exception(); 
           }
       }
       catch (Exception e) {
       }
   }
   
   
   public int getNbCols()
   {
       return fixed.getColumnCount();
   }
   
	public JTable getFixedTable() {
		return fixed;
	}

	/**
	 * Copies the row header's vertical position onto the scroll pane's shared scrollbar.
	 */
	public void stateChanged(ChangeEvent e) {
		JViewport viewport = (JViewport) e.getSource();
		scrollPane.getVerticalScrollBar().setValue(viewport.getViewPosition().y);
	}

	/**
	 * Only the selectionModel and model properties are handled. Because auto-creation is off, a
	 * new model keeps the fixed table's existing columns.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if ("selectionModel".equals(e.getPropertyName())) {
			fixed.setSelectionModel(main.getSelectionModel());
		}
		if ("model".equals(e.getPropertyName())) {
			fixed.setModel(main.getModel());
		}
	}
    
    
    // Sorts the table when a column header is double-clicked
    protected class ColumnHeaderListener extends MouseAdapter {
        /**
         * Any click count above one sorts. Each sort flips main.m_bAscending before sorting by the
         * clicked column's model index, so repeated double clicks alternate the direction.
         */
        public void mouseClicked(MouseEvent evt) {
            JTable            table = ((JTableHeader) evt.getSource()).getTable();
            TableColumnModel  colModel = table.getColumnModel();
            
            // Get index of column whose header was clicked
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
            // The model index is worked out before the -1 check, but it is used only after that
            // check passes.
            int mColIndex = table.convertColumnIndexToModel(vColIndex);
            
            if (vColIndex == -1) {
                return;
            }

            // Only handle double clicks
            if (evt.getClickCount() == 1) {
                return;
            }
            
            Rectangle headerRect = table.getTableHeader().getHeaderRect(vColIndex);
            if (vColIndex == 0) {
                headerRect.width -= 3;    // Hard-coded constant
            }
            else {
                headerRect.grow(-3, 0);   // Hard-coded constant
            }
            if (!headerRect.contains(evt.getX(), evt.getY())) {
                // clicked near a column border
                int vLeftColIndex = vColIndex;
                if (evt.getX() < headerRect.x) {
                    vLeftColIndex--;
                }
            }
            

            // Determine order
            main.m_bAscending = !main.m_bAscending;
            
            // Sort
            main.sortColumn(mColIndex, main.m_bAscending);
                    
        }
        
    }
}
