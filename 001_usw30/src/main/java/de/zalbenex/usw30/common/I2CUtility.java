package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.LogicalUtility;

/**
 * The Class I2CUtility.
 */
public final class I2CUtility {

	/**
	 * Instantiates a new I2C utility.
	 */
	private I2CUtility() {
	}
	
	/**
	 * Interpolate DAC for AD8803.
	 * 
	 * @param lowerAD
	 *            the lower ad
	 * @param lowFreq
	 *            the low freq
	 * @param higherAD
	 *            the higher ad
	 * @param highFreq
	 *            the high freq
	 * @param currFreq
	 *            the curr freq
	 * 
	 * @return the byte[]
	 */
	public static byte[] interpolateDACforAD8803(final byte[] lowerAD, final float lowFreq, final byte[] higherAD,
			final float highFreq, final float currFreq) {
		// When either table is null the other is returned as-is, picking its odd bytes 9, 7, 5, 3,
		// 1 in that order. No interpolation is done, so neither frequency is used.
		if (lowerAD == null) {
			return new byte[] { higherAD[9], higherAD[7], higherAD[5], higherAD[3], higherAD[1] };
		}
		if (higherAD == null) {
			return new byte[] { lowerAD[9], lowerAD[7], lowerAD[5], lowerAD[3], lowerAD[1] };
		}

		// The same array on both sides gives the same result, and the division below is skipped.
		if (higherAD == lowerAD) {
			return new byte[] { lowerAD[9], lowerAD[7], lowerAD[5], lowerAD[3], lowerAD[1] };
		}

		byte[] newAD = new byte[5];
		int idx = 0;

		// Every input needs at least ten bytes. Odd indices 9 down to 1 fill the result in reverse
		// order.
		for (int i = 9; i > 0; i -= 2) {
			// Both frequency offsets are truncated to int before the integer division. Example:
			// bytes 10 and 30, frequencies 100 to 110, current 105: 20 * 5 / 10 + 10 = 20.
			newAD[idx++] = (byte) ((higherAD[i] - lowerAD[i]) * (int) (currFreq - lowFreq) / (int) (highFreq - lowFreq)
					+ lowerAD[i]);
		}

		return newAD;
	}

	/**
	 * Interpolate DAC for MC44864.
	 * 
	 * @param lowerDAC
	 *            the lower dac
	 * @param lowFreq
	 *            the low freq
	 * @param higherDAC
	 *            the higher dac
	 * @param highFreq
	 *            the high freq
	 * @param currFreq
	 *            the curr freq
	 * 
	 * @return the byte[]
	 */
	public static byte[] interpolateDACforMC44864(final byte[] lowerDAC, final float lowFreq,
			final byte[] higherDAC, final float highFreq, final float currFreq) {
		final byte scaleDAC[][] = { { 0x28, 0x46, 0x7d, (byte) 0xe1 }, { (byte) 0xc3, (byte) 0xc2, (byte) 0xc1, (byte) 0xc0 } };
		int newDAC_bits[] = new int[3], dacScale = 0;

		for (int i = 5, j = 0; i > 0; i -= 2, j++) {
			// Bytes (4,5), (2,3) and (0,1) form big-endian 16-bit words, the lower index being the
			// high byte.
			int lowAD = ((lowerDAC[i - 1] & 0xff) << 8) | (lowerDAC[i] & 0xff);
			// Sign-extends a 16-bit two's-complement word. For example 0xFFFE gives magnitude 2,
			// stored as -2.
			if ((lowAD & 0x8000) == 0x8000) {
				lowAD = ~(lowAD - 1) & 0xffff;
				lowAD = -lowAD;
			}
			int highAD = ((higherDAC[i - 1] & 0xff) << 8) | ((higherDAC[i]) & 0xff);
			if ((highAD & 0x8000) == 0x8000) {
				highAD = ~(highAD - 1) & 0xffff;
				highAD = -highAD;
			}
			newDAC_bits[j] = (highAD - lowAD) * (int) (currFreq - lowFreq) / (int) (highFreq - lowFreq) + lowAD;

			// Finds the first scale, starting at the current one, whose quotient magnitude is at
			// most 0x1f. The scale only grows, so the final scale fits all three channels. If none
			// fits, the scale stays unchanged.
			for (int k = dacScale; k < scaleDAC.length; k++) {
				if (Math.abs(newDAC_bits[j] / (scaleDAC[0][k] & 0xff)) > 0x1f) {
					continue;
				}
				if (k > dacScale) {
					dacScale = k;
				}
				break;
			}
		}

		// Row 1 supplies the first byte for the chosen scale. The other three bytes start preset
		// and receive six value bits each.
		byte dac[] = new byte[] { scaleDAC[1][dacScale], (byte) 0x80, (byte) 0x40, 0 };
		for (int i = 0; i < newDAC_bits.length; i++) {
			newDAC_bits[i] = newDAC_bits[i] / (scaleDAC[0][dacScale] & 0xff);
			// Non-negative values get bit 0x20. Negative ones keep only their magnitude.
			if (newDAC_bits[i] >= 0) {
				newDAC_bits[i] |= 0x20;
			} else {
				newDAC_bits[i] = -newDAC_bits[i];
			}
			dac[i + 1] |= (byte) (newDAC_bits[i] & 0x3f);
		}

		return dac;
	}

