package de.zalbenex.usw30.common;

import java.util.List;
import java.util.Map;

/**
 * This class holds a map or a list together with the time of its last update.
 */
class TimestampedData
{
	/** time when this container was created or last updated */
	private long	timestamp;

	private List	list;

	private Map		map;

	/**
	 * Creates an empty container stamped with the current time.
	 */
	public TimestampedData()
	{
		// The stamp starts at creation, so a container that was never filled still has an age.
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the timestamp of the last update.
	 * 
	 * @return time in milliseconds
	 */
	public long getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * Stores a list.
	 * <p>
	 * <b>Please note:</b> The timestamp is updated on every call.
	 * </p>
	 * 
	 * @param value
	 *            list to store
	 */
	public void setList(List value)
	{
		list = value;
		// Setting either the list or the map restamps the whole container, even when the value is
		// null, so the stamp reflects the later of both updates.
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the stored list.
	 * 
	 * @return {@link List} stored list or <code>null</code>
	 */
	public List getList()
	{
		return list;
	}

	/**
	 * Stores a map.
	 * <p>
	 * <b>Please note:</b> The timestamp is updated on every call.
	 * </p>
	 * 
	 * @param value
	 *            map to store
	 */
	public void setMap(Map value)
	{
		map = value;
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the stored map.
	 * 
	 * @return {@link Map} stored map or <code>null</code>
	 */
	public Map getMap()
	{
		return map;
	}
}
