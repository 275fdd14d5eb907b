/*
 * Starts time synchronisation of all configured devices. It sets a wait cursor on the dialog and
 * passes a SyncTimeRunnable to the application's executeRunnable; that runnable clears the cursor
 * after sending to every device.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncTimeActionListener implements ActionListener
{
    final SystemConfigController controller;

    SyncTimeActionListener(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        // Cursor starten
        CursorToolKit.startWaitCursor(controller.configDialog.getRootPane());
        // DU-Senden in extra Runnable.
        SyncTimeRunnable r = new SyncTimeRunnable(this);
        // The cursor started above is stopped by the runnable, not here.
        USW30Application.getInstance().executeRunnable(r);
    }
}
