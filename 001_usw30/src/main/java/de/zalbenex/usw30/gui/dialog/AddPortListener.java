/*
 * Handles the add-port button of SerialPortPanel. It reads the name typed into the panel's text
 * field and appends it to the stored serial port preferences as an enabled port. It then rebuilds
 * the panel's rows, table and remove button from those preferences.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.SerialPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;

final class AddPortListener implements ActionListener {

        private SerialPortPanel panel;

        AddPortListener(SerialPortPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void actionPerformed(ActionEvent event) {
            String name = panel.newPortField.getText();
            // Empty text does nothing, and a name already stored is ignored as well, so duplicate
            // names never enter the preferences.
            if (name != null && name.length() > 0) {
                List portNames = SerialPrefs.getInstance().getPortNames();
                List portEnableFlags = SerialPrefs.getInstance().getPortEnableFlags();

                if (portNames.contains(name)) {
                    return;
                }

                // Both lists are extended on new copies and written back together, so names and
                // enable flags stay index-aligned; a newly added port always starts enabled.
                List newPortNames = new ArrayList(portNames);
                List newPortEnableFlags = new ArrayList(portEnableFlags);
                newPortNames.add(name);
                newPortEnableFlags.add(Boolean.TRUE);
                SerialPrefs.getInstance().setPortNames(newPortNames);
                SerialPrefs.getInstance().setPortEnableFlags(newPortEnableFlags);

                // Update the list of ports
                panel.portRows.clear();
                panel.loadPorts();
                // Setting the same model again would be a no-op in JTable, so a throwaway model is
                // swapped in first; this forces the table to rebuild its columns and reread the
                // rows, and the recreated columns need their widths set again.
                panel.portTable.setModel(new DefaultTableModel());
                panel.portTable.setModel(panel.portTableModel);
                panel.setColumnWidths();
                panel.updateRemoveButton();
            }
        }
    }
