/*
 * Fills the unit's GUI from its current parameters: it updates the frame title, initialises the
 * channel and satellite controls, initialises all generic GUI elements, and then registers the
 * controller as their action listener.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelControlElement;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.SatControlElement;
import de.zalbenex.usw30.plugins.data.ValueInterfaceParameter;

final class InitGuiTask implements Runnable {

	private AbstractUfoCompactControllerBase controller;

	InitGuiTask(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		this.controller.updateFrameTitle();

		for (final ChannelControlElement ccUIElement : this.controller.getUnit().getChannelControlElements()) {
			ccUIElement.initGUIControl(this.controller.getUnit());
		}
		for (final SatControlElement scUIElement : this.controller.getUnit().getSatControlElements()) {
			// The satellite control's twin index selects which satID and loFrequency parameters
			// belong to this control.
			final ValueInterfaceParameter satIdParameter = this.controller.getUnit()
					.getValueInterfaceParameter("satID", scUIElement.getTwin().getIndex());

			final short satID;
			if (satIdParameter == null) {
				// -1 is passed when no satID parameter exists for that index.
				satID = -1;
			} else {
				satID = satIdParameter.getParameter().getShortValue();
			}

			final ValueInterfaceParameter loFreqParameter = this.controller.getUnit()
					.getValueInterfaceParameter("loFrequency", scUIElement.getTwin().getIndex());

			final int loFreq;
			if (loFreqParameter == null) {
				// A missing loFrequency parameter yields 0.
				loFreq = 0;
			} else {
				loFreq = ((Integer) loFreqParameter.getParameter().getValue()).intValue();
			}

			scUIElement.initGUIControl(this.controller.getUnit(), satID, loFreq);
		}
		for (final GUIElement element : this.controller.getUnit().getGUIElements()) {
			element.initGUIObject();
		}
		// Listeners are attached in a separate pass, after every element has been initialised.
		for (final GUIElement element : this.controller.getUnit().getGUIElements()) {
			element.addActionListenerToGUIObject(this.controller);
		}
	}
}
