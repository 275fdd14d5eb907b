/*
 * Controller for one unit model that extends the UFO383CI controller with an input switch, HF
 * power, output level and video/audio decoder settings. initController builds the input and output
 * channel selectors, and initPortFrame later uses their views, so initController must run first.
 * initPortFrame wires each new widget to a listener that queues an upload on the shared thread
 * pool. Uploads copy the widget selection into the unit's parameter store, then send a seven-byte
 * write. setAllParameters decodes the same packed bytes back into parameters, and
 * initGUIComponents shows them in the widgets.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFO382CI extends UfoCompactControllerUFO383CI {
	@Override
	public void initController(ChannelUnit u, USW30PortController p) {
		super.initController(u, p);


		/*
		 * construct channel selectors
		 */
		cvSISController = new SatControl(TransmissionMode.Digital, MediaType.TV, null, "A", new IMediaTypeListener[]{this});
		// The output side gets a plain channel control; its frequency ranges are set later in
		// initSOSController.
		cvSOSController = new ChannelControl();
	}

	@Override
	public String getVersion() {
		return "1.29";
	}

	@Override
	public void initGUIComponents() {		
		super.initGUIComponents();

		/*
		 * initialize SWITCH & HF section
		 */
		byte b = ((Byte) getUnit().getParameter("inputSwitch").getValue()).byteValue();
		// Any stored value other than 0x01 is shown as selection 0, so a stored 0x02 displays as
		// the first input source.
		if (b != 0x01) {
			b = 0;
		}
		unitFrame.getInputPanelObj().getInputSourceList().setSelection(false, b);
		
		b = ((Byte) getUnit().getParameter("outputLevel").getValue()).byteValue();
		unitFrame.getOutputPanelObj().getOutLevelSpinner().setSelection(false, b);
			
		b = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
		unitFrame.getOutputPanelObj().getHFAusgang().setSelection(false, b);
		b = ((Byte) getUnit().getParameter("videoDecoder").getValue()).byteValue();
		byte a = ((Byte) getUnit().getParameter("audioDecoder").getValue()).byteValue();
		unitFrame.getOutputPanelObj().getVideoDecoder().setSelection(false, b);
		unitFrame.getOutputPanelObj().getAudioDecoder().setSelection(false, a);
	}

	@Override
	public void initPortFrame() {
		// Returning early when the frame exists keeps the listeners below from being attached
		// twice.
		if (unitFrame != null)
			return;
		
		this.unitFrame = new UfoCompactFrameUFO38XCI(getUnit());
		// The views come from the selectors built in initController, which therefore has to have
		// run already.
		this.unitFrame.init(this.cvSISController.getView(), this.cvSOSController.getView(), true, true, true, true, true);

		// The sound-mode combo gets four entries in this order: mono, stereo, two-tone, auto.
		unitFrame.getOutputPanelObj().getTonModeSwitch().setComboList(new String[]{RESOURCE_BUNDLE.getString("ChannelUnit.mono"),
				RESOURCE_BUNDLE.getString("ChannelUnit.stereo"),
				RESOURCE_BUNDLE.getString("ChannelUnit.2tone"),
				RESOURCE_BUNDLE.getString("ChannelUnit.auto")});

		super.initPortFrameCommon(unitFrame);
		
		extrasTabIndex = unitFrame.addTab(RESOURCE_BUNDLE.getString("tab.extras.title"), createExtrasPanel());

		setActionHandler();
		
		// Each listener only queues work on the thread pool, so the GUI does not wait for the port
		// transfer.
		unitFrame.getInputPanelObj().getInputSourceList().setActionListener(new InputSourceActionListener(this));
		unitFrame.getOutputPanelObj().getHFAusgang().setActionListener(new HfPowerActionListener(this));
		unitFrame.getOutputPanelObj().getOutLevelSpinner().setActionListener(new OutLevelActionListener(this));
		unitFrame.getOutputPanelObj().getVideoDecoder().setActionListener(new VideoDecoderActionListener(this));
		unitFrame.getOutputPanelObj().getAudioDecoder().setActionListener(new AudioDecoderActionListener(this));
	}

	final void uploadInputSwitch() {
		byte val = (byte) unitFrame.getInputPanelObj().getInputSourceList().getSelection();
		// The parameter store is updated before the write, so it holds the new value even if the
		// transfer fails.
		getUnit().getParameter("inputSwitch").setValue(val);

		
		byte ufoParam = getUnit().getParameter("inputSwitch").getUfoParam();
		// The fifth byte is the parameter's ufoParam address and the last byte is the value. The
		// other uploads in this class use the same first four bytes.
		transferData(TransferMode.WRITE, new byte[]{(byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x03, ufoParam, (byte) 0x00, val}, true);		
	}

	final void uploadOutputLevel() {

		byte aValue = (byte) unitFrame.getOutputPanelObj().getOutLevelSpinner().getSelection();
		getUnit().getParameter("outputLevel").setValue(aValue);

		byte hfPower = (byte) unitFrame.getOutputPanelObj().getHFAusgang().getSelection();
		getUnit().getParameter("hfPower").setValue(hfPower);
		
		// output level and HF power share one byte: bit 7 = HF power, bits 0-6 = level
		byte ufoParam = getUnit().getParameter("outputLevel").getUfoParam();
		// Example: hfPower 1 and level 20 (0x14) give (1 << 7) | 0x14 = 0x94.
		transferData(TransferMode.WRITE, new byte[]{(byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x03, ufoParam, (byte) 0x00, (byte)((hfPower << 7) | aValue)}, true);		
	}

	final void uploadDecoders() {
		byte videoDecoder = (byte) unitFrame.getOutputPanelObj().getVideoDecoder().getSelection();
		getUnit().getParameter("videoDecoder").setValue(videoDecoder);

		byte audioDecoder = (byte) unitFrame.getOutputPanelObj().getAudioDecoder().getSelection();
		getUnit().getParameter("audioDecoder").setValue(audioDecoder);

		byte ufoParam = getUnit().getParameter("videoDecoder").getUfoParam();
		// One byte under the video decoder's address carries both settings, video in bit 1 and
		// audio in bit 0; video 1 with audio 0 gives 0x02.
		transferData(TransferMode.WRITE, new byte[]{(byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x03, ufoParam, (byte) 0x00, (byte)((videoDecoder << 1) | audioDecoder)}, true);		
	}

	@Override
	protected void initSOSController(TvStandards tvStandards) {
		List<Range> frequencyRange = new ArrayList<Range>(1);
		// This model offers one output band, 111.25 to 862.00, which init then steps in 0.25
		// increments.
		frequencyRange.add(new Range(111.25, 862.00));

		float freq = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

		// The stored output frequency is shown in the view before the controller is initialised
		// with the same value.
		cvSOSController.getView().getFrequencyGroup().setValue(false, freq);
		cvSOSController.init(frequencyRange, (double) 0.25, tvStandards, freq);
	}

	@Override
	protected boolean setAllParameters(byte[] data, TWIN twin) {
		// The super result is ignored; this method returns true whenever no exception occurs, and
		// data must hold at least 12 bytes.
		super.setAllParameters(data, twin);

		// Byte 9 is the inverse of uploadOutputLevel: 0x94 yields level 0x14 and hfPower 1.
		getUnit().getParameter("outputLevel").setValue((byte) (data[9] & 0x7F));
		getUnit().getParameter("hfPower").setValue((byte) ((data[9] & 0x80) >> 7));
		// Byte 11 is the inverse of uploadDecoders: 0x03 yields video decoder 1 and audio decoder
		// 1.
		getUnit().getParameter("videoDecoder").setValue((byte) ((data[11] & 0x02) >> 1));
		getUnit().getParameter("audioDecoder").setValue((byte) (data[11] & 0x01));		
		return true;
	}

	/*
	 * UPLOAD ALL THINGS TO UFO
	 */
	@Override
	public int getNumberOfUploadAllSteps() {
		// The three extra steps match the three dialog.step() calls in uploadAllData2Unit.
		return super.getNumberOfUploadAllSteps() + 3;
	}

	@Override
	public synchronized void uploadAllData2Unit(DefaultProgressDialog dialog) {
		// The lock covers the three uploads, is released in finally even if one throws, and is
		// released before the superclass upload runs.
		final Lock communicationLock = getPortController().getCommunicationLock();
		communicationLock.lock();
		
		try {
			uploadInputSwitch();
			dialog.step();
			uploadOutputLevel();
			dialog.step();
			uploadDecoders();
			dialog.step();
		} finally {
			communicationLock.unlock();
		}

		super.uploadAllData2Unit(dialog);
	}

	@Override
	public boolean isHFEnabled(TWIN twin) {
		// Only twin A can report HF as enabled; any other twin returns false.
		if (!TWIN.A.equals(twin)) {
			return false;
		}

		byte hfState = ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue();
		// A stored hfPower of 0 means enabled, so a device byte 9 of 0x94 (hfPower 1) gives false.
		return (hfState == 0x00 ? true : false);
	}	
}
