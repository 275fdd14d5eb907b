package de.zalbenex.usw30.plugins.data;

/**
 * Enumeration of represented media types.
 */
public enum SatControlElement$MEDIA_TYPE {
	/**
	 * TV media
	 */
	TV,
	/**
	 * Radio media
	 */
	RADIO	
}
