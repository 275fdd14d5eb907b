/*
 * Adapts the UFO320 controller to a variant with another input band and another fixed input
 * register pattern; loading, writing and DAC interpolation come unchanged from the superclass.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;

import java.util.ArrayList;

/**
 * Controller fuer UFO321.
 */
public class UfoCompactControllerUFO321 extends UfoCompactControllerUFO320 {

	@Override
	public String getVersion() {
		return "1.18";
	}
	
	@Override
	public void initGUIComponents() {
		// The superclass initializes both controls with its own input band first; they are then
		// initialized again here, so the 174–230 MHz input range is the one that takes effect.
		super.initGUIComponents();

		ArrayList tempList = new ArrayList(1);
		tempList.add(new Range(174.0, 230.0));
		float freq = ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		inputChControl.init(tempList, 0.250d, TvStandards.STD_BG, freq);

		tempList = new ArrayList(1);
		tempList.add(new Range(118.0, 342.0));
		freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		outputChControl.init(tempList, 0.250d, TvStandards.STD_BG, freq);
		setChannelUnitModified(false);
	}

	/**
	 * Only bytes 2 and 3 are checked. If either differs, row 0 is reset to defaults but bytes 4
	 * and 5 are kept, because they hold the input divisor that handleInputFreqEvent has just
	 * written.
	 */
	@Override
	public void checkAndCorrectInputFreqArray() {
		// Prueft, ob die Registerzeile MEMORY_PADS[0] korrkt ist
		// und korrigiert diese, wenn noetig, auf Standardwerte		
		if (MEMORY_PAD[0][2] != (byte) 0x92 || MEMORY_PAD[0][3] != (byte) 0x8e) {
			MEMORY_PAD[0][0] = 0x01;
			MEMORY_PAD[0][1] = 0x05;
			MEMORY_PAD[0][2] = (byte) 0x92;
			MEMORY_PAD[0][3] = (byte) 0x8e;
			MEMORY_PAD[0][6] = (byte) 0xc0;
			MEMORY_PAD[0][7] = 0x00;
		}
	}
	
	/**
	 * Same check and defaults as the superclass. Bytes 2 and 3 (output divisor) and 9 to 12
	 * (interpolated DAC values) are never overwritten here.
	 */
	@Override
	public void checkAndCorrectOutputFreqArray() {
		// Prueft, ob die Registerzeile MEMORY_PADS[1] korrkt ist
		// und korrigiert diese, wenn noetig, auf Standardwerte
		if (MEMORY_PAD[1][1] != 0x05 || MEMORY_PAD[1][5] != (byte) 0x82) {
			MEMORY_PAD[1][0] = 0x05;
			MEMORY_PAD[1][1] = 0x05;
			MEMORY_PAD[1][4] = 0x00;
			MEMORY_PAD[1][5] = (byte) 0x82;
			MEMORY_PAD[1][6] = (byte) 0xcc;
			MEMORY_PAD[1][7] = 0x00;
			MEMORY_PAD[1][8] = 0x05;
			MEMORY_PAD[1][13] = (byte) 0xce;
			MEMORY_PAD[1][14] = 0x00;
			MEMORY_PAD[1][15] = 0x00;
		}
	}
}
