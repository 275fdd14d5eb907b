/*
 * Keeps the remove button's enabled state in step with the port table's selection by calling
 * updateRemoveButton on every selection change.
 */
package de.zalbenex.usw30.gui.dialog;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class PortSelectionListener implements ListSelectionListener {

        private SerialPortPanel panel;

        PortSelectionListener(SerialPortPanel panel) {
            this.panel = panel;
        }

        @Override
        public final void valueChanged(ListSelectionEvent event) {
            panel.updateRemoveButton();
        }
    }
