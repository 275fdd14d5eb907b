package de.zalbenex.usw30.comm.time;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Reads and sets time and date on connected switch devices.
 */
public class TimeSynchronizer
{
	// ====== LOCAL ====== STATIC ======================================================================================
	private static final Logger logger = Logger.getLogger(TimeSynchronizer.class);
	
	// ====== LOCAL ====== CONSTRUCTORS ================================================================================
	public TimeSynchronizer() {};
	
	// ====== LOCAL ====== METHODS =====================================================================================
	/**
	 * Set time and date on all connected switch devices.
	 * @param controller
	 *            holds reference to devices
	 * @param zone
	 *            selected clock zone
	 * @return <code>true</code> if time was set for all devices
	 */
	public boolean setTimeAndDate(final ICarrierCompositionController controller, final TimeZone zone)
	{
		// Starts true and is cleared only by a failing device, so an empty controller list reports
		// success.
		boolean result = true;
		
		List<ICarrierController> carrierControllers = controller.getCarrierControllers();
		
		// process all connections
		for (ICarrierController carrierController : carrierControllers)
		{
			// The call stands before && so every device is still set after one has failed; with
			// the operands swapped, the loop would skip all remaining devices after the first
			// failure.
			result = this.setTimeAndDate(carrierController.getUfxConnection().getDemuxAddress(), zone) && result;
		}
		
		return result;
	}
	
	/**
	 * get a proper clock zone for given Id
	 * 
	 * @param id
	 *            constant id defined in enum (3 letter string)
	 * @return zone according to id, <code>null</code> if no zone could be found
	 */
	public static TimeZone getTimeZone(final String id)
	{
		// process all available clock zones
		for (TimeZone zone : TimeZone.values())
		{
			// check for matching ID
			if (zone.getId().equals(id))
			{
				// Matching is exact and case-sensitive on the three-letter id; a null id matches
				// nothing and yields null.
				return zone;
			}
		}
		
		return null;
	}
	
	// ====== LOCAL ====== HELPERS =====================================================================================
	/**
	 * Synchronizes the local time and date to the given device.
	 * 
	 * @param demuxAddress
	 *            device address to synchronize to
	 * @param zone
	 *            selected clock zone
	 * @return <code>true</code> if the device confirmed the new time and date
	 */
	public boolean setTimeAndDate(final byte demuxAddress, final TimeZone zone)
	{
		// local zone uses the system default, otherwise GMT
		Calendar cal;
		// Only LOCAL uses this machine's default zone; every other zone is sent as GMT.
		if (zone == TimeZone.LOCAL)
		{
			cal = Calendar.getInstance();
		}
		else
		{
			cal = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		}
		
		StringBuilder sb = new StringBuilder();
		
		// add year with 4 digits
		int year = cal.get(Calendar.YEAR);
		// Pads the year to four digits, e.g. 987 becomes 0987, so the fixed 19-character layout
		// holds.
		if (year < 10)
		{
			sb.append("000");
		}
		else if (year < 100)
		{
			sb.append("00");
		}
		else if (year < 1000)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(year));
		sb.append('-');
		
