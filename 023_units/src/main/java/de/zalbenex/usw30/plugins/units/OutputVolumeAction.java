/*
 * Copies the selected index of one twin's volume combo into that twin's "outputVolume" parameter
 * and passes the parameter to transferToChannelUnit, unless the controller is suppressing events.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OutputVolumeAction extends AbstractAction {

	private UfoCompactControllerUFO395 controller;
	private TWIN twin;
	
	OutputVolumeAction(UfoCompactControllerUFO395 controller, TWIN twin) {
		super();
		this.controller = controller;
		this.twin = twin;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		if(controller.eventSuppressionDepth != 0) {
			return;
		}
		
		// Dummy Event?
		final boolean real = !UfoCompactControllerUFO395.DUMMY_ACTION_EVENT.equals(e);
		
		final int index = controller.frame.getVolumeCombo(twin).getSelectedIndex();
		final Parameter param = controller.getUnit().getParameter("outputVolume"+twin.getName());
		// No selection gives index -1, which is stored as byte -1.
		param.setValue((byte)index);
		param.transferToChannelUnit(controller, real);
	}
}
