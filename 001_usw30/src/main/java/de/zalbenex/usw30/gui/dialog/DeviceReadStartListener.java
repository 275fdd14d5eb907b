package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button: checks the input, stores it in the preferences and closes the dialog.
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
        DeviceReadDialog.applySelection(m_Dialog);
    }

}
