package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * define channel raster points for standards
 */
public class ChannelRasterUtility
{
	// ====== LOCAL ====== STATIC ======================================================================================
	/** one instance per TV standard */
	private static final Map utilitiesByStandard = new HashMap();
	
	/**
	 * create standard instances for each predefined standard
	 */
	static
	{
		// Every instance shares one range from 0.1 to 1000 MHz, wider than every raster below, so
		// the static lookup tables keep all raster points of each standard.
		TvStandards[] values = TvStandards.values();
		List channels = new ArrayList(1);
		channels.add(new Range(0.100, 1000.00));
		
		// create all of them
		for (int i = 0; i < values.length; i++)
		{
			TvStandards next = values[i];
			ChannelRasterUtility instance = 
				new ChannelRasterUtility(channels, next);
			utilitiesByStandard.put(next, instance);
		}
	}
	
	// ====== LOCAL ====== DATA =======================================================================================
	private TvStandards standard = TvStandards.STD_BG;
	
	/** frequency ranges in which channels are accepted */
	private final List ranges = new ArrayList();
	
	/** channel names by frequency for current standard */
	private final Map channels = new TreeMap();
	
	// ====== LOCAL ====== CONSTRUCTORS ================================================================================
	/**
	 * constructor
	 * @param standard
	 * 		selected television standard
	 */
	public ChannelRasterUtility(final List channels, final TvStandards standard)
	{
		// Ranges must be stored before populateChannels runs, because every raster point is
		// filtered against them; an empty list yields no channels.
		this.ranges.addAll(channels);
		this.standard = standard;
		// populate array
		this.populateChannels();
	}
	
	/**
	 * constructor
	 * @param standard
	 * 		selected television standard
	 */
	public ChannelRasterUtility(final List channels, final TvStandards standard, final Bands[] bands)
	{
		// Each input range is clipped to every band and only non-null pieces are kept. A range
		// overlapping several bands therefore adds several entries, and one outside all bands adds
		// none.
		Iterator iter = channels.iterator();
		while (iter.hasNext())
		{
			// get next range
			Range next = (Range)iter.next();
			// loop through all channel bands
			for (int i = 0; i < bands.length; i++)
			{
				Range clipped = Range.clip(next, bands[i].getRange());
				if (clipped != null)
				{
					this.ranges.add(clipped);
				}
			}
		}
		this.standard = standard;
		// populate array
		this.populateChannels();
	}
	
	// ====== LOCAL ====== INTERFACE ===================================================================================
	/**
	 * @return list of possible frequencies
	 */
	public float[] getFrequencyList()
	{
		if (this.channels.isEmpty())
		{
			return new float[0];
		}
		float[] result = new float[this.channels.size()];
		int index = 0;
		// loop through elements
		Iterator iter = this.channels.entrySet().iterator();
		// The TreeMap iterates in ascending frequency, so this array and getChannelList line up
		// index by index.
		while (iter.hasNext())
		{
			Map.Entry nextEntry = (Map.Entry)iter.next();
			float nextValue =((Float)nextEntry.getKey()).floatValue(); 
			result[index++] = nextValue;
		}
		return result;
	}
	
