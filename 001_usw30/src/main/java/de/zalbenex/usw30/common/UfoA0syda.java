package de.zalbenex.usw30.common;

import org.apache.log4j.Logger;

/**
 * This class provides access to an UFOcompact frame.
 */
public class UfoA0syda
{
	/* logger for this class */
	private static final Logger	logger	= Logger.getLogger(UfoA0syda.class);

	/** raw frame data */
	private byte[]				data;

	/**
	 * Default constructor.
	 */
	public UfoA0syda()
	{
		// The frame holds ten bytes, so indices 4, 5 and 9 read by the getters are always in range
		// for a default frame.
		data = new byte[10];

		// initialize internal dynamic values
		data[4] = 0;
		data[5] = 0;
		data[9] = 0;
	}

	/**
	 * Initializes a frame with the given byte-array.
	 * 
	 * <b>Please note:</b> This method does <b>not</b> verify the sent information on plausibility. So be aware about
	 * that.
	 * 
	 * @param data
	 *            data to be sent to the channel unit, <code>null</code> leaves the frame without data
	 */
	public UfoA0syda(byte[] data)
	{
		// A null argument leaves data null; the getters then log an error and return their
		// fallback, and isEmpty returns true.
		if (data == null)
		{
			return;
		}

		// initialize internal byte array
		this.data = new byte[data.length];
		// copy data
		System.arraycopy(data, 0, this.data, 0, data.length);
	}

	/**
	 * Updates the internal data structure.
	 * 
	 * @param data
	 *            data to update internal data structure
	 */
	public void setA0sydaData(byte[] data)
	{
		// The array is copied, so later changes to the caller's array do not reach this frame; a
		// null argument throws NullPointerException here.
		this.data = new byte[data.length];
		System.arraycopy(data, 0, this.data, 0, data.length);
	}

	/**
	 * Returns the channel unit type stored in byte 9 of the frame as an unsigned value.
	 * 
	 * @return the channel unit type or 0 if the data structure is missing or malformed
	 */
	public int getChannelUnitType()
	{
		if (data == null)
		{
			logger.error("UfoA0syda.getChannelUnitType(...): Internal data structure is null!");
			return 0;
		}
		else if (9 >= data.length)
		{
			logger.error("UfoA0syda.getChannelUnitType(...): Internal data structure is malformed!");
			return 0;
		}

		// Requires at least ten bytes. The 0xFF mask turns the signed byte into 0..255, e.g. a
		// stored byte of -1 (0xFF) yields 255.
		return data[9] & 0x000000FF;
	}

	/**
	 * Returns the controller port number of associated device, stored in byte 5 of the frame.
	 * 
	 * @return port number or -1 if the data structure is missing or malformed
	 */
	public byte getControllerPortNumber()
	{
		if (data == null)
		{
			logger.error("UfoA0syda.getControllerPortNumber(...): Internal data structure is null!");
			return -1;
		}
		else if (5 >= data.length)
		{
			logger.error("UfoA0syda.getControllerPortNumber(...): Internal data structure is malformed!");
			return -1;
		}

		// The byte is returned signed, so stored values from 0x80 upward come back negative.
		return data[5];
	}

	/**
	 * Returns the header byte of the SYDA frame extension, stored in byte 4 of the frame.
	 * 
	 * @return the header byte or -1 if the data structure is missing or malformed
	 */
	public byte getHeaderByte()
	{
		if (data == null)
		{
			logger.error("UfoA0syda.getHeaderByte(...): Internal data structure is null!");
			return -1;
		}
		else if (4 >= data.length)
		{
			logger.error("UfoA0syda.getHeaderByte(...): Internal data structure is malformed!");
			return -1;
		}

		return data[4];
	}

	/**
	 * Returns the internal data.
	 * 
	 * @return {@link Byte}[] array with data
	 */
	public byte[] getA0sydaData()
	{
		// This is the internal array itself, so a caller writing into it changes this frame.
		return data;
	}

	/**
	 * Returns <code>true</code> if internal data byte array is missing or consists of 0 elements only.
	 * 
	 * @return <code>true</code> or <code>false</code>
	 */
	public boolean isEmpty()
	{
		if (data == null)
		{
			return true;
		}

		// A zero-length array also counts as empty.
		for (byte b : data)
		{
			if (b != 0)
			{
				return false;
			}
		}

		return true;
	}
}
