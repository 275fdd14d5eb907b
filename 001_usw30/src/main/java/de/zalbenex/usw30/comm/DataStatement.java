package de.zalbenex.usw30.comm;

public class DataStatement implements Cloneable
{
	// data to be sent to usw30
	private byte[] data;

	// number of bytes to be received as response
	private final int bytes2Receive;

	// timeout
	private final int timeout;

	public DataStatement( byte[] data, int bytes2Receive, int timeout )
	{
		this.data = data;
		this.bytes2Receive = bytes2Receive;
		this.timeout = timeout;
	}

	/**
	 * Defaults are 262 response bytes and a timeout of 700.
	 */
	public DataStatement( byte[] data )
	{
		// default values
		this( data, 262, 700 );
	}

	public byte[] getData()
	{
		return data;
	}

	public int getBytes2Receive()
	{
		return bytes2Receive;
	}

	public int getTimeout()
	{
		return timeout;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		DataStatement ds = (DataStatement)super.clone();
		// Copies the array so the clone's data is independent. The constructor and getData share
		// the caller's array without copying.
		ds.data = data.clone();
		return ds;
	}

}
