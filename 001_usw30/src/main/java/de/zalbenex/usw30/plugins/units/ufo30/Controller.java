/*
 * Connects the port frame of a multi-twin DVB-C channel unit to the unit's parameters. User edits
 * become parameter transfers, polled parameter bunches become decoded values and display text, and
 * the per-twin program filter, PID list, CAT and NIT features are driven from here. Polling
 * results enter through setAllParameters and storePollingData. GUI refresh then runs through
 * updatePollingGUIComponents, which reads and clears the per-twin reset and refresh-pending maps
 * that event handlers and doPostRevertAction set. Frontend edits are bracketed by the before/after
 * handlers, which count nested polling locks, while uploadAllData2Unit raises a flag that keeps
 * those handlers from touching polling. The per-twin maps exist only between initPortFrame and
 * destroyPortFrame.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.addons.nit.INitStoreCommandGenerator;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.FrequencyPrefs;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.FinalFuture;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.FrontendDVBSModeEnum;
import de.zalbenex.usw30.common.types.FrontendModulationEnum;
import de.zalbenex.usw30.common.types.UswBer;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.gui.controller.ProgramFilterControllerV2;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.BunchParameter;
import de.zalbenex.usw30.plugins.data.BunchParameterSetResult;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.nit.NITUtility3;
import de.zalbenex.usw30.plugins.nit.NitStoreCmdGenGeneration5Qam;
import de.zalbenex.usw30.plugins.programfilter.IPidFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.IProgramFilterChannelUnit;
import de.zalbenex.usw30.plugins.programfilter.PidFilterReadTask;
import de.zalbenex.usw30.plugins.programfilter.PidFilterReloadTask;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2.PIDParameterSet;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTaskV2;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReloadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2.ParameterSetA;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2.ParameterSetB;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.GuiElementNamesEnum;
import de.zalbenex.usw30.plugins.units.ufo378tp.ParameterNamesEnum;
import de.zalbenex.usw30.plugins.units.ufo378tp.util.SupportedCodeRates;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;

/**
 * Plugin object for the UFO 30 channel unit. It holds its one port frame.
 */
