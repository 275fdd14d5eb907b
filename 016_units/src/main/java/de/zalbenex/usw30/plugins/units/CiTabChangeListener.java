/*
 * Reacts to tab switches in the frame. Entering the CI tab resets the CI configuration values,
 * then loads the slot count and the per-twin mapping enablement into the CI panel. Leaving the CI
 * tab turns the panel's dirty flag into a modified mark on the channel unit. lastTabIndex carries
 * the previous selection between events so the leave case can be detected.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CiTabChangeListener implements ChangeListener {
	/**
	 * Starts at 0, so the first change is treated as leaving tab 0.
	 */
	private int lastTabIndex;
	private UfoCompactControllerUFO313 controller;

	CiTabChangeListener(UfoCompactControllerUFO313 controller) {
		this.controller = controller;
		this.lastTabIndex = 0;
	}

	/**
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public final void stateChanged(ChangeEvent e) {
		if (this.controller.frame.getSelectedTabIndex() == this.controller.frame
				.getCiTabIndex()) // activate the CI
		// dialog, 1st initialize values
		{
			this.controller.resetCiConfigParamValues();
			byte numSlots = ((Byte) this.controller.getUnit()
					.getParameter(
							UfoCompactParameterNamesUFO313.NUMCISLOTS.getName())
					.getValue()).byteValue();
			this.controller.ciConfigPanel.setNumberOfSlots(numSlots);
			int twinCount = this.controller.getUnit().getTwinType()
					.getMultiplicity();
			for (int twin = 0; twin < twinCount; twin++) {
				String twinId = GUIElement.TWIN.getTwinForIndex(twin).getName();
				int frontendNumber = ((Byte) this.controller
						.getUnit()
						.getParameter(
								UfoCompactParameterNamesUFO313.FRONTENDNUMBER
										.getName(twinId)).getValue())
						.intValue();

				// Mapping is enabled only for twins whose frontend number is 0; any other number
				// disables it.
				this.controller.ciConfigPanel.setMappingEnabledFor(twin,
						frontendNumber == 0);
			}
			this.controller.ciConfigPanel.updateEnableState();
		} else if (this.lastTabIndex == this.controller.frame.getCiTabIndex()) {
			// The flag is read before the reset, because resetDirtyFlag would otherwise clear it
			// first.
			boolean dirty = this.controller.ciConfigPanel.isDirty();
			this.controller.ciConfigPanel.resetDirtyFlag();
			if (dirty) this.controller.setChannelUnitModified(true);
		}

		// This is updated on every change, so the next event sees the tab just left.
		this.lastTabIndex = this.controller.frame.getSelectedTabIndex();
	}
}
