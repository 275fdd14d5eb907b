/*
 * Starts the identify signal on the device selected in the configuration table. It looks up the
 * selected device and hands an IdentifyRunnable to the application's executeRunnable.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IdentifyActionListener implements ActionListener
{
    final SystemConfigController controller;

    IdentifyActionListener(SystemConfigController controller)
    {
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent ae)
    {
        // Fuer gewaehlten Eintrag
        int selectedDemuxIndex = controller.configDialog.getConfigTable().getSelectedRow();
        // The table's selected row index goes straight to the model, so this assumes the table
        // shows rows in model order and that a row is selected (otherwise the index is -1).
        ConfigurableDemultiplexer demux = controller.tableModel.getDeviceAt(selectedDemuxIndex);
        // Identify in eigenem Thread ausloesen.
        Runnable r = new IdentifyRunnable(this, demux);
        USW30Application.getInstance().executeRunnable(r);
    }
}