		// add month
		int month = cal.get(Calendar.MONTH) + 1; // first month has value of zero
		if (month < 10)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(month));
		sb.append('-');
		
		// add day
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (day < 10)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(day));
		sb.append(' ');
		
		// add hour
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(hour));
		sb.append(':');
		
		// add minute
		int minute = cal.get(Calendar.MINUTE);
		if (minute < 10)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(minute));
		sb.append(':');
		
		// add second
		int second = cal.get(Calendar.SECOND);
		if (second < 10)
		{
			sb.append('0');
		}
		sb.append(String.valueOf(second));
		
		// Layout is yyyy-MM-dd HH:mm:ss; every field is zero-padded so each character position is
		// fixed.
		String dateAndTime = sb.toString();
		// string length is 19 characters
		
		byte[] cmdTelegram = new byte[24];
		// Telegram layout: address, carrier, command, length, subcommand, then the 19 date
		// characters. The length byte 0x14 (20) counts the subcommand plus those characters, and
		// CRC16 is appended in transferCommand.
		cmdTelegram[0] = demuxAddress;
		cmdTelegram[1] = 0; // carrier zero
		cmdTelegram[2] = DemultiplexerCommands.STATUS.getCommand();
		cmdTelegram[3] = 0x14; // 20 bytes following
		cmdTelegram[4] = 0x01; // set time and date
		// Exactly 19 bytes are copied, relying on the default charset giving one byte per digit
		// and separator.
		System.arraycopy(dateAndTime.getBytes(), 0, cmdTelegram, 5, 19);
		
		byte[] resTelegram = transferCommand(cmdTelegram, 7);
		
		// A null or short reply counts as a transfer error and is logged; a well-formed reply
		// whose byte 4 is not 0x01 returns false without a log entry.
		if ((resTelegram != null) && (resTelegram.length >= 5))
		{
			if (resTelegram[4] == 0x01)
			{
				// device has set desired time and date
				return true;
			}
			return false;
		}
		
		// there was an error on transfer
		logger.error("TimeSynchronizer.setTimeAndDate(...): Unable to set date and time for " + HexCodeUtility.toString(demuxAddress, 2, true));
		return false;
	}
	
	/**
	 * get current date and time from a connected device
	 * 
	 * @param demuxAddress
	 *            device to retrieve date and time from
	 * @return received date and time string, <code>null</code> on failure
	 */
	public String getTimeAndDate(final byte demuxAddress)
	{
		byte[] cmdTelegram = new byte[5];
		cmdTelegram[0] = demuxAddress;
		cmdTelegram[1] = 0; // carrier zero
		cmdTelegram[2] = DemultiplexerCommands.STATUS.getCommand();
		cmdTelegram[3] = 0x01; // 1 byte following
		cmdTelegram[4] = 0x01; // time and date
		
		// CRC16 is added on transfer
		byte[] resTelegram = transferCommand(cmdTelegram, 26);
		
		// 24 bytes are needed: five header bytes plus the 19 date characters copied from offset 5.
		if ((resTelegram != null) && (resTelegram.length >= 24))
		{
			if (resTelegram[4] == 0x01)
			{
				byte[] timeAndDate = new byte[19];
				// copy string
				System.arraycopy(resTelegram, 5, timeAndDate, 0, timeAndDate.length);
				// decoded with the default charset
				return new String(timeAndDate);
			}
		}
		
		logger.error("TimeSynchronizer.getTimeAndDate(...): Unable to get date and time for " + HexCodeUtility.toString(demuxAddress, 2, true));
		
		return null;
	}
	
	/**
	 * Execute a specific transfer command on the selected connection.
	 * 
	 * @param command
	 *            command block to send
	 * @return return value for that command, <code>null</code> on failure
	 */
	private static byte[] transferCommand(final byte[] command, final int timeToWait)
	{
		try
		{
			// Every command gets its CRC16 here, so callers build telegrams without it.
			return GlobalCommManager.getInstance().transferData(CRC16.addCRC16(command), 700L, timeToWait);
		}
		catch (IOException ioEx)
		{
			logger.error("TimeSynchronizer.transferData(...): Command execution failed!");
			logger.error("TimeSynchronizer.transferData(...): Command was: " + HexCodeUtility.toString(command));
		}
		catch (InterruptedException intEx)
		{
			logger.error("TimeSynchronizer.transferData(...): Catched exception during data transfer: " + intEx.getMessage());
			Thread.currentThread().interrupt();
		}
		// IOException and interruption both end in null, which callers treat like a missing reply.
		return null;
	}
	
	/**
	 * clock zones selectable for synchronization
	 */
	public enum TimeZone
	{
		UTC("UTC"), // Universal Time
		/**
		 * These ids are what getTimeZone matches against.
		 */
		LOCAL("LOC"); // local system time
		
		private String id;
		private TimeZone(String id) { this.id = id; }
		public final String getId() { return this.id; }
	}
}
