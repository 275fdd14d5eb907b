package de.zalbenex.usw30.common;

import org.apache.log4j.Logger;

/**
 * define bandwidth for special standards
 */
public final class BandWidthCalculator
{
	// ====== LOCAL ====== STATIC ======================================================================================
	private static final Logger logger = Logger.getLogger(BandWidthCalculator.class);
	
	// ====== LOCAL ====== CONSTRUCTORS ================================================================================
	/**
	 * private constructor
	 */
	private BandWidthCalculator() {}
	
	// ====== LOCAL ====== INTERFACE ===================================================================================
	// ====== ANALOG ====== PAL =========================
	/**
	 * get PAL bandwidth in MHz for given TV standard
	 * @param standard
	 *            TV system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return PAL bandwidth in MHz, 0 for invalid standard
	 */
	public static float getPalBandWidth(final TvStandards standard,	final float channelFrequency)
	{		
		// Switching on a null standard throws NullPointerException, as does getId on null in the
		// other methods.
		switch (standard)
		{
			case STD_BG:
				// B/G channels are 7 MHz wide below 300 MHz and 8 MHz from 300 MHz upward.
				return channelFrequency < 300.0F ? 7.0F : 8.0F;
			
			case STD_DK: // intended flow
			case STD_I:
				return 8.0F;
			
			case STD_M:
				return 6.0F;

			// Reached for every non-PAL standard, e.g. DVBT or DVBC.
			default: // no known standard
				logger.error("BandWidthCalculator.getPalBandWidth(...): Invalid TV standard: " + standard.getId());
				break;
		}
		// unknown standards return zero
		return 0.0F;
	}
	
