/*
 * Extends the UFO383CI controller, reports version 1.16, and sets up cvSOSController with a single
 * allowed range of 470.0 to 862.0, an ssrc of 0.05 and the unit's current output frequency.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;

import java.util.ArrayList;

public class UfoCompactControllerUFO384CI extends UfoCompactControllerUFO383CI {

    @Override
    public String getVersion() {
        return "1.16";
    }

    @Override
    protected void initSOSController(TvStandards tvStandard) {
        // allowed frequency range
        ArrayList<Range> ranges = new ArrayList<Range>(1);
        ranges.add(new Range(470.0, 862.0));

        float ssrc = 0.05f;
        // The unit's outputFrequency parameter must hold a Float, since its value is cast and
        // unboxed here.
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        cvSOSController.getView().getFrequencyGroup().setValue(false, outputFrequency);
        cvSOSController.init(ranges, ssrc, tvStandard, outputFrequency);
    }

}
