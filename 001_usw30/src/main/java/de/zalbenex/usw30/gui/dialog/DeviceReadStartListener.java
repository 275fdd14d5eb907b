package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Start button: asks the dialog to load its preferences.
 */
final class DeviceReadStartListener implements ActionListener
{
    private DeviceReadDialog m_Dialog;

    DeviceReadStartListener (final DeviceReadDialog dialog)
    {
        this.m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        m_Dialog.loadPreferences();
    }

}