	/**
	 * Gets the divisor by frequency for uv1516.
	 * 
	 * @param freq
	 *            the freq
	 * 
	 * @return the divisor by frequency for uv1516
	 */
	public static byte[] getDivisorByFrequencyForUV1516(final float freq) {
		float f = freq;
		/**
		 * Convert the frequency setting to 62.5 KHz.
		 */
		int divisor = (int) ((f + 38.875f) / 0.0625f);
		// The divisor counts 62.5 kHz steps of freq + 38.875, truncated, and is stored LSB first.
		// Example: 100 gives 138.875 / 0.0625 = 2222.
		return new byte[] { LogicalUtility.getLSB(divisor), LogicalUtility.getMSB(divisor) };
	}

	/**
	 * Gets the frequency by divisor for uv1516.
	 * 
	 * @param divisor
	 *            the divisor
	 * 
	 * @return the frequency by divisor for uv1516
	 */
	public static float getFrequencyByDivisorFromUV1516(final byte[] divisor) {
		// Reads the LSB-first pair back as an unsigned 16-bit value. Example: 2222 * 0.0625 -
		// 38.875 = 100.
		int divi = (int) ((0xffff) & (((int) divisor[1] << 8) | (0xff & (int) divisor[0]))); // FreqSteps
		return 0.0625f * divi - 38.875f;
	}

	/**
	 * Gets the divisor by frequency for tsa5060 a.
	 * 
	 * @param freq
	 *            the freq
	 * 
	 * @return the divisor by frequency for tsa5060 a
	 */
	public static byte[] getDivisorByFrequencyForTSA5060A(final float freq) {
		final float lo = 36.167f;
		// hier noch mal aufpassen, ob man in diesem Fall von Offset redet
		final float offs = 0.16667f;

		// Truncating division by the step. Example: 1000 gives about 6217.87, stored as 6217.
		int divisor = (int) ((freq + lo + offs) / 0.16667f);
		return new byte[] { LogicalUtility.getLSB(divisor), LogicalUtility.getMSB(divisor) };
	}

	/**
	 * Gets the frequency by divisor for tsa5060 a.
	 * 
	 * @param divisor
	 *            the divisor
	 * 
	 * @return the frequency by divisor for tsa5060 a
	 */
	public static float getFrequencyByDivisorForTSA5060A(final byte[] divisor) {
		final float lo = 36.167f;
		final float offs = 0.16667f;
		int freq = (int) ((0xffff) & (((int) divisor[1] << 8) | (0xff & (int) divisor[0])));
		// Rounding makes 6217 come back as 1000 instead of about 999.85.
		return Math.round(0.16667f * freq - (lo + offs)); // rounding to whole MHz
	}

	/**
	 * Destil dac array for mc44864.
	 * 
	 * @param array
	 *            the array
	 * 
	 * @return the byte[][]
	 */
	public static byte[][] destilDACArrayForMC44864(final byte[][] array) {
		// Needs rows 4 to 6 with at least 16 bytes each. Byte 0 of each row is skipped, 45 bytes
		// are gathered and then split into five rows of 9.
		int idx = 0;
		byte[] tmp = new byte[15 * 3];

		for (int i = 4; i < 7; i++) {
			System.arraycopy(array[i], 1, tmp, idx, 15);
			idx += 15;
		}
		idx = 0;
		byte[][] byteArray = new byte[5][9];

		for (int i = 0; i < 5; i++) {
			System.arraycopy(tmp, idx, byteArray[i], 0, 9);
			idx += 9;
		}
		return byteArray;
	}
}
