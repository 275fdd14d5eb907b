/*
 * Controller for a two-channel (twin A and B) unit that keeps three things in step: the unit's
 * named parameters, the two twin panels of its frame with their satellite and channel views, and
 * the device, which it writes as byte frames through transferData. initController creates the two
 * SatControl and ChannelControl pairs, and initPortFrame needs them to build the frame and attach
 * listeners. Listener-driven send methods then read a panel selection, store it as a parameter
 * suffixed with the twin letter, and transmit it. Twin A owns the TV standard, output frequency,
 * output level and both decoders, and the send methods copy these into twin B's panel. Twin B's
 * output frequency is derived from A through the channel raster. uploadAllData2Unit replays every
 * send method in a fixed order while holding the port controller's communication lock.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Controller for the UFO340 twin unit
 */
public class UfoCompactControllerUFO340 extends AbstractUfoCompactControllerBaseV1
{
	/**
	 * Created on the first call to initPortFrame, and cleared by dispose. Most GUI methods
	 * dereference it without a null check, so they can only run after initPortFrame.
	 */
	protected UfoCompactFrameUFO340 unitFrame;
	/**
	 * Two entries indexed by GUIElement.TWIN index (A and B), created in initController and read
	 * through getView() when the frame is built.
	 */
	SatControl[] satControls;
	/**
	 * Two entries indexed by twin index. Only the twin A entry gets an output-frequency listener,
	 * and the twin B entry is refreshed from A by sendOutputFrequency and sendTvStandard.
	 */
	ChannelControl[] channelControls;
	
	/**
	 * Runs the base initialization first, then builds the per-twin controls; initPortFrame later
	 * hands their views to the panels, so it must not run before this.
	 */
	@Override
	public void initController(ChannelUnit cu, USW30PortController portController)
	{
		super.initController(cu, portController);
		// Both satellite controls share this one-element list, so TV is the only media type they
		// are offered, and both are built for analog transmission.
		ArrayList mediaTypeList = new ArrayList(1);
		mediaTypeList.add(MediaType.TV);
		satControls = new SatControl[] { new SatControl(TransmissionMode.Analog, MediaType.TV, mediaTypeList, "A", new IMediaTypeListener[0]),
												 new SatControl(TransmissionMode.Analog, MediaType.TV, mediaTypeList, "B", new IMediaTypeListener[0]) };
		channelControls = new ChannelControl[] { new ChannelControl(), new ChannelControl() };
	}

	
	/**
	 * Getter for frame
	 * 
	 * @return - other abstract base frame
	 */
	public AbstractUfoCompactFrameBaseV1 getUnitFrame()
	{
		return unitFrame;
	}

	/* 
	 * Polls two status bytes from the unit
	 */
	public byte[] performPolling()
	{
		// The result flag is set to success before the reads and is switched to failure only in
		// the catch block, so any exception from either transfer marks the poll as failed.
		setLastPollingResult(true);
		try
		{
			// Each read returns a response array; only its element at index 5 is used, so a
			// response shorter than six bytes throws, is caught below and yields null.
			byte readBytesZf[] = transferData(IPlugin.TransferMode.READ, new byte[] {  1, 0, 12, 2, 19, 0 } , false);
			byte readBytesVideo[] = transferData(IPlugin.TransferMode.READ, new byte[] {  1, 0, 12, 2, 48, 0 } , false);

			// The two-byte result keeps the order of the reads: the byte from the first frame,
			// then the byte from the second.
			return new byte[] { readBytesZf[5], readBytesVideo[5] };
		}
		catch (Exception e)
		{
			LOGGER.error("UfoCompactControllerUFO340.performPolling(): Unable to load decoder data.");
			setLastPollingResult(false);
		}
		// Reached only after an exception, so callers get null exactly when the flag was set to
		// false.
		return null;
	}

	public String getVersion()
	{
		return "1.51";
	}

	public float calculateOutputFrequencyB()
	{
		// The stored standard byte goes through toTvStandard, so any value outside 0 to 3 is
		// treated as B/G when computing the next raster frequency above twin A's output.
		byte mediaType = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		float outputFrequencyA = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		float outputFrequencyB = ChannelRasterUtility.calculateNextFrequency(toTvStandard(mediaType), outputFrequencyA);
		// Side effect: the computed frequency is written back as outputFrequencyB, so every caller
		// also refreshes the stored twin B value.
		getUnit().getParameter("outputFrequencyB").setValue(outputFrequencyB);
		return outputFrequencyB;
	}


