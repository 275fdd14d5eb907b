/*
 * Refills one twin's CNI program combo with the networks of the country in its country combo, with
 * the off entry first, then selects that entry. networkUpdating stays raised during the refill, so
 * CniProgramSelectAction ignores the selection changes that clearing and adding cause. The flag is
 * restored before the final select.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.addons.cni.CNINetwork;
import de.zalbenex.usw30.gui.controller.CNIPanelController;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;

final class CniNetworkListAction extends AbstractAction {

	private UfoCompactControllerUFO395 controller;
	private TWIN twin;
	
	CniNetworkListAction(UfoCompactControllerUFO395 controller, TWIN twin) {
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if(controller.eventSuppressionDepth != 0) {
			return;
		}
		
		// Restoring the saved value instead of false keeps the flag set when this runs inside
		// another refill, so the final select is then ignored as well.
		final boolean oldNetworkUpdating = controller.networkUpdating;
		
		controller.networkUpdating = true;
		controller.frame.getCniProgramCombo(twin).removeAllItems();
		
		final String cniCountry = (String)controller.frame.getCniCountryCombo(twin).getSelectedItem();
		final List<CNINetwork> lNetwork = CNIController.getInstance().getNetworks(cniCountry);
		lNetwork.add(0, CNIPanelController.CNI_OFF);
		final DefaultComboBoxModel cbm = (DefaultComboBoxModel) controller.frame.getCniProgramCombo(twin).getModel();
		for ( final CNINetwork nw : lNetwork ) {
			cbm.addElement(nw);
		}
		controller.frame.getCniProgramCombo(twin).setSelectedIndex(-1);

		controller.networkUpdating = oldNetworkUpdating;
		controller.frame.getCniProgramCombo(twin).setSelectedIndex(0);
	}
}
