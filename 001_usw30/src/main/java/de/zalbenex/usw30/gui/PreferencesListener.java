/*
 * Shows the shared preferences dialog on the main desktop pane: an existing dialog is brought
 * back, otherwise the dialog is added.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

final class PreferencesListener implements ActionListener {
    /**
     * C'tor.
     * @param controller the tool bar controller
     */
    PreferencesListener(ToolBarController controller) {
        super();
    }
    
    /** @see java.awt.event.ActionListener */
    public final void actionPerformed(ActionEvent event) {
        final PreferencesDialog
            dialog = PreferencesDialog.getInstance();

        /*
         * opens or deiconifies this window as necessary
         */
        if (dialog.isVisible() || dialog.isIcon()) {
            // A visible or iconified dialog is reused: it is deiconified and raised; a vetoed
            // deiconify is ignored, and toFront() still runs.
            try {
                dialog.setIcon(false);
            } catch (PropertyVetoException pve) {
                /*
                 * we just ignore it
                 */
            }

            dialog.toFront();
        } else {
            // A dialog that is neither visible nor iconified is added to the main desktop pane.
            USW30Frame.getInstance().getMainDesktopPane().add(dialog);
        }       
    }
}
