/*
 * Holds the DeviceReadDialog given at construction and calls its dismiss method on every action
 * event, ignoring the event's contents.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceReadCloseListener implements ActionListener
{
    private DeviceReadDialog m_Dialog;

    DeviceReadCloseListener(final DeviceReadDialog dialog)
    {
        this.m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        m_Dialog.dismiss();
    }
}
