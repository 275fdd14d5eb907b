package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.Argument.Builder;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.data.Value.TYPE;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Static helpers to read and store PID filter tables per twin on the device and in parameters.
 */
@Deprecated
public final class PidUtil {

	static final Logger logger = Logger.getLogger(PidUtil.class);

	/**
	 * The bundle name is the base name with the language appended, resolved once when the class
	 * loads.
	 */
	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
					+ GeneralPrefs.getInstance().getLanguage());

	/**
	 * Only static members, so instances are not needed.
	 */
	private PidUtil() {
	}

	/**
	 * Liest die max. Anzahl an PIDs mittels LNB Befehl 'getCurrentNumberOfPids'
	 * aus und gibt diese zurück.
	 * 
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @return Anzahl der PIDs oder -1 wenn der Befehl auch nach drei Versuchen
	 *         fehlschlägt.
	 */
	public static int getMaxNumberOfPids(
			final AbstractUfoCompactControllerBase controller) {
		int iResult = -1;
		final Parameter p = new Parameter("getCurrentNumberOfPids");
		// Same address and param 104 as getCurrentNumberOfPids, here always with tsId 0.
		p.setUfoAddress((byte) 1);
		p.setUfoParam((byte) 104);
		p.setType(Value.TYPE.Byte);
		final Builder b = new Argument.Builder("tsId");
		b.setType(Value.TYPE.Byte);
		final byte bTSID = (byte) 0;
		b.setValue(Byte.toString(bTSID));
		p.setArguments(b.buildArgument());
		boolean transferOK;
		int iTries = 3;
		// Lese die Anzahl gespeicherter PIDs
		do {
			// At most three attempts with a 1000 timeout each. The loop ends as soon as a value
			// was read.
			transferOK = p.transferFromChannelUnit(controller, 1000);
			if (transferOK) {
				byte bValue = p.getByteValue().byteValue();
				// Masking maps the byte to 0..255, so any successful read ends the loop and -1
				// stays reserved for failure.
				iResult = bValue & 0xff;
			}
		} while ((--iTries > 0) && (iResult < 0));

		if (iResult < 0) {
			// Fehlermeldung
			logger.error("PidUtil.getMaxNumberOfPids(...): Unable to read max. number of PIDs! Aborting.");
			controller.setStatusLineText(resourceBundle
					.getString("programfilter.msg.maxnumberofpids"),
					USW30Frame.StatusLineSeverity.SEV_ERROR);
		}
		return iResult;
	}

	/**
	 * Liest die aktuelle Anzahl an PIDs mittels LNB Befehl
	 * 'getCurrentNumberOfPids' aus und gibt diese zurück.
	 * 
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param ts
	 *            Twin für welchen die aktuelle Anzahl der PIDs ermittelt
	 *            werden soll.
	 * @return Anzahl der PIDs oder -1 wenn der Befehl auch nach drei Versuchen
	 *         fehlschlägt.
	 */
	public static int getCurrentNumberOfPids(
			final AbstractUfoCompactControllerBase controller, final int ts) {
		int iResult = -1;
		final Parameter p = new Parameter("getCurrentNumberOfPids");
		p.setUfoAddress((byte) 1);
		p.setUfoParam((byte) 104);
		p.setType(Value.TYPE.Byte);
		final Builder b = new Argument.Builder("tsId");
		b.setType(Value.TYPE.Byte);
		// ts is truncated to one byte.
		final byte bParamTSID = (byte) ts;
		b.setValue(Byte.toString(bParamTSID));
		p.setArguments(b.buildArgument());
		boolean transferOK;
		int iTries = 3;
		// Lese die Anzahl gespeicherter PIDs
		do {
			transferOK = p.transferFromChannelUnit(controller, 1000);
			if (transferOK) {
				byte bValue = p.getByteValue().byteValue();
				iResult = bValue & 0xff;
			}
		} while ((--iTries > 0) && (iResult < 0));

		if (iResult < 0) {
			// Fehlermeldung
			logger.error("PidUtil.getCurrentNumberOfPids(...): Unable to read current number of PIDs! Aborting.");
			controller.setStatusLineText(resourceBundle
					.getString("programfilter.msg.numberofpids"),
					USW30Frame.StatusLineSeverity.SEV_ERROR);
		}
		return iResult;
	}

	/**
	 * Liest alle PIDs vom Gerät. Hierfür wird der Rohwert analysiert und die
	 * Anzahl und die in Little endian gespeicherten PIDs decodiert und als
	 * durch '/' getrennte Zeichenkette im Wert des Parameters 'p'
	 * gespeichert.
	 * 
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param ts
	 *            Twin für welchen die aktuelle Anzahl der PIDs ermittelt
	 *            werden soll.
	 * @param p
	 *            Parameter in welchem die PIDs gespeichert werden.
	 * @return Anzahl der PIDs oder -1 wenn der Befehl auch nach drei Versuchen
	 *         fehlschlägt oder der Parameter null ist.
	 */
	public static int getAndStoreAllPidsV2(
			final AbstractUfoCompactControllerBase controller, final int ts,
			final Parameter p) {
		int iResult = -1;
		if (p == null) {
			logger.warn("PidUtil.getAndStoreAllPidsV2(...): Parameter is null! Aborting.");
		} else {
			StringBuilder sb = new StringBuilder();
			// Lese alle PIDs
			Parameter pResponse = p.createTransferClone();
			pResponse.setType(TYPE.Raw);
			pResponse.setRawValue(null);
			final Builder b = new Argument.Builder("tsId");
			b.setType(Value.TYPE.Byte);
			final byte bParamTSID = (byte) ts;
			b.setValue(Byte.toString(bParamTSID));
			pResponse.setArguments(b.buildArgument());
			boolean transferOK;
			int iTries = 3;
			do {
				transferOK = pResponse.transferFromChannelUnit(controller, 1000);
				if (transferOK) {
					byte[] ra = pResponse.getRawValue();
					// An empty raw answer leaves iResult at -1 and p unchanged, so it is retried
					// like a failed transfer.
					if (ra.length > 0) {
						ByteBuffer rawBuffer = ByteBuffer.wrap(ra);
						// Count and PIDs start after the first response byte, so the count is the
						// byte at index 1. The write side in savePidTableV2 puts the count at
						// index 0.
						rawBuffer.position(1);
						byte num = rawBuffer.get();
						iResult = num & 0xff;
						sb.append(iResult);
						sb.append("/");
						for (int i = 0; i < iResult; i++) {
							// Byte order only matters for the shorts. The single count byte read
							// before is order-independent.
							rawBuffer.order(ByteOrder.LITTLE_ENDIAN);
							short pid = rawBuffer.getShort();

							// Masking turns the signed short into 0..65535, e.g. a raw short of -1
							// becomes 65535.
							sb.append(pid & 0xffff);
							sb.append("/");
						}
						// p only receives a value once a non-empty answer was decoded, e.g.
						// "2/256/17/" for count 2 and PIDs 256 and 17.
						p.setValue(sb.toString());
					}
				}
			} while ((--iTries > 0) && (iResult < 0));

			if (iResult < 0) {
				// Fehlermeldung
				logger.error("PidUtil.getAndStoreAllPidsV2(...): Unable to read current number of PIDs! Aborting.");
				controller.setStatusLineText(resourceBundle
						.getString("programfilter.msg.numberofpids"),
						USW30Frame.StatusLineSeverity.SEV_ERROR);
			}
		}
		return iResult;
	}

	/**
	 * Liest alle PIDs vom Gerät, startet ein {@link PidTableReadTask} und
	 * trägt die Ausgelesenen PIDs in die PidTable des
	 * {@link PidListController} ein.
	 * 
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param MenuEntry
	 *            Bezeichnung welche auf dem Progress-Dialog angezeigt werden
	 *            soll
	 * 
	 * @param iTSId
	 *            Bezeichnung TransportstreamId des Twins, für welchen die PIDs
	 *            ausgelesen werden sollen, soll <= 0 sein wenn dies für alle
	 *            Twins erfolgen soll.
	 * 
	 * @param pidCont
	 *            {@link PidListController} welche die PIDs enthält
	 */
	public static void readAndDisplayPidTable(
			final AbstractUfoCompactControllerBase controller,
			final PidListController pidCont, final String MenuEntry,
			final int iTSId) {
		pidCont.clearTable();
		boolean isConnected = (controller != null)
				&& (controller.getPortController() != null)
				&& (controller.getPortController().getControlPanel() != null)
				&& controller.getPortController().getControlPanel()
						.isConnected();
		// Without a connection the table stays cleared and nothing is started.
		if (isConnected) {
			// Dirty-Flag auslesen
			boolean bSaveDirtyFlag = controller.isChannelUnitModified();
			// One-element array, so the setup task can write the process id back for the dialog
			// lookup below.
			final int[] iProcessId = new int[1];
			iProcessId[0] = 0;
			InvocationUtility.invokeASAP(new PidProgressSetupTask(iProcessId,
					MenuEntry));
			DefaultProgressDialog pd = MultiThreadProgress.getInstance()
					.getProgressDialog(iProcessId[0], 0);
			// Default range covers twins 1 and 2. A positive iTSId narrows it to that single twin.
			int iStart = 1;
			int iStop = 2;
			if (iTSId > 0) {
				iStart = iTSId;
				iStop = iTSId;
			}

			final PidTableReadTask task = new PidTableReadTask(iStart, iStop,
					controller, pd, MenuEntry, pidCont, bSaveDirtyFlag);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		}
	}

	/**
	 * Liest alle PIDs vom Gerät bzw. ohne Verbindung aus den Parametern,
	 * startet dazu ein {@link PidReadTask} bzw. {@link PidTableReaderTask}
	 * und trägt die PIDs in die PidTable des {@link PidListController} ein.
	 * 
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param MenuEntry
	 *            Bezeichnung welche auf dem Progress-Dialog angezeigt werden
	 *            soll
	 * 
	 * @param iTSId
	 *            Bezeichnung TransportstreamId des Twins, für welchen die PIDs
	 *            ausgelesen werden sollen, soll <= 0 sein wenn dies für alle
	 *            Twins erfolgen soll.
	 * 
	 * @param pidCont
	 *            {@link PidListController} welche die PIDs enthält
	 * 
	 * @param parameter
	 *            Parameter, welche die PIDs enthalten
	 */
	public static void readAndDisplayPidTableV2(
			final AbstractUfoCompactControllerBase controller,
			final PidListController pidCont, final String MenuEntry,
			final int iTSId, final Parameter... parameter) {
		pidCont.clearTable();
		// Dirty-Flag auslesen
		boolean bSaveDirtyFlag = controller.isChannelUnitModified();
		int iStart = 1;
		int iStop = 2;
		if (iTSId > 0) {
			iStart = iTSId;
			iStop = iTSId;
		}
		boolean isConnected = (controller.getPortController() != null)
				&& (controller.getPortController().getControlPanel() != null)
				&& controller.getPortController().getControlPanel()
						.isConnected();
		// Without a connection the PIDs come from the parameters, without a progress dialog.
		if (!isConnected) {
			final PidTableReaderTask task = new PidTableReaderTask(pidCont,
					iStart, iStop, parameter, controller, bSaveDirtyFlag);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		} else {
			final int[] iProcessId = new int[1];
			iProcessId[0] = 0;
			InvocationUtility.invokeASAP(new PidReadProgressSetupTask(
					iProcessId, MenuEntry));
			DefaultProgressDialog pd = MultiThreadProgress.getInstance()
					.getProgressDialog(iProcessId[0], 0);
			final PidReadTask task = new PidReadTask(iStart, iStop, parameter,
					controller, pd, MenuEntry, pidCont, bSaveDirtyFlag);
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
		}
	}

	/**
	 * Speichert die PIDs aus dem PID-Table abhängig von der Twinzugehörigkeit
	 * einzeln auf dem Gerät und überträgt anschließend die Anzahl der PIDs
	 * für jeden Twin.
	 * 
	 * @param range_flag
	 *            Wert, der mit dem Befehl 'triggerFiltering' gesendet wird.
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param pidCont
	 *            die PIDs enthält
	 * @param MenuEntry
	 *            Bezeichnung auf dem Progress-Dialog
	 * @param iTSId
	 *            Bezeichnung TransportstreamId des Twins, für welchen die PIDs
	 *            eingetragen werden sollen.
	 * @return false wenn keine Verbindung besteht oder das Speichern
	 *         fehlschlägt.
	 */
	public static boolean savePidTable(final byte range_flag,
			final AbstractUfoCompactControllerBase controller,
			final PidListController pidCont, final String MenuEntry,
			final int iTSId) {
		boolean isConnected = (controller != null)
				&& (controller.getPortController() != null)
				&& (controller.getPortController().getControlPanel() != null)
				&& controller.getPortController().getControlPanel()
						.isConnected();

		if (isConnected) {
			controller.setStatusLineText(
					resourceBundle.getString("programfilter.msg.start.storepids"),
					USW30Frame.StatusLineSeverity.SEV_INFO);
			List<Pid> lPids = pidCont.getPidsFromTable();

			final int[] iProcessId = new int[1];
			iProcessId[0] = 0;
			InvocationUtility.invokeASAP(new PidSaveProgressSetupTask(
					iProcessId, MenuEntry, lPids));
			DefaultProgressDialog pd = MultiThreadProgress.getInstance()
					.getProgressDialog(iProcessId[0], 0);

			int[] aiPidCount = new int[2];
			aiPidCount[0] = 0;
			aiPidCount[1] = 0;
			Pid pid;
			// 1. PIDs eintragen
			for (int iPidIndex = 0; iPidIndex < lPids.size(); iPidIndex++) {
				pid = (lPids.get(iPidIndex));
				// MSB and LSB are only used for the log and status text, e.g. PID 0x1FFF gives
				// 0x1F and 0xFF.
				final byte MSB = ((byte) (pid.getPid() >> 8 & 0xff));
				final byte LSB = (byte) pid.getPid();
				// With a positive iTSId every PID goes to that twin, regardless of its own twin
				// value.
				final byte ts = (byte) ((iTSId <= 0) ? pid.getTwin() : iTSId);
				Parameter p = new Parameter("readPIDParam");
				p.setType(Value.TYPE.Short);
				p.setUfoAddress((byte) 1);
				p.setUfoParam((byte) 103);
				Builder b = new Argument.Builder("pidIndex");
				b.setType(Value.TYPE.Byte);
				// The PID index is per twin: it counts how many PIDs of that twin were already
				// stored. ts must be 1 or 2, otherwise aiPidCount is indexed out of range.
				byte bValue = (byte) aiPidCount[ts - 1];
				b.setValue(Byte.toString(bValue));
				final Argument argPidIndex = b.buildArgument();
				b = new Argument.Builder("twinIndex");
				b.setType(Value.TYPE.Byte);
				bValue = ts;
				b.setValue(Byte.toString(bValue));
				final Argument argTwinIndex = b.buildArgument();
				p.setArguments(argPidIndex, argTwinIndex);
				p.setShortValue((short) pid.getPid());
				p.transferToChannelUnit(controller, false);
				byte[] answer = p.getResponse();
				if (answer == null) {
					logger.error("PidUtil.savePidTable(...): Failed to store PID table ("
							+ HexCodeUtility.toString(MSB, 2, true)
							+ HexCodeUtility.toString(LSB, 2, false)
							+ ").");
					controller.setStatusLineText(
							resourceBundle.getString("programfilter.msg.storepids")
									+ " ("
									+ HexCodeUtility.toString(MSB, 2, true)
									+ HexCodeUtility.toString(LSB, 2,
											false) + ").",
							USW30Frame.StatusLineSeverity.SEV_ERROR);
					// Progressbalken schließen
					pd.finish();
					return false;
				}
				// The per-twin counter is only advanced after the device answered. Any PID without
				// an answer aborts the whole save before counts are written.
				aiPidCount[ts - 1]++;
				pd.step();
			}
			// Anzahl für jeden Twin übergeben
			int iStart = 1;
			int iStop = 2;
			if (iTSId > 0) {
				iStart = iTSId;
				iStop = iTSId;
			}
			// Counts are written after all PIDs, with the same UFO param 104 that
			// getCurrentNumberOfPids reads.
			for (int i = iStart; i <= iStop; i++) {
				Parameter p = new Parameter("writeNumPIDsParam");
				p.setType(Value.TYPE.None);
				p.setUfoAddress((byte) 1);
				p.setUfoParam((byte) 104);
				Builder b = new Argument.Builder("twinIndex");
				b.setType(Value.TYPE.Byte);
				byte bValue = (byte) i;
				b.setValue(Byte.toString(bValue));
				final Argument argTwinIndex = b.buildArgument();
				b = new Argument.Builder("numPIDs");
				b.setType(Value.TYPE.Byte);
				// The count is sent as a single byte, written via Byte.toString of the cast value.
				bValue = (byte) aiPidCount[i - 1];
				b.setValue(Byte.toString(bValue));
				final Argument argNumPIDs = b.buildArgument();
				p.setArguments(argTwinIndex, argNumPIDs);
				p.transferToChannelUnit(controller, false);
			}
			pd.step();
			// 2. PID-Table abspeichern
			pd.setDetailedText(resourceBundle.getString("programfilter.processing"));
			{
				// triggerFiltering runs only after all PIDs and counts were transferred. Its
				// result is not checked.
				Parameter p = new Parameter("triggerFiltering");
				p.setType(Value.TYPE.Byte);
				p.setUfoAddress((byte) 1);
				p.setUfoParam((byte) 99);
				p.setByteValue(range_flag);
				p.transferToChannelUnit(controller, false);
				pd.step();
			}

			// Commit follows filtering. Both modified flags are cleared only after it.
			controller.sendCommitCommand(false);
			controller.setChannelUnitModified(false);
			pidCont.clearDirtyFlag();

			controller.setStatusLineText(
					resourceBundle.getString("programfilter.msg.finish.storepids"),
					USW30Frame.StatusLineSeverity.SEV_INFO);
			// Progressbalken schließen
			pd.finish();
		}
		// False only means no connection. A failed PID store returns false earlier.
		return isConnected;
	}

	/**
	 * Speichert die PIDs aus dem PID-Table abhängig von der Twinzugehörigkeit
	 * je Twin auf dem Gerät und in den Parametern. Ohne Verbindung werden die
	 * PIDs nur in den Parametern abgelegt.
	 * 
	 * @param range_flag
	 *            Wert, der mit dem Befehl 'triggerFiltering' gesendet wird.
	 * @param controller
	 *            {@link AbstractUfoCompactControllerBase} der Gerätetreiber an
	 *            den der Befehl gesendet wird.
	 * @param pidCont
	 *            die PIDs enthält
	 * @param MenuEntry
	 *            Bezeichnung auf dem Progress-Dialog
	 * @param iTSId
	 *            Bezeichnung TransportstreamId des Twins, für welchen die PIDs
	 *            eingetragen werden sollen.
	 * @param parameter
	 *            Parameter, in welchen die PIDs abgelegt werden
	 * @return false wenn das Speichern auf dem Gerät fehlschlägt.
	 */
	public static boolean savePidTableV2(final byte range_flag,
			final AbstractUfoCompactControllerBase controller,
			final PidListController pidCont, final String MenuEntry,
			final int iTSId, final Parameter... parameter) {
		int iStart = 1;
		int iStop = 2;
		if (iTSId > 0) {
			iStart = iTSId;
			iStop = iTSId;
		}
		boolean isConnected = (controller != null)
				&& (controller.getPortController() != null)
				&& (controller.getPortController().getControlPanel() != null)
				&& controller.getPortController().getControlPanel()
						.isConnected();
		if (!isConnected) {

			List<Pid> lAllPids = pidCont.getPidsFromTable();
			List<List<Pid>> lTransportStreamPids = new ArrayList<List<Pid>>(
					2);
			lTransportStreamPids.add(new ArrayList<Pid>());
			lTransportStreamPids.add(new ArrayList<Pid>());

			if (iTSId <= 0) {
				for (Pid pid : lAllPids) {
					// getTwin must be 1 or 2, otherwise the index is out of range.
					lTransportStreamPids.get(pid.getTwin() - 1).add(pid);
				}
			} else {
				// With a positive iTSId the whole table is assigned to that twin. iTSId above 2
				// fails on this index.
				lTransportStreamPids.set(iTSId - 1, lAllPids);
			}

			for (int i = iStart; i <= iStop; i++) {
				Parameter p;
				// falls weniger Parameter als die TSID angegeben sind, wird
				// der zuerst angegebene Parameter verwendet
				if (parameter.length < i) {
					p = parameter[0];
				} else {
					p = parameter[i - 1];
				}
				StringBuilder sb = new StringBuilder();
				sb.append(lTransportStreamPids.get(i - 1).size());
				sb.append("/");
				for (int iPidIndex = 0; iPidIndex < lTransportStreamPids.get(
						i - 1).size(); iPidIndex++) {
					sb.append(lTransportStreamPids.get(i - 1).get(iPidIndex)
							.getPid());
					sb.append("/");
				}
				p.setValue(sb.toString());
			}
			// Dirty-Flag setzen
			if (controller != null) {
				controller.setChannelUnitModified(true);
			}
			pidCont.clearDirtyFlag();
			return true;
		} else {
			controller.setStatusLineText(
					resourceBundle.getString("programfilter.msg.start.storepids"),
					USW30Frame.StatusLineSeverity.SEV_INFO);
			final int[] iProcessId = new int[1];
			iProcessId[0] = 0;
			InvocationUtility.invokeASAP(new SaveProgressSetupTask(iProcessId,
					MenuEntry));
			DefaultProgressDialog pd = MultiThreadProgress.getInstance()
					.getProgressDialog(iProcessId[0], 0);

			List<Pid> lAllPids = pidCont.getPidsFromTable();
			List<List<Pid>> lTransportStreamPids = new ArrayList<List<Pid>>(
					2);
			lTransportStreamPids.add(new ArrayList<Pid>());
			lTransportStreamPids.add(new ArrayList<Pid>());

			if (iTSId <= 0) {
				for (Pid pid : lAllPids) {
					lTransportStreamPids.get(pid.getTwin() - 1).add(pid);
				}
			} else {
				lTransportStreamPids.set(iTSId - 1, lAllPids);
			}

			for (int i = iStart; i <= iStop; i++) {
				Parameter p;
				// falls weniger Parameter als die TSID angegeben sind, wird
				// der zuerst angegebene Parameter verwendet
				if (parameter.length < i) {
					p = parameter[0];
				} else {
					p = parameter[i - 1];
				}
				StringBuilder sb = new StringBuilder();
				sb.append(lTransportStreamPids.get(i - 1).size());
				sb.append("/");

				Parameter pResponse = p.createTransferClone();
				pResponse.setType(TYPE.Raw);
				pResponse.setRawValue(null);
				final Builder b = new Argument.Builder("tsId");
				b.setType(Value.TYPE.Byte);
				final byte bParamTSID = (byte) i;
				b.setValue(Byte.toString(bParamTSID));
				pResponse.setArguments(b.buildArgument());

				// Raw layout is one count byte followed by count little-endian shorts, so length
				// is 1 + 2n. For PIDs 256 and 17 this gives {2, 0x00, 0x01, 0x11, 0x00}.
				byte[] ra = new byte[1 + (lTransportStreamPids.get(i - 1)
						.size() * 2)];
				ByteBuffer rawBuffer = ByteBuffer.wrap(ra);
				rawBuffer.put((byte) lTransportStreamPids.get(i - 1).size());
				rawBuffer.order(ByteOrder.LITTLE_ENDIAN);
				for (int iPidIndex = 0; iPidIndex < lTransportStreamPids.get(
						i - 1).size(); iPidIndex++) {
					Pid pid = lTransportStreamPids.get(i - 1).get(iPidIndex);
					sb.append(pid.getPid());
					sb.append("/");
					// shortValue keeps the low 16 bits of the PID.
					rawBuffer.putShort(Integer.valueOf(pid.getPid())
							.shortValue());
				}
				// The parameter string is updated before the transfer, so it keeps the new value
				// even if the transfer fails.
				p.setValue(sb.toString());

				pResponse.setRawValue(ra);
				// One raw transfer per twin replaces the per-PID writes of savePidTable. A missing
				// answer stops before later twins and before triggerFiltering.
				pResponse.transferToChannelUnit(controller, false);
				byte[] answer = pResponse.getResponse();
				if (answer == null) {
					logger.error("PidUtil.savePidTableV2(...): Failed to store PID table.");
					controller.setStatusLineText(
							resourceBundle.getString("programfilter.msg.storepids")
									+ ".",
							USW30Frame.StatusLineSeverity.SEV_ERROR);
					// Progressbalken schließen
					pd.finish();
					return false;
				}
			}

			pd.step();
			// 2. PID-Table abspeichern
			pd.setDetailedText(resourceBundle.getString("programfilter.processing"));
			{
				Parameter p = new Parameter("triggerFiltering");
				p.setType(Value.TYPE.Byte);
				p.setUfoAddress((byte) 1);
				p.setUfoParam((byte) 99);
				p.setByteValue(range_flag);
				p.transferToChannelUnit(controller, false);
				pd.step();
			}

			controller.sendCommitCommand(false);
			controller.setChannelUnitModified(false);
			pidCont.clearDirtyFlag();

			controller.setStatusLineText(
					resourceBundle.getString("programfilter.msg.finish.storepids"),
					USW30Frame.StatusLineSeverity.SEV_INFO);
			// Progressbalken schließen
			pd.finish();
		}
		return true;
	}

	/**
	 * Writes one twin's PIDs from the parameter string to the device as one raw block.
	 */
	public static boolean saveAllPidsV2(
			final AbstractUfoCompactControllerBase controller, boolean primary,
			Parameter parameter) {
		// The parameter value is expected as "count/pid/pid/...". An empty value gives count 0 and
		// sends only the byte 0.
		String sValue = (String) parameter.getValue();
		StringTokenizer st = new StringTokenizer(sValue, "/");
		int iPidCount = 0;
		if (st.hasMoreTokens()) {
			iPidCount = Integer.valueOf(st.nextToken()).intValue();
		}
		List<Integer> lPids = new ArrayList<Integer>(iPidCount);
		for (int i = 0; i < iPidCount; i++) {
			// If fewer PID tokens follow than the count states, nextToken throws.
			String extractedPId = st.nextToken();
			lPids.add(Integer.valueOf(extractedPId).intValue());
		}

		Parameter pResponse = parameter.createTransferClone();
		pResponse.setType(TYPE.Raw);
		pResponse.setRawValue(new byte[0]);
		final Builder b = new Argument.Builder("tsId");
		b.setType(Value.TYPE.Byte);
		// primary selects tsId 1, otherwise 2.
		final byte bParamTSID = (byte) ((primary) ? 1 : 2);
		b.setValue(Byte.toString(bParamTSID));
		pResponse.setArguments(b.buildArgument());

		byte[] ra = new byte[1 + (lPids.size() * 2)];
		ByteBuffer rawBuffer = ByteBuffer.wrap(ra);
		rawBuffer.put((byte) lPids.size());
		rawBuffer.order(ByteOrder.LITTLE_ENDIAN);
		for (int iPidIndex = 0; iPidIndex < lPids.size(); iPidIndex++) {
			rawBuffer.putShort(lPids.get(iPidIndex).shortValue());
		}

		pResponse.setRawValue(ra);
		pResponse.transferToChannelUnit(controller, false);
		byte[] answer = pResponse.getResponse();
		// Only a missing answer counts as failure. The answer content is not inspected.
		if (answer == null) {
			logger.error("PidUtil.saveAllPidsV2(...): Failed to store PID table.");
			return false;
		}
		return true;
	}

	/**
	 * Writes the PIDs into the parameter strings per twin, with the same grouping and fallback as
	 * the offline branch of savePidTableV2, but without touching any flags.
	 */
	public static void updateParameters(final List<Pid> lPids, final int iTSId,
			final Parameter... parameter) {
		int iStart = 1;
		int iStop = 2;
		if (iTSId > 0) {
			iStart = iTSId;
			iStop = iTSId;
		}
		List<List<Pid>> lTransportStreamPids = new ArrayList<List<Pid>>(
				2);
		lTransportStreamPids.add(new ArrayList<Pid>());
		lTransportStreamPids.add(new ArrayList<Pid>());

		if (iTSId <= 0) {
			for (Pid pid : lPids) {
				lTransportStreamPids.get(pid.getTwin() - 1).add(pid);
			}
		} else {
			// With a positive iTSId all PIDs are assigned to that twin.
			lTransportStreamPids.set(iTSId - 1, lPids);
		}

		for (int i = iStart; i <= iStop; i++) {
			Parameter p;
			// falls weniger Parameter als die TSID angegeben sind, wird der
			// zuerst angegebene Parameter verwendet
			if (parameter.length < i) {
				p = parameter[0];
			} else {
				p = parameter[i - 1];
			}

			StringBuilder sb = new StringBuilder();
			sb.append(lTransportStreamPids.get(i - 1).size());
			sb.append("/");
			for (int iPidIndex = 0; iPidIndex < lTransportStreamPids.get(i - 1)
					.size(); iPidIndex++) {
				sb.append(lTransportStreamPids.get(i - 1).get(iPidIndex)
						.getPid());
				sb.append("/");
			}
			p.setValue(sb.toString());
		}
	}
}
