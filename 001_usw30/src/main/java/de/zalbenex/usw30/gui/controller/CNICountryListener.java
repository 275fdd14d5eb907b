/*
 * Rebuilds the network list for the newly selected country, with CNI_OFF always placed first. The
 * listener raises the panel's updating flag during the rebuild, so that
 * CNINetworkSelectionListener ignores the interim selection events.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.addons.cni.CNIController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Refills the network list when another country is selected.
 */
final class CNICountryListener implements ActionListener
{

   private CNIPanelController panel;

   CNICountryListener(CNIPanelController panel)
   {
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent e)
   {
      boolean oldUpdating = panel.updating;
      // The old flag value is saved so that a nested call does not clear a suppression set by its
      // caller.
      panel.updating = true;

      panel.view.removeAllNetworks();
      String country = panel.view.getSelectedCountry();
      final List networks = CNIController.getInstance().getNetworks(country);
      networks.add(0, CNIPanelController.CNI_OFF);
      panel.view.addNetworkElements(networks);

      // Clearing the selection while still suppressed makes the later selection of 0 a real
      // change, so one event fires with the flag restored.
      panel.view.setSelectedNetworkIndex(-1);
      panel.updating = oldUpdating;
      panel.view.setSelectedNetworkIndex(0); // this only publishes an event if index changes
   }

}
