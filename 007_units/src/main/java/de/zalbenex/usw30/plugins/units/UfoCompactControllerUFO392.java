/*
 * Drives a twin-channel unit whose twins, A and B, share one satellite input but keep their own
 * program, language, subtitle, volume and radio text settings. GUI event handlers either write a
 * changed value to the unit directly or hand the work to runner objects on THREAD_POOL. The LO,
 * satellite, transponder, input frequency and symbol rate chosen on twin A's satellite control are
 * copied onto twin B's. Unit responses come back through setAllParameters, storePollingData and
 * handlePollingParameter, which decode fixed byte offsets into named unit parameters and, once the
 * chip state is above 1, start a MediaEngine for the selected tab. Output B's frequency is never
 * set on its own: computeOutputFrequency derives it from output A wherever A is written, read or
 * summarised, and the pollingPendingA/B flags decide when program data is fetched again.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.ArithmeticUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;

/**
 * Controller plugin for the UFO 392 twin channel unit.
 */
public class UfoCompactControllerUFO392 extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener {

	/**
	 * Maps code rate bytes from the unit to names. codeRateName uses entry byte minus one, so byte
	 * 1 gives DVB_S_1_2 and byte 5 gives DVB_S_7_8; the order of this array must stay in step with
	 * those byte values, and any byte outside 1..5 is shown as ---.
	 */
	private static final Coderate[] codeRates = new Coderate[] {
																Coderate.DVB_S_1_2, 
																Coderate.DVB_S_2_3, 
																Coderate.DVB_S_3_4,
																Coderate.DVB_S_5_6, 
																Coderate.DVB_S_7_8, 
																};
	
	static final Object lock = new Object();
	
	/**
	 * Version of this controller.
	 * @return version of this controller
	 */
	public String getVersion() {
		return "1.81";
	}

	/**
	 * Holds the frame with the twin tabs; it is null until built and again after dispose.
	 * initPortFrame returns early while it is set, and resetPollingFlags skips its combo reset
	 * while it is null; most other methods here use it directly, so they expect the tabs to exist.
	 */
	UfoCompactFrameUFO392 frame;
	
    /**
     * Radio text controllers for twins A and B, created by createRadioTextPanel and released by
     * dispose. uploadAllData2Unit and updateTwinA/BComponents call them without a null check, so
     * those paths need the panels to have been built first.
     */
    RadioTextPanelController radioTextPanelA;
    RadioTextPanelController radioTextPanelB;
    
    /**
     * Set true by handleProgramCombo after it writes a new program, and set false by
     * handlePollingParameter whenever it launches a MediaEngine for either twin.
     */
    boolean programChangePending = false;
	/**
	 * Both flags start true so the first poll that sees a lock reads program data.
	 * handlePollingParameter clears a twin's flag when it starts a MediaEngine for it, and
	 * resetPollingFlags sets both again after input, TV/radio, load or unlock changes.
	 */
	boolean pollingPendingA = true;
	boolean pollingPendingB = true;

    /**
     * Tab positions passed to frame.setTabEnabledAt by updateTwinA/BComponents to enable or
     * disable the radio text tab of each twin; dispose sets both to -1.
     */
    int tabIndexA;
    int tabIndexB;
    
	/**
	 * Statement for reading all data parameter.
	 * @return statement for reading all data parameter
	 */
	protected Collection getLoadDataStatements() {
		// Flags are reset first so that after a full load the next poll showing a lock fetches
		// program data again for the selected tab, and the combos are reset through ComboResetter
		// when a frame exists.
		resetPollingFlags();
		Collection ret = new ArrayList(1);
		// As in every command built in this class, the fourth byte counts the bytes that follow
		// it: here 2, for the two bytes 35 and 0. Keep that count in step if a command grows or
		// shrinks.
		ret.add(new DataStatement(new byte[] { 1, 0, 12, 2, 35, 0 }, 262, 2000));
		return ret;
	}


	/**
	 * Statement for reading version information.
	 * @return statement for reading version information
	 */
	protected DataStatement getVersionStatement() {
		// The count byte is 0, so this command carries no payload after it; the reload and save
		// commands below have the same shape.
		return new DataStatement(new byte[] { 1, 0, 80, 0 });
	}

	/**
	 * Statement for sending reload command.
	 * @return statement for sending reload command
	 */
	protected Collection getReloadStatements() {
		Collection ret = new ArrayList(1);
		ret.add(new DataStatement(new byte[] { 1, 0, 16, 0 }));
		return ret;
	}

	/**
	 * Statement for sending save command.
	 * @return the statement for sending save command
	 */
	protected Collection getSaveDataStatements() {
		Collection ret = new ArrayList(1);
		ret.add(new DataStatement(new byte[] { 1, 0, 14, 0 }, 262, 1000));
		return ret;
	}

