/*
 * Provides a dialog where the user picks which columns of a JTableTpl to export and up to two
 * columns to split the output by. init reads the table's headers, listing fixed columns first when
 * the table enables them. It then builds one pre-selected check box per column and fills both
 * combo boxes with an empty entry plus every header. The Generate button sets m_bValidated and
 * disposes the dialog. The caller then reads the choices through getChoose or getChooseIndex,
 * which share the same column numbering.
 */
package ralmenix;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class XlsExportConfig extends javax.swing.JDialog {

    /**
     * m_lstCols holds one check box per listed column, fixed columns first. m_bValidated becomes
     * true only through the Generate button. m_bShowChoiceCols is recomputed by showHeaders.
     */
    JTableTpl m_lst = null;
    JCheckBox[] m_lstCols = null;
    public boolean m_bValidated = false;
    public boolean m_bShowChoiceCols = true;

    public XlsExportConfig(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public void init(JTableTpl lst) {
        m_lst = lst;
        setTitle("Excel Export Configuration");
        // A null argument centers the dialog on the screen.
        setLocationRelativeTo(null);
        // Headers must be loaded before the dialog is shown; for a modal dialog, setVisible blocks
        // until dispose is called.
        showHeaders();
        setVisible(true);
    }

    private void showHeaders() {
        int nbCols = m_lst.getTableHeader().getColumnModel().getColumnCount();
        int nbFixed = 0;
        // Fixed columns are counted only when the table both enables them for export and has a
        // fixed-columns table.
        if (m_lst.m_bExcelExportShowFixedCols && (m_lst.m_fixedColsTable != null)) {
            nbFixed = m_lst.m_fixedColsTable.getFixedTable().getColumnCount();
        }
        // With 15 regular and 6 fixed columns the total of 21 exceeds 20, so no check boxes are
        // shown. Every box is still created and selected, so all columns get reported.
        m_bShowChoiceCols = (nbCols + nbFixed) <= 20;
        m_lstCols = new JCheckBox[nbCols + nbFixed];
        if (m_bShowChoiceCols) {
            // Replaces the GroupLayout placeholder set up in initComponents with one grid row per
            // column.
            panelLstCols.setLayout(new GridLayout(nbCols + nbFixed, 1));
        } else {
            panelLstCols.setLayout(new GridLayout(1, 1));
            panelLstCols.add(new JLabel("All columns"));
        }
        cbCols.removeAllItems();
        // The empty entry at index 0 stands for no split, so header i sits at index i + 1 in both
        // combos.
        cbCols.addItem(new String(""));
        cbCols2.removeAllItems();
        cbCols2.addItem(new String(""));
        for (int i = 0; i < nbCols + nbFixed; i++) {
            // Fixed headers take the first nbFixed slots and regular headers follow at i -
            // nbFixed: with nbFixed 2, i = 3 reads regular column 1.
            String str = i < nbFixed
                    ? m_lst.m_fixedColsTable.getFixedTable().getTableHeader().getColumnModel().getColumn(i).getHeaderValue().toString()
                    : m_lst.getTableHeader().getColumnModel().getColumn(i - nbFixed).getHeaderValue().toString();
            cbCols.addItem(str);
            cbCols2.addItem(str);
            m_lstCols[i] = new JCheckBox(str);
            m_lstCols[i].setSelected(true);
            if (m_bShowChoiceCols) {
                panelLstCols.add(m_lstCols[i]);
            }
            m_lstCols[i].setVisible(true);
            // Re-packs after each added column so the dialog grows to fit the grid.
            pack();
        }
    }

    public void getChooseIndex(Vector<Integer> lstCols) {
        String[] strGroupBy = null;
        int selGroup = cbCols.getSelectedIndex();
        int selGroup2 = cbCols2.getSelectedIndex();
        if (selGroup == -1) {
            strGroupBy = null;
        } else {
            if (selGroup2 == -1) {
                strGroupBy = new String[]{cbCols.getSelectedItem().toString()};
                if (strGroupBy[0].length() == 0) {
                    strGroupBy = null;
                }
            } else {
                String s1 = cbCols.getSelectedItem().toString();
                String s2 = cbCols2.getSelectedItem().toString();
                if (s2.length() > 0) {
                    if (s1.length() == 0) {
                        s1 = s2;
                        s2 = "";
                    }
                }
                if (s1.length() == 0) {
                    strGroupBy = null;
                } else {
                    if (s2.length() == 0) {
                        strGroupBy = new String[]{cbCols.getSelectedItem().toString()};
                    } else {
                        strGroupBy = new String[]{cbCols.getSelectedItem().toString(), cbCols2.getSelectedItem().toString()};
                    }
                }
            }
        }
        // When showHeaders has not run, lstCols is left unchanged.
        if (m_lstCols ==null)
            return;
        // Appends the position of each checked box in the fixed-then-regular order, which is the
        // combo index minus one.
        for (int i = 0; i < m_lstCols.length; i++) {
            if (m_lstCols[i].isSelected()) {
                lstCols.add(i);
            }
        }
    }

    /**
     * Returns the split columns as positions in that same order, or null when no split is chosen,
     * and appends the header text of each checked box to lstCols.
     */
    public Integer[] getChoose(Vector<String> lstCols) {
        Integer[] iGroupBy = null;
        int selGroup = cbCols.getSelectedIndex();
        int selGroup2 = cbCols2.getSelectedIndex();
        if (selGroup == -1) {
            iGroupBy = null;
        } else {
            if (selGroup2 == -1) {
                // Index 1 gives {0}, while the empty entry at index 0 gives -1 and therefore null.
                iGroupBy = new Integer[]{selGroup - 1};
                if (iGroupBy[0] < 0) {
                    iGroupBy = null;
                }
            } else {
                String s1 = cbCols.getSelectedItem().toString();
                String s2 = cbCols2.getSelectedItem().toString();
                // If only the second combo names a column, it is promoted to the single split:
                // first at index 0 and second at index 4 give {3}.
                if (s2.length() > 0) {
                    if (s1.length() == 0) {
                        s1 = s2;
                        s2 = "";
                        selGroup = selGroup2;
                    }
                }
                if (s1.length() == 0) {
                    iGroupBy = null;
                } else {
                    if (s2.length() == 0) {
                        iGroupBy = new Integer[]{selGroup - 1};
                    } else {
                        // First at index 2 and second at index 5 give {1, 4}. Choosing the same
                        // header in both gives two equal positions.
                        iGroupBy = new Integer[]{selGroup - 1, selGroup2 - 1};
                    }
                }
            }
        }
        // Without check boxes the group-by is returned and lstCols gets no names.
        if (m_lstCols==null)
            return iGroupBy;
        for (int i = 0; i < m_lstCols.length; i++) {
            if (m_lstCols[i].isSelected()) {
                lstCols.add(m_lstCols[i].getText());
            }
        }
        return iGroupBy;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        panelLstCols = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        cbCols = new JComboBox<>();
        btnGenerate = new JButton();
        cbCols2 = new JComboBox<>();
        jLabel2 = new javax.swing.JLabel();

        // Closing through the window frame disposes the dialog with m_bValidated still false,
        // which lets the caller tell a cancel from Generate.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName("Form"); // NOI18N

        panelLstCols.setBorder(javax.swing.BorderFactory.createTitledBorder("Export columns"));
        panelLstCols.setName("panelLstCols"); // NOI18N

        // This fixed 192 by 337 layout is only in place until showHeaders installs its GridLayout.
        org.jdesktop.layout.GroupLayout panelLstColsLayout = new org.jdesktop.layout.GroupLayout(panelLstCols);
        panelLstCols.setLayout(panelLstColsLayout);
        panelLstColsLayout.setHorizontalGroup(
            panelLstColsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 192, Short.MAX_VALUE)
        );
        panelLstColsLayout.setVerticalGroup(
            panelLstColsLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 337, Short.MAX_VALUE)
        );

        jLabel1.setText("<HTML>Separate in files<BR>by column:</HTML>"); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        cbCols.setName("cbCols"); // NOI18N

        btnGenerate.setText("Generate Excel File(s)"); // NOI18N
        btnGenerate.setName("btnGenerate"); // NOI18N
        btnGenerate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGenerateActionPerformed(evt);
            }
        });

        cbCols2.setName("cbCols2"); // NOI18N

        jLabel2.setText("and:"); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        // Places the column panel on the left and the labels, both combos and the Generate button
        // stacked in a column on its right.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(panelLstCols, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                    .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(cbCols2, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, btnGenerate, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.LEADING, cbCols, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbCols, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(cbCols2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnGenerate))
                    .add(panelLstCols, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        panelLstCols.getAccessibleContext().setAccessibleName("Export Columns");

        pack();
    }

    private void btnGenerateActionPerformed(java.awt.event.ActionEvent evt) {
        // The flag is set before dispose so that a caller resuming after a modal setVisible sees
        // it.
        m_bValidated = true;
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the dialog on the event thread without calling init, so it shows no columns;
        // closing the window ends the JVM.
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                XlsExportConfig dialog = new XlsExportConfig(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private javax.swing.JButton btnGenerate;
    /**
     * Both combos are raw-typed and hold Strings: an empty entry followed by the header names.
     */
    private javax.swing.JComboBox cbCols;
    private javax.swing.JComboBox cbCols2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel panelLstCols;
}
