/*
 * Controller for UFO387 that keeps all UFO385 controller behavior and, after the inherited GUI
 * setup, initializes the sat output controller with one range from 110.0 to 302.0, DVBC and the
 * unit's stored output frequency.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;

import java.util.ArrayList;

/**
 * Controller für UFO387, Steuerung der GUI für das Plugin für UFO387.
 *
 */
public class UfoCompactControllerUFO387 extends UfoCompactControllerUFO385 {

	@Override
	public String getVersion() {
		return "1.13";
	}

	@Override
	public void initGUIComponents() {
		super.initGUIComponents();
		ArrayList<Range> outputFrequencies = new ArrayList<Range>(1);
		outputFrequencies.add(new Range(110.0, 302.0));
		// The cast requires the outputFrequency parameter value to be a Float; another type throws
		// ClassCastException, and null fails on unboxing.
		float outFrq = (Float)getUnit().getParameter("outputFrequency").getValue();
		getSatOutputController().init(outputFrequencies, TvStandards.DVBC, outFrq);
	}

}
