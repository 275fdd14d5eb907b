package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button: stores the settings, then removes and disposes the dialog.
 */
final class PreferencesSaveCloseListener implements ActionListener
{
    private PreferencesDialog dialog;

    PreferencesSaveCloseListener(final PreferencesDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        PreferencesDialog.storePreferences(dialog);
        USW30Frame.getInstance().getMainDesktopPane().remove(dialog);
        dialog.dispose();
        // The UART is closed through the modem panel's own action handler after disposal.
        dialog.modemPanel.actionPerformed(new ActionEvent(this, 0, "Close_UART"));
        // This runs last so that enabling reflects the closed dialog.
        GuiEnDisabler.getInstance().update();
    }
}
