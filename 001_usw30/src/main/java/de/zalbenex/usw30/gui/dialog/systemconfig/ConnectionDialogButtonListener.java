/*
 * Reacts to a button on the connection sheet by handing work to the application's executeRunnable.
 * OK starts InitiateConnectionRunnable, which waits briefly and then connects. Every other button
 * index, such as a cancel or closed sheet, starts CloseConnectionRunnable instead.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

import javax.swing.JOptionPane;

/**
 * Handler zum Event-Handling auf Button-Interaktion im Verbindungsdialog.
 * 
 * @see SystemConfigController
 */
final class ConnectionDialogButtonListener implements IPressButtonListener
{
    /**
     * Package-visible so that the runnables created here can reach the controller through this
     * listener.
     */
    final SystemConfigController controller;

    ConnectionDialogButtonListener(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void buttonPressed(int buttonIndex)
    {
        // Ausfuehrung jeweils in eigenem Thread.
        Runnable run;
    	switch (buttonIndex)
        {
            // Only JOptionPane.OK_OPTION (index 0) leads to a connection attempt.
            case JOptionPane.OK_OPTION:
            	run = new InitiateConnectionRunnable(this);
                USW30Application.getInstance().executeRunnable(run);
                break;

                // Nicht gewollt -> Verbindungsversuch abbrechen
        	default:
                // Any other index, not just an explicit cancel, closes the system.
                run = new CloseConnectionRunnable(this);
                USW30Application.getInstance().executeRunnable(run);
                break;
        }
    }
}
