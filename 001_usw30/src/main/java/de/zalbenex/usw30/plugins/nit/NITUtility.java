package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

public class NITUtility
{
	public static final int NIT_WRITE_CABLE_DEL_SYS_DESCRIPTOR = 0x35;

	/**
	 * The controller.
	 */
	private final AbstractUfoCompactControllerBase controller;

	/**
	 * Instantiates a new nIT utility.
	 * 
	 * @param controller the controller
	 */
	public NITUtility(AbstractUfoCompactControllerBase controller)
	{
		this.controller = controller;
	}

	/**
	 * Gets the NIT transponder ids.
	 * 
	 * @param defaultTransponderID the default transponder id
	 * @return the NIT transponder ids
	 */
	public byte[] getNITTransponderIDs(int defaultTransponderID)
	{
		byte[] transponderIDs = null;
		byte[] command = new byte[2];
		command[0] = (byte) (defaultTransponderID == 0 ? 0x30 : 0x31);

		long startTime = System.currentTimeMillis();
		do
		{
			byte[] response = transferNITData(command);
			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > 10000) { return null; }
			if (response == null || response.length < 4 || (response[2] & 0xFF) != 1 || (response[3] & 0xFF) != 1)
				continue;
			transponderIDs = new byte[4];
			System.arraycopy(response, 4, transponderIDs, 0, transponderIDs.length);
			break;
		}
		while (transponderIDs == null);
		return transponderIDs;
	}

	/**
	 * Sets the NIT active.
	 * 
	 * @param active the active
	 * @return true, if successful
	 */
	public boolean setNITActive(boolean active)
	{
		byte error = 0;
		int commandValue;

		if (active)
		{
			commandValue = 0x3B;
		}
		else
		{
			commandValue = 0x3C;
		}

		final byte command[] = new byte[2];
		command[0] = (byte) commandValue;

		byte[] response = transferNITData(command);
		if (response != null && response.length > 2 && response[0] == commandValue)
		{
			error = response[2];
		}

		if (error == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the NIT network id.
	 * 
	 * @param networkID the network id
	 * @return true, if successful
	 */
	public boolean setNITNetworkID(int networkID)
	{
		byte error = 0;

		final byte command[] = new byte[4];
		command[0] = 0x38;
		command[1] = 0x02;
		command[2] = LogicalUtility.getMSB(networkID);
		command[3] = LogicalUtility.getLSB(networkID);

		byte[] response = transferNITData(command);
		if (response != null && response.length > 2 && response[0] == 0x38)
		{
			error = response[2];
		}

		if (error == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the NIT network name.
	 * 
	 * @param networkName the network name
	 * @return true, if successful
	 */
	public boolean setNITNetworkName(String networkName)
	{
		byte error = 0;

		byte[] networkNameArray = ASCIICodeUtility.fromString(networkName, false);

		final byte command[] = new byte[networkNameArray.length + 2];
		command[0] = 0x37;
		command[1] = (byte) (networkNameArray.length);
		System.arraycopy(networkNameArray, 0, command, 2, networkNameArray.length);

		byte[] response = transferNITData(command);
		if (response != null && response.length > 2 && response[0] == 0x37)
		{
			error = response[2];
		}

		if (error == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the NIT network version.
	 * 
	 * @param networkVersion the network version
	 * @return true, if successful
	 */
	public boolean setNITNetworkVersion(byte networkVersion)
	{
		byte error = 0;

		final byte command[] = new byte[3];
		command[0] = 0x36;
		command[1] = 0x01;
		command[2] = networkVersion;

		byte[] response = transferNITData(command);
		if (response != null && response.length > 2 && response[0] == 0x36)
		{
			error = response[2];
		}

		if (error == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Clear NIT parameters.
	 * 
	 * @return true, if successful
	 */
	public boolean clearNITParameters()
	{
		byte error = 0;

		final byte command[] = new byte[2];
		command[0] = 0x34;

		byte[] response = transferNITData(command);
		if (response != null && response.length > 2 && response[0] == 0x34)
		{
			error = response[2];
		}

		if (error == 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Sets the up nit table.
	 * 
	 * @return true, if successful
	 */
	public boolean setUpNITTable()
	{
		transferNITData(new byte[0]);

		byte[] response = null;
		final long startTime = System.currentTimeMillis();
		do
		{
			response = transferNITData(new byte[0]);
			final long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > 20000)
			{
				return false;
			}
		}
		while (response == null || response[2] != 0x01);

		return true;
	}

	/**
	 * Transfer nit data.
	 * 
	 * @param data the data
	 * @return the byte[]
	 */
	private byte[] transferNITData(byte[] data)
	{
		final byte[] sendData = encapsulateNITDataBlock(data);

		final byte[] response = controller.transferData(TransferMode.READ, sendData, true);
		if (response != null && response.length >= 0)
		{
			try
			{
				final byte[] out = new byte[response[6] + 2];
				System.arraycopy(response, 5, out, 0, out.length);
				return out;
			}
			catch (final Exception exception)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Encapsulate nit data block.
	 * 
	 * @param commandData the command data
	 * @return the byte[]
	 */
	public static byte[] encapsulateNITDataBlock(byte[] commandData)
	{
		final byte[] dataBlock = new byte[6 + commandData.length];
		dataBlock[0] = 0x01;
		dataBlock[1] = 0x00;
		dataBlock[2] = (byte) 0xFC;
		dataBlock[3] = (byte) (2 + commandData.length);
		dataBlock[4] = 126;
		dataBlock[5 + commandData.length] = 126;
		System.arraycopy(commandData, 0, dataBlock, 5, commandData.length);
		return dataBlock;
	}
}
