/*
 * Same controller as UFO382CI except for its version string and its output frequency ranges. It
 * adds a lower band from 48.25 to 62.25 ahead of the 111.25 to 862.00 band, and keeps the 0.25
 * step.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;

import java.util.ArrayList;
import java.util.List;

public class UfoCompactControllerUFO382CIxt1 extends UfoCompactControllerUFO382CI {
	@Override
	public String getVersion() {
		return "1.22";
	}

	@Override
	protected void initSOSController(TvStandards standard) {
		List<Range> frequencyRange = new ArrayList<Range>(2);
		// The lower band is listed first, so the ranges stay in ascending order.
		frequencyRange.add(new Range(48.25, 62.25));
		frequencyRange.add(new Range(111.25, 862.00));

        float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        cvSOSController.getView().getFrequencyGroup().setValue(false, freq);
		cvSOSController.init(frequencyRange, (double) 0.25, standard, freq);
	}
}
