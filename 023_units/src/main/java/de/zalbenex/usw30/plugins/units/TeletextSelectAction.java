/*
 * Handles a selection in one twin's teletext combo by storing the index as a byte in that twin's
 * "teletext" parameter and sending it with a TeletextWriter, unless events are suppressed.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TeletextSelectAction extends AbstractAction {

	final UfoCompactControllerUFO395 controller;
	private TWIN twin;
	
	TeletextSelectAction(UfoCompactControllerUFO395 controller, TWIN twin) {
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if(controller.eventSuppressionDepth != 0) {
			return;
		}
		
		final int index = controller.frame.getTeletextCombo(twin).getSelectedIndex();
		final Parameter param = controller.getUnit().getParameter("teletext"+twin.getName());
		param.setValue((byte)index);
		
		// Dummy Event?
		final Runnable r = new TeletextWriter(this, param, index);
		if(UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e)) {
			r.run();
		} else {
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(r);
		}
	}
}
