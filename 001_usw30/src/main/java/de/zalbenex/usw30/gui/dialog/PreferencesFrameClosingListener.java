package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

import java.awt.event.ActionEvent;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Handles the internal frame's close box with the same steps as PreferencesCloseListener.
 */
final class PreferencesFrameClosingListener extends InternalFrameAdapter
{
    private PreferencesDialog dialog;

    PreferencesFrameClosingListener(final PreferencesDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void internalFrameClosing(final InternalFrameEvent e)
    {
        dialog.frequencyPanel.stopEditing();
        // The dialog must be taken off the desktop pane before dispose.
        USW30Frame.getInstance().getMainDesktopPane().remove(dialog);
        dialog.dispose();
        // The UART is closed through the modem panel's own action handler after disposal.
        dialog.modemPanel.actionPerformed(new ActionEvent(this, 0, "Close_UART"));
        // This runs last so that enabling reflects the closed dialog.
        GuiEnDisabler.getInstance().update();
    }
}
