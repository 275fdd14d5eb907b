package de.zalbenex.usw30.plugins.units.ufo378tp;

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
import de.zalbenex.usw30.plugins.data.BunchParameterSetResult;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;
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
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReadTaskV2;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterReloadTask;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;
import de.zalbenex.usw30.plugins.units.ufo378tp.util.SupportedCodeRates;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import javax.swing.JOptionPane;

/**
 * Controller of the channel unit plugin.
 *
 */
public class Controller extends AbstractUfoCompactControllerBaseV2 implements INITChannelUnit, IPidFilterChannelUnit, IProgramFilterChannelUnit {

	/**
	 * All spectrum and channel calculations of this unit use the DVB-C raster.
	 */
	private static final TvStandards standard = TvStandards.DVBC;

	/**
	 * Number of pending frontend modifications during which polling is paused.
	 */
	private volatile Integer pollingPauseCount = 0;
	/**
	 * Guards all reads and updates of pollingPauseCount.
	 */
	private final Object pollingPauseLock = new Object();
	/**
	 * Per twin, true after a frontend modification until updatePollingGUIComponents has emptied
	 * the lists and marked the tables for reading. Created in initPortFrame and set to null in
	 * destroyPortFrame.
	 */
	private volatile Map<GUIElement.TWIN, Boolean> pendingUpdates;
   
    /**
     * Minimum of twin A's output symbol rate spinner, captured once in initGUIComponents. Lower
     * computed output symbol rates are raised to it.
     */
    private double minOutputSymbolRate = 0;
	/**
	 * Created on first use by getNitStoreCommandGenerator.
	 */
	private volatile INitStoreCommandGenerator nitStoreCommandGenerator;
	/**
	 * Created on first use by getNitUtility and dropped by dispose, so a later call creates a new
	 * one.
	 */
	private NITUtility3 nitUtility;
	/**
	 * One controller per twin. dispose and destroyPortFrame set both maps to null, and several
	 * methods index them without a null check.
	 */
	Map<GUIElement.TWIN, PidListControllerV2> pidListControllers;
	Map<GUIElement.TWIN, ProgramFilterControllerV2> programFilterControllers;
	/**
	 * Per twin, true while the pid list has to be read in a later locked polling cycle. Created in
	 * initPortFrame with false for every twin.
	 */
	private volatile Map<GUIElement.TWIN, Boolean> pidListPending;
	/**
	 * Per twin, true while the program filter table has to be read in a later locked polling
	 * cycle. Created in initPortFrame with false for every twin.
	 */
	private volatile Map<GUIElement.TWIN, Boolean> programFilterPending;

	/**
	 * This attribute is set when uploading data to the unit which causes polling
	 * to be stopped.
	 */
	private volatile boolean uploading = false;
	
	/**
	 * This method checks if there are unsaved changes of the program or pid
	 * filter tables upon closing the frame. If so, the operator is asked
	 * whether the changes are to be saved.<br/>
	 * A non-negative index is used as answer without showing the dialog.
	 * 
	 * @param index
	 *            the answer to be used, or a negative value to ask the operator
	 * @param listener
	 *            a callback listener which handles user interaction
	 */
	public void actionCloseButton(int index, AnimatedSheetableJFrame.IPressButtonListener listener) {
		// Without a port frame nothing is closed and the listener is not called.
		if (this.getPortFrame() == null) {
			return;
		}
		String[] optionNames;
		boolean showDialog = false;
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			this.stopProgramFilterEditors();
			this.stopPidListEditors();
			// removeFrameListeners reports whether any pid table is dirty. The dialog is needed
			// when any program filter or pid table is dirty.
			if (this.hasDirtyProgramFilter() || this.removeFrameListeners()) {
				showDialog = true;
			}
			if (showDialog) {
				// When both kinds of table are dirty, the program filter question is asked.
				if (this.hasDirtyProgramFilter()) {
					optionNames = new String[] { RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
				} else {
					optionNames = new String[] { RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };
				}
				
				AnimatedSheetableJFrame.IPressButtonListener closeButtonListener = new UnitButtonListener(this, index, listener);

				if (this.getPortController() != null && this.getPortController().getControlPanel() != null && this.getPortController().getControlPanel().isConnected()) {
					// A non-negative index answers the dialog without showing it.
					if (index >= 0) {
						closeButtonListener.buttonPressed(index);
					} else {
						JOptionPane pane = new JOptionPane(optionNames, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
						USW30Frame.getInstance().showJOptionPaneAsSheet(pane, closeButtonListener);
					}
				} else {
					// Offline the changes are kept without asking: the unit is marked modified and
					// YES is pressed.
					this.setChannelUnitModified(true);
					closeButtonListener.buttonPressed(JOptionPane.YES_OPTION);
				}
			} else {
				super.actionCloseButton(index, listener);
			}

		} else {
			super.actionCloseButton(index, listener);
		}
	}

	/**
	 * Goes on with the close checks of the base class once the question about
	 * the program filter and pid tables is answered.
	 * 
	 * @param index
	 *            the default button index passed to actionCloseButton
	 * @param listener
	 *            the listener passed to actionCloseButton
	 */
	final void continueClose(int index, AnimatedSheetableJFrame.IPressButtonListener listener) {
		super.actionCloseButton(index, listener);
	}

	/**
	 * This method saves the additional values (program and pid filter tables)
	 * and calls the method actionSaveButton of the super class.
	 * 
	 * @param applyToUnit
	 *            flag, whether the parameter are also written to the unit in
	 *            case of an offline plugin.
	 * @return result of the superclass
	 */
	public boolean actionSaveButton(boolean applyToUnit) {
		// Without a port frame nothing is saved and true is returned.
		if (this.getPortFrame() == null) {
			return true;
		}
		// Table edits are moved into the parameters first, so the base class saves them as well.
		this.saveAdditionalValuesOffline();
		return super.actionSaveButton(applyToUnit); 
	}


    /**
	 * Method returns the transponder frequency and the transponder name of the
	 * twin, or an empty string if no frequency is set.
	 * 
	 * @param twin
	 *            the twin
	 * @return the frequency label.
	 */
	private String getFrequencyLabel(GUIElement.TWIN twin) {
		Float inputFrequency = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue();
		Integer loFrequency = this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue();
		// Returns "" when either frequency is missing or zero. Otherwise it shows LO plus input,
		// e.g. 9750 + 1200.5 = 10950.5 MHz, followed by the transponder name.
		if (inputFrequency == null || inputFrequency.floatValue() == 0 || loFrequency == null || loFrequency.intValue() == 0) {
			return "";
		}
		float frequencyValue = loFrequency.intValue() + inputFrequency;
		return new UswFrequency(frequencyValue , UswFrequency.Unit.MHZ).getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
	}

	
	/**
	 * Function calculates an output symbolRate according to DVB-C
	 * 
	 * @param twin
	 *            the actual twin
	 * @return the symbol rate, 0 if the input is not read or the QAM modulation is 1 or 2
	 */
	public double calcOutputSymbolRate(GUIElement.TWIN twin) {
		String twinName = twin.getName();

		byte channelLockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
		// The casts below expect Byte, Float and String values; a parameter holding another type
		// throws ClassCastException.
		byte inputModulation = ((Byte) this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getValue()).byteValue();
		// Returns 0 unless lock bit 0x01 is set and the QAM modulation is neither 1 nor 2.
		if ((channelLockState & 1) == 0 || inputModulation == 1 || inputModulation == 2) {
			return 0;
		}
		float inputSymbolRate = ((Float) this.getUnit().getParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getValue()).floatValue();

		String codeRateGui = (String) this.getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(twinName)).getValue();
		Byte inputMode = this.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODE.getName(twinName)).getByteValue();

		byte modulationId = ((Byte) this.getUnit().getParameter(ParameterNamesEnum.INPUTMODULATION.getName(twinName)).getValue()).byteValue();
		// The stored frontend mode is passed to Coderate.getCodeRate increased by one: stored mode
		// 0 becomes 1.
		int mode = inputMode.byteValue() + 1;
		Coderate coderate = Coderate.getCodeRate(mode, codeRateGui);

