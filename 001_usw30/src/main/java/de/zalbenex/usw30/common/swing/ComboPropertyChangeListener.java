package de.zalbenex.usw30.common.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Beobachtet Veränderungen in den Eigenschaften der Combo.
 */
final class ComboPropertyChangeListener implements PropertyChangeListener {

    /** Referenz auf Combogruppe. */
    private UswComboGroup comboGroup;

    /** Standardkonstruktor mit Referenz auf Combogruppe. */
    ComboPropertyChangeListener(UswComboGroup comboGroup) {
        this.comboGroup = comboGroup;
    }

    /** Erzeugt Meldungen überPropertyChanges. */
    public final void propertyChange(final PropertyChangeEvent e) {
        // Tooltip changes are skipped because ComboActionListener resets the tooltip on every
        // action, and that must not count as a change.
        if (e.getPropertyName().equals("ToolTipText")){
            // Automatisches Ändern des Tooltips darf Listener nicht aktivieren
            return;
        }
        comboGroup.notifyPropertyChange();
    }

}
