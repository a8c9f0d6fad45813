/*
 * Renders table text cells with the same colour logic as the default text renderer, except that
 * every colour is read from DownloadManagerObserver. Unselected cells on the lead selection row
 * get the row-focus background, selected cells get white text with a focus-dependent background,
 * and the remaining rows are striped.
 */
package ralmenix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

        class TextCellRendererObserver implements TableCellRenderer{
            /**
             * One delegate serves every cell, so both colours are set again on each call.
             */
            public final DefaultTableCellRenderer DEFAULT__RENDERER = new DefaultTableCellRenderer();

            public TextCellRendererObserver(){
            }

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
                Component renderer = DEFAULT__RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JLabel)renderer).setOpaque(true);

                Color foreground = Color.BLACK;
                Color background = DownloadManagerObserver.m_colLine1;
                // An unselected cell on the lead row takes the focus colour before the striping
                // rule is reached.
                if (!isSelected && table.getSelectionModel().getLeadSelectionIndex()==row){
                    foreground = Color.black;
                    background = DownloadManagerObserver.m_colRowFocus;
                }
                else
                    if (isSelected){
                        // The selected background depends on whether this cell has focus.
                        if (hasFocus){
                            foreground = Color.white;
                            background = DownloadManagerObserver.m_colCellSelFocus;
                        }
                        else{
                            foreground = Color.white;
                            background = DownloadManagerObserver.m_colCellSelNotFocus;
                        }
                    }
                    else{
                        // Striping by row parity: row 0 uses m_colLine1 and row 1 uses m_colLine2.
                        background = (row%2==0?DownloadManagerObserver.m_colLine1:DownloadManagerObserver.m_colLine2);
                    }

                renderer.setForeground(foreground);
                renderer.setBackground(background);
                return renderer;
            }
        }
