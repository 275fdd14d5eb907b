package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;

/**
 * UfoCompactFrame für das UFO 340 Modul mit zwei Twin-Bereichen.
 */

@SuppressWarnings("serial")
public final class UfoCompactFrameUFO340 extends AbstractUfoCompactFrameBaseV1
{

	/**
	 * Exactly two panels. getTwinPanel accepts only index 0 or 1, and after dispose any call
	 * throws NullPointerException.
	 */
	private UfoCompactFrameUFO340$TwinPanel[] twinPanels = {
			new UfoCompactFrameUFO340$TwinPanel(),
			new UfoCompactFrameUFO340$TwinPanel() };

	public UfoCompactFrameUFO340(ChannelUnit unit) {
		super(unit, false);
	}

	/**
	 * @param twin
	 *            Index des Twins
	 * @return TwinPanel
	 */
	public final UfoCompactFrameUFO340$TwinPanel getTwinPanel(int twin) {
		return twinPanels[twin];
	}

	public final void dispose() {
		super.dispose();

		// The null check turns a second dispose into a no-op. TwinPanel.dispose itself must run
		// only once.
		if (twinPanels != null) {

			// Delegate dispose to GUI Components

			twinPanels[0].dispose();

			twinPanels[1].dispose();

			twinPanels[0] = null;
			twinPanels[1] = null;
			twinPanels = null;
		}

	}

}
