package de.zalbenex.usw30.common.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hört auf Aktionen in der Combo.
 */
final class ComboActionListener implements ActionListener {

    /** Referenz auf Combogruppe. */
    private UswComboGroup comboGroup;

    /** Standardkonstruktor mit Referenz auf Combogruppe. */
    ComboActionListener(UswComboGroup comboGroup) {
        this.comboGroup = comboGroup;
    }

    /** Reagiert auf Aktionen der Comboboxen. */
    public final void actionPerformed(final ActionEvent e) {
        // check ob dynamischer tootip erzeugt werden soll
        if (comboGroup.isDynamicTootip() && comboGroup.comboBox != null){
            // With dynamic tooltips, the tooltip shows the selected item's text, and no selection
            // clears it.
            Object o = comboGroup.comboBox.getSelectedItem();
            if (o != null){
                comboGroup.comboBox.setToolTipText(o.toString());
            }
            else {
                comboGroup.comboBox.setToolTipText(null);
            }
        }
        else {
            comboGroup.comboBox.setToolTipText(comboGroup.getToolTipText());
        }

        // Durchreichen an angehaengte Action-Listener
        if (null != comboGroup.userActionListener && comboGroup.notifyEnabled) {
            // The user listener gets a fresh event with this listener as source, not the combo's
            // original event.
            comboGroup.userActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "UswComboGroup-valueChanged"));
        } else {
            // When no user listener is set or notification is off, notification is switched on
            // again for the next change.
            comboGroup.notifyEnabled = true;
        }
    }

}