	/**
	 * get PAL spectrum start frequency in MHz for given TV standard
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return PAL spectrum start frequency in MHz,
	 * 		0 for invalid standard
	 */
	public static float getPalSpectrumBegin(final TvStandards standard,
											final float channelFrequency)
	{
		if (standard.equals(TvStandards.STD_BG)
			|| standard.equals(TvStandards.STD_DK)
			|| standard.equals(TvStandards.STD_I)
			|| standard.equals(TvStandards.STD_M))
		{
			 // The spectrum begins 1.25 MHz below the given frequency for all four PAL standards,
			 // e.g. 471.25 gives 470.0.
			 return channelFrequency - 1.25f;
		}
		else
		{
			logger.error("BandWidthCalculator.getPalSpectrumStart(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	/**
	 * get PAL spectrum end frequency in MHz for given TV standard
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return PAL spectrum end frequency in MHz,
	 * 		0 for invalid standard
	 */
	public static float getPalSpectrumEnd(	final TvStandards standard,
											final float channelFrequency)
	{
		if (standard.equals(TvStandards.STD_BG)
			|| standard.equals(TvStandards.STD_DK)
			|| standard.equals(TvStandards.STD_I)
			|| standard.equals(TvStandards.STD_M))
		{
			// Begin plus bandwidth: B/G at 175.25 MHz gives 174.0 + 7 = 181.0, and at 471.25 MHz
			// gives 470.0 + 8 = 478.0.
			return getPalSpectrumBegin(standard, channelFrequency)	+ getPalBandWidth(standard, channelFrequency);
		}
		else
		{
			logger.error("BandWidthCalculator.getPalSpectrumEnd(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}

	// ====== DIGITAL ===================================
	/**
	 * get DVB-C bandwidth for given TV standard and channel frequency
	 * @param standard
	 *            TV system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @param symbolRate
	 *            symbol rate to use for calculation
	 * @return DVB-C bandwidth in MHz, 0 for invalid standard
	 */
	public static float getDvbCBandWidth(final TvStandards standard, final float channelFrequency, final float symbolRate)
	{
		if (TvStandards.DVBC.equals(standard))
		{
			if (symbolRate > 0)
			{
				// Occupied width is symbol rate times 1.15, capped at 8 MHz. For example, 6.9
				// gives 7.935, while 7.0 would give 8.05 and is clipped to 8. A zero or negative
				// symbol rate falls back to 8.
				return Math.min((float)(symbolRate * 1.15), 8.0f);
			}
			return 8.0f;
		}
		else
		{
			logger.error("BandWidthCalculator.getDvbCBandWidth(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	/**
	 * get DVB-C spectrum start frequency in Mhz for given TV standard and channel frequency;
	 * 		calculation is done using the given symbol rate and a roll-off of 0.15
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @param symbolRate
	 *            symbol rate to use for calculation
	 * @return DVC-C spectrum start frequency in MHz, 0 for invalid standard
	 */
	public static float getDvbCSpectrumBegin(	final TvStandards standard, final float channelFrequency
													, final float symbolRate)
	{
		if (TvStandards.DVBC.equals(standard))
		{
			// The spectrum is centred on the channel frequency: 474 MHz with symbol rate 6.9 gives
			// 474 - 3.9675 = 470.0325.
			return channelFrequency - 0.5f * getDvbCBandWidth(standard, channelFrequency, symbolRate);
		}
		else
		{
			logger.error("BandWidthCalculator.getDvbCSpectrumStart(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	/**
	 * get DVB-C spectrum end frequency in Mhz for given TV standard and channel frequency;
	 * 		calculation is done using the given symbol rate and a roll-off of 0.15
	 * 
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @param symbolRate
	 * 			  symbol rate to use for calculation
	 * @return DVB-C spectrum end frequency in MHz,
	 * 		0 for invalid standard
	 */
	public static float getDvbCSpectrumEnd(	final TvStandards standard, final float channelFrequency
													, final float symbolRate)
	{
		if (TvStandards.DVBC.equals(standard))
		{
			return channelFrequency + 0.5f * getDvbCBandWidth(standard, channelFrequency, symbolRate);
		}
		else
		{
			logger.error("BandWidthCalculator.getDvbCSpectrumEnd(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	// ====== DVB-T =====================================
	/**
	 * get DVB-T bandwidth in MHz for given TV standard
	 * @param standard
	 *            TV system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return DVB-T bandwidth in MHz, 0 for invalid standard
	 */
	public static float getDvbTBandWidth(	final TvStandards standard,	final float channelFrequency)
	{		
		switch (standard)
		{
			case DVBT:
				// DVBT widths: below 68 MHz 7; 68 to 100 MHz inclusive 8; above 100 and below 300
				// MHz 7; from 300 MHz 8.
				if (channelFrequency < 68.0f)
				{
					return 7.0f;
				}
				else if (channelFrequency <= 100.0f)
				{
					return 8.0f;
				}
				else if (channelFrequency < 300.0f)
				{
					return 7.0f;
				}
				else
				{
					return 8.0f;
				}
			
			case DVBT_EQ_B:
				// Same 300 MHz split as PAL B/G.
				return channelFrequency < 300.0f ? 7.0f : 8.0f;
			
			case DVBT_EQ_D:
				return 8.0f;
			
			default: // no known standard
				logger.error("BandWidthCalculator.getDvbTBandWidth(...): Invalid TV standard: " + standard);
				break;
		}
		// unknown standards return zero
		return 0.0f;
	}
	
	/**
	 * get DVB-T spectrum start frequency in Mhz for given TV standard and channel frequency
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return DVC-T spectrum start frequency in MHz,
	 * 		0 for invalid standard
	 */
	public static float getDvbTSpectrumBegin(	final TvStandards standard, final float channelFrequency)
	{
		if (TvStandards.DVBT.equals(standard)
			|| TvStandards.DVBT_EQ_B.equals(standard)
			|| TvStandards.DVBT_EQ_D.equals(standard))
		{
			// Centred on the channel frequency: DVBT at 474 MHz spans 470 to 478.
			return channelFrequency - 0.5f * getDvbTBandWidth(standard, channelFrequency);
		}
		else
		{
			logger.error("BandWidthCalculator.getDvbTSpectrumStart(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	/**
	 * get DVB-T spectrum end frequency in Mhz for given TV standard and channel frequency
	 * @param standard
	 * 		tv system standard
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return DVB-T spectrum end frequency in MHz,
	 * 		0 for invalid standard
	 */
	public static float getDvbTSpectrumEnd(	final TvStandards standard, final float channelFrequency)
	{
		if (TvStandards.DVBT.equals(standard)
			|| TvStandards.DVBT_EQ_B.equals(standard)
			|| TvStandards.DVBT_EQ_D.equals(standard))
		{
			return channelFrequency + 0.5f * getDvbTBandWidth(standard, channelFrequency);
		}
		else
		{
			logger.error("BandWidthCalculator.getDvbTSpectrumEnd(...): Invalid TV standard: " + standard.getId());
			return 0.0f;
		}
	}
	
	// ====== MISC ======================================
	/**
	 * get UKW bandwidth in MHz
	 * @return 0.3MHz ukw bandwidth
	 */
	public static float getUkwBandWidth()
	{		
		// Fixed width, independent of frequency.
		return 0.3f;
	}
	
	/**
	 * get UKW spectrum start frequency in Mhz for given channel frequency
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return UKW spectrum start frequency in MHz
	 */
	public static float getUkwSpectrumBegin(	final float channelFrequency)
	{
		// Centred: 100.0 MHz spans 99.85 to 100.15.
		return channelFrequency - 0.5f * getUkwBandWidth();
	}
	
	/**
	 * get UKW spectrum end frequency in Mhz for given channel frequency
	 * @param channelFrequency
	 *            channel frequency (MHz)
	 * @return UKW spectrum end frequency in MHz
	 */
	public static float getUkwSpectrumEnd(final float channelFrequency)
	{
		return channelFrequency + 0.5f * getUkwBandWidth();
	}	
}
