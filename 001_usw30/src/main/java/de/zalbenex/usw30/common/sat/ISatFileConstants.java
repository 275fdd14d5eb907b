/*
 * Holds string constants for satellite program files: a schema resource path, its namespace name,
 * and the XML element names. The names cover a root element, satellite header fields and file
 * metadata (magic number, old hash code, source, date). They also cover per-program fields such as
 * bouquet, frequency, polarization and symbol rate.
 */
package de.zalbenex.usw30.common.sat;

public interface ISatFileConstants {
	public static final String SCHEMA_FILE_NAME = "/resource/schema/sat.xsd";
	public static final String SCHEMA_NAME = "http://www.zalbenex.de/xsd/sat";

	public static final String ELEMENT_SATELLITE_PROGRAMS = "SatellitePrograms";

	public static final String ELEMENT_TRANSMISSION_MODE = "TransmissionMode";
	public static final String ELEMENT_MEDIA_TYPE = "MediaType";
	public static final String ELEMENT_NAME = "Name";
	public static final String ELEMENT_ORIENTATION = "Orientation";
	public static final String ELEMENT_POSITION = "Position";

	public static final String ELEMENT_MAGIC_NUMBER = "MagicNumber";
	public static final String ELEMENT_OLD_HASH_CODE = "OldHashCode";
	public static final String ELEMENT_SOURCE_FILE_NAME = "Source";
	public static final String DATE = "Date";

	public static final String ELEMENT_PROGRAM = "Program";
	public static final String ELEMENT_DVB_S_VERSION = "DVBSVersion";
	public static final String ELEMENT_BOUQUET = "Bouquet";
	public static final String ELEMENT_FREQUENCY = "Frequency";
	public static final String ELEMENT_POLARIZATION = "Polarization";
	public static final String ELEMENT_SYMBOL_RATE = "SymbolRate";
}
