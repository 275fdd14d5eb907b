package de.zalbenex.usw30.common.swing;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;

/**
 * Beobachtet Veränderungen in den Eigenschaften der Spinner.
 * Speziell der Wert und der Gültigkeitsstatus sind hier wichtig.
 */
final class SpinnerPropertyChangeListener implements PropertyChangeListener {

    /** Referenz auf Spinnergruppe. */
    private UswJSpinnerGroup spinnerGroup;

    /** Standardkonstruktor mit Referenz auf Spinnergruppe. */
    SpinnerPropertyChangeListener(UswJSpinnerGroup spinnerGroup) {
        this.spinnerGroup = spinnerGroup;
    }

    /** Erzeugt Meldungen überPropertyChanges. */
    public final void propertyChange(final PropertyChangeEvent e) {
        final String reason = e.getPropertyName();

        // Exceptions are logged, not rethrown, so a failing ChangeListener does not break editing.
        try {
            // "value" arrives both for committed typing and for setValue. The colour is always
            // refreshed, but the ChangeListener is skipped while setValue(false, ...) runs.
            if ("value".equals(reason)) {
                //zum Einfärben des Spinners wird das PropertyChange-Event "value" verwendet.
                spinnerGroup.updateBackground();
                if (!spinnerGroup.changeNotificationEnabled) {
                    return;
                }
                if (spinnerGroup.changeListener == null) {
                    return;
                }
                spinnerGroup.changeListener.stateChanged(new ChangeEvent(spinnerGroup.spinner));
            } else if ("editValid".equals(reason)) {
                // Turns the field red as soon as its text cannot be parsed, before any commit. The
                // next "value" event recolours it against the ranges.
                if (!spinnerGroup.textField.isEditValid()) {
                    spinnerGroup.textField.setBackground(Color.red);
                } else {
                    spinnerGroup.textField.setBackground(spinnerGroup.defaultBackground);
                }
            }
        } catch (Exception lExc) {
            UswJSpinnerGroup.logger.error("Unknown property change reason: '" + reason + "'");
            UswJSpinnerGroup.logger.error("   or unknown exception reason: '" + lExc.getMessage() + "'", lExc);
        }
    }
}
