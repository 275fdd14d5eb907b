package de.zalbenex.usw30.common.sat;

import de.zalbenex.usw30.application.SplashScreen;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.globalproperties.IUSW30DefaultPathProperties;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Singleton holding the satellites read from the .sat files, keyed by ID. The map is filled only
 * once, when the instance is created.
 */
public final class SatController {
	static final Logger logger = Logger.getLogger(SatController.class);

	private static final Object lock = new Object();

	private static final Comparator dateComparator = new SatDateComparator();

	private static final FileFilter satelliteFileFilter = new SatFileFilter();

	/**
	 * Keys are Short. The short parameters below autobox to Short and match; an int argument would
	 * box to Integer and never find an entry. Several IDs can map to the same Satellite object.
	 */
	private static final Map satellites = new HashMap();

	private static SatController instance;

	private SatController() {
		loadSatelliteFiles(USW30Application.getInstance().isTestEnabled());
	}

	/**
	 * Returns the singleton instance.
	 * 
	 * @return
	 */
	public static SatController getInstance() {
		// The first call reads every satellite file on the calling thread, so it can take
		// noticeably long.
		synchronized (lock) {
			if (instance == null) {
				instance = new SatController();
			}

			return instance;
		}
	}

	/**
	 * Returns the satellite frequency of a program/bouquet on a satellite.
	 * 
	 * @param satelliteID
	 * @param mode
	 * @param fullName
	 *            Name or bouquet
	 * @return
	 */
	public final float getSatelliteFrequency(final short satelliteID,
			final TransmissionMode mode, final String fullName) {
		Satellite satellite = (Satellite) satellites.get(satelliteID);

		if (satellite == null) {
			return 0;
		}

		// Loop through program
		List programLists = satellite.getProgramLists();
		Iterator programListIterator = programLists.iterator();
		List programList;
		Iterator programIterator;
		SatProgram satProgram;
		while (programListIterator.hasNext()) {
			programList = (List) programListIterator.next();
			programIterator = programList.iterator();
			while (programIterator.hasNext()) {
				satProgram = (SatProgram) programIterator.next();

				// Check transmission mode
				if (mode.equals(satProgram.getTransmissionMode())) {
					// Digital programs are matched by bouquet, analog ones by name; the first
					// match in list order wins. No match or an unknown ID gives 0.
					if (TransmissionMode.Digital.equals(mode)) {
						if (satProgram.getBouquet().equals(fullName)) {
							return satProgram.getFrequency();
						}
					} else {
						if (satProgram.getName().equals(fullName)) {
							return satProgram.getFrequency();
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the symbol rate of a transponder.
	 * 
	 * @param satelliteID
	 * @param bouquetName
	 * @param frequency
	 * @return
	 */
	public final float getTransponderSymbolRate(short satelliteID,
			String bouquetName, float frequency) {
		// The ID must be registered; an unknown ID makes the next line throw NullPointerException.
		Satellite satellite = (Satellite) satellites.get(satelliteID);

		Iterator iterator = satellite.getProgramList(TransmissionMode.Digital, MediaType.TV).iterator();
		SatProgram satProgram;
		while (iterator.hasNext()) {
			satProgram = (SatProgram) iterator.next();

			if (satProgram.getBouquet().equals(bouquetName)) {
				// Exact float comparison, so the frequency must be the same value stored in the
				// satellite data, for example one read back from a SatProgram.
				if (satProgram.getFrequency() == frequency) {
					return satProgram.getSymbolRate();
				}
			}
		}

		iterator = satellite.getProgramList(TransmissionMode.Digital, MediaType.Radio).iterator();
		while (iterator.hasNext()) {
			satProgram = (SatProgram) iterator.next();

			if (satProgram.getBouquet().equals(bouquetName)) {
				if (satProgram.getFrequency() == frequency) {
					return satProgram.getSymbolRate();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns the name of a satellite program.
	 * 
	 * @param satelliteID
	 * @param frequency
	 * @return
	 */
	public final String getProgramName(short satelliteID, float frequency) {
		// Any exception, including a missing name or polarization, is turned into "???".
		try {
			Satellite satellite = (Satellite) satellites.get(satelliteID);

			// Check if any satellite could be found
			if (satellite == null) {
				return "???";
			}

			Iterator iterator = satellite.getProgramList(TransmissionMode.Analog, MediaType.TV).iterator();
			SatProgram satProgram;
			while (iterator.hasNext()) {
				satProgram = (SatProgram) iterator.next();
				if (satProgram.getFrequency() == frequency) {
					return satProgram.getName().trim() + " ("
							+ satProgram.getPolarization().toString() + ")";

				}
			}

			iterator = satellite.getProgramList(TransmissionMode.Analog, MediaType.Radio).iterator();
			while (iterator.hasNext()) {
				satProgram = (SatProgram) iterator.next();
				if (satProgram.getFrequency() == frequency) {
					return satProgram.getName().trim() + " ("
							+ satProgram.getPolarization().toString() + ")";
				}
			}

			return "???";
		} catch (Exception e) {
			return "???";
		}
	}

	/**
	 * Returns the name of the transponder which powers a channel on a
	 * particular frequency.
	 * 
	 * @param satelliteID
	 * @param frequency
	 * @return
	 */
	public final String getTransponderName(short satelliteID, float frequency) {
		Satellite satellite = (Satellite) satellites.get(satelliteID);

		// Check if any satellite could be found
		if (satellite == null) {
			return "???";
		}

		// Search in TV map
		Map transponderMap = satellite.getTransponderMap(MediaType.TV);
		// The float autoboxes to Float, so only Float keys can match.
		String transponderName = (String) transponderMap.get(frequency);
		if (transponderName != null) {
			return transponderName;
		}

		// Search in Radio map
		transponderMap = satellite.getTransponderMap(MediaType.Radio);
		transponderName = (String) transponderMap.get(frequency);
		if (transponderName != null) {
			return transponderName;
		}

		return "???";
	}

	/**
	 * Returns the DVB-S version of the given satellite and frequency.
	 * 
	 * @param satelliteID
	 * @param frequency
	 * @return 1, if not DVB-S2, 2 otherwise
	 */
	public final int getDVBSVersion(short satelliteID, float frequency) {
		// The ID must be registered, otherwise NullPointerException.
		Satellite satellite = (Satellite) satellites.get(satelliteID);

		SatProgram satProgram;
		int dvbSVersion;

		// Check digital TV channels
		Iterator iterator = satellite.getProgramList(TransmissionMode.Digital, MediaType.TV).iterator();
		while (iterator.hasNext()) {
			satProgram = (SatProgram) iterator.next();
			if (satProgram.getFrequency() == frequency) {
				dvbSVersion = satProgram.getDvbSVersion();
				// A stored version of 0 counts as DVB-S version 1.
				return dvbSVersion == 0 ? 1 : dvbSVersion;
			}
		}

		// Check digital Radio channels
		iterator = satellite.getProgramList(TransmissionMode.Digital, MediaType.Radio).iterator();
		while (iterator.hasNext()) {
			satProgram = (SatProgram) iterator.next();
			if (satProgram.getFrequency() == frequency) {
				dvbSVersion = satProgram.getDvbSVersion();
				return dvbSVersion == 0 ? 1 : dvbSVersion;
			}
		}

		return 1;
	}

	/**
	 * Returns the polarization of a transponder
	 * 
	 * @param satelliteID
	 * @param frequency
	 * @return
	 */
	public final Polarization getPolarization(short satelliteID, float frequency) {
		SatProgram satProgram;
		// Searches all program lists, analog and digital, and returns the first frequency match or
		// null. An unknown ID throws NullPointerException.
		Satellite satellite = getSatellite(satelliteID);

		Iterator programListIterator;
		Iterator programIterator;

		List programLists = satellite.getProgramLists();
		programListIterator = programLists.iterator();
		while (programListIterator.hasNext()) {
			programIterator = ((List) programListIterator.next()).iterator();
			while (programIterator.hasNext()) {
				satProgram = (SatProgram) programIterator.next();
				if (satProgram.getFrequency() == frequency) {
					return satProgram.getPolarization();
				}
			}
		}

		return null;
	}

	/**
	 * Reads all the .sat files inside the file path, merges the data and stores
	 * this data in the controller
	 * 
	 * @param test
	 */
	private void loadSatelliteFiles(final boolean test) {
		logger.info("");
		logger.info("Reading satellite files...");

		File fSatFilePath = new File(
				IUSW30DefaultPathProperties.SAT_FILE_PATH);

		// Without the directory no satellite is registered, and every lookup sees an unknown ID.
		if (!fSatFilePath.exists() || !fSatFilePath.isDirectory()) {
			logger
					.error("SatController.mapXMLFiles(): Directory for satellite files does not exist: "
							+ fSatFilePath.getAbsolutePath());
			return;
		}

		File[] satFiles = fSatFilePath.listFiles(satelliteFileFilter);
		// listFiles returns null when the directory cannot be listed; an empty directory yields an
		// empty array and simply registers nothing.
		if (satFiles == null) {
			logger
					.error("SatController.mapXMLFiles(): Directory for satellite files is empty: "
							+ fSatFilePath.getAbsolutePath());
			return;
		}

		try {
			Satellite satellite;
			SatFileReader reader;
			Map satelliteMap = new HashMap();

			for (File satFile : satFiles) {
				reader = new SatFileReader();
				// A file that fails to read is logged and skipped; the remaining files still load.
				try {
					satellite = reader.readFile(satFile, test);
				} catch (Exception e) {
					logger
							.error(
									"SatController.mapXMLFiles(...): Reading the satellite file failed: "
											+ satFile.getName(), e);
					satellite = null;
				}

				if (satellite != null) {
					String satelliteName = satellite.getName();

					if (SplashScreen.getInstance() != null) {
						SplashScreen.getInstance().setInfoLabel(
								"Loading support for '" + satelliteName
										+ "' ...");
					}

					// Files with the same satellite name are merged into the object registered
					// first. The new file's IDs are pointed at that merged object.
					if (satelliteMap.containsKey(satelliteName)) {
						Satellite old = (Satellite) satelliteMap
								.get(satelliteName);
						old.merge(satellite);
						for (Short satelliteID : (List<Short>) satellite.getIds()) {
							registerSatellite(satelliteID, old);
						}
					} else {
						satelliteMap.put(satelliteName, satellite);
						for (Short satelliteID : (List<Short>) satellite.getIds()) {
							registerSatellite(satelliteID, satellite);
						}
						logger.info("Registered satellite: "
								+ satellite.getDisplayName());
					}
				}
			}
		} catch (Exception e) {
			logger.error("SatController.mapXMLFiles(): ", e);
		}
		logger.info("Done.");
		logger.info("");
	}

	/**
	 * Associates the given satellite with the given ID.
	 * 
	 * @param satelliteID
	 * @param satellite
	 */
	private static void registerSatellite(Short satelliteID,
			Satellite satellite) {
		// When an ID is already taken, the satellite whose date compares later or equal replaces
		// it. On equal dates the file processed last wins, and listFiles gives no fixed order.
		Satellite old = (Satellite) satellites.get(satelliteID);

		if (old == null) {
			satellites.put(satelliteID, satellite);
		} else {
			int compareResult = dateComparator.compare(satellite.getDate(), old
					.getDate());
			if (compareResult >= 0) {
				satellites.put(satelliteID, satellite);
			}
		}
	}

	/**
	 * Returns a new <code>Set</code> with all available satellite data.
	 * 
	 * @return
	 */
	public final Set getAllSatellites() {
		// A satellite registered under several IDs appears only once in the set.
		return new HashSet(satellites.values());
	}

	/**
	 * Returns a <code>Map</code> with all satellites that have programs of the
	 * given media type and transmission mode, mapped to their associated IDs.
	 * 
	 * @param mediaType
	 *            The media type
	 * @param transmissionMode
	 *            The transmission mode
	 * 
	 * @return
	 */
	public final Map getSatellites(MediaType mediaType,
			final TransmissionMode transmissionMode) {
		// Keyed by every ID of each matching satellite, so one satellite can appear under several
		// keys.
		Map satelliteMap = new HashMap();

		// Loop through satellites
		Satellite satellite;
		Iterator satelliteIterator = satellites.values().iterator();
		while (satelliteIterator.hasNext()) {
			satellite = (Satellite) satelliteIterator.next();

			// Check media type
			if (satellite.hasPrograms(transmissionMode, mediaType)) {
				for (Object mappedID : satellite.getIds()) {
					satelliteMap.put(mappedID, satellite);
				}
			}
		}

		return satelliteMap;
	}

	/**
	 * Returns a specific satellite by its ID or <code>null</code> if no
	 * satellite with this ID could be found.
	 * 
	 * @param satelliteID
	 * 
	 * @return
	 */
	public final Satellite getSatellite(final short satelliteID) {
		return (Satellite) satellites.get(satelliteID);
	}

	/**
	 * Returns an <code>ArrayList</code> with the names of the analog programs
	 * with the given mediaType of a specific satellite. Returns null if no
	 * satellite could be found.
	 * 
	 * @param satelliteID
	 * @param mediaType
	 * @return
	 */
	public final List getProgramList(short satelliteID, MediaType mediaType) {
		// Returns null on any failure, including an unknown ID. A satellite without analog
		// programs of that type gives an empty list.
		ArrayList names = new ArrayList();

		try {
			Satellite satellite = (Satellite) satellites.get(satelliteID);
			Iterator iterator = satellite.getProgramList(TransmissionMode.Analog, mediaType)
					.iterator();
			SatProgram satProgram;
			while (iterator.hasNext()) {
				satProgram = (SatProgram) iterator.next();
				names.add(satProgram.getName() + " ("
						+ satProgram.getPolarization().toString() + ")");
			}

			return names;
		} catch (Exception e) {
			logger.error(
					"SatController.getProgramList(...): Exception while searching for program list!",
					e);
			return null;
		}
	}

	/**
	 * Returns the transponder map of the given satellite and media type, or an
	 * empty <code>Map</code> if no satellite could be found.
	 * 
	 * @param satelliteID
	 * @param mediaType
	 * @return
	 */
	public final Map getTransponderMap(short satelliteID, MediaType mediaType) {
		Satellite satellite = (Satellite) satellites.get(satelliteID);

		// Check if any satellite could be found
		if (satellite == null) {
			return new HashMap();
		}

		return satellite.getTransponderMap(mediaType);
	}
}
