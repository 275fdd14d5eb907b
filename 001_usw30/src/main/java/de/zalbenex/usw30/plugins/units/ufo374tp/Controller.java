/*
 * Reuses the ufo378tp controller and changes only the three limits below.
 */
package de.zalbenex.usw30.plugins.units.ufo374tp;

public class Controller extends de.zalbenex.usw30.plugins.units.ufo378tp.Controller {
	/**
	 * With 0.0, the version checks in InitPortFrameTask and InitTabsAndComponentsTask pass for
	 * every non-negative unit version.
	 */
	@Override
	protected double getMinRequiredVersionForPidProgrammfilterCat() { return 0.0; }

	@Override
	protected double getMinRequiredVersionForDataRateUtilization() { return 0.0; }

	@Override
	protected int getMaxSelectedFilterServicesPerChannelUnit() { return 80; }

}
