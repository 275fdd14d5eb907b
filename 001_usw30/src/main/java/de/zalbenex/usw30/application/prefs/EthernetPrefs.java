/*
 * Holds the Ethernet connection settings and a list of recently used devices, mirrored between
 * fields and the ETHERNET category of the configuration. fillConfigWithDefaults writes default
 * values into a Configuration, and loadVariableValues copies stored values into the fields,
 * falling back to the same defaults. Each setter then updates its field and persists the value at
 * once through UswConfigFileHandler. Recent devices are Demultiplexer objects stored as XML text
 * under the keys lastDevice0 to lastDevice9.
 */
package de.zalbenex.usw30.application.prefs;

import de.zalbenex.common.ufocompact.util.Demultiplexer;
import de.zalbenex.usw30.globalproperties.IUSW30ConfigurationProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jconfig.Configuration;

public final class EthernetPrefs implements IConfigManager,
		IUSW30ConfigurationProperties {
	private static final EthernetPrefs instance = new EthernetPrefs();
	/**
	 * Caps the recent-device slots at ten: keys lastDevice0 to lastDevice9 are registered, loaded
	 * and written, and list entries past index 9 are never persisted.
	 */
	public static final int LAST_DEVICE_MAX_NUMBER = 10;

	private String hostName;
	private int portNumber;
	private String netmask;
	private String serialNumber;
	private long serviceDiscoveryDuration;
	private long addCommTimeout;
	private boolean automaticTimeSync;
	private String timeZoneSync;
	/**
	 * Raw list of Demultiplexer objects, filled by loadVariableValues and replaced by
	 * setLastDevices; elements are cast to Demultiplexer when saved.
	 */
	private List lastDevices = new ArrayList();

	private EthernetPrefs() {
	}

	public static EthernetPrefs getInstance() {
		return instance;
	}

	@Override
	public final void fillPropertiesToCategoriesMap(final Map propertiesToCategoriesMap) {
		// Several keys differ from the field they feed, e.g. hostNames holds hostName and
		// serviceScanDuration holds serviceDiscoveryDuration; the key strings must match across
		// all three config methods and the setters.
		propertiesToCategoriesMap.put("hostNames", "ETHERNET");
		propertiesToCategoriesMap.put("portNumbers", "ETHERNET");
		propertiesToCategoriesMap.put("netmask", "ETHERNET");
		propertiesToCategoriesMap.put("serialNumber", "ETHERNET");
		propertiesToCategoriesMap.put("serviceScanDuration", "ETHERNET");
		propertiesToCategoriesMap.put("addCommunicationTimeout", "ETHERNET");
		propertiesToCategoriesMap.put("automaticTimeSync", "ETHERNET");
		propertiesToCategoriesMap.put("timeZoneSync", "ETHERNET");
		for (int i = 0; i < LAST_DEVICE_MAX_NUMBER; i++) {
			propertiesToCategoriesMap.put("lastDevice" + i, "ETHERNET");
		}
	}

	@Override
	public final void fillConfigWithDefaults(final Configuration config) {
		// These defaults are repeated as fallbacks in loadVariableValues, so a changed default
		// must be changed in both places; no lastDevice key gets a default here, and an absent
		// slot is read as an empty string.
		config.setProperty("hostNames", "169.254.1.1", "ETHERNET");
		config.setProperty("portNumbers", String.valueOf(9312),
				"ETHERNET");
		config.setProperty("netmask", "255.255.0.0", "ETHERNET");
		config.setProperty("serialNumber", "0000000000", "ETHERNET");
		config.setLongProperty("serviceScanDuration",
				30000L, "ETHERNET");
		config.setLongProperty("addCommunicationTimeout",
				0L, "ETHERNET");
		config.setBooleanProperty("automaticTimeSync", true, "ETHERNET");
		config.setProperty("timeZoneSync", DEFAULT_TIME_ZONE_SYNC, "ETHERNET");
	}

	@Override
	public final void loadVariableValues(final Configuration config) {
		hostName = config.getProperty("hostNames", "169.254.1.1", "ETHERNET");
		portNumber = config.getIntProperty("portNumbers", 9312,
				"ETHERNET");
		netmask = config.getProperty("netmask", "255.255.0.0", "ETHERNET");
		serialNumber = config.getProperty("serialNumber", "0000000000",
				"ETHERNET");
		serviceDiscoveryDuration = config.getLongProperty(
				"serviceScanDuration", 30000L, "ETHERNET");
		addCommTimeout = config.getLongProperty("addCommunicationTimeout",
				0L, "ETHERNET");
		automaticTimeSync = config.getBooleanProperty("automaticTimeSync", true, "ETHERNET");
		timeZoneSync = config.getProperty("timeZoneSync", DEFAULT_TIME_ZONE_SYNC, "ETHERNET");
		// Slots are read in order, and each one whose XML yields a Demultiplexer is appended;
		// slots yielding null are skipped without leaving a gap, so if lastDevice0 is empty and
		// lastDevice1 holds a device, that device lands at list index 0.
		final int maxNumberOfLastDevices = LAST_DEVICE_MAX_NUMBER;
		for (int i = 0; i < maxNumberOfLastDevices; i++) {
			final String xmlContent = config.getProperty("lastDevice" + i, "",
					"ETHERNET");
			Demultiplexer d;
			if ((d = Demultiplexer.createFromXMLContents(xmlContent)) != null) {
				lastDevices.add(d);
			}
		}
	}

	/**
	 * Like each setter below, assigns the field first and then saves it under its config key, so
	 * if the save throws, the new value is still kept in memory.
	 */
	public final void setHostName(final String hostName) {
		this.hostName = hostName;
		UswConfigFileHandler.getInstance().saveProperty(
				"hostNames", hostName);
	}

	public final String getHostName() {
		return hostName;
	}

	public final void setPortNumber(final int portNumber) {
		this.portNumber = portNumber;
		UswConfigFileHandler.getInstance().saveIntProperty(
				"portNumbers", portNumber);
	}

	public final int getPortNumber() {
		return portNumber;
	}

	public final void setNetmask(final String netmask) {
		this.netmask = netmask;
		UswConfigFileHandler.getInstance().saveProperty(
				"netmask", netmask);
	}

	public final String getNetmask() {
		return netmask;
	}

	public final void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
		UswConfigFileHandler.getInstance().saveProperty(
				"serialNumber", serialNumber);
	}

	public final String getSerialNumber() {
		return serialNumber;
	}

	public final void setServiceDiscoveryDuration(final long serviceDiscoveryDuration) {
		this.serviceDiscoveryDuration = serviceDiscoveryDuration;
		UswConfigFileHandler.getInstance().saveLongProperty(
				"serviceScanDuration",
				serviceDiscoveryDuration);
	}

	public final long getServiceDiscoveryDuration() {
		return serviceDiscoveryDuration;
	}

	public final void setAddCommTimeout(final long timeout) {
		addCommTimeout = timeout;
		UswConfigFileHandler.getInstance().saveLongProperty(
				"addCommunicationTimeout", addCommTimeout);
	}

	public final long getAddCommTimeout() {
		return addCommTimeout;
	}
	
	public final void setAutomaticTimeSync(final boolean automaticTimeSync) {
		this.automaticTimeSync = automaticTimeSync;
		UswConfigFileHandler.getInstance().saveBooleanProperty(
				"automaticTimeSync", automaticTimeSync);
	}

	public final boolean getAutomaticTimeSync() {
		return automaticTimeSync;
	}
	
	public final void setTimeZoneSync(final String timeSyncZone) {
		this.timeZoneSync = timeSyncZone;
		UswConfigFileHandler.getInstance().saveProperty(
				"timeZoneSync", timeZoneSync);
	}

	public final String getTimeZoneSync() {
		return timeZoneSync;
	}

	/**
	 * Keeps the given list itself, not a copy, and maps null to an empty list; it then always
	 * writes all ten slots, so later changes to the caller's list stay unsaved until this is
	 * called again.
	 */
	public final void setLastDevices(final List lastDevices) {
		this.lastDevices = lastDevices;
		if (this.lastDevices == null) {
			this.lastDevices = new ArrayList();
		}
		final int maxNumberOfLastDevices = LAST_DEVICE_MAX_NUMBER;
		for (int i = 0; i < maxNumberOfLastDevices; i++) {
			if (i < this.lastDevices.size()) {
				final Demultiplexer d = (Demultiplexer) (this.lastDevices.get(i));
				final String xmlContents = d.toXMLContents();
				UswConfigFileHandler.getInstance().saveProperty("lastDevice" + i,
						xmlContents);
			} else {
				// Slots past the list's size are overwritten with an empty string so devices from
				// an earlier, longer list do not come back on the next load; e.g. a three-element
				// list writes slots 0 to 2 and blanks 3 to 9.
				UswConfigFileHandler.getInstance().saveProperty("lastDevice" + i, "");
			}
		}
	}

	public final List getLastDevices() {
		return lastDevices;
	}
}
