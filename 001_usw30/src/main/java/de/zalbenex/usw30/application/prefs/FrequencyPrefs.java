package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jconfig.Configuration;

/**
 * Handles the frequency preferences.
 */
public final class FrequencyPrefs implements IConfigManager {
	private static final Logger logger = Logger.getLogger(FrequencyPrefs.class);

	private static final FrequencyPrefs instance = new FrequencyPrefs();

	private String loFreqText;
	private String hiFreqText;
	private String switchFreqText;

	/**
	 * Each map goes from a satellite's first id (Short) to a frequency (Integer). Ids always pass
	 * through resolveSatelliteId first, so all ids of one satellite share an entry.
	 */
	private final Map loFrequencies = new HashMap();
	private final Map hiFrequencies = new HashMap();
	private final Map switchFrequencies = new HashMap();
	private boolean diseqcChangeableAuto;

	/**
	 * Constructor.
	 */
	private FrequencyPrefs() {
	}

	/**
	 * Returns the instance of this singleton.
	 * 
	 * @return the FrequencyPrefs instance.
	 */
	public static FrequencyPrefs getInstance() {
		return instance;
	}

	@Override
	public final void fillPropertiesToCategoriesMap(final Map propertiesToCategoriesMap) {
		propertiesToCategoriesMap.put("loFreq",
				"FREQ");
		propertiesToCategoriesMap.put("hiFreq",
				"FREQ");
		propertiesToCategoriesMap.put("switchFreq",
				"FREQ");
		propertiesToCategoriesMap.put("diseqcChangeableAuto",
				"FREQ");
	}

	@Override
	public final void fillConfigWithDefaults(final Configuration config) {
		config.setProperty("loFreq",
				String.valueOf(9750),
				"FREQ");
		config.setProperty("hiFreq",
				String.valueOf(10600),
				"FREQ");
		config.setProperty("switchFreq",
				String.valueOf(11701),
				"FREQ");
		config.setBooleanProperty("diseqcChangeableAuto", true,
				"FREQ");
	}

	@Override
	public final void loadVariableValues(final Configuration config) {
		loFreqText = config.getProperty("loFreq",
				"", "FREQ");
		hiFreqText = config.getProperty("hiFreq",
				"", "FREQ");
		switchFreqText = config.getProperty("switchFreq",
				"", "FREQ");
		diseqcChangeableAuto = config.getBooleanProperty(
				"diseqcChangeableAuto", true,
				"FREQ");
	}

	/**
	 * Parsing needs SatController to know the satellites, so it runs here and not in
	 * loadVariableValues. The raw texts are cleared afterwards. A second call parses "" as an
	 * invalid single value and resets every satellite to the default.
	 */
	public final void delayedInit() {
		parseFrequencyMap(loFreqText, loFrequencies, 9750, true);
		parseFrequencyMap(hiFreqText, hiFrequencies, 10600, true);
		parseFrequencyMap(switchFreqText, switchFrequencies, 11701, false);

		loFreqText = "";
		hiFreqText = "";
		switchFreqText = "";
	}

