/*
 * Reads the unit software version once and uses that one value both for the tab states and for
 * each channel unit's component setup.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

/**
 * Enables or disables tabs which require a minimum unit software version and initializes the GUI components of all channel units
 *
 */
final class InitTabsAndComponentsTask implements Runnable {
	private Controller controller;
	
	InitTabsAndComponentsTask(Controller controller){
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		// The three tabs share one test against the program filter and CAT minimum, so they are
		// enabled or disabled together. The tab keys are the bare GuiElementNamesEnum names with
		// no suffix.
		final double version = controller.getUnitSWVersionNumber();
		((AbstractUfoCompactFrameBaseV2)controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.PROGRAMFILTERTAB.getName(), version >= controller.getMinRequiredVersionForPidProgrammfilterCat());
		((AbstractUfoCompactFrameBaseV2)controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.EXTRASTAB.getName(), version >= controller.getMinRequiredVersionForPidProgrammfilterCat());
		((AbstractUfoCompactFrameBaseV2)controller.getPortFrame()).setTabEnabledAt(GuiElementNamesEnum.PIDLISTTAB.getName(), version >= controller.getMinRequiredVersionForPidProgrammfilterCat());
		// Every channel unit is set up against the same version reading taken above.
		for (TWIN twin : controller.getChannelUnitIdentifiers()) {
			controller.initGUIComponents(twin, version);
		}
	}
}
