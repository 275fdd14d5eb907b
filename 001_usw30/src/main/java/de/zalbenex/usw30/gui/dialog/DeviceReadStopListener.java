/*
 * Writes the dialog's shared handheldCheckBox field directly and only then calls
 * updateEnabledState, so that call runs after the check box is already unchecked.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Direct connection button: clears the handheld selection before refreshing.
 */
final class DeviceReadStopListener implements ActionListener
{
    private DeviceReadDialog m_Dialog;

    DeviceReadStopListener(final DeviceReadDialog dialog)
    {
        this.m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        m_Dialog.handheldCheckBox.setSelected(false);
        m_Dialog.updateEnabledState();
    }
}
