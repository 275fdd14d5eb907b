/*
 * Builds the serial-interface preferences panel. It shows a two-column table of stored ports with
 * their enabled state, a remove button beside the table, and a text field with an add button below
 * it. loadPorts turns the SerialPrefs lists into portRows, and the table model is constructed with
 * this panel. The add and remove listeners first change SerialPrefs, then clear portRows, reload
 * them and reset the table model, so the stored preferences always decide what the table shows.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.SerialPrefs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

final class SerialPortPanel extends JPanel {

    TableModel portTableModel;
    JTable portTable;

    /**
     * Holds one String pair per port: the name, then its enable flag as "true" or "false".
     * loadPorts only appends to this list, so callers clear it before reloading.
     */
    List portRows = new ArrayList();

    /**
     * These are the header texts. setColumnWidths looks columns up by them, so they must equal the
     * column names the table model reports.
     */
    final String[] columnNames = {PreferencesDialog.resourceBundle.getString("prefs.interface.table.port"),
            PreferencesDialog.resourceBundle.getString("prefs.interface.table.active")};

    final JTextField newPortField = new JTextField();
    private JButton addButton;
    private JButton removeButton;

    public SerialPortPanel() {
        super(new GridBagLayout());

        final JPanel choicePane = new JPanel(new GridBagLayout());
        choicePane.setBorder(BorderFactory.createTitledBorder(" "
                + PreferencesDialog.resourceBundle.getString("prefs.interface.table.port") + " "));

        portRows = new ArrayList();
        portTableModel = new CheckedRowTableModel(this);
        portTable = new JTable(portTableModel);

        // With single selection, the remove action only ever has one row to handle.
        portTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        portTable.getTableHeader().setReorderingAllowed(false);

        final JScrollPane portScrollPane = new JScrollPane(portTable);
        portScrollPane.getViewport().setBackground(Color.WHITE);
        portScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        portScrollPane.setPreferredSize(new Dimension(250, 155));
        setColumnWidths();

        removeButton = new JButton(PreferencesDialog.resourceBundle.getString("prefs.interface.remove.name"));
        removeButton.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.interface.remove"));
        removeButton.setIcon(PreferencesDialog.resourceBundle.getIcon("prefs.interface.remove"));
        choicePane.add(portScrollPane, new GridBagConstraints(0, 0, 3, 2, .5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        choicePane.add(removeButton, new GridBagConstraints(3, 0, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));

        addButton = new JButton(PreferencesDialog.resourceBundle.getString("prefs.interface.add.name"));
        addButton.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.interface.add"));
        addButton.setIcon(PreferencesDialog.resourceBundle.getIcon("prefs.interface.add"));
        choicePane.add(newPortField, new GridBagConstraints(0, 2, 3, 1, .5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 5), 0, 0));
        choicePane.add(addButton, new GridBagConstraints(3, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
        choicePane.add(new JPanel(), new GridBagConstraints(7, 2, 1, 1, .5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        add(choicePane, new GridBagConstraints(0, 0, 5, 2, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(new JPanel(), new GridBagConstraints(0, 4, 5, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // No row is selected yet, so this call starts the remove button disabled.
        updateRemoveButton();
        loadPorts();
        // The listeners are attached only after the first load, so that load triggers none of
        // them.
        addButton.addActionListener(new AddPortListener(this));
        removeButton.addActionListener(new RemovePortListener(this));
        portTable.getSelectionModel().addListSelectionListener(new PortSelectionListener(this));
    }

    final void loadPorts() {
        final List portNames = SerialPrefs.getInstance().getPortNames();
        final List portEnableFlags = SerialPrefs.getInstance().getPortEnableFlags();

        // The loop runs over the flag count and reads the name at the same index, so both
        // preference lists must be the same length. For example, names [A, B] with flags [true,
        // false] give the rows {A, "true"} and {B, "false"}.
        for (int i = 0; i < portEnableFlags.size(); i++) {
            portRows.add(new String[]{(String) portNames.get(i), ((Boolean) portEnableFlags.get(i)).toString()});
        }
        // Clearing the input field here also empties it after each successful add.
        newPortField.setText("");
    }

    final void setColumnWidths() {
        // JTable.getColumn matches on the column identifier, which for auto-created columns is the
        // header text. It throws IllegalArgumentException if no column matches.
        TableColumn column = portTable.getColumn(columnNames[0]);
        column.setMinWidth(80);
        column = portTable.getColumn(columnNames[1]);
        column.setMinWidth(80);
    }

    final void updateRemoveButton() {
        int rowIndex = portTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and that disables the button.
        removeButton.setEnabled(rowIndex >= 0);
    }

    public final List getPortRows() {
        // Returns the field itself rather than a copy, so the caller sees and shares later
        // reloads.
        return portRows;
    }
}
