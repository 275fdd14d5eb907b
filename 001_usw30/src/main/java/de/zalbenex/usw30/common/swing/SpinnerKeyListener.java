package de.zalbenex.usw30.common.swing;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/** Key-Listener für Spinner, der auf Enter- und Tab-Taste reagiert und entsprechende Events feuert.
 */
final class SpinnerKeyListener implements KeyListener {

    private UswJSpinnerGroup spinnerGroup;

    /** Standardkonstruktor mit Referenz auf Spinnergruppe. */
    SpinnerKeyListener(UswJSpinnerGroup spinnerGroup) {
        this.spinnerGroup = spinnerGroup;
    }

    /**
     * @see KeyListener#keyTyped(KeyEvent)
     */
    public final void keyTyped(final KeyEvent e) {
    }

    /**
     * @see KeyListener#keyReleased(KeyEvent)
     */
    public final void keyReleased(final KeyEvent e) {
    }

    /** Reagiert auf Enter und TAB. */
    public final void keyPressed(final KeyEvent e) {
        // Handled on key press, and only the key code is compared, so Shift+Tab or Ctrl+Enter take
        // the same branch.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            spinnerGroup.firePropertyChange("EnterKeyPressed", 0, 0);
        } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
            // Tab
            spinnerGroup.firePropertyChange("TabKeyPressed", 0, 0);
        }
    }
}
