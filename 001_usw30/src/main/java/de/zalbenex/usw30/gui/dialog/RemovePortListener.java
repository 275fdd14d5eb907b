/*
 * Handles the remove-port button. It deletes the selected row's port from the serial port
 * preferences, removing the name and its enable flag at the same index. It then rebuilds the
 * panel's table the same way the add action does.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.SerialPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.table.DefaultTableModel;

final class RemovePortListener implements ActionListener {

        private SerialPortPanel panel;

        RemovePortListener(SerialPortPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void actionPerformed(ActionEvent event) {
            // This relies on a row being selected; SerialPortPanel enables the button only while
            // getSelectedRow is zero or more.
            int rowIndex = panel.portTable.getSelectedRow();
            String name = (String) panel.portTableModel.getValueAt(rowIndex, 0);

            List portNames = SerialPrefs.getInstance().getPortNames();
            List portEnableFlags = SerialPrefs.getInstance().getPortEnableFlags();

            int pn = portNames.indexOf(name);
            // Both removals are by index, so the name and flag lists must have the same length and
            // order for the right flag to go.
            portNames.remove(pn);
            portEnableFlags.remove(pn);
            SerialPrefs.getInstance().setPortNames(portNames);
            SerialPrefs.getInstance().setPortEnableFlags(portEnableFlags);

            // Update the list of ports
            panel.portRows.clear();
            panel.loadPorts();
            panel.portTable.setModel(new DefaultTableModel());
            panel.portTable.setModel(panel.portTableModel);
            panel.setColumnWidths();
            panel.updateRemoveButton();
        }
    }
