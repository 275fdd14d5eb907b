/*
 * Controls a unit set up for analog TV on twin A, holding its settings as named unit parameters
 * and showing them in a frame view that embeds a satellite panel and an output-channel panel.
 * initController creates the two sub-controls, initPortFrame builds the frame around their views
 * and attaches listeners, and initGUIComponents loads the stored parameters into all views, so
 * they must run in that order. Each sync method reads one GUI value, stores it as a parameter and,
 * in most cases, writes a short frame to the device through transferData; uploadAllData2Unit runs
 * all of them under the port's communication lock. Loaded bytes are turned back into parameters in
 * setAllParameters, and the twin-based getters report on twin A only, returning empty text or zero
 * for any other twin.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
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
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Controller-Implementierung, die alle Daten der Einheit h&auml;lt und setzt.
 */
public class UfoCompactControllerUFO341 extends AbstractUfoCompactControllerBaseV1 {	
	
	/**
	 * Created by initPortFrame and set back to null by dispose; every method that touches the view
	 * depends on initPortFrame having run first.
	 */
	UfoCompactFrameUFO341 frameView;
	/**
	 * Satellite input sub-control, built in initController for analog TV with only TV in its media
	 * list; its view is embedded in the frame by initPortFrame.
	 */
	SatControl satControl;
	/**
	 * Output-channel sub-control, built in initController; initGUIComponents gives it its allowed
	 * frequency ranges and syncOutputFrequency reads the chosen frequency from it.
	 */
	private ChannelControl channelControl;

	/**
	 * Initialisierung des Controllers.
	 */
	@Override
	public void initController(ChannelUnit unit, USW30PortController portController) {
		super.initController(unit, portController);
		// A one-element media list holding TV, matching the default media type passed to
		// SatControl below.
		ArrayList<MediaType> mediaList = new ArrayList<MediaType>(1);
		mediaList.add(MediaType.TV);
		
		satControl = new SatControl(TransmissionMode.Analog,
				MediaType.TV,
				mediaList,
				"A",
				new IMediaTypeListener[0]);
		channelControl = new ChannelControl();
	}
	
	/**
	 * Returns null until initPortFrame has created the frame, and again after dispose.
	 */
	public AbstractUfoCompactFrameBaseV1 getUnitFrame() {
		return frameView;
	}

	
	protected DataStatement getVersionStatement() {
		byte[] readVersionCommand =
		{1, 0, 80, 0};
		return new DataStatement(readVersionCommand);
	}
	@Override
	public byte[] performPolling() {
		byte[] readCommand =
		{1, 0, 12, 0x02, 19, 0};
		byte[] data =
		transferData(TransferMode.READ, readCommand, false);
		// The polling result given to the base class is just whether transferData returned any
		// bytes; a null reply counts as a failed poll.
		boolean result =
		(data != null);
		setLastPollingResult(result);
		return data;
	}
	
	
	@Override
	public String getVersion() {
		// A fixed version string, independent of any reply from the device.
		return "1.51";
	}