	/**
	 * Sets the LO frequency for the given satellite.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the LO frequency is to be set
	 * @param frequency
	 *            the LO frequency for the given satellite
	 */
	public final void setLoFrequency(final short satelliteId, final int frequency) {
		final short firstId;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.setLoFrequency(...): "
							+ "Unable to store LO frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			return;
		}
		loFrequencies.put(new Short(firstId), new Integer(frequency));
		// Every change rewrites the whole property from the map.
		saveFrequencyMap(loFrequencies, "loFreq");
	}

	/**
	 * Returns the LO frequency for the given satellite.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the LO frequency is to be returned
	 * 
	 * @return the LO frequency for the given satellite
	 */
	public final int getLoFrequency(final short satelliteId) {
		final short firstId;
		final Integer loFreq;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.getLoFrequency(...): "
							+ "Unable to get LO frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			// An unknown satellite yields 0, not the default. A known satellite without an entry
			// gets 9750.
			return 0;
		}

		loFreq = (Integer) loFrequencies.get(new Short(firstId));

		if (loFreq == null) {
			return 9750;
		} else {
			return loFreq.intValue();
		}
	}

	/**
	 * Sets the HI frequency for the given satellite.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the HI frequency is to be set
	 * @param frequency
	 *            the HI frequency for the given satellite
	 */
	public final void setHiFrequency(final short satelliteId, final int frequency) {
		final short firstId;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.setHiFrequency(...): "
							+ "Unable to store HI frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			return;
		}
		hiFrequencies.put(new Short(firstId), new Integer(frequency));
		saveFrequencyMap(hiFrequencies, "hiFreq");
	}

	/**
	 * Returns the HI frequency for the given satellite.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the HI frequency is to be returned
	 * 
	 * @return the HI frequency for the given satellite
	 */
	public final int getHiFrequency(final short satelliteId) {
		final short firstId;
		final Integer hiFreq;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.getHiFrequency(...): "
							+ "Unable to get HI frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			return 0;
		}

		hiFreq = (Integer) hiFrequencies.get(new Short(firstId));

		if (hiFreq == null) {
			return 10600;
		} else {
			return hiFreq.intValue();
		}
	}

	/**
	 * Sets the switch frequency for the given satellite.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the switch frequency is to be set
	 * @param frequency
	 *            the switch frequency for the given satellite
	 */
	public final void setSwitchFrequency(final short satelliteId, final int frequency) {
		final short firstId;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.setSwitchFrequency(...): "
							+ "Unable to store switch frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			return;
		}
		switchFrequencies.put(new Short(firstId), new Integer(frequency));
		saveFrequencyMap(switchFrequencies, "switchFreq");
	}

	/**
	 * Returns the switch frequency for the given satellite ID.
	 * 
	 * @param satelliteId
	 *            the satellite id for which the switch frequency is to be
	 *            returned
	 * 
	 * @return the switch frequency for the given satellite
	 */
	public final int getSwitchFrequency(final short satelliteId) {
		final short firstId;
		final Integer switchFreq;

		firstId = resolveSatelliteId(satelliteId);

		if (firstId == -1) {
			logger
					.error("FrequencyPrefs.getSwitchFrequency(...): "
							+ "Unable to get switch frequency for satellite with ID "
							+ HexCodeUtility.toString(satelliteId, 4, true) + "!");
			return 0;
		}

		switchFreq = (Integer) switchFrequencies.get(new Short(firstId));

		if (switchFreq == null) {
			return 11701;
		} else {
			return switchFreq.intValue();
		}
	}

	/**
	 * Returns -1 when SatController does not know the id; every caller treats -1 as failure.
	 */
	private static short resolveSatelliteId(final short satelliteId) {
		Satellite targetSatellite;

		targetSatellite = SatController.getInstance().getSatellite(satelliteId);

		if (targetSatellite == null) {
			logger.warn("FrequencyPrefs.getFirstIdOfSatellite(...): Unknown satellite ID: "
					+ HexCodeUtility.toString(satelliteId, 4, true));

			return -1;
		}
		return targetSatellite.getFirstId();
	}

	private void parseFrequencyMap(final String pairs, final Map targetMap,
			final int defaultFrequency, final boolean isLO) {
		// Cleared first, so satellites not named in the text fall back to the getter defaults.
		targetMap.clear();
		// A text without ":" is one value for every known satellite. Null or non-numeric text
		// falls back to defaultFrequency. Example: "10600" for hiFreq gives each satellite 10600.
		if (pairs == null || !pairs.contains(":")) {
			int frequency;
			try {
				frequency = Integer.parseInt(pairs);
			} catch (final NumberFormatException e) {
				logger.error("FrequencyPrefs.parseFrequencyMap(...): " + "Invalid frequency value: "
						+ pairs);
				frequency = defaultFrequency;
			}
			if (isLO) {
				// small values are indices into the selectable LO frequencies
				final ISatelliteConstants.LoFrequency[] allSelectableFrequencies = ISatelliteConstants.LoFrequency
						.values();
				if (frequency < allSelectableFrequencies.length) {
					// A stored 0 becomes the frequency of the first LoFrequency constant. Values
					// at or above the array length are kept unchanged.
					frequency = allSelectableFrequencies[frequency].getFrequency();
				}
			}
			final Set allSatellites = SatController.getInstance().getAllSatellites();
			for (final Iterator it = allSatellites.iterator(); it.hasNext();) {
				final Satellite sat = (Satellite) it.next();
				targetMap.put(new Short(sat.getFirstId()), new Integer(frequency));
			}
			return;
		}

		// Otherwise the text is semicolon-separated pairs of a hex satellite id and a decimal
		// frequency, as saveFrequencyMap writes them, e.g. "00C0:9750;00C1:10600".
		final StringTokenizer tok = new StringTokenizer(pairs, ";");

		String thisPair;

		while (tok.hasMoreTokens()) {
			final int splitPos;

			thisPair = tok.nextToken();

			// A pair with no ":" or an empty id is logged and skipped; the remaining pairs are
			// still read.
			if ((splitPos = thisPair.indexOf(":")) <= 0) {
				logger.error("FrequencyPrefs.parseFrequencyMap(...): " + "Invalid frequency collection: "
						+ pairs);
				continue;
			}

			final String satelliteIdStr = thisPair.substring(0, splitPos);
			final String frequencyStr = thisPair.substring(splitPos + 1);

			try {
				final short firstId;
				final short satelliteId = Short.parseShort(satelliteIdStr, 16);
				firstId = resolveSatelliteId(satelliteId);
				if (firstId == -1) {
					logger
							.error("FrequencyPrefs.parseFrequencyMap(...): "
									+ "Detected unknown satellite with ID 0x" + satelliteIdStr
									+ "!");
					continue;
				}

				final int frequency = Integer.parseInt(frequencyStr);
				// Pairs whose ids resolve to the same first id overwrite each other; the last one
				// wins.
				targetMap.put(new Short(firstId), new Integer(frequency));
			} catch (final NumberFormatException e) {
				logger.error("FrequencyPrefs.parseFrequencyMap(...): " + "Invalid frequency pair: "
						+ thisPair);
			}
		}
	}

	/**
	 * Entries follow HashMap order and are joined by ";" with none at the end. An empty map saves
	 * "".
	 */
	private static void saveFrequencyMap(final Map frequencyMap, final String propertyName) {
		final StringBuilder freqStrBuilder = new StringBuilder();

		for (final Iterator iter = frequencyMap.keySet().iterator(); iter.hasNext();) {
			final short thisSatelliteId = ((Short) iter.next()).shortValue();

			freqStrBuilder.append(HexCodeUtility.toString(thisSatelliteId, 4, false));
			freqStrBuilder.append(":");
			freqStrBuilder.append(
					((Integer) frequencyMap.get(new Short((short) (thisSatelliteId)))).intValue());

			if (iter.hasNext()) {
				freqStrBuilder.append(";");
			}
		}
		UswConfigFileHandler.getInstance().saveProperty(propertyName, freqStrBuilder.toString());
	}

	public final boolean isDiseqcChangeableAutomatically() {
		return diseqcChangeableAuto;
	}

	public final void setDiseqcChangeableAuto(final boolean diseqcChangeableAutomatically) {
		this.diseqcChangeableAuto = diseqcChangeableAutomatically;
		UswConfigFileHandler.getInstance().saveBooleanProperty(
				"diseqcChangeableAuto",
				diseqcChangeableAutomatically);
	}
}
