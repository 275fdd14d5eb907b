/*
 * Holds the DeviceReadDialog given at construction and calls its updateEnabledState method on
 * every action event, ignoring the event's contents.
 */
package de.zalbenex.usw30.gui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeviceReadRefreshListener implements ActionListener
{
    private DeviceReadDialog m_Dialog;

    DeviceReadRefreshListener(final DeviceReadDialog dialog)
    {
        this.m_Dialog = dialog;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        m_Dialog.updateEnabledState();
    }
}