public class Controller extends AbstractUfoCompactControllerBaseV2 implements INITChannelUnit, IPidFilterChannelUnit,
        IProgramFilterChannelUnit {

	/** The tv standard the gui uses. */
	private static final TvStandards	standard									= TvStandards.DVBC;
	/** Number of times polling should be stopped. */
	private volatile Integer pollingLockCount										= Integer.valueOf(0);
	/** Guards all updates of the polling lock count. */
	private final Object pollingLockGuard											= new Object();

	/**
	 * The controller marks all its twins for which a reset is to be done at the
	 * next polling cycle.
	 */
	private volatile Map				resetPendingFlags;

	/** Minimum output symbol rate taken from the spinner of output A. */
	private double						minOutputSymbolRate							= 0.0;

	/**
	 * Built lazily by getNitStoreCommandGenerator with one entry per twin index, then reused for
	 * every later call; volatile so the reference written on one thread is visible to readers on
	 * others.
	 */
	private volatile INitStoreCommandGenerator	nitStoreCommandGenerator;

	/**
	 * Created on first use by getNitUtility and set back to null in dispose, so a call after
	 * dispose builds a fresh instance instead of reaching a disposed one.
	 */
	private NITUtility3						nitUtility;
	/**
	 * Per-twin PID list table controllers keyed by twin. Most methods look up a twin's controller
	 * and use it without a null check, so while the port frame is up every twin from
	 * getChannelUnitIdentifiers needs an entry. dispose disposes and clears them; destroyPortFrame
	 * only drops the reference.
	 */
	Map<GUIElement.TWIN, PidListControllerV2>		pidListControllers;
	/**
	 * Per-twin program filter table controllers, handled the same way as pidListControllers:
	 * looked up directly by twin, disposed in dispose and dropped in destroyPortFrame.
	 */
	Map<GUIElement.TWIN, ProgramFilterControllerV2>	programFilterControllers;
	/**
	 * Per-twin flag meaning the PID list of that twin must be reloaded from the unit.
	 * initPortFrame sets it to false for every twin; a pending reset or a revert sets it to true;
	 * updatePollingGUIComponents consumes it on a locked cycle and starts a PidListLoadTask.
	 */
	private volatile Map	pidListRefreshPending;
	/**
	 * Per-twin flag for reloading the program filter table. It is set by a reset, by a revert, by
	 * an unlocked polling cycle or by the first locked cycle while the twin is shown, and it is
	 * consumed in updatePollingGUIComponents the same way as pidListRefreshPending.
	 */
	private volatile Map	programFilterRefreshPending;

	/*
	 * Flag indicating if an upload is in progress. Polling is neither stopped
	 * nor resumed by the GUI events while it is set.
	 */
	private volatile boolean				uploadInProgress							= false;

	/**
	 * Called from view in case user clicks the close button. Is overridden for
	 * implementing save / discard dialog for offline mode
	 */
	@Override
	public void actionCloseButton(int buttonIndex,
			final AnimatedSheetableJFrame.IPressButtonListener listener) {
		// Without a port frame there is nothing to check, and neither the base close logic nor the
		// listener is called.
		if (getPortFrame() == null) {
			return;
		}
		// The dirty-table check runs only when the unit software reaches the program
		// filter/PID/CAT minimum; since that minimum is returned as 0.0, any non-negative version
		// passes.
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			// Open cell editors are stopped first so that values still being typed are committed
			// and count toward the dirty state tested next.
			stopProgramFilterCellEditors();
			stopPidListCellEditors();
			if (hasDirtyProgramFilter() || hasDirtyPidList()) {
				String[] messages;
				// When both kinds of table are dirty the program filter question is shown; the PID
				// question is used only when the PID list alone is dirty.
				if (hasDirtyProgramFilter()) {
					messages = new String[] {
							RESOURCE_BUNDLE.getString("programfilter.msg" + ".question1"),
							RESOURCE_BUNDLE.getString("programfilter.msg" + ".question2") };
				} else {
					messages = new String[] { RESOURCE_BUNDLE.getString("pid.msg" + ".question1"),
							RESOURCE_BUNDLE.getString("programfilter.msg" + ".question2") };
				}
				// One handler serves all three paths below: the offline default answer, a preset
				// button index, or the user's answer from the sheet.
				AnimatedSheetableJFrame.IPressButtonListener pressedButtonHandler = new PressButtonHandler(
						this, buttonIndex, listener);

				// Offline (no port controller, no control panel, or not connected) nobody is
				// asked. The unit is marked modified and answer 0 is fed straight to the handler;
				// in a YES_NO_CANCEL pane that is the first option.
				if ((getPortController() == null) || (getPortController().getControlPanel() == null)
						|| !getPortController().getControlPanel().isConnected()) {
					setChannelUnitModified(true);
					pressedButtonHandler.buttonPressed(0);
				} else {
					// A non-negative buttonIndex is a preset answer and skips the dialog; a
					// negative one means the user must be asked.
					if (buttonIndex >= 0) {
						pressedButtonHandler.buttonPressed(buttonIndex);
					} else {
						// The two message strings are passed as an Object array, so the pane shows
						// them as separate lines; the cancel option gives the user a way to keep
						// the frame open.
						JOptionPane optionPane = 
								new JOptionPane(messages, JOptionPane.QUESTION_MESSAGE,
										JOptionPane.YES_NO_CANCEL_OPTION);
						USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane,
								pressedButtonHandler);
					}
				}
			} else { // has no dirty data
				// With no dirty tables the base class runs its own close checks directly.
				super.actionCloseButton(buttonIndex, listener);
			}
		} else { // Older than the minimum version
			super.actionCloseButton(buttonIndex, listener);
		}

	}

	/**
	 * Goes on with the close checks of the base class once the question about
	 * the program filter and pid tables is answered.
	 * 
	 * @param buttonIndex
	 *            the default button index passed to actionCloseButton
	 * @param listener
	 *            the listener passed to actionCloseButton
	 */
	final void continueClose(int buttonIndex,
			final AnimatedSheetableJFrame.IPressButtonListener listener) {
		// Calls the base implementation directly, so this class's dirty-table question is not
		// asked a second time.
		super.actionCloseButton(buttonIndex, listener);
	}

	/**
	 * Takes care about dirty flags of additional tabs for offline mode
	 */
	@Override
	public boolean actionSaveButton(boolean showDialog) {
		// Without a port frame there are no tables to save; true is returned and the base save is
		// skipped.
		if (getPortFrame() == null) {
			return true;
		}

		// Table contents are written into their parameters first so that the base save which
		// follows includes them.
		this.saveAdditionalValuesOffline();

		return super.actionSaveButton(showDialog);
	}

	/**
	 * Builds the transponder cell of the tooltip: the absolute frequency (LO plus input
	 * frequency), a comma, then the program name. For example, LO 9750 and input 1200.5 give
	 * 10950.5, shown as the rounded MHz text followed by the transponder name. A missing or zero
	 * value on either side returns an empty string.
	 */
	private String getFrequencyDisplayText(final GUIElement.TWIN twinToUpdate) {
		String twinName = twinToUpdate.getName();

		Float inputFrequency = getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(twinName)).getFloatValue();
		Integer loFrequency = getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName))
				.getIntValue();
		if ((inputFrequency == null) || (inputFrequency.floatValue() == 0)) {
			return "";
		}
		if ((loFrequency == null) || (loFrequency.intValue() == 0)) {
			return "";
		}

		// The sum is handed to UswFrequency as MHz; getProgramName forms the same sum for its
		// transponder lookup.
		UswFrequency frequency = new UswFrequency(loFrequency.intValue() + inputFrequency.floatValue(),
				UswFrequency.Unit.MHZ);

		return frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz"
				+ ", " + getProgramName(twinToUpdate);
	}

	/**
	 * Derives a symbol rate from the input tuning of a twin; updatePollingGUIComponents uses it as
	 * the lower bound of the output symbol rate spinner. The result is 0 unless lock-state bit
	 * value 1 is set and the modulation byte is neither 1 nor 2. Otherwise the input symbol rate,
	 * code rate, input modulation and QAM mode go to SymbolrateCalculator.calcDvbCSymbolrate.
	 */
	public double calcOutputSymbolRate(final GUIElement.TWIN twinToUpdate) {
		double result = 0;
		String twinName = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName))
				.getIntValue().byteValue();

		byte qamModulationType = ((Byte) getUnit().getParameter(
				ParameterNamesEnum.QAMMODULATION.getName(twinName)).getValue()).byteValue();
		// For example, lock state 3 with modulation 0 computes a rate. Lock state 2 (bit value 1
		// clear) or modulation 1 returns 0, which the polling path then raises to
		// minOutputSymbolRate.
		if (((lockStateStatus & 1) != 0) && (qamModulationType != 0x01)
				&& (qamModulationType != 0x02)) {
			float symbolRate = ((Float) getUnit().getParameter(
					ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getValue()).floatValue();

			String codeRateStr = (String) getUnit().getParameter(
					ParameterNamesEnum.CODERATEGUI.getName(twinName)).getValue();
			byte qamModulation = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.INPUTMODULATION.getName(twinName)).getValue()).byteValue();
			Byte tempCodeRateByte = getUnit().getParameter(
					ParameterNamesEnum.FRONTENDMODE.getName(twinName)).getByteValue();
			// The code rate lookup is given the stored frontend mode plus one, so a stored 0 is
			// passed as 1 and a stored 1 as 2.
			int dvbsStandard = tempCodeRateByte.byteValue() + 1;
			Coderate codeRate = Coderate.getCodeRate(dvbsStandard, codeRateStr);
			// The stored QAM mode is offset by 4 before the calculation, so a stored 0 reaches the
			// calculator as 4.
			byte qamMode = (byte) (((Byte) getUnit().getParameter(
					ParameterNamesEnum.QAMMODE.getName(twinName)).getValue()).byteValue() + 4);

			result = SymbolrateCalculator.calcDvbCSymbolrate(symbolRate, qamModulation, codeRate,
					qamMode);
		}

		return result;
	}

	/**
	 * Tells whether preconditions for polling are met.
	 */
	public boolean checkPollingParametersPrecondition() {
		// Returns true unconditionally, so this unit adds no condition of its own before polling
		// starts.
		return true;
	}

	/**
	 * Clears/deletes the whole NIT.
	 * 
	 * @return Returns whether the operation succeeded.
	 */
	@Override
	public boolean clearNITParameters() {
		// Delegates to the lazily created NIT helper, like the other NIT methods of this class.
		return getNitUtility().clearNITParameters();
	}

	@Override
	protected boolean closeAdditionalDialogs() {
		// Reports in every case that closing may go ahead.
		return true;
	}

	@Override
	public Collection createReadPIDTasks() {

		// Builds one PidFilterReadTask per twin, each bound to that twin's PIDLIST parameter;
		// below the minimum software version the returned collection is empty.
		double swVersionNum = getUnitSWVersionNumber();
		ArrayList tasks = new ArrayList();

		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
				tasks.add(new PidFilterReadTask(this, getUnit().getParameter(
						ParameterNamesEnum.PIDLIST.getName(twin.getName())), twin));
			}
		}

		return tasks;
	}

	@Override
	public Collection createReadTasks() {
		double swVersionNum = getUnitSWVersionNumber();
		ArrayList tasks = new ArrayList();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
				// Each program filter task gets the satellite id and the absolute transponder
				// frequency, input frequency plus LO frequency (for example 1200.5 + 9750 =
				// 10950.5), along with the twin's service, service info and filter on/off
				// parameters.
				short satID = ((Short) getUnit().getParameter(
						ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue()).shortValue();
				float inputFrequency = (getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(
						twin.getName())).getFloatValue().floatValue() + ((Integer) getUnit().getParameter(
						ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue())
						.intValue());
				ParameterSetA parametersA = new ParameterSetA(twin, getUnit().getParameter(
						ParameterNamesEnum.SERVICELIST.getName(twin.getName())), getUnit().getParameter(
						ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())), satID,
						inputFrequency, getUnit().getParameter(
								ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
				// Read tasks also carry the unit display name; the reload tasks built in
				// createReloadTasks do not.
				tasks.add(new ProgramFilterReadTaskV2(this, getUnit().getDisplayName(), parametersA));
			}
		}
		return tasks;
	}

	@Override
	public Collection createReloadPIDTasks() {
		// Same per-twin structure as createReadPIDTasks, but each twin gets a PidFilterReloadTask.
		double swVersionNum = getUnitSWVersionNumber();
		ArrayList tasks = new ArrayList();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
				tasks.add(new PidFilterReloadTask(this, getUnit().getParameter(
						ParameterNamesEnum.PIDLIST.getName(twin.getName())), twin));
			}
		}
		return tasks;
	}

	@Override
	public Collection createReloadTasks() {
		// Mirrors createReadTasks and builds the same ParameterSetA per twin, but wraps it in a
		// ProgramFilterReloadTask.
		double swVersionNum = getUnitSWVersionNumber();
		ArrayList tasks = new ArrayList();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
				short satID = ((Short) getUnit().getParameter(
						ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue()).shortValue();
				float inputFrequency = (getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(
						twin.getName())).getFloatValue().floatValue() + ((Integer) getUnit().getParameter(
						ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue())
						.intValue());
				ParameterSetA parametersA = new ParameterSetA(twin, getUnit().getParameter(
						ParameterNamesEnum.SERVICELIST.getName(twin.getName())), getUnit().getParameter(
						ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())), satID,
						inputFrequency, getUnit().getParameter(
								ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
				tasks.add(new ProgramFilterReloadTask(this, parametersA));
			}
		}
		return tasks;
	}

	/**
	 * Decrements the polling lock count.
	 * 
	 * @return {@code true} if no polling lock is left.
	 */
	private boolean releasePollingLock() {
		// Decrement and test share one synchronized block on pollingLockGuard, so a concurrent
		// handleBeforeFrontendModificationEvent cannot increment between them.
		boolean result;
		synchronized (pollingLockGuard) {
			pollingLockCount = Integer.valueOf(pollingLockCount.intValue() - 1);
			// The count is clamped at zero, so an after-event without a matching before-event
			// still reports that no lock is left. For example, count 1 goes to 0 and returns true;
			// count 0 goes to -1, is reset to 0, and also returns true.
			if (pollingLockCount.intValue() < 0) {
				pollingLockCount = Integer.valueOf(0);
			}
			result = pollingLockCount.intValue() == 0;
		}
		return result;
	}

	/**
	 * Disposes all the resources in this plugin.
	 */
	@Override
	public void dispose() {

		// dispose program filter controller
		if (programFilterControllers != null) {
			// Each program filter controller is disposed before the map is cleared and set to
			// null, so a second dispose call skips this block.
			for (Iterator itr = programFilterControllers.values().iterator(); itr.hasNext();) {
				ProgramFilterControllerV2 controller = (ProgramFilterControllerV2) itr.next();
				controller.dispose();
			}
			programFilterControllers.clear();
			programFilterControllers = null;
		}

		// dispose pid list controller
		if (pidListControllers != null) {
			for (Iterator itr = pidListControllers.values().iterator(); itr.hasNext();) {
				PidListControllerV2 controller = (PidListControllerV2) itr.next();
				controller.dispose();
			}
			pidListControllers.clear();
			pidListControllers = null;
		}

		// Dropping the NIT helper makes getNitUtility build a new one if NIT methods are called
		// again.
		nitUtility = null;
		// The base class is disposed after this class's own table controllers and NIT helper.
		super.dispose();
	}

	@Override
	public void doPostRevertAction() {
		// Only the table of the twin currently shown is handled, and only when its tab is the
		// selected one; on any other tab nothing happens.
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			// Online, the shown table is stopped, re-initialised and flagged; the flag makes the
			// next locked polling cycle in updatePollingGUIComponents reload it from the unit.
			if (getPortController().getControlPanel().isConnected()) {
				if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
						GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
					// The selected index of the tab's selection combo is taken as the twin index.
					// The twin's cell editors are stopped before init so that no half-edited value
					// survives the reset.
					GUIElement.TWIN twin = GUIElement.TWIN
							.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
									.getSelectionComboBox(
											GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER
													.getName()).getSelectedIndex());
					((ProgramFilterControllerV2) programFilterControllers.get(twin))
							.stopAllCellEditors();
					((ProgramFilterControllerV2) programFilterControllers.get(twin)).init();
					programFilterRefreshPending.put(twin, Boolean.valueOf(true));
				} else if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
						GuiElementNamesEnum.PIDLISTTAB.getName())) {
					GUIElement.TWIN twin = GUIElement.TWIN
							.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
									.getSelectionComboBox(
											GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName())
									.getSelectedIndex());
					((PidListControllerV2) pidListControllers.get(twin)).stopAllCellEditors();
					((PidListControllerV2) pidListControllers.get(twin)).init();
					pidListRefreshPending.put(twin, Boolean.valueOf(true));
				}
			} else { // Not connected
				// Offline there is no unit to reload from, so the shown table is redisplayed at
				// once from the stored parameters.
				if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
						GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
					GUIElement.TWIN twin = GUIElement.TWIN
							.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
									.getSelectionComboBox(
											GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER
													.getName()).getSelectedIndex());
					String twinName = twin.getName();
					short satID = ((Short) getUnit().getParameter(
							ParameterNamesEnum.SATID.getName(twinName)).getShortValue()).shortValue();
					// Absolute frequency is again formed as input plus LO frequency, matching the
					// value createReadTasks passes.
					float inputFrequency = (getUnit().getParameter(
							ParameterNamesEnum.INPUTFREQUENCY.getName(twinName)).getFloatValue()
							.floatValue() + ((Integer) getUnit().getParameter(
							ParameterNamesEnum.LOFREQUENCY.getName(twinName)).getIntValue()).intValue());
					ParameterSetA parametersA = new ParameterSetA(twin, getUnit().getParameter(
							ParameterNamesEnum.SERVICELIST.getName(twinName)), getUnit().getParameter(
							ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)), satID, inputFrequency,
							getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twinName)));
					((ProgramFilterControllerV2) programFilterControllers.get(twin))
							.readAndDisplayProgramFilterTable(new ParameterSetA[] { parametersA });
				} else if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
						GuiElementNamesEnum.PIDLISTTAB.getName())) {
					GUIElement.TWIN twin = GUIElement.TWIN
							.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
									.getSelectionComboBox(
											GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName())
									.getSelectedIndex());
					((PidListControllerV2) pidListControllers.get(twin)).readAndDisplayPidList(getUnit()
							.getDisplayName());
				}
			}
		} // Older than min version
	}

	/**
	 * Allows CAT for one twin only. Twins are checked in identifier order, and the first twin with
	 * CAT mode on and modulation 0 decides: true if it is the given twin, false if it is another.
	 * For example, with A and B both qualifying, A gets true and B false. If no twin qualifies,
	 * the result is false.
	 */
	private boolean isCatModeAllowed(final GUIElement.TWIN twin) {
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN currentTwin = (GUIElement.TWIN) itrTwins.next();
			byte qamModulationType = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.QAMMODULATION.getName(currentTwin.getName())).getByteValue())
					.byteValue();
			byte catMode = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.CATMODE.getName(currentTwin.getName())).getByteValue())
					.byteValue();
			if (currentTwin.equals(twin)) {
				if ((catMode != 0) && (qamModulationType == 0)) {
					return true;
				}
			} else {
				if ((catMode != 0) && (qamModulationType == 0)) {
					// Another twin already uses CAT mode
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Ensures that the NIT is active for the first twin with HF power switched
	 * on.
	 */
	@Override
	public Future ensureNITIsActive(final boolean forceActive) {
		// Only the first twin in identifier order whose HF power byte is exactly 1 is used, and
		// its lock-state parameter is handed to the NIT helper. With no such twin a FinalFuture
		// holding TRUE is returned, so callers get a result without any NIT work.
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			// Activate NIT only for TWIN which has HF switched on
			byte hfPowerStatus = getUnit()
					.getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue()
					.byteValue();
			if (hfPowerStatus == 1) {
				return getNitUtility().ensureNITIsActive(forceActive,
						getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())));
			}
		}
		return new FinalFuture(Boolean.TRUE);
	}

	@Override
	public byte[] getBootStatusByteControllers() {
		return new byte[] { 0x01 };
	}

	@Override
	public int getBootStatusBytePosition() {
		return 8;
	}

	@Override
	protected String[] getBriefInformation() {
		// Builds the tooltip as a flat list read five cells per row, matching
		// getNumberOfTooltipColumns. Twins are taken in pairs (index 0 with 1, 2 with 3, and so
		// on), and each pair adds six rows of five cells from the helper below.
		List briefInfoList = new LinkedList();
		for (int twinNo = 0; twinNo < getUnit().getTwinType().getMultiplicity(); twinNo += 2) {
			/*
			 * Add one empty row between the channel unit's twin boxes
			 */
			if (twinNo > 0) {
				// "".split("/") yields one empty string, so these five calls add one blank row of
				// five cells between pair blocks; for example, four twins give 30 + 5 + 30 = 65
				// entries.
				briefInfoList.addAll(Arrays.asList(("").split("/")));
				briefInfoList.addAll(Arrays.asList(("").split("/")));
				briefInfoList.addAll(Arrays.asList(("").split("/")));
				briefInfoList.addAll(Arrays.asList(("").split("/")));
				briefInfoList.addAll(Arrays.asList(("").split("/")));
			}
			GUIElement.TWIN twin1 = GUIElement.TWIN.getTwinForIndex(twinNo);
			GUIElement.TWIN twin2 = GUIElement.TWIN.getTwinForIndex(twinNo + 1);
			List currentList = getBriefInformation(twin1, twin2);
			briefInfoList.addAll(currentList);
		}
		// The list is copied into a String array of exactly its size.
		return (String[]) briefInfoList.toArray(new String[briefInfoList.size()]);
	}

	/**
	 * Each row holds the first twin's label and value, a spacer, then the second twin's label and
	 * value. The first row instead holds the two twin names with spacers in between.
	 */
	private List<String> getBriefInformation(final GUIElement.TWIN twin1, final GUIElement.TWIN twin2) {
		List<String> twinInformation = new LinkedList<String>();

		short twin1SatID = ((Short) getUnit().getParameter(
				ParameterNamesEnum.SATID.getName(twin1.getName())).getShortValue()).shortValue();
		Satellite twin1Satellite = SatController.getInstance().getSatellite(twin1SatID);
		// An unknown satellite id yields a single space as the satellite name.
		String twin1SatelliteName = (twin1Satellite == null) ? " " : twin1Satellite.getDisplayName();
		short twin2SatID = ((Short) getUnit().getParameter(
				ParameterNamesEnum.SATID.getName(twin2.getName())).getShortValue()).shortValue();
		Satellite twin2Satellite = SatController.getInstance().getSatellite(twin2SatID);
		String twin2SatelliteName = (twin2Satellite == null) ? " " : twin2Satellite.getDisplayName();
		float twin1FrequencyValue = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin1.getName())).getFloatValue().floatValue();
		float twin2FrequencyValue = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin2.getName())).getFloatValue().floatValue();
		float twin1ZfFrequencyValue = getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(twin1.getName())).getFloatValue().floatValue();
		float twin2ZfFrequencyValue = getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(twin2.getName())).getFloatValue().floatValue();
		String twin1Channel = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTCHANNEL.getName(twin1.getName())).getStringValue();
		String twin2Channel = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTCHANNEL.getName(twin2.getName())).getStringValue();
		String twinNoStr1 = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twin1.getDescription()
				+ ".label");
		String twinNoStr2 = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twin2.getDescription()
				+ ".label");

		// Twin name
		twinInformation.add(twinNoStr1);
		// Two spacers after the first twin name keep the header row at five cells.
		twinInformation.add(" ");
		twinInformation.add(" ");
		twinInformation.add(twinNoStr2);
		twinInformation.add(" ");
		// Satellite
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.satellite"));
		twinInformation.add(getNonEmptyString(twin1SatelliteName));
		twinInformation.add(" ");
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.satellite"));
		twinInformation.add(getNonEmptyString(twin2SatelliteName));
		// Transponder
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
		// Transponder cells come from getFrequencyDisplayText, which is empty when input or LO
		// frequency is zero.
		String twin1FrequencyInfo = getFrequencyDisplayText(twin1);
		twinInformation.add(twin1FrequencyInfo);
		twinInformation.add(" ");
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
		String twin2FrequencyInfo = getFrequencyDisplayText(twin2);
		twinInformation.add(twin2FrequencyInfo);
		// ZF frequency
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"));
		// ZF is the stored input frequency, not the LO-shifted value; all frequencies are shown as
		// the float followed by " MHz".
		twinInformation.add(getNonEmptyString(Float.valueOf(twin1ZfFrequencyValue)) + " "
				+ "MHz");
		twinInformation.add(" ");
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"));
		twinInformation.add(getNonEmptyString(Float.valueOf(twin2ZfFrequencyValue)) + " "
				+ "MHz");
		// Frequency
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
		twinInformation.add(getNonEmptyString(Float.valueOf(twin1FrequencyValue)) + " "
				+ "MHz");
		twinInformation.add(" ");
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
		twinInformation.add(getNonEmptyString(Float.valueOf(twin2FrequencyValue)) + " "
				+ "MHz");
		// Channel number
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
		twinInformation.add(getNonEmptyString(twin1Channel));
		twinInformation.add(" ");
		twinInformation.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
		twinInformation.add(getNonEmptyString(twin2Channel));

		return twinInformation;
	}

	@Override
	public String getChannelUnitDesignation() {
		return RESOURCE_BUNDLE.getString("plugin.channelunit.designation.channelunit");
	}

	@Override
	public List getCurrentOutputServices(final int outputno) {
		return getNitUtility().getCurrentOutputServices(outputno);
	}

	/**
	 * Gets the localized input frequency of the given twin.
	 */
	@Override
	public String getInputFrequency(final GUIElement.TWIN twin) {
		// Twins whose index lies beyond the unit's multiplicity get an empty string without any
		// parameter lookup.
		if (!isValidTwin(twin)) {
			return "";
		}

		float frequency = ((Float) (getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getValue())).floatValue();
		final int decimalPlaces = 1;
		// The float is formatted by DecimalSeparatorUtil with 1 and 2 passed as its decimal place
		// arguments.
		return DecimalSeparatorUtil.getLocalizedString(frequency, decimalPlaces, decimalPlaces + 1);
	}

	/**
	 * Maximum number of selectable filter services per channel unit.
	 */
	protected int getMaxSelectedFilterServicesPerChannelUnit() {
		// Fixed limit of 80 selectable filter services for the whole channel unit.
		return 80;
	}

	protected double getMinRequiredVersionForDataRateUtilization() {
		// Minimum version handed to updateDataRateUtilization; 0.0 sets no lower bound.
		return 0.0;
	}

	protected double getMinRequiredVersionForPidProgrammfilterCat() {
		// Every check against this value passes for any non-negative software version, so the PID
		// list, program filter and CAT paths of this class are active.
		return 0.0;
	}

	@Override
	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		// Built on first call with twin numbers 0 to multiplicity-1, for example {0, 1} for two
		// twins, and returned unchanged afterwards.
		if (nitStoreCommandGenerator == null) {
			int[] twinNumbers = new int[getUnit().getTwinType().getMultiplicity()];
			for (int twinNo = 0; twinNo < getUnit().getTwinType().getMultiplicity(); twinNo++) {
				twinNumbers[twinNo] = twinNo;
			}
			nitStoreCommandGenerator = new NitStoreCmdGenGeneration5Qam(twinNumbers);
		}

		return nitStoreCommandGenerator;
	}

	/**
	 * Waits up to ten seconds for the twin to get locked and returns its NIT
	 * transponder ids.
	 */
	@Override
	public byte[] getNITTransponderIDs(final int transponderIndex, final boolean nitForActiveSat) {
		// Only the NIT of the active satellite is served; for any other request null is returned
		// at once.
		if (nitForActiveSat == false) {
			return null;
		}
		GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(transponderIndex);

		// Lock status is read from the channel unit and not from the controller
		// here.
		long startTime = System.currentTimeMillis();
		// Each pass reads the lock state from the unit again, with no wait between passes. The
		// loop returns null once more than 10000 ms have passed since entry, and exits only when
		// the transfer succeeded and lock-state bit value 2 is set.
		while (true) {
			boolean transferStatus = getUnit()
					.getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName()))
					.transferFromChannelUnit(this);
			if (System.currentTimeMillis() - startTime > 10000) { // Timeout
				// condition
				return null;
			}
			if (transferStatus && isLocked(twin)) {
				break;
			}
		}
		// The transponder index serves both as the twin index above and as the NIT index passed
		// here.
		return getNitUtility().getNITTransponderIDs(transponderIndex);
	}

	private NITUtility3 getNitUtility() {
		if (nitUtility == null) {
			// Constructed with this controller, the value 150000L and the READTSIDONID parameter
			// name.
			nitUtility = new NITUtility3(this,
					150000L,
					ParameterNamesEnum.READTSIDONID.getName());
		}
		return nitUtility;
	}

	@Override
	public int getNumberOfTooltipColumns() {
		// Five cells per tooltip row, matching the row layout built by getBriefInformation.
		return 5;
	}

	/**
	 * @return int - number of steps for progress calculation in upload all data
	 *         2 unit
	 */
	@Override
	public int getNumberOfUploadAllSteps() {
		// Counts the progressDialog.step() calls of uploadAllData2Unit on a connected unit. That
		// is 1 for the additional params, 9 per twin for the settings loop and 1 per twin for the
		// input frequency loop, then 2 per twin for CAT and 4 per twin for tables and combos. For
		// example, two twins give 1 + 20 + 12 = 33.
		int numberOfSteps = 1; // For Additional Params
		numberOfSteps += 9 * getTwinType().getMultiplicity()
				+ 1 * getTwinType().getMultiplicity();
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			// CAT mode and CAT operator id
			numberOfSteps += 2 * getTwinType().getMultiplicity();
			// Program filter, pid list and their combo boxes
			numberOfSteps += 4 * getTwinType().getMultiplicity();
		}
		return numberOfSteps;
	}

	@Override
	public String getOutputChannel(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return "";
		}
		// The channel name is derived from the twin's output frequency parameter.
		return getOutputChannelDvbC(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName()));
	}

	@Override
	public String getOutputFrequency(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return "";
		}

		float frequency = Float.valueOf(
				getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName()))
						.getFloatValue().floatValue()).floatValue();
		final int decimalPlaces = 1;
		return DecimalSeparatorUtil.getLocalizedString(frequency, decimalPlaces, decimalPlaces + 1);
	}

	@Override
	public float getOutputSpectrumBegin(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return 0;
		}

		// With HF power off the spectrum begin is reported as 0, the same value an invalid twin
		// gets.
		if (isHFEnabled(twin) == false) {
			return 0;
		}

		float outputFrequency = ((Float) getUnit().getParameter(
				ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue()).floatValue();
		float outputSymbolRate = ((Float) getUnit().getParameter(
				ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue())
				.floatValue();
		// The spectrum edge follows from output frequency and output symbol rate under the DVB-C
		// standard held in the constant.
		return BandWidthCalculator.getDvbCSpectrumBegin(standard, outputFrequency, outputSymbolRate);
	}

	@Override
	public float getOutputSpectrumEnd(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return 0;
		}

		if (isHFEnabled(twin) == false) {
			return 0;
		}

		float outputFrequency = ((Float) getUnit().getParameter(
				ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue()).floatValue();
		float outputSymbolRate = ((Float) getUnit().getParameter(
				ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue())
				.floatValue();
		// Counterpart of getOutputSpectrumBegin with the same zero cases.
		return BandWidthCalculator.getDvbCSpectrumEnd(standard, outputFrequency, outputSymbolRate);
	}

	@Override
	public String getProgramName(final GUIElement.TWIN twin) {
		String programName = "";

		if (isValidTwin(twin) == false) {
			return "";
		}
		short satelliteID = ((Short) getUnit().getParameter(
				ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue()).shortValue();
		// The transponder is looked up by the satellite's first id and the absolute frequency
		// (input plus LO). An unknown satellite and an unmatched frequency both give an empty
		// string.
		Satellite sat = SatController.getInstance().getSatellite(satelliteID);
		if (sat != null) {
			float zfFrequency = ((Float) getUnit().getParameter(
					ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue()).floatValue();
			int loFrequency = ((Integer) getUnit().getParameter(
					ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue()).intValue();
			String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(),
					zfFrequency + loFrequency);
			if (transponderName == null) {
				return "";
			}
			return transponderName;
		}
		return programName;
	}

	/**
	 * Gets the stored LCN list of the output with the given index.
	 * 
	 * @param outputIndex
	 *            - zero based index of the output, i.e. 0 = output a, 1 = output
	 *            b, 2 = output c ...
	 * @return the stored LCN list of Strings.
	 */
	@Override
	public List getStoredLcnEntries(final int outputIndex) {
		return getNitUtility().getStoredLcnEntries(outputIndex);
	}

	@Override
	public double getSupportedLcnVersion() {
		return 1.0;
	}

	@Override
	public String getTwinDesignation(final GUIElement.TWIN twin) {
		// Twins are numbered from one for display: index 0 is shown as 1.
		return RESOURCE_BUNDLE.getMessageFormatText("plugin.twin.designation.channelunit",
				new Object[] { Integer.valueOf(twin.getIndex() + 1) });
	}

	/**
	 * Returns the twin numbering schema, that is "1" for twin index 0, and "2"
	 * for twin index 1 ...
	 */
	@Override
	public String getTwinNumberingSchema(final GUIElement.TWIN twin) {
		return Integer.toString(twin.getIndex() + 1);
	}

	/**
	 * Gets the version of the controller.
	 */
	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Should be called from application frame just after frontend modification
	 * to resume polling.
	 * 
	 * @param guiElement
	 *            Trigger
	 */
	public void handleAfterFrontendModificationEvent(final GUIElement guiElement) {
		// The reset flag is set before polling may resume, so the first polling update after the
		// edit empties and reloads the twin's tables.
		setResetPending(guiElement.getTwin(), true);

		// Polling resumes only when this call releases the last outstanding lock. For example, two
		// nested before-events raise the count to 2; the first after-event leaves 1 and does
		// nothing, and the second reaches 0 and resumes.
		if (releasePollingLock()) {
			handleResumePollingEvent(guiElement);
		}
	}

	/**
	 * Should be called from application frame just before frontend
	 * modification to stop polling.
	 * 
	 * @param guiElement
	 *            Trigger
	 */
	public void handleBeforeFrontendModificationEvent(final GUIElement guiElement) {
		synchronized (pollingLockGuard) { // Atomic operation
			// Every before-event raises the count and calls the stop handler, even when an earlier
			// one already stopped polling.
			pollingLockCount = Integer.valueOf(pollingLockCount.intValue() + 1);
		}
		handleStopPollingEvent(guiElement);
	}

	/*
	 * This Event handler is called whenever user changes the CAT mode check
	 * box.
	 */
	public void handleCatModeCheckEvent(final GUIElement element) {
		// The twin's CAT operator id field is enabled only while isCatModeAllowed holds for that
		// twin.
		getUnit().getGUIElement(
				GuiElementNamesEnum.CATOPERATORIDFIELD.getName(element.getTwin().getName()))
				.setEnabled(isCatModeAllowed(element.getTwin()));
	}

	public void handleCatOperatorIdFieldEvent(final GUIElement element) {
		// Passes true, so the operator id is written to the unit right away; uploadAllData2Unit
		// calls applyCatOperatorId with false instead.
		applyCatOperatorId(element.getTwin(), true);
	}

	/*
	 * This Event handler is called whenever user selects a new cat operator id.
	 */
	private void applyCatOperatorId(final GUIElement.TWIN twin, final boolean write2Unit) {
		String name = twin.getName();
		// The field text is limited to two hex characters by the TextFilterUtility installed in
		// initGUIComponents.
		String operatorIdValueInTextField = (String) getUnit().getGUIElement(
				GuiElementNamesEnum.CATOPERATORIDFIELD.getName(name)).getGUIObjectValue(
				PARAM_STORAGE_TYPE.VALUE);
		int operatorIdValueToStore = 0;
		try {
			// The text is parsed as base 16, so "1F" gives 31. Empty or non-hex text leaves the
			// value 0 and resets the field to "00".
			operatorIdValueToStore = Integer.parseInt(operatorIdValueInTextField, 16);
		} catch (NumberFormatException e) { // User entered a invalid string
			operatorIdValueInTextField = "00";
			getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(name)).setGUIObjectValue(
					"00", PARAM_STORAGE_TYPE.VALUE, false);
		}

		// The operator id parameter name has no twin part, so one value is shared by all twins.
		// The byte cast keeps the low eight bits, so "FF" (255) is stored as byte -1.
		getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName()).setByteValue(
				(byte) operatorIdValueToStore);
		getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName()).transferToChannelUnit(
				this, write2Unit);

		// The other twins' fields are set to the same text without any further transfer, so every
		// field shows the single shared value.
		for (int twinCounter = 0; twinCounter < getTwinType().getMultiplicity(); twinCounter++) {
			GUIElement.TWIN currentTwin = GUIElement.TWIN.getTwinForIndex(twinCounter);
			if (currentTwin.equals(twin) == false) {
				/*
				 * Synchronize the operator id field of the other twins with the
				 * field of the selected twin.
				 */
				getUnit().getGUIElement(
						GuiElementNamesEnum.CATOPERATORIDFIELD.getName(currentTwin.getName()))
						.setGUIObjectValue(operatorIdValueInTextField, PARAM_STORAGE_TYPE.VALUE,
								false);
			}
		}
	}

	public void handleDataRateUtilizationFieldButtonEvent(final GUIElement element) {
		GUIElement.TWIN twin = element.getTwin();
		String twinName = twin.getName();

		// The reset request is sent to the unit at once, then the utilization field is redrawn
		// from the current lock state, utilization and maximum utilization parameters.
		Parameter resetMaxUtilizationParam = getUnit().getParameter(
				ParameterNamesEnum.RESETMAXUTILIZATION.getName(twinName));
		resetMaxUtilizationParam.transferToChannelUnit(this, true);
		updateDataRateUtilization(
				getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)),
				getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(twinName)),
				getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(twinName)), false,
				getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)),
				getUnit().getGUIElement(
						GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)),
				getMinRequiredVersionForDataRateUtilization());
	}

	/**
	 * Event entry point that sends immediately; uploadAllData2Unit calls applyInputFrequency with
	 * false.
	 */
	public void handleInputFrequencyEvent(final GUIElement element) {
		applyInputFrequency(element.getTwin(), true);
	}

	/*
	 * This Event handler is called whenever user selects a new input ZF
	 * frequency via sat tuner dialog.
	 */
	final void applyInputFrequency(final GUIElement.TWIN twin, boolean write2Unit) {
		String name = twin.getName();
		// The new input frequency is read from the twin's sat control.
		float newInputFrequency = getUnit().getSatControlElement(
				GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl().handleInputFreq();
		// A value outside the control's min..max range is replaced by the minimum; with a range of
		// 950..2150, an entry of 3000 becomes 950.
		if ((newInputFrequency < getUnit().getSatControlElement(
				GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getMinFreq())
				|| (newInputFrequency > getUnit().getSatControlElement(
						GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getMaxFreq())) {
			// Fall back to the minimum frequency if out of range
			newInputFrequency = (float) (getUnit().getSatControlElement(
					GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getMinFreq());
		}

		Parameter zfFrequencyParameter = getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(name));
		zfFrequencyParameter.setValue(newInputFrequency);

		double swVersionNum = getUnitSWVersionNumber();
		// The twin's PID list, service list and service info strings are emptied here only when
		// offline.
		if (getPortController().getControlPanel().isConnected() == false) {
			if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
				// Reset tables and pids
				getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(name)).setStringValue("");
				getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(name)).setStringValue(
						"");
				getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(name))
						.setStringValue("");
			}
		}

		setChannelUnitModified(true); // This enables the save and cancel button
		// The value is sent through createTransferClone, the same pattern the symbol rate and
		// output frequency setters use to send a converted value.
		Parameter parameterClone = zfFrequencyParameter.createTransferClone();
		parameterClone.transferToChannelUnit(this, write2Unit);
	}

	public void handleInputSwitchEvent(final GUIElement element) {
		applyInputSwitch(element.getTwin(), true);
	}

	/*
	 * This Event handler is called whenever user selects a new input.
	 */
	private void applyInputSwitch(final GUIElement.TWIN twin, boolean write2Unit) {
		String name = twin.getName();
		// The combo's selected index, not its text, becomes the input switch byte; index 1 is
		// stored as 1.
		byte newInputSwitch = ((Integer) getUnit().getGUIElement(
				GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name)).getGUIObjectValue(
				PARAM_STORAGE_TYPE.INDEX)).byteValue();

		getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(name)).setValue(newInputSwitch);
		getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(name)).storeValueValue(this);
		getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(name)).transferToChannelUnit(
				this, write2Unit);
	}

	public void handleInputSymbolRateEvent(final GUIElement element) {
		applyInputSymbolRate(element.getTwin(), true);
	}

	/*
	 * This Event handler is called whenever user selects a input symbol rate.
	 */
	final void applyInputSymbolRate(final GUIElement.TWIN twin, boolean write2Unit) {
		String name = twin.getName();
		float newInputSymbolRate = (getUnit().getSatControlElement(
				GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl().handleSymbolRate());
		Parameter inputSymbolRateParameter = getUnit().getParameter(
				ParameterNamesEnum.INPUTSYMBOLRATE.getName(name));
		inputSymbolRateParameter.setValue(newInputSymbolRate);
		setChannelUnitModified(true); // This enables the save and cancel button

		Parameter parameterClone = inputSymbolRateParameter.createTransferClone();
		// The clone is retyped to Short and carries the rate times 1000, rounded, so 6.9 is sent
		// as 6900 while the stored parameter keeps the float 6.9.
		parameterClone.setType(Value.TYPE.Short);
		parameterClone.setShortValue((short) Math.round(newInputSymbolRate * 1000.0));
		parameterClone.transferToChannelUnit(this, write2Unit);
	}

	/*
	 * A new list of LOF's was chosen
	 */
	public void handleLOFrequencyEvent(final GUIElement element) {
		applyLoFrequency(element.getTwin());
	}

	/*
	 * A new list of LOF's was chosen
	 */
	private void applyLoFrequency(final GUIElement.TWIN twin) {
		String name = twin.getName();
		// Switch on new additional params
		getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue(
				(short) 3);
		// The additional params version is set to 3 before the write. applyResultData resets SATID
		// and LOFREQUENCY of every twin to defaults whenever it reads back a version other than 3.
		int loFrequency = getUnit().getSatControlElement(
				GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl().handleLOFreq();
		getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(name)).setValue(loFrequency);
		/*
		 * Write the additional params to the unit. The parameter is not twin
		 * specific.
		 */
		Parameter addtionalParamsVersionParameter = getUnit().getParameter(
				ParameterNamesEnum.WRITEADDITIONALPARAMS.getName());
		// Sent with true, so an LO change reaches the unit at once, unlike writeAdditionalParams
		// during an upload, which passes false.
		addtionalParamsVersionParameter.transferToChannelUnit(this, true);
	}

	public void handleOutputFrequencyEvent(final GUIElement element) {
		applyOutputFrequency(element.getTwin(), true);
	}

	/*
	 * Output Frequency is transferred to the unit in kHz units. Only output a
	 * can be changed by the user, the other outputs follow the channel raster.
	 */
	private void applyOutputFrequency(final GUIElement.TWIN twin, boolean write2Unit) {
		// Only twin A's frequency is set by the user. Calls for any other twin return without
		// change or transfer, which is also how the upload loop effectively skips them.
		if (GUIElement.TWIN.A.equals(twin) == false) {
			return;
		}

		String name = twin.getName();
		float floatValueFrequency = ((Float) getUnit().getGUIElement(
				GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(name)).getGUIObjectValue(
				PARAM_STORAGE_TYPE.VALUE)).floatValue();
		Parameter outputFrequencyParameter = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTFREQUENCY.getName(name));

		outputFrequencyParameter.setValue(floatValueFrequency);

		/*
		 * Calculate the output frequency for output b and c etc. according to
		 * output a.
		 */
		int nbrOfTwins = getUnit().getTwinType().getMultiplicity();
		float outputFrequencyOfLastTwin = floatValueFrequency;
		// Each later twin takes the next raster frequency after the previous one, chaining A to B
		// to C. Both the GUI field and the parameter are set for each, but only A's value is sent
		// to the unit.
		for (int twinIndex = GUIElement.TWIN.B.getIndex(); twinIndex < nbrOfTwins; twinIndex++) {
			String currentName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
			float outputFrequencyForCurrentTwin = ChannelRasterUtility.calculateNextFrequency(
					standard, outputFrequencyOfLastTwin);
			getUnit().getGUIElement(
					GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(currentName))
					.setGUIObjectValue(outputFrequencyForCurrentTwin, PARAM_STORAGE_TYPE.VALUE, false);
			getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(currentName))
					.setValue(outputFrequencyForCurrentTwin);
			outputFrequencyOfLastTwin = outputFrequencyForCurrentTwin;
		}

		// This enables the save and cancel button
		setChannelUnitModified(true);
		// Unit is programmed in KHz units!
		Parameter parameterClone = outputFrequencyParameter.createTransferClone();
		// The clone carries kHz, so 474.0 MHz is sent as 474000.
		parameterClone.setValue(floatValueFrequency * 1000);
		parameterClone.transferToChannelUnit(this, write2Unit);
	}

	public void handleOutputSymbolRateEvent(final GUIElement element) {
		applyOutputSymbolRate(element.getTwin(), true);
	}

	private void applyOutputSymbolRate(final GUIElement.TWIN twin, boolean write2Unit) {
		String name = twin.getName();

		float floatValueSymbolRate = ((Float) getUnit().getGUIElement(
				GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name)).getGUIObjectValue(
				PARAM_STORAGE_TYPE.VALUE)).floatValue();
		Parameter outputSymbolRateParameter = getUnit().getParameter(
				ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(name));
		outputSymbolRateParameter.setValue(floatValueSymbolRate);

		setChannelUnitModified(true); // This enables the save and cancel button
		Parameter parameterClone = outputSymbolRateParameter.createTransferClone();
		parameterClone.setType(Value.TYPE.Short);
		// Same conversion as the input symbol rate: 6.9 is sent as the short 6900.
		parameterClone.setShortValue((short) Math.round(floatValueSymbolRate * 1000.0));
		parameterClone.transferToChannelUnit(this, write2Unit);
	}

	@Override
	protected void handlePollingParameter(List pollingParameters) {
		// The polled list itself is not read here; the display refresh for all twins is scheduled
		// through InvocationUtility.invokeASAP.
		AllTwinsPollingUpdateTask allTwinsRunnable = new AllTwinsPollingUpdateTask(this);
		InvocationUtility.invokeASAP(allTwinsRunnable);
	}

	/**
	 * Re-applies the modulation-dependent enabled states once the modulation combo has been
	 * handled.
	 */
	public void handleQAMModulationChangePostEvent(final GUIElement element) {

		GUIElement.TWIN currentTwin = element.getTwin();
		updateAfterQAMModulationChange(currentTwin);
	}

	/*
	 * This is called when polling has been resumed after e.g. polling
	 * deactivation during upload all data to unit.
	 */
	public void handleResumePollingEvent(final GUIElement element) {

		/*
		 * Start polling, not allowed to resume polling in case an upload is in
		 * progress.
		 */
		if (!uploadInProgress) {
			startPolling();
		}
	}

	/**
	 * A new satellite choice is stored first; applyLoFrequency then reads the LO from the control
	 * and writes the additional params, satellite included, to the unit.
	 */
	public void handleSatEvent(final GUIElement element) {
		GUIElement.TWIN twinToUpdate = element.getTwin();
		Controller controller = this;
		String name = twinToUpdate.getName();
		short newSatID = getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(name))
				.getControl().handleSatList();
		getUnit().getParameter(ParameterNamesEnum.SATID.getName(name)).setShortValue(newSatID);
		// A new satellite was chosen
		controller.applyLoFrequency(twinToUpdate);
	}

	/*
	 * This is called to stop polling.
	 */
	public void handleStopPollingEvent(final GUIElement element) {

		/*
		 * Stop polling only if it is not set to be stopped by designated method
		 * (for uploadAllDataToUnit)
		 */
		if (!uploadInProgress) {
			stopPolling();
		}
	}

	public void handleTransponderEvent(final GUIElement element) {
		GUIElement.TWIN twinToUpdate = element.getTwin();
		Controller controller = this;
		String name = twinToUpdate.getName();
		// The lock state is cleared to 0 so the refreshed display shows the twin unlocked until a
		// new lock state arrives.
		getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name)).setIntValue(0);
		getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl()
				.handleProgList();
		// Update the GUI in time
		SingleTwinPollingUpdateTask singleTwinRunnable = new SingleTwinPollingUpdateTask(controller,
				twinToUpdate);
		// The display is refreshed first, then TwinRefreshTask is started through executeRunnable
		// to fetch the new state of the twin.
		InvocationUtility.invokeASAP(singleTwinRunnable);
		// Trigger thread for new lock status etc.

		controller.executeRunnable(new TwinRefreshTask(controller, twinToUpdate));
	}

	public void handleZfFrequencyEvent(final GUIElement element) {
		GUIElement.TWIN twinToUpdate = element.getTwin();
		Controller controller = this;
		String name = twinToUpdate.getName();
		controller.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(name))
				.getControl().handleZfFrequency();
	}

	/**
	 * tells whether a controller needs to check boot status after save
	 */
	@Override
	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}

	@Override
	public void hideCard(String cardName) {
		// Only the first twin whose card key matches is handled, then the loop ends.
		LOGGER.info("hideSelectionCard " + cardName);

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat() && cardName != null) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {

				GUIElement.TWIN twinToUpdate = (GUIElement.TWIN) itrTwins.next();

				String generalItemKey = GuiElementNamesEnum.GENERALSETTINGSSELECTIONKEY
						.getName(twinToUpdate.getName());
				String programFilterItemKey = GuiElementNamesEnum.PROGRAMFILTERSELECTIONKEY
						.getName(twinToUpdate.getName());
				String pidListItemKey = GuiElementNamesEnum.PIDLISTSELECTIONKEY.getName(twinToUpdate
						.getName());

				if (cardName.equals(generalItemKey)) {
					// Nothing to do if general settings tab will quit
					break;
				} else if (cardName.equals(programFilterItemKey)) {
					hideProgramFilterTable(twinToUpdate);
					break;
				} else if (cardName.equals(pidListItemKey)) {
					hidePidTable(twinToUpdate);
					break;
				}
			}

		}
	}

	/**
	 * Handles leaving the PID card of one twin: dirty edits lead to a question (or, offline, to
	 * the default answer), clean tables are re-initialised.
	 */
	public void hidePidTable(GUIElement.TWIN selectedTwin) {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {

			if (pidListControllers != null) {
				PidListControllerV2 pidListController = (PidListControllerV2) pidListControllers
						.get(selectedTwin);
				// Editors are stopped first so the dirty check sees the committed cell values.
				pidListController.stopAllCellEditors();

				if (pidListController.isDirty()) {
					String[] messages = new String[] { RESOURCE_BUNDLE.getString("pid.msg" + ".question1"),
							RESOURCE_BUNDLE.getString("programfilter.msg" + ".question2") };
					AnimatedSheetableJFrame.IPressButtonListener pressedButtonHandler = new PidListButtonListener(
							this, pidListController);

					// Offline the first answer (index 0) is applied without asking.
					if ((getPortController() == null) || (getPortController().getControlPanel() == null)
							|| !getPortController().getControlPanel().isConnected()) {
						pressedButtonHandler.buttonPressed(0); // Assume offline
						// mode
					} else {
						// Online a YES/NO sheet shows the PID question, and PidListButtonListener
						// acts on the answer.
						JOptionPane optionPane = 
								new JOptionPane(messages, JOptionPane.QUESTION_MESSAGE,
										JOptionPane.YES_NO_OPTION);
						USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane,
								pressedButtonHandler);
					}
				} else { // has no dirty data
					// A clean table is re-initialised when its card is hidden.
					pidListController.init();
				}
			}
		}
	}

	public void hideProgramFilterTable(GUIElement.TWIN selectedTwin) {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			if (programFilterControllers != null) {
				((ProgramFilterControllerV2) programFilterControllers.get(selectedTwin))
						.stopAllCellEditors();

				if (((ProgramFilterControllerV2) programFilterControllers.get(selectedTwin)).isDirty()) {

					if ((getPortController() == null) || (getPortController().getControlPanel() == null)
							|| !getPortController().getControlPanel().isConnected()) {
						// Offline, dirty program filter edits are saved into parameters without
						// asking. The table is then re-initialised and the unit marked modified so
						// save and cancel become active.
						saveProgramFilterTable(selectedTwin);
						((ProgramFilterControllerV2) programFilterControllers.get(selectedTwin)).init();
						// Assume offline mode - take program filter
						// changes
						setChannelUnitModified(true);
					} else {
						String[] messages = new String[] {
								RESOURCE_BUNDLE.getString("programfilter.msg" + ".question1"),
								RESOURCE_BUNDLE.getString("programfilter.msg" + ".question2") };
						ProgramFilterButtonListener pressedButtonHandler = new ProgramFilterButtonListener(
								this, selectedTwin);
						JOptionPane optionPane = 
								new JOptionPane(messages, JOptionPane.QUESTION_MESSAGE,
										JOptionPane.YES_NO_OPTION);
						USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane,
								pressedButtonHandler);
					}
				} else { // has no dirty data
					((ProgramFilterControllerV2) programFilterControllers.get(selectedTwin)).init();
				}
			}
		}
	}

	@Override
	public void hideTab(String tabName) {
		LOGGER.info("hideTab " + tabName);

	}

	@Override
	public void initGUIComponents() {
		super.initGUIComponents();
		// Tab enabling is scheduled through InvocationUtility.invokeASAP after the base setup.
		TabEnableTask tabEnableRunnable = new TabEnableTask(this);
		InvocationUtility.invokeASAP(tabEnableRunnable);
		return;
	}

	/**
	 * Fills the controls of one twin from its stored parameters and sets their enabled states.
	 * Under the version gate it uses the twin's entries in pidListControllers and
	 * programFilterControllers, so those must already exist when this runs.
	 */
	public void initGUIComponents(final GUIElement.TWIN twinToUpdate, double swVersionNumber) {
		String twinName = twinToUpdate.getName();

		short satID = ((Short) getUnit().getParameter(
				ParameterNamesEnum.SATID.getName(twinName)).getShortValue()).shortValue();
		Satellite sat = SatController.getInstance().getSatellite(satID);

		/*
		 * Init Sat field of tune control
		 */
		if (sat == null) {
			// An unknown satellite id clears the satellite selection with index -1 instead of
			// selecting a value.
			getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName))
					.setGUIObjectValue(Integer.valueOf(-1), PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName))
					.setGUIObjectValue(sat, PARAM_STORAGE_TYPE.VALUE, false);
		}

		/*
		 * Set label text of the transponder list
		 */
		String text = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName))
				.getControl().getView().getProgListGroup().setLabelText(text);

		int loFrequency = ((Integer) getUnit().getParameter(
				ParameterNamesEnum.LOFREQUENCY.getName(twinName)).getValue()).intValue();
		getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(twinName))
				.setGUIObjectValue(Integer.valueOf(loFrequency), PARAM_STORAGE_TYPE.VALUE, false);

		float inputFrequency = ((Float) getUnit().getParameter(
				ParameterNamesEnum.INPUTFREQUENCY.getName(twinName)).getValue()).floatValue();

		// The transponder text is set only when the satellite is known and a name matches, for
		// example "10950.5 MHz (name)"; otherwise the field keeps its earlier text.
		if (sat != null) {
			float zfFrequency = loFrequency + inputFrequency;

			String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(),
					zfFrequency);
			if (transponderName != null) {
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(twinName))
						.setGUIObjectValue(
								zfFrequency + " " + "MHz" + " " + "("
										+ transponderName + ")", PARAM_STORAGE_TYPE.VALUE, false);
			}
		}
		getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(twinName))
				.setGUIObjectValue(new Float(inputFrequency), PARAM_STORAGE_TYPE.VALUE, false);
		// Displays frequency and program name of selected program
		getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName))
				.getControl().handleLOFreq();

		float inputSymbolRate = getUnit().getParameter(
				ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getFloatValue().floatValue();
		getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(twinName))
				.setGUIObjectValue(Float.valueOf(inputSymbolRate), PARAM_STORAGE_TYPE.VALUE, false);

		// Both filter combos are forced off when the modulation is not 0.
		byte qamMolulation = getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName))
				.getByteValue().byteValue();
		// Disables the filter combos if the QAM modulation is not 0
		updateProgramFilterCombo(qamMolulation != 0, twinToUpdate);
		updatePidFilterCombo(qamMolulation != 0, twinToUpdate);

		// NIT insert mode field is only enabled for QAM modulation 0
		getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(
				qamMolulation == 0);

		// Gui for CAT mode is only enabled for QAM modulation 0
		if (swVersionNumber >= getMinRequiredVersionForPidProgrammfilterCat()) {
			getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setEnabled(
					qamMolulation == 0);

			byte catOperatorIdValue = getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName())
					.getByteValue().byteValue();
			// Upper-casing with Locale.ENGLISH keeps the hex letters independent of the default
			// locale.
			String textToDisplay = HexCodeUtility.toString(catOperatorIdValue, 2, false).toUpperCase(
					Locale.ENGLISH);
			((UswTextFieldGroup) (getUnit().getGUIElement(
					GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).getGUIObject()))
					.setTextDocument(new TextFilterUtility("0123456789abcdefABCDEF", 2));
			getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName))
					.setGUIObjectValue(textToDisplay, PARAM_STORAGE_TYPE.VALUE, false);

			// Enable or disable the gui for cat operator id.
			getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName))
					.setEnabled(isCatModeAllowed(twinToUpdate));
		}

		/*
		 * Enable the gui for utilisation.
		 */
		getUnit()
				.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName))
				.setEnabled(true);
		getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName))
				.setEnabled(true);

		// Applies the modulation-dependent enabled states after the settings above, so where both
		// touch a control, this call decides.
		updateAfterQAMModulationChange(twinToUpdate);
		/*
		 * The minimum output symbol rate is taken once from the spinner of
		 * output a.
		 */
		if (GUIElement.TWIN.A.equals(twinToUpdate) && (minOutputSymbolRate == 0)) {
			// Read once, from twin A, while the field is still 0; updatePollingGUIComponents then
			// applies this floor to every twin.
			minOutputSymbolRate = ((UswJSpinnerGroup) getUnit().getGUIElement(
					GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinToUpdate.getName()))
					.getGUIObject()).getMinValue();
		}

		// Passing true keeps an unlocked twin from being marked for program filter refresh during
		// this init call.
		updatePollingGUIComponents(twinToUpdate, true);

		// Table controllers are enabled only while the unit is connected.
		if (swVersionNumber >= getMinRequiredVersionForPidProgrammfilterCat()) {
			((PidListControllerV2) pidListControllers.get(twinToUpdate)).setEnabled(getPortController()
					.getControlPanel().isConnected());
			((ProgramFilterControllerV2) programFilterControllers.get(twinToUpdate))
					.setEnabled(getPortController().getControlPanel().isConnected());

			// Any dirty state of the twin's tables is handed to savedProgramFilterChanges and
			// clearDirtyFlag, so isChannelUnitModified does not count it after init.
			if (((ProgramFilterControllerV2) programFilterControllers.get(twinToUpdate)).isDirty()) {
				((ProgramFilterControllerV2) programFilterControllers.get(twinToUpdate))
						.savedProgramFilterChanges();
			}

			if (((PidListControllerV2) pidListControllers.get(twinToUpdate)).isDirty()) {
				((PidListControllerV2) pidListControllers.get(twinToUpdate)).clearDirtyFlag();
			}

		}
	}

	@Override
	public void destroyPortFrame() {
		// All per-twin maps and controller references are dropped before the common teardown;
		// polling code that reads resetPendingFlags after this point finds null.
		programFilterRefreshPending = null;
		pidListRefreshPending = null;
		resetPendingFlags = null;
		programFilterControllers = null;
		pidListControllers = null;
		destroyPortFrameCommon();
	}

	@Override
	public void initPortFrame() {
		// A call while a frame already exists does nothing.
		if (getPortFrame() != null) {
			return;
		}

		// EnumMaps are wrapped with Collections.synchronizedMap so that single get and put calls
		// from different threads do not interfere.
		programFilterRefreshPending = Collections.synchronizedMap(new EnumMap(GUIElement.TWIN.class));
		pidListRefreshPending = Collections.synchronizedMap(new EnumMap(GUIElement.TWIN.class));
		resetPendingFlags = Collections.synchronizedMap(new EnumMap(GUIElement.TWIN.class));

		/*
		 * No refresh or reset is pending for any twin at the beginning.
		 */
		Iterator twinIterator = getChannelUnitIdentifiers().iterator();
		// Every twin starts with an explicit false, because updatePollingGUIComponents unboxes the
		// reset flag with booleanValue and would fail on a missing entry.
		while (twinIterator.hasNext()) {
			GUIElement.TWIN currentTwinIdentifier = (GUIElement.TWIN) twinIterator.next();
			programFilterRefreshPending.put(currentTwinIdentifier, Boolean.valueOf(false));
			pidListRefreshPending.put(currentTwinIdentifier, Boolean.valueOf(false));
			resetPendingFlags.put(currentTwinIdentifier, Boolean.valueOf(false));
		}
		/*
		 * Create and init the panel in GUI thread.
		 */
		PanelInitTask panelInitRunnable = new PanelInitTask(this);
		InvocationUtility.invokeASAP(panelInitRunnable);

		return;
	}

	/**
	 * Checks if the controller has any dirty pid list elements that need to be
	 * saved.
	 * 
	 * @return {@code true} if the any pid list element is dirty else
	 *         {@code false} is returned.
	 */
	final boolean hasDirtyPidList() {

		// Returns true at the first dirty twin; false when the version gate fails or the map is
		// absent.
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {

			if (pidListControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					if (((PidListControllerV2) pidListControllers.get(currentTwin)).isDirty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean hasDirtyProgramFilter() {
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			if (programFilterControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					if (((ProgramFilterControllerV2) programFilterControllers.get(currentTwin))
							.isDirty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isChannelUnitModified() {
		double swVersionNum = getUnitSWVersionNumber();
		// Dirty tables count as a modification even before their contents reach parameters;
		// otherwise the base class decides.
		if ((swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat())
				&& (pidListControllers != null) && (programFilterControllers != null)) {
			Iterator itr = getChannelUnitIdentifiers().iterator();
			while (itr.hasNext()) {
				GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
				if (((pidListControllers.get(currentTwin) != null) && ((PidListControllerV2) pidListControllers
						.get(currentTwin)).isDirty())
						|| ((programFilterControllers != null) && ((ProgramFilterControllerV2) programFilterControllers
								.get(currentTwin)).isDirty())) {
					return true;
				}
			}
		}
		return super.isChannelUnitModified();
	}

	@Override
	public boolean isHFEnabled(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return false;
		}

		byte hfPowerBittableValue;
		hfPowerBittableValue = getUnit()
				.getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue()
				.byteValue();
		// Only the exact byte 1 counts as HF on; any other value is treated as off.
		if (hfPowerBittableValue == 1) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isLocked(final GUIElement.TWIN twin) {
		if (isValidTwin(twin) == false) {
			return false;
		}
		byte lockStateBittable;
		lockStateBittable = getUnit()
				.getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())).getIntValue()
				.byteValue();
		// Bit value 2 of the lock state means locked: 3 and 6 are locked, while 1 and 4 are not.
		if ((lockStateBittable & 2) != 0) {
			return true;
		}
		return false;
	}

	private boolean isValidTwin(final GUIElement.TWIN twin) {
		// With a multiplicity of 2, indexes 0 and 1 are valid and 2 is not.
		if (twin.getIndex() < getTwinType().getMultiplicity()) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the NIT memory.
	 * 
	 * @return Returns the data for resetting the whole NIT memory range.
	 */
	@Override
	public byte[] resetNITMemory() {
		// A fixed four-byte block is built anew on each call.
		return new byte[] { 0x01, 0x00, 0x10, 0x00 };
	}

	/**
	 * Called in offline mode to save changes of additional tabs. It calls
	 * setParameters for tables which are associated to additional tabs and
	 * removes the Asterisk of the tab name
	 */
	@Override
	public void saveAdditionalValuesOffline() {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			stopProgramFilterCellEditors();
			stopPidListCellEditors();

			// Program filter tables are saved first, and only the dirty ones; the PID tables are
			// saved for every twin, but only if at least one of them is dirty.
			saveProgramFilterTables();
			if (hasDirtyPidList()) {
				savePidTables();
			}
		}
	}

	/**
	 * Saves all dirty program filter tables.
	 * 
	 * @return {@code false} if saving a table failed else {@code true} is
	 *         returned.
	 */
	final boolean saveProgramFilterTables() {
		boolean saveStatus = true;
		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			if (programFilterControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					// After the first failed save the remaining twins are skipped, and false is
					// returned.
					if (saveStatus) {
						GUIElement.TWIN twin = (GUIElement.TWIN) currentTwin;
						double swVersionNum1 = getUnitSWVersionNumber();
						if ((swVersionNum1 >= getMinRequiredVersionForPidProgrammfilterCat())
								&& (programFilterControllers != null)
								&& ((ProgramFilterControllerV2) programFilterControllers.get(twin))
										.isDirty()) {
							saveStatus = saveProgramFilterTable(twin);
						}
					}
				}
			}
		}
		return saveStatus;
	}

	/**
	 * Saves the pid tables of all twins.
	 */
	final void savePidTables() {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {

			if (pidListControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					// Every twin's PID table is saved under the unit display name, dirty or not.
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					// not to store elements during cell editing
					((PidListControllerV2) pidListControllers.get(currentTwin)).stopAllCellEditors();
					((PidListControllerV2) pidListControllers.get(currentTwin))
							.savePidTable(getUnit().getDisplayName());
				}
			}
		}
	}

	/**
	 * Tries to save the services table to the hardware.
	 * 
	 * @param twin
	 *            the selected twin that identifies the table to save.
	 * @return {@code true} if the update succeed otherwise {@code false}
	 */
	public boolean saveProgramFilterTable(GUIElement.TWIN twin) {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			// not to store elements during cell editing
			((ProgramFilterControllerV2) programFilterControllers.get(twin)).stopAllCellEditors();
			// The table is written into the twin's SERVICELIST, SERVICEINFOLIST and PRGFILTERONOFF
			// parameters; below the minimum version nothing happens and true is returned.
			ParameterSetB parameters = new ParameterSetB(getUnit().getParameter(
					ParameterNamesEnum.SERVICELIST.getName(twin.getName())), getUnit().getParameter(
					ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())), getUnit().getParameter(
					ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
			return ((ProgramFilterControllerV2) programFilterControllers.get(twin))
					.saveProgramFilterTable(new ParameterSetB[] { parameters });
		}
		return true;
	}

	/**
	 * Re-initializes the program filter controllers of all twins.
	 */
	final void initProgramFilterControllers() {
		// Re-initialises the program filter controller of every twin; an absent map skips the
		// loop.
		double swVersionNum = getUnitSWVersionNumber();
		if ((swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat())
				&& (programFilterControllers != null)) {
			Iterator itr = getChannelUnitIdentifiers().iterator();
			while (itr.hasNext()) {
				GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
				((ProgramFilterControllerV2) programFilterControllers.get(currentTwin)).init();
			}
		}
	}

	/**
	 * Re-initializes the pid list controllers of all twins.
	 */
	final void initPidListControllers() {
		double swVersionNum = getUnitSWVersionNumber();
		if ((swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) && (pidListControllers != null)) {
			Iterator itr = getChannelUnitIdentifiers().iterator();
			while (itr.hasNext()) {
				GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
				((PidListControllerV2) pidListControllers.get(currentTwin)).init();
			}
		}
	}

	/**
	 * Handles the KEY4 bunch. The base class applies it first, and a false from it ends this
	 * method with false. If the additional params version read back is not 3, the version is set
	 * to 3 and every twin gets satellite id 8 and the high LO frequency FrequencyPrefs holds for
	 * that id.
	 */
	private boolean applyResultData(BunchParameterSetResult result) {
		boolean continuePolling = super.setAllParameters(result);
		if (!continuePolling) {
			return continuePolling;
		}

		/*
		 * Set default additional params (SatID, LOFrequency) if their version
		 * does not match
		 */
		short additionalParamsVersion = getUnit()
				.getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).getShortValue()
				.shortValue();
		if (additionalParamsVersion != 3) {
			getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue(
					(short) (3));
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
				String twinName = twin.getName();
				short satID = 8;
				getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).setShortValue(
						(short) satID);

				// The id is read back from the parameter, so the LO lookup uses the value the
				// parameter actually holds.
				satID = ((Short) getUnit().getParameter(
						ParameterNamesEnum.SATID.getName(twinName)).getShortValue()).shortValue();
				int frequency = FrequencyPrefs.getInstance().getHiFrequency(satID);
				getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName)).setIntValue(
						frequency);
			}
		}
		return true;
	}

	@Override
	public boolean setAllParameters(final BunchParameterSetResult parameterSet) {
		// Dispatches on the unique key of the received bunch. KEY1 carries per-twin tuning and
		// output values decoded here after the base pass; KEY2 and KEY3 only take the base pass;
		// KEY4 goes through applyResultData. Any other key is ignored and true is returned, so
		// polling goes on.
		String parameterKey = parameterSet.getBunchParameterSetInfo().getUniqueKey();
		if ("KEY1".equals(parameterKey)) {
			BunchParameterSetResult parameters = parameterSet;
			Controller controller = this;
			int offset;
			float value;
			IBunchParameterSetInfo bunchParameterSetInfo = parameters.getBunchParameterSetInfo();
			// Without set info no field offsets can be looked up, so false is returned.
			if (bunchParameterSetInfo == null) {
				return false;
			}
			Iterator itr = controller.getChannelUnitIdentifiers().iterator();
			while (itr.hasNext()) {
				GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
				String twinName = currentTwin.getName();
				// Reset frontend mode, input modulation and SNR before reading
				controller.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODE.getName(twinName))
						.setValue(0);
				controller.getUnit().getParameter(ParameterNamesEnum.INPUTMODULATION.getName(twinName))
						.setValue(0);
				controller.getUnit().getParameter(ParameterNamesEnum.SNR.getName(twinName))
						.setValue(0.0f);
			}
			// The base pass stores the raw values first; the fields below are then overwritten
			// with decoded and scaled values.
			boolean continuePolling = super.setAllParameters(parameters);
			if (!continuePolling) {
				return continuePolling;
			}

			itr = controller.getChannelUnitIdentifiers().iterator();
			while (itr.hasNext()) {
				GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
				String twinName = currentTwin.getName();
				offset = bunchParameterSetInfo.getBunchParameter(
						ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getOffset();
				// Two-byte fields are read with the byte at offset+1 first and the byte at offset
				// second, behind two zero bytes, then scaled. The symbol rate is scaled by 1/1000,
				// so a converted 6900 is stored as 6.9.
				value = HexCodeUtility.toFloat(new byte[] { 0, 0,
						parameters.getData()[offset + 1], parameters.getData()[offset + 0] }) / 1000f;
				controller.getUnit().getParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName))
						.setValue(new Float(value));
				offset = bunchParameterSetInfo.getBunchParameter(ParameterNamesEnum.SNR.getName(twinName))
						.getOffset();
				// SNR is scaled by 1/10 here, and updateSnrGui divides by 10 again before
				// formatting, so a converted 1230 is stored as 123 and passed to SnrUtility as
				// 12.3.
				value = HexCodeUtility.toFloat(new byte[] { 0, 0,
						parameters.getData()[offset + 1], parameters.getData()[offset + 0] }) / 10f;
				controller.getUnit().getParameter(ParameterNamesEnum.SNR.getName(twinName))
						.setValue(new Float(value));
				offset = bunchParameterSetInfo.getBunchParameter(
						ParameterNamesEnum.QAMMODULATION.getName(twinName)).getOffset();
				// A raw modulation of 3 is not stored as such: it sets the twin's HF power to 0
				// and its modulation to 0. Every other value is stored unchanged.
				if (parameters.getData()[offset] == 3) {
					/*
					 * Modulation value 3 switches HF power off and falls back to
					 * modulation 0
					 */
					controller.getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twinName))
							.setValue(0);
					controller.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName))
							.setValue(0);
				} else {
					controller.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName))
							.setValue(parameters.getData()[offset]);
				}
				offset = bunchParameterSetInfo.getBunchParameter(
						ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName)).getOffset();
				value = HexCodeUtility.toFloat(new byte[] { 0, 0,
						parameters.getData()[offset + 1], parameters.getData()[offset + 0] }) / 1000f;
				controller.getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName))
						.setValue(new Float(value));
				BunchParameter bunchParameter = bunchParameterSetInfo
						.getBunchParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName));
				// Output frequency is optional in the bunch. When present, its four bytes are
				// taken in reverse order and scaled by 1/1000, so a converted 474000 becomes
				// 474.0.
				if (bunchParameter != null) {

					offset = bunchParameter.getOffset();
					value = HexCodeUtility.toFloat(new byte[] { parameters.getData()[offset + 3],
							parameters.getData()[offset + 2], parameters.getData()[offset + 1],
							parameters.getData()[offset + 0] }) / 1000f;
					controller.getUnit()
							.getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName))
							.setValue(new Float(value));
				}
			}
			/*
			 * Calculate the output frequency for output b and c etc. according
			 * to output a.
			 */
			int nbrOfTwins = controller.getUnit().getTwinType().getMultiplicity();
			String name = GUIElement.TWIN.A.getName();
			float outputFrequencyOfLastTwin = controller.getUnit()
					.getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(name)).getFloatValue()
					.floatValue();
			// Output B onward are recomputed from A with the channel raster, the same chain
			// applyOutputFrequency builds, so any values just read for those twins are replaced.
			for (int twinIndex = GUIElement.TWIN.B.getIndex(); twinIndex < nbrOfTwins; ++twinIndex) {
				String currentName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
				float outputFrequencyForCurrentTwin = ChannelRasterUtility.calculateNextFrequency(
						standard, outputFrequencyOfLastTwin);
				controller.getUnit()
						.getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(currentName))
						.setValue(outputFrequencyForCurrentTwin);
				outputFrequencyOfLastTwin = outputFrequencyForCurrentTwin;
			}

			return continuePolling;
		} else if ("KEY2".equals(parameterKey)) {
			{
				BunchParameterSetResult parameters = parameterSet;
				boolean continuePolling = super.setAllParameters(parameters);
				return continuePolling;
			}
		} else if ("KEY3".equals(parameterKey)) {
			{
				BunchParameterSetResult parameters = parameterSet;
				boolean continuePolling = super.setAllParameters(parameters);
				return continuePolling;
			}
		} else if ("KEY4".equals(parameterKey)) {
			{
				BunchParameterSetResult parameters = parameterSet;
				boolean continuePolling = applyResultData(parameters);
				return continuePolling;
			}
		} else {
			// Unknown keys are ignored and polling continues.
			return true;
		}
	}

	/**
	 * Set reset pending flag for specified twin
	 * 
	 * @param twin
	 *            the twin
	 * @param isResetPending
	 *            whether a reset is pending
	 */
	private void setResetPending(final GUIElement.TWIN twin, final boolean isResetPending) {
		// The boolean is autoboxed into the map; resetPendingFlags is null outside the span from
		// initPortFrame to destroyPortFrame.
		resetPendingFlags.put(twin, isResetPending);
	}

	/**
	 * Activates the NIT for the first twin with HF power switched on.
	 * 
	 * @param forceActive
	 *            whether activation is forced
	 * @param readTimeStampValues
	 *            the read time stamp values
	 * @return true, if successful
	 */
	@Override
	public boolean setNITActive(boolean forceActive, boolean readTimeStampValues) {
		// Same twin choice as ensureNITIsActive. When no twin has HF power 1, the lock-state
		// parameter stays null and is passed on as null.
		Parameter lockStateParameter = null;
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			// Activate NIT only for TWIN which has HF switched on
			byte hfPowerStatus = getUnit()
					.getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue()
					.byteValue();
			if (hfPowerStatus == 1) {
				lockStateParameter = getUnit().getParameter(
						ParameterNamesEnum.LOCKSTATE.getName(twin.getName()));
				break;
			}
		}
		return getNitUtility().setNITActive(forceActive, readTimeStampValues, lockStateParameter);
	}

	@Override
	public void setNITMemory(float param1, float param2, int param3) {

	}

	/**
	 * Sets NIT network id.
	 * 
	 * @param networkIDtoSet
	 *            the network id to set
	 * @return True if parameter transfer was ok. False otherwise.
	 */
	@Override
	public boolean setNITNetworkID(final int networkIDtoSet) {
		return getNitUtility().setNITNetworkID(networkIDtoSet);
	}

	/**
	 * Set the network name for the NIT.
	 * 
	 * @param networkName
	 *            - String: Network name
	 * @return - boolean: {@code true} if string has successfully been set
	 */
	@Override
	public boolean setNITNetworkName(final String networkName) {
		return getNitUtility().setNITNetworkName(networkName);
	}

	/**
	 * Sets the NIT version of the network information table.
	 * 
	 * @param nitTableVersion
	 *            - byte: Network information table version.
	 * @return - boolean: {@code true} if version has successfully been set
	 */
	@Override
	public boolean setNITNetworkVersion(final byte nitTableVersion) {
		return getNitUtility().setNITNetworkVersion(nitTableVersion);
	}

	/**
	 * Sets up the whole NIT.
	 * 
	 * @return Returns whether the operation succeeded.
	 */
	@Override
	public boolean setUpNITTable() {
		return getNitUtility().setUpNITTable();
	}

	@Override
	public void showCard(final String cardName) {
		// Like hideCard, only the first twin whose card key matches is handled.
		LOGGER.info("showSelectionCard " + cardName);

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat() && cardName != null) {
			Iterator itrTwins = getChannelUnitIdentifiers().iterator();
			while (itrTwins.hasNext()) {
				GUIElement.TWIN twinToUpdate = (GUIElement.TWIN) itrTwins.next();

				String generalItemKey = GuiElementNamesEnum.GENERALSETTINGSSELECTIONKEY
						.getName(twinToUpdate.getName());
				String programFilterItemKey = GuiElementNamesEnum.PROGRAMFILTERSELECTIONKEY
						.getName(twinToUpdate.getName());
				String pidListItemKey = GuiElementNamesEnum.PIDLISTSELECTIONKEY
						.getName(twinToUpdate.getName());

				if (cardName.equals(generalItemKey)) {

					// Showing the general card re-evaluates both filter combos without forcing
					// them off, and likewise the CAT operator id field.
					updateProgramFilterCombo(false, twinToUpdate);
					updatePidFilterCombo(false, twinToUpdate);
					getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinToUpdate.getName()))
							.setEnabled(isCatModeAllowed(twinToUpdate));
					break;

				} else if (cardName.equals(programFilterItemKey)) {
					short satID = ((Short) getUnit().getParameter(
							ParameterNamesEnum.SATID.getName(twinToUpdate.getName())).getShortValue())
							.shortValue();
					float inputFrequency = (getUnit().getParameter(
							ParameterNamesEnum.INPUTFREQUENCY.getName(twinToUpdate.getName()))
							.getFloatValue() + ((Integer) getUnit().getParameter(
							ParameterNamesEnum.LOFREQUENCY.getName(twinToUpdate.getName())).getIntValue())
							.intValue());

					// The program filter card is filled from the twin's stored service parameters,
					// together with the satellite id and absolute frequency.
					ParameterSetA parametersA = new ParameterSetA(twinToUpdate, getUnit().getParameter(
							ParameterNamesEnum.SERVICELIST.getName(twinToUpdate.getName())), getUnit()
							.getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinToUpdate.getName())),
							satID, inputFrequency, getUnit().getParameter(
									ParameterNamesEnum.PRGFILTERONOFF.getName(twinToUpdate.getName())));
					((ProgramFilterControllerV2) programFilterControllers.get(twinToUpdate))
							.readAndDisplayProgramFilterTable(new ParameterSetA[] { parametersA });
					break;
				} else if (cardName.equals(pidListItemKey)) {
					((PidListControllerV2) pidListControllers.get(twinToUpdate))
							.readAndDisplayPidList(getUnit().getDisplayName());
					break;
				}
			}

		}
	}

	@Override
	public void showTab(String cardName) {
		LOGGER.info("showTab " + cardName);
	}

	/**
	 * Stops the background editing of the pid list table.
	 */
	private void stopPidListCellEditors() {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {

			if (pidListControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					// not to store entries during editing
					((PidListControllerV2) pidListControllers.get(currentTwin)).stopAllCellEditors();
				}
			}
		}
	}

	/**
	 * Stops the background editing with the program filter table.
	 */
	private void stopProgramFilterCellEditors() {

		double swVersionNum = getUnitSWVersionNumber();
		if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
			if (programFilterControllers != null) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN currentTwin = (GUIElement.TWIN) itr.next();
					// not to store entries during editing
					((ProgramFilterControllerV2) programFilterControllers.get(currentTwin))
							.stopAllCellEditors();
				}
			}
		}
	}

	@Override
	public void storeAllDataToValues() {
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			String twinName = twin.getName();

			// Each twin's OUTPUTCHANNEL is derived from its output frequency through the DVB-C
			// channel raster before the base class stores all values.
			float outputFrequency = ((Float) getUnit().getParameter(
					ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).getFloatValue()).floatValue();
			getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinName)).setValue(
					ChannelRasterUtility.getChannelName(standard, outputFrequency));
		}
		super.storeAllDataToValues();
	}

	/**
	 * Writes a NIT command to the unit.
	 * 
	 * @param memoryData
	 *            - byte[]: the NIT command data
	 * @return Returns whether the operation succeeded.
	 */
	@Override
	public boolean storeNITCommand(final byte[] memoryData) {
		// A null result from transferData counts as failure; any returned array counts as success.
		byte[] result = transferData(IPlugin.TransferMode.WRITE, memoryData, true);
		return (result != null);
	}

	@Override
	public void storePollingData(List pollingData) {
		super.storePollingData(pollingData);
		// get polling data at first because parameter values must be up to date
		// in following calls.
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			// Display strings for BER, SNR, code rate and frontend mode are rebuilt from the
			// freshly stored parameters.
			updateBerGui(twin);
			updateSnrGui(twin);
			updateCodeRateGui(twin);
			updateFrontendModeGui(twin);
		}

	}

	@Override
	public boolean supportsOtherUnitScan() {
		return false;
	}

	/**
	 * Sets the enabled states of one twin from its modulation byte. 0 enables everything,
	 * refreshes the lock field and lets the CAT field follow isCatModeAllowed. 1 disables the
	 * reception, lock, SNR, BER, filter, NIT, CAT and utilization controls but keeps the QAM mode
	 * combo and output symbol rate spinner. 2 disables those two as well. Other values only log an
	 * error.
	 */
	public void updateAfterQAMModulationChange(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte qamModulationType = ((Byte) getUnit().getParameter(
				ParameterNamesEnum.QAMMODULATION.getName(name)).getValue()).byteValue();

		double swVersionNum = getUnitSWVersionNumber();
		switch (qamModulationType) {
			case (byte) 0x00: {
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name))
						.setEnabled(true);
				// Enable reception parameters
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(name))
						.setEnabled(true);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(name))
						.setEnabled(true);
				// Enable Lock field
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(
						true);
				// Enable Frontend Mode field
				getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(name))
						.setEnabled(true);
				// Enable SNR field
				getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(name)).setEnabled(true);
				// Update the filter combos
				updateProgramFilterCombo(false, twinToUpdate);
				// false here means not forced off; the combos then still depend on their lists and
				// the modulation.
				updatePidFilterCombo(false, twinToUpdate);
				// Enable Ber filed
				getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(name)).setEnabled(true);
				// Enable NIT insert mode field
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name)).setEnabled(
						true);

				if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
					getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(name)).setEnabled(true);
					// The operator id field follows the one-twin CAT rule instead of being enabled
					// outright.
					getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(name)).setEnabled(
							isCatModeAllowed(twinToUpdate));
				}

				// Enable QAM mode field
				getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(
						true);
				// Enable Output symbol rate spinner
				getUnit()
						.getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name))
						.setEnabled(true);
				// Enables utilisation fields
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name))
						.setEnabled(true);
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name))
						.setEnabled(true);

				// Only case 0 refreshes the lock text; the other cases leave the disabled field's
				// text as it was.
				updateLockField(twinToUpdate);
			}
				break;
			case (byte) 0x01: {
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name))
						.setEnabled(false);
				// Disable reception parameters
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(name))
						.setEnabled(false);
				// Disable Lock field
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(
						false);
				// Disable Frontend Mode field
				getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(name))
						.setEnabled(false);
				// Disable SNR field
				getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(name)).setEnabled(false);
				// Disable the filter combos
				updateProgramFilterCombo(true, twinToUpdate);
				updatePidFilterCombo(true, twinToUpdate);
				// Disable Ber field
				getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(name)).setEnabled(false);
				// Disable NIT insert mode field
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name))
						.setEnabled(false);
				// Disable gui for CAT mode
				if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
					getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(name)).setEnabled(
							false);
					getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(name)).setEnabled(
							false);
				}
				// Enable QAM mode field
				getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(
						true);
				// Enable Output symbol rate spinner
				getUnit()
						.getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name))
						.setEnabled(true);
				// Disables utilisation fields
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name))
						.setEnabled(false);
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name))
						.setEnabled(false);

			}
				break;
			case (byte) 0x02: {
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(name))
						.setEnabled(false);
				// Disable reception parameters
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(name))
						.setEnabled(false);
				getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(name))
						.setEnabled(false);
				// Disable Lock field
				getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setEnabled(
						false);
				// Disable Frontend Mode field
				getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(name))
						.setEnabled(false);
				// Disable SNR field
				getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(name)).setEnabled(false);
				// Disable the filter combos
				updateProgramFilterCombo(true, twinToUpdate);
				updatePidFilterCombo(true, twinToUpdate);
				// Disable Ber field
				getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(name)).setEnabled(false);
				// Disable NIT insert mode field
				getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(name))
						.setEnabled(false);
				// Disable gui for CAT mode
				if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
					getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(name)).setEnabled(
							false);
					getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(name)).setEnabled(
							false);
				}
				// Disable QAM mode field
				getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name)).setEnabled(
						false);
				// Disable Output symbol rate spinner
				getUnit()
						.getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(name))
						.setEnabled(false);
				// Disables utilisation fields
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(name))
						.setEnabled(false);
				getUnit()
						.getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(name))
						.setEnabled(false);

			}
				break;

			default: {
				LOGGER.error("UfoCompactControllerUFO372TP.updateAfterQAMModulationChange(...): "
						+ "Unknown QAM modulation: " + qamModulationType);
			}
		}
	}

	private void updateBerGui(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))
				.getIntValue().byteValue();
		// Without lock-state bit value 1 the BER is shown as "---".
		if ((lockStateStatus & 1) == 0) {
			// Not available status
			getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(name))
					.setStringValue("---");
			return;
		}
		// The raw BER counts in units of 1e-7, so raw 25 becomes 2.5e-6. A raw 0 is shown as "< "
		// followed by the display form of 1e-7, not as zero.
		float value = getUnit().getParameter(ParameterNamesEnum.BER.getName(name)).getFloatValue()
				.floatValue();
		// BER resolution in UFO30 is 1e-07!
		UswBer ber = new UswBer(value * 1e-07);
		if (ber.getBer() == 0.0) {
			UswBer berToDisplay = new UswBer(1e-07);
			getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(name)).setStringValue(
					"< " + berToDisplay.getDisplayValue(null));
		} else {
			getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(name)).setStringValue(
					ber.getDisplayValue(null));
		}
	}

	private void updateCodeRateGui(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))
				.getIntValue().byteValue();
		// With the lock bit clear the code rate shows "---"; otherwise SupportedCodeRates turns
		// the raw byte into text.
		if ((lockStateStatus & 1) == 0) {
			// Not available status
			getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(name)).setStringValue("---");
			return;
		}
		Byte codeRateByte = getUnit().getParameter(ParameterNamesEnum.CODERATE.getName(name))
				.getByteValue();
		getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(name)).setStringValue(
				SupportedCodeRates.getCodeRateString(codeRateByte));

	}

	private void updateFrontendModeGui(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))
				.getIntValue().byteValue();
		Byte frontendModeByteTmp = getUnit().getParameter(ParameterNamesEnum.FRONTENDMODE.getName(name))
				.getByteValue();
		Byte inputModulationByteTmp = getUnit().getParameter(ParameterNamesEnum.INPUTMODULATION.getName(name))
				.getByteValue();
		String modeTextToDisplay;
		// "---" when lock-state bit value 1 is clear or no frontend mode is stored. Otherwise the
		// mode text is shown, followed by " / " and the input modulation text when a modulation is
		// stored.
		if ((lockStateStatus & 1) == 0 || frontendModeByteTmp == null) {
			// Not available status
			modeTextToDisplay = "---";
		} else {
			FrontendDVBSModeEnum frontendModeByte = FrontendDVBSModeEnum
					.valueOf(frontendModeByteTmp.byteValue());
			modeTextToDisplay = frontendModeByte.getDisplayValue();
			if (inputModulationByteTmp != null) {
				FrontendModulationEnum inputModulationByte = FrontendModulationEnum.valueOf(inputModulationByteTmp.byteValue());
				modeTextToDisplay = modeTextToDisplay + 
						" / " + inputModulationByte.getDisplayValue();
			}
		}
		getUnit().getParameter(ParameterNamesEnum.FRONTENDMODEGUI.getName(name)).setStringValue(
				modeTextToDisplay);

	}

	@Override
	protected void updateGuiParameters() {
		// Same per-twin formatting as storePollingData, without a new polling result.
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			updateBerGui(twin);
			updateSnrGui(twin);
			updateCodeRateGui(twin);
			updateFrontendModeGui(twin);
		}

	}

	public void updateLockField(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))
				.getIntValue().byteValue();

		// Offline the lock state is forced to 0, both locally and in the parameter, so the field
		// shows unlocked in red.
		if (!getPortController().getControlPanel().isConnected()) {
			// We are in offline mode
			lockStateStatus = (byte) 0x00;
			getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name)).setIntValue(
					0x00);
		}

		String text;
		// Bit value 2 shows the locked text in blue. Otherwise bit value 1 shows the read text and
		// no bit the unlocked text, both in red. For example, 3 gives locked/blue, 1 gives
		// read/red, 0 gives unlocked/red.
		if ((lockStateStatus & 2) != 0) {
			text = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		} else {
			if ((lockStateStatus & 1) != 0) {
				text = RESOURCE_BUNDLE.getString("ChannelUnit.read");
			} else {
				text = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
			}
		}
		Color fontColor = ((lockStateStatus & 2) == 0) ? Color.RED : Color.BLUE;
		getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name)).setGUIObjectValue(
				text, PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(name))
				.getGUIObject()).setTextColor(fontColor);
	}

	/**
	 * Updates the enabled state of the pid filter combo box of the given twin.
	 * 
	 * @param isItOfflineMode
	 *            {@code true} to disable the combo box.
	 * 
	 * @param twinToUpdate
	 *            Twin of the unit to which the pid list must be updated.
	 */
	private void updatePidFilterCombo(boolean isItOfflineMode, final GUIElement.TWIN twinToUpdate) {
		String twinName = twinToUpdate.getName();
		double swVersionNumber = getUnitSWVersionNumber();
		// Disabled when the version is below the minimum or the caller forces the combo off.
		if ((swVersionNumber < getMinRequiredVersionForPidProgrammfilterCat()) || isItOfflineMode) {
			getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setEnabled(
					false);
			return;
		}
		/*
		 * In case there are no valid pids (for example String "0/") then no pid
		 * filter should be possible. Same applies if pid list is empty string.
		 */
		String prgFilterString = (String) getUnit().getParameter(
				ParameterNamesEnum.PIDLIST.getName(twinName)).getStringValue();
		if ((prgFilterString == null) || prgFilterString.isEmpty() || prgFilterString.startsWith("0/")) {
			getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setEnabled(
					false);
			return;
		}
		/*
		 * Pid filter can only be enabled for QAM modulation 0
		 */
		byte qamMolulationTemp = ((Byte) getUnit().getParameter(
				ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue()).byteValue();
		// Otherwise enabled only for modulation 0.
		getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setEnabled(
				qamMolulationTemp == 0);
	}

	/**
	 * @param isItFirstPollingCycle
	 *            - boolean: {@code true} when called during GUI initialization
	 */
	public void updatePollingGUIComponents(final GUIElement.TWIN twinToUpdate,
			boolean isItFirstPollingCycle) {

		/*
		 * No update without a port frame.
		 */
		if (getPortFrame() == null) {
			return;
		}

		double swVersionNumber = getUnitSWVersionNumber();

		String twinName = twinToUpdate.getName();

		// The display strings are rebuilt first so the fields set below show the current parameter
		// values.
		updateLockField(twinToUpdate);
		updateBerGui(twinToUpdate);
		updateSnrGui(twinToUpdate);
		updateCodeRateGui(twinToUpdate);
		updateFrontendModeGui(twinToUpdate); // Frontend mode will be shown
		byte lockState = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName))
				.getIntValue().byteValue();

		String snr = (String) getUnit().getParameter(ParameterNamesEnum.SNRGUI.getName(twinName))
				.getStringValue();
		getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(twinName)).setGUIObjectValue(snr,
				PARAM_STORAGE_TYPE.VALUE, false);
		String ber = (String) getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(twinName))
				.getStringValue();
		getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(twinName)).setGUIObjectValue(ber,
				PARAM_STORAGE_TYPE.VALUE, false);
		String codeRate = (String) getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(twinName))
				.getValue();
		getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(twinName)).setGUIObjectValue(
				codeRate, PARAM_STORAGE_TYPE.VALUE, false);
		String feMode = (String) getUnit().getParameter(ParameterNamesEnum.FRONTENDMODEGUI.getName(twinName))
				.getStringValue();
		getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(twinName))
				.setGUIObjectValue(feMode, PARAM_STORAGE_TYPE.VALUE, false);
		if (swVersionNumber >= getMinRequiredVersionForPidProgrammfilterCat()) {

			byte modulationType = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue()).byteValue();

			// Sync program filter mode combo.
			byte oldPrgFilterOnOffStatus = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.PRGFILTERONOFF.getName(twinName)).getValue()).byteValue();
			// Each combo or check box is written only when its selected index differs from the
			// parameter.
			if (oldPrgFilterOnOffStatus != ((Integer) getUnit().getGUIElement(
					GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName))
					.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName))
						.setGUIObjectValue(((byte) (oldPrgFilterOnOffStatus)), PARAM_STORAGE_TYPE.INDEX,
								false);
			}
			// Sync pid filter mode combo.
			byte oldPidFilterOnOffStatus = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.PIDFILTERONOFF.getName(twinName)).getValue()).byteValue();
			if (oldPidFilterOnOffStatus != ((Integer) getUnit().getGUIElement(
					GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName))
					.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName))
						.setGUIObjectValue(((byte) (oldPidFilterOnOffStatus)), PARAM_STORAGE_TYPE.INDEX,
								false);
			}
			// Sync CAT mode check box.
			byte oldCatModeStatus = ((Byte) getUnit().getParameter(
					ParameterNamesEnum.CATMODE.getName(twinName)).getByteValue()).byteValue();
			if (oldCatModeStatus != ((Integer) getUnit().getGUIElement(
					GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName))
					.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName))
						.setGUIObjectValue(((byte) (oldCatModeStatus)), PARAM_STORAGE_TYPE.INDEX, false);
			}
			// CAT mode check box is only enabled for QAM modulation 0
			getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setEnabled(
					modulationType == 0);
			// Enable or disable the gui for cat operator id.
			getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setEnabled(
					isCatModeAllowed(twinToUpdate));
		}
		// The NIT insert mode stays "---" offline or while lock-state bit value 4 is clear.
		// Otherwise mode bytes 0, 1 and 2 map to the blocked, DVB-C NIT and original texts, and
		// any other value is logged.
		String nitInsertModeName = "---";
		if (getPortController().getControlPanel().isConnected()) {
			if ((lockState & 4) != 0) {
				final byte nitInsertMode = getUnit().getParameter(
						ParameterNamesEnum.NITINSERTMODE.getName()).getByteValue().byteValue();
				switch (nitInsertMode) {
					case 0x00:
						nitInsertModeName = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
						break;
					case 0x01:
						nitInsertModeName = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbc");
						break;
					case 0x02:
						nitInsertModeName = RESOURCE_BUNDLE.getString("ChannelUnit.original");
						break;
					default:
						LOGGER.error("UfoCompactControllerUFO372TP.updatePollingGUIComponents(...): "
								+ "Unknown NIT Insert Mode: " + nitInsertMode);
				}
			}
		}
		getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName))
				.setGUIObjectValue(nitInsertModeName, PARAM_STORAGE_TYPE.VALUE, false);

		// The input-derived rate is raised to at least minOutputSymbolRate, so 0 with a floor of
		// 1.0 gives 1.0. It becomes the spinner's red indicator whenever it differs from the
		// spinner minimum.
		double minimumOutputSymbolRate = calcOutputSymbolRate(twinToUpdate);
		if (minimumOutputSymbolRate < minOutputSymbolRate) {
			minimumOutputSymbolRate = minOutputSymbolRate;
		}
		if (minimumOutputSymbolRate != ((UswJSpinnerGroup) getUnit().getGUIElement(
				GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).getGUIObject())
				.getMinValue()) {
			((UswJSpinnerGroup) (getUnit().getGUIElement(
					GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName))).getGUIObject())
					.setRedIndicatorMinValue(minimumOutputSymbolRate);
		}
		// Table reset and refresh handling needs a connected unit and disableParamUpdate being
		// false.
		if ((getUnitSWVersionNumber() >= getMinRequiredVersionForPidProgrammfilterCat()) && 
				(getPortController() != null) &&
				((getPortController().getControlPanel() != null) && 
				(getPortController().getControlPanel().isConnected())	&& !disableParamUpdate)) {

			/*
			 * When a reset is pending, the pid list and program filter of the
			 * twin are cleared and marked for refresh.
			 */
			if (((Boolean) resetPendingFlags.get(twinToUpdate)).booleanValue()) {
				// Remove the pending reset flag
				setResetPending(twinToUpdate, false);
				// A pending reset set by handleAfterFrontendModificationEvent empties the twin's
				// three table strings and marks both tables for reload.
				getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).setStringValue("");
				getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).setStringValue(
						"");
				getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName))
						.setStringValue("");

				// Force gui values that they are refreshed in next polling
				// cycle
				this.programFilterRefreshPending.put(twinToUpdate, Boolean.valueOf(true));
				this.pidListRefreshPending.put(twinToUpdate, Boolean.valueOf(true));
			}
			// During the base class's first polling cycle while locked, only the program filter of
			// the twin currently shown in its tab is marked.
			if (isFirstPollingCycle() && ((lockState & 2) == 2)) {
				/*
				 * check if the selected twin belongs to the active tab
				 */
				if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
						GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
					GUIElement.TWIN twinSelectedTab = GUIElement.TWIN
							.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
									.getSelectionComboBox(
											GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER
													.getName()).getSelectedIndex());
					if (twinSelectedTab.equals(twinToUpdate)) {
						this.programFilterRefreshPending.put(twinToUpdate, Boolean.valueOf(true));
					}
				}
			} else { // not the first polling cycle or has no lock status
				// Unlocked, outside that first cycle: the program filter is marked so it reloads
				// once the twin locks. This is skipped during the init call
				// (isItFirstPollingCycle) and when the version equals 9999.99.
				if (((lockState & 2) == 0x00)) {
					if (!isItFirstPollingCycle && (getUnitSWVersionNumber() != 9999.99)) {
						/*
						 * Refresh mark for program filter table
						 */
						this.programFilterRefreshPending.put(twinToUpdate, Boolean.valueOf(true));
					}

				} else {
					// Locked: pending refreshes are carried out, and each flag is cleared before
					// its load starts.
					if (Boolean.TRUE.equals(programFilterRefreshPending.get(twinToUpdate))
							|| Boolean.TRUE.equals(pidListRefreshPending.get(twinToUpdate))) {
						if (Boolean.TRUE.equals(programFilterRefreshPending.get(twinToUpdate))) {
							programFilterRefreshPending.put(twinToUpdate, false);
							boolean wereNoServicesLoaded = false;
							/*
							 * check if the selected twin belongs to the active
							 * tab
							 */
							if (((AbstractUfoCompactFrameBaseV2) getPortFrame()).getSelectedTabKey().equals(
									GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
								GUIElement.TWIN twinSelectedTab = GUIElement.TWIN
										.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) getPortFrame())
												.getSelectionComboBox(
														GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER
																.getName()).getSelectedIndex());
								// If the shown twin's program filter table is empty, it is loaded
								// by ProgramFilterLoadTask through invokeASAP; in every other case
								// ActiveServicesLoadTask runs on THREAD_POOL instead.
								if (twinSelectedTab.equals(twinToUpdate)) {
									if ((programFilterControllers != null)
											&& ((ProgramFilterControllerV2) programFilterControllers
													.get(twinSelectedTab)).isEmpty()) {
										wereNoServicesLoaded = true;
										ProgramFilterLoadTask programFilterRunnable = new ProgramFilterLoadTask(
												this, twinSelectedTab);
										InvocationUtility.invokeASAP(programFilterRunnable);
									}
								}
							}

							if (!wereNoServicesLoaded) {
								ActiveServicesLoadTask activeServRunnable = 
										new ActiveServicesLoadTask(this, twinName);
								THREAD_POOL.execute(activeServRunnable);
							}
						}

						if (Boolean.TRUE.equals(pidListRefreshPending.get(twinToUpdate))) {
							pidListRefreshPending.put(twinToUpdate, false);

							// The PID list reload always runs on THREAD_POOL.
							PidListLoadTask pidListRunnable = new PidListLoadTask(this, 
									twinToUpdate, twinName);
							THREAD_POOL.execute(pidListRunnable);
						}

					}
				}
			}
		}

		// Utilization is refreshed on every call, with the twin's current HF state.
		updateDataRateUtilization(
				getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)),
				getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(twinName)),
				getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(twinName)),
				isHFEnabled(twinToUpdate),
				getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)),
				getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)),
				getMinRequiredVersionForDataRateUtilization());

		// Sync program filter mode combo.
		updateProgramFilterCombo(false, twinToUpdate);
		// Sync pid filter mode combo.
		updatePidFilterCombo(false, twinToUpdate);
	}

	/**
	 * Updates the enabled state of the program filter combo box of the given
	 * twin.
	 * 
	 * @param isItOfflineMode
	 *            {@code true} to disable the combo box.
	 * 
	 * @param twinToUpdate
	 *            Twin of the unit to which the program filter must be updated.
	 */
	private void updateProgramFilterCombo(boolean isItOfflineMode, final GUIElement.TWIN twinToUpdate) {
		String twinName = twinToUpdate.getName();
		double swVersionNumber = getUnitSWVersionNumber();
		if ((swVersionNumber < getMinRequiredVersionForPidProgrammfilterCat()) || isItOfflineMode) {
			getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setEnabled(
					false);
			return;
		}
		/*
		 * In case there are no valid services (for example String "0/") then no
		 * program filter should be possible. Same applies if service list is
		 * empty string.
		 */
		String prgFilterString = (String) getUnit().getParameter(
				ParameterNamesEnum.SERVICELIST.getName(twinName)).getStringValue();
		// Same rule as updatePidFilterCombo, based on the service list instead: "0/" or an empty
		// list disables the combo.
		if ((prgFilterString == null) || prgFilterString.isEmpty() || prgFilterString.startsWith("0/")) {
			getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setEnabled(
					false);
			return;
		}
		/*
		 * Program filter can only be enabled for QAM modulation 0
		 */
		byte qamMolulationTemp = ((Byte) getUnit().getParameter(
				ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue()).byteValue();
		getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setEnabled(
				qamMolulationTemp == 0);
	}

	private void updateSnrGui(final GUIElement.TWIN twinToUpdate) {
		String name = twinToUpdate.getName();
		byte lockStateStatus = getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(name))
				.getIntValue().byteValue();
		// Raw SNR is divided by 10, so 123 becomes 12.3; lock-state bit value 1 is handed to
		// SnrUtility.convertToString along with it.
		float value = getUnit().getParameter(ParameterNamesEnum.SNR.getName(name)).getFloatValue()
				.floatValue() / 10; // SNR in dB = Value/10
		String snrToDisplay = SnrUtility.convertToString(value, (lockStateStatus & 1) != 0);
		getUnit().getParameter(ParameterNamesEnum.SNRGUI.getName(name)).setStringValue(snrToDisplay);
	}

	@Override
	public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
		// Set before anything else so that stop and resume events fired by the handlers below
		// leave polling alone; the outer finally clears it even when a step throws.
		uploadInProgress = true;
		try {
			// The communication lock is taken in three separate sections below and released
			// between them, each time in a finally block.
			Lock saveDataLock = getPortController().getCommunicationLock();
			double swVersionNum = getUnitSWVersionNumber();
			// Remember pid list and service list before the upload
			Map pidListMap = new EnumMap<>(GUIElement.TWIN.class);
			Map programFilterMap = new EnumMap<>(GUIElement.TWIN.class);
			Map serviceInfoMap = new EnumMap<>(GUIElement.TWIN.class);
			// applyInputFrequency empties PIDLIST, SERVICELIST and SERVICEINFOLIST when the unit
			// is not connected. All three are remembered here so they can be written back
			// before the tables are stored further down.
			if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
				Iterator itr = getChannelUnitIdentifiers().iterator();
				while (itr.hasNext()) {
					GUIElement.TWIN twin = (GUIElement.TWIN) itr.next();
					String name = twin.getName();
					String pidListTemp = (String) getUnit()
							.getParameter(ParameterNamesEnum.PIDLIST.getName(name)).getStringValue();
					pidListMap.put(twin, pidListTemp);

					String programFilterTemp = getUnit().getParameter(
							ParameterNamesEnum.SERVICELIST.getName(name)).getStringValue();

					programFilterMap.put(twin, programFilterTemp);

					serviceInfoMap.put(twin, getUnit().getParameter(
							ParameterNamesEnum.SERVICEINFOLIST.getName(name)).getStringValue());
				}
			}
			// Section one writes the additional params, then for each twin the input switch, input
			// symbol rate, output frequency, level, HF power, QAM mode, modulation and output
			// symbol rate, each followed by a progress step.
			saveDataLock.lock();
			try {
				// Write additional params first
				writeAdditionalParams();
				progressDialog.step();
				Iterator itrTwins = getChannelUnitIdentifiers().iterator();
				while (itrTwins.hasNext()) {
					GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
					String name = twin.getName();

					progressDialog.step();
					applyInputSwitch(twin, false);
					progressDialog.step();
					applyInputSymbolRate(twin, false);
					progressDialog.step();
					// applyOutputFrequency returns at once for every twin except A; A's call also
					// fills in the raster frequencies of the others.
					applyOutputFrequency(twin, false);
					progressDialog.step();
					handleActionsOfGUIElement(GuiElementNamesEnum.OUTPUTLEVELCOMBO.getName(name));
					progressDialog.step();
					handleActionsOfGUIElement(GuiElementNamesEnum.HFPOWERCOMBO.getName(name));
					progressDialog.step();
					handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(name));
					progressDialog.step();
					handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODULATIONCOMBO.getName(name));
					progressDialog.step();
					applyOutputSymbolRate(twin, false);
					progressDialog.step();

				}
			} finally {
				// Ensure that lock is released
				saveDataLock.unlock();
			}
			// Input frequencies are written in a section of their own, after all other settings of
			// every twin.
			saveDataLock.lock();
			try {
				Iterator itrTwins = getChannelUnitIdentifiers().iterator();
				while (itrTwins.hasNext()) {
					GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
					applyInputFrequency(twin, false);
					progressDialog.step();
				}
			} finally {
				// Ensure that lock is released
				saveDataLock.unlock();
			}
			// Section three, entered only at or above the minimum version: CAT mode and operator
			// id for every twin first, then in a second pass the tables and filter combos.
			if (swVersionNum >= getMinRequiredVersionForPidProgrammfilterCat()) {
				saveDataLock.lock();
				// Write pid table and program filter
				try {
					Iterator itrTwins = getChannelUnitIdentifiers().iterator();
					while (itrTwins.hasNext()) {
						GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
						String name = twin.getName();

						handleActionsOfGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(name));
						progressDialog.step();
						applyCatOperatorId(twin, false);
						progressDialog.step();
					}
					Iterator itrTwinsLoop = getChannelUnitIdentifiers().iterator();
					while (itrTwinsLoop.hasNext()) {
						GUIElement.TWIN twin = (GUIElement.TWIN) itrTwinsLoop.next();
						String name = twin.getName();

						// Restore the remembered values
						getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(name)).setStringValue(
								(String) pidListMap.get(twin));

						getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(name))
								.setStringValue((String) programFilterMap.get(twin));

						getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(name))
								.setStringValue((String) serviceInfoMap.get(twin));

						/*
						 * in case of any connection to unit is available
						 */
						if ((getPortController() != null) && (getPortController().getControlPanel() != null)
								&& (getPortController().getControlPanel().isConnected())) {
							// Save Program Filter
							ParameterSetB parameterSetProgramFilter = new ParameterSetB(getUnit()
									.getParameter(ParameterNamesEnum.SERVICELIST.getName(name)),
									getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(name)),
									getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(name)));

							// Program filter and PID list are written to the unit only when
							// connected. Offline only the two combos are written, which makes two
							// progress steps fewer per twin than getNumberOfUploadAllSteps counts.
							ProgramFilterUtilV2.saveAllProgramFilterV2(this, parameterSetProgramFilter);
							progressDialog.step();

							// Save PID List
							PIDParameterSet parametersPID = new PIDParameterSet(getUnit().getParameter(
									ParameterNamesEnum.PIDLIST.getName(name)), getUnit().getParameter(
									ParameterNamesEnum.NUMPASSDROPPIDS.getName(name)), getUnit().getParameter(
									ParameterNamesEnum.PIDFILTERONOFF.getName(name)));
							PidUtilV2.saveAllPids(this, twin, parametersPID);
							progressDialog.step();
						}
						// Write comboboxes
						handleActionsOfGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(name));
						progressDialog.step();
						handleActionsOfGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(name));
						progressDialog.step();
					}
				} finally {
					// Ensure that lock is released
					saveDataLock.unlock();
				}
			}
		} finally {
			uploadInProgress = false;
		}
	}

	/**
	 * Writes the additional params (sat id and LO frequency of every twin) for
	 * this unit.
	 */
	private void writeAdditionalParams() {

		// Version 3 is set first, so a later read in applyResultData keeps the satellite and LO
		// values instead of replacing them with defaults.
		getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue(
				(short) (3));
		Iterator itrTwins = getChannelUnitIdentifiers().iterator();
		while (itrTwins.hasNext()) {
			GUIElement.TWIN twin = (GUIElement.TWIN) itrTwins.next();
			String name = twin.getName();
			// Satellite id and LO frequency are taken from each twin's sat control, not from the
			// stored parameters.
			short newSatID = getUnit().getSatControlElement(
					GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl().handleSatList();
			int newLOFrequency = getUnit().getSatControlElement(
					GuiElementNamesEnum.INPUTSATCONTROL.getName(name)).getControl().handleLOFreq();
			getUnit().getParameter(ParameterNamesEnum.SATID.getName(name)).setShortValue(newSatID);
			getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(name)).setValue(
					newLOFrequency);
		}
		// The parameter is not twin specific
		Parameter addtionalParamsVersionParameter = getUnit().getParameter(
				ParameterNamesEnum.WRITEADDITIONALPARAMS.getName());
		// One transfer covers all twins, passing false like the other upload steps.
		addtionalParamsVersionParameter.transferToChannelUnit(this, false);
	}

}