	/**
	 * Do polling from unit.
	 * @return the polling values
	 */
	protected byte[] performPolling() {
		// A null result means the transfer failed; setLastPollingResult records success or failure
		// before the array, or null, is handed back to the caller.
		byte[] values = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 2, 34, 0 }, 1000, 262, false);
		this.setLastPollingResult(values != null);
		return values;
	}	
	
	/**
	 * Add extra GUI components to the port controller panel.
	 */
    public void initPortFrame() {
    	// Returns early once the frame exists, so a repeated call does not queue a second
    	// ExtraTabsBuilder and build the extra tabs again.
    	if (frame != null) {
    		return;
    	}
    	InvocationUtility.invokeASAP(new ExtraTabsBuilder(this));
    }
    
	/**
	 * Disposes all GUI components and frames.
	 */
	@Override
	public void dispose() {
		// The base class is disposed first; the frame and both radio text panels are then released
		// and nulled, so a later initPortFrame finds no frame and builds the tabs once more.
		super.dispose();
        if (frame != null) {
        	frame.dispose();
        	frame = null;
        }
        if (radioTextPanelA != null) {
        	radioTextPanelA.dispose();
        	radioTextPanelA = null;
        }
        if (radioTextPanelB != null) {
        	radioTextPanelB.dispose();
        	radioTextPanelB = null;
        }
        // -1 marks both radio text tab positions as unset until the tabs are built again.
        tabIndexA = -1;
        tabIndexB = -1;
	}

	/**
	 * Switches off/on the subtitle.
	 */
	public void handleSubtitleSwitchA() {		
		// SubtitleSwitchARunner does the work on THREAD_POOL, so the calling thread does not wait
		// for it; handleSubtitleSwitchB below differs only in using the B runner.
		THREAD_POOL.execute(new SubtitleSwitchARunner(this));
	}

	/**
	 * Switches off/on the subtitle.
	 */
	public void handleSubtitleSwitchB() {		
		THREAD_POOL.execute(new SubtitleSwitchBRunner(this));
	}


	/**
	 * Updates the subtitle index combo box.
	 * @param tabIndex tab index for that dropdown list is to update
	 */
	void updateSubtitleCombo(int tabIndex) {
		// paramIndex is the twin name appended to every parameter and GUI element key below, as in
		// subtitleComboA. updateSubtitleSettings first refreshes subtitleSwitch, indexOfSubtitle
		// and currentSubtitle for that twin from the unit, then the combo is emptied and rebuilt.
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();		
		this.updateSubtitleSettings(paramIndex);
		boolean firstTab = tabIndex == GUIElement.TWIN.A.getIndex();
		frame.removeAllSubtitleComboElements(firstTab);
		// The on/off state is taken from the selection index of the subtitleOnOffCombo, not from
		// the subtitleSwitch parameter; index 0 means off, which leaves the subtitle combo empty
		// and disabled and ends the method.
		byte subtitleOnOff = ((Integer)getUnit().getGUIElement("subtitleOnOffCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getGUIElement("subtitleCombo" + paramIndex).setEnabled(subtitleOnOff != 0x00);
		if (subtitleOnOff == 0x00) {
			return;
		}
		
		// Reads the subtitle list for the twin's current TV program index. A null response is
		// treated as zero entries, which disables the combo.
		byte ufoAddressControl = getUnit().getParameter("currentSubtitle" + paramIndex).getUfoParam();
		byte programIndex = (Byte)getUnit().getParameter("indexOfTVProgram" + paramIndex).getValue();
		byte[] responseControl = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, ufoAddressControl, 0, programIndex }, 500, 100, true);
		// Byte 5 of the response holds the number of subtitle entries; each entry is three bytes,
		// the first starting at byte 6.
		byte noOfSubtitleIndizes = responseControl == null ? 0 : responseControl[5];
		
		if (noOfSubtitleIndizes <= 0) {
			getUnit().getGUIElement("subtitleCombo" + paramIndex).setEnabled(false);
			return;
		}
		
		// Entry i occupies bytes 6+3i to 8+3i, so with two entries the names are taken from bytes
		// 6..8 and 9..11 and added to the combo in that order.
		for (int i = 0; i < noOfSubtitleIndizes; i++) {
			byte[] currentSubtitleData = new byte[] { 0x00, 0x00, 0x00 };
			System.arraycopy(responseControl, 6 + i * 3, currentSubtitleData, 0, currentSubtitleData.length);

			String subtitleName = ASCIICodeUtility.toString(currentSubtitleData);
			frame.addSubtitleComboElement(firstTab, subtitleName);
		}
		getUnit().getGUIElement("subtitleCombo" + paramIndex).setEnabled(true);
		// Once the list is filled, the stored indexOfSubtitle is selected again in the combo, so
		// the combo shows the index held in the parameter.
		byte oldSubtitleIndex = ((Byte)getUnit().getParameter("indexOfSubtitle" + paramIndex).getValue()).byteValue();
		getUnit().getGUIElement("subtitleCombo" + paramIndex).setGUIObjectValue(Byte.valueOf(oldSubtitleIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
	}

	/**
	 * Presets the selected subtitle.
	 */
	public void handleSubtitleComboA() {		
		THREAD_POOL.execute(new SubtitleComboARunner(this));
	}
	
	/**
	 * Presets the selected subtitle.
	 */
	public void handleSubtitleComboB() {		
		THREAD_POOL.execute(new SubtitleComboBRunner(this));
	}
	
	/**
	 * Writes the selected subtitle to unit.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	final void writeSubtitleIndex(int tabIndex) {		
		// Sends only the value already held in indexOfSubtitle; callers must store the new index
		// first, as handleSubtitleCombo does. Three bytes follow the count byte: the parameter's
		// unit address, 0 and the index.
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		byte selectedSubtitleIndex = ((Byte)getUnit().getParameter("indexOfSubtitle" + paramIndex).getValue()).byteValue();
		byte ufoAddress = getUnit().getParameter("indexOfSubtitle" + paramIndex).getUfoParam();
		byte[] command = new byte[] { 1, 0, 13, 3, ufoAddress, 0, selectedSubtitleIndex };
		transferData(IPlugin.TransferMode.WRITE, command, true);		
	}

    /**
     * Sets the program index for A.
     */
    public void handleProgramComboA() {    
        // ProgramComboARunner does the work on THREAD_POOL; the B handler below differs only in
        // its runner, and the language and volume handlers follow the same pattern.
        THREAD_POOL.execute(new ProgramComboARunner(this));
    }
    
    /**
     * Sets the program index for B.
     */
    public void handleProgramComboB() {    
        THREAD_POOL.execute(new ProgramComboBRunner(this));
    }
    
	/**
	 * Write the program index to unit.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	final void writeProgramIndex(int tabIndex) {
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		// tvRadioMode 0 means TV and any other value Radio; the chosen word picks the parameter
		// name, so twin B in radio mode sends indexOfRadioProgramB together with that parameter's
		// unit address.
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioMode" + paramIndex).getValue()).byteValue();
		String tvRadioString = (tvRadio == 0 ? "TV" : "Radio");
		byte selectedProgramIndex = ((Byte)getUnit().getParameter("indexOf" + tvRadioString + "Program" + paramIndex).getValue()).byteValue();
		byte ufoAddress = getUnit().getParameter("indexOf" + tvRadioString + "Program" + paramIndex).getUfoParam();
		byte[] command = new byte[] { 1, 0, 13, 3, ufoAddress, 0, selectedProgramIndex };
		transferData(IPlugin.TransferMode.WRITE, command, true);
	}

	/**
     * Sets the language index for A.
     */
    public void handleLanguageComboA() {    
        THREAD_POOL.execute(new LanguageComboARunner(this));
    }
    
    /**
     * Sets the language index for B.
     */
    public void handleLanguageComboB() {    
        THREAD_POOL.execute(new LanguageComboBRunner(this));
    }

	/**
	 * Updates changed language by user.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
    public void handleLanguageCombo(int tabIndex) {
    	String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
    	byte tvRadio = ((Byte)getUnit().getParameter("tvRadioMode" + paramIndex).getValue()).byteValue();
		String tvRadioString = (tvRadio == 0 ? "TV" : "Radio");
		// The combo's index goes into this twin's TV or radio language parameter and its text into
		// currentLanguage, so both hold the new choice before writeLanguageIndex sends it.
		int selectedLanguageIndex = ((Integer)getUnit().getGUIElement("languageCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).intValue();
		getUnit().getParameter("indexOf" + tvRadioString + "Language" + paramIndex).setValue((byte)selectedLanguageIndex);
		String selectedLanguage = (String)getUnit().getGUIElement("languageCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
		getUnit().getParameter("currentLanguage" + paramIndex).setValue(selectedLanguage);
		writeLanguageIndex(tabIndex);
	}

    /**
	 * Write the language index to unit.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	private void writeLanguageIndex(int tabIndex) {
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioMode" + paramIndex).getValue()).byteValue();
		String tvRadioString = (tvRadio == 0 ? "TV" : "Radio");
		byte selectedProgramIndex = ((Byte)getUnit().getParameter("indexOf" + tvRadioString + "Program" + paramIndex).getValue()).byteValue();
		byte selectedLanguageIndex = ((Byte)getUnit().getParameter("indexOf" + tvRadioString + "Language" + paramIndex).getValue()).byteValue();
		byte ufoAddress = getUnit().getParameter("indexOf" + tvRadioString + "Language" + paramIndex).getUfoParam();
		// Four bytes follow the count byte here because the language index is sent together with
		// the current program index of the same mode.
		byte[] command = new byte[] { 1, 0, 13, 4, ufoAddress, 0, selectedProgramIndex, selectedLanguageIndex };
		transferData(IPlugin.TransferMode.WRITE, command, true);
	}

    /**
	 * Sets the new LO frequency for unit.
	 */
    public void handleLOFrequencyEvent() {
        // Twin A's satellite control computes the LO frequency. It is sent to the port controller
        // for both twins and stored once in the shared loFrequency parameter; then B's LO
        // selection is copied from A's view before B's own handler runs, so both show the same LO.
        int loFreq = getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();
        getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getUnit().getParameter("loFrequency").setValue(loFreq);
        getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.B.getIndex(), getUnit().getType());
        getUnit().getSatControlElement("inputSatControlB").getControl().getView().getLoFreqGroup().setSelection(getUnit().getSatControlElement("inputSatControlA").getControl().getView().getLoFreqGroup().getSelection());
        getUnit().getSatControlElement("inputSatControlB").getControl().handleLOFreq();
    }
    
    /**
	 * Sets the new satellite index for unit.
	 */
    public void handleSatListEvent() {
        // Same pattern as the LO handler: the satellite chosen on A is sent to the port controller
        // for both twins and stored in both satIDA and satIDB.
        short satID = getUnit().getSatControlElement("inputSatControlA").getControl().handleSatList();
        getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getUnit().getParameter("satIDA").setShortValue(satID);
        getPortController().setSatIDToUFX(satID, GUIElement.TWIN.B.getIndex(), getUnit().getType());
        getUnit().getParameter("satIDB").setShortValue(satID);
        Satellite satellite = SatController.getInstance().getSatellite(satID);
        // An ID that SatController does not know leaves B's satellite selection unchanged, but B's
        // handleSatList still runs afterwards.
        if (satellite != null) {
        	getUnit().getSatControlElement("inputSatControlB").getControl().getView().getSatListGroup().setSelection(false, satellite);
        }
        getUnit().getSatControlElement("inputSatControlB").getControl().handleSatList();
	}

	/**
	 * Updates the changed parameter value from the GUI component.
	 */
	public void handleInputSwitchEvent() {
		// The unit keeps one inputSwitch parameter, so B's combo only mirrors A's value; polling
		// flags are reset so program data is fetched again on the next locked poll.
		byte inputIndex = ((Byte)getUnit().getParameter("inputSwitch").getValue()).byteValue();
		getUnit().getGUIElement("inputSwitchComboB").setGUIObjectValue(Byte.valueOf(inputIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		resetPollingFlags();
	}
	
	/**
	 * Updates the changed parameter value from the GUI component.
	 */
	public void handleOutputLevelEvent() {
		// Output level is likewise one parameter, shown in both twins' combos; B's combo is set to
		// the same index.
		byte outputIndex = ((Byte)getUnit().getParameter("outputLevel").getValue()).byteValue();
		getUnit().getGUIElement("outputLevelComboB").setGUIObjectValue(Byte.valueOf(outputIndex), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
	}
    
	/**
	 * Updates the ComboBox B for the output TV standard with parameter A.
	 */
	public void handleTVStandardEvent() {
		// The standard index is read from twin A's combo. TvStandardUpdater is queued through
		// invokeASAP with that index, while the channel names of both outputs are recomputed here
		// with it.
		byte index = ((Integer)getUnit().getGUIElement("tvStandardComboA").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		Runnable task = new TvStandardUpdater(this, index);
        InvocationUtility.invokeASAP(task);
        Float cableInputA = (Float)getUnit().getParameter("outputFrequencyA").getValue();
	    // computeOutputFrequency picks its offset from the outputTVStandard parameter, not from
	    // the combo index read above, so B's frequency follows whatever that parameter holds at
	    // this point.
	    Float cableInputB = computeOutputFrequency(cableInputA.floatValue());
	    getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(getTvStandard(index), cableInputA.floatValue()));
	    getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(getTvStandard(index), cableInputB.floatValue()));		
	}

	/**
	 * Handles the volume event.
	 */
	public void handleVolumeEventA() {		
		THREAD_POOL.execute(new VolumeARunner(this));
	}

	/**
	 * Handles the volume event.
	 */
	public void handleVolumeEventB() {		
		THREAD_POOL.execute(new VolumeBRunner(this));
	}

	/**
	 * Writes the selected volume to unit.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	final void writeVolume(int tabIndex) {
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		// The combo index is stored in outputVolume as is, but sent doubled by the left shift:
		// index 5 goes out as 10. setAllParameters halves the byte it reads, giving 5 back.
		byte selectedVolumeIndex = ((Integer)getUnit().getGUIElement("volumeCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter("outputVolume" + paramIndex).setValue(Byte.valueOf(selectedVolumeIndex));
		byte ufoAddress = getUnit().getParameter("outputVolume" + paramIndex).getUfoParam();
	    byte[] command = new byte[] { 1, 0, 13, 3, ufoAddress, 0, (byte)(selectedVolumeIndex << 1) };
		transferData(IPlugin.TransferMode.WRITE, command, true);
	}

	/**
	 * Writes the new output frequency and output channel to unit.
	 */
	public void handleOutputFreqEvent() {
		// Defaults to an asynchronous write; uploadAllData2Unit passes false so the write runs
		// inline while it holds the communication lock.
		handleOutputFreqEvent(true);
	}
	  
    public void handleOutputFreqEvent(boolean asyncCommunication) {
		 // Twin A's frequency is taken from its channel control. Only A is written to the unit;
		 // B's frequency, channel name and control value are derived from it afterwards.
		 Float frequencyA = (Float)getUnit().getGUIElement("outputChannelControlAFreq").getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
		    
		 /**
		  * Write frequency A to channel unit.
		  */
		 getUnit().getParameter("outputFrequencyA").setValue(frequencyA.floatValue());
		 setChannelUnitModified(true);

		 // The frequency is scaled by 1000 before encoding, e.g. 471.25 becomes 471250.0;
		 // setAllParameters divides by 1000 when the value is read back.
		 byte[] freqBytes = HexCodeUtility.fromFloat(frequencyA.floatValue() * 1000, true);
		  
		 byte ufoAddressControlA = getUnit().getParameter("outputFrequencyA").getUfoParam();
		 // With asyncCommunication false the write runs on the calling thread and finishes before
		 // the channel names below are updated; with true it is queued on THREAD_POOL.
		 Runnable runner = new WriteDataRunner(this, ufoAddressControlA, freqBytes);
		 if (asyncCommunication) {
			 THREAD_POOL.execute(runner);
		 } else {
			 runner.run();
		 }
		  
		 /**
		  * Update channel names.
		  */
		 byte tvStandardA = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		 getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandardA), frequencyA.floatValue()));
		 // B is derived from A, stored in outputFrequencyB with its channel name, and then shown
		 // in B's channel control.
		 Float frequencyB = computeOutputFrequency(frequencyA.floatValue());
		 getUnit().getParameter("outputFrequencyB").setValue(frequencyB.floatValue());
		 getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandardA), frequencyB.floatValue()));
		 getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(frequencyB, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
	  }

	/**
	 * Computes the output frequency shifted from frequency A to frequency B.
	 * @param frequencyA the unit's frequency
	 * @return frequency for output B
	 */
	private float computeOutputFrequency(float frequencyA) {
	    // The result stays 0.0 when A lies above the last band handled below, so callers receive
	    // 0.0 for such frequencies.
	    float frequencyB = 0.0F;
	    byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();

	    // 0 is the B/G standard
	    if (tvStandard == 0) {
	    	if (frequencyA <= 290.75F) {
	    		frequencyB = frequencyA + 7.0F;
	    	} else if (290.75F < frequencyA && frequencyA <= 298.75F) {
	    		frequencyB = frequencyA + 9.0F;
	    	} else if (298.75F < frequencyA && frequencyA <= 847.25F) {
	    		frequencyB = frequencyA + 8.0F;
	    	}
	    } else if (frequencyA <= 854.0F) {
	    	frequencyB = frequencyA + 8.0F;
	    }

	    return frequencyB;
	  }  
  
    /**
     * Updates the transponder index.
     */
    public void handleTransponderEvent() {
        // The transponder picked on A is stored in transponderName and copied to B's list before
        // B's handler runs; the input frequency and symbol rate handlers are then called, each
        // writing through THREAD_POOL.
        String transponderName = getUnit().getSatControlElement("inputSatControlA").getControl().handleProgList();
        getUnit().getParameter("transponderName").setValue(transponderName);
        getUnit().getSatControlElement("inputSatControlB").getControl().getView().getProgListGroup().setSelection(getUnit().getSatControlElement("inputSatControlA").getControl().getView().getProgListGroup().getSelection());
        getUnit().getSatControlElement("inputSatControlB").getControl().handleProgList();
        handleInputFreqEvent();
        handleInputSymbolRateEvent();
    }    

    /**
     * Sets and writes the input frequency (event handler).
     */
    public void handleInputFreqEvent() {
        handleInputFreqEvent(true);
    }
    
	  /**
	   * Sets and writes the input frequency.
	   */
	  public void handleInputFreqEvent(boolean asyncCommunication) {
	    // As with the other input values, A's satellite control supplies the frequency, which is
	    // copied into B's parameter and into B's view before B's handler runs.
	    float inputFrequency = getUnit().getSatControlElement("inputSatControlA").getControl().handleInputFreq();
	    getUnit().getParameter("inputFrequencyA").setValue(inputFrequency);
	    getUnit().getParameter("inputFrequencyB").setValue(inputFrequency);
	    getUnit().getSatControlElement("inputSatControlB").getControl().getView().getInputFreqGroup().setValue(getUnit().getSatControlElement("inputSatControlA").getControl().getView().getInputFreqGroup().getValue());
	    getUnit().getSatControlElement("inputSatControlB").getControl().handleInputFreq();

	    // Polling is stopped and OmegaStateResetter is queued through invokeASAP before the stored
	    // program data is cleared; this method does not call startPolling itself.
	    stopPolling();
	    Runnable renewChipsetOmegaTask = new OmegaStateResetter(this);
	    InvocationUtility.invokeASAP(renewChipsetOmegaTask);
	    resetPollingFlags();

	    // A new input frequency clears the program, language and subtitle indices and names of
	    // both twins, since twin B shares twin A's input.
	    getUnit().getParameter("indexOfTVProgramA").setValue(0);
	    getUnit().getParameter("indexOfRadioProgramA").setValue(0);
	    getUnit().getParameter("indexOfSubtitleA").setValue(0);
	    getUnit().getParameter("currentProgramA").setValue("");
	    getUnit().getParameter("currentLanguageA").setValue("");
	    getUnit().getParameter("currentSubtitleA").setValue("");
	    getUnit().getParameter("indexOfTVProgramB").setValue(0);
	    getUnit().getParameter("indexOfRadioProgramB").setValue(0);
	    getUnit().getParameter("indexOfSubtitleB").setValue(0);
	    getUnit().getParameter("currentProgramB").setValue("");
	    getUnit().getParameter("currentLanguageB").setValue("");
	    getUnit().getParameter("currentSubtitleB").setValue("");
	    
		setChannelUnitModified(true);
	    
	    // Only inputFrequencyA's unit address is written, even though both twins' parameters were
	    // set above; false runs the write inline, true on THREAD_POOL.
	    byte ufoAddropCtrl = getUnit().getParameter("inputFrequencyA").getUfoParam();
	    Runnable runnableWriteData = new FloatParamWriter(this, ufoAddropCtrl, inputFrequency);
	    if (asyncCommunication) {
		    THREAD_POOL.execute(runnableWriteData);
	    } else {
	    	runnableWriteData.run();
	    }	    
	  }
    
    /**
     * Forwards the IF frequency event to the satellite control of A.
     */
    public void handleZfFrequencyEvent() {
        getUnit().getSatControlElement("inputSatControlA").getControl().handleZfFrequency();
    }
    
    /**
     * Sets the input symbol rate in the unit.
     */
    public void handleInputSymbolRateEvent() {
    	handleInputSymbolRateEvent(true);
    }
    
    /**
     * Sets the input symbol rate in the unit.
     * @param asyncCommunication true to write the value in the background
     */
    public void handleInputSymbolRateEvent(boolean asyncCommunication) {
		// Symbol rate follows the same A-to-B copy as the input frequency, but leaves polling and
		// program data untouched.
		float inputSymbolRate = getUnit().getSatControlElement("inputSatControlA").getControl().handleSymbolRate();
		getUnit().getParameter("inputSymbolRateA").setValue(inputSymbolRate);
		getUnit().getParameter("inputSymbolRateB").setValue(inputSymbolRate);
		getUnit().getSatControlElement("inputSatControlB").getControl().getView().getSymbolRateGroup().setValue(inputSymbolRate);
		getUnit().getSatControlElement("inputSatControlB").getControl().handleSymbolRate();

		setChannelUnitModified(true);
		
		byte ufoAddropCtrl = getUnit().getParameter("inputSymbolRateA").getUfoParam();
		// Sent as an integer in thousandths, e.g. 27.5 becomes 27500; setAllParameters divides the
		// two bytes it reads by 1000.
		Runnable runnableWriteData = new IntParamWriter(this, ufoAddropCtrl, (int)(inputSymbolRate * 1000));
		if (asyncCommunication) {
			THREAD_POOL.execute(runnableWriteData);
		} else {
			runnableWriteData.run();
		}
    }
 
    /**
     * Handles the TV / radio switch for A.
     */
	public void handleTVRadioEventA() {
		resetTwinParameters(GUIElement.TWIN.A.getIndex());
	}

    /**
     * Handles the TV / radio switch for B.
     */
	public void handleTVRadioEventB() {
		resetTwinParameters(GUIElement.TWIN.B.getIndex());
	}

	/**
	 * Resets the program parameters of a twin after a TV / radio switch.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	private void resetTwinParameters(int tabIndex) {
		// The reset is bracketed by stopPolling and startPolling. TvRadioModeUpdater receives the
		// twin name and tab index and is queued through invokeASAP for the GUI side.
		stopPolling();
		String twinName = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		
		Runnable task = new TvRadioModeUpdater(this, twinName, tabIndex);
		InvocationUtility.invokeASAP(task);
		
		resetPollingFlags();
		// Only the switched twin loses its program, language and subtitle indices and names; the
		// other twin keeps its own.
		getUnit().getParameter("indexOfTVProgram" + twinName).setValue(0);
		getUnit().getParameter("indexOfRadioProgram" + twinName).setValue(0);
		getUnit().getParameter("indexOfSubtitle" + twinName).setValue(0);
		getUnit().getParameter("currentProgram" + twinName).setValue("");
		getUnit().getParameter("currentLanguage" + twinName).setValue("");
		getUnit().getParameter("currentSubtitle" + twinName).setValue("");
		startPolling();
	}
	
	/**
	 * Reset all parameter used for determine if polling data
	 * should be refreshed.
	 */
	final void resetPollingFlags() {
		// The flags are set even without a frame; only the combo reset through ComboResetter needs
		// the frame, so it is skipped while the frame is null.
		pollingPendingA = true;
		pollingPendingB = true;
		if (frame == null) {
			return;
		}
		InvocationUtility.invokeASAP(new ComboResetter(this));
	}


	/**
	 * Initialize GUI elements.
	 */
	@Override
	public void initGUIComponents() {		
		super.initGUIComponents();
		// After the base class has set up its components, ControllerRefresher is queued through
		// invokeASAP.
		InvocationUtility.invokeASAP(new ControllerRefresher(this));
	}

	/**
	 * Closes additional dialogs.
	 * @return true if additional dialogs are closed
	 */
	protected boolean closeAdditionalDialogs() {
		// There are no extra dialogs here, so it returns true on every call.
		return true;
	}

	/**
	 * Get brief information from unit.
	 * @return array of label / value pairs describing the unit's settings
	 */
	protected String[] getBriefInformation() {
		// Builds a flat array of alternating label and value strings, 17 pairs in all; a pair of
		// blanks acts as a spacer, and each twin's block is headed by its tab title with a blank
		// value.
		short satID = getUnit().getParameter("satIDA").getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satID);
		String satelliteName = satellite == null ? "???" : satellite.getDisplayName();
		float a_input_1chip_freq = (Float)getUnit().getParameter("inputFrequencyA").getValue();
		GUIElement.TWIN twinA = GUIElement.TWIN.A;
		Float inputFreqA = getUnit().getParameter("inputFrequency" + twinA.getName()).getFloatValue();
		Integer loFrequency = getUnit().getParameter("loFrequency").getIntValue();
		String strInputFreqSatA = "";
		// The transponder line is filled only when both the IF frequency and the LO are nonzero;
		// the shown frequency is their sum, e.g. 1600 + 9750 gives 11350 MHz, followed by the
		// transponder name.
		if ((inputFreqA != null) && (inputFreqA.floatValue() != 0) && (loFrequency != null) && (loFrequency.intValue() != 0)) {
				UswFrequency usw = new UswFrequency(loFrequency.intValue() + inputFreqA.floatValue(), UswFrequency.Unit.MHZ);
			    strInputFreqSatA = usw.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getTransponderNameFor(twinA);
		}

		String strUnit = RESOURCE_BUNDLE.getString("ChannelUnit.satellite");
		String strTransponder = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		String strProgram = RESOURCE_BUNDLE.getString("ChannelUnit.program");
		String strLanguage = RESOURCE_BUNDLE.getString("ChannelUnit.language");
		String strSubtitle = RESOURCE_BUNDLE.getString( "ChannelUnit.subtitlelanguage");

		String iF = RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency");
		String iFreq = getNonEmptyString(Float.valueOf(a_input_1chip_freq)) + " " + "MHz";

		String progmA = (String)getUnit().getParameter("currentProgramA").getValue();
		String progmB = (String)getUnit().getParameter("currentProgramB").getValue();
		
		String langA = (String)getUnit().getParameter("currentLanguageA").getValue();
		String langB = (String)getUnit().getParameter("currentLanguageB").getValue();
		String subtitleA = (String)getUnit().getParameter("currentSubtitleA").getValue();
		String subtitleB = (String)getUnit().getParameter("currentSubtitleB").getValue();
		
		String outputFreqLabel = RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output");
		String channelLabel = RESOURCE_BUNDLE.getString("ChannelUnit.channel");
		
		Float outputFreqA = (Float)getUnit().getParameter("outputFrequencyA").getValue();
		// Building the summary also recomputes outputFrequencyB and later outputChannelB and
		// stores them in the unit parameters, so they match A at this moment.
		Float outputFreqB = computeOutputFrequency(outputFreqA.floatValue());
		getUnit().getParameter("outputFrequencyB").setValue(outputFreqB.floatValue());
		
		String strOutputFreqA = getNonEmptyString(outputFreqA) + " " + "MHz";
		String strOutputChannelA = (String)getUnit().getParameter("outputChannelA").getValue();
		String strOutputFreqB = getNonEmptyString(outputFreqB) + " " + "MHz";
		String strOutputChannelB = ChannelRasterUtility.getChannelName(getTvStandard(((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue()), outputFreqB.floatValue());
		
		getUnit().getParameter("outputChannelB").setValue(strOutputChannelB);
		
		return new String[] { 
							  strUnit, getNonEmptyString(satelliteName), 
							  strTransponder, getNonEmptyString(strInputFreqSatA), 
							  iF, iFreq, 
							  " ", " ", 
							  AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE, " ",
							  strProgram, getNonEmptyString(progmA), 
							  strLanguage, getNonEmptyString(langA),
							  strSubtitle, getNonEmptyString(subtitleA),
							  outputFreqLabel, strOutputFreqA,
							  channelLabel, getNonEmptyString(strOutputChannelA), 
							  " ", " ",
							  AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE, " ",
							  strProgram, getNonEmptyString(progmB), 
							  strLanguage, getNonEmptyString(langB),
							  strSubtitle, getNonEmptyString(subtitleB),
							  outputFreqLabel, strOutputFreqB, 
							  channelLabel, getNonEmptyString(strOutputChannelB)
			};
	}

	/**
	 * Converts the digit byte of a TV standard
	 * to a TvStandards object instance.
	 * Helper to simplify the GUI handling.
	 * @param tvStandard the tv std to convert to a TvStandards instance.
	 * @return the TvStandards instance representing the tvStandard byte
	 */

	static TvStandards getTvStandard(int tvStandard) {
		// Values 0, 1 and 2 map to B/G, D/K and I; any other value falls back to B/G, so callers
		// never receive null.
		switch (tvStandard) {
			case 0:
				return TvStandards.STD_BG;
			case 1:
				return TvStandards.STD_DK;
			case 2:
				return TvStandards.STD_I;
		}
		return TvStandards.STD_BG;
	}

	/**
	 * Update GUI after polling result is received.
	 */
	public void updatePollingGUIComponents() {
		// State comes from the omegaState parameter. Value 1 and every value outside 1..3 disable
		// the program, language and subtitle combos of both twins; 2 and 3 leave their enabled
		// state unchanged.
		byte state = ((Byte)getUnit().getParameter("omegaState").getValue()).byteValue();
		String stateLabel = null;
		switch (state) {
		default:
			stateLabel = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
			getUnit().getGUIElement("programComboA").setEnabled(false);
			getUnit().getGUIElement("programComboB").setEnabled(false);
			getUnit().getGUIElement("languageComboA").setEnabled(false);
			getUnit().getGUIElement("languageComboB").setEnabled(false);
			getUnit().getGUIElement("subtitleComboA").setEnabled(false);
			getUnit().getGUIElement("subtitleComboB").setEnabled(false);
			break;
		case 2:
			stateLabel = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
			break;
		case 3:
			stateLabel = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
			break;
		case 1:
			stateLabel = RESOURCE_BUNDLE.getString("ChannelUnit.read");
			getUnit().getGUIElement("programComboA").setEnabled(false);
			getUnit().getGUIElement("programComboB").setEnabled(false);
			getUnit().getGUIElement("languageComboA").setEnabled(false);
			getUnit().getGUIElement("languageComboB").setEnabled(false);
			getUnit().getGUIElement("subtitleComboA").setEnabled(false);
			getUnit().getGUIElement("subtitleComboB").setEnabled(false);
			break;
		}
		
		// Any state below 2, negatives included, turns both state fields red; 2 and above turn
		// them blue.
		Color color = state < 2 ? Color.RED : Color.BLUE;
		((UswTextFieldGroup)getUnit().getGUIElement("omegaStateFieldA").getGUIObject()).setTextColor(color);
		((UswTextFieldGroup)getUnit().getGUIElement("omegaStateFieldB").getGUIObject()).setTextColor(color);

		 getUnit().getGUIElement("omegaStateFieldA").setGUIObjectValue(stateLabel, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		 getUnit().getGUIElement("omegaStateFieldB").setGUIObjectValue(stateLabel, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		    
		    String code = (String)getUnit().getParameter("codeRate").getValue();
		    // The code rate shows --- while the state is below 2 or when the stored text is null
		    // or empty; otherwise both twins show the same text.
		    if (((code == null) || (code.length() <= 0)) || (state < 2))
		    {
		      getUnit().getGUIElement("codeRateFieldA").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		      getUnit().getGUIElement("codeRateFieldB").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		    }
		    else {
		      getUnit().getGUIElement("codeRateFieldA").setGUIObjectValue(code, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		      getUnit().getGUIElement("codeRateFieldB").setGUIObjectValue(code, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		    }

		    float snr = ((Float)getUnit().getParameter("snr").getValue()).floatValue();
		    // BER and SNR show --- when the state is below 2 or when snr is exactly zero;
		    // otherwise both twins show the same values.
		    if ((state < 2) || (snr == 0)) {
		      getUnit().getGUIElement("berFieldA").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		      getUnit().getGUIElement("berFieldB").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		      getUnit().getGUIElement("snrFieldA").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		      getUnit().getGUIElement("snrFieldB").setGUIObjectValue("---", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		    }
		    else {
		      float ber = ((Float)getUnit().getParameter("ber").getValue()).floatValue();
		      String ret;
		      if (state <= 1)
		      {
		        ret = "---"; 
		      }
		      else {
		        // BER values under 0.0001 show the fixed minimum-precision text instead of a
		        // formatted number.
		        ret = ber < 0.0001F ? IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY : IChannelUnitProperties.BER_FORMAT.format(ber);
		      }
		      getUnit().getGUIElement("berFieldA").setGUIObjectValue(ret, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		      getUnit().getGUIElement("berFieldB").setGUIObjectValue(ret, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);

		      getUnit().getGUIElement("snrFieldA").setGUIObjectValue(DecimalSeparatorUtil.getLocalizedString(snr), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		      getUnit().getGUIElement("snrFieldB").setGUIObjectValue(DecimalSeparatorUtil.getLocalizedString(snr), GUIElementAction.PARAM_STORAGE_TYPE.VALUE, true);
		    }
		  }

	/**
	 * Get extracted data from unit response.
	 * @param response pre process unit response
	 * @return extracted data from unit response (without command and data len)
	 */
	protected byte[] extractPollingData(byte[] response) {
		// Byte 3 holds the payload length plus one and the payload starts at byte 5: with
		// response[3] = 33 this copies 32 bytes from 5..36. The & 0xFF keeps lengths above 127
		// positive.
		byte[] data = new byte[(response[3] & 0xFF) - 1];
		System.arraycopy(response, 5, data, 0, data.length);
		return data;
	}
	
	/**
	 * Handle values specific for polling data.
	 * @param data extracted unit response
	 */
	protected void handlePollingParameter(byte[] data) {
		// The GUI is refreshed first; omegaState then decides whether program data is fetched or
		// the flags are reset.
		updatePollingGUIComponents();
		byte state = ((Byte)getUnit().getParameter("omegaState").getValue()).byteValue();
		if (state > 1) {
			// Update program values if chip set is uncoded or coded.
			if (pollingPendingA && (frame.getSelectedTabIndex() == GUIElement.TWIN.A.getIndex())) {
				pollingPendingA = false;
				programChangePending = false;		
				// MediaEngine receives true for twin A and false for B, the same firstTab flag
				// handleProgramCombo passes.
				THREAD_POOL.execute(new MediaEngine(this, true));
			}
			if (pollingPendingB && (frame.getSelectedTabIndex() == GUIElement.TWIN.B.getIndex())) {
				pollingPendingB = false;
				programChangePending = false;
						
				THREAD_POOL.execute(new MediaEngine(this, false));
			}
		} else if (state < 2) {
			 /*
			  * Reset parameter flags, if no lock signal is received.
			  */
			 resetPollingFlags();
		}
	}

	/**
	 * Stores the polling data to parameters.
	 * @param data extracted unit response
	 */
	@Override
	public void storePollingData(byte[] data) {
		super.storePollingData(data);
		// At least 16 bytes are needed because the code rate byte sits at index 15; shorter or
		// null data is logged and nothing is stored.
		if ((data == null) || (data.length < 16)) {
			String closure = data == null ? "<null>" :  String.valueOf(data.length);
			LOGGER.warn("UfoCompactControllerUFO392.storePollingData(...): " + "Unable to extract polling parameters, " +
					"because the data array is too short (is: " + closure + " / min: 16)!");
			return;
		}
		
		// data[10] is a signed byte; its magnitude divided by 10 with integer division gives the
		// SNR, e.g. -87 gives 8.
		int tempSnr = data[10];
		int snr = Math.abs(tempSnr) / 10;
		getUnit().getParameter("snr").setValue(snr);
		
		// The BER value is assembled from data[11] to data[14], least significant byte first as in
		// setAllParameters, and stored as its reciprocal, rounded to one decimal place.
		float ber = ((data[14] & 0xFF) << 24) + ((data[13] & 0xFF) << 16) + ((data[12] & 0xFF) << 8) + (data[11] & 0xFF);
		// For example bytes 11..14 of 0x10, 0x27, 0, 0 assemble to 10000, and the stored BER is
		// derived from 1/10000.
		getUnit().getParameter("ber").setValue((float) ArithmeticUtility.round(1.0F / ber, 1));
		
		// data[15] is turned into a name through codeRateName, so unknown bytes are stored as ---.
		getUnit().getParameter("codeRate").setValue(codeRateName(data[15]));
	}
	
	/**
	 * Retrieves a code rate (text) description of a code rate identifer.
	 * @param codeRate code rate identifyer byte
	 * @return code rate (text) description of the code rate identifier byte
	 */
	private static String codeRateName(byte codeRate) {
		String rate = "---";
		// Byte 3 gives codeRates[2], DVB_S_3_4; 0, negative bytes and bytes above 5 give ---.
		if ((codeRate > 0) && (codeRate <= codeRates.length)) {
			rate = codeRates[codeRate - 1].toString();
		}
		return rate;
	}
	
	/**
	 * Stores all data of the unit in objects.
	 */
	@Override
	public void storeAllDataToValues() {
		// Output B and both channel names are recomputed from A before the base class stores the
		// values, so the stored B values agree with A.
		Float outputFreqA = (Float)getUnit().getParameter("outputFrequencyA").getValue();
		Float outputFreqB = computeOutputFrequency(outputFreqA.floatValue());
		getUnit().getParameter("outputFrequencyB").setValue(outputFreqB.floatValue());
		byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();		
		getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outputFreqA.floatValue()));
		String strOutputChannelB = ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outputFreqB.floatValue());
		getUnit().getParameter("outputChannelB").setValue(strOutputChannelB);
		super.storeAllDataToValues();
	}
   
	/**
	 * Sets all local parameter of this controller with data extracted from a polling response.
	 * @param data data extracted from a polling response
	 * @param sender the twin passed on to the base class
	 */
	@Override
	protected boolean setAllParameters(byte[] data, GUIElement.TWIN sender) {
		// The base class processes data first; the offsets below index into the same array.
		super.setAllParameters(data, sender);
		
    	// Bytes 0 and 1 form the input frequency, low byte first: 0x40, 0x06 give 0x0640, which is
    	// 1600.
    	float inFreqIntA = ((data[1] & 0xFF) << 8 | data[0] & 0xFF);
    	getUnit().getParameter("inputFrequencyA").setValue(inFreqIntA);
    	// Bytes 2 and 3 give the symbol rate in thousandths: 0x6C, 0x6B give 27500, stored as
    	// 27.5.
    	float inSymIntA = (((data[3] & 0xFF) << 8 | data[2] & 0xFF) / 1000F);
    	getUnit().getParameter("inputSymbolRateA").setValue(inSymIntA);
		byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		// Bytes 5..8 are handed to toFloat in reverse order and divided by 1000, the inverse of
		// the factor applied in handleOutputFreqEvent.
		Float outFreqA = HexCodeUtility.toFloat(new byte[] { data[8], data[7], data[6], data[5] }) / 1000F;
		getUnit().getParameter("outputFrequencyA").setValue(outFreqA);
		getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outFreqA.floatValue()));
    	// Volume bytes are halved to get the combo index, the inverse of writeVolume's shift; e.g.
    	// 10 is stored as 5.
    	getUnit().getParameter("outputVolumeA").setValue((byte)(data[13] / 2));
		// In this response SNR, BER and code rate sit at bytes 26, 27..30 and 31, not at 10..15 as
		// in storePollingData; SNR uses the same magnitude divided by 10.
		int tempSnr = data[26];
	   	int snr = java.lang.Math.abs(tempSnr) / 10;
	   	getUnit().getParameter("snr").setValue(snr);
		float ber = HexCodeUtility.toFloat(new byte[] { data[30], data[29], data[28], data[27] });
		getUnit().getParameter("ber").setValue((float) ArithmeticUtility.round(1.0F / ber, 1));
		getUnit().getParameter("codeRate").setValue(codeRateName(data[31]));
    	// Twin B takes A's input values and a frequency derived from output A; only its volume, at
    	// byte 45, is read separately.
    	getUnit().getParameter("inputFrequencyB").setValue(inFreqIntA);
    	getUnit().getParameter("inputSymbolRateB").setValue(inSymIntA);
		Float outFreqB = computeOutputFrequency(outFreqA.floatValue());
		getUnit().getParameter("outputFrequencyB").setValue(outFreqB.floatValue());
		getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outFreqB.floatValue()));
    	getUnit().getParameter("outputVolumeB").setValue((byte)(data[45] / 2));

    	// The port controller's communication lock is held across the radio text reads and
    	// updateAdditionalParameters, so these transfers run back to back with respect to other
    	// holders of that lock; finally releases it even if a read throws.
    	Lock lock = getPortController().getCommunicationLock();
    	lock.lock();
    	try {
			// Radio text is read only from units with software 1.12 or later, the same threshold
			// used for the extra upload steps and for enabling the radio text tabs.
			if (getUnitSWVersionNumber() >= 1.12) {
				byte readAddrOfDlsRespBytesA = getUnit().getParameter("radioTextA").getUfoAddress();
				byte[] readAddrOfDlsBytesA = new byte[] { readAddrOfDlsRespBytesA, 0x00, 12, 2, getUnit().getParameter("radioTextA").getUfoParam(), 0 };
				byte[] respDlsDataA = transferData(IPlugin.TransferMode.READ, readAddrOfDlsBytesA, true);
				// The text length is byte 3 minus one and the text starts at byte 5, as in
				// extractPollingData; responses of three bytes or fewer leave radioTextA
				// unchanged.
				if ((respDlsDataA != null) && (respDlsDataA.length > 3)) {
					int noOfRespBytesA = (respDlsDataA[3] & 0xFF) - 1;
					byte radioTextLang = ((Byte)getUnit().getParameter("radioTextLangA").getValue()).byteValue();
					ICharConversionSet charConversionSet = CharConversionSetBuilder.getInstance().getCharConversionSet(radioTextLang);
					// Without a conversion set for the language index, the error is logged and the
					// raw bytes are read as ASCII; otherwise the set converts them.
					if (charConversionSet == null) {
						LOGGER.error("UfoCompactControllerUFO392.setAllParameters(...): Unable to find character conversion set for index "  + radioTextLang + "!");
						String radioTextA = ASCIICodeUtility.toString(respDlsDataA, 5, noOfRespBytesA);
						getUnit().getParameter("radioTextA").setValue(radioTextA);
					} else {
						byte[] radioTextBytesA = new byte[noOfRespBytesA];
						System.arraycopy(respDlsDataA, 5, radioTextBytesA, 0, radioTextBytesA.length);		
						String radioTextA = charConversionSet.convertToAscii(radioTextBytesA);
						getUnit().getParameter("radioTextA").setValue(radioTextA);
					}
				}
				byte readAddrOfDlsRespBytesB = getUnit().getParameter("radioTextB").getUfoAddress();
				byte[] readAddrOfDlsBytesB = new byte[] { readAddrOfDlsRespBytesB, 0x00, 12, 2, getUnit().getParameter("radioTextB").getUfoParam(), 0 };
				byte[] respDlsDataB = transferData(IPlugin.TransferMode.READ, readAddrOfDlsBytesB, true);
				if ((respDlsDataB != null) && (respDlsDataB.length > 3)) {
					int noOfRespBytesB = (respDlsDataB[3] & 0xFF) - 1;
					byte radioTextLang = ((Byte)getUnit().getParameter("radioTextLangB").getValue()).byteValue();
					ICharConversionSet charConversionSet = CharConversionSetBuilder.getInstance().getCharConversionSet(radioTextLang);
					if (charConversionSet == null) {
						LOGGER.error("UfoCompactControllerUFO392.setAllParameters(...): Unable to find character conversion set for index "  + radioTextLang + "!");
						String radioTextB = ASCIICodeUtility.toString(respDlsDataB, 5, noOfRespBytesB);
						getUnit().getParameter("radioTextB").setValue(radioTextB);
					} else {
						byte[] radioTextBytesB = new byte[noOfRespBytesB];
						System.arraycopy(respDlsDataB, 5, radioTextBytesB, 0, radioTextBytesB.length);		
						String radioTextB = charConversionSet.convertToAscii(radioTextBytesB);
						getUnit().getParameter("radioTextB").setValue(radioTextB);
					}
				}
			}
			updateAdditionalParameters();
    	} finally {
    		lock.unlock();
    	}

		// The transponder name is looked up by satIDA and the satellite frequency, IF plus LO,
		// e.g. 1600 + 9750 gives 11350.
		short satIDA = getUnit().getParameter("satIDA").getShortValue();
		int loFreq = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
		String transponder = SatController.getInstance().getTransponderName(satIDA, inFreqIntA + loFreq);
		getUnit().getParameter("transponderName").setValue(transponder);

		// These four indices are read only for the debug log below.
		byte indexOfTvProgramA = ((Byte)getUnit().getParameter("indexOfTVProgramA").getValue()).byteValue();
		byte indexOfTvProgramB = ((Byte)getUnit().getParameter("indexOfTVProgramB").getValue()).byteValue();
		byte indexOfRadioProgramA = ((Byte)getUnit().getParameter("indexOfRadioProgramA").getValue()).byteValue();
		byte indexOfRadioProgramB = ((Byte)getUnit().getParameter("indexOfRadioProgramB").getValue()).byteValue();
		LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE);
		LOGGER.debug(" " + "--> Programm           " + getUnit().getParameter("currentProgramA").getValue());
		LOGGER.debug(" " + "--> Sprache            " + getUnit().getParameter("currentLanguageA").getValue());
		LOGGER.debug(" " + "--> TV Programm Idx    " + indexOfTvProgramA);
		LOGGER.debug(" " + "--> Radio Programm Idx " + indexOfRadioProgramA);
		LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE);
		LOGGER.debug(" " + "--> Programm           " + getUnit().getParameter("currentProgramB").getValue());
		LOGGER.debug(" " + "--> Sprache            " + getUnit().getParameter("currentLanguageB").getValue());
		LOGGER.debug(" " + "--> TV Programm Idx    " + indexOfTvProgramB);
		LOGGER.debug(" " + "--> Radio Programm Idx " + indexOfRadioProgramB);
		
		// Refresh the subtitle settings of both twins.
		this.updateSubtitleSettings(GUIElement.TWIN.A.getName());
		this.updateSubtitleSettings(GUIElement.TWIN.B.getName());
		
		// Returns true on every path; failures inside updateAdditionalParameters are caught there
		// and do not reach this method.
		return true;
	}
			
	/**
	 * Reads the current program and language of both twins from the unit.
	 */
	public void updateAdditionalParameters() {
		// Any failure while parsing, including a null response or a length byte that runs past the
		// data, lands in the catch, which logs it and sets all four values to ???.
		try {
			/**
			 * Determine number of AVI bytes
			 */
			byte[] additionalVideoInfoBytes = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 2, 43, 0 }, true);
			// Payload length and offset follow the same rule as extractPollingData: byte 3 minus
			// one, starting at byte 5.
			int length = (additionalVideoInfoBytes[3] & 0xFF) - 1;
			
			byte[] aviData = new byte[length];
			System.arraycopy(additionalVideoInfoBytes, 5, aviData, 0, aviData.length);
			
			// Payload layout: three language bytes for A, a length byte n, n program bytes, then
			// three language bytes for B, a length byte m and m program bytes. A zero byte is
			// appended to each language before conversion.
			getUnit().getParameter("currentLanguageA").setValue(ASCIICodeUtility.toString(new byte[] { aviData[0], aviData[1], aviData[2], 0x00 }));
			byte[] programDataA = new byte[aviData[3]];
			System.arraycopy(aviData, 4, programDataA, 0, aviData[3]);
			getUnit().getParameter("currentProgramA").setValue(ASCIICodeUtility.toString(programDataA));
			
			// With n = 4, B's language sits at 8..10, its length byte at 11 and its program name
			// from 12 onwards.
			int position = 4 + aviData[3];
			getUnit().getParameter("currentLanguageB").setValue(ASCIICodeUtility.toString(new byte[] { aviData[position], aviData[position + 1], aviData[position + 2], 0x00 }));
			position += 3;
			byte[] programDataB = new byte[aviData[position]];
			System.arraycopy(aviData, position + 1, programDataB, 0, aviData[position]);
			getUnit().getParameter("currentProgramB").setValue(ASCIICodeUtility.toString(programDataB));
		} catch (Exception e) {
			LOGGER.error("UfoCompactControllerUFO392.updateAdditionalParameters(...): ", e);				
			getUnit().getParameter("currentLanguageA").setValue("???");
			getUnit().getParameter("currentProgramA").setValue("???");
			
			getUnit().getParameter("currentLanguageB").setValue("???");
			getUnit().getParameter("currentProgramB").setValue("???");
		}
	}
	
	
	
	/**
	 * Reads the subtitle state of a twin from the unit and stores it in the parameters.
	 * @param tabTitle name of the twin
	 */
	void updateSubtitleSettings(String tabTitle) {
		// For a TV twin this makes up to three reads: the on/off switch, the stored index, then
		// the list of subtitle names; each read sends the twin's current TV program index.
		byte tvRadioMode = ((Byte)getUnit().getParameter("tvRadioMode" + tabTitle).getValue()).byteValue();		
		// We can only show subtitles when TV is selected
		if (tvRadioMode == 0) {
			byte address = getUnit().getParameter("subtitleSwitch" + tabTitle).getUfoParam();
			byte programIndex = (Byte)getUnit().getParameter("indexOfTVProgram" + tabTitle).getValue();
			byte[] response = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, address, 0, programIndex }, 500, 100, true);	
			// A null response or one shorter than six bytes counts as subtitles off.
			if ((response == null) || (response.length < 6)) {
				getUnit().getParameter("subtitleSwitch" + tabTitle).setValue(0);
			} else {			
				getUnit().getParameter("subtitleSwitch" + tabTitle).setValue(response[5]);
			}
			
			byte subtitleSwitch = ((Byte)getUnit().getParameter("subtitleSwitch" + tabTitle).getValue()).byteValue();
			// If subtitle is switched on, we determine the subtitle index and update the subtitle combo box
			if (subtitleSwitch == 0x01) {
				byte addressOfIndexOfSubtitle = getUnit().getParameter("indexOfSubtitle" + tabTitle).getUfoParam();
				byte[] responseControl = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, addressOfIndexOfSubtitle, 0, programIndex }, 500, 100, true);				
				byte noOfIndizesControl = 0x00;
				// noOfIndizesControl keeps byte 5 of this response, which is also stored as
				// indexOfSubtitle; it stays 0 on a short or null response.
				if ((responseControl == null) || (responseControl.length < 6)) {
					getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(0);
				} else {
					noOfIndizesControl = responseControl[5];
					getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(Byte.valueOf(noOfIndizesControl));
				}
			
				// Read the available subtitle languages
				byte addressOfCurrentSubtitle = getUnit().getParameter("currentSubtitle" + tabTitle).getUfoParam();
				byte[] responseControlOfCurrentSubtitle = this.transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, addressOfCurrentSubtitle, 0, programIndex }, 500, 100, true);
				byte noOfIndizesControlOfCurrentSubtitle = 0x00;
				if ((responseControlOfCurrentSubtitle == null) || (responseControlOfCurrentSubtitle.length < 6)) {
					noOfIndizesControlOfCurrentSubtitle = 0x00;
				} else {
					noOfIndizesControlOfCurrentSubtitle = responseControlOfCurrentSubtitle[5];
				}
				
				// If the subtitle index is out of range, use the first subtitle.
				if (noOfIndizesControlOfCurrentSubtitle <= 0) {
					getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(0);
					getUnit().getParameter("currentSubtitle" + tabTitle).setValue("---");
				} else if (noOfIndizesControl >= noOfIndizesControlOfCurrentSubtitle) {	
										
					// An index at or beyond the count of names falls back to the first name at
					// bytes 6..8 and resets the index to 0; e.g. index 3 with 2 names.
					byte[] currentSubtitleData = new byte[] { 0x00, 0x00, 0x00 };
					System.arraycopy(responseControlOfCurrentSubtitle, 6, currentSubtitleData, 0, currentSubtitleData.length);

					getUnit().getParameter("currentSubtitle" + tabTitle).setValue(ASCIICodeUtility.toString(currentSubtitleData));
					getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(0);
				} else {				
					 	// Otherwise the name at bytes 6+3*index is used: index 1 reads bytes
					 	// 9..11, and the stored index is kept.
					 	byte[] currentSubtitleData = new byte[] { 0x00, 0x00, 0x00 };
						System.arraycopy(responseControlOfCurrentSubtitle, 6 + 3 * noOfIndizesControl, currentSubtitleData, 0, currentSubtitleData.length);
					  
						getUnit().getParameter("currentSubtitle" + tabTitle).setValue(ASCIICodeUtility.toString(currentSubtitleData));

				}
			// Default value if subtitle switch is switched off
			} else {
				getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(0);
				getUnit().getParameter("currentSubtitle" + tabTitle).setValue("---");
			}
		// Default values if TV is not selected
		} else {
			// Radio mode forces subtitles off, index 0 and --- without any read.
			getUnit().getParameter("subtitleSwitch" + tabTitle).setValue(0);
			getUnit().getParameter("indexOfSubtitle" + tabTitle).setValue(0);
			getUnit().getParameter("currentSubtitle" + tabTitle).setValue("---");
		}
	}
	
	/**
	 * Get number of steps required while uploading all data.
	 * @return number of steps required while uploading all data
	 */
	public int getNumberOfUploadAllSteps() {
		// 25 steps for software below 1.12; 27 adds the two radio text steps at the end of
		// uploadAllData2Unit. These counts must match the progress.step calls there.
		double ufoSWVersion = getUnitSWVersionNumber();
		if (ufoSWVersion < 1.12)
	        return 25;
		else
			return 27;
	}
	
	/**
	 * Uploading all data by simulating GUI action.
	 * @param progress progress a dialog for showing the progress of uploading the data
	 */
	public void uploadAllData2Unit(DefaultProgressDialog progress) {
		// Program indices are saved first because handleInputFreqEvent, called below, clears them
		// on both twins; they are restored just before writeProgramIndex.
		byte indexOfTvProgramA = ((Byte)getUnit().getParameter("indexOfTVProgramA").getValue()).byteValue();
		byte indexOfTvProgramB = ((Byte)getUnit().getParameter("indexOfTVProgramB").getValue()).byteValue();
		byte indexOfRadioProgramA = ((Byte)getUnit().getParameter("indexOfRadioProgramA").getValue()).byteValue();
		byte indexOfRadioProgramB = ((Byte)getUnit().getParameter("indexOfRadioProgramB").getValue()).byteValue();
		
        short satIDA = getUnit().getParameter("satIDA").getShortValue();
        short satIDB = getUnit().getParameter("satIDB").getShortValue();
        
        // Satellite and LO values are pushed to the port controller for both twins before the
        // first progress step and outside the lock.
        getPortController().setSatIDToUFX(satIDA, GUIElement.TWIN.A.getIndex(), getUnit().getType());
        getPortController().setSatIDToUFX(satIDB, GUIElement.TWIN.B.getIndex(), getUnit().getType());
        
   	    int loFreq = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
        
	    getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
	    getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.B.getIndex(), getUnit().getType());
	    
		progress.step();
    	// Writes run in blocks under the communication lock; the lock is released during each
    	// sleepWhenConnected pause, so other holders of the lock are not kept waiting through it.
    	Lock lock = getPortController().getCommunicationLock();
    	lock.lock();
    	try {			        		       
	        handleActionsOfGUIElement("tvRadioComboA");
	        progress.step();
	        
	        handleActionsOfGUIElement("inputSwitchComboA");
	        progress.step();	
	        
	        // Passing false makes these handlers write on this thread, inside the lock, rather
	        // than through THREAD_POOL.
	        handleInputFreqEvent(false);
	        progress.step();
	        
	        handleInputSymbolRateEvent(false);
	        progress.step();
	        
	        // updateSubtitleCombo reads from the unit, after the TV/radio mode, input switch,
	        // input frequency and symbol rate have been sent.
	        updateSubtitleCombo(GUIElement.TWIN.A.getIndex());
	        progress.step();
    	} finally {
    		lock.unlock();
    	}
    	
        sleepWhenConnected(10 * 1000L);
        
    	lock.lock();
    	try {			        		       
	        handleActionsOfGUIElement("videoModeComboA");
	        progress.step();
	        
	        handleActionsOfGUIElement("outputLevelComboA");
	        progress.step();
	        
	        handleActionsOfGUIElement("audioModeComboA");
	        progress.step();
	        
	        handleActionsOfGUIElement("tvStandardComboA");
	        progress.step();
	        
	        handleOutputFreqEvent(false);
	        progress.step();
	        
	        writeVolume(GUIElement.TWIN.A.getIndex());
	        progress.step();
	        
	        handleActionsOfGUIElement("hfPowerComboA");
	        progress.step();
	        
    	} finally {
    		lock.unlock();
    	}
    	sleepWhenConnected(1 * 1000L);
    	
    	lock.lock();
    	try {
			// For twin B only its own TV/radio mode and subtitle list are handled here; its input
			// is shared with A and was sent above.
			handleActionsOfGUIElement("tvRadioComboB");
			progress.step();
			
			updateSubtitleCombo(GUIElement.TWIN.B.getIndex());
			progress.step();
    	} finally {
    		lock.unlock();
    	}
    	
		sleepWhenConnected(10 * 1000L);
    	
    	lock.lock();
    	try {
	
		    handleActionsOfGUIElement("videoModeComboB");
		    progress.step();
		    
		    handleActionsOfGUIElement("audioModeComboB");
		    progress.step();
		    
		    writeVolume(GUIElement.TWIN.B.getIndex());
		    progress.step();
		    
		    handleActionsOfGUIElement("hfPowerComboB");
		    progress.step();
		    
    	} finally {
    		lock.unlock();
    	}
	    sleepWhenConnected(1 * 1000L);
	    
	    // Restoring the saved indices means writeProgramIndex sends the programs chosen before the
	    // upload, not the zeros left by handleInputFreqEvent.
	    getUnit().getParameter("indexOfTVProgramA").setValue(indexOfTvProgramA);
	    getUnit().getParameter("indexOfTVProgramB").setValue(indexOfTvProgramB);
	    getUnit().getParameter("indexOfRadioProgramA").setValue(indexOfRadioProgramA);
	    getUnit().getParameter("indexOfRadioProgramB").setValue(indexOfRadioProgramB);
    	
    	lock.lock();
    	try {	    
    	    writeProgramIndex(GUIElement.TWIN.A.getIndex());
    	    progress.step();
    	    
    	    writeProgramIndex(GUIElement.TWIN.B.getIndex());
    	    progress.step();
    	} finally {
    		lock.unlock();
    	}
	    sleepWhenConnected(10 * 1000L);
    	    	
    	lock.lock();
    	try {
			// Language and subtitle writes follow the program writes and the pause;
			// writeLanguageIndex sends the program index along with the language.
			writeLanguageIndex(GUIElement.TWIN.A.getIndex());
		    progress.step();
		    
		    writeLanguageIndex(GUIElement.TWIN.B.getIndex());
		    progress.step();

			writeSubtitleIndex(GUIElement.TWIN.A.getIndex());
		    progress.step();
		    
		    writeSubtitleIndex(GUIElement.TWIN.B.getIndex());
		    progress.step();
			
			/**
			 * Write additional parameters like radio text
			 */
			double ufoSWVersion = getUnitSWVersionNumber();
			// The radio text panels take part only from software 1.12, giving steps 26 and 27.
			if (ufoSWVersion >= 1.12) {
				// handleActionsOfAllGUIElements in radio text panels
				radioTextPanelA.handleActionsOfAllGUIElements();
			    progress.step();
			    
				radioTextPanelB.handleActionsOfAllGUIElements();
			    progress.step();
			}		
    	} finally {
    		lock.unlock();
    	}
	}
	
	/**
	 * Return flag that the HF power is enabled for a specific twin.
	 * @param twin the twin to request HF power availability for
	 * @return true if HF power is enabled for the twin queried 
	 */
	public boolean isHFEnabled(GUIElement.TWIN twin) {
		// Any twin other than A or B, null included, gives false. An hfPower value of 0 counts as
		// enabled and every other value as off.
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return false;
		}
		
		byte hfValueStandby = ((Byte)getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue();
		if (hfValueStandby == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a flag with the lock status for a specific twin.
	 * @param twin the twin to request lock status for
	 * @return true if the twin has a lock
	 */
	public boolean isLocked(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return false;
		}
		
    	// The state is one parameter for the whole unit, so A and B always get the same answer;
    	// above 1 means locked.
    	byte state = ((Byte)getUnit().getParameter("omegaState").getValue()).byteValue();
   	 	if (state > 1) {
			return true;
    	} 
   	 	return false;
	}
	
	/**
	 * Retrieve the input frequency for a specific twin.
	 * @param twin the twin to request input frequency for
	 * @return localized human readable representation of the frequency
	 */
	public String getInputFrequency(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return "";
		}
		// Both twins report inputFrequencyA, since twin B mirrors twin A's input.
		float inputChannelFreqA = ((Float)getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(inputChannelFreqA, 1, 2);
	}

	/**
	 * Retrieve the output frequency for a specific twin.
	 * @param twin the twin to request output frequency for
	 * @return localized human readable representation of the frequency
	 */
	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return "";
		}
		// B's value is the derived outputFrequencyB, so it is as current as the last call that
		// recomputed it.
		Float outputChannelFreqA = (Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue();
		return DecimalSeparatorUtil.getLocalizedString(outputChannelFreqA.floatValue(), 1, 2);
	}
	
	/**
	 * Retrieve the output channel for a specific twin.
	 * @param twin the twin to request output channel for
	 * @return nonlocalized humanreadable representation of the output channel
	 */
	public String getOutputChannel(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return "";
		}
		String freqParamKey = "outputFrequency" + twin.getName();
		float outputChannelFreq = ((Float)getUnit().getParameter(freqParamKey).getValue()).floatValue();
		byte tvStandardA = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		String channelName = ChannelRasterUtility.getChannelName(getTvStandard(tvStandardA), outputChannelFreq);
		// The --- placeholder from ChannelRasterUtility is turned into an empty string.
		if (channelName.equals("---")) {
			return "";
		}
		return channelName;
	}

	/**
	 * Returns the begin frequency of the complete hf spectrum of the output channel.
	 * @param twin the twin to request the begin frequency for
	 * @return the begin frequency of the complete hf spectrum of the output channel
	 */
	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return 0.0F;
		}
		// With HF off, or for an unknown twin, the spectrum is reported as 0.0; otherwise
		// BandWidthCalculator derives the start from the output frequency and standard.
		if (!isHFEnabled(twin)) {
			return 0.0F;
		}
		
		float outputChannelFreq = ((Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		byte tvStandardA = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		return BandWidthCalculator.getPalSpectrumBegin(getTvStandard(tvStandardA), outputChannelFreq);
	}
	
	/**
	 * Returns the end frequency of the complete hf spectrum of the output channel.
	 * @param twin the twin to request the end frequency for
	 * @return the end frequency of the complete hf spectrum of the output channel
	 */
	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return 0.0F;
		}
		// Same guards as getOutputSpectrumBegin, returning 0.0 for an unknown twin or HF off.
		if (!isHFEnabled(twin)) {
			return 0.0F;
		}
		
		float outputChannelFreq = ((Float)getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();		
		byte tvStandardA = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		return BandWidthCalculator.getPalSpectrumEnd(getTvStandard(tvStandardA), outputChannelFreq);
	}

	/**
	 * Return the transponder name.
	 * @param twin the twin to request the transponder name for
	 * @return name of the input transponder for the twin specified
	 */
	private String getTransponderNameFor(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return "";
		}
		// The satellite is looked up by the twin's own satID, but the transponder search uses its
		// first ID; a missing satellite or transponder name gives an empty string.
		short satID = getUnit().getParameter("satID" + twin.getName()).getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satID);
		if (satellite == null) {
			return "";
		}
		float inputFreq = ((Float)getUnit().getParameter("inputFrequency" + twin.getName()).getValue()).floatValue();		
		int loFreq = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
		String transponderName = SatController.getInstance().getTransponderName(satellite.getFirstId(), inputFreq + loFreq);
		if (transponderName == null) {
			return "";
		}
		return transponderName;
	};
	
	/**
	 * Return the program name.
	 * @param twin the twin to request the program name for
	 * @return program name of the program for the twin specified
	 */
	public String getProgramName(GUIElement.TWIN twin) {
		if (!(GUIElement.TWIN.A.equals(twin)) &&
			!(GUIElement.TWIN.B.equals(twin))) {
			return "";
		}
		// The result reads transponder/program / language. With both program and language empty
		// the middle part trims to a single slash, shorter than two characters, so /??? is
		// appended instead.
		String transponderName = getTransponderNameFor(twin);
		String program = getUnit().getParameter("currentProgram" + twin.getName()).getStringValue() + " / " + getUnit().getParameter("currentLanguage" + twin.getName()).getStringValue();	
		return transponderName + (program.trim().length() < 2 ? "/???" : "/" + program);
	};
	
	/**
	 * Depending from the media type adjust tv/radio select of the unit.
	 * @param mode the media type
	 * @param mediaType the mediatype of the program currently browsed
	 */
	public void mediaTypeChanged(String mode, ISatelliteConstants.MediaType mediaType) {
		// TV maps to index 0 and every other media type, null included, to 1; both twins' TV/radio
		// combos are set to that index.
		int index = ISatelliteConstants.MediaType.TV.equals(mediaType) 
					? 0 
					: 1;
		
		getUnit().getGUIElement("tvRadioComboA").setGUIObjectValue(Integer.valueOf(index), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
		getUnit().getGUIElement("tvRadioComboB").setGUIObjectValue(Integer.valueOf(index), GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
	}

	/**
	 * Creates the panel holding the radio text controls of a twin.
	 * @param twinA true for twin A, false for twin B
	 * @return the radio text panel
	 */
	JPanel createRadioTextPanel(boolean twinA) {
		// The radio text controller is created here and kept in its field; dispose releases it
		// later.
		JPanel panel = new JPanel(new GridBagLayout());
		if (twinA) {
			radioTextPanelA = new RadioTextPanelController(this, true);
			panel.add(radioTextPanelA.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		} else {
			radioTextPanelB = new RadioTextPanelController(this, true);
			panel.add(radioTextPanelB.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}
		// Filler that takes the remaining space
		panel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * Stores the subtitle selected by the user and writes it to the unit.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	void handleSubtitleCombo(int tabIndex) {
		// Does nothing in radio mode. In TV mode it stores and writes the chosen index, then reads
		// the subtitle list again to fill currentSubtitle: index 1 copies bytes 9..11.
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioMode" + paramIndex).getValue()).byteValue();
		if (tvRadio == 0) {
			byte selectedSubtitleIndex = ((Integer)getUnit().getGUIElement("subtitleCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
			getUnit().getParameter("indexOfSubtitle" + paramIndex).setValue(selectedSubtitleIndex);
			writeSubtitleIndex(tabIndex);
			byte ufoAddress = getUnit().getParameter("currentSubtitle" + paramIndex).getUfoParam();
			byte programIndex = ((Byte)getUnit().getParameter("indexOfTVProgram" + paramIndex).getValue()).byteValue();
			byte[] response = transferData(IPlugin.TransferMode.READ, new byte[] { 1, 0, 12, 3, ufoAddress, 0, programIndex }, 500, 100, true);
			byte[] currentSubtitleData = new byte[] { 0x00, 0x00, 0x00 };
			System.arraycopy(response, 6 + selectedSubtitleIndex * 3, currentSubtitleData, 0, currentSubtitleData.length);
			getUnit().getParameter("currentSubtitle" + paramIndex).setValue(ASCIICodeUtility.toString(currentSubtitleData));
		}
	}

	/**
	 * Stores the program selected by the user, writes it to the unit and
	 * starts reading the languages and subtitles of the new program.
	 * @param tabIndex tab index (GUIElement.TWIN.A or GUIElement.TWIN.B.getIndex())
	 */
	void handleProgramCombo(int tabIndex) {
		// Stores the choice in the mode's program parameter and in currentProgram and writes it;
		// the language and subtitle combos are then emptied, given a single DO_ACQUISITION entry
		// and disabled before a MediaEngine for this tab starts on THREAD_POOL.
		boolean firstTab = tabIndex == GUIElement.TWIN.A.getIndex();
		String paramIndex = GUIElement.TWIN.getTwinForIndex(tabIndex).getName();
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioMode" + paramIndex).getValue()).byteValue();
		String tvRadioString = (tvRadio == 0 ? "TV" : "Radio");
		byte selectedProgramIndex = ((Integer)getUnit().getGUIElement("programCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.INDEX)).byteValue();
		getUnit().getParameter("indexOf" + tvRadioString + "Program" + paramIndex).setValue(selectedProgramIndex);
		String selectedProgram = (String)getUnit().getGUIElement("programCombo" + paramIndex).getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);
		getUnit().getParameter("currentProgram" + paramIndex).setValue(selectedProgram);
		writeProgramIndex(tabIndex);
		frame.removeAllLanguageComboElements(firstTab);
		frame.addLanguageComboElement(firstTab, DO_ACQUISITION);
		getUnit().getGUIElement("languageCombo" + paramIndex).setEnabled(false);
		frame.removeAllSubtitleComboElements(firstTab);
		frame.addSubtitleComboElement(firstTab, DO_ACQUISITION);
		getUnit().getGUIElement("subtitleCombo" + paramIndex).setEnabled(false);
		programChangePending = true;
		THREAD_POOL.execute(new MediaEngine(this, firstTab));
	}

	/**
	 * Updates the GUI components of twin A with the current parameter values.
	 */
	void updateTwinAComponents() {
		// Pushes twin A's stored parameters into its satellite control, subtitle combos, channel
		// control and radio text panel; the control's handlers are called after values are set.
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioModeA").getValue()).byteValue();
		if (tvRadio == 0) {
			getUnit().getSatControlElement("inputSatControlA").getControl().setMediaType(ISatelliteConstants.MediaType.TV);
		} else {
			getUnit().getSatControlElement("inputSatControlA").getControl().setMediaType(ISatelliteConstants.MediaType.Radio);
		}
		short satID = getUnit().getParameter("satIDA").getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satID);
		if (satellite == null) {
			// A satellite ID that SatController does not know clears the selection with index -1.
			getUnit().getGUIElement("inputSatControlASat").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			getUnit().getGUIElement("inputSatControlASat").setGUIObjectValue(satellite, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		}
		int loFreq = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
		getUnit().getGUIElement("inputSatControlALOFreq").setGUIObjectValue(loFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlA").getControl().handleSatList();
		String transponderLabel = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		getUnit().getSatControlElement("inputSatControlA").getControl().getView().getProgListGroup().setLabelText(transponderLabel);
		float inputFreq = ((Float)getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		if (satellite != null) {
			float satelliteFreq = loFreq + inputFreq;
			String transponderName = SatController.getInstance().getTransponderName(satellite.getFirstId(), satelliteFreq);
			if (transponderName != null) {
				// The transponder text joins the satellite frequency and name, e.g. 11350.0 MHz
				// (name); with no matching name the field is left as it was.
				getUnit().getGUIElement("inputSatControlATransponder").setGUIObjectValue(satelliteFreq + " " + "MHz" + " (" + transponderName + ")", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
			}
		}
		getUnit().getGUIElement("inputSatControlAZFFreq").setGUIObjectValue(inputFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlA").getControl().handleLOFreq();
		float symbolRate = ((Float)getUnit().getParameter("inputSymbolRateA").getValue()).floatValue();
		getUnit().getGUIElement("inputSatControlASymbolRate").setGUIObjectValue(symbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlA").getControl().handleInputFreq();
		// The radio text panel is enabled only in radio mode (1); the subtitle on/off combo in any
		// other mode, and the subtitle combo only in TV mode with subtitles on.
		radioTextPanelA.setEnabled(tvRadio == 1);
		byte subtitleSwitch = ((Byte)getUnit().getParameter("subtitleSwitchA").getValue()).byteValue();
		if (subtitleSwitch == 1) {
			byte subtitleIndex = ((Byte)getUnit().getParameter("indexOfSubtitleA").getValue()).byteValue();
			getUnit().getGUIElement("subtitleComboA").setGUIObjectValue(subtitleIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			getUnit().getGUIElement("subtitleComboA").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		}
		getUnit().getGUIElement("subtitleOnOffComboA").setEnabled(tvRadio != 1);
		getUnit().getGUIElement("subtitleComboA").setEnabled(tvRadio == 0 && subtitleSwitch == 1);
		byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		float outputFreq = ((Float)getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		// A stored output frequency of 0.0 is replaced by 110.0 both locally and in the parameter
		// before the channel name is built.
		if (outputFreq == 0.0F) {
			outputFreq = 110.0F;
			getUnit().getParameter("outputFrequencyA").setValue(110.0F);
		}
		getUnit().getParameter("outputChannelA").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outputFreq));
		getUnit().getChannelControlElement("outputChannelControlA").setTvStandard(getTvStandard(tvStandard));
		double ufoSWVersion = getUnitSWVersionNumber();
		// The radio text tab is enabled only for unit software 1.12 or later.
		frame.setTabEnabledAt(tabIndexA, ufoSWVersion >= 1.12);
		radioTextPanelA.setStatusParameter(getUnit().getParameter("radioTextStatusA"));
		radioTextPanelA.setLanguageParameter(getUnit().getParameter("radioTextLangA"));
		radioTextPanelA.setTextParameter(getUnit().getParameter("radioTextA"));
	}

	/**
	 * Updates the GUI components of twin B with the current parameter values.
	 */
	void updateTwinBComponents() {
		// Mirrors updateTwinAComponents for twin B, except that input frequency and symbol rate
		// are copied from A's parameters and output B is derived from output A with no 110.0
		// default.
		byte tvRadio = ((Byte)getUnit().getParameter("tvRadioModeB").getValue()).byteValue();
		if (tvRadio == 0) {
			getUnit().getSatControlElement("inputSatControlB").getControl().setMediaType(ISatelliteConstants.MediaType.TV);
		} else {
			getUnit().getSatControlElement("inputSatControlB").getControl().setMediaType(ISatelliteConstants.MediaType.Radio);
		}
		short satID = getUnit().getParameter("satIDB").getShortValue();
		Satellite satellite = SatController.getInstance().getSatellite(satID);
		if (satellite == null) {
			getUnit().getGUIElement("inputSatControlBSat").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			getUnit().getGUIElement("inputSatControlBSat").setGUIObjectValue(satellite, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		}
		int loFreq = ((Integer)getUnit().getParameter("loFrequency").getValue()).intValue();
		getUnit().getGUIElement("inputSatControlBLOFreq").setGUIObjectValue(loFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlB").getControl().handleSatList();
		String transponderLabel = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");
		getUnit().getSatControlElement("inputSatControlB").getControl().getView().getProgListGroup().setLabelText(transponderLabel);
		// Twin B shares the input of twin A
		float symbolRate = ((Float)getUnit().getParameter("inputSymbolRateA").getValue()).floatValue();
		getUnit().getParameter("inputSymbolRateB").setValue(symbolRate);
		float inputFreq = ((Float)getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		getUnit().getParameter("inputFrequencyB").setValue(inputFreq);
		if (satellite != null) {
			float satelliteFreq = loFreq + inputFreq;
			String transponderName = SatController.getInstance().getTransponderName(satellite.getFirstId(), satelliteFreq);
			if (transponderName != null) {
				getUnit().getGUIElement("inputSatControlBTransponder").setGUIObjectValue(satelliteFreq + " " + "MHz" + " (" + transponderName + ")", GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
			}
		}
		getUnit().getGUIElement("inputSatControlBZFFreq").setGUIObjectValue(inputFreq, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlB").getControl().handleLOFreq();
		getUnit().getGUIElement("inputSatControlBSymbolRate").setGUIObjectValue(symbolRate, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getSatControlElement("inputSatControlB").getControl().handleInputFreq();
		radioTextPanelB.setEnabled(tvRadio == 1);
		byte subtitleSwitch = ((Byte)getUnit().getParameter("subtitleSwitchB").getValue()).byteValue();
		if (subtitleSwitch == 1) {
			byte subtitleIndex = ((Byte)getUnit().getParameter("indexOfSubtitleB").getValue()).byteValue();
			getUnit().getGUIElement("subtitleComboB").setGUIObjectValue(subtitleIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		} else {
			getUnit().getGUIElement("subtitleComboB").setGUIObjectValue(-1, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		}
		getUnit().getGUIElement("subtitleOnOffComboB").setEnabled(tvRadio != 1);
		getUnit().getGUIElement("subtitleComboB").setEnabled(tvRadio == 0 && subtitleSwitch == 1);
		byte tvStandard = ((Byte)getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		getUnit().getChannelControlElement("outputChannelControlB").setTvStandard(getTvStandard(tvStandard));
		// Output B is recomputed from A rather than read, so its stored value, channel control and
		// channel name agree with A.
		float outputFreqB = computeOutputFrequency(((Float)getUnit().getParameter("outputFrequencyA").getValue()).floatValue());
		getUnit().getParameter("outputFrequencyB").setValue(outputFreqB);
		getUnit().getGUIElement("outputChannelControlBFreq").setGUIObjectValue(outputFreqB, GUIElementAction.PARAM_STORAGE_TYPE.VALUE, false);
		getUnit().getParameter("outputChannelB").setValue(ChannelRasterUtility.getChannelName(getTvStandard(tvStandard), outputFreqB));
		double ufoSWVersion = getUnitSWVersionNumber();
		frame.setTabEnabledAt(tabIndexB, ufoSWVersion >= 1.12);
		radioTextPanelB.setStatusParameter(getUnit().getParameter("radioTextStatusB"));
		radioTextPanelB.setLanguageParameter(getUnit().getParameter("radioTextLangB"));
		radioTextPanelB.setTextParameter(getUnit().getParameter("radioTextB"));
	}
}