	@Override
	protected String[] getBriefInformation() {
		//---Satellit
		short satelliteID =
		getUnit().getParameter("satID").getShortValue();
		Satellite satellite =
		SatController.getInstance().getSatellite(satelliteID);
		String satelliteName =
		(satellite != null ? satellite.getDisplayName() : "???");

		//---Programm
		GUIElement.TWIN twin =
            GUIElement.TWIN.A;

		Float iFreq =
		getUnit().getParameter("inputFrequency").getFloatValue();
		Integer loFreq =
		getUnit().getParameter("loFrequency").getIntValue();
		String program =
		"";
		// Program text is built only when both frequencies are present and non-zero; for example
		// LO 9750 and input 1234.5 give 10984.5 MHz followed by the program name for twin A,
		// otherwise the entry stays empty.
		if (iFreq != null && iFreq != 0 && loFreq != null && loFreq != 0) {
			UswFrequency frequency =
			new UswFrequency(loFreq + iFreq, UswFrequency.Unit.MHZ);
			program =
			frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
		}

		//---ZF-Frequenz
		float inputFrequency =
		((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();

		//---Ausgangsfrequenz
		float outputFrequency =
		((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

		String outputChannel =
		(String) getUnit().getParameter("outputChannel").getValue();

		// Ten entries as five label/value pairs: satellite, program, ZF input frequency, output
		// frequency and output channel; each even index holds a resource-bundle label and the next
		// odd index its value.
		String[] brief =
		new String[10];
		brief[0] =
		RESOURCE_BUNDLE.getString("ChannelUnit.satellite");
		brief[1] =
		getNonEmptyString(satelliteName);
		brief[2] =
		RESOURCE_BUNDLE.getString("ChannelUnit.program");
		brief[3] =
		getNonEmptyString(program);
		brief[4] =
		RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency");
		brief[5] =
		getNonEmptyString(inputFrequency) + " " + "MHz";
		brief[6] =
		RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output");
		brief[7] =
		getNonEmptyString(outputFrequency) + " " + "MHz";
		brief[8] =
		RESOURCE_BUNDLE.getString("ChannelUnit.channel");
		brief[9] =
		getNonEmptyString(outputChannel);
		return brief;
	}
	@Override
	protected boolean closeAdditionalDialogs() {
		//GUI-Controller hat keine Dialoge -> true zur&uuml;ckgeben
		return true;
	}

	/**
	 * Loading uses a single read statement, sent with the same leading bytes as the polling
	 * command.
	 */
	protected Collection getLoadDataStatements() {
		ArrayList<DataStatement> list =
		new ArrayList<DataStatement>(1);
		list.add(new DataStatement(new byte[] {1, 0, 12, 0x02, 50, 0}));
		return list;
	}

	/**
	 * Copies the payload out of a reply: its length is the unsigned byte at index 3 minus one and
	 * copying starts at index 5, so a 4 there yields data[5] to data[7]. A zero at index 3 gives a
	 * negative array size, and data must hold at least data[3] + 4 bytes.
	 */
	protected byte[] extractPollingData(byte[] data) {
		byte[] pollingData =
		new byte[(data[3] & 0xFF) - 1];
		System.arraycopy(data, 5, pollingData, 0, pollingData.length);
		return pollingData;
	}
	@Override
	protected void handlePollingParameter(byte[] data) {
		// The data argument is not read here; the data line decoder group is set from the value
		// already stored in the unit parameter.
		byte value =
		((Byte) getUnit().getParameter("dataLineDecoder").getValue()).byteValue();
		frameView.setDatenzeilendecoderGroup(value);

	}
	/**
	 * Deemphasis is first enabled unless carrier mode selection 1 is chosen, then the audio mode
	 * switch sets all three groups; since cases 0 to 3 each set deemphasis themselves, the first
	 * rule only stays in effect for audio mode values outside 0 to 3, which also leave the other
	 * two groups unchanged.
	 */
	protected void setElementVisibility() {
		if (frameView.getTonTraegerbetriebsartGroup().getSelection() == 1)
			frameView.getDeemphasisGroup().setEnabled(false);
		else
			frameView.getDeemphasisGroup().setEnabled(true);

		// Mode 0 enables deemphasis and carrier mode, mode 2 enables only carrier exchange, and
		// modes 1 and 3 disable all three groups.
		switch (((Byte) getUnit().getParameter("audioMode").getValue()).byteValue()) {
			case 0 :
				frameView.getDeemphasisGroup().setEnabled(true);
				frameView.getTonTraegerbetriebsartGroup().setEnabled(true);
				frameView.getTonTraegerTauschGroup().setEnabled(false);
				break;
			case 1 :
				frameView.getDeemphasisGroup().setEnabled(false);
				frameView.getTonTraegerbetriebsartGroup().setEnabled(false);
				frameView.getTonTraegerTauschGroup().setEnabled(false);
				break;
			case 2 :
				frameView.getDeemphasisGroup().setEnabled(false);
				frameView.getTonTraegerbetriebsartGroup().setEnabled(false);
				frameView.getTonTraegerTauschGroup().setEnabled(true);
				break;
			case 3 :
				frameView.getDeemphasisGroup().setEnabled(false);
				frameView.getTonTraegerbetriebsartGroup().setEnabled(false);
				frameView.getTonTraegerTauschGroup().setEnabled(false);
				break;
		}

	}	

	/**
	 * Initialisierung aller GUI-Komponenten der Gruppen SAT, Channel und Frame in 
	 * Abh&auml;ngigkeit vom Parametern, die vorher geladen wurden.
	 */
	@Override
	public void initGUIComponents() {

		// The base class initialises first; frameView, satControl and channelControl are
		// dereferenced below, so initController and initPortFrame have to run before this.
		super.initGUIComponents();
		
		//---SATELLITE----------------------------------------------------------------------
		short satelliteID =
		getUnit().getParameter("satID").getShortValue();
		// Symbol rate range 4 to 35 and input frequency range 920 to 2150 for the stored satellite
		// are set before satControl.init receives the stored frequencies.
		satControl.initSymbolRateRange(4, 35);
		satControl.initInputFrequencyRange(920, 2150, satelliteID);
		
		byte inputB =
		((Byte) getUnit().getParameter("inputSwitch").getValue()).byteValue();
		byte outputStandard =
		((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		byte tonModus =
		((Byte) getUnit().getParameter("audioMode").getValue()).byteValue();
		float tonLeftFreq =
		((Float) getUnit().getParameter("audioCarrierFreqLeft").getValue()).floatValue();
		byte carrierExchange =
		((Byte) getUnit().getParameter("audioCarrierExchange").getValue()).byteValue();
		byte carrierMode =
		((Byte) getUnit().getParameter("audioCarrierMode").getValue()).byteValue();
		byte deemphasis =
		((Byte) getUnit().getParameter("deemphase").getValue()).byteValue();
		byte volume =
		((Byte) getUnit().getParameter("outputVolume").getValue()).byteValue();
		byte videoHub =
		((Byte) getUnit().getParameter("videoHub").getValue()).byteValue();
		byte videoPolarisation =
		((Byte) getUnit().getParameter("videoPolarization").getValue()).byteValue();
		byte videoDecoder =
		((Byte) getUnit().getParameter("videoDecoder").getValue()).byteValue();
		byte audioDecoder =
		((Byte) getUnit().getParameter("audioDecoder").getValue()).byteValue();
		byte outputLevel =
		((Byte) getUnit().getParameter("outputLevel").getValue()).byteValue();
		byte hfPower =
		((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();

		frameView.setEingangBGroup(inputB);
		frameView.setPegelGroup(outputLevel);
		frameView.setStandardGroup(outputStandard);
		// Video hub and volume are stored one-based while the groups are zero-based, so a stored 1
		// selects the first entry; syncVideoHub and syncOutputVolume add the one back.
		frameView.setVideoHubGroup((byte) (videoHub - 1));
		frameView.setVideoPolGroup(videoPolarisation);
		frameView.setVideoDecGroup(videoDecoder);
		frameView.setTonLinksFreqGroup(tonLeftFreq);
		// The right audio carrier is never stored; it is always shown as left plus 0.18, so a left
		// carrier of 6.5 shows 6.68.
		frameView.setTonRechtsFreqGroup(tonLeftFreq + 0.18f);
		frameView.setTonModusGroup(tonModus);
		frameView.setDeemphasisGroup(deemphasis);
		frameView.setVolumeGroup((byte) (volume - 1));
		frameView.setAudioDecGroup(audioDecoder);
		frameView.setTonTraegerTauschGroup(carrierExchange);
		frameView.setTonTraegerbetriebsartGroup(carrierMode);
		frameView.setHfAusgangGroup(hfPower);
		int loFreq =
		((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
		float iFreq =
		((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();

		// Passes the stored LO frequency, input frequency and satellite id; the other arguments
		// are constants for this unit.
		satControl.init(false, loFreq, iFreq, 1.0, 0.0, 0.0, satelliteID, false);
		//---/SATELLITE---------------------------------------------------------------------

		//---OUTPUTCHANNELCONTROL-----------------------------------------------------------
		float outputFrequency =
		((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		// The view's frequency group is set directly, then channelControl.init receives the same
		// frequency together with the band list and raster.
		channelControl.getView().getFrequencyGroup().setValue(false, outputFrequency);
		List<Range> rangeList =
		new ArrayList<Range>(2);
		// Two allowed output bands, 48.25 to 62.25 and 111.25 to 855.25, with a 0.25 step; the
		// raster follows the stored output standard through toTvStandard.
		rangeList.add(new Range(48.25, 62.25));
		rangeList.add(new Range(111.25, 855.25));
		channelControl.init(rangeList, 0.25, toTvStandard(outputStandard), outputFrequency);
		//---/OUTPUTCHANNELCONTROL----------------------------------------------------------

		setElementVisibility();
	}
	@Override
	protected Collection getReloadStatements() {
		ArrayList<DataStatement> list =
		new ArrayList<DataStatement>(1);
		// Reload and save are one statement each; they differ in their command bytes and in the
		// last argument, 2000 for reload against 1000 for save.
		list.add(new DataStatement(new byte[] {1, 0, 16, 0x00}, 0x106, 2000));
		return list;
	}
	@Override
	protected Collection getSaveDataStatements() {
		ArrayList<DataStatement> list =
		new ArrayList<DataStatement>(1);
		list.add(new DataStatement(new byte[] {1, 0, 14, 0x00}, 0x106, 1000));
		return list;
	}

	@Override
	public void initPortFrame() {
		// Guard so a second call neither builds another frame nor attaches the listeners twice.
		if (frameView != null) {
			return;
		}
		frameView = new UfoCompactFrameUFO341(getUnit());
		// Needs satControl and channelControl from initController, since their views are embedded
		// in the new frame.
		frameView.init(satControl.getView(), channelControl.getView());
		frameView.setGUIElements(frameView.getInputPanel(), null, frameView.getOutputPanel());
		// Common frame setup in the base class runs before any of the listeners below are
		// attached.
		super.initPortFrameCommon(frameView);

		// ##################################################
		// Eingangsteil
		// ##################################################

		// Eingang B
		frameView.getEingangBGroup().setActionListener(new UfoCompactInputSwitchListener(this));
		// Each listener is constructed with this controller; together they cover the input, audio,
		// video and level settings of the frame.
		frameView.getPegelGroup().setActionListener(new UfoControllerOutputLevelListener(this));
		frameView.getAudioDecGroup().setActionListener(new UfoControllerAudioDecoderListener(this));
		frameView.getDeemphasisGroup().setActionListener(new UfoControllerDeemphasisListener(this));
		frameView.getStandardGroup().setActionListener(new UfoControllerOutputTvStandardListener(this));
		// Links-Träger
		frameView.getTonLinksFreqGroup().setChangeListener(new UfoControllerAudioCarrierFreqLeftListener(this));
		frameView.getTonRechtsFreqGroup().setChangeListener(new UfoControllerAudioCarrierFreqRightListener(this));
		frameView.getTonModusGroup().setActionListener(new UfoCompactAudioModeListener(this));
		frameView.getTonTraegerbetriebsartGroup().setActionListener(new UfoCompactAudioCarrierModeListener(this));
		frameView.getTonTraegerTauschGroup().setActionListener(new UfoCompactAudioCarrierExchangeListener(this));

		frameView.getVideoDecGroup().setActionListener(new UfoCompactVideoDecoderListener(this));
		frameView.getVideoHubGroup().setActionListener(new UfoCompactVideoHubListener(this));
		frameView.getVideoPolGroup().setActionListener(new UfoCompactVideoPolarizationListener(this));
		frameView.getVolumeGroup().setActionListener(new UfoCompactOutputVolumeListener(this));

		// ##################################################
		// SAT-Tab
		// ##################################################
		satControl.getView().getSatListGroup().setActionListener(new UfoCompactSatListListener(this));
		// Satellite panel listeners cover satellite list, LO, ZF frequency, program list and input
		// frequency; the output frequency in the channel view gets its own listener after these.
		satControl.getView().getLoFreqGroup().setActionListener(new UfoCompactLoFrequencyListener(this));
		satControl.getView().getZFFreqGroup().setChangeListener(new UfoCompactZfFrequencyListener(this));
		satControl.getView().getProgListGroup().setActionListener(new UfoCompactDelegateListener(this));
		satControl.getView().getInputFreqGroup().setChangeListener(new UfoControllerInputFrequencyListener(this));

		channelControl.getView().getFrequencyGroup().setChangeListener(new UfoControllerOutputFrequencyListener(this));

		frameView.getHfAusgangGroup().setActionListener(new UfoControllerHfPowerListener(this));
	}
	
	@Override
	public void dispose() {
		// Base cleanup runs first, then the frame and both sub-controls are disposed and cleared;
		// the null checks let a second call skip objects that are already gone.
		super.dispose();
		
		if(frameView != null) {
			frameView.dispose();
		}
		frameView = null;
		
		if(satControl != null) {
			satControl.dispose();
			satControl = null;
		}
		if(channelControl != null) {
			channelControl.dispose();
			channelControl = null;
		}
		
	}

	
	/**
	 * The LO frequency comes from the satellite control, is handed to the port controller for twin
	 * A and this unit type, then stored; unlike most sync methods it does not call transferData.
	 */
	final void syncLoFrequency() {

		int localOscillator =
		satControl.handleLOFreq();
		getPortController().setLOFrequencyToUFX(localOscillator, GUIElement.TWIN.A.getIndex(), getUnit().getType());
		getUnit().getParameter("loFrequency").setValue(localOscillator);
	}

	/* Satelliten-Init */
	final void syncSatList() {
		// Same pattern as syncLoFrequency, applied to the satellite id.
		short satelliteId =
		satControl.handleSatList();

		getPortController().setSatIDToUFX(satelliteId, GUIElement.TWIN.A.getIndex(), getUnit().getType());
		getUnit().getParameter("satID").setShortValue(satelliteId);

	}

	/* Input-Frequency */
	final void syncInputFrequency() {

		// The parameter keeps the float, but only its integer part is sent, high byte first:
		// 1234.5 becomes 1234, sent as 0x04 then 0xD2.
		float inputFrequency =
		satControl.handleInputFreq();

		getUnit().getParameter("inputFrequency").setValue(inputFrequency);
		byte iuoParam =
		getUnit().getParameter("inputFrequency").getUfoParam();
		// Write frames here share one layout: 1, 0, 13, then a byte equal to the count of bytes
		// after it, the parameter byte from getUfoParam, 0 and the value; the count is 4 for this
		// two-byte value.
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x04, iuoParam,
		(byte) 0x00, (byte) ((int) inputFrequency >> 8), (byte) (int) inputFrequency}, true);

	}

	/* Output-Level */
	final void syncOutputLevel() {
		// The selection index is sent unchanged; setElementVisibility then refreshes the enabled
		// state of the audio groups.
		byte outputLevel =
		(byte) frameView.getPegelGroup().getSelection();
		getUnit().getParameter("outputLevel").setValue(outputLevel);
		byte iuoParam =
		getUnit().getParameter("outputLevel").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, outputLevel}, true);
		setElementVisibility();
	}
	/* HF-Power */
	final void syncHfPower() {
		byte power =
		(byte) frameView.getHfAusgangGroup().getSelection();
		getUnit().getParameter("hfPower").setValue(power);
		byte iuoParam =
		getUnit().getParameter("hfPower").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, power}, true);
	}
	/* Input-Switch */
	final void syncInputSwitch() {
		byte inputSwitch =
		(byte) frameView.getEingangBGroup().getSelection();
		getUnit().getParameter("inputSwitch").setValue(inputSwitch);
		byte iuoParam =
		getUnit().getParameter("inputSwitch").getUfoParam();
		// The parameter keeps the zero-based selection but the device receives it plus one, so
		// selection 0 is sent as 1; setAllParameters subtracts one when loading.
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, (byte) (inputSwitch + 1)}, true);
	}
	/* Output-Frequency */
	final void syncOutputFrequency() {
		float outputFrequency =
		channelControl.handleFrequency();
		getUnit().getParameter("outputFrequency").setValue(outputFrequency);
		// The parameter keeps MHz while the frame carries thousandths of a MHz in four bytes, high
		// byte first: 855.25 becomes 855250, sent as 0x00, 0x0D, 0x0C, 0xD2. The unsigned shift on
		// the top byte gives the same byte after the cast.
		outputFrequency *= 1000;
		byte iuoParam =
		getUnit().getParameter("outputFrequency").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x06, iuoParam,
		(byte) 0x00, (byte) ((int) outputFrequency >>> 24), (byte) ((int) outputFrequency >> 16),
		(byte) ((int) outputFrequency >> 8), (byte) (int) outputFrequency}, true);
	}
	/* Audio-Dekoder */
	final void syncAudioDecoder() {
		byte audioDecoder =
		(byte) frameView.getAudioDecGroup().getSelection();
		getUnit().getParameter("audioDecoder").setValue(audioDecoder);
		byte iuoParam =
		getUnit().getParameter("audioDecoder").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, audioDecoder}, true);
	}

	/* De-Emphasis */
	final void syncDeemphasis() {
		byte deEmphasis =
		(byte) frameView.getDeemphasisGroup().getSelection();
		getUnit().getParameter("deemphase").setValue(deEmphasis);
		byte iuoParam =
		getUnit().getParameter("deemphase").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, deEmphasis}, true);

	}
	
