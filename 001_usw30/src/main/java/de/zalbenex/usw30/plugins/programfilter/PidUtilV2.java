package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Util class for handling PID Filters in V2 channel units.
 */
public final class PidUtilV2 {
	/**
	 * The bundle name gets the preferred language appended once, when the class is loaded.
	 */
	static final Logger logger = Logger.getLogger(PidUtilV2.class);
	static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
			+ GeneralPrefs.getInstance().getLanguage());

	/**
	 * Reads the current PID table from the channel unit and stores it in the given parameter.
	 * 
	 * @param controller
	 *          The {@link AbstractUfoCompactControllerBase} to execute the command.
	 * @param totalPidParam
	 *          The parameter the read PIDs are stored in.
	 * @return The number of pids in the filter table if succeeded, {@code -1} if some error occurred.
	 */
	public static int getAndStoreAllPids(AbstractUfoCompactControllerBase controller, Parameter totalPidParam) {
		// -1 means "nothing read yet". It is both the retry condition of the loop below and the
		// error return value.
		int numPids = -1;
		// Up to three read attempts, each passing a timeout argument of 1000 to the transfer.
		int tries = 3;
		if (totalPidParam == null) {
			logger.warn("Parameter is null! Aborting.");
			return -1;
		}
		// Result format is "count/pid/pid/.../". For example, PIDs 256 and 4097 give
		// "2/256/4097/". readAndDisplayPidTable and saveAllPids parse the same format.
		StringBuilder nValue = new StringBuilder();
		Parameter clone;
		// The raw transfer runs on a clone, so the caller's parameter keeps its type. Only the
		// final string is written back to it.
		clone = totalPidParam.createTransferClone();
		clone.setType(Value.TYPE.Raw);
		clone.setRawValue(null); // do read...

		do {
			// Loop over until either the read worked or the working result was not -1
			if (clone.transferFromChannelUnit(controller, 1000)) {
				byte[] response = clone.getRawValue();
				if (response.length > 0) {
					ByteBuffer bb = ByteBuffer.wrap(response);
					/* Number of PIDs */
					bb.position(1);
					numPids = bb.get() & 0xFF;
					nValue.append(numPids).append("/"); //$NON-NLS-1$
					for(int idx=0;idx<numPids;idx++){
						// Each PID is a little-endian 16-bit value read unsigned. For example,
						// bytes 0x00 0x01 give 256.
						bb.order(ByteOrder.LITTLE_ENDIAN);
						nValue.append(bb.getShort() & 0xFFFF).append("/");
					}
					totalPidParam.setValue(nValue.toString());					
				}
			}
		} while (--tries > 0 && numPids < 0);
		if (numPids < 0) {
			logger.error("Unable to read current number of PIDs! Aborting.");
			controller.setStatusLineText(resourceBundle.getString("programfilter.msg.numberofpids"), USW30Frame.StatusLineSeverity.SEV_ERROR);
		}
		return numPids;
	}

	/**
	 * Returns the maximum number of PIDs in the PID table.
	 * 
	 * @return The maximum number of PIDs in the PID table.
	 */
	@SuppressWarnings("nls")
	public static int getMaxNumberOfPids() {
		// Fixed table capacity, used as the table limit when no unit is connected.
		return 100;
	}

	/**
	 * Reads the content of all pid tables and displays them in the table.
	 * 
	 * @param controller
	 *          The active {@link AbstractUfoCompactControllerBase}
	 * @param pidListController
	 *          The {@link PidListControllerV2} which holds the table with the pids.
	 * @param messageKey
	 *          A message key for the progress dialog.
	 * @param pidParameterSets
	 *          The {@link PidUtilV2.PIDParameterSet}s of interest.
	 */
	public static void readAndDisplayPidTable(final AbstractUfoCompactControllerBase controller, final PidListControllerV2 pidListController, final String messageKey,
			final PidUtilV2.PIDParameterSet[] pidParameterSets) {
		// Only checked when assertions are enabled.
		assert pidParameterSets.length > 0 : "pidParameterSets must not be empty!!";
		pidListController.clearTable();
		// Filling the table may mark the unit modified, so the flag is saved and restored
		// afterwards. Offline this happens in the finally block; online the flag is passed to the
		// reader task.
		boolean unitModifiedFlag = controller.isChannelUnitModified();
		boolean isConnected = controller.getPortController() != null && controller.getPortController().getControlPanel() != null
				&& controller.getPortController().getControlPanel().isConnected();
		if (!isConnected) {
			try {
				pidListController.setMaxNumPids(PidUtilV2.getMaxNumberOfPids());
				for (PidUtilV2.PIDParameterSet pidSet : pidParameterSets) {
					Parameter param_pidTable = pidSet.getPidTableParam();
					int counter = 0;
					// The twin is taken from the single byte argument of the table parameter, read
					// as an unsigned index.
					GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) param_pidTable.getArguments().get(0)).getValue().toString()) & 0xFF);
					String tableParamVal = param_pidTable.getStringValue();
					StringTokenizer pidsTokzr = new StringTokenizer(tableParamVal, "/");
					if (pidsTokzr.hasMoreTokens()) {
						// The first token is the count. The PIDs come from all remaining tokens,
						// not from the count.
						pidsTokzr.nextToken();
						while (pidsTokzr.hasMoreTokens()) {
							int packageIdentifier = Integer.valueOf(pidsTokzr.nextToken());
							pidListController.addPidToTable(new PidV2(packageIdentifier, twin));
							counter++;
						}
					}
					logger.info("Got " + counter + " PIDs from parameter.");
				}
			} finally {
				controller.setChannelUnitModified(unitModifiedFlag);
				pidListController.updateEnableState();
			}
		} else {
			/* Giving tasks to read PID Tables */
			int carrierNo = controller.getUnit().getCarrierNumber();
			int portPos = controller.getUnit().getSlotNumber();
			for (PidUtilV2.PIDParameterSet pidSet : pidParameterSets) {
				Parameter param_pidTable = pidSet.getPidTableParam();
				GUIElement.TWIN curTwin = GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) param_pidTable.getArguments().get(0)).getValue().toString()) & 0xFF);
				// Online: a read event is fired for every twin before the reader task starts.
				USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.READ_PID_FILTER_OF_CHANNEL_UNIT, carrierNo, portPos, curTwin));
			}
			// The starter writes the dialog id into this one-element array, which is read on the
			// next line.
			final int[] progressDlgId = new int[1];
			InvocationUtility.invokeASAP(new PidReadProgressSetupV2Task(progressDlgId, messageKey));
			final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressDlgId[0], 0);
			PidReadTaskV2 readPidTask = new PidReadTaskV2(pidParameterSets, controller, progressDialog, messageKey,
					pidListController, unitModifiedFlag);
			// Reading runs on the shared pool, so this method returns before the table is filled.
			AbstractUfoCompactControllerBase.THREAD_POOL.execute(readPidTask);
		}
	}

	/**
	 * Stores the Pid Table (consisting of one parameter) on the {@link AbstractUfoCompactControllerBase}
	 * 
	 * @param controller
	 *          The {@link AbstractUfoCompactControllerBase} to store the Pids on.
	 * @param twin
	 *          The {@link GUIElement.TWIN} of the {@link AbstractUfoCompactControllerBase}
	 * @param pidParameterSet
	 *          The {@link PidUtilV2.PIDParameterSet} describing collection of parameters.
	 * @return {@code true} if storing succeeded; {@code false} otherwise.
	 */
	public static boolean saveAllPids(final AbstractUfoCompactControllerBase controller, GUIElement.TWIN twin, PidUtilV2.PIDParameterSet pidParameterSet) {
		// Exactly "count" PIDs are read after the first token, so fewer tokens than the count
		// throws NoSuchElementException. An empty string stores an empty table.
		String tableParamVal = pidParameterSet.getPidTableParam().getStringValue();
		StringTokenizer pidsTokzr = new StringTokenizer(tableParamVal, "/");
		int counter = 0;
		if (pidsTokzr.hasMoreTokens()) {
			counter = Integer.valueOf(pidsTokzr.nextToken());
		}
		List<PidV2> pids = new ArrayList<PidV2>(counter);
		for (int x = 0; x < counter; x++) {
			int packageIdentifier = Integer.valueOf(pidsTokzr.nextToken());
			pids.add(new PidV2(packageIdentifier, twin));
		}
		// The filter mode is left unchanged here.
		return storePidsToUnit(controller, pids, false, new PidUtilV2.PIDParameterSet[] { pidParameterSet });
	}

	/**
	 * Stores the Pid Table (consisting of one parameter) on the {@link AbstractUfoCompactControllerBase}
	 * 
	 * @param controller
	 *          The {@link AbstractUfoCompactControllerBase} to store the Pids on.
	 * @param pidListController
	 *          The {@link PidListControllerV2} handling the PID listing table.
	 * @param messageKey
	 *          A message key for the progress dialog.
	 * @param pidParameterSets
	 *          The {@link PidUtilV2.PIDParameterSet}s describing the parameters.
	 * @return {@code true} if storing succeeded; {@code false} otherwise.
	 */
	public static boolean savePidTable(final AbstractUfoCompactControllerBase controller, final PidListControllerV2 pidListController, String messageKey,
			PidUtilV2.PIDParameterSet[] pidParameterSets) {
		boolean isConnected = controller != null && controller.getPortController() != null && controller.getPortController().getControlPanel() != null
				&& controller.getPortController().getControlPanel().isConnected();
		// Offline, only the parameters are updated and the unit is marked modified. Nothing is
		// sent.
		if (!isConnected) {
			updateGUIParameter(pidListController.getPidsFromTable(), pidParameterSets);
			if (controller != null) {
				controller.setChannelUnitModified(true);
			}
			pidListController.clearDirtyFlag();
			return true;
		}
		controller.setStatusLineText(resourceBundle.getString("programfilter.msg.start.storepids"), USW30Frame.StatusLineSeverity.SEV_INFO);
		final int[] progressDlgId = new int[1];
		InvocationUtility.invokeASAP(new SaveProgressSetupV2Task(progressDlgId, messageKey));
		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressDlgId[0], 0);
		// Pids, filter modes etc. have to be applied to the parameters before sending to do FPGA
		List<PidV2> pidsFromTable = pidListController.getPidsFromTable();
		updateGUIParameter(pidsFromTable, pidParameterSets);

		// Sending pids to FPGA
		storePidsToUnit: {
			// On failure no commit is sent and the dirty flag stays set.
			if (!storePidsToUnit(controller, pidsFromTable, true, pidParameterSets)) {
				controller.setStatusLineText(resourceBundle.getString("programfilter.msg.storepids") + ".", USW30Frame.StatusLineSeverity.SEV_ERROR);
				progressDialog.finish();
				return false;
			}
			progressDialog.step();
		}
		// Committing the pids
		controller.sendCommitCommand(false);
		// The commit has been sent, so the modified and dirty flags are cleared.
		controller.setChannelUnitModified(false);
		pidListController.clearDirtyFlag();
		controller.setStatusLineText(resourceBundle.getString("programfilter.msg.finish.storepids"), USW30Frame.StatusLineSeverity.SEV_INFO);
		progressDialog.finish();
		return true;
	}

	/**
	 * Transfers the Pids stored in the list, grouped by their twin, to the channel unit using the {@link PidUtilV2.PIDParameterSet}s.
	 * 
	 * @param controller
	 *          The {@link AbstractUfoCompactControllerBase}
	 * @param pidList
	 *          The {@link List} containing the {@link PidV2}s.
	 * @param updateFilterMode
	 *          If {@code true} also set the PID filter mode.
	 * @param pidParameterSets
	 *          The {@link PidUtilV2.PIDParameterSet}s of interest for the {@code controller}.
	 * @return {@code true} if succeeded; {@code false} otherwise.
	 */
	private static boolean storePidsToUnit(final AbstractUfoCompactControllerBase controller, List<PidV2> pidList, boolean updateFilterMode, PidUtilV2.PIDParameterSet[] pidParameterSets) {

		// First group the pids by their twin
		Map<GUIElement.TWIN, List<PidV2>> pidsForTwin = new EnumMap<GUIElement.TWIN, List<PidV2>>(GUIElement.TWIN.class);
		// PIDs are grouped by twin. PIDs whose twin has no parameter set are never sent.
		for (PidV2 pid : pidList) {
			List<PidV2> pids = pidsForTwin.get(pid.getTwin());
			if (pids == null) {
				pids = new LinkedList<PidV2>();
				pidsForTwin.put(pid.getTwin(), pids);
			}
			pids.add(pid);
		}

		for (PidUtilV2.PIDParameterSet pSet : pidParameterSets) {
			// The old mode is cached so the mode is only transferred when it changes.
			Byte oldMode = pSet.getPidFilterOnOffParam().getByteValue(); // cache old mode
			// clone table parameter for storing it on the fpga
			Parameter clone = pSet.getPidTableParam().createTransferClone();
			clone.setType(Value.TYPE.Raw);
			clone.setRawValue(null);
			// A twin without PIDs still gets a table with count 0.
			List<PidV2> currentPids = pidsForTwin.get(GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) pSet.getPidTableParam().getArguments().get(0)).getValue().toString()) & 0xFF));
			int currentNumPids = 0;
			if (currentPids != null) {
				currentNumPids = currentPids.size();
			} else {
				currentPids = new LinkedList<PidV2>();
			}
			// One count byte followed by two bytes per PID. For example, 3 PIDs for this twin give 1
			// + (3 << 1) = 7 bytes.
			byte[] msg = new byte[1 + (currentNumPids << 1)];
			ByteBuffer bb = ByteBuffer.wrap(msg);
			// The count is a single byte, so only its low 8 bits are sent.
			bb.put((byte) currentNumPids);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			for (PidV2 pid : currentPids) {
				// PIDs are reduced to their low 16 bits.
				bb.putShort(Integer.valueOf(pid.getPid()).shortValue());
			}
			clone.setRawValue(msg);
			clone.transferToChannelUnit(controller, false);
			byte[] response = clone.getResponse();
			// A null response means the transfer failed. The remaining parameter sets are then not
			// processed.
			if (response == null) {
				logger.error("Failed to store PID table.");
				return false;
			}
			// apply PID Filter mode
			if (updateFilterMode) {
				// The filter is switched on exactly when this twin has at least one PID.
				if (currentNumPids > 0) {
					pSet.getPidFilterOnOffParam().setByteValue((byte) 1);
				} else {
					pSet.getPidFilterOnOffParam().setByteValue((byte) 0);
				}
				// Ok, only send if something changed
				if (!oldMode.equals(pSet.getPidFilterOnOffParam().getByteValue())) {
					// Up to three attempts to send the changed mode.
					int tries = 3;
					do {
						pSet.getPidFilterOnOffParam().transferToChannelUnit(controller, false);
					} while (pSet.getPidFilterOnOffParam().getResponse() == null && --tries > 0);
					if (pSet.getPidFilterOnOffParam().getResponse() == null) {
						logger.error("Failed to store PID Filter Mode.");
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Updates the values of the {@link PidUtilV2.PIDParameterSet}s belonging to pidParameterSets.
	 * 
	 * @param pids
	 *          The pids used to update the {@link PidUtilV2.PIDParameterSet}s.
	 * @param pidParameterSets
	 *          The {@link PidUtilV2.PIDParameterSet}s to be updated
	 */
	public static void updateGUIParameter(List<PidV2> pids, PidUtilV2.PIDParameterSet[] pidParameterSets) {
		// Sorting the pids according to their twin
		Map<GUIElement.TWIN, List<PidV2>> pidsForTwin = new HashMap<GUIElement.TWIN, List<PidV2>>();
		// Same grouping as storePidsToUnit, so the stored string and the sent table list the same
		// PIDs per twin.
		for (PidV2 pid : pids) {
			List<PidV2> twinSpecificPids = pidsForTwin.get(pid.getTwin());
			if (twinSpecificPids == null) {
				twinSpecificPids = new LinkedList<PidV2>();
				pidsForTwin.put(pid.getTwin(), twinSpecificPids);
			}
			twinSpecificPids.add(pid);
		}
		// Updating the Parameter value accordingly
		for (PidUtilV2.PIDParameterSet pSet : pidParameterSets) {
			// A twin with no PIDs gets the value "0/".
			List<PidV2> currentPids = pidsForTwin.get(GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) pSet.getPidTableParam().getArguments().get(0)).getValue().toString()) & 0xFF));
			int currentNumPids = 0;
			if (currentPids != null) {
				currentNumPids = currentPids.size();
			} else {
				currentPids = new LinkedList<PidV2>();
			}
			StringBuilder pidBuffer = new StringBuilder();
			pidBuffer.append(currentNumPids);
			pidBuffer.append("/");
			for (PidV2 tmpPid : currentPids) {
				pidBuffer.append(tmpPid.getPid());
				pidBuffer.append("/");
			}
			pSet.getPidTableParam().setValue(pidBuffer.toString());
		}
	}

	/**
	 * No instantiating this class.
	 */
	private PidUtilV2() {
	}


	/**
	 * Container class grouping the PID filter parameters of one twin.
	 */
	public static class PIDParameterSet {

		private final Parameter pidTableParam;
		private final Parameter numPassDropPidsParam;
		private final Parameter pidFilterOnOffParam;

		/**
		 * Parameters are checked only by assertions; with assertions disabled, anything is accepted.
		 * Each parameter must carry exactly one non-null Byte argument. For the table parameter, that
		 * argument is the twin index read by PidUtilV2.
		 */
		public PIDParameterSet(Parameter pidTableParam, Parameter numPassDropPidsParam, Parameter pidFilterOnOffParam) {
			this.pidTableParam = pidTableParam;
			this.numPassDropPidsParam = numPassDropPidsParam;
			this.pidFilterOnOffParam = pidFilterOnOffParam;
			// The table parameter holds the "count/pid/pid/.../" string built and parsed by PidUtilV2.
			assert pidTableParam.getType().equals(Value.TYPE.String) : "Wrong parameter '" + pidTableParam.getName() + "'. The parameter has to be of type 'String'";
			assert pidTableParam.getArguments().size() == 1 : "Wrong parameter '" + pidTableParam.getName() + "'. The size of the argument list has to be 1";
			assert ((Argument) pidTableParam.getArguments().get(0)).getType().equals(Value.TYPE.Byte) : "Wrong parameter '" + pidTableParam.getName() + "'. The argument has to of type 'Byte'";
			assert ((Argument) pidTableParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + pidTableParam.getName() + "'. The value of the argument is NULL";
			assert numPassDropPidsParam.getType().equals(Value.TYPE.Integer) : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The parameter has to be of type 'Integer'";
			assert numPassDropPidsParam.getArguments().size() == 1 : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The size of the argument list has to be 1";
			assert ((Argument) numPassDropPidsParam.getArguments().get(0)).getType().equals(Value.TYPE.Byte) : "Wrong parameter '" + numPassDropPidsParam.getName()
					+ "'. The argument has to of type 'Byte'";
			assert ((Argument) numPassDropPidsParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + numPassDropPidsParam.getName() + "'. The value of the argument is NULL";
			// A Byte value that PidUtilV2 sets to 1 when the twin has PIDs and 0 otherwise.
			assert pidFilterOnOffParam.getType().equals(Value.TYPE.Byte) : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The parameter has to be of type 'Byte'";
			assert pidFilterOnOffParam.getArguments().size() == 1 : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The size of the argument list has to be 1";
			assert ((Argument) pidFilterOnOffParam.getArguments().get(0)).getType().equals(Value.TYPE.Byte) : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The argument has to of type 'Byte'";
			assert ((Argument) pidFilterOnOffParam.getArguments().get(0)).getValue() != null : "Wrong parameter '" + pidFilterOnOffParam.getName() + "'. The value of the argument is NULL";

		}

		/**
		 * Returns the Pid Table parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
		 * 
		 * @return The Pid Table parameter.
		 */
		public Parameter getPidTableParam() {
			return pidTableParam;
		}

		/**
		 * Returns the number of used PIDs parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
		 * 
		 * @return The number of used PIDs parameter.
		 */
		public Parameter getNumPassDropPidsParam() {
			return numPassDropPidsParam;
		}

		/**
		 * Returns the Pid Filter enabled parameter. The linked {@code TWIN} is provided by the {@code Argument} of the parameter.
		 * 
		 * @return The Pid Filter enabled parameter.
		 */
		public Parameter getPidFilterOnOffParam() {
			return pidFilterOnOffParam;
		}

	}
}
