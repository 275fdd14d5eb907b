/*
 * Drives a device's NIT module through the controller by wrapping a command byte and its arguments
 * in a small frame, sending it and unwrapping the reply. The setters and the transponder query go
 * through transferNITCommand, which frames with encapsulateNITCommand and retries a send that gets
 * no reply. The service and stored-LCN reads build the same frame layout by hand, so they can page
 * through long results by rewriting the offset and count bytes in place. Reply payloads are
 * decoded by parseServiceEntries and parseLcnEntries into LCNEntry lists. The only state is the
 * controller and a flags value fixed at construction.
 */
package de.zalbenex.usw30.plugins.nit;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.java5.utils.LogicalUtility;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class NITUtility2
{
	private static final Logger logger = Logger.getLogger(NITUtility2.class);

	public static final int NIT_WRITE_CABLE_DEL_SYS_DESCRIPTOR = 0x53;

	/**
	 * Used as the number of send attempts per frame and, in getCurrentOutputServices, also as the
	 * number of full passes over the service list.
	 */
	private static final int MAX_TRANSMIT_RETRIES = 3;

	final AbstractUfoCompactControllerBase controller;
	final long flags;

	/**
	 * Instantiates a new nIT utility.
	 * 
	 * @param controller the controller
	 */
	public NITUtility2(AbstractUfoCompactControllerBase controller)
	{
		// Delegates with flags set to 0.
		this(controller, 0L);
	}

	/**
	 * Instantiates a new nIT utility.
	 * 
	 * @param controller the controller
	 */
	public NITUtility2(AbstractUfoCompactControllerBase controller, long flags)
	{
		this.controller = controller;
		this.flags = flags;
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
		byte[] command = new byte[1];
		// Command 0x50 when the default transponder id is 0, otherwise 0x51.
		command[0] = (byte) (defaultTransponderID == 0 ? 0x50 : 0x51);

		long startTime = System.currentTimeMillis();
		do
		{
			byte[] response = transferNITCommand(command, true);
			long currentTime = System.currentTimeMillis();
			// The deadline is checked after each transfer, so a reply that arrives after 10
			// seconds is dropped and null is returned.
			if (currentTime - startTime > 10000) break;
			// Any reply that is not exactly four bytes is polled again at once, with no pause,
			// until the deadline.
			if (response == null || response.length != 4) continue;
			// Swaps the bytes within each half, so a reply {A, B, C, D} becomes {B, A, D, C}.
			transponderIDs = new byte[4];
			transponderIDs[0] = response[1];
			transponderIDs[1] = response[0];
			transponderIDs[2] = response[3];
			transponderIDs[3] = response[2];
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
	public boolean setNITActive(boolean active, boolean sendCommit, Parameter moduleConstraint)
	{
		final byte command[] = active ? new byte[] { 0x57, 0x01 } : new byte[] { 0x57, 0x02 };
		final byte[] response = transferNITCommand(command, false);

		// The commit and the channel-unit reset run whether or not the write got a reply.
		controller.sendCommitCommand(false);
		controller.setChannelUnitModified(false);

		// Success means only that transferNITCommand returned non-null, which includes an empty
		// reply.
		if (response != null) return true;
		return false;
	}

	/**
	 * Ensures that the NIT is active.
	 * 
	 * @param active the active
	 * @return the future
	 */
	public Future ensureNITIsActive(boolean active, Parameter moduleConstraint)
	{
		// Nothing is sent here; the returned future is given this utility, the requested state and
		// the constraint.
		return new UfoCommitFuture(this, active, moduleConstraint);
	}

	/**
	 * Sets the NIT network id.
	 * 
	 * @param networkID the network id
	 * @return true, if successful
	 */
	public boolean setNITNetworkID(int networkID)
	{
		final byte command[] = new byte[3];
		command[0] = 0x56;
		// Low byte first, then high byte, as returned by LogicalUtility.
		command[1] = LogicalUtility.getLSB(networkID);
		command[2] = LogicalUtility.getMSB(networkID);

		final byte[] response = transferNITCommand(command, false);

		if (response != null) return true;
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
		final byte[] networkNameArray = ASCIICodeUtility.fromString(networkName, false);
		// Names longer than 20 bytes are cut to 20. For "Net" the command is {0x55, 'N', 'e', 't',
		// 0x00}, framed as 01 00 0D 06 55 00 4E 65 74 00.
		final int networkNameLength = networkNameArray.length > 20 ? 20 : networkNameArray.length;

		final byte command[] = new byte[networkNameLength + 2];
		command[0] = 0x55;
		System.arraycopy(networkNameArray, 0, command, 1, networkNameLength);
		command[networkNameLength + 1] = 0x00;

		final byte[] response = transferNITCommand(command, false);
		if (response != null) return true;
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
		// Reports success without sending anything to the controller.
		return true;
	}

	/**
	 * Clear NIT parameters.
	 * 
	 * @return true, if successful
	 */
	public boolean clearNITParameters()
	{
		final byte command[] = new byte[1];
		command[0] = 0x52;

		final byte[] response = transferNITCommand(command, false);
		if (response != null) { return true; }
		return false;
	}

	/**
	 * Sets the up nit table.
	 * 
	 * @return true, if successful
	 */
	public boolean setUpNITTable()
	{
		// Reports success without sending anything to the controller.
		return true;
	}

	/**
	 * @param provNr the provider (twin) number
	 * @return List of {@link LCNEntry}, empty on error
	 */
	public List getCurrentOutputServices(int provNr)
	{
		List services = new ArrayList();

		// Decremented at the start of each pass, so the third pass sees 0 and cannot start
		// another.
		int retries = MAX_TRANSMIT_RETRIES;
		RETRY: do
		{
			int numTransmitted = 0;
			int numServices = -1;
			services.clear();
			retries--;

			// Same layout that encapsulateNITCommand gives for {0x5F, provNr, 0, 200}: byte 7 is
			// the offset of the first wanted service, byte 8 the count. The array is rewritten in
			// place for later segments.
			byte[] command = new byte[] { 0x01, 0x00, 0x0C, 0x05, 0x5F, 0x00, (byte) provNr, 0x00, (byte) 200 };
			do
			{
				byte[] response = null;
				int errorFlag = -1;
				boolean retryNeeded = false;
				int numFailures = MAX_TRANSMIT_RETRIES;
				// Attempts stop on flag 0, on flag 2, or after three tries; a null or too-short
				// reply counts as flag 1.
				do
				{
					response = controller.transferData(TransferMode.READ, command, 1000, 0x106, true);

					if (response == null)
					{
						errorFlag = 1;
						logger
								.error("NITUtility2.getCurrentOutputServices(...): NIT communication failed!");
						logger.error("NITUtility2.getCurrentOutputServices(...): Command was: "
								+ HexCodeUtility.toString(command) + ", timeout: " + 1000);
					}
					else if (response.length < 6)
					{
						errorFlag = 1;
						logger
								.error("NITUtility2.getCurrentOutputServices(...): NIT communication failed!");
						logger.error("NITUtility2.getCurrentOutputServices(...): Command was: "
								+ HexCodeUtility.toString(command) + ", response: "
								+ HexCodeUtility.toString(response) + ", timeout: " + 1000);
					}
					else
					{
						errorFlag = (int) (response[5] & 0xFF);
					}
					// Flag 2 ends the attempts at once and asks for a full reread of the list.
					retryNeeded = errorFlag == 2;
					--numFailures;
				}
				while (errorFlag != 0 && numFailures > 0 && !retryNeeded);

				// Byte 3 counts the bytes from index 4 on, so at least 4 means the header bytes 4
				// to 7 are present.
				PARSE: if (!retryNeeded && errorFlag == 0 && response != null && response.length >= 8 && (response[3] & 0xFF) >= 4)
				{
					if (numServices < 0)
					{
						// The total comes from byte 7 of the first segment; if a later segment
						// reports another total, the whole list is read again.
						numServices = response[7] & 0xFF;
					}
					else
					{
						int n = response[7] & 0xFF;
						if (numServices != n)
						{
							logger
									.error("NITUtility2.getCurrentOutputServices(...): Overall number of services changed from "
											+ numServices + "" + n + ". Re-reading the services.");
							retryNeeded = true;
							break PARSE;
						}
					}
					// Byte 6 is the number of services in this segment; when it is 0 the loop ends
					// with what has been gathered.
					int receivedSegments = response[6] & 0xFF;
					if (receivedSegments > 0)
					{
						byte payload[] = null;
						try
						{
							// Payload is every byte after index 7 within the declared length; a
							// length byte larger than the reply throws in arraycopy and ends
							// parsing.
							payload = new byte[(response[3] & 0xFF) - 4];
							if (payload.length > 0)
							{
								System.arraycopy(response, 8, payload, 0, payload.length);
							}
						}
						catch (Exception e)
						{
							break PARSE;
						}
						services.addAll(parseServiceEntries(payload));
						numTransmitted += receivedSegments;

						// Example: total 250 and a first segment of 200 give offset 200 and count
						// 50 for the next request.
						if (numTransmitted < numServices)
						{
							command[7] = (byte) numTransmitted;
							command[8] = (byte) (numServices - numTransmitted);
						}
						// This continue resumes the segment loop with the rewritten command;
						// numServices and numTransmitted persist because they belong to the pass.
						if (numTransmitted < numServices && !retryNeeded) continue;
					}
				}

				// Re-read the services while retries are left
				if (retryNeeded && retries > 0) continue RETRY;

				// After the last pass the list is cleared and returned empty. Without a reread
				// request the services gathered so far are returned, which is a partial list when
				// a segment failed.
				if (retryNeeded)
				{
					services.clear();
					logger
							.error("NITUtility2.getCurrentOutputServices(...): Exceeded the number of retries for reading the services. Aborting.");
				}
				break RETRY;
			}
			while (true);
		}
		while (true);

		return services;
	}

	/**
	 * @param provNr the provider (twin) number
	 * @return List of {@link LCNEntry}, empty on error
	 */
	public List getStoredLcnEntries(int provNr)
	{
		int numLCNs = -1;
		byte[] command;
		// Frame for command 0x5C, which returns the number of stored entries in byte 5.
		command = new byte[] { 0x01, 0x00, 0x0C, 0x03, 0x5C, 0x00, (byte) provNr };
		byte[] response;
		int errorFlag = -1;
		int numFailures = MAX_TRANSMIT_RETRIES;
		// Only null or short replies are retried here; any well-formed reply ends the loop.
		do
		{
			response = controller.transferData(TransferMode.READ, command, 1000, 0x106, true);

			if (response == null)
			{
				errorFlag = -1;
				logger.error("NITUtility2.getStoredLcnEntries(...): NIT communication failed!");
				logger.error("NITUtility2.getStoredLcnEntries(...): Command was: "
						+ HexCodeUtility.toString(command) + ", timeout: " + 1000);
			}
			else if (response.length < 6 || (response[3] & 0xFF) < 2)
			{
				errorFlag = -1;
				logger.error("NITUtility2.getStoredLcnEntries(...): NIT communication failed!");
				logger.error("NITUtility2.getStoredLcnEntries(...): Command was: "
						+ HexCodeUtility.toString(command) + ", response: "
						+ HexCodeUtility.toString(response) + ", timeout: " + 1000);
			}
			else
			{
				errorFlag = (int) (response[5] & 0xFF);
			}
			--numFailures;
		}
		while (errorFlag < 0 && numFailures > 0);

		// After three failed attempts the count is still -1, so an empty list is returned.
		numLCNs = errorFlag;

		if (numLCNs <= 0) return new ArrayList();

		int numReceivedLCNs = 0;

		// Frame for command 0x5D; byte 7 is the index of the first entry wanted.
		command = new byte[] { 0x01, 0x00, 0x0C, 0x04, 0x5D, 0x00, (byte) provNr, 0x00 };
		List lcnEntries = new ArrayList();
		do
		{
			numFailures = MAX_TRANSMIT_RETRIES;
			byte[] payload;
			do
			{
				response = controller.transferData(TransferMode.READ, command, 1000, 0x106, true);

				if (response == null)
				{
					logger.error("NITUtility2.getStoredLcnEntries(...): NIT communication failed!");
					logger.error("NITUtility2.getStoredLcnEntries(...): Command was: "
							+ HexCodeUtility.toString(command) + ", timeout: " + 1000);
					payload = null;
				}
				else if (response.length < 10 || (response[3] & 0xFF) < 6)
				{
					logger.error("NITUtility2.getStoredLcnEntries(...): NIT communication failed!");
					logger.error("NITUtility2.getStoredLcnEntries(...): Command was: "
							+ HexCodeUtility.toString(command) + ", response: "
							+ HexCodeUtility.toString(response) + ", timeout: " + 1000);
					payload = null;
				}
				else
				{
					try
					{
						// Payload starts at byte 5 and runs for the length byte minus one; each
						// entry takes five bytes.
						payload = new byte[(response[3] & 0xFF) - 1];
						System.arraycopy(response, 5, payload, 0, payload.length);
					}
					catch (Exception e)
					{
						payload = null;
					}
				}
				--numFailures;
			}
			while (payload == null && numFailures > 0);

			// A segment that fails all three attempts ends the loop, keeping the entries read so
			// far.
			if (payload != null) lcnEntries.addAll(parseLcnEntries(payload));
			else break;

			// Example: 30 stored entries and a first segment of 12 give offset 12 for the next
			// request.
			if (lcnEntries.size() < numLCNs) command[7] = (byte) (lcnEntries.size());
		}
		while (lcnEntries.size() < numLCNs);

		// Walks backwards so that removing an entry does not shift the ones still to be checked.
		for (int i = lcnEntries.size() - 1; i >= 0; --i)
		{
			final LCNEntry e = (LCNEntry) lcnEntries.get(i);
			final ServiceType serviceType = e.getServiceType();
			if (serviceType.isTv() || serviceType.isRadio()) continue;
			logger.warn("NITUtility2.getStoredLcnEntries(...): Service type is not supported: "
					+ serviceType.getValue());
			logger.warn("NITUtility2.getStoredLcnEntries(...): Skipping stored LCN entry: "
					+ e.toString());
			lcnEntries.remove(i);
		}

		return lcnEntries;
	}

	/**
	 * Transfer nit data.
	 * 
	 * @param command the command data
	 * @return the resulting bytes
	 */
	protected byte[] transferNITCommand(byte[] command, boolean isReadCommand)
	{
		final byte[] commandMessage = NITUtility2.encapsulateNITCommand(command, isReadCommand);
		final IPlugin.TransferMode transferMode = isReadCommand ? IPlugin.TransferMode.READ
				: IPlugin.TransferMode.WRITE;

		byte[] response;
		byte[] message = null;
		int numRetries = MAX_TRANSMIT_RETRIES;
		do
		{
			// Only a missing reply is retried; any non-null reply is accepted as it is.
			response = controller.transferData(transferMode, commandMessage, 1000, 0x106, true);
			if (response == null)
			{
				logger.error("NITUtility2.transferNITCommand(...): NIT communication failed!");
				logger.error("NITUtility2.transferNITCommand(...): Command was: "
						+ HexCodeUtility.toString(commandMessage) + ", timeout: " + 1000);
			}
			--numRetries;
		}
		while (response == null && numRetries > 0);

		if (response != null && response.length >= 4)
		{
			try
			{
				// The message keeps bytes 5 onward and skips byte 4. A length of 3 gives the two
				// bytes at 5 and 6; a length of 1 gives an empty non-null array, which the setters
				// count as success; 0 gives null.
				final int length = (response[3] & 0xFF);
				if (length != 0)
				{
					message = new byte[length - 1];
					if (message.length > 0) System.arraycopy(response, 5, message, 0, message.length);
				}
				else message = null;
			}
			catch (Exception e)
			{
				message = null;
			}
		}
		else message = null;
		return message;
	}

	/**
	 * Frame layout: 0x01, 0x00, 0x0C for a read or 0x0D for a write, a length byte, the command
	 * byte, a zero, then the arguments. For {0x52} as a write this gives 01 00 0D 02 52 00.
	 */
	public static byte[] encapsulateNITCommand(byte[] commandData, boolean isReadCommand)
	{
		final byte[] dataBlock = new byte[5 + commandData.length];
		dataBlock[0] = 0x01;
		dataBlock[1] = 0x00;
		dataBlock[2] = (byte) (isReadCommand ? 0x0C : 0x0D);
		dataBlock[3] = (byte) (1 + commandData.length);

		/*
		 * 1 byte - Command identifier
		 * 1 byte - always 0
		 * n bytes - Command data
		 */
		dataBlock[4] = commandData[0];
		// The length byte, 1 plus the input length, counts the command byte, the zero and the
		// arguments; an empty input throws at the command byte.
		dataBlock[5] = 0;
		if (commandData.length > 1) System.arraycopy(commandData, 1, dataBlock, 6, commandData.length - 1);
		return dataBlock;
	}

	private static List parseServiceEntries(byte[] serviceEntries)
	{
		List entries = new ArrayList();
		int index = 0;
		while (index < serviceEntries.length)
		{
			/* Get the length prefix */
			int prefix = (int) (serviceEntries[index++] & 0xFF);

			/* Parse the LCN */
			boolean hasHDLCN = false;
			// The low seven bits of the prefix give the name length, and the top bit marks a
			// following HD LCN. Prefix 0x83 means a three-byte name and a nine-byte entry.
			int srvNameLength = prefix & 0x7F;
			if (prefix != srvNameLength) hasHDLCN = true;

			String uspName = ASCIICodeUtility.toString(serviceEntries, index, srvNameLength);
			index += srvNameLength;

			ServiceType type = new ServiceType(serviceEntries[index++] & 0xFF);

			// Little-endian: bytes 0x05 0x01 give 261. Without an HD LCN the HD value equals this
			// SD value.
			int sdLCN = ((serviceEntries[index] & 0xFF) + ((serviceEntries[index + 1] & 0xFF) << 8));
			index += 2;
			int hdLCN = sdLCN;

			if (hasHDLCN)
			{
				hdLCN = ((serviceEntries[index] & 0xFF) + ((serviceEntries[index + 1] & 0xFF) << 8));
				index += 2;
			}

			// Entries that are neither TV nor radio are dropped, but their bytes have already been
			// consumed.
			if (!(type.isTv() || type.isRadio())) continue;
			entries.add(new LCNEntry(uspName, type, sdLCN, hdLCN));
		}
		return entries;
	}

	static private List parseLcnEntries(byte[] lcnEntries)
	{
		List entries = new ArrayList();
		int index = 0;
		while (index < lcnEntries.length)
		{
			// Each entry is five bytes: a big-endian service number, a big-endian LCN word and a
			// service type byte.
			int serviceNumber = ((lcnEntries[index] & 0xFF) << 8) + (lcnEntries[index + 1] & 0xFF);
			index += 2;
			int logicalChannelNumberAndPriority = ((lcnEntries[index] & 0xFF) << 8)
					+ (lcnEntries[index + 1] & 0xFF);
			index += 2;
			// Bit 15 is the visible flag and the low 14 bits are the LCN, so 0x80 0x0A gives a
			// visible LCN 10; bit 14 is masked off.
			boolean isVisible = (logicalChannelNumberAndPriority & 0x8000) != 0;
			int logicalChannelNumber = logicalChannelNumberAndPriority & 0x3FFF;
			ServiceType type = new ServiceType(lcnEntries[index++] & 0xFF);
			entries.add(new LCNEntry(serviceNumber, isVisible, logicalChannelNumber, type));
		}

		return entries;
	}
}
