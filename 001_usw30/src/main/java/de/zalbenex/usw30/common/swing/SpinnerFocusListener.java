package de.zalbenex.usw30.common.swing;

import de.zalbenex.common.swing.base.SpinnerNumberRangeModel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Reagiert auf Focus-Gained-, Focus-Lost-Events.
 */
final class SpinnerFocusListener implements FocusListener {
    private UswJSpinnerGroup spinnerGroup;

    /** Erzeugt Standardkonstruktor mit Referenz auf Spinnergruppe. */
    SpinnerFocusListener(UswJSpinnerGroup spinnerGroup) {
        this.spinnerGroup = spinnerGroup;
    }

    /**
     * @see FocusListener#focusGained(FocusEvent)
     */
    public final void focusGained(final FocusEvent e) {
    }

    /**
     * FocusLost-Event, setzt bei ungültiger Eingabe den Wert des Modells zurück ins Textfeld.
     *
     * @see FocusListener#focusLost (FocusEvent)
     */
    public final void focusLost(final FocusEvent e) {
        // Hier muss noch geprüft werden, ob der eingetragene Wert gültig ist
        if (!(spinnerGroup.textField.isEditValid())) {
            // An unparseable edit is replaced by the model's current value, so leaving the field
            // never keeps invalid text.
            final SpinnerNumberRangeModel spinnerModel = (SpinnerNumberRangeModel) spinnerGroup.spinner.getModel();
            spinnerGroup.textField.setValue(spinnerModel.getValue());
        }
    }
}
