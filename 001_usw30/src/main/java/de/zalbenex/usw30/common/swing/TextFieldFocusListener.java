/*
 * Forwards each focus-gained and focus-lost event of the group's text field to the focus listener
 * currently stored in its UswTextFieldGroup, and does nothing when none is set.
 */
package de.zalbenex.usw30.common.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Reagiert auf Focus-Gained-, Focus-Lost-Events.
 */
final class TextFieldFocusListener implements FocusListener {

    private UswTextFieldGroup textFieldGroup;

    /** Erzeugt Standardkonstruktor mit Referenz auf Textfeldgruppe. */
    TextFieldFocusListener(UswTextFieldGroup textFieldGroup) {
        this.textFieldGroup = textFieldGroup;
    }

    /**
     * @see FocusListener#focusGained(FocusEvent)
     */
    public final void focusGained(final FocusEvent e) {
        // The field is read on every event, so a listener set or replaced later via
        // setFocusListener applies without re-registering, and null after dispose drops events.
        if (textFieldGroup.focusListener != null) {
            textFieldGroup.focusListener.focusGained(e);
        }
    }

    /**
     * @see FocusListener#focusLost (FocusEvent)
     */
    public final void focusLost(final FocusEvent e) {
        if (textFieldGroup.focusListener != null) {
            textFieldGroup.focusListener.focusLost(e);
        }
    }

}