	/* Links-Träger Frequenz */
	final void syncAudioCarrierFreqLeft() {
		float carrierRight;
		float carrierLeft;
		carrierLeft =
		frameView.getTonLinksFreqGroup().getValue();
		getUnit().getParameter("audioCarrierFreqLeft").setValue(carrierLeft);
		byte iuoParam =
		getUnit().getParameter("audioCarrierFreqLeft").getUfoParam();
		// Sent in hundredths in two bytes, high byte first: 6.5 becomes 650, sent as 0x02 then
		// 0x8A; digits beyond hundredths are cut off by the int cast.
		float carrierLeftValue =
		carrierLeft * 100;
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x04, iuoParam,
		(byte) 0x00, (byte) ((int) carrierLeftValue >> 8), (byte) (int) carrierLeftValue}, true);
		// Anzeige aktualisieren
		carrierRight =
		carrierLeft + 0.18f;
		// Keeps the right carrier display 0.18 above the left one without storing it.
		frameView.getTonRechtsFreqGroup().setValue(false, carrierRight);

	}

	/* Rechts-Träger Frequenz: Links-Träger nachführen */
	final void syncAudioCarrierFreqRight() {
		float carrierRight =
		frameView.getTonRechtsFreqGroup().getValue();
		// A right carrier edit is turned back into a left carrier value, 6.68 giving 6.5; the
		// first argument here is true, while the other setValue calls in this file pass false.
		frameView.getTonLinksFreqGroup().setValue(true, carrierRight - 0.18f);
	}

	/* Audiomodus */
	final void syncAudioMode() {
		byte audioMode =
		(byte) frameView.getTonModusGroup().getSelection();
		getUnit().getParameter("audioMode").setValue(audioMode);
		byte iuoParam =
		getUnit().getParameter("audioMode").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, audioMode}, true);

		// Trägerbetriebsart und Trägertausch auf Vorgabewerte setzen
		setElementVisibility();
		// For any mode above 0 the carrier mode selection is reset to 1 and carrier exchange to 0,
		// after the enabled states were refreshed; this method sends only the audio mode, and
		// uploadAllData2Unit syncs carrier mode and exchange right after it.
		if (audioMode > 0) {
			frameView.getTonTraegerbetriebsartGroup().setSelection(true, 1);
			frameView.getTonTraegerTauschGroup().setSelection(true, 0);
		}

	}
	/* Träger-Austausch */
	final void syncAudioCarrierExchange() {
		byte carrierExchange =
		(byte) frameView.getTonTraegerTauschGroup().getSelection();
		getUnit().getParameter("audioCarrierExchange").setValue(carrierExchange);
		byte iuoParam =
		getUnit().getParameter("audioCarrierExchange").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, carrierExchange}, true);
	}

	/* Träger-Betriebsart */
	final void syncAudioCarrierMode() {
		byte carrierMode =
		(byte) frameView.getTonTraegerbetriebsartGroup().getSelection();
		getUnit().getParameter("audioCarrierMode").setValue(carrierMode);
		byte iuoParam =
		getUnit().getParameter("audioCarrierMode").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, carrierMode}, true);

		setElementVisibility();
	}

	/* Ausgangsstandard */
	final void syncOutputTvStandard() {
		byte outputStandard =
		(byte) frameView.getStandardGroup().getSelection();
		getUnit().getParameter("outputTVStandard").setValue(outputStandard);
		TvStandards standard =
		toTvStandard(outputStandard);
		// The channel raster switches to the new standard before the standard is written to the
		// device.
		channelControl.setFrequencyArray(standard);
		byte iuoParam =
		getUnit().getParameter("outputTVStandard").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam,
		(byte) 0x00, outputStandard}, true);

		setElementVisibility();
	}

	/* Video-Dekoder */
	final void syncVideoDecoder() {
		byte videoDecoder =
		(byte) frameView.getVideoDecGroup().getSelection();
		getUnit().getParameter("videoDecoder").setValue(videoDecoder);
		byte iuoParam =
		getUnit().getParameter("videoDecoder").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam, (byte) 0x00, videoDecoder}, true);
	}

	/* Video-Hub */
	final void syncVideoHub() {
		// The group is zero-based and the stored and sent value one-based, so selection 0 is sent
		// as 1.
		byte videoHub =
		(byte) (frameView.getVideoHubGroup().getSelection() + 1);
		getUnit().getParameter("videoHub").setValue(videoHub);
		byte iuoParam =
		getUnit().getParameter("videoHub").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam, (byte) 0x00, videoHub}, true);
	}

	/* Video-Polarisation */
	final void syncVideoPolarization() {
		byte videoPolarization =
		(byte) frameView.getVideoPolGroup().getSelection();
		getUnit().getParameter("videoPolarization").setValue(videoPolarization);
		byte iuoParam =
		getUnit().getParameter("videoPolarization").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam, (byte) 0x00, videoPolarization}, true);
	}

	/* Output-Volume */
	final void syncOutputVolume() {
		// Same one-based shift as the video hub: selection 2 is stored and sent as 3.
		byte outputVolume =
		(byte) (frameView.getVolumeGroup().getSelection() + 1);
		getUnit().getParameter("outputVolume").setValue(outputVolume);
		byte iuoParam =
		getUnit().getParameter("outputVolume").getUfoParam();
		transferData(TransferMode.WRITE, new byte[] {(byte) 0x01, (byte) 0x00, (byte) 13, (byte) 0x03, iuoParam, (byte) 0x00, outputVolume}, true);
	}

	/* Programmliste: Programm merken und Eingangsfrequenz übertragen */
	final void syncProgramList() {
		// The program chosen in the satellite control is stored, then the current input frequency
		// is written through syncInputFrequency.
		getUnit().getParameter("program").setValue(satControl.handleProgList());
		syncInputFrequency();
	}

	/**
	 * Maps 1, 2 and 3 to I, DK and M; 0 and every other value fall back to BG.
	 */
	private static TvStandards toTvStandard(int iStandard) {
		switch (iStandard) {
			case 1 :
				return TvStandards.STD_I;
			case 2 :
				return TvStandards.STD_DK;
			case 3 :
				return TvStandards.STD_M;
		}
		return TvStandards.STD_BG;
	}
	@Override
	public void storeAllDataToValues() {
		// The output channel name is derived from the stored standard and frequency before the
		// base class stores all values, so it matches the current frequency.
		byte outputStandard =
		((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		float outputFrequency =
		((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		getUnit().getParameter("outputChannel").setValue(
		ChannelRasterUtility.getChannelName(toTvStandard(outputStandard), outputFrequency));
		super.storeAllDataToValues();
	}

	@Override
	protected boolean setAllParameters(byte[] loadAll, GUIElement.TWIN twin) {

		// The base class reads its shared fields first; this unit then takes bytes 0-1 as input
		// frequency, 2-5 as output frequency in thousandths of a MHz, 8-9 as left carrier in
		// hundredths and 18 as the one-based input switch, each scaled back the way the sync
		// methods scale them when writing. loadAll must hold at least 19 bytes.
		super.setAllParameters(loadAll, twin);
		byte[] inputFrequencyArray =
		new byte[] {loadAll[0], loadAll[1]};
		float inputFrequency =
		HexCodeUtility.toFloat(inputFrequencyArray);
		getUnit().getParameter("inputFrequency").setValue(inputFrequency);
		byte[] outputFrequencyArray =
		new byte[] {loadAll[2], loadAll[3], loadAll[4], loadAll[5]};
		float outputFrequency =
		HexCodeUtility.toFloat(outputFrequencyArray);
		getUnit().getParameter("outputFrequency").setValue(outputFrequency/1000);
		byte[] leftFreqArray =
		new byte[] {loadAll[8], loadAll[9]};
		float leftFreq =
		HexCodeUtility.toFloat(leftFreqArray);
		getUnit().getParameter("audioCarrierFreqLeft").setValue(leftFreq / 100d);
		getUnit().getParameter("inputSwitch").setValue((byte) (loadAll[18]-1));

		short satelliteID =
		getUnit().getParameter("satID").getShortValue();
		int loFreq =
		(int) ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
		// The program name is looked up with the stored satellite id and the sum of the stored LO
		// and the freshly loaded input frequency.
		String prog =
		SatController.getInstance().getProgramName(satelliteID, loFreq + inputFrequency);
		getUnit().getParameter("program").setValue(prog);

		return true;
	}

	//---Test-Zugriff fuer GUI-Trickbox----------------------------------------------------------

	private static final int NBR_OF_SEND_COMMANDS = 18;
	/**
	 * Equals the 18 sync calls in uploadAllData2Unit, one progress step each.
	 */
	public int getNumberOfUploadAllSteps() {
		return NBR_OF_SEND_COMMANDS;
	}
	public void uploadAllData2Unit(DefaultProgressDialog progressDialog) {
		// The communication lock is held across all 18 writes so other code taking the same lock
		// cannot run between them; the finally block releases it even when a sync throws.
		Lock commLock =
		getPortController().getCommunicationLock();
		commLock.lock();
		try {
			syncInputSwitch();
			progressDialog.step();

		syncAudioDecoder();
		progressDialog.step();

		syncDeemphasis();
		progressDialog.step();

		syncInputFrequency();
		progressDialog.step();

		syncOutputFrequency();
		progressDialog.step();

		syncOutputLevel();
		progressDialog.step();

		syncAudioCarrierFreqLeft();
		progressDialog.step();

		// Audio mode goes before carrier mode and exchange because syncAudioMode may reset those
		// two selections, and the next two calls then send the reset values.
		syncAudioMode();
		progressDialog.step();

		syncAudioCarrierMode();
		progressDialog.step();

		syncAudioCarrierExchange();
		progressDialog.step();

		syncOutputTvStandard();
		progressDialog.step();

		syncVideoDecoder();
		progressDialog.step();

		syncVideoHub();
		progressDialog.step();

		syncVideoPolarization();
		progressDialog.step();

		syncOutputVolume();
		progressDialog.step();

		syncLoFrequency();
		progressDialog.step();

		syncSatList();
		progressDialog.step();

		syncHfPower();
		progressDialog.step();
		} finally {
			commLock.unlock();
		}
	}
	//---Test-Zugriff fuer GUI-Trickbox----------------------------------------------------------

	//---Verhalten fuer GUI-Trickbox-------------------------------------------------------------

	public boolean isHFEnabled(GUIElement.TWIN twin) {
		// Every twin other than A reports false; for twin A any non-zero HF power counts as
		// enabled.
		if (!GUIElement.TWIN.A.equals(twin)) {
			return false;
		}
		byte hfPower =
		((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
		if (hfPower != 0) {
			return true;
		}
		return false;
	}

	public boolean isLocked(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return false;
		}		
		byte dataLineDecoder =
		((Byte) getUnit().getParameter("dataLineDecoder").getValue()).byteValue();
		// Values 0, 1 and 2 count as locked; negative values and anything from 3 up do not.
		if ( dataLineDecoder >= 0 && dataLineDecoder < 3 ) {
			return true;
		}
		return false;
	}

	public String getInputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		float inputFrequency =
                ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(inputFrequency, 1, 2);
	}

	public String getOutputFrequency(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		float outputFrequency =
                ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1, 2);
	}

	public String getOutputChannel(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		float outputFrequency =
                ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		byte iOutputStd =
		((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		TvStandards standard =
		toTvStandard(iOutputStd);
		String channel =
		ChannelRasterUtility.getChannelName(standard, outputFrequency);
		// A "---" result from the raster utility is replaced by an empty string.
		if (channel.equals("---")) {
			channel =
			"";
		}
		return channel;
	}

	public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0;
		}
		// Spectrum bounds are zero unless the twin is A and its HF power is on.
		if (! isHFEnabled(twin)) {
			return 0;
		}		
		float outputFrequency =
                ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		byte iOutputStd =
		((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		TvStandards standard =
		toTvStandard(iOutputStd);
		return BandWidthCalculator.getPalSpectrumBegin(standard, outputFrequency);
	}

	public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return 0;
		}
		// Same twin and HF checks as getOutputSpectrumBegin, so both bounds are zero together.
		if (! isHFEnabled(twin)) {
			return 0;
		}
		float outputFrequency =
                ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
		byte iOutputStd =
		((Byte) getUnit().getParameter("outputTVStandard").getValue()).byteValue();
		TvStandards standard =
		toTvStandard(iOutputStd);
		return BandWidthCalculator.getPalSpectrumEnd(standard, outputFrequency);
	}

	public String getProgramName(GUIElement.TWIN twin) {
		if (!GUIElement.TWIN.A.equals(twin)) {
			return "";
		}
		short satelliteID =
                getUnit().getParameter("satID").getShortValue();
		Satellite satellite =
		SatController.getInstance().getSatellite(satelliteID);
		if (satellite == null) {
			return "";
		}
		float inputFrequency =
                ((Float) getUnit().getParameter("inputFrequency").getValue()).floatValue();
		int loFreq =
                ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
		// The lookup uses the satellite's first id rather than the stored satID itself, keyed by
		// LO plus input frequency; a null result becomes an empty string.
		String program =
		SatController.getInstance().getProgramName(satellite.getFirstId(), loFreq + inputFrequency);
		if (program==null) {
			return "";
		}
		return program;
	}

	//---Verhalten fuer GUI-Trickbox-------------------------------------------------------------

}