	/**
	 * @return list of possible channels
	 */
	public String[] getChannelList()
	{
		if (this.channels.isEmpty())
		{
			return new String[0];
		}
		String[] result = new String[this.channels.size()];
		int index = 0;
		// loop through elements
		Iterator iter = this.channels.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry nextEntry = (Map.Entry)iter.next();
			String nextValue =((String)nextEntry.getValue()); 
			result[index++] = nextValue;
		}
		return result;
	}
	
	// ====== LOCAL ====== HELPERS =====================================================================================
	/**
	 * populate list of channels within given range and step between
	 * @param beginChannel
	 * 		frequency of first channel
	 * @param endChannel
	 * 		frequency limit for channel list 
	 * @param step
	 * 		hop to next value 
	 */
	private void addChannels(final float beginChannel, final float endChannel, final float step)
	{
		// next accumulates by float addition. All begin values and steps used here are multiples
		// of 0.25, which float holds exactly, so raster points stay exact and getChannelName can
		// find them by equality.
		float next = beginChannel;
		while (next <= endChannel)
		{
			Iterator iter = this.ranges.iterator();
			while (iter.hasNext())
			{
				Range range = (Range)iter.next(); 
				// A point lying in several ranges is put once per range under the same key, so the
				// map still holds it only once.
				if (range.getMinimum() <= next && next <= range.getMaximum())
				{
					this.channels.put(new Float(next), DecimalSeparatorUtil.getLocalizedString(next, 2, 2) + " " + "MHz");
				}
			}
			next += step;
		}
	}
	
	/**
	 * populate list of named channels within given range and step between
	 * @param beginChannel
	 * 		frequency of first channel
	 * @param endChannel
	 * 		frequency limit for channel list 
	 * @param step
	 * 		hop to next value
	 * @param symbol
	 * 		symbol to display before channel number
	 * @param startNumber
	 * 		first channel number to use;
	 * 		incremented for every step 
	 */
	private void addNamedChannels(	final float beginChannel, final float endChannel, final float step
											, final String symbol, final int startNumber)
	{
		// The number advances on every step, even for points outside all ranges, so a name stays
		// bound to its raster position.
		int number = startNumber;
		float next = beginChannel;
		while (next <= endChannel)
		{
			Iterator iter = this.ranges.iterator();
			while (iter.hasNext())
			{
				Range range = (Range)iter.next(); 
				if (range.getMinimum() <= next && next <= range.getMaximum())
				{
					// A frequency already present is overwritten, so when two calls share a point,
					// the later call decides its name.
					this.channels.put(new Float(next), symbol + Integer.toString(number));
				}
			}
			next += step;
			number += 1;
		}
	}

	/**
	 * populate channel list for a specific TV standard
	 * @return <code>true</code> if list was successful filled
	 */
	private boolean populateChannels()
	{
		switch (this.standard)
		{
			case STD_BG:
				// B/G names: 48.25 is K2, 55.25 K3, 62.25 K4; each block restarts at its own start
				// number.
				this.addNamedChannels(48.25f, 62.25f, 7.0f, "K", 2);
				this.addNamedChannels(112.25f, 168.25f, 7.0f, "S", 2);
				this.addNamedChannels(175.25f, 224.25f, 7.0f, "K", 5);
				this.addNamedChannels(231.25f, 294.25f, 7.0f, "S", 11);
				this.addNamedChannels(303.25f, 463.25f, 8.0f, "S", 21);
				this.addNamedChannels(471.25f, 599.25f, 8.0f, "K", 21);
				this.addNamedChannels(607.25f, 855.25f, 8.0f, "K", 38);
				break;

			case STD_I:
				this.addNamedChannels(45.75f, 61.75f, 8.0f, "K", 1);
				this.addChannels(111.25f, 167.25f, 8.0f);
				this.addNamedChannels(175.25f, 223.25f, 8.0f, "K", 6);
				this.addChannels(231.25f, 463.25f, 8.0f);
				this.addNamedChannels(471.25f, 855.25f, 8.0f, "K", 21);
				break;

			case STD_M:
				// M names join symbol and number: 45.25 is A01, 55.25 to 67.25 are A02 to A04,
				// 77.25 and 83.25 are A05 and A06, and 193.25 becomes A10.
				this.addNamedChannels(45.25f, 45.25f, 6.0f, "A0", 1);
				this.addNamedChannels(55.25f, 67.25f, 6.0f, "A0", 2);
				this.addNamedChannels(77.25f, 83.25f, 6.0f, "A0", 5);
				this.addChannels(112.25f, 168.25f, 6.0f);
				this.addNamedChannels(175.25f, 187.25f, 6.0f, "A0", 7);
				this.addNamedChannels(193.25f, 211.25f, 6.0f, "A", 10);
				this.addChannels(231.25f, 294.25f, 6.0f);
				this.addChannels(303.25f, 463.25f, 6.0f);
				this.addNamedChannels(471.25f, 885.25f, 6.0f, "A", 14);
				break;

			case STD_DK:
				// Adjacent D/K blocks share points: 59.25 is K2 and 77.25 is K3 in both calls, so
				// overwriting keeps the same name.
				this.addNamedChannels(49.75f, 59.25f, 9.5f, "K", 1);
				this.addNamedChannels(59.25f, 77.25f, 18f, "K", 2);
				this.addNamedChannels(77.25f, 77.25f, 8f, "K", 3);
				this.addNamedChannels(111.25f, 167.25f, 8f, "s", 1);
				this.addNamedChannels(175.25f, 223.25f, 8f, "K", 6);
				this.addNamedChannels(231.25f, 463.25f, 8f, "s", 9);
				this.addNamedChannels(471.25f, 855.25f, 8f, "K", 21);
				break;

			case DVBT:
				this.addNamedChannels(50.5f, 64.5f, 7.0f, "K", 2);
				this.addNamedChannels(72.0f, 96.0f, 8.0f, "R", 2);
				this.addNamedChannels(114.5f, 170.5f, 7.0f, "S", 2);
				this.addNamedChannels(177.5f, 226.5f, 7.0f, "K", 5);
				this.addNamedChannels(233.5f, 296.5f, 7.0f, "S", 11);
				this.addNamedChannels(306f, 466f, 8f, "S", 21);
				this.addNamedChannels(474f, 858f, 8f, "K", 21);
				break;

			case DVBT_EQ_B:
				this.addNamedChannels(50.5f, 64.5f, 7.0f, "K", 2);
				this.addNamedChannels(114.5f, 170.5f, 7.0f, "S", 2);
				this.addNamedChannels(177.5f, 226.5f, 7.0f, "K", 5);
				this.addNamedChannels(233.5f, 296.5f, 7.0f, "S", 11);
				this.addNamedChannels(306f, 466f, 8f, "S", 21);
				this.addNamedChannels(474f, 858f, 8f, "K", 21);
				break;

			case DVBT_EQ_D:
				this.addNamedChannels(114.0f, 170.0f, 8f, "S", 1);
				this.addNamedChannels(178f, 226f, 8f, "K", 6);
				this.addNamedChannels(234f, 466f, 8f, "S", 9);
				this.addNamedChannels(474f, 858f, 8f, "K", 21);
				break;

			case DVBC:
				// Up to 298 MHz, DVB-C points get only the frequency label.
				this.addChannels(48f, 96f, 8f);
				this.addChannels(114f, 298f, 8f);
				this.addNamedChannels(306f, 466f, 8f, "S", 21);
				this.addNamedChannels(474f, 858f, 8f, "K", 21);
				break;

			// Standards without a case leave the map empty, so getChannelName gives ---; both
			// constructors ignore this result.
			default:
				return false;
		}
		return true;
	}

	// ====== STATIC ====== UTILITY ====================================================================================
	public static float calculateNextFrequency(final TvStandards standard, final float frequency)
	{
		// Stays 0 when the frequency lies above its standard's last limit, e.g. above 854 MHz for
		// DVBC, meaning there is no next channel.
		float next = 0.0f;

		switch (standard)
		{
			case DVBT:
				// Steps follow the DVBT raster: 64.5 + 7.5 = 72.0 (R2) and 296.5 + 9.5 = 306.0
				// (S21).
				if (frequency <= 61.0f)
				{
					next = frequency + 7.0f;
				}
				else if (frequency <= 68.0f)
				{
					next = frequency + 7.5f;
				}
				else if (frequency <= 110.0f)
				{
					next = frequency + 8.0f;
				}
				else if (frequency <= 293.0f)
				{
					next = frequency + 7.0f;
				}
				else if (frequency <= 300.0f)
				{
					next = frequency + 9.5f;
				}
				else if (frequency <= 854.0f)
				{
					next = frequency + 8.0f;
				}
				break;

			// intended flows
			case DVBT_EQ_B:
			case STD_BG:
				if (frequency <= 293.0f)
				{
					next = frequency + 7.0f;
				}
				else if (293.0f < frequency && frequency <= 300.0f)
				{
					next = frequency + (standard == TvStandards.DVBT_EQ_B ? 9.5f : 9.0f);
				}
				else if (300.0f < frequency && frequency <= 854.0f)
				{
					next = frequency + 8.0f;
				}
				break;

			case DVBC:
				if (frequency <= 854.0f)
				{
					next = frequency + 8.0f;
				}
				break;

			case STD_DK:
				// D/K: 49.75 + 9.5 = 59.25, then 59.25 + 18 = 77.25, then 8 MHz steps.
				if (frequency < 58.0f)
				{
					next = frequency + 9.5f;
				}
				else if (frequency < 76.0f)
				{
					next = frequency + 18.0f;
				}
				else if (frequency <= 854.0f)
				{
					next = frequency + 8.0f;
				}
				break;

			case STD_M:
				if (66.0f <= frequency && frequency <= 74.0f)
				{
					next = frequency + 10.0f;
				}
				else if (frequency <= 884.0f)
				{
					next = frequency + 6.0f;
				}
				break;

			default:
				if (frequency <= 854.0f)
				{
					next = frequency + 8.0f;
				}
				break;
		}
		return next;
	}
	
	/**
	 * get name of channel with standard and frequency in MHz
	 * @param standard
	 * 		TV system standard
	 * @param frequency
	 * 		frequency to look for
	 * @return name of channel, ---: none found
	 */
	public static String getChannelName(final TvStandards standard, float frequency)
	{
		// retrieve matching instance for standards
		ChannelRasterUtility instance = (ChannelRasterUtility)utilitiesByStandard.get(standard);
		// An unknown standard, or null (HashMap accepts a null key), returns ---.
		if (instance == null)
		{
			return "---";
		}
		// look for exact frequency
		String result = (String)instance.channels.get(new Float(frequency));
		// The lookup needs the exact float key; a frequency differing in any bit returns ---.
		if (result == null)
		{
			return "---";
		}
		return result;
	}
	
	/**
	 * channel bands with their frequency ranges in MHz
	 */
	public enum Bands
	{
		// ====== ENUM ====== INTERFACE ====================================================================================
		BAND_I(45.0, 68.0),
		/**
		 * Neighbouring bands share their limits, e.g. 174.0 lies in both BAND_USB and BAND_III; no
		 * band covers 68 to 110 MHz.
		 */
		BAND_USB(110.0, 174.0),
		BAND_III(174.0, 230.0),
		BAND_OSB(230, 300.0),
		BAND_ESB(300, 470),
		BAND_IV(470, 606),
		BAND_V(606, 862)
		;
		
		// ====== ENUM ====== DATA =========================================================================================
		private final Range range;
		
		// ====== LOCAL ====== CONSTRUCTORS ==========================================================================
		/**
		 * private constructor for enum elements
		 * @param min
		 * 		minimum limit for frequency range
		 * @param max
		 * 		maximum limit for frequency range
		 */
		private Bands(double min, double max) 
		{ 
			this.range = new Range(min, max);
		}
		
		// ====== LOCAL ====== ENUM ====== INTERFACE =======================================================================
		/**
		 * @return channel band frequency range in MHz 
		 */
		public final Range getRange()
		{
			return this.range;
		}
	}
}