		// The stored QAM mode is passed to the calculator increased by 4: stored 0 becomes 4.
		byte qamMode = (byte) (((Byte) this.getUnit().getParameter(ParameterNamesEnum.QAMMODE.getName(twinName)).getValue()).byteValue() + 4);
		return SymbolrateCalculator.calcDvbCSymbolrate(inputSymbolRate, modulationId, coderate, qamMode);
	}

	/**
	 * This implementation always returns true.
	 * 
	 * @return true
	 */
	public boolean checkPollingParametersPrecondition() {
		return true;
	}

    public boolean clearNITParameters() {
        return this.getNitUtility().clearNITParameters();
    }

    /**
     * This implementation simply returns true.
     * 
     * @return true
     */
    protected boolean closeAdditionalDialogs() {
        return true;
    }

    public Collection createReadPIDTasks() {

        double unitVersion = this.getUnitSWVersionNumber();
        List pidListTasks = new ArrayList();
        // Below the filter version an empty collection is returned.
        if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
            for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
                Parameter pidParam = this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twin.getName()));
                pidListTasks.add(new PidFilterReadTask(this, pidParam, twin));
            }
        }
        return pidListTasks;
    }

	public Collection createReadTasks() {
		double unitVersion = this.getUnitSWVersionNumber();
		List programFilterTasks = new ArrayList();
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
				// The program filter uses the real transponder frequency, input plus LO: 1200.5 +
				// 9750 = 10950.5 MHz. Both getters are unboxed, so a missing value throws
				// NullPointerException.
				float freqInputMhz = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue() + this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue().intValue();
				ProgramFilterUtilV2.ParameterSetA param = new ProgramFilterUtilV2.ParameterSetA(twin,
						this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
						this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
						satId, (float) freqInputMhz, this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
				programFilterTasks.add(new ProgramFilterReadTaskV2(this, this.getUnit().getDisplayName(), param));
			}
		}
		return programFilterTasks;
	}

    public Collection createReloadPIDTasks() {
        double unitVersion = this.getUnitSWVersionNumber();
        List pidListTasks = new ArrayList();
        if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
            for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
                Parameter pidParam = this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twin.getName()));
                pidListTasks.add(new PidFilterReloadTask(this, pidParam, twin));
            }
        }
        return pidListTasks;
    }
    
    public Collection createReloadTasks() {
		double unitVersion = this.getUnitSWVersionNumber();
		List programFilterTasks = new ArrayList();
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
				float freqInputMhz = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue() + this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue().intValue();
				ProgramFilterUtilV2.ParameterSetA param = new ProgramFilterUtilV2.ParameterSetA(twin,
						this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
						this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
						satId, (float) freqInputMhz, this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
				programFilterTasks.add(new ProgramFilterReloadTask(this, param));
			}
		}
		return programFilterTasks;
	}

	/**
	 * Method reduces the count of polling pauses and returns, whether polling
	 * may be resuemd.
	 * 
	 * @return true, if pollingPauseCount is zero
	 */
	private boolean releasePollingPause() {
		// Surplus release calls cannot push the count below zero: from 0 a release leaves 0 and
		// reports that polling may resume.
		synchronized (this.pollingPauseLock) {
			this.pollingPauseCount = Integer.valueOf(this.pollingPauseCount.intValue() - 1);
			if (this.pollingPauseCount.intValue() < 0) {
				this.pollingPauseCount = Integer.valueOf(0);
			}
			return (this.pollingPauseCount.intValue() == 0);
		}
   }
	
	/**
	 * This implementation disposes the program filter and pid list controllers
	 * of all twins before disposing the controller.
	 */
	public void dispose() {
		// Each controller is disposed before its map is cleared and set to null. The null checks
		// make a second call do nothing.
		if (this.programFilterControllers != null) {
			for (ProgramFilterControllerV2 program : this.programFilterControllers.values()) {
				program.dispose();
			}
			this.programFilterControllers.clear();
			this.programFilterControllers = null;
		}
		if (this.pidListControllers != null) {
			for (PidListControllerV2 pid : this.pidListControllers.values()) {
				pid.dispose();
			}
			this.pidListControllers.clear();
			this.pidListControllers = null;
		}
		this.nitUtility = null;
		super.dispose();
	}
	
    public void doPostRevertAction() {
        double unitVersion = this.getUnitSWVersionNumber();
        if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
            // Only the twin selected on the visible filter tab is handled. Connected, its table is
            // reset and marked pending, so a later locked polling cycle reads it. Offline, it is
            // redisplayed from the stored parameters.
            if (getPortController().getControlPanel().isConnected() == true) {
                if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
                    GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER.getName()).getSelectedIndex());
                    this.programFilterControllers.get(twin).stopAllCellEditors();
                    this.programFilterControllers.get(twin).init();
                    this.programFilterPending.put(twin, Boolean.valueOf(true));
                } else if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PIDLISTTAB.getName())) {
                    GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName()).getSelectedIndex());
                    this.pidListControllers.get(twin).stopAllCellEditors();
                    this.pidListControllers.get(twin).init();
                    this.pidListPending.put(twin, Boolean.valueOf(true));
                }
            } else {
                if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
                    GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER.getName()).getSelectedIndex());
                    short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
                    float freqInputMhz = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue() + this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue().intValue();
                    ProgramFilterUtilV2.ParameterSetA param = new ProgramFilterUtilV2.ParameterSetA(twin,
                            this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
                            this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
                            satId, (float) freqInputMhz, this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
                    this.programFilterControllers.get(twin).readAndDisplayProgramFilterTable(new ProgramFilterUtilV2.ParameterSetA[] {param});
                } else if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PIDLISTTAB.getName())) {
                    GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName()).getSelectedIndex());
                    this.pidListControllers.get(twin).readAndDisplayPidList(this.getUnit().getDisplayName());
                }
            }
        }
    }

	
	/**
	 * Method determines whether the operator id edit control should be enabled or not. The operator
	 * id is editable only on the first channel unit whose CAT mode is on and whose QAM modulation is 0.
	 */
	private boolean isCatOperatorIdEditable(GUIElement.TWIN twin) {
		// The loop stops at the first twin with CAT mode on and modulation 0, so only that twin's
		// field is editable. If A and B both qualify, B gets false.
		for (GUIElement.TWIN twinCurrent : this.getChannelUnitIdentifiers()) {
			byte modulation = this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinCurrent.getName())).getByteValue();
			byte catMode = this.getUnit().getParameter(ParameterNamesEnum.CATMODE.getName(twinCurrent.getName())).getByteValue();
			if (twinCurrent.equals(twin) == true && catMode != 0 && modulation == 0) {
				return true;
			}
			if (catMode != 0 && modulation == 0) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * Makes sure the NIT is active, using the lock state of the first twin
	 * whose HF power is on.
	 * @param applyToUnit passed on to the NIT utility
	 * @return a Future<Boolean> object to handle the action asynchronously. If no twin
	 * 		has HF power on, a FinalFuture is returned.
	 */
	public Future ensureNITIsActive(boolean applyToUnit) {
		// The first twin with HF power 1 provides the lock state parameter. With no such twin
		// nothing is sent, and a completed future holding TRUE is returned.
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			byte hfPower = this.getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue().byteValue();
			if (hfPower == 1) {
				return getNitUtility().ensureNITIsActive(applyToUnit, this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())));
			}
		}
		return new FinalFuture(Boolean.TRUE);
	}

	/**
	 * Method returns the default trigger value for booting the firmware.
	 */
	public byte[] getBootStatusByteControllers() {
		return new byte[] { 1 };
	}

	/**
	 * Method returns the default information position of the boot status byte
	 * on the deviceID.
	 */
	public int getBootStatusBytePosition() {
		return 8;
	}

	/**
	 * Method returns an array of Strings containing information about the actual state of the unit.<br/>
	 * These Strings can be displayed in tabular form to give a fast overview on the state of the unit.
	 * 
	 * @return the array to be displayed
	 */
	protected String[] getBriefInformation() {
		List<String> parameterList = new LinkedList<String>();
		int twinNr = 0;
		// Twins are laid out in pairs, five cells per row to match getNumberOfTooltipColumns:
		// label, value, spacer, label, value. With four twins the loop runs for indices 0 and 2.
		while (twinNr < this.getUnit().getTwinType().getMultiplicity()) {
			String transTwin0;
			String transTwin1;
			if (twinNr > 0) {
				// A row of five empty cells separates consecutive pairs.
				parameterList.addAll(Arrays.asList(new String[] { "", "", "", "", "" }));
			}	
			GUIElement.TWIN twin0 = GUIElement.TWIN.getTwinForIndex(twinNr);
			GUIElement.TWIN twin1 = GUIElement.TWIN.getTwinForIndex(twinNr + 1);
			
			GUIElement.TWIN twinValue = twin0;
			Controller control = this;
			List<String> parameters = new LinkedList<String>();
			short id = control.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinValue.getName())).getShortValue();
			Satellite satellite = SatController.getInstance().getSatellite(id);
			// An unknown satellite id shows " " instead of a name.
			transTwin0 = satellite == null ? " " : satellite.getDisplayName();
			id = control.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin1.getName())).getShortValue();
			satellite = SatController.getInstance().getSatellite(id);
			transTwin1 = satellite == null ? " " : satellite.getDisplayName();

			float outputTwin0 = control.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin0.getName())).getFloatValue();
			float outputTwin1 = control.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin1.getName())).getFloatValue();
			
	        float inputTwin0 = control.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin0.getName())).getFloatValue();
	        float inputTwin1 = control.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin1.getName())).getFloatValue();
			
	        String channelTwin0 = control.getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twin0.getName())).getStringValue();
			String channelTwin1 = control.getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twin1.getName())).getStringValue();

			String channelA = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twin0.getDescription() + ".label");
			String channelB = RESOURCE_BUNDLE.getString("ChannelUnit.channelUnit" + twin1.getDescription() + ".label");

			parameters.add(channelA);
			parameters.add(" ");
			parameters.add(" ");
			parameters.add(channelB);
			parameters.add(" ");
			
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.satellite"));
			parameters.add(control.getNonEmptyString(transTwin0));
			parameters.add(" ");
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.satellite"));
			
			parameters.add(control.getNonEmptyString(transTwin1));
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
			parameters.add(control.getFrequencyLabel(twin0));
			parameters.add(" ");
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
			parameters.add(control.getFrequencyLabel(twin1));	

			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"));
			parameters.add(control.getNonEmptyString(Float.valueOf(inputTwin0)) + " " + "MHz");
			parameters.add(" ");
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"));
			parameters.add(control.getNonEmptyString(Float.valueOf(inputTwin1)) + " " + "MHz");

			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
			parameters.add(control.getNonEmptyString(Float.valueOf(outputTwin0)) + " " + "MHz");
			parameters.add(" ");
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"));
			parameters.add(control.getNonEmptyString(Float.valueOf(outputTwin1)) + " " + "MHz");	

			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
			parameters.add(control.getNonEmptyString(channelTwin0));
			parameters.add(" ");
			parameters.add(RESOURCE_BUNDLE.getString("ChannelUnit.channel"));
			parameters.add(control.getNonEmptyString(channelTwin1));
			
			parameterList.addAll(parameters);
			
			twinNr = twinNr + 2;
		}
		return parameterList.toArray(new String[parameterList.size()]);		
	}

	/**
	 * Returns the designation of the channel unit.
	 * @return the channel unit name
	 */
	public String getChannelUnitDesignation() {
		
		return RESOURCE_BUNDLE.getString("plugin.channelunit.designation.channelunit");
	}
	
    /**
     * This method return the NIT entries for the passed twin, which are valid
     * at the current time.
     *
     * @param twinIdx
     *            the index of the twin.
     * @return the OutputServices which are supposed to be stored in the NIT now.
     */
    public List getCurrentOutputServices(int twinIdx) {
        return getNitUtility().getCurrentOutputServices(twinIdx);
    }	

	/**
	 * This method determines the input frequency for the desired twin channel
	 * and returns it as a String for display in a text field of the GUI.
	 * 
	 * @param twin
	 *            the twin
	 * @return the frequency string
	 */
	public String getInputFrequency(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return "";
		}

		float inputFrequency = ((Float) this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(inputFrequency, 1, 2);
	}

	/**
	 * This method returns the number of services which can be selected for
	 * programm filter per channel unit.
	 * 
	 * @return the number of services
	 */
	protected int getMaxSelectedFilterServicesPerChannelUnit() {
		return 80;
	}

	/**
	 * This method might be overwritten to return the version from which on the
	 * data rate utilization should be read and written to the unit.<br/>
	 * The default implementation returns ZERO to force reading this value.
	 * 
	 * @return the minimal version
	 */
	protected double getMinRequiredVersionForDataRateUtilization() {
		return 0.0;
	}	

	/**
	 * This method returns the minimum version of the unit to handle the program and pid filter.
	 * 
	 * @return the minimal version to support program and pid filter
	 */
	protected double getMinRequiredVersionForPidProgrammfilterCat() {
		// Units below version 0.2 get no program filter, pid filter or CAT handling; all table
		// methods compare against this value.
		return 0.2;
	}

	/**
	 * @see de.zalbenex.usw30.addons.nit.INITChannelUnit#getNitStoreCommandGenerator()
	 */
	public INitStoreCommandGenerator getNitStoreCommandGenerator() {
		if (this.nitStoreCommandGenerator == null) {
			// Created once with the channel indices 0 to multiplicity - 1, e.g. {0, 1, 2, 3} for
			// four twins.
			int[] channels = new int[this.getUnit().getTwinType().getMultiplicity()];
			for (int i = 0; i < this.getUnit().getTwinType().getMultiplicity(); i++) {
				channels[i] = i;
			}
			nitStoreCommandGenerator = new NitStoreCmdGenGeneration5Qam(channels);
		}
		return nitStoreCommandGenerator;
	}

	/**
	 * This method waits up to 10 seconds until the lock state of the twin has
	 * been read and the twin is locked, then reads the transponder ids of the
	 * NIT from the unit.
	 *
	 * @return the transponder ids, or null if applyToUnit is false or the twin
	 *         did not lock in time
	 */
	public byte[] getNITTransponderIDs(int twinIdx, boolean applyToUnit) {
		if (!applyToUnit) {
			return null;
		}
		GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinIdx);
		long timeOut = System.currentTimeMillis();
		boolean success = false;
		// Rereads the lock state until the read succeeds and lock bit 0x02 is set. It returns null
		// once more than 10000 ms have passed since the first read.
		do {
			success = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())).transferFromChannelUnit(this);
			if ((System.currentTimeMillis() - timeOut) > 10000) {
				return null;
			}
		} while (!success || !this.isLocked(twin));
		// Only reached with a locked twin.
		return getNitUtility().getNITTransponderIDs(twinIdx);
	}

    private NITUtility3 getNitUtility() {
        if(nitUtility == null){
            nitUtility = new NITUtility3(this, 150000, ParameterNamesEnum.READTSIDONID.getName());
        }
        return nitUtility;
    }

	/**
	 * Returns the number of columns used to display the tool tips.
	 * 
	 * @return number of columns for the tool tips
	 */
	public int getNumberOfTooltipColumns() {
		return 5;
	}

	/**
	 * This method calculates the number of discrete steps needed for uploading
	 * all parameters to the unit.
	 * 
	 * @return the number of discrete steps needed for uploading all parameters
	 *         to the unit.
	 */
	public int getNumberOfUploadAllSteps() {
		double unitVersion = this.getUnitSWVersionNumber();
		// Must match the number of dialogBackup.step() calls in uploadAllData2Unit. That is one
		// for the additional params, nine per twin in the first loop and one per twin for the
		// input frequency. From the filter version on, add two per twin for CAT and four per twin
		// for the filter tables. With two twins: 1 + 18 + 2 + 4 + 8 = 33.
		int result = 1 + 9 * this.getTwinType().getMultiplicity() + 1 * this.getTwinType().getMultiplicity();
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			result += 2 * this.getTwinType().getMultiplicity() + 4 * this.getTwinType().getMultiplicity();
		}		
		return result;
	}
	
	/**
	 * This method determines the output channel for the desired twin channel
	 * and returns it as a String for display in a text field of the GUI.
	 * 
	 * @param twin
	 *            the twin
	 * @return the frequency string
	 */
	public String getOutputChannel(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return "";
		}
		return getOutputChannelDvbC(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName()));
	}

	/**
	 * This method determines the output frequency for the desired twin channel
	 * and returns it as a String for display in a text field of the GUI.
	 * 
	 * @param twin
	 *            the twin
	 * @return the frequency string
	 */
	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return "";
		}

		float outputFrequency = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue();	
		return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1, 2);
	}

	/**
	 * This method calculates the start frequency of the spectrum for the
	 * desired twin. If the twin is invalid or its HF power is off this method
	 * returns 0.
	 * 
	 * @param twin
	 *            the twin
	 * @return the start frequency in MHz
	 */
	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return 0;
		}
		if (!this.isHFEnabled(twin)) {
			return 0;
		}
		float outputFrequency = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue();
		float outputSymbolRate = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue().floatValue();
		return BandWidthCalculator.getDvbCSpectrumBegin(standard, outputFrequency, outputSymbolRate);
	}

	/**
	 * This method calculates the end frequency of the spectrum for the desired
	 * twin. If the twin is invalid or its HF power is off this method returns 0.
	 * 
	 * @param twin
	 *            the twin
	 * @return the end frequency in MHz
	 */
	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return 0;
		}
		if (!this.isHFEnabled(twin)) {
			return 0;
		}

		float outputFrequency = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twin.getName())).getFloatValue().floatValue();
		float outputSymbolRate = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twin.getName())).getFloatValue().floatValue();

		return BandWidthCalculator.getDvbCSpectrumEnd(standard, outputFrequency, outputSymbolRate);
	}

	/**
	 * This method returns the transponder name of the input of the desired
	 * twin. If the transponder is unknown this method returns an empty String.
	 * 
	 * @param twin
	 *            the twin
	 * @return the transponder name
	 */
	public String getProgramName(GUIElement.TWIN twin) {
		if (!this.isTwinValid(twin)) {
			return "";
		}

		short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
		Satellite sat = SatController.getInstance().getSatellite(satId);
		if (sat == null) {
			return "";
		}

		float inputFreq = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue();
		int loFreq = this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue();
		float realFreq = inputFreq + loFreq;
		String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(), realFreq);
		if (transponderName == null) {
			return "";
		}
		return transponderName;
	}

	/**
	 * @see de.zalbenex.usw30.addons.nit.INITChannelUnit#getStoredLcnEntries(int)
	 */
	public List getStoredLcnEntries(int twinIdx) {
		return getNitUtility().getStoredLcnEntries(twinIdx);
	}

	/**
	 * This Implementation returns the version number  1.0
	 */
	public double getSupportedLcnVersion() {
		return 1;
	}

	/**
	 * Function returns the designation of a twin. This method is used for GUI
	 * display purpose as well as for read or save operations.
	 * 
	 * @param twin
	 *            the twin for which the designation is needed.
	 * @return the designation of the specified Twin.
	 */
	public String getTwinDesignation(GUIElement.TWIN twin) {
		// One-based: twin index 0 is shown as 1.
		return RESOURCE_BUNDLE.getMessageFormatText("plugin.twin.designation.channelunit", new Object[] { Integer.valueOf(twin.getIndex() + 1) });
	}

	/**
	 * In order to have a numbering for channel units starting from 1 the index is increased by one.
	 * 
	 * @param twin The twin whose tab header should be displayed.
	 * @return The text which is to be used using ascending CU numbers
	 * 
	 */
    public String getTwinNumberingSchema(GUIElement.TWIN twin) {
        return Integer.toString(twin.getIndex()+1);
    }

	/**
	 * Method returns the version of this plugin.
	 * 
	 * @return the string of this plugins version.
	 */
	public String getVersion() {
		return "2.0";
	}
	
	/**
	 * This method is the event handler for GUI change event after a frontend
	 * modification of a twin.<br/>
	 * <br/>
	 * The twin is marked for an update of its tables and polling is resumed
	 * once all pending modifications are completed.
	 * 
	 * @param sourceGUIElement
	 *            the GUI Element causing the event
	 */
	public void handleAfterFrontendModificationEvent(GUIElement sourceGUIElement) {
		// The twin is marked even while polling stays paused, so updatePollingGUIComponents later
		// empties and rereads its tables.
		this.setPendingUpdate(sourceGUIElement.getTwin(), true);
		if (this.releasePollingPause()) {
			this.handleResumePollingEvent(sourceGUIElement);
		}
	}
	
	/**
	 * This method is the event handler for a GUI change event before a
	 * frontend modification of a twin. The polling must be stopped in order to
	 * avoid conflict.
	 * 
	 * @param sourceGUIElement
	 *            the GUI Element causing the event
	 */
	public void handleBeforeFrontendModificationEvent(GUIElement sourceGUIElement) {
		// Each before event increments the pause count and stops polling.
		// handleAfterFrontendModificationEvent decrements it, and polling resumes only at zero.
		// With two overlapping modifications, polling resumes after the second one completes.
		synchronized (this.pollingPauseLock) {
			this.pollingPauseCount = Integer.valueOf(this.pollingPauseCount.intValue() + 1);
		}		
		this.handleStopPollingEvent(sourceGUIElement);
	}	
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a check of the CAT mode.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleCatModeCheckEvent(GUIElement guiElement) {
		this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(guiElement.getTwin().getName())).setEnabled(isCatOperatorIdEditable(guiElement.getTwin()));
	}		

	/**
	 * This method is the event handler for GUI change event resulting from
	 * an operator modifies the id of the operator.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleCatOperatorIdFieldEvent(GUIElement guiElement) {
		this.updateCatOperatorId(guiElement.getTwin(), true);
	}

	
	/**
	 * Updates the cat opertor id. Called either through user interaction or indirect by
	 * a save operation.
	 * 
	 * @param twin the twin to be updated / or from that method was called in case of trigger by save
	 * @param apply2Unit operator id is immediately sent to the unit in case of true
	 */
	private void updateCatOperatorId(GUIElement.TWIN twin, boolean apply2Unit) {
		String twinName = twin.getName();
		String value = (String) this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
		int newValue = 0;
		try {
			// The field holds up to two hex digits, limited by the text filter set in
			// initGUIComponents. "1F" becomes 31 and "FF" becomes 255, which the byte cast stores
			// as -1.
			newValue = Integer.parseInt(value, 16);
		} catch (NumberFormatException ex) {
			// An entry that does not parse, such as an empty field, resets the field to "00" and
			// sends 0.
			value = "00";
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setGUIObjectValue("00", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		}

		// The operator id is one parameter for the whole unit, not per twin. The value entered on
		// one twin is therefore the one sent, whichever twin it came from.
		this.getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName()).setByteValue((byte)newValue);
		this.getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName()).transferToChannelUnit(this, apply2Unit);
		// show the entered id on the other twins as well
		for (int i = 0; i < this.getTwinType().getMultiplicity(); i++) {
			GUIElement.TWIN targetTwin = GUIElement.TWIN.getTwinForIndex(i);
			if (targetTwin.equals(twin) == false) {
				this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(targetTwin.getName())).setGUIObjectValue(value, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
			}
		}

	}


	/**
	 * This method is the event handler for GUI change event resulting from
	 * a push on the button beside the data rate utilization field
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleDataRateUtilizationFieldButtonEvent(GUIElement guiElement) {
		GUIElement.TWIN twin = guiElement.getTwin();

		GUIElement.TWIN twinValue = twin;
		Controller control = this;
		String twinName = twinValue.getName();
		Parameter parameter = control.getUnit().getParameter(ParameterNamesEnum.RESETMAXUTILIZATION.getName(twinName));
		// The reset is sent to the unit at once. The field is then redrawn with HF enabled passed
		// as false.
		parameter.transferToChannelUnit(control, true);

		control.updateDataRateUtilization(control.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)), 
				                          control.getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(twinName)), 
				                          control.getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(twinName)), 
				                          false, 
				                          control.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)), 
				                          control.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)), 
				                          control.getMinRequiredVersionForDataRateUtilization());
	}	

	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the input frequency values.<br/>
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleInputFrequencyEvent(GUIElement guiElement) {
		this.setInputFrequency(guiElement.getTwin(), true);
	}

	/**
	 * Sets the input frequency for this twin, triggered when GUI control changes.
	 * 
	 * @param twin the twin whose input frequency is to be set.
	 * @param applyToUnit whether the value is sent to the unit
	 */
	final void setInputFrequency(GUIElement.TWIN twin, boolean applyToUnit) {
		String twinName = twin.getName();
		float inputFrequency = this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleInputFreq();

		// check value bounds and correct if necessary
		if (inputFrequency < this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getMinFreq() || inputFrequency > this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getMaxFreq()) {
			inputFrequency = (float) this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getMinFreq();
		}

		Parameter inputFrequencyParameter = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twinName));
		inputFrequencyParameter.setValue(inputFrequency);
		double unitVersion = this.getUnitSWVersionNumber();
		// Offline, from the filter version on, a new input frequency empties the stored pid,
		// service and service info lists.
		if (getPortController().getControlPanel().isConnected() == false && unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).setStringValue("");
			this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).setStringValue("");
			this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)).setStringValue("");
		}
		this.setChannelUnitModified(true);
		// The parameter keeps the MHz value; only the transfer clone is sent.
		Parameter inputFrequencyClone = inputFrequencyParameter.createTransferClone();
		inputFrequencyClone.transferToChannelUnit(this, applyToUnit);
	}

	/**
	 * This method is the event handler for GUI change event resulting from a
	 * modification of the input switch value <br/>
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleInputSwitchEvent(GUIElement guiElement) {
		this.updateInputSwitch(guiElement.getTwin(), true);
	}

	/**
	 * Updates the input switch. This method is called either by {@link #handleInputSwitchEvent(GUIElement)} or by
	 * the method {@link #uploadAllData2Unit(DefaultProgressDialog)}. 
	 * 
	 * @param twin the twin
	 * @param applyToUnit whether the value is sent to the unit
	 */
	private void updateInputSwitch(GUIElement.TWIN twin, boolean applyToUnit) {
		String twinName = twin.getName();
		byte index = ((Integer) this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		this.getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(twinName)).setValue(Byte.valueOf(index));
		this.getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(twinName)).storeValueValue(this);
		this.getUnit().getParameter(ParameterNamesEnum.INPUTSWITCH.getName(twinName)).transferToChannelUnit(this, applyToUnit);
	}

	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the input symbol rate values.<br/>
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleInputSymbolRateEvent(GUIElement guiElement) {
		this.updateInputSymbolRate(guiElement.getTwin(), true);
	}
	
	/**
	 * Updates the input symbol rate in the GUI and/or to the unit.
	 * @param twin the twin to be updated
	 * @param applyToUnit whether the value is sent to the unit
	 */
	final void updateInputSymbolRate(GUIElement.TWIN twin, boolean applyToUnit) {
		String twinName = twin.getName();
		float inputSymbolRate = this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleSymbolRate();
		Parameter inputSymbolRateParameter = this.getUnit().getParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName));
		inputSymbolRateParameter.setValue(inputSymbolRate);
		this.setChannelUnitModified(true);
		Parameter inputSymbolRateClone = inputSymbolRateParameter.createTransferClone();
		// Only the transfer clone is switched to Short; the parameter itself keeps its float value
		// for the GUI.
		inputSymbolRateClone.setType(Value.TYPE.Short);
		// Sent as a short in thousandths: 27.5 becomes 27500. The cast to short wraps anything
		// above 32767, so the transferred value is exact only for rates up to 32.767.
		short convertedValue = (short) Math.round(inputSymbolRate * 1000.0);
		inputSymbolRateClone.setShortValue(convertedValue);
		inputSymbolRateClone.transferToChannelUnit(this, applyToUnit);
	}	
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the LNB frequency value.<br/>
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleLOFrequencyEvent(GUIElement guiElement) {
		this.updateLofrequency(guiElement.getTwin());	
	}

	/**
	 * This method simply updates the lo-frequency
	 * 
	 * @param twin the twin whose lo-frequency is to be updated
	 */
	private void updateLofrequency(GUIElement.TWIN twin) {
		String twinName = twin.getName();
		// The additional params are always sent at once (true), independent of any applyToUnit
		// flag. They carry the satellite id and LO frequency of all twins under version 3.
		this.getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue((short) 3);
		int loFrequency = this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleLOFreq();
		this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName)).setValue(loFrequency);
		Parameter writeAdditionalParamsParameter = this.getUnit().getParameter(ParameterNamesEnum.WRITEADDITIONALPARAMS.getName());
		writeAdditionalParamsParameter.transferToChannelUnit(this, true);
	
	}

	/**
	 * This method is responsible for changing the output frequency. It is event driven by changes of the
	 * output frequency in the GUI.
	 * @param guiElement
	 * 		the GUI Element that change the frequency
	 */	
	public void handleOutputFrequencyEvent(GUIElement guiElement) {
		this.updateOutputFrequency(guiElement.getTwin(), true);
	}	
	
	/**
	 * Updates the output frequency. Event driven by changes in the GUI and called from 
	 * uploadAllData2Unit(DefaultProgressDialog) after a restore operation.
	 * 
	 * @param twin the twin which output frequency is to be updated
	 * @param applyToUnit whether the value is sent to the unit
	 */
	private void updateOutputFrequency(GUIElement.TWIN twin, boolean applyToUnit) {
		String twinName = twin.getName();

		float outputFrequency = ((Float) this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTCHANNELCONTOLFREQUENCY.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
		Parameter outputFrequencyParameter = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName));
		outputFrequencyParameter.setValue(outputFrequency);
		setChannelUnitModified(true);
		Parameter outputFrequencyClone = outputFrequencyParameter.createTransferClone();
		// The unit receives the frequency in thousandths of the GUI value: 474.0 becomes 474000.
		// setAllParameters divides by 1000 when reading it back.
		outputFrequencyClone.setValue((outputFrequency * 1000));
		outputFrequencyClone.transferToChannelUnit(this, applyToUnit);
	}
	
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the output Symbolrates.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */	
	public void handleOutputSymbolRateEvent(GUIElement guiElement) {
		this.updateOutputSymbolRate(guiElement.getTwin(), true);		
	}

	/**
	 * Updates the output symbol rate. Updates the output symbol rate parameter to the GUI
	 * and to the unit if called via {@link #uploadAllData2Unit(DefaultProgressDialog)} after
	 * a restore operation. 
	 * 
	 * @param twin the twin whose output symbol rate is to be updated
	 * @param applyToUnit whether the value is sent to the unit
	 */
	private void updateOutputSymbolRate(GUIElement.TWIN twin, boolean applyToUnit) {
		String twinName = twin.getName();
		float outputSymbolRate = ((Float) this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE)).floatValue();
		Parameter symRateParameter = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName));
		symRateParameter.setValue(outputSymbolRate);
		setChannelUnitModified(true);
		Parameter symRateClone = symRateParameter.createTransferClone();
		symRateClone.setType(Value.TYPE.Short);
		// Same conversion as for the input symbol rate: 6.9 becomes 6900, and the short range
		// limits exact values to 32.767.
		short convertedValue = (short) Math.round(outputSymbolRate * 1000.0);
		symRateClone.setShortValue(convertedValue);
		symRateClone.transferToChannelUnit(this, applyToUnit);		
	}
	
	
    /**
     * Called with the polled parameters; schedules a task on the event
     * dispatch thread.
     *
     * @param dispatchers
     *            the list of dispatchers to be used during this polling cycle.
     */
	protected void handlePollingParameter(List dispatchers) {
		// The dispatchers are not used; the GUI update runs on the event dispatch thread.
		UpdateAllPollingTask task = new UpdateAllPollingTask(this);
		InvocationUtility.invokeASAP(task);
	}
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the QAM modulation.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleQAMModulationChangePostEvent(GUIElement guiElement) {
		this.updateAfterQAMModulationChange(guiElement.getTwin());
	}
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * an "resume polling" request.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleResumePollingEvent(GUIElement guiElement) {
		// Ignored while uploadAllData2Unit is running.
		if (!this.uploading) {
			this.startPolling();
		}
	}	

	/**
	 * This method is the event handler for a GUI change event resulting from a
	 * modification of the sat list.<br/>
	 * 
	 * @param sourceGUIElement
	 *            the GUI Element causing the event
	 */
	public void handleSatEvent(GUIElement sourceGUIElement) {
		GUIElement.TWIN twin = sourceGUIElement.getTwin();

		GUIElement.TWIN twinValue = twin;
		Controller control = this;
		String twinName = twinValue.getName();
		short index = control.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleSatList();
		// The satellite id has to be stored before updateLofrequency, which writes it with the
		// additional params.
		control.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).setShortValue(index);
		control.updateLofrequency(twin);
	}
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a "stop polling" request.
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */	
	public void handleStopPollingEvent(GUIElement guiElement) {
		// Ignored while uploadAllData2Unit is running.
		if (!this.uploading) {
			this.stopPolling();
		}
	}
	
	/**
	 * This method is the event handler for GUI change event resulting from a
	 * modification of the transponder list of a twin channel.<br/>
	 *
	 * @param sourceGUIElement
	 *            the GUI Element causing the event
	 */
	public void handleTransponderEvent(GUIElement sourceGUIElement) {
		GUIElement.TWIN twin = sourceGUIElement.getTwin();

		GUIElement.TWIN twinValue = twin;
		Controller control = this;
		String twinName = twinValue.getName();
		// The lock state is reset to 0 first, so isLocked and the lock field report unlocked until
		// the next poll.
		control.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).setIntValue(0);
		control.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleProgList();
		// The GUI part runs on the event dispatch thread; the UpdateTwinStateTask runs through
		// executeRunnable.
		UpdatePollingTask transponderTask = new UpdatePollingTask(control, twinValue);
		InvocationUtility.invokeASAP(transponderTask);
		control.executeRunnable(new UpdateTwinStateTask(control, twinValue));
	}
	
	/**
	 * This method is the event handler for GUI change event resulting from
	 * a modification of the ZF frequency value.<br/>
	 * 
	 * @param guiElement
	 *            the GUI Element causing the event
	 */
	public void handleZfFrequencyEvent(GUIElement guiElement) {

		GUIElement.TWIN twin = guiElement.getTwin();

		GUIElement.TWIN twinValue = twin;
		Controller control = this;
		String twinName = twinValue.getName();
		control.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleZfFrequency();		
	}

	/**
	 * Method returns true, since this controller needs a check of the boot
	 * status after storing parameters to the unit.
	 * 
	 * @return true if after a save the port should be checked.
	 */
	public boolean hasToCheckBootStatusAfterSave() {
		return true;
	}
	
	/**
	 * This is the implementation method which hide a selection card
	 * 
	 * @param selectionKey
	 *            unique key of the selection card
	 */
	public void hideCard(String selectionKey) {
        LOGGER.info("hideSelectionCard " + selectionKey);
        
		double unitVersion = this.getUnitSWVersionNumber();
		// Nothing happens below the filter version or for a null key. Only the first twin whose
		// key matches is handled.
		if (unitVersion < this.getMinRequiredVersionForPidProgrammfilterCat() || selectionKey == null) {
			return;
		}

		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			String generalSelectionKey = GuiElementNamesEnum.GENERALSETTINGSSELECTIONKEY.getName(twin.getName());
			String programFilterSelectionKey = GuiElementNamesEnum.PROGRAMFILTERSELECTIONKEY.getName(twin.getName());
			String pidFilterSelectionKey   = GuiElementNamesEnum.PIDLISTSELECTIONKEY.getName(twin.getName());
			if (selectionKey.equals(generalSelectionKey)) {
				// nothing special to do for general settings tab
				break;
			} else if (selectionKey.equals(programFilterSelectionKey)) {
				hideProgramFilterTable(twin);
				break;
			} else if (selectionKey.equals(pidFilterSelectionKey)) {
				hidePidTable(twin);
				break;
			}
		}
	}

	/**
	 * This method checks before hiding the pid table of the requested twin if
	 * there are some changes and displays a dialog to store these changes.
	 * 
	 * @param twin
	 *            the GUI twin, which shall be deleted
	 */
	public void hidePidTable(GUIElement.TWIN twin) {
		double unitVersion = this.getUnitSWVersionNumber();
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null) {
			PidListControllerV2 pidListController = this.pidListControllers.get(twin);
			pidListController.stopAllCellEditors();
			if (!pidListController.isDirty()) {
				pidListController.init();
			} else {
				final String[] optionNames = { RESOURCE_BUNDLE.getString("pid.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };

				AnimatedSheetableJFrame.IPressButtonListener hideListener = new PidListButtonListener(this, pidListController);

				// Offline the listener receives YES directly, without a dialog.
				if (this.getPortController() == null || this.getPortController().getControlPanel() == null || !this.getPortController().getControlPanel().isConnected()) {
					hideListener.buttonPressed(JOptionPane.YES_OPTION);
				} else {
					JOptionPane pane = new JOptionPane(optionNames, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
					USW30Frame.getInstance().showJOptionPaneAsSheet(pane, hideListener);
				}
			}
		}
	}

	/**
	 * This method checks before hiding the program table of the requested twin
	 * if there are some changes and displays a dialog to store these changes.
	 * 
	 * @param twin
	 *            the GUI twin, which shall be deleted
	 */
	public void hideProgramFilterTable(GUIElement.TWIN twin) {
		double unitVersion = this.getUnitSWVersionNumber();
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.programFilterControllers != null) {
			this.programFilterControllers.get(twin).stopAllCellEditors();
			if (!this.programFilterControllers.get(twin).isDirty()) {
				this.programFilterControllers.get(twin).init();
			} else {
				// Offline, a dirty table is saved to the parameters without asking, then
				// reinitialised, and the unit is marked modified.
				if (this.getPortController() == null || this.getPortController().getControlPanel() == null || !this.getPortController().getControlPanel().isConnected()) {
					this.saveProgramFilterTable(twin);
					this.programFilterControllers.get(twin).init();
					this.setChannelUnitModified(true);
					return;
				}
				String[] optionNames = { RESOURCE_BUNDLE.getString("programfilter.msg.question1"), RESOURCE_BUNDLE.getString("programfilter.msg.question2") };

				ProgramFilterButtonListener hideListener = new ProgramFilterButtonListener(this, twin);

				JOptionPane pane = new JOptionPane(optionNames, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
				USW30Frame.getInstance().showJOptionPaneAsSheet(pane, hideListener);

			}
		}
	}

	/**
	 * This is the implementation method which hide a tab
	 * 
	 * @param tabKey
	 *            unique key of the tab
	 */
	public void hideTab(String tabKey) {
        LOGGER.info("hideTab " + tabKey);
	}

    /**
     * This method initializes all GUI components and values of the frame.
     */
    public void initGUIComponents() {
        super.initGUIComponents();
        InitTabsAndComponentsTask initGuiTask = new InitTabsAndComponentsTask(this);
        InvocationUtility.invokeASAP(initGuiTask);
    }

    /**
	 * Initilises the GUI components of the twin specified.
	 * 
	 * @param twin the twin whose GUI components are ot be initalized
	 * @param unitVersion the unit version to enable / disable certain GUI parts
	 */
	public void initGUIComponents(GUIElement.TWIN twin, double unitVersion) {
		
		String twinName = twin.getName();

		short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).getShortValue();
		Satellite sat = SatController.getInstance().getSatellite((short) satId);
		if (sat == null) {
			// An unknown satellite id clears the selection with index -1.
			this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName)).setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName)).setGUIObjectValue(sat, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		}
		
		// update the transponder list label
		String transponderListButtonLabel = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().getView().getProgListGroup().setLabelText(transponderListButtonLabel);
		
		int loFrequency = ((Integer) this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName)).getValue()).intValue();

		this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(twinName)).setGUIObjectValue(loFrequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		float inputFrequency = ((Float) this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twinName)).getValue()).floatValue();

		if (sat != null) {
			float realFrequency = loFrequency + inputFrequency;

			String transponderName = SatController.getInstance().getTransponderName(sat.getFirstId(), realFrequency);

			// The transponder field is set only when the satellite and a transponder at LO plus
			// input frequency are known. Otherwise it keeps its previous text.
			if (transponderName != null) {
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(twinName)).setGUIObjectValue(realFrequency + " " + "MHz" + " (" + transponderName + ")",
								GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
			}
		}

		this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(twinName)).setGUIObjectValue(inputFrequency, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

        this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleLOFreq();
		float inputSymbolRate = this.getUnit().getParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getFloatValue().floatValue();
		this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(twinName)).setGUIObjectValue(inputSymbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		byte qamModulation = this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue().byteValue();
		this.updateProgramFilterComboEnabled(qamModulation != 0, twin);
		this.updatePidFilterComboEnabled(qamModulation != 0, twin);	
		
		this.getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(qamModulation == 0);
		
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setEnabled(qamModulation == 0);
			byte id = this.getUnit().getParameter(ParameterNamesEnum.CATOPERATORID.getName()).getByteValue().byteValue();
			// The operator id is shown as two upper case hex digits. The filter below accepts at
			// most two hex characters in either case.
			String startHex = HexCodeUtility.toString(id, 2, false).toUpperCase(Locale.ENGLISH);
			((UswTextFieldGroup) this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).getGUIObject()).setTextDocument(new TextFilterUtility("0123456789abcdefABCDEF", 2));
			
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setGUIObjectValue(startHex, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setEnabled(isCatOperatorIdEditable(twin));											
		}

		this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)).setEnabled(true);
		this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName)).setEnabled(true);
		
		this.updateAfterQAMModulationChange(twin);
		// The minimum is captured once, from twin A, while it is still 0. It has to be set before
		// updatePollingGUIComponents, which raises computed rates to it.
		if (GUIElement.TWIN.A.equals(twin) && this.minOutputSymbolRate == 0.0) {
			this.minOutputSymbolRate = ((UswJSpinnerGroup)this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twin.getName())).getGUIObject()).getMinValue();
		}
		this.updatePollingGUIComponents(twin, true);
		
		if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			// Both maps need an entry for this twin here. The tables are editable only while
			// connected.
			this.pidListControllers.get(twin).setEnabled(getPortController().getControlPanel().isConnected());
			this.programFilterControllers.get(twin).setEnabled(getPortController().getControlPanel().isConnected());
	         // Dirty state left after initialisation is cleared, so hasDirtyProgramFilter and
	         // isChannelUnitModified report no changes right afterwards.
	         if (this.programFilterControllers.get(twin).isDirty()==true) {
				this.programFilterControllers.get(twin).savedProgramFilterChanges();
			 }						
			 if (this.pidListControllers.get(twin).isDirty() == true) {
				this.pidListControllers.get(twin).clearDirtyFlag();
			 }			
		}		
	}

	/**
	 * Releases the maps of the port frame and destroys the port frame.
	 */
	public void destroyPortFrame() {
		// Only the references are dropped; unlike dispose, the table controllers are not disposed
		// here.
		this.programFilterPending = null;
		this.pidListPending = null;
		this.pendingUpdates = null;	
		this.programFilterControllers = null;
		this.pidListControllers = null;		
		super.destroyPortFrameCommon();
	}
	
	
	/**
	 * This method is used to initialize the port frame.<br/>
	 * <br/>
	 * It creates the pending flags of all twins and initializes the frame
	 * asynchronously.
	 */
	public void initPortFrame() {
		// A second call while the frame exists does nothing.
		if (this.getPortFrame() != null) {
			return;
		}
		this.programFilterPending = Collections.synchronizedMap(new EnumMap<GUIElement.TWIN, Boolean>(GUIElement.TWIN.class));
		this.pidListPending = Collections.synchronizedMap(new EnumMap<GUIElement.TWIN, Boolean>(GUIElement.TWIN.class));
		this.pendingUpdates = Collections.synchronizedMap(new EnumMap<GUIElement.TWIN, Boolean>(GUIElement.TWIN.class));
		// Every twin starts with false, so updatePollingGUIComponents can unbox
		// pendingUpdates.get(twin) without a null check.
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			this.programFilterPending.put(twin, Boolean.valueOf(false));
			this.pidListPending.put(twin, Boolean.valueOf(false));
			this.pendingUpdates.put(twin, Boolean.valueOf(false));
		}
		InitPortFrameTask initFrameTask = new InitPortFrameTask(this);
		InvocationUtility.invokeASAP(initFrameTask);
	}
	
	
	/**
	 * Function checks whether one of the pid tables is dirty.
	 * 
	 * @return true, if a pid table is dirty, otherwise false.
	 */
	final boolean removeFrameListeners() {
		double version = this.getUnitSWVersionNumber();
		boolean dirty = false;
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				if (this.pidListControllers.get(twin).isDirty()) {
					dirty = true;
					break;
				}
			}
		}
		return dirty;
	}

	/**
	 * Function checks whether one of the program filter tables is dirty.
	 * 
	 * @return true, if a program filter table is dirty, otherwise false.
	 */
	private boolean hasDirtyProgramFilter() {
		double version = this.getUnitSWVersionNumber();
		boolean dirty = false;
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.programFilterControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				if (this.programFilterControllers.get(twin).isDirty()) {
					dirty = true;
					break;
				}
			}
		}
		return dirty;
	}


	/**
	 * This method return true if one of the tables of the CUs has changed or
	 * the channelUnitChanged flag of the AbstractUfoCompactControllerBase.
	 * 
	 * @return true if one or more of the tables or the base class is changed
	 *         without a save.
	 */
	public boolean isChannelUnitModified() {
		double version = this.getUnitSWVersionNumber();
		// Any dirty table counts as a modification even when the base class flag is clear.
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null && this.programFilterControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				if (this.pidListControllers.get(twin) != null && this.pidListControllers.get(twin).isDirty()) {
					return true;
				}
				if (this.programFilterControllers != null && this.programFilterControllers.get(twin).isDirty()) {
					return true;
				}
			}
		}
		return super.isChannelUnitModified();
	}


	/**
	 * Method returns whether the HF power for the desired channel unit is on or
	 * off.
	 * 
	 * @param twin
	 *            the twin
	 * @return true, if the HF power is on, false otherwise
	 */
	public boolean isHFEnabled(GUIElement.TWIN twin) {
		if (!isTwinValid(twin)) {
			return false;
		}
		// HF power counts as on only for the value 1.
		Byte hfPower = this.getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue();
		if (hfPower.byteValue() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Method returns whether the LOCK BIT for the desired channel unit is on or
	 * off.
	 * 
	 * @param twin
	 *            the twin
	 * @return true, if the LOCK BIT is on, false otherwise
	 */
	public boolean isLocked(GUIElement.TWIN twin) {
		if (!isTwinValid(twin)) {
			return false;
		}
		Integer lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName())).getIntValue();
		// Only bit 0x02 means locked; bit 0x01 alone only means the state was read.
		if ((lockState.byteValue() & 2) != 0) {
			return true;
		}
		return false;
	}	

	/**
	 * This method checks whether the requested twin is valid or not.
	 * 
	 * @param twin
	 *            the requested twin
	 * @return true if twin is valid, otherwise false
	 */
	private boolean isTwinValid(GUIElement.TWIN twin) {
		if (twin.getIndex() < this.getTwinType().getMultiplicity()) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * @see de.zalbenex.usw30.addons.nit.INITChannelUnit#resetNITMemory()
	 */
	public byte[] resetNITMemory() {
		return new byte[] { (byte)0x01, 0x00, 0x10, 0x00 };
	}
	 
	
    /**
     * This method stops the cell editors and saves the program filter tables,
     * and the pid tables if they are dirty.
     */
    public void saveAdditionalValuesOffline() {
        double version = this.getUnitSWVersionNumber();
        if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
            this.stopProgramFilterEditors();
            this.stopPidListEditors();
            this.saveProgramFilterTables();
            // Pid tables are saved only if at least one is dirty, and then the tables of all twins
            // are saved.
            if (this.removeFrameListeners()) {
                this.savePidTables();
            }
        }
    }

    /**
     * This method saves all dirty program filter tables.
     *
     * @return true if all tables were successfully saved, otherwise false.
     */
    final boolean saveProgramFilterTables() {
        double unitVersion = this.getUnitSWVersionNumber();
        boolean saved = true;
        if (unitVersion >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.programFilterControllers != null) {
            for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
                // After the first failed save, the remaining dirty tables are left unsaved and
                // false is returned.
                if (saved && this.programFilterControllers.get(twin).isDirty()) {
                    saved = this.saveProgramFilterTable(twin);
                }
            }
        }
        return saved;
    }

	

	/**
	 * This method stores the pid table for the twin in the parameter list.
	 */	
	final void savePidTables() {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				PidListControllerV2 controller = this.pidListControllers.get(twin);
				// Open cell editors are stopped so their pending edits become part of the saved
				// table.
				controller.stopAllCellEditors();
				controller.savePidTable(this.getUnit().getDisplayName());
			}
		}
	}	

	/**
	 * This method stores the program filter table for the twin in the parameter
	 * list.
	 * 
	 * @param twin
	 *            the requested twin
	 * @return true if table was successfully saved, otherwise false
	 * 
	 */
	public boolean saveProgramFilterTable(GUIElement.TWIN twin) {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			this.programFilterControllers.get(twin).stopAllCellEditors();
			ProgramFilterUtilV2.ParameterSetB params = new ProgramFilterUtilV2.ParameterSetB(this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
					                                                                         this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
					                                                                         this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
			
			return this.programFilterControllers.get(twin).saveProgramFilterTable(new ProgramFilterUtilV2.ParameterSetB[] {params});
		}
		// Below the filter version nothing is saved and true is returned.
		return true;
	}

	/**
	 * This method is called by setAllParameters to handle the additional
	 * parameters of the unit.
	 * 
	 * @param result
	 *            the result of the plugin method getAllParameters()
	 */
	private boolean applyResultData(BunchParameterSetResult result) {

		// The additional params version is checked only after the base class accepted the result.
		boolean success = super.setAllParameters(result);
		if (!success) {
			return success;
		}

		// A stored version other than 3 is upgraded: the version is set to 3, and each twin gets
		// satellite id 8 with the LO frequency from the high frequency preference of that
		// satellite.
		if(this.getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).getShortValue().shortValue() != 3) {
			this.getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue((short)3);
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) { // no satellite pre ver 3
				String twinName = twin.getName();
				this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).setShortValue((short)8);
				short satID = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).getShortValue().shortValue();
				int LO = FrequencyPrefs.getInstance().getHiFrequency(satID);
				this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName)).setIntValue(LO);
			}
		}
			
		return success;
	}


	/**
	 * Applies the result of a bunch parameter read depending on its unique key.
	 */
	public boolean setAllParameters(BunchParameterSetResult result) {
		String unique = result.getBunchParameterSetInfo().getUniqueKey();
		if ("KEY1".equals(unique)) {
			Controller control = this;
			IBunchParameterSetInfo info = result.getBunchParameterSetInfo();
			if (info == null) {
				return false;
			}
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				String twinName = twin.getName();
				// These three parameters are zeroed before the bunch is applied. A value the bunch
				// does not set then reads as 0 instead of a leftover from an earlier read.
				control.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODE.getName(twinName)).setValue(0);
				control.getUnit().getParameter(ParameterNamesEnum.INPUTMODULATION.getName(twinName)).setValue(0);
				control.getUnit().getParameter(ParameterNamesEnum.SNR.getName(twinName)).setValue(Float.valueOf(0));
			}
			// When the base class rejects the result, false is returned and none of the
			// conversions below run.
			if (!super.setAllParameters(result)) {
				return false;
			}			
			
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				String twinName = twin.getName();
				int offset = 0;
				// Input symbol rate, SNR, QAM modulation, output symbol rate and output frequency
				// are decoded again from the raw data at each parameter's offset. They overwrite
				// what the base class set.
				offset = info.getBunchParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).getOffset();
				// Two raw bytes are placed in reversed order behind two zero bytes before
				// conversion. The result is in thousandths: a raw 27500 becomes 27.5, the inverse
				// of updateInputSymbolRate.
				byte[] symbolRateData = new byte[] { 0, 0, result.getData()[offset + 1], result.getData()[offset + 0] };
				float value = HexCodeUtility.toFloat(symbolRateData);
				value = value / 1000f;
				control.getUnit().getParameter(ParameterNamesEnum.INPUTSYMBOLRATE.getName(twinName)).setValue(new Float( value ));			

				offset = info.getBunchParameter(ParameterNamesEnum.SNR.getName(twinName)).getOffset();
				// SNR arrives in tenths: a raw 123 is stored as 12.3.
				byte[] snrData = new byte[] { 0, 0, result.getData()[offset + 1], result.getData()[offset + 0] };
				float valueSNR = HexCodeUtility.toFloat(snrData);
				valueSNR = valueSNR / 10;
				control.getUnit().getParameter(ParameterNamesEnum.SNR.getName(twinName)).setValue(new Float(valueSNR));

				offset = info.getBunchParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getOffset();
				// A raw modulation of 3 switches HF power off and stores modulation 0 instead.
				// Every other raw value is stored as read.
				if (result.getData()[offset] == 3) {
					control.getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twinName)).setValue(Integer.valueOf(0));
					control.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).setValue(0); // Fallback user only has to change QAM mod
				} else {
					control.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).setValue(Byte.valueOf((byte)result.getData()[offset]));					
				}
				
				offset = info.getBunchParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName)).getOffset();
				byte[] symbolRateDataOut = new byte[] { 0, 0, result.getData()[offset + 1], result.getData()[offset + 0] };
				float valueOut = HexCodeUtility.toFloat(symbolRateDataOut);
				valueOut = valueOut / 1000f;
				control.getUnit().getParameter(ParameterNamesEnum.OUTPUTSYMBOLRATE.getName(twinName)).setValue(new Float(valueOut));

				offset = info.getBunchParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).getOffset();
				// The output frequency uses four bytes, also in reversed order, in thousandths: a
				// raw 474000 becomes 474.0, the inverse of updateOutputFrequency.
				byte[] freqData = new byte[] { result.getData()[offset + 3], result.getData()[offset + 2], result.getData()[offset + 1], result.getData()[offset + 0] };
				float freq = HexCodeUtility.toFloat(freqData);
				freq = freq / 1000;
				control.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).setValue(new Float(freq));
			}
			return true;
		} else if ("KEY2".equals(unique)) {
			Controller control = this;
			return super.setAllParameters(result);			
		} else if ("KEY3".equals(unique)) {
			Controller control = this;
			return super.setAllParameters(result);	
		} else if ("KEY4".equals(unique)) {
			return this.applyResultData(result);
		}			
		// A unique key other than the four handled ones applies nothing and is reported as
		// success.
		return true;
	}

    /**
     * This method sets the pending flag for the recently changed twin. This flag is used to prevent
     * multiple updates of the program or pid filter tables.
     *
     * @param twin the channel unit whose program or pid filter table is to be updated.
     * @param pending either true or false
     */
     private void setPendingUpdate(GUIElement.TWIN twin, boolean pending) {
         this.pendingUpdates.put(twin, Boolean.valueOf(pending));
     }

	/**
	 * This method obtains the lock state parameter of the first twin whose HF
	 * power is on. Then nitUtility is called to deliver the new setting of
	 * active nit by means of this parameter.
	 * 
	 * @param active
	 *            true if NIT is to be set active otherwise false. Active means NIT Insert mode DVB/C
	 * @param applyToUnit determines if values are applied to the unit
	 * @return true if the configuration for NIT has changed, false if nothing
	 *         happened
	 */
	public boolean setNITActive(boolean active, boolean applyToUnit) {
		// we use the parameter lock state of the first twin with HF power on
		Parameter parameter = null;
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			Byte mode = this.getUnit().getParameter(ParameterNamesEnum.HFPOWER.getName(twin.getName())).getByteValue();
			if (mode.byteValue() == 1) {
				parameter = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twin.getName()));
				break;
			}
		}
		// With no twin at HF power 1, parameter stays null and is passed on as null.
		return getNitUtility().setNITActive(active, applyToUnit, parameter);
	}
	
	/**
	 * In this method we do nothing.
	 * 
	 * @param projectedNetworkSize
	 * @param memoryLargeUtilization
	 * @param memorySmallUtilization
	 */
	public void setNITMemory(float projectedNetworkSize, float memoryLargeUtilization, int memorySmallUtilization) {
	}
	
	/**
	 * This implementation simply forwards the call
	 *
	 * @param networkId
	 *            the network id
	 * @return true if the value has been set successfully
	 */
	public boolean setNITNetworkID(int networkId) {
		return getNitUtility().setNITNetworkID(networkId);
	}

	/**
	 * This methods simply forwards the call to the NIT Utility
	 *
	 * @param name
	 *            the network name
	 * @return true if the name could be set successfully
	 */
	public boolean setNITNetworkName(String name) {
		return getNitUtility().setNITNetworkName(name);
	}
	
	/**
	 * This implementation simply forwards the call
	 *
	 * @param version
	 *            the network version
	 * @return true if the value has been set successfully
	 */
	public boolean setNITNetworkVersion(byte version) {
		return getNitUtility().setNITNetworkVersion(version);
	}

	/**
	 * This method calls the setUpNITTable method of the NITUtility instance.
	 * Refer to the NITUtility for additional information.
	 *
	 * @return true if everything execute successfully
	 */
	public boolean setUpNITTable() {
		return getNitUtility().setUpNITTable();
	}

	 /**
     * This is the implementation method which shows a selection card
     *
     * @param selectionKey
     *            unique key of the selection card
     */
    public void showCard(String selectionKey) {
        LOGGER.info("showSelectionCard " + selectionKey);
        double unitVersion = this.getUnitSWVersionNumber();
        if (unitVersion < this.getMinRequiredVersionForPidProgrammfilterCat() || selectionKey == null) {
            return;
        }
        for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
            String generalSelectionKey = GuiElementNamesEnum.GENERALSETTINGSSELECTIONKEY.getName(twin.getName());
            String programFilterSelectionKey = GuiElementNamesEnum.PROGRAMFILTERSELECTIONKEY.getName(twin.getName());
            String pidFilterSelectionKey = GuiElementNamesEnum.PIDLISTSELECTIONKEY.getName(twin.getName());
            // Selecting the general settings card disables both filter combos (hidden) and
            // refreshes the CAT operator id field.
            if (selectionKey.equals(generalSelectionKey)) {
                this.updateProgramFilterComboEnabled(false, twin);
                this.updatePidFilterComboEnabled(false, twin);
                this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twin.getName())).setEnabled(this.isCatOperatorIdEditable(twin));
                break;
            } else if (selectionKey.equals(programFilterSelectionKey)) {
                short satId = this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
                float freqInputMhz = this.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue() + this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue().intValue();
                ProgramFilterUtilV2.ParameterSetA param = new ProgramFilterUtilV2.ParameterSetA(twin,
                        this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
                        this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
                        satId, (float) freqInputMhz, this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName())));
                this.programFilterControllers.get(twin).readAndDisplayProgramFilterTable(new ProgramFilterUtilV2.ParameterSetA[] {param});
                break;
            } else if (selectionKey.equals(pidFilterSelectionKey)) {
                this.pidListControllers.get(twin).readAndDisplayPidList(this.getUnit().getDisplayName());
                break;
            }
        }
    }

    /**
     * This is the implementation method which shows a tab
     *
     * @param tabKey
     *            unique key of the tab
     */
    public void showTab(String tabKey) {
        LOGGER.info("showTab " + tabKey);
    }
	

	/**
	 * This method calls the method stopAllCellEditors of the pid list
	 * controller of all channel units present in this channel unit.
	 */
	private void stopPidListEditors() {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				this.pidListControllers.get(twin).stopAllCellEditors();
			}
		}
	}

	
	/**
	 * This method calls the method stopAllCellEditors of the Program filter
	 * controller of all channel units present in this channel unit.
	 */
	private void stopProgramFilterEditors() {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.programFilterControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				this.programFilterControllers.get(twin).stopAllCellEditors();
			}
		}
	}		

	/**
	 * This method is used to convert all GUI information to parameter values
	 * which otherwise would not be stored. All parameter inputs using listeners
	 * are directly stored and send to the channel unit.
	 * 
	 */
	public void storeAllDataToValues() {
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			String twinName = twin.getName();
			// The output channel name is derived from the output frequency on the DVB-C raster
			// before the base class stores the values.
			float outputFreq = this.getUnit().getParameter(ParameterNamesEnum.OUTPUTFREQUENCY.getName(twinName)).getFloatValue().floatValue();
			this.getUnit().getParameter(ParameterNamesEnum.OUTPUTCHANNEL.getName(twinName)).setValue(ChannelRasterUtility.getChannelName(standard, outputFreq));
		}
		super.storeAllDataToValues();
	}


	/**
	 * This method executes the given NIT command.
	 *
	 * @param command
	 *            the command to be sent
	 * @return true if the command has been executed successfully
	 */
	public boolean storeNITCommand(byte[] command) {
		byte[] result = this.transferData(IPlugin.TransferMode.WRITE, command, true);
		// Any non-null reply counts as success; its content is not checked.
		if (result != null) {
			return true;
		}
		return false;
	}

	/**
	 * This method takes the results of the polling and updates the GUI
	 * parameters of all twins.
	 * 
	 * @param pollingValues
	 *            the polled values
	 */
	public void storePollingData(List pollingValues) {
		super.storePollingData(pollingValues);
		
		// The GUI strings are derived after the base class has stored the polled values.
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			this.updateBerGui(twin);
			this.updateSnrGui(twin);
			this.updateCodeRateGui(twin);
			this.updateFrontendModeGui(twin);
		}
	}


	/**
	 * This implementation of the supporeOtherUnitScan method returns false to
	 * suppress the other unit scan.
	 */
	public boolean supportsOtherUnitScan() {
		return false;
	}

	/**
	 * This method updates the parameter of the actual twin depending on the
	 * selected QAM Modulation Mode.
	 * 
	 * @param twin
	 *            the twin
	 */
	public void updateAfterQAMModulationChange(GUIElement.TWIN twin) {
		String twinName = twin.getName();					
		byte qamModulation = ((Byte) this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getValue()).byteValue();
		double version = this.getUnitSWVersionNumber();
		// Modulation 0 enables the input, measurement, CAT and data rate fields. Modulations 1 and
		// 2 disable them and pass hidden to the filter combos. Modulation 2 also disables the QAM
		// mode combo and the output symbol rate spinner. Any other value only logs an error and
		// leaves the GUI unchanged.
		switch (qamModulation) {
			case 0: {
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(twinName)).setEnabled(true);

				this.getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(twinName)).setEnabled(true);
				// Passing false still enables a combo only under the conditions of
				// updateProgramFilterComboEnabled and updatePidFilterComboEnabled.
				this.updateProgramFilterComboEnabled(false, twin);
				this.updatePidFilterComboEnabled(false, twin);
				this.getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(true);
				if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
					this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setEnabled(true);
					this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setEnabled(isCatOperatorIdEditable(twin));								
				}
				this.getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).setEnabled(true);

				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName)).setEnabled(true);
				this.updateLockField(twin);

				break;
			}
			case 1: {
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(twinName)).setEnabled(false);

				this.getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(twinName)).setEnabled(false);
				this.updateProgramFilterComboEnabled(true, twin);
				this.updatePidFilterComboEnabled(true, twin);
				this.getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(false);
				if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
					(this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName))).setEnabled(false);
					(this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName))).setEnabled(false);								
				}
				this.getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).setEnabled(true);
				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName)).setEnabled(false);
				break;
			}
			case 2: {
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSWITCHCOMBO.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSAT.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLTRANSPONDER.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLSYMBOLRATE.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLLOFREQUENCY.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLFREQUENCY.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.INPUTSATCONTROLZFFREQUENCY.getName(twinName)).setEnabled(false);

				this.getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(twinName)).setEnabled(false);
				this.updateProgramFilterComboEnabled(true, twin);
				this.updatePidFilterComboEnabled(true, twin);
				this.getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setEnabled(false);
				if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
					(this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName))).setEnabled(false);
					(this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName))).setEnabled(false);
				}
				this.getUnit().getGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)).setEnabled(false);
				this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELDBUTTON.getName(twinName)).setEnabled(false);
				break;
			}
			default:
				LOGGER.error("UfoCompactControllerUFO372TP.updateAfterQAMModulationChange(...): Unknown QAM modulation: " + qamModulation);
		}
	}
	
    /**
     * This method sets the BER text of the twin. The polled BER value is
     * multiplied by 10^-7.
     *
     */
    private void updateBerGui(GUIElement.TWIN twin) {
        String twinName = twin.getName();
        int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
        // Without lock bit 0x01 the BER field shows "---".
        if ((lockState & 0x01) == 0) {
            this.getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(twinName)).setStringValue("---");
            return;
        }

        double berFactor = 1.0E-7;
        float berValue = this.getUnit().getParameter(ParameterNamesEnum.BER.getName(twinName)).getFloatValue().floatValue();
        // The polled value counts units of 1E-7: a raw 25 gives 2.5E-6.
        UswBer uswBer = new UswBer(berValue * berFactor);

        // A zero BER is shown as below the resolution: "< " followed by 1E-7.
        if (uswBer.getBer() == 0) {
            uswBer = new UswBer(berFactor);
            this.getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(twinName)).setStringValue("< " + uswBer.getDisplayValue(null));
            return;
        }
        this.getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(twinName)).setStringValue(uswBer.getDisplayValue(null));
    }
	
	/**
	 * This method converts the polled code rate value into the more readable
	 * String value.
	 * 
	 * @param twin the twin frame for which the code rate is shown.
	 */
	private void updateCodeRateGui(GUIElement.TWIN twin) {
		String twinName = twin.getName();
		int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
		// Without lock bit 0x01 the code rate field shows "---".
		if ((lockState & 0x01) == 0) {
			this.getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(twinName)).setStringValue("---");
			return;
		}
		
		String codeRate = SupportedCodeRates.getCodeRateString(this.getUnit().getParameter(ParameterNamesEnum.CODERATE.getName(twinName)).getByteValue());
		this.getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(twinName)).setStringValue(codeRate);
	}

	/**
	 * This method sets the text of the frontend mode and the input modulation
	 * of the twin.
	 * 
	 * @param twin the GUI twin of which the text is to be updated.
	 */
	private void updateFrontendModeGui(GUIElement.TWIN twin) {
		String twinName = twin.getName();
		int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
		Byte frontendMode = this.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODE.getName(twinName)).getByteValue();
		Byte modulation = this.getUnit().getParameter(ParameterNamesEnum.INPUTMODULATION.getName(twinName)).getByteValue();
		String modulationText;
		// The field shows "---" when lock bit 0x01 is clear or no mode was read. The modulation is
		// appended after " / " only when one was read.
		if ((lockState & 0x01) == 0 || frontendMode == null) {
			modulationText = "---";
		} else {
			modulationText = FrontendDVBSModeEnum.valueOf(frontendMode.byteValue()).getDisplayValue();
			if (modulation != null) {
				modulationText += " / " + FrontendModulationEnum.valueOf(modulation.byteValue()).getDisplayValue();
			}
		}
		this.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODEGUI.getName(twinName)).setStringValue(modulationText);
	}
	

	/**
	 * This method updates the GUI for all chnnels
	 */
	protected void updateGuiParameters() {
		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			this.updateBerGui(twin);
			this.updateSnrGui(twin);	
			this.updateCodeRateGui(twin);
			this.updateFrontendModeGui(twin);
		}
	}

	/**
	 * This method diplays the locked state in text form to the operator. The
	 * text color is red if we have no lock, for lock the color is blue.
	 * 
	 * @param twin the frame of a twin for which the lock state
	 *            is to be updated
	 */
	public void updateLockField(GUIElement.TWIN twin) {
		String twinName = twin.getName();
		int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
		// Offline, the lock state is forced to 0 and written back to the parameter, so isLocked
		// and the other readers also see unlocked.
		if (this.getPortController().getControlPanel().isConnected() == false) {
			lockState = 0;
			this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).setIntValue(Integer.valueOf(0));
		}
		String stateText;
		// Bit 0x02 means locked (blue). Bit 0x01 alone means read (red), and neither bit means
		// unlocked (red).
		if ((lockState & 0x02) != 0) {
			stateText = RESOURCE_BUNDLE.getString("ChannelUnit.locked");
		} else if ((lockState & 0x01) != 0) {
			stateText = RESOURCE_BUNDLE.getString("ChannelUnit.read");
		} else {
			stateText = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
		}
		Color color = Color.RED;
		if ((lockState & 0x02) != 0) {
			color = Color.BLUE;
		}
		this.getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinName)).setGUIObjectValue(stateText, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		((UswTextFieldGroup) this.getUnit().getGUIElement(GuiElementNamesEnum.LOCKSTATEFIELD.getName(twinName)).getGUIObject()).setTextColor(color);
	}

	/**
	 * This method enables or disables the pid filter GUI element dependent
	 * on the version of the unit, the pid list and the selected QAM Mode.
	 * 
	 * @param twin the GUI twin whose pid filter element is to be updated
	 */
    private void updatePidFilterComboEnabled(boolean hidden, GUIElement.TWIN twin) {
        String twinName = twin.getName();
        boolean enabled = false;
        double version = this.getUnitSWVersionNumber();
        // Same rule as for the program filter combo, applied to the pid list.
        if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && !hidden) {
            String pidList = this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).getStringValue();
            if (pidList != null && !pidList.isEmpty() && !pidList.startsWith("0/")) {
                byte qamModulation = this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue().byteValue();
                GUIElement guiElement = this.getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName));
                if (qamModulation == 0) {
                    enabled = true; // This is DVB-C
                }
                guiElement.setEnabled(enabled);
            } else {
                this.getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setEnabled(false);
            }
        } else {
            this.getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setEnabled(false);
        }
    }

	/**
	 * This method displays the polled values in the GUI components of the
	 * twin and starts reading the program and pid filter tables when needed.
	 * 
	 * @param twin the frame of a twin to be updated
	 * @param applyToUnit if false, an unlocked twin marks its program filter
	 *            table to be read again
	 */
	public void updatePollingGUIComponents(GUIElement.TWIN twin, boolean applyToUnit) {
		// Without a port frame there are no GUI elements to update.
		if (this.getPortFrame() == null) {
			return;
		}

		double version = this.getUnitSWVersionNumber();

		String twinName = twin.getName();

		// The GUI strings are recomputed first, because the fields below are filled from BERGUI,
		// SNRGUI, CODERATEGUI and FRONTENDMODEGUI.
		updateLockField(twin);
		updateBerGui(twin);
		updateSnrGui(twin);

		updateCodeRateGui(twin);
		updateFrontendModeGui(twin);
		
		int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
		
		String snr = this.getUnit().getParameter(ParameterNamesEnum.SNRGUI.getName(twinName)).getStringValue();
		this.getUnit().getGUIElement(GuiElementNamesEnum.SNRFIELD.getName(twinName)).setGUIObjectValue(snr, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		
		String ber = this.getUnit().getParameter(ParameterNamesEnum.BERGUI.getName(twinName)).getStringValue();
		this.getUnit().getGUIElement(GuiElementNamesEnum.BERFIELD.getName(twinName)).setGUIObjectValue(ber, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		
		String codeRate = (String) this.getUnit().getParameter(ParameterNamesEnum.CODERATEGUI.getName(twinName)).getValue();
		this.getUnit().getGUIElement(GuiElementNamesEnum.CODERATEFIELD.getName(twinName)).setGUIObjectValue(codeRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		String frontendMode = this.getUnit().getParameter(ParameterNamesEnum.FRONTENDMODEGUI.getName(twinName)).getStringValue();
		this.getUnit().getGUIElement(GuiElementNamesEnum.FRONTENDMODEFIELD.getName(twinName)).setGUIObjectValue(frontendMode, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);

		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
			byte qamModulation = this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue().byteValue();
			byte programFilter = ((Byte) this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twinName)).getValue()).byteValue();
			// Each combo and the CAT checkbox is set only when its index differs from the polled
			// parameter.
			if (programFilter != ((Integer) this.getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				this.getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setGUIObjectValue(programFilter, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			}
			byte pidFilter = ((Byte) this.getUnit().getParameter(ParameterNamesEnum.PIDFILTERONOFF.getName(twinName)).getValue()).byteValue();
			if (pidFilter != ((Integer) this.getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				this.getUnit().getGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName)).setGUIObjectValue(pidFilter, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			}
			
			byte catMode = this.getUnit().getParameter(ParameterNamesEnum.CATMODE.getName(twinName)).getByteValue().byteValue();
			if (catMode != ((Integer) this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue()) {
				this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setGUIObjectValue(catMode, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			}
			// CAT mode can be changed only for QAM modulation 0. The operator id field follows the
			// rule of isCatOperatorIdEditable.
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName)).setEnabled(qamModulation == 0);
			this.getUnit().getGUIElement(GuiElementNamesEnum.CATOPERATORIDFIELD.getName(twinName)).setEnabled(isCatOperatorIdEditable(twin));
		}
		String nitMode = "---";
		// The NIT insert mode is shown only when connected and lock bit 0x04 is set; otherwise the
		// field shows "---". The mode is one parameter for the whole unit, so every twin shows the
		// same text.
		if (this.getPortController().getControlPanel().isConnected() && (lockState & 0x04) != 0) {
			byte nitInsertMode = this.getUnit().getParameter(ParameterNamesEnum.NITINSERTMODE.getName()).getByteValue().byteValue();
			switch (nitInsertMode) {
			case 0:
				nitMode = RESOURCE_BUNDLE.getString("ChannelUnit.blocked");
				break;
			case 1:
				nitMode = RESOURCE_BUNDLE.getString("ChannelUnit.nit.dvbc");
				break;
			case 2:
				nitMode = RESOURCE_BUNDLE.getString("ChannelUnit.original");
				break;
			default:
				LOGGER.error("UfoCompactControllerUFO372TP.updatePollingGUIComponents(...): Unknown NIT Insert Mode: " + nitInsertMode);
				break;
			}
		}
		
		this.getUnit().getGUIElement(GuiElementNamesEnum.NITINSERTMODEFIELD.getName(twinName)).setGUIObjectValue(nitMode, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		
		double calcOutputSymbolRate = this.calcOutputSymbolRate(twin);
		// A computed rate below the minimum captured from twin A's spinner is raised to it, so a 0
		// from calcOutputSymbolRate shows that minimum.
		if (calcOutputSymbolRate < this.minOutputSymbolRate) {
			calcOutputSymbolRate = this.minOutputSymbolRate;
		}
		
		// The red indicator is set only when the computed rate differs from the spinner's minimum.
		if (calcOutputSymbolRate != ((UswJSpinnerGroup) this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).getGUIObject()).getMinValue()) {
			((UswJSpinnerGroup) this.getUnit().getGUIElement(GuiElementNamesEnum.OUTPUTSYMBOLRATESPINNER.getName(twinName)).getGUIObject()).setRedIndicatorMinValue(calcOutputSymbolRate);
		}
		// The table handling below runs only from the filter version on, while connected, and
		// while disableParamUpdate is false.
		if (this.getUnitSWVersionNumber() >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.getPortController() != null && this.getPortController().getControlPanel() != null && this.getPortController().getControlPanel().isConnected() && !this.disableParamUpdate) {
			// A frontend modification since the last cycle empties the stored pid and service
			// lists and marks both tables for reading. The flag is cleared first, so this happens
			// once per modification.
			if (this.pendingUpdates.get(twin).booleanValue()) {
				this.setPendingUpdate(twin, false);
				this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).setStringValue("");
				this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).setStringValue("");
				this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)).setStringValue("");
				this.programFilterPending.put(twin, Boolean.valueOf(true));
				this.pidListPending.put(twin, Boolean.valueOf(true));
			}

			// In the first polling cycle with lock bit 0x02 set, only the twin currently shown on
			// the program filter tab is marked. Its read starts in a later locked cycle through
			// the branch below.
			if (this.isFirstPollingCycle() && (lockState & 2) == 2) {
				if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
					GUIElement.TWIN comboBoxTwin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER.getName()).getSelectedIndex());
					if (comboBoxTwin.equals(twin)) {
						this.programFilterPending.put(twin, Boolean.valueOf(true));
					}
				}
			} else if ((lockState & 2) == 0) {
				// An unlocked twin marks its program filter table for reading only when called
				// with applyToUnit false and the version is not 9999.99. The read itself starts in
				// a later cycle once the twin is locked.
				if (applyToUnit == false && this.getUnitSWVersionNumber() != 9999.99) {
					this.programFilterPending.put(twin, Boolean.valueOf(true));
				}
			} else if (Boolean.TRUE.equals(this.programFilterPending.get(twin)) || Boolean.TRUE.equals(this.pidListPending.get(twin))) {
				if (Boolean.TRUE.equals(this.programFilterPending.get(twin))) {
					this.programFilterPending.put(twin, Boolean.valueOf(false));
					boolean exeReadTask = false;
					if (((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectedTabKey().equals(GuiElementNamesEnum.PROGRAMFILTERTAB.getName())) {
						GUIElement.TWIN comboBoxTwin = GUIElement.TWIN.getTwinForIndex(((AbstractUfoCompactFrameBaseV2) this.getPortFrame()).getSelectionComboBox(GuiElementNamesEnum.PROGRAMFILTERSELECTIONCONTAINER.getName()).getSelectedIndex());
						// If the program filter tab shows this twin and its table is empty, the
						// read runs on the event dispatch thread through ReadProgramFilterTask. In
						// every other case a LoadServiceListTask runs on the thread pool.
						if ((comboBoxTwin.equals(twin)) && (this.programFilterControllers != null) && (this.programFilterControllers.get(comboBoxTwin).isEmpty())) {
							ReadProgramFilterTask pollTask = new ReadProgramFilterTask(this, comboBoxTwin);
							InvocationUtility.invokeASAP(pollTask);
							exeReadTask = true;							
						}
					}
					if (!exeReadTask) {
						LoadServiceListTask task = new LoadServiceListTask(this, twinName);
						THREAD_POOL.execute(task);						
					}
				}
				if (Boolean.TRUE.equals(this.pidListPending.get(twin))) {
					this.pidListPending.put(twin, Boolean.valueOf(false));
					// A pending pid list is handled by a RefreshPidListTask on the thread pool, independent
					// of the visible tab.
					RefreshPidListTask task = new RefreshPidListTask(this, twin, twinName);
					THREAD_POOL.execute(task);					
				}
			}
		}
		updateDataRateUtilization(this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)), 
				                  this.getUnit().getParameter(ParameterNamesEnum.UTILIZATION.getName(twinName)), 
				                  this.getUnit().getParameter(ParameterNamesEnum.MAXUTILIZATION.getName(twinName)), 
				                  isHFEnabled(twin), 
				                  this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)),
				                  this.getUnit().getGUIElement(GuiElementNamesEnum.DATARATEUTILIZATIONFIELD.getName(twinName)), 
				                  getMinRequiredVersionForDataRateUtilization());
		// The filter combos are re-evaluated last, after the service and pid lists may have been
		// emptied above.
		this.updateProgramFilterComboEnabled(false, twin);
		this.updatePidFilterComboEnabled(false, twin);
	}

	/**
	 * This method enables or disables the program filter GUI element dependent
	 * on the version of the unit, the service list and the selected QAM Mode.
	 * 
	 * @param twin the GUI twin whose program filter element is to be updated
	 */
    private void updateProgramFilterComboEnabled(boolean hidden, GUIElement.TWIN twin) {
        String twinName = twin.getName();
        boolean enabled = false;
        double version = this.getUnitSWVersionNumber();
        // Enabled only when all of these hold: version at least the filter version, not hidden, a
        // non-empty service list not starting with "0/", and QAM modulation 0. Every other case
        // disables the combo.
        if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && !hidden) {
            String services = this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).getStringValue();
            if (services != null && !services.isEmpty() && !services.startsWith("0/")) {
                byte qamModulation = this.getUnit().getParameter(ParameterNamesEnum.QAMMODULATION.getName(twinName)).getByteValue().byteValue();
                GUIElement guiElement = this.getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName));
                if (qamModulation == 0) {
                    enabled = true; // This is DVB-C
                }
                guiElement.setEnabled(enabled);
            } else {
                this.getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setEnabled(false);
            }
        } else {
            this.getUnit().getGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName)).setEnabled(false);
        }
    }

    /**
     * This method converts the polled SNR value to the more user friendly
     * text format.
     *
     * @param twin
     *            the frame of a twin for which the SNR is to be updated
     */
    private void updateSnrGui(GUIElement.TWIN twin) {
        String twinName = twin.getName();
        int lockState = this.getUnit().getParameter(ParameterNamesEnum.LOCKSTATE.getName(twinName)).getIntValue().byteValue();
        float snrFactor = 10.0f;
        // The raw value is divided by 10 (123 gives 12.3). Whether lock bit 0x01 is set is passed
        // to SnrUtility along with it.
        float snrValue = this.getUnit().getParameter(ParameterNamesEnum.SNR.getName(twinName)).getFloatValue().floatValue() / snrFactor;
        String snrText = SnrUtility.convertToString(snrValue, (lockState & 0x01) != 0);
        this.getUnit().getParameter(ParameterNamesEnum.SNRGUI.getName(twinName)).setStringValue(snrText);
    }
	

	
	/**
	 * This method uploads all the configuration data of this plugin to the
	 * unit.
	 * 
	 * @param dialogBackup
	 *            the instance of the backupProgress Dialog
	 */
	public void uploadAllData2Unit(DefaultProgressDialog dialogBackup) {
		// While this flag is set, stop and resume polling requests are ignored. The outer finally
		// clears it even when an upload step throws.
		this.uploading = true;
		try {
			Lock lock = this.getPortController().getCommunicationLock();
	
			double version = this.getUnitSWVersionNumber();
	
			// The pid and service lists are copied before any upload step, because
			// setInputFrequency further down empties them while the control panel is offline. The
			// copies are written back to the parameters before the filter tables are saved.
			Map<GUIElement.TWIN, String> twinPidList = new EnumMap<GUIElement.TWIN, String>(GUIElement.TWIN.class);
			Map<GUIElement.TWIN, String> twinServiceList = new EnumMap<GUIElement.TWIN, String>(GUIElement.TWIN.class);
			Map<GUIElement.TWIN, String> twinServiceInfoList = new EnumMap<GUIElement.TWIN, String>(GUIElement.TWIN.class);
			if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
				for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
					String twinName = twin.getName();
					String pidList = this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).getStringValue();
					twinPidList.put(twin, pidList);
					String programList = this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).getStringValue();
					twinServiceList.put(twin, programList);
					String serviceInfoList = this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)).getStringValue();
					twinServiceInfoList.put(twin, serviceInfoList);
				}
			}
			// Each block holds the communication lock of the port controller, so its writes are
			// not interleaved with other traffic on the port. The lock is released between the
			// blocks and always in a finally.
			lock.lock();
			try {
				writeAdditionalParams();
				dialogBackup.step();
				for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
					String twinName = twin.getName();
					
					dialogBackup.step();
					this.updateInputSwitch(twin, false);
					
					dialogBackup.step();
					this.updateInputSymbolRate(twin, false);
					
					dialogBackup.step();
					this.updateOutputFrequency(twin, false);
					
					dialogBackup.step();
					this.handleActionsOfGUIElement(GuiElementNamesEnum.OUTPUTLEVELCOMBO.getName(twinName));
					
					dialogBackup.step();
					this.handleActionsOfGUIElement(GuiElementNamesEnum.HFPOWERCOMBO.getName(twinName));
					
					dialogBackup.step();
					this.handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODECOMBO.getName(twinName));
					
					dialogBackup.step();
					this.handleActionsOfGUIElement(GuiElementNamesEnum.QAMMODULATIONCOMBO.getName(twinName));
					
					dialogBackup.step();					
					this.updateOutputSymbolRate(twin, false);
					dialogBackup.step();
				}
	
			} finally {
				lock.unlock();
			}
			
			// The input frequencies are written in a separate pass after all other per twin
			// values. Offline this empties the pid and service lists, which the next block
			// restores from the copies.
			lock.lock();
			try {
				for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
					this.setInputFrequency(twin, false);
					dialogBackup.step();
				}
			} finally {
				lock.unlock();
			}
			
			if (version >= this.getMinRequiredVersionForPidProgrammfilterCat()) {
				lock.lock();
				try {
					for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
						String twinName = twin.getName();						
						this.handleActionsOfGUIElement(GuiElementNamesEnum.CATMODECHECKBOX.getName(twinName));
						dialogBackup.step();
						this.updateCatOperatorId(twin, false);
						dialogBackup.step();	
					}
					
					for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
						String twinName = twin.getName();
						// The lists saved at the start are put back here, after setInputFrequency
						// may have emptied them.
						this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)).setStringValue(twinPidList.get(twin));
						this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)).setStringValue(twinServiceList.get(twin));
						this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)).setStringValue(twinServiceInfoList.get(twin));
						// The tables are written, with two progress steps, only while connected.
						// Offline, two of the four steps per twin counted by
						// getNumberOfUploadAllSteps are not taken.
						if (this.getPortController() != null && this.getPortController().getControlPanel() != null && this.getPortController().getControlPanel().isConnected()) {						
							ProgramFilterUtilV2.saveAllProgramFilterV2(this, new ProgramFilterUtilV2.ParameterSetB(this.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twinName)),
									                                                                               this.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twinName)),
									                                                                               this.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twinName))));
							dialogBackup.step();						
							PidUtilV2.saveAllPids(this, twin, new PidUtilV2.PIDParameterSet(this.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(twinName)),
									                                                        this.getUnit().getParameter(ParameterNamesEnum.NUMPASSDROPPIDS.getName(twinName)),
									                                                        this.getUnit().getParameter(ParameterNamesEnum.PIDFILTERONOFF.getName(twinName))));
							dialogBackup.step();
						}	
						
						this.handleActionsOfGUIElement(GuiElementNamesEnum.PRGFILTERCOMBOBOX.getName(twinName));
						dialogBackup.step();
						
						this.handleActionsOfGUIElement(GuiElementNamesEnum.PIDFILTERCOMBOBOX.getName(twinName));
						dialogBackup.step();						
					}
										
				} finally {
					lock.unlock();
				}
			}			
		} finally {
			this.uploading = false;	
		}	
	}
	
	/**
	 * This method writes the satellite id and LO frequency of all twins to
	 * the unit as additional parameters.
	 */
	private void writeAdditionalParams() {
		
		// Satellite id and LO frequency are taken from each twin's sat control and written
		// together in one parameter under version 3, with applyToUnit false.
		this.getUnit().getParameter(ParameterNamesEnum.ADDITIONALPARAMSVERSION.getName()).setShortValue((short)3);

		for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
			String twinName = twin.getName();
	
			short satId = this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleSatList();
			int loFrequency = this.getUnit().getSatControlElement(GuiElementNamesEnum.INPUTSATCONTROL.getName(twinName)).getControl().handleLOFreq();
	
			this.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twinName)).setShortValue(satId);
			this.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twinName)).setValue(loFrequency);
		}
	
		Parameter writeAdditionalParamsParameter = this.getUnit().getParameter(ParameterNamesEnum.WRITEADDITIONALPARAMS.getName());
		writeAdditionalParamsParameter.transferToChannelUnit(this, false);		
	}	

	/**
	 * Reinitializes the program filter tables of all twins.
	 */
	void initProgramFilterControllers() {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.programFilterControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				this.programFilterControllers.get(twin).init();
			}
		}
	}

	/**
	 * Reinitializes the pid tables of all twins.
	 */
	void initPidListControllers() {
		double version = this.getUnitSWVersionNumber();
		if (version >= this.getMinRequiredVersionForPidProgrammfilterCat() && this.pidListControllers != null) {
			for (GUIElement.TWIN twin : this.getChannelUnitIdentifiers()) {
				this.pidListControllers.get(twin).init();
			}
		}
	}
}
