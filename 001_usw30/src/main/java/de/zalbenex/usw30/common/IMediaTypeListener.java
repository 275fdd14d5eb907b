package de.zalbenex.usw30.common;

import de.zalbenex.usw30.globalproperties.ISatelliteConstants;

/**
 * The listener interface for receiving media type changes.
 */
public interface IMediaTypeListener {

	/**
	 * Media type changed.
	 * 
	 * @param key
	 *            the key
	 * @param mediaType
	 *            the media type
	 */
	void mediaTypeChanged(String key, ISatelliteConstants.MediaType mediaType);
}
