/*
 * Handles a selection in one twin's CNI program combo by storing the network's code in that twin's
 * "cni" parameter and sending it with a CniCodeWriter, unless events are suppressed or a refill is
 * running.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.addons.cni.CNINetwork;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CniProgramSelectAction extends AbstractAction {

	final UfoCompactControllerUFO395 controller;
	private TWIN twin;
	
	CniProgramSelectAction(UfoCompactControllerUFO395 controller, TWIN twin) {
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if(controller.eventSuppressionDepth != 0) {
			return;
		}
		
		if(controller.networkUpdating) return;
		
		final CNINetwork cni = (CNINetwork) controller.frame.getCniProgramCombo(twin).getSelectedItem();
		// An empty selection is stored and sent as code 0.
		final int cniCode = (cni == null) ? 0 : cni.getCode();
		final Parameter param = controller.getUnit().getParameter("cni"+twin.getName());
		param.setValue(cniCode);
		
		
		// Dummy Event?
		final Runnable r = new CniCodeWriter(this, cniCode, param);
		// The dummy event writes at once on the calling thread, and any other event hands the
		// write to the shared pool.
		if(UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e)) {
			r.run();
		} else {
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(r);
		}
	}
}
