/*
 * Converts one TV standard byte with getTvStandard and applies the result to both output channel
 * controls. It also writes the byte into combo B as an index.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * {@link Runnable} zum Setzen des TV-Standards fuer beide Twins.
 */
final class TvStandardUpdater implements Runnable {
	private byte tvStandardByte;
	private UfoCompactControllerUFO392 ufoCompactController;

	TvStandardUpdater(final UfoCompactControllerUFO392 controller, final byte tvStandardByte) {
		super();
		this.ufoCompactController = controller;
		this.tvStandardByte = tvStandardByte;
	}

	@Override
	public final void run() {
		final TvStandards tvStandard = UfoCompactControllerUFO392.getTvStandard(this.tvStandardByte);

		// The converted standard is reused for both twins, so both outputs always match.
		this.ufoCompactController.getUnit().getChannelControlElement("outputChannelControlA").setTvStandard(tvStandard);

		// The byte is used directly as the combo index, so its numbering must follow the combo's
		// entry order.
		this.ufoCompactController.getUnit().getGUIElement("tvStandardComboB").setGUIObjectValue(
				this.tvStandardByte, PARAM_STORAGE_TYPE.INDEX, false);

		this.ufoCompactController.getUnit().getChannelControlElement("outputChannelControlB").setTvStandard(tvStandard);
	}
}