	protected String[] getBriefInformation()
	{
		Satellite satAndTransponder;

		short satIdA = getUnit().getParameter("satIDA").getShortValue().shortValue();
		satAndTransponder = SatController.getInstance().getSatellite(satIdA);
		// When the satellite id is unknown to SatController, the summary shows "???" instead of a
		// name.
		String satNameA = (satAndTransponder == null) ? "???" : satAndTransponder.getDisplayName();

		short satIdB = getUnit().getParameter("satIDB").getShortValue().shortValue();
		satAndTransponder = SatController.getInstance().getSatellite(satIdB);
		String satNameB = (satAndTransponder == null) ? "???" : satAndTransponder.getDisplayName();

		float inputFrequencyA = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		float inputFrequencyB = ((Float) getUnit().getParameter("inputFrequencyB").getValue()).floatValue();

		// describeTwin yields "" when the input or LO frequency is missing or zero, otherwise the
		// summed frequency followed by the program name.
		String programA = describeTwin(GUIElement.TWIN.A);
		String programB = describeTwin(GUIElement.TWIN.B);

		float outputFrequencyA = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		// Recomputing here also writes outputFrequencyB, so the summary never shows a stale twin B
		// frequency.
		float outputFrequencyB = calculateOutputFrequencyB();

		String channelA = (String) getUnit().getParameter("outputChannelA").getValue();
		byte mediaType = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		// The twin B channel name is derived from the recomputed frequency and stored as
		// outputChannelB, whereas twin A's channel is read as already stored.
		String channelB = ChannelRasterUtility.getChannelName(toTvStandard(mediaType), calculateOutputFrequencyB());
		getUnit().getParameter("outputChannelB").setValue(channelB);

		// 26 entries: each twin block has a title, a blank and five label/value pairs; two blank
		// entries separate A from B. The frequencies get a " MHz" suffix.
		String[] brief = new String[] {
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
			" ",
			RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
			getNonEmptyString(satNameA),
			RESOURCE_BUNDLE.getString("ChannelUnit.program"),
			getNonEmptyString(programA),
			RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
			getNonEmptyString(Float.valueOf(inputFrequencyA)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
			getNonEmptyString(Float.valueOf(outputFrequencyA)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
			getNonEmptyString(channelA),
			" ",
			" ",
			AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
			" ",
			RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
			getNonEmptyString(satNameB),
			RESOURCE_BUNDLE.getString("ChannelUnit.program"),
			getNonEmptyString(programB),
			RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
			getNonEmptyString(Float.valueOf(inputFrequencyB)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
			getNonEmptyString(Float.valueOf(outputFrequencyB)) + " " + "MHz",
			RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
			getNonEmptyString(channelB)
		};
		return brief;
	}
	
	/**
	 * Builds the program text for one twin from its stored input and LO frequencies plus the
	 * program name looked up by getProgramName.
	 */
	private String describeTwin(GUIElement.TWIN twin)
	{
		Float inputFrequency = (Float)getUnit().getParameter("inputFrequency" + twin.getName()).getFloatValue();
		Integer loFrequency = (Integer)getUnit().getParameter("loFrequency" + twin.getName()).getIntValue();
		
		// A null or zero value in either frequency returns an empty text, so no sum is formed from
		// incomplete data.
		if((inputFrequency == null) || (inputFrequency.floatValue() == 0.0f) || (loFrequency == null) || (loFrequency.intValue() == 0))
		{
			return ""; 
		}
		
		// The displayed frequency is input plus LO. For example, an input of 1200 MHz and an LO of
		// 9750 MHz give 10950 MHz, shown rounded and followed by ", " and the program name.
		UswFrequency outputFrequency = new UswFrequency(inputFrequency.floatValue() + loFrequency.intValue(), UswFrequency.Unit.MHZ);
		String programName = getProgramName(twin);
		
		return outputFrequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + programName;
	}

	protected boolean closeAdditionalDialogs()
	{
		return true;
	}

	protected DataStatement getVersionStatement()
	{
		return new DataStatement(new byte[]{ 1, 0, 80, 0 }, 262, 2000);
	}

	protected Collection getLoadDataStatements()
	{
		ArrayList result = new ArrayList(1);
		result.add(new DataStatement(new byte[] { 1, 0, 12, 2, 50, 0 }));
		return result;
	}

	/**
	 * Zusaetzliche Verarbeitung der Pollingdaten abhaengig von Versionsspezifischen Parametern 
	 * 
	 * @param pollingData - empfangene Daten
	 */ 
	protected void handlePollingParameter(byte[] pollingData)
	{
		// The pollingData argument is not read. The stored data-line decoder bytes of both twins
		// are pushed into their panels, so this depends on the parameters having been updated from
		// the poll beforehand.
		byte decoderA = ((Byte) getUnit().getParameter("dataLineDecoderA").getValue()).byteValue();
		byte decoderB = ((Byte) getUnit().getParameter("dataLineDecoderB").getValue()).byteValue();
		unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).setDatenzeilendecoderGroup(decoderA);
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).setDatenzeilendecoderGroup(decoderB);
	}
	
	/**
	 * Enables / Disables all Elements depending on current settings
	 * 		- in this version some things are not displayed at all
	 *  	- other things should be disabled, which depends on settings made before 
	 */
	protected void setElementVisibility(int portIndex)
	{
		// Called for one twin at a time; the send methods call it for A and then B, because the
		// shared settings change what both panels allow.
		UfoCompactFrameUFO340.TwinPanel curPanel = unitFrame.getTwinPanel(portIndex);
		/*
		 * Twin B: output channel, output frequency and the shared decoders are always disabled
		 */
		if(portIndex == GUIElement.TWIN.B.getIndex())
		{
			// Twin B's channel and frequency views and both decoder groups are locked because
			// their values are mirrored from twin A by the send methods.
			channelControls[GUIElement.TWIN.B.getIndex()].getView().getChannelGroup().setEnabled(false);
			channelControls[GUIElement.TWIN.B.getIndex()].getView().getFrequencyGroup().setEnabled(false);
			unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getAudioDecGroup().setEnabled(false);
			unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getVideoDecGroup().setEnabled(false);
		}

		// This deemphasis state is provisional: the audio-mode block at the end of this method
		// sets the deemphasis group again and decides its final state.
		if (curPanel.getTonTraegerbetriebsartGroup().getSelection() == 1)
		{
			curPanel.getDeemphasisGroup().setEnabled(false);
		}
		else
		{
			curPanel.getDeemphasisGroup().setEnabled(true);
		}
		
		if (curPanel.getTonModusGroup().getSelection() == 2)
		{
			// The carrier exchange is editable only when audio mode selection 2 is combined with
			// standard selection 0; every other combination disables it.
			curPanel.getTonTraegerTauschGroup().setEnabled(curPanel.getStandardGroup().getSelection() == 0);
		}
		else
		{
			curPanel.getTonTraegerTauschGroup().setEnabled(false);
		}

		if (curPanel.getTonModusGroup().getSelection() == 3)
		{
			// The data-line decoder group and its label are shown only for audio mode selection 3,
			// and hidden for all other modes.
			curPanel.getDatenzeilendecoderGroup().setVisible(true);
			curPanel.getDatenzeilenDecoderLabel().setVisible(true);
		}
		else
		{
			curPanel.getDatenzeilendecoderGroup().setVisible(false);
			curPanel.getDatenzeilenDecoderLabel().setVisible(false);
		}

		/*
		 * Twin A: the input switch is fixed, TV standard, level and output channel can be set
	  	 */
		if (portIndex == GUIElement.TWIN.A.getIndex())
		{
			// Twin A's input switch is disabled, matching initTwinAValues, which fixes it at
			// selection 0; handleInputSwitch ignores twin A as well.
			curPanel.getEingangBGroup().setEnabled(false);
			curPanel.getStandardGroup().setEnabled(true);
			curPanel.getPegelGroup().setEnabled(true);
			channelControls[portIndex].getView().getChannelGroup().setEnabled(true);
			channelControls[portIndex].getView().getFrequencyGroup().setEnabled(true);
		}
		/*
		 * Twin B: the input switch can be set, TV standard, level and output channel 
		 * 			follow twin A and are locked
		 */
		else
		{
			// Twin B gets the reverse of twin A's setup: its input switch is editable while
			// standard, level and output channel stay locked to A's values.
			curPanel.getEingangBGroup().setEnabled(true);
			curPanel.getStandardGroup().setEnabled(false);
			curPanel.getPegelGroup().setEnabled(false);
			channelControls[portIndex].getView().getChannelGroup().setEnabled(false);
			channelControls[portIndex].getView().getFrequencyGroup().setEnabled(false);
		}

		// Final deemphasis rule: with audio mode 0, deemphasis is enabled only for carrier mode 0
		// and the carrier mode is editable. With any other mode, deemphasis and carrier mode are
		// disabled and the right audio frequency is editable.
		if (curPanel.getTonModusGroup().getSelection() == 0)
		{
			curPanel.getTonRechtsFreqGroup().setEnabled(false);

			if (curPanel.getTonTraegerbetriebsartGroup().getSelection() == 0)
			{
				curPanel.getDeemphasisGroup().setEnabled(true);
			}
			else
			{
				curPanel.getDeemphasisGroup().setEnabled(false);
			}
			curPanel.getTonTraegerbetriebsartGroup().setEnabled(true);
		}
		else
		{
			curPanel.getTonRechtsFreqGroup().setEnabled(true);
			curPanel.getDeemphasisGroup().setEnabled(false);
			curPanel.getTonTraegerbetriebsartGroup().setEnabled(false);
		}
	}

	@Override
	public void initGUIComponents()
	{
		// After the base GUI setup, a runnable bound to this controller is queued through
		// InvocationUtility.invokeASAP, so its work happens after this method returns or on the
		// thread that utility selects.
		super.initGUIComponents();
		ElementVisibilityRunnable runnable = new ElementVisibilityRunnable(this);
		InvocationUtility.invokeASAP(runnable);
	}
	
	protected Collection getReloadStatements()
	{
		ArrayList result = new ArrayList(1);
		result.add(new DataStatement(new byte[] {  1, 0, 16, 0 }, 262, 2000));
		return result;
	}

	protected Collection getSaveDataStatements()
	{
		ArrayList result = new ArrayList(1);
		result.add(new DataStatement(new byte[] { 1, 0, 14, 0 }, 262, 1000));
		return result;
	}

	protected void parseInputSwitch(byte inputSource)
	{
		// The device reports the input source one higher than the stored selection; a received 1
		// is stored as 0, the inverse of the +1 in handleInputSwitch.
		getUnit().getParameter("inputSwitchB").setValue((byte) (inputSource - 1));
	}

	public void initPortFrame()
	{
		// Guard that makes repeated calls harmless: the frame, panels and listeners are built only
		// once per controller until dispose clears unitFrame.
		if (unitFrame != null)
		{
			return;
		}

		unitFrame = new UfoCompactFrameUFO340(getUnit());
		// Needs the sat and channel controls from initController. Each twin panel gets the views
		// of the controls with the same index, which ties the panel and the control arrays
		// together.
		unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).init(satControls[GUIElement.TWIN.A.getIndex()].getView(), channelControls[GUIElement.TWIN.A.getIndex()].getView());
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).init(satControls[GUIElement.TWIN.B.getIndex()].getView(), channelControls[GUIElement.TWIN.B.getIndex()].getView());
		// Six panel slots are passed, input, a null slot and output for each twin, with A's panels
		// first and B's panels second.
		unitFrame.setGUIElements(unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getInputPanel(), null, unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getOutputPanel(),
								 unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getInputPanel(), null, unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getOutputPanel());
		super.initPortFrameCommon(unitFrame);
		
		
		// Listeners are attached only after initPortFrameCommon, so they are not in place during
		// the common frame setup.
		registerListeners(GUIElement.TWIN.A.getIndex());
		registerListeners(GUIElement.TWIN.B.getIndex());
	}

	@Override
	public void dispose()
	{
		// Base disposal runs first, then the frame and both control pairs are disposed and nulled.
		// The null checks let a second call pass without touching the released objects.
		super.dispose();
		if (unitFrame != null)
		{
			unitFrame.dispose();
			unitFrame = null;
		}
		if (satControls != null)
		{
			satControls[0].dispose();
			satControls[1].dispose();
			satControls[0] = null;
			satControls[1] = null;
			satControls = null;
		}
		if (channelControls != null)
		{
			channelControls[0].dispose();
			channelControls[1].dispose();
			channelControls[0] = null;
			channelControls[1] = null;
			channelControls = null;
		}
	}
	/*========================================================================================================
	/* ActionListener
	 *--------------------------------------------------------------------------------------------------------
	 ========================================================================================================*/
	private void registerListeners(int portIndex)
	{
		// Input Switch
		unitFrame.getTwinPanel(portIndex).getEingangBGroup().setActionListener(new InputSwitchActionListener(this));
		// level and audio decoder are set on twin A only
		if (portIndex == GUIElement.TWIN.A.getIndex())
		{
			// Output level and audio decoder are shared by both twins, so only twin A's groups get
			// listeners; their send methods copy the choice into twin B's panel.
			unitFrame.getTwinPanel(portIndex).getPegelGroup().setActionListener(new OutputLevelActionListener(this));
			unitFrame.getTwinPanel(portIndex).getAudioDecGroup().setActionListener(new AudioDecoderActionListener(this));
		}
		// Deemphasis and HF output listeners are attached on both twins, and their send methods
		// use the twin letter of the given port index.
		unitFrame.getTwinPanel(portIndex).getDeemphasisGroup().setActionListener(new DeemphasisActionListener(this));
		unitFrame.getTwinPanel(portIndex).getHfAusgangGroup().setActionListener(new HfPowerActionListener(this));

		if (portIndex == GUIElement.TWIN.A.getIndex())
		{
			// Only twin A can change the TV standard; sendTvStandard mirrors the selection into
			// twin B's panel and both channel controls.
			unitFrame.getTwinPanel(portIndex).getStandardGroup().setActionListener(new TvStandardActionListener(this));
		}

		unitFrame.getTwinPanel(portIndex).getTonLinksFreqGroup().setChangeListener(new LeftAudioFrequencyChangeListener(this));
		unitFrame.getTwinPanel(portIndex).getTonRechtsFreqGroup().setChangeListener(new RightAudioFrequencyChangeListener(this));
		unitFrame.getTwinPanel(portIndex).getTonModusGroup().setActionListener(new AudioModeActionListener(this));
		unitFrame.getTwinPanel(portIndex).getTonTraegerbetriebsartGroup().setActionListener(new AudioCarrierModeActionListener(this));
		unitFrame.getTwinPanel(portIndex).getTonTraegerTauschGroup().setActionListener(new AudioCarrierExchangeActionListener(this));
		unitFrame.getTwinPanel(portIndex).getVideoDecGroup().setActionListener(new VideodecoderActionListener(this));
		unitFrame.getTwinPanel(portIndex).getVideoHubGroup().setActionListener(new VideoHubActionListener(this));
		unitFrame.getTwinPanel(portIndex).getVideoPolGroup().setActionListener(new VideoPolarizationActionListener(this));
		unitFrame.getTwinPanel(portIndex).getVolumeGroup().setActionListener(new OutputVolumeActionListener(this));
		// Satellite, LO, intermediate frequency, program and input frequency views are wired for
		// each twin separately through that twin's own SatControl.
		satControls[portIndex].getView().getSatListGroup().setActionListener(new SatListActionListener(this));
		satControls[portIndex].getView().getLoFreqGroup().setActionListener(new LoFrequencyActionListener(this));
		satControls[portIndex].getView().getZFFreqGroup().setChangeListener(new ZfFrequencyChangeListener(this));
		satControls[portIndex].getView().getProgListGroup().setActionListener(new ProgramListActionListener(this));
		satControls[portIndex].getView().getInputFreqGroup().setChangeListener(new InputFrequencyChangeListener(this));
		if (portIndex == GUIElement.TWIN.A.getIndex())
		{
			// Twin B has no output-frequency listener because its frequency follows twin A through
			// calculateOutputFrequencyB.
			channelControls[portIndex].getView().getFrequencyGroup().setChangeListener(new OutputFrequencyChangeListener(this));
		}
	}

	/**
	 * Send Lo Frequency to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendLoFrequency(int portIndex)
	{
		// The LO value comes from the twin's SatControl and goes to the port controller with the
		// port index and unit type; it is not sent through transferData like the other settings.
		int loFrequency = satControls[portIndex].handleLOFreq();
		// send new parameters to Port Controller
		getPortController().setLOFrequencyToUFX(loFrequency, portIndex, getUnit().getType());

		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		getUnit().getParameter("loFrequency" + portLetter).setValue(loFrequency);
	}


	/**
	 * Send Satellite-Id to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendSatId(int portIndex)
	{
		// Same path as sendLoFrequency: the SatControl supplies the id, the port controller
		// receives it, and the id is stored under satIDA or satIDB.
		short satID = satControls[portIndex].handleSatList();
		// send new parameters to Port Controller
		getPortController().setSatIDToUFX(satID, portIndex, getUnit().getType());

		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		getUnit().getParameter("satID" + portLetter).setShortValue(Short.valueOf(satID));
	}


	/**
	 * Send new Input Frequency to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendInputFrequency(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();

		// The full float value is stored as the parameter, but only its integer part is
		// transmitted.
		float inputFreqVal = satControls[portIndex].handleInputFreq();
		getUnit().getParameter("inputFrequency" + portLetter).setValue(inputFreqVal);
		
		byte byteParam1  = getUnit().getParameter("inputFrequency" + portLetter).getUfoParam();
		
		// Truncates toward zero; for example 1200.7 becomes 1200.
		int tempInputFreq = (int) inputFreqVal;
		// The frame ends with the parameter's code, a zero and two value bytes, high byte first.
		// For 1200 (0x04B0) they are 4 and (byte)0xB0; the 920 to 2150 range set in
		// initTwin*Values fits within 16 bits.
		transferData(IPlugin.TransferMode.WRITE, new byte[]{  1, 0, 13, 4, byteParam1, 0, (byte)(tempInputFreq >> 8), (byte)tempInputFreq}, true);
	}

	/**
	 * Handle ZF-Frequency change
	 * 
	 * @param portIndex - Port
	 */
	public void handleZfFrequencyEvent(int portIndex)
	{
		// The intermediate-frequency change is handled entirely by the twin's SatControl; nothing
		// is stored or sent to the device here.
		satControls[portIndex].handleZfFrequency();
	}


	/**
	 * Send output level to decoder
	 */
	final void sendOutputLevel()
	{
		// The level is read from twin A's panel only, because this single setting serves both
		// twins.
		byte output = (byte) unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getPegelGroup().getSelection();
		getUnit().getParameter("outputLevel").setValue(output);

		// send new parameters to decoder
		
		byte byteParam1  = getUnit().getParameter("outputLevel").getUfoParam();

		// Sent once as a single value byte; twin B's panel is then set to the same selection so
		// both panels agree.
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0, output }, true);

		// set parameter for twin panel B also
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getPegelGroup().setSelection(output);
	}


	/**
	 * Send input switch of twin B to decoder
	 * 
	 * @param portIndex - Port
	 */
	protected void handleInputSwitch(int portIndex)
	{
		if(portIndex==GUIElement.TWIN.A.getIndex())
		{
			return;
		}
		int input = unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getEingangBGroup().getSelection();
		getUnit().getParameter("inputSwitchB").setValue(Byte.valueOf((byte)input));

		byte byteParam1  = getUnit().getParameter("inputSwitchB").getUfoParam();
		transferData(IPlugin.TransferMode.WRITE , new byte[]{ 1, 0, 13, 3, byteParam1, 0, (byte) (input + 1) } , true);
	}


	/**
	 * Send output frequency to decoder
	 */
	final void sendOutputFrequency()
	{
		// Twin A's channel control supplies the frequency in MHz, and it is stored as
		// outputFrequencyA before encoding.
		float outputFreqVal = channelControls[GUIElement.TWIN.A.getIndex()].handleFrequency();
		
		getUnit().getParameter("outputFrequencyA").setValue(outputFreqVal);
		
		byte byteParam1  = getUnit().getParameter("outputFrequencyA").getUfoParam();

		// Converts MHz to kHz and truncates, for example 471.25 MHz becomes 471250;
		// setAllParameters divides the received value by 1000 to reverse this.
		int outputFreqKHz = (int) (outputFreqVal * 1000f);
		// Four value bytes, high byte first: 471250 (0x000730D2) is sent as 0x00, 0x07, 0x30,
		// 0xD2.
		transferData(IPlugin.TransferMode.WRITE , new byte[]{ 1, 0, 13, 6, byteParam1, 0,  (byte) (outputFreqKHz >>> 24) ,(byte) (outputFreqKHz >> 16), (byte) (outputFreqKHz >> 8) , (byte) outputFreqKHz }, true);

		// touch parameters also for Port B
		channelControls[GUIElement.TWIN.B.getIndex()].getView().getFrequencyGroup().setValue(calculateOutputFrequencyB());
		// After twin B's frequency view receives the value derived from the new twin A frequency,
		// its channel control processes it so twin B's channel display follows A.
		channelControls[GUIElement.TWIN.B.getIndex()].handleFrequency();
	}


	/**
	 * Send new audio decoder settings to decoder
	 */
	final void sendAudioDecoder()
	{
		// The audio decoder is shared: it is read from twin A's panel, stored under one parameter
		// without a twin letter, and then mirrored to twin B's panel.
		byte decoder = (byte) unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getAudioDecGroup().getSelection();
		getUnit().getParameter("audioDecoder").setValue(decoder);
		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("audioDecoder").getUfoParam();

		transferData(IPlugin.TransferMode.WRITE, new byte[] { 1, 0, 13, 3, byteParam1, 0, decoder }, true);

		// touch parameters also for Port B
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getAudioDecGroup().setSelection(decoder);
	}
	

	/**
	 * Send deemphase to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendDeemphasis(int portIndex)
	{
		// Per-twin setting: the port index picks both the panel and the A or B parameter suffix,
		// and one value byte is sent.
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		byte deemphase = (byte)unitFrame.getTwinPanel(portIndex).getDeemphasisGroup().getSelection();
		getUnit().getParameter("deemphase" + portLetter).setValue(deemphase);

		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("deemphase" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0, deemphase }, true);
		
	}


	/**
	 * Send HF ON/OFF setting to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendHfPower(int portIndex)
	{
		// The HF on/off selection is stored under hfPowerA or hfPowerB, which isHFEnabled and the
		// spectrum getters read later.
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		byte hfPower = (byte)unitFrame.getTwinPanel(portIndex).getHfAusgangGroup().getSelection();
		getUnit().getParameter("hfPower" + portLetter).setValue(hfPower);

		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("hfPower" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, byteParam1 , 0 ,hfPower }, true);
		
		// Both twins are refreshed, not just the changed one, because setElementVisibility for B
		// also locks controls shared with A.
		setElementVisibility(GUIElement.TWIN.A.getIndex());
		setElementVisibility(GUIElement.TWIN.B.getIndex());
	}


	/**
	 * Send audio carrier frequency to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendAudioCarrierFreqLeft(int portIndex)
	{
		// The left audio carrier is stored in MHz, and the right carrier is derived from it rather
		// than sent separately.
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		float audioCarrier = unitFrame.getTwinPanel(portIndex).getTonLinksFreqGroup().getValue();
		getUnit().getParameter("audioCarrierFreqLeft" + portLetter).setValue(audioCarrier);

		// send new parameters to port controller
		byte byteParam1  = getUnit().getParameter("audioCarrierFreqLeft" + portLetter).getUfoParam();
		// Sent in hundredths of a MHz, truncated. For example, 5.5 becomes 550, sent as 2 and 38
		// (0x0226); setAllParameters divides by 100 when reading.
		int audioCarrierToSend = (int)(audioCarrier * 100);
		transferData(IPlugin.TransferMode.WRITE,new byte[]{ 1, 0, 13, 4, byteParam1, 0,  (byte) (audioCarrierToSend >> 8), (byte) audioCarrierToSend }, true);

		// The right carrier is kept 0.18 above the left, for example 5.5 gives 5.68.
		// updateLeftAudioFrequency applies the inverse offset.
		unitFrame.getTwinPanel(portIndex).getTonRechtsFreqGroup().setValue(false, (float)(audioCarrier + 0.18f));
		
	}


	/**
	 * Send audio mode to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendAudioMode(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// The audio mode controls what setElementVisibility enables, so it is stored and sent
		// before the panels are refreshed.
		byte audioMode = (byte)unitFrame.getTwinPanel(portIndex).getTonModusGroup().getSelection();
		getUnit().getParameter("audioMode" + portLetter).setValue(audioMode);

		// send new parameters to port controller
		byte byteParam1  = getUnit().getParameter("audioMode" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE,new byte[]{ 1, 0, 13, 3, byteParam1, 0,  audioMode }, true);
		
		// The visibility refresh happens before the forced selections below, so it is based on the
		// carrier mode and exchange values as they were before those changes.
		setElementVisibility(GUIElement.TWIN.A.getIndex());
		setElementVisibility(GUIElement.TWIN.B.getIndex());
		
		// Any non-zero audio mode forces carrier mode selection 1 and carrier exchange selection 0
		// in this twin's panel.
		if(audioMode > 0)
		{
			unitFrame.getTwinPanel(portIndex).getTonTraegerbetriebsartGroup().setSelection(true, 1);
			unitFrame.getTwinPanel(portIndex).getTonTraegerTauschGroup().setSelection(true, 0);
		}
		
	}


	/**
	 * Send audio carrier exchange setting to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendAudioCarrierExchange(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		byte audioExchange = (byte)unitFrame.getTwinPanel(portIndex).getTonTraegerTauschGroup().getSelection();
		getUnit().getParameter("audioCarrierExchange" + portLetter).setValue(audioExchange);

		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("audioCarrierExchange" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0,  audioExchange }, true);
	}


	/**
	 * Send audio carrier mode to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendAudioCarrierMode(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// The carrier mode decides how many volume steps the panel offers and whether deemphasis
		// is forced, so the volume list is rebuilt after sending.
		byte audioCarrier = (byte)unitFrame.getTwinPanel(portIndex).getTonTraegerbetriebsartGroup().getSelection();
		getUnit().getParameter("audioCarrierMode" + portLetter).setValue(audioCarrier);

		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("audioCarrierMode" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0,  audioCarrier }, true);
		byte volume = (byte)unitFrame.getTwinPanel(portIndex).getVolumeGroup().getSelection();
		// The current volume index is read before the list is replaced, so it can be restored
		// afterwards.
		if(audioCarrier == 0)
		{
			// carrier mode 0 - Limit Volume Group to 3 Values 
			unitFrame.getTwinPanel(portIndex).getVolumeGroup().setComboList(new String[] { "Vol 1","Vol 2","Vol 3" });
			// Carrier mode 0 allows only indices 0 to 2: a previous selection of 3 ("Vol 4")
			// becomes 2, and lower values stay as they are.
			volume = (byte)Math.min(volume, 2);
		}
		else
		{
			// other carrier modes - Show 4 Values including 4th
			unitFrame.getTwinPanel(portIndex).getVolumeGroup().setComboList(new String[] { "Vol 1","Vol 2","Vol 3", "Vol 4" });
			// For any non-zero carrier mode the deemphasis selection is set to 2.
			unitFrame.getTwinPanel(portIndex).getDeemphasisGroup().setSelection(true, 2);
		}
		// Restores the saved or clamped volume into the rebuilt list, then both twins are
		// refreshed because carrier mode affects deemphasis and exchange availability.
		unitFrame.getTwinPanel(portIndex).getVolumeGroup().setSelection(true, volume);
		
		
		setElementVisibility(GUIElement.TWIN.A.getIndex());
		setElementVisibility(GUIElement.TWIN.B.getIndex());
	}


	/**
	 * Send TV-Standard to decoder
	 */
	final void sendTvStandard()
	{
		// The TV standard is shared: it is read from twin A only and stored as outputTVStandard,
		// which every raster and channel calculation in this class reads.
		byte standard = (byte)unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getStandardGroup().getSelection();
		getUnit().getParameter("outputTVStandard").setValue(standard);
		// send new parameters to port controller
		byte byteParam1  = getUnit().getParameter("outputTVStandard").getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0, standard }, true);
													
		// Mirrors the standard into twin B's panel, whose standard group setElementVisibility
		// keeps disabled.
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getStandardGroup().setSelection(standard);


		// Both channel controls get the raster for the new standard, so their frequency choices
		// match the standard that was just sent.
		TvStandards tvStandard = toTvStandard(standard);
		channelControls[GUIElement.TWIN.A.getIndex()].setFrequencyArray(tvStandard);
		channelControls[GUIElement.TWIN.B.getIndex()].setFrequencyArray(tvStandard);

		// Twin B's frequency is recomputed under the new standard from twin A's stored output
		// frequency, then processed by twin B's channel control.
		channelControls[GUIElement.TWIN.B.getIndex()].getView().getFrequencyGroup().setValue(calculateOutputFrequencyB());
		channelControls[GUIElement.TWIN.B.getIndex()].handleFrequency();

		setElementVisibility(GUIElement.TWIN.A.getIndex());
		setElementVisibility(GUIElement.TWIN.B.getIndex());
	}


	/**
	 * Send new video decoder setting to decoder
	 * 
	 * @param portIndex - Port
	 */
	protected void handleVideodecoder(int portIndex)
	{
		// Twin B has no video decoder setting of its own; calls for B return without storing or
		// sending anything.
		if(portIndex == GUIElement.TWIN.B.getIndex())
		{
			return;
		}
		byte videoDecoder = (byte)unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex()).getVideoDecGroup().getSelection();
		getUnit().getParameter("videoDecoderA").setValue(videoDecoder);
		// send new parameters to port controller
		byte byteParam1  = getUnit().getParameter("videoDecoderA").getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0,  videoDecoder }, true);

		// Twin A's choice, stored as videoDecoderA, is mirrored to twin B's panel; initTwinBValues
		// also reads videoDecoderA.
		unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex()).getVideoDecGroup().setSelection(videoDecoder);
	}


	/**
	 * Send new video hub setting to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendVideoHub(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// The stored and sent value is the panel index plus one, for example selection 0 is sent
		// as 1; initTwin*Values subtract one when filling the panel.
		byte videohub = (byte)(unitFrame.getTwinPanel(portIndex).getVideoHubGroup().getSelection() + 1);
		getUnit().getParameter("videoHub" + portLetter).setValue(videohub);
		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("videoHub" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0,  videohub }, true);
	}


	/**
	 * Send video polarization to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendVideoPolarization(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// Sent as the raw panel selection without an offset, unlike video hub and volume.
		byte polarization = (byte)unitFrame.getTwinPanel(portIndex).getVideoPolGroup().getSelection();
		getUnit().getParameter("videoPolarization" + portLetter).setValue(polarization);
		// send new parameters to port controller
		byte byteParam1  = getUnit().getParameter("videoPolarization" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3 , byteParam1, 0 , polarization}, true);
		
	}


	/**
	 * Send output volume to decoder
	 * 
	 * @param portIndex - Port
	 */
	final void sendOutputVolume(int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// Same +1 offset as the video hub: volume selection 0 to 3 is stored and sent as 1 to 4,
		// and initTwin*Values subtract one again.
		byte volume = (byte)(unitFrame.getTwinPanel(portIndex).getVolumeGroup().getSelection() + 1);
		getUnit().getParameter("outputVolume" + portLetter).setValue(volume);

		// send new parameters to decoder
		byte byteParam1  = getUnit().getParameter("outputVolume" + portLetter).getUfoParam();
		transferData(IPlugin.TransferMode.WRITE, new byte[]{ 1, 0, 13, 3, byteParam1, 0, volume }, true);
		
	}


	/**
	 * Maps the stored standard byte to the raster's TvStandards value. It is static so the static
	 * init helpers can use it.
	 */
	static TvStandards toTvStandard(int mediaType)
	{
		// Values 0 to 3 map to B/G, I, D/K and M. Any other value, for example 7 or a negative
		// byte, falls through to B/G.
		switch (mediaType)
		{
		case 0:
			return TvStandards.STD_BG;
		case 1:
			return TvStandards.STD_I;
		case 2:
			return TvStandards.STD_DK;
		case 3:
			return TvStandards.STD_M;
		}

		// else set default standard to B/G
		return TvStandards.STD_BG;

	}

	@Override
	public void storeAllDataToValues()
	{
		// Before the base class stores the values, both channel names are recomputed from the
		// current frequencies and standard, so the stored names match the frequencies.
		float outputFrequencyA = ((Float) getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		byte tvStandard = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		String channelA = ChannelRasterUtility.getChannelName(toTvStandard(tvStandard), outputFrequencyA);
		getUnit().getParameter("outputChannelA").setValue(channelA);

		// This also writes outputFrequencyB as a side effect, so twin B's stored frequency is
		// current when the base method runs.
		float outputFrequencyB = calculateOutputFrequencyB();
		String channelB = ChannelRasterUtility.getChannelName(toTvStandard(tvStandard), outputFrequencyB);
		getUnit().getParameter("outputChannelB").setValue(channelB);
		// Base storage runs last, after outputChannelA, outputFrequencyB and outputChannelB have
		// been refreshed.
		super.storeAllDataToValues();
	}

	@Override
	protected boolean setAllParameters(byte[] data, GUIElement.TWIN twinSelection)
	{
		// The base class parses the common fields first; the code below then reads fixed offsets
		// from the same block, so data must be at least 32 bytes long or indexing throws.
		super.setAllParameters(data, twinSelection);
		// Bytes 0-1 hold twin A's input frequency and bytes 2-3 hold twin B's; each pair is
		// converted by HexCodeUtility.toFloat.
		float inputFrequencyA  = HexCodeUtility.toFloat(new byte[] { data[0], data[1] });
		getUnit().getParameter("inputFrequencyA").setValue(inputFrequencyA);
		float inputFrequencyB  = HexCodeUtility.toFloat(new byte[] { data[2], data[3] });
		getUnit().getParameter("inputFrequencyB").setValue(inputFrequencyB);
		// Bytes 4 to 7 hold twin A's output frequency in kHz. Dividing by 1000 stores MHz, the
		// inverse of the encoding in sendOutputFrequency.
		float outputFrequencyA = HexCodeUtility.toFloat(new byte[] { data[4], data[5], data[6], data[7] });
		getUnit().getParameter("outputFrequencyA").setValue(outputFrequencyA / 1000);
		// Called for its side effect: twin B's output frequency parameter is derived from the twin
		// A value just stored.
		calculateOutputFrequencyB();

		// Bytes 11-12 and 13-14 hold the left audio carriers of A and B in hundredths, matching
		// the ×100 encoding in sendAudioCarrierFreqLeft.
		getUnit().getParameter("audioCarrierFreqLeftA").setValue(HexCodeUtility.toFloat(new byte[] { data[11], data[12] }) / 100);
		getUnit().getParameter("audioCarrierFreqLeftB").setValue(HexCodeUtility.toFloat(new byte[] { data[13], data[14] }) / 100);

		// Byte 31 holds twin B's input source; parseInputSwitch stores it one lower.
		parseInputSwitch(data[31]);

		// The LO frequencies and satellite ids are not in this block and come from the stored
		// parameters; they must be set before the program names are derived.
		int loFrequencyA = ((Integer) getUnit().getParameter("loFrequencyA").getValue()).intValue();
		int loFrequencyB = ((Integer) getUnit().getParameter("loFrequencyB").getValue()).intValue();

		short satIdA = getUnit().getParameter("satIDA").getShortValue().shortValue();
		short satIdB = getUnit().getParameter("satIDB").getShortValue().shortValue();

		// Program names are looked up by satellite id and the sum of input and LO frequency, the
		// same sum that describeTwin displays.
		getUnit().getParameter("programA").setValue(SatController.getInstance().getProgramName(satIdA, inputFrequencyA + loFrequencyA));
		getUnit().getParameter("programB").setValue(SatController.getInstance().getProgramName(satIdB, inputFrequencyB + loFrequencyB));
		return true;
		
	}

	public int getNumberOfUploadAllSteps()
	{
		// Must match the number of pd.step() calls in uploadAllData2Unit: 4 + 14 + 5 + 9 = 32.
		return 32;
	}
	
	public void uploadAllData2Unit(DefaultProgressDialog pd)
	{
		// hold the port controller's communication lock while each block of settings is sent
		Lock lock = getPortController().getCommunicationLock();
		// The lock is taken separately for each of four blocks and released in finally, so an
		// exception from a send method still frees it. Between blocks, other code taking the same
		// lock can run.
		lock.lock();
		
		try
		{
		// Twin A's satellite id, LO and input frequency come first, each through its SatControl.
		sendSatId(GUIElement.TWIN.A.getIndex());
		pd.step();
		// Two steps after the satellite id keep the progress count at 32, although only one
		// transfer is made here.
		pd.step();

		sendLoFrequency(GUIElement.TWIN.A.getIndex());
		pd.step();
		
		sendInputFrequency(GUIElement.TWIN.A.getIndex());
		pd.step();
		}
		finally
		{
			lock.unlock();
		}
		
		// The lock is not held during this pause.
		sleepWhenConnected(1000);
		
		lock.lock();
		try
		{
			// Twin A's output and audio settings, including the shared ones (standard, output
			// frequency, level, decoders), whose send methods also mirror the values into twin B's
			// panel.
			sendHfPower(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendTvStandard();
			pd.step();
			
			// Comes after sendTvStandard, so twin B's derived frequency uses the standard just
			// sent.
			sendOutputFrequency();
			pd.step();
			
			sendOutputLevel();
			pd.step();
			
			sendVideoHub(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendVideoPolarization(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			handleVideodecoder(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendAudioCarrierFreqLeft(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendAudioMode(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendAudioDecoder();
			pd.step();
			
			sendOutputVolume(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			// Carrier mode is sent after volume; its volume-list rebuild may clamp the selection
			// that sendOutputVolume already transmitted.
			sendAudioCarrierMode(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendDeemphasis(GUIElement.TWIN.A.getIndex());
			pd.step();
			
			sendAudioCarrierExchange(GUIElement.TWIN.A.getIndex());
			pd.step();
		}
		finally
		{
			lock.unlock();
		}
		
		// Second pause between twin A's block and twin B's first block.
		sleepWhenConnected(1000);
		
		// now, to twin B
		lock.lock();
		try
		{
		// Twin B starts with the input switch, which handleInputSwitch sends only for B, then its
		// satellite, LO and input frequency.
		handleInputSwitch(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendSatId(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		// An extra step mirrors the double step after twin A's satellite id and keeps the total at
		// 32.
		pd.step();
		
		sendLoFrequency(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendInputFrequency(GUIElement.TWIN.B.getIndex());
		pd.step();
		}
		finally
		{
			lock.unlock();
		}
		
		// Third pause, before twin B's output and audio settings.
		sleepWhenConnected(1000);

		lock.lock();
		try
		{
		// Twin B's block leaves out the standard, output frequency, level and decoders, which were
		// sent once for twin A.
		sendHfPower(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendVideoHub(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendVideoPolarization(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendAudioCarrierFreqLeft(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendAudioMode(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendOutputVolume(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendAudioCarrierMode(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendDeemphasis(GUIElement.TWIN.B.getIndex());
		pd.step();
		
		sendAudioCarrierExchange(GUIElement.TWIN.B.getIndex());
		pd.step();
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public boolean isHFEnabled(GUIElement.TWIN twin)
	{
		// Any twin other than A or B reports HF as off.
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return false;
		}
		byte hfPower = ((Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue();
		
		// Any non-zero stored value counts as on, so this does not depend on a specific on-code.
		if(hfPower != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isLocked(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return false;
		}
		// The data-line decoder byte is also what handlePollingParameter shows in the panels.
		byte lockStatus = ((Byte) getUnit().getParameter("dataLineDecoder" + twin.getName()).getValue()).byteValue();
		
		// Values 0, 1 and 2 count as locked. 3 or more, and negative bytes (stored values of 128
		// and above), count as unlocked.
		if (lockStatus >= 0 && lockStatus < 3)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String getInputFrequency(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return "";
		}
		// Unknown twins get an empty string; otherwise the stored MHz value is formatted for the
		// current locale by DecimalSeparatorUtil.
		float inputFrequency = ((Float) getUnit().getParameter("inputFrequency" + twin.getName()).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(inputFrequency, 1, 2);
	}

	public String getOutputFrequency(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return "";
		}
		float outputFrequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1,2);
	}

	public String getOutputChannel(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return "";
		}
		// The channel name is recomputed from the stored frequency and standard rather than read
		// from outputChannelA or outputChannelB.
		final String outputFrequencyName  = "outputFrequency" + twin.getName();
		float outputFrequency = ((Float) getUnit().getParameter(outputFrequencyName).getValue()).floatValue();
				
		byte mediaType = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		final String name = ChannelRasterUtility.getChannelName(toTvStandard(mediaType), outputFrequency);
		// The raster's "---" name is turned into an empty string, so callers see "" both for an
		// unknown twin and for a frequency with no channel.
		if (!name.equals("---"))
		{
			return name;
		}
		return "";
	}

	public float getOutputSpectrumBegin(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return 0.0f;
		}
		
		// Returns 0 when HF is off, so a disabled output reports no spectrum.
		if(!isHFEnabled(twin))
		{
			return 0.0f;
		}
		
		float outputFrequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		byte mediaType = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		// The start of the spectrum depends on the standard and the stored output frequency;
		// getOutputSpectrumEnd computes the end in the same way.
		return BandWidthCalculator.getPalSpectrumBegin(toTvStandard(mediaType), outputFrequency);
	}

	public float getOutputSpectrumEnd(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return 0.0f;
		}
		
		if(!isHFEnabled(twin))
		{
			return 0.0f;
		}
		
		float outputFrequency = ((Float) getUnit().getParameter("outputFrequency" + twin.getName()).getValue()).floatValue();
		byte mediaType = ((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		return BandWidthCalculator.getPalSpectrumEnd(toTvStandard(mediaType), outputFrequency);
	}

	public String getProgramName(GUIElement.TWIN twin)
	{
		if( ( ! GUIElement.TWIN.A.equals(twin) ) && ( ! GUIElement.TWIN.B.equals(twin) ) )
		{
			return "";
		}
		// Returns "" when the twin is unknown, the satellite id is not found, or no program
		// matches.
		short satId = getUnit().getParameter("satID" + twin.getName()).getShortValue().shortValue();
		Satellite sat = SatController.getInstance().getSatellite(satId);
		if (sat != null)
		{
			float zfFrequency = ((Float) getUnit().getParameter("inputFrequency" + twin.getName()).getValue()).floatValue();
			int loFrequency = ((Integer) getUnit().getParameter("loFrequency" + twin.getName()).getValue()).intValue();

			// Looks up the program by the satellite's first id, not by the stored id, at the
			// frequency input + LO.
			String name = SatController.getInstance().getProgramName(sat.getFirstId(), zfFrequency + loFrequency);
			if (name == null)
			{
				return "";
			}
			return name;
		}
		else
		{
			return "";
		}
	}

	/**
	 * Fills the controls of twin A with the stored parameter values
	 * 
	 * @param controller - Controller
	 */
	static void initTwinAValues(UfoCompactControllerUFO340 controller)
	{
		// The satellite controls get symbol rate limits of 4.0 to 35.0 and an input frequency
		// range of 920.0 to 2150.0 for the stored satellite before they are initialised with
		// values.
		short satId = controller.getUnit().getParameter("satIDA").getShortValue().shortValue();
		controller.satControls[GUIElement.TWIN.A.getIndex()].initSymbolRateRange(4.0, 35.0);
		controller.satControls[GUIElement.TWIN.A.getIndex()].initInputFrequencyRange(920.0, 2150.0, satId);

		byte standard = ((Byte) controller.getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		byte audioMode = ((Byte) controller.getUnit().getParameter("audioModeA").getValue()).byteValue();
		float audioCarrierFreqLeft = ((Float) controller.getUnit().getParameter("audioCarrierFreqLeftA").getValue()).floatValue();
		byte audioCarrierExchange = ((Byte) controller.getUnit().getParameter("audioCarrierExchangeA").getValue()).byteValue();
		byte audioCarrierMode = ((Byte) controller.getUnit().getParameter("audioCarrierModeA").getValue()).byteValue();
		byte deemphase = ((Byte) controller.getUnit().getParameter("deemphaseA").getValue()).byteValue();
		byte outputVolume = ((Byte) controller.getUnit().getParameter("outputVolumeA").getValue()).byteValue();
		byte videoHub = ((Byte) controller.getUnit().getParameter("videoHubA").getValue()).byteValue();
		byte videoPolarization = ((Byte) controller.getUnit().getParameter("videoPolarizationA").getValue()).byteValue();
		byte hfPower = ((Byte) controller.getUnit().getParameter("hfPowerA").getValue()).byteValue();
		byte videoDecoder = ((Byte) controller.getUnit().getParameter("videoDecoderA").getValue()).byteValue();
		byte audioDecoder = ((Byte) controller.getUnit().getParameter("audioDecoder").getValue()).byteValue();
		byte outputLevel = ((Byte) controller.getUnit().getParameter("outputLevel").getValue()).byteValue();

		UfoCompactFrameUFO340.TwinPanel panel = controller.unitFrame.getTwinPanel(GUIElement.TWIN.A.getIndex());
		// Twin A's input switch is fixed at selection 0, and setElementVisibility disables it for
		// A.
		panel.setEingangBGroup((byte) 0);
		panel.setPegelGroup(outputLevel);
		panel.setHfAusgangGroup(hfPower);
		panel.setStandardGroup(standard);
		// Stored video hub and volume are one above the panel index, so one is subtracted here.
		panel.setVideoHubGroup((byte) (videoHub - 1));
		panel.setVideoPolGroup(videoPolarization);
		panel.setVideoDecGroup(videoDecoder);
		panel.setTonLinksFreqGroup(audioCarrierFreqLeft);
		// The right carrier display is derived as left + 0.18, the same offset as in
		// sendAudioCarrierFreqLeft.
		panel.setTonRechtsFreqGroup(audioCarrierFreqLeft + 0.18f);
		panel.setTonModusGroup(audioMode);
		panel.setDeemphasisGroup(deemphase);
		panel.setVolumeGroup((byte) (outputVolume - 1));
		panel.setAudioDecGroup(audioDecoder);
		panel.setTonTraegerTauschGroup(audioCarrierExchange);
		panel.setTonTraegerbetriebsartGroup(audioCarrierMode);

		float zfFrequency = ((Float) controller.getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
		int loFrequency = ((Integer) controller.getUnit().getParameter("loFrequencyA").getValue()).intValue();
		// The twin's SatControl is initialised from the stored LO frequency, intermediate
		// frequency and satellite id.
		controller.satControls[GUIElement.TWIN.A.getIndex()].init(false, loFrequency, zfFrequency, 1.0, 0.0, 0.0, satId, false);

		float outputFrequency = ((Float) controller.getUnit().getParameter("outputFrequencyA").getValue()).floatValue();
		// The frequency view receives the stored value before the channel control is initialised
		// with the range list and standard.
		controller.channelControls[GUIElement.TWIN.A.getIndex()].getView().getFrequencyGroup().setValue(false, outputFrequency);
		ArrayList ranges = new ArrayList(1);
		// Twin A's output range is 111.25 to 847.25 MHz; twin B's below goes up to 855.25 MHz.
		ranges.add(new Range(111.25, 847.25));
		controller.channelControls[GUIElement.TWIN.A.getIndex()].init(ranges, 0.25, toTvStandard(standard), outputFrequency);
	}

	/**
	 * Fills the controls of twin B with the stored parameter values
	 * 
	 * @param controller - Controller
	 */
	static void initTwinBValues(UfoCompactControllerUFO340 controller)
	{
		short satId = controller.getUnit().getParameter("satIDB").getShortValue().shortValue();
		controller.satControls[GUIElement.TWIN.B.getIndex()].initSymbolRateRange(4.0, 35.0);
		controller.satControls[GUIElement.TWIN.B.getIndex()].initInputFrequencyRange(920.0, 2150.0, satId);

		// Unlike twin A, twin B shows its stored input switch; the standard, decoders and level
		// come from the shared parameters.
		byte inputSwitch = ((Byte) controller.getUnit().getParameter("inputSwitchB").getValue()).byteValue();
		byte standard = ((Byte) controller.getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		byte audioMode = ((Byte) controller.getUnit().getParameter("audioModeB").getValue()).byteValue();
		float audioCarrierFreqLeft = ((Float) controller.getUnit().getParameter("audioCarrierFreqLeftB").getValue()).floatValue();
		byte audioCarrierExchange = ((Byte) controller.getUnit().getParameter("audioCarrierExchangeB").getValue()).byteValue();
		byte audioCarrierMode = ((Byte) controller.getUnit().getParameter("audioCarrierModeB").getValue()).byteValue();
		byte deemphase = ((Byte) controller.getUnit().getParameter("deemphaseB").getValue()).byteValue();
		byte outputVolume = ((Byte) controller.getUnit().getParameter("outputVolumeB").getValue()).byteValue();
		byte videoHub = ((Byte) controller.getUnit().getParameter("videoHubB").getValue()).byteValue();
		byte videoPolarization = ((Byte) controller.getUnit().getParameter("videoPolarizationB").getValue()).byteValue();
		byte hfPower = ((Byte) controller.getUnit().getParameter("hfPowerB").getValue()).byteValue();
		// the video decoder is shared with twin A
		byte videoDecoder = ((Byte) controller.getUnit().getParameter("videoDecoderA").getValue()).byteValue();
		byte audioDecoder = ((Byte) controller.getUnit().getParameter("audioDecoder").getValue()).byteValue();
		byte outputLevel = ((Byte) controller.getUnit().getParameter("outputLevel").getValue()).byteValue();

		UfoCompactFrameUFO340.TwinPanel panel = controller.unitFrame.getTwinPanel(GUIElement.TWIN.B.getIndex());
		// Fills twin B's panel in the same order as twin A's, with the same hub and volume index
		// offsets.
		panel.setEingangBGroup(inputSwitch);
		panel.setPegelGroup(outputLevel);
		panel.setHfAusgangGroup(hfPower);
		panel.setStandardGroup(standard);
		panel.setVideoHubGroup((byte) (videoHub - 1));
		panel.setVideoPolGroup(videoPolarization);
		panel.setVideoDecGroup(videoDecoder);
		panel.setTonLinksFreqGroup(audioCarrierFreqLeft);
		panel.setTonRechtsFreqGroup(audioCarrierFreqLeft + 0.18f);
		panel.setTonModusGroup(audioMode);
		panel.setDeemphasisGroup(deemphase);
		panel.setVolumeGroup((byte) (outputVolume - 1));
		panel.setAudioDecGroup(audioDecoder);
		panel.setTonTraegerTauschGroup(audioCarrierExchange);
		panel.setTonTraegerbetriebsartGroup(audioCarrierMode);

		float zfFrequency = ((Float) controller.getUnit().getParameter("inputFrequencyB").getValue()).floatValue();
		int loFrequency = ((Integer) controller.getUnit().getParameter("loFrequencyB").getValue()).intValue();
		// Twin B's frequency is derived from twin A rather than read, and outputFrequencyB is
		// refreshed as a side effect.
		float outputFrequencyB = controller.calculateOutputFrequencyB();
		controller.satControls[GUIElement.TWIN.B.getIndex()].init(false, loFrequency, zfFrequency, 1.0, 0.0, 0.0, satId, false);

		controller.channelControls[GUIElement.TWIN.B.getIndex()].getView().getFrequencyGroup().setValue(false, outputFrequencyB);
		ArrayList ranges = new ArrayList(1);
		ranges.add(new Range(111.25, 855.25));
		// Twin B's channel control starts from the derived frequency under the shared standard.
		controller.channelControls[GUIElement.TWIN.B.getIndex()].init(ranges, 0.25, toTvStandard(standard), outputFrequencyB);
	}

	/**
	 * Derives the left audio carrier frequency from the right one
	 * 
	 * @param controller - Controller
	 * @param portIndex - Port
	 */
	static void updateLeftAudioFrequency(UfoCompactControllerUFO340 controller, int portIndex)
	{
		// Inverse of the left-to-right offset: for example a right value of 5.68 gives 5.50 on the
		// left, subject to float rounding.
		float rightFrequency = controller.unitFrame.getTwinPanel(portIndex).getTonRechtsFreqGroup().getValue();
		controller.unitFrame.getTwinPanel(portIndex).getTonLinksFreqGroup().setValue(true, rightFrequency - 0.18f);
	}

	/**
	 * Stores the selected program and sends its input frequency to decoder
	 * 
	 * @param controller - Controller
	 * @param portIndex - Port
	 */
	static void handleProgramList(UfoCompactControllerUFO340 controller, int portIndex)
	{
		String portLetter = GUIElement.TWIN.getTwinForIndex(portIndex).getName();
		// The program chosen in the twin's SatControl is stored under programA or programB.
		controller.getUnit().getParameter("program" + portLetter).setValue(controller.satControls[portIndex].handleProgList());
		// Sends the input frequency after the program choice, reading it again from the same
		// twin's SatControl.
		controller.sendInputFrequency(portIndex);
	}
}
