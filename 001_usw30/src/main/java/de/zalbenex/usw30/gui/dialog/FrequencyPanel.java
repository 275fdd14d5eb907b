/*
 * Builds the frequency preferences page. The upper part is a table backed by
 * PreferencesDialog.FrequencyTableModel, with custom editors on columns 2 to 4. The lower part is
 * a DiSEqC box whose checkbox writes straight to FrequencyPrefs through DiseqcCheckListener. The
 * constructor calls initComponents first because that method creates the table and the combo box
 * models the editors are built from. Callers read edited values through getTableModel; they should
 * call stopEditing first so that a value still held in an editor reaches the model.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.table.ComboBoxRenderer;
import de.zalbenex.common.swing.base.table.JTableWithTooltips;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

final class FrequencyPanel extends JPanel {

    private JTableWithTooltips table;
    private PreferencesDialog.FrequencyTableModel tableModel;

    /**
     * Two separate models are built over the same frequency array. A DefaultComboBoxModel keeps
     * its own selected item, so sharing one model would tie the combo boxes of columns 2 and 3
     * together.
     */
    private DefaultComboBoxModel loFrequencyModel;
    private DefaultComboBoxModel loFrequencyModel2;

    /**
     * This field is the editor for column 4. It uses a DigitOnlyDocument, starts with a single
     * space as its text and is seven columns wide.
     */
    private final JTextField valueField = new JTextField(new DigitOnlyDocument(), " ", 7);
    private JPanel diseqcPanel;
    private JCheckBox autoChangeCheckBox;

    public FrequencyPanel() {
        super(new GridBagLayout());
        initComponents();

        TableColumnModel model = table.getColumnModel();

        // Columns 2 and 3 are both edited and rendered as combo boxes that offer the LoFrequency
        // values.
        JComboBox loComboBox = new JComboBox(loFrequencyModel);
        model.getColumn(2).setCellEditor(new DefaultCellEditor(loComboBox));
        model.getColumn(2).setCellRenderer(new ComboBoxRenderer());

        JComboBox loComboBox2 = new JComboBox(loFrequencyModel2);
        model.getColumn(3).setCellEditor(new DefaultCellEditor(loComboBox2));
        model.getColumn(3).setCellRenderer(new ComboBoxRenderer());

        // Column 4 gets only an editor and keeps the table's default renderer.
        model.getColumn(4).setCellEditor(new DefaultCellEditor(valueField));
    }

    private void initComponents() {
        tableModel = new PreferencesDialog.FrequencyTableModel();
        table = new JTableWithTooltips(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Column reordering is disabled so that view indexes always equal model indexes, which the
        // index-based editor setup in the constructor relies on.
        table.getTableHeader().setReorderingAllowed(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

        Font font = getFont();
        // Rows are 8 taller than the font size; for example, a font of size 12 gives a row height
        // of 20.
        table.setRowHeight(font.getSize() + 8);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.getViewport().setBackground(Color.WHITE);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10),
                scrollPane.getBorder()));

        // Collects the frequency of each LoFrequency constant in declaration order; this one array
        // feeds both combo models.
        Integer[] loFrequencies = new Integer[ISatelliteConstants.LoFrequency.values().length];
        for (int i = 0; i < ISatelliteConstants.LoFrequency.values().length; i++) {
            loFrequencies[i] = ISatelliteConstants.LoFrequency.values()[i].getFrequency();
        }

        loFrequencyModel = new DefaultComboBoxModel(loFrequencies);
        loFrequencyModel2 = new DefaultComboBoxModel(loFrequencies);

        // The checkbox starts from the stored preference, and each later toggle is written back by
        // DiseqcCheckListener.
        boolean diseqcChangeable = FrequencyPrefs.getInstance().isDiseqcChangeableAutomatically();

        diseqcPanel = new JPanel(new GridBagLayout());
        diseqcPanel.setBorder(BorderFactory.createTitledBorder(" "
                + PreferencesDialog.resourceBundle.getString("prefs.frequency.diseqc.settings") + " "));
        autoChangeCheckBox = new JCheckBox(PreferencesDialog.resourceBundle.getString("prefs.frequency.diseqc.autoChange"),
                diseqcChangeable);
        diseqcPanel.add(autoChangeCheckBox, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        autoChangeCheckBox.addActionListener(new DiseqcCheckListener(this));

        final JPanel preferenceFrequency = new JPanel(new BorderLayout());
        preferenceFrequency.setBorder(BorderFactory.createTitledBorder(" "
                + PreferencesDialog.resourceBundle.getString("prefs.frequency.lofreq.name") + " "));
        preferenceFrequency.add(scrollPane, BorderLayout.CENTER);

        // The table box spans grid rows 0 to 2 and takes all the extra height (weighty 1, fill
        // BOTH). The DiSEqC box in row 3 has weighty 0, so it stretches only horizontally.
        add(preferenceFrequency, new GridBagConstraints(0, 0, 1, 3, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(diseqcPanel, new GridBagConstraints(0, 3, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 5), 0, 0));

        setPreferredSize(new Dimension(700, 400));
    }

    /**
     * Stops any active cell editing so that edited values are committed
     * to the table model.
     */
    public final void stopEditing() {
        TableColumnModel model = table.getColumnModel();
        // Every column is visited, and columns with no editor set on their TableColumn return null
        // and are skipped.
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableCellEditor editor = model.getColumn(i).getCellEditor();
            if (editor != null) {
                editor.stopCellEditing();
            }
        }
    }

    /**
     * Returns the same model instance that the table displays, so committed edits are already in
     * it.
     */
    public final PreferencesDialog.FrequencyTableModel getTableModel() {
        return tableModel;
    }

}
