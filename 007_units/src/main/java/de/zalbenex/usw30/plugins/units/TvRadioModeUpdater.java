/*
 * Applies a twin's TV or radio mode to its controls. It first clears omegaState and refreshes the
 * polling GUI. It then reads tvRadioMode plus the twin suffix, sets the input sat control's media
 * type and the enabled state of the subtitle controls, and toggles the twin's radio text panel.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Aktualisiert den TV-Radio-Mode.
 */
final class TvRadioModeUpdater implements Runnable {
	/**
	 * Suffix appended to parameter and GUI element names to pick the twin's elements.
	 */
	private String twinStr;
	/**
	 * Compared with the twin A index. Any other value selects radio text panel B.
	 */
	private int twinInt;
	private UfoCompactControllerUFO392 ufoCompactController;

	TvRadioModeUpdater(final UfoCompactControllerUFO392 controller, final String twinStr, final int twinInt) {
		super();
		this.ufoCompactController = controller;
		this.twinStr = twinStr;
		this.twinInt = twinInt;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// The same reset as OmegaStateResetter, done before the mode is read.
		this.ufoCompactController.getUnit().getParameter("omegaState").setValue((byte) 0);
		this.ufoCompactController.updatePollingGUIComponents();

		// The parameter must hold a Byte, or the cast fails. Zero means TV and any other value
		// means radio.
		final byte value = ((Byte) this.ufoCompactController.getUnit().getParameter("tvRadioMode" + this.twinStr).getValue()).byteValue();
		if (value == 0) {
			// TV
			this.ufoCompactController.getUnit().getSatControlElement("inputSatControl" + this.twinStr).getControl().setMediaType(
					MediaType.TV);
			this.ufoCompactController.getUnit().getGUIElement("subtitleOnOffCombo" + this.twinStr).setEnabled(true);
			// The subtitle combo is enabled only when the on/off combo's selected index is 1.
			// Index 0, for example, leaves it disabled.
			final byte subtitleText = ((Integer) this.ufoCompactController.getUnit().getGUIElement("subtitleOnOffCombo" + this.twinStr).getGUIObjectValue(
					PARAM_STORAGE_TYPE.INDEX)).byteValue();
			this.ufoCompactController.getUnit().getGUIElement("subtitleCombo" + this.twinStr).setEnabled(subtitleText == 1);
		} else {
			// Radio
			this.ufoCompactController.getUnit().getSatControlElement("inputSatControl" + this.twinStr).getControl().setMediaType(
					MediaType.Radio);
			// In radio mode both subtitle controls are disabled, whatever their last selection.
			this.ufoCompactController.getUnit().getGUIElement("subtitleOnOffCombo" + this.twinStr).setEnabled(false);
			this.ufoCompactController.getUnit().getGUIElement("subtitleCombo" + this.twinStr).setEnabled(false);
		}

		// The panel is enabled only for value 1. A value such as 2 still sets radio media type but
		// leaves the panel disabled.
		if (this.twinInt == TWIN.A.getIndex()) {
            this.ufoCompactController.radioTextPanelA.setEnabled(value == 1);
        } else {
            this.ufoCompactController.radioTextPanelB.setEnabled(value == 1);
        }
	}
}
