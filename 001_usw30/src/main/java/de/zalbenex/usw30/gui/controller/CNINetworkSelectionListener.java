/*
 * Caches the selected network's code in the panel parameter and queues a CNINetworkCodeWriteTask
 * to send it.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.addons.cni.CNINetwork;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Writes the code of the selected network.
 */
final class CNINetworkSelectionListener implements ActionListener
{

   final CNIPanelController panel;

   CNINetworkSelectionListener(CNIPanelController panel)
   {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Skipped when the panel has no parameter, or while CNICountryListener rebuilds the list.
      if (panel.parameter == null || panel.updating)
      {
         return;
      } // if

      final CNINetwork network = panel.view.getSelectedNetwork();
      // No selected network yields code 0.
      final int code = (network == null ? 0 : network.getCode());
      panel.parameter.setValue(code);
      final CNINetworkCodeWriteTask writeTask = new CNINetworkCodeWriteTask(this, code);
      panel.controller.executeRunnable(writeTask);
   }

}
