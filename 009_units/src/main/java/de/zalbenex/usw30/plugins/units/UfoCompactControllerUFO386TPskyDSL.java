/*
 * Connects one unit's stored parameters to a Swing frame, a satellite-input control and a DVB-C
 * output-channel control. The calls must come in order: initController creates the two controls,
 * initPortFrame builds the frame from their views and ties each widget to a write method, and
 * initGUIComponents loads the stored parameters into the widgets. Each write method reads a
 * widget, stores the value in the unit parameter and sends it to the unit as a WRITE byte command
 * through transferData. Going the other way, setAllParameters decodes a block read from the unit,
 * and polling updates the code rate, SNR and lock display. refreshControls keeps the enabled
 * widgets and the derived output symbol rate in step with the modulation, lock and HF parameters
 * that all of these methods share.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.SnrUtility;
import de.zalbenex.usw30.common.SymbolrateCalculator;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class UfoCompactControllerUFO386TPskyDSL extends AbstractUfoCompactControllerBaseV1 {
    /**
     * Index order matters: codeRateName maps a received code byte of 0 to DVB_S_1_2 and 4 to
     * DVB_S_7_8, so reordering these entries changes how received code rates are shown and stored.
     */
    private static final Coderate[] codeRates = new Coderate[] { Coderate.DVB_S_1_2,
            Coderate.DVB_S_2_3, Coderate.DVB_S_3_4,
            Coderate.DVB_S_5_6, Coderate.DVB_S_7_8 };


    /**
     * Null until initPortFrame builds it and again after dispose. initGUIComponents,
     * refreshControls and the polling handler use it without a null check, so initPortFrame must
     * have run before them.
     */
    private UfoCompactFrameUFO386TPskyDSL frame;

    private ActionListener providerIdListener;
    private ActionListener netIdListener;

    /**
     * Drives the satellite input widgets (input, ZF and LO frequency, satellite and program list,
     * symbol rate), and the input write methods read their values from it.
     */
    SatControl satControl;

    private ChannelControl channelControl;
    
    /**
     * Shown in the baud rate field while the modulation parameter is 1. It starts at 6.9 and is
     * replaced by bytes 6 and 7 of each block passed to setAllParameters.
     */
    private float defaultSymbolRate = 6.9f; 

    @Override
    public void initController(ChannelUnit unit, USW30PortController portController) {
        super.initController(unit, portController);
        

        // Both controls are created here, before initPortFrame, because the frame is built from
        // their views; dispose later releases them and sets them to null.
        satControl = new SatControl(ISatelliteConstants.TransmissionMode.Digital,
                ISatelliteConstants.MediaType.TV, null, "A", new IMediaTypeListener[0]);

        channelControl = new ChannelControl();
    }
    
    
    
    

	public String getVersion() {
		return "1.61";
	}

    /**
     * The combo selection decides which widgets are enabled. A value of 1 enables the QAM mode,
     * spectrum and baud rate fields and disables the input selector and all sat groups. A value of
     * 2 disables all of them. Any other value enables the input side and disables only the baud
     * rate field. Callers store the modulation parameter before calling, so the combo and the
     * parameter read further down agree.
     */
    private void refreshControls() {
		byte modulation_and_hfpower = (byte) frame.getModulationCombo().getSelection();
        if ( modulation_and_hfpower == 1 ) {
        	frame.getInputSelectorButton().setEnabled(false);
        	frame.getQAMModeCombo().setEnabled(true);
        	frame.getSpektrumCombo().setEnabled(true);
        	frame.getBauderateField().setEnabled(true);
        	this.satControl.getView().getZFFreqGroup().setEnabled(false);
    		this.satControl.getView().getInputFreqGroup().setEnabled(false);
    		this.satControl.getView().getLoFreqGroup().setEnabled(false);
    		this.satControl.getView().getProgListGroup().setEnabled(false);
    		this.satControl.getView().getSatListGroup().setEnabled(false);    		
    		this.satControl.getView().getSymbolRateGroup().setEnabled(false);
		} else if (modulation_and_hfpower == 2) {
			frame.getInputSelectorButton().setEnabled(false);
        	frame.getQAMModeCombo().setEnabled(false);
        	frame.getSpektrumCombo().setEnabled(false);
        	frame.getBauderateField().setEnabled(false);
        	this.satControl.getView().getZFFreqGroup().setEnabled(false);
    		this.satControl.getView().getInputFreqGroup().setEnabled(false);
    		this.satControl.getView().getLoFreqGroup().setEnabled(false);
    		this.satControl.getView().getProgListGroup().setEnabled(false);
    		this.satControl.getView().getSatListGroup().setEnabled(false);
    		this.satControl.getView().getSymbolRateGroup().setEnabled(false);
		} else {
			frame.getInputSelectorButton().setEnabled(true);
        	frame.getQAMModeCombo().setEnabled(true);
        	frame.getSpektrumCombo().setEnabled(true);
        	frame.getBauderateField().setEnabled(false);
        	this.satControl.getView().getZFFreqGroup().setEnabled(true);
    		this.satControl.getView().getInputFreqGroup().setEnabled(true);
    		this.satControl.getView().getLoFreqGroup().setEnabled(true);
    		this.satControl.getView().getProgListGroup().setEnabled(true);
    		this.satControl.getView().getSatListGroup().setEnabled(true);
    		this.satControl.getView().getSymbolRateGroup().setEnabled(true);
			
		}
        // The provider and network ID fields follow the connection state on every refresh.
        boolean isConnected = getPortController().getControlPanel().isConnected();
        frame.getProviderID().setEnabled(isConnected);
        frame.getNetID().setEnabled(isConnected);

        // Recomputed and stored on each refresh, so the spectrum methods, which read
        // outputSymbolRateOFF, get the value for the current modulation, lock and HF state.
        float outputSymbolRate = calcOutputSymbolRate();
        this.getUnit().getParameter("outputSymbolRateOFF").setValue(Float.valueOf(outputSymbolRate));

        // For parameter value 1, the field shows defaultSymbolRate with a red threshold of 1.5.
        // For any other value, the second if overwrites what the first chain set, so both the
        // threshold and the shown value end as the output symbol rate; with value 2, for example,
        // the 1.5 threshold is replaced at once.
        byte modulation = ((Byte) this.getUnit().getParameter("qamModulation").getValue())
                .byteValue();
        if (modulation == 1) {
        	this.frame.getBauderateField().setRedIndicatorMinValue(1.5);
        	this.frame.setBauderateField(this.defaultSymbolRate);
        } else if (modulation == 2) {
            this.frame.getBauderateField().setRedIndicatorMinValue(1.5);
        } else {
        	this.frame.getBauderateField().setRedIndicatorMinValue(outputSymbolRate);
        }
        if (modulation != 1) {
            this.frame.getBauderateField().setRedIndicatorMinValue(outputSymbolRate);
            this.frame.setBauderateField(outputSymbolRate);
        }
    }

    /**
     * Takes the output frequency in MHz from the channel control, stores it, and sends it in kHz
     * as a 32-bit big-endian integer. For example, 450.25 MHz gives t = 450250 = 0x0006DECA, sent
     * as 0x00, 0x06, 0xDE, 0xCA. In every write here, the fourth byte equals the count of bytes
     * after it: here that count is 6, for ufoParam, the 0 and the four value bytes.
     */
    final void writeOutputFrequency() {
        float outputFreq = channelControl.handleFrequency();
        this.getUnit().getParameter("outputFrequency").setValue(outputFreq);
        int t = (int) (outputFreq * 1000);
        byte ufoParam = this.getUnit().getParameter("outputFrequency").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 6, ufoParam, 0, (byte) (t >>> 24), (byte) (t >> 16), (byte) (t >> 8), (byte) t}
                , true);
    }

    /**
     * Any value outside 950 to 2150 MHz is replaced by 950 before it is stored and sent, so the
     * parameter and the unit both receive 950. The value is sent as truncated whole MHz in two
     * big-endian bytes: 1234.6 becomes 1234 = 0x04D2, sent as 0x04, 0xD2.
     */
    final void writeInputFrequency() {
        float freq = this.satControl.handleInputFreq();
        if (freq < 950 || freq > 2150) {
            freq = 950;
        }
        this.getUnit().getParameter("inputFrequency").setValue(freq);

        byte ufoParam = this.getUnit().getParameter("inputFrequency").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 4, ufoParam, 0, (byte) ((int) freq >> 8), (byte) (int) freq}
                , true);
    }

    /**
     * The LO frequency is not sent with transferData. It goes through the port controller for twin
     * A and this unit's type, and is stored in the parameter only after that call returns.
     */
    final void writeLOFrequency() {
        int loFreq = this.satControl.handleLOFreq();
        this.getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex() , getUnit().getType());
        this.getUnit().getParameter("loFrequency").setValue(loFreq);
    }

    /**
     * Like the LO frequency, the satellite ID goes to the port controller for twin A and is then
     * stored as a short. getProgramName and getBriefInformation look the satellite up by this
     * stored ID.
     */
    final void writeSatID() {
        short satID = this.satControl.handleSatList();
        this.getPortController().setSatIDToUFX(satID, GUIElement.TWIN.A.getIndex() , getUnit().getType());
        this.getUnit().getParameter("satID").setShortValue(satID);
    }

    /**
     * Sends the selector button's index as a single byte. This method and the other single-byte
     * writes share the same seven-byte layout, with the value last.
     */
    final void writeInputSwitch() {
        byte value = (byte) this.frame.getInputSelectorButton().getSelection();
        this.getUnit().getParameter("inputSwitch").setValue(value);

        byte ufoParam = this.getUnit().getParameter("inputSwitch").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    /**
     * Sets lockState to 1 before refreshing, so calcOutputSymbolRate yields 0 and isLocked reports
     * false until a later update sets lockState back to 0. The parameter is stored before
     * refreshControls runs because that method reads it for the baud rate field.
     */
    final void writeQamModulation() {
        byte value = (byte) this.frame.getModulationCombo().getSelection();
        this.getUnit().getParameter("qamModulation").setValue(value);
        this.getUnit().getParameter("lockState").setValue((byte) 1);
        refreshControls();

        byte ufoParam = this.getUnit().getParameter("qamModulation").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    /**
     * Sends the level combo index unchanged as one byte; initGUIComponents restores the combo from
     * the same stored byte.
     */
    final void writeOutputLevel() {
        byte value = (byte) this.frame.getPegelCombo().getSelection();
        this.getUnit().getParameter("outputLevel").setValue(value);

        byte ufoParam = this.getUnit().getParameter("outputLevel").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    /**
     * The stored and sent value is the combo index plus 4, so index 2 sends 6. initGUIComponents
     * subtracts 4 when it fills the combo, and calcOutputSymbolRate passes the stored, offset
     * value to the symbol rate calculator.
     */
    final void writeQamMode() {
        byte value = (byte) (this.frame.getQAMModeCombo().getSelection() + 4);
        this.getUnit().getParameter("qamMode").setValue(value);
        refreshControls();

        byte ufoParam = this.getUnit().getParameter("qamMode").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    /**
     * Converts the field text to bytes with the ASCII and hex utilities; an empty result returns
     * before anything is stored or sent. Only the first two converted bytes go to the unit, while
     * the stored parameter is HexCodeUtility's numeric value of the whole array, cast to int. This
     * runs when the field fires its listener and again from getSaveDataStatements.
     */
    final void writeProviderID() {
        byte[] value = ASCIICodeUtility.toHex(
                ASCIICodeUtility.fromString(this.frame.getProviderID().getText(), true));
        if (value.length == 0) {
            return;
        }
        this.getUnit().getParameter("providerID").setValue((int) HexCodeUtility.toFloat(value));

        byte ufoParam = this.getUnit().getParameter("providerID").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 4, ufoParam, 0, value[0], value[1]}
                , true);
    }

    /**
     * Follows the same conversion and rules as writeProviderID, for the network ID field and the
     * netID parameter.
     */
    final void writeNetID() {
        byte[] value = ASCIICodeUtility.toHex(
                ASCIICodeUtility.fromString(this.frame.getNetID().getText(), true));
        if (value.length == 0) {
            return;
        }
        this.getUnit().getParameter("netID").setValue((int) HexCodeUtility.toFloat(value));

        byte ufoParam = this.getUnit().getParameter("netID").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 4, ufoParam, 0, value[0], value[1]}
                , true);
    }

    /**
     * Sends the symbol rate in thousandths as two big-endian bytes. For example, 27.5 gives 27500
     * = 0x6B6C, sent as 0x6B, 0x6C. The 4 to 35 range set in initGUIComponents corresponds to 4000
     * to 35000, which fits in the two bytes.
     */
    final void writeInputSymbolRate() {
        float symbolRate = this.satControl.handleSymbolRate();
        this.getUnit().getParameter("inputSymbolRate").setValue(symbolRate);

        byte ufoParam = this.getUnit().getParameter("inputSymbolRate").getUfoParam();
        int t = (int) (symbolRate * 1000);
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 4, ufoParam, 0, (byte) (t >> 8), (byte) t}
                , true);
    }

    /**
     * A stored value of 0 means HF is off: calcOutputSymbolRate, isHFEnabled and the spectrum
     * methods then all report zero.
     */
    final void writeHfPower() {
        byte value = (byte) this.frame.getQAMSignalCombo().getSelection();
        this.getUnit().getParameter("hfPower").setValue(value);

        byte ufoParam = this.getUnit().getParameter("hfPower").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    final void writeQamSpectrum() {
        byte value = (byte) this.frame.getSpektrumCombo().getSelection();
        this.getUnit().getParameter("qamSpectrum").setValue(value);

        byte ufoParam = this.getUnit().getParameter("qamSpectrum").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]
                {1, 0, 13, 3, ufoParam, 0, value}
                , true);
    }

    /**
     * Calculates the DVB-C output symbol rate; it is zero when the input is not locked,
     * the modulation is 1 or 2, or the HF power is off.
     *
     * @return the output symbol rate
     */
    private float calcOutputSymbolRate() {
        // res stays 0 unless the lock branch runs; the later checks can only force it back to 0,
        // never raise it.
        double res = 0;
        byte lockState = ((Byte) this.getUnit().getParameter("lockState").getValue()).byteValue();
        byte hfPower = ((Byte) this.getUnit().getParameter("hfPower").getValue()).byteValue();
        if (lockState == 0) {
            float inputSymbolRate = ((Float) this.getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
            String codeRateStr = (String) this.getUnit().getParameter("codeRate").getValue();
            byte qamMode = ((Byte) this.getUnit().getParameter("qamMode").getValue()).byteValue();
            res = SymbolrateCalculator.calcDvbCSymbolrate(inputSymbolRate, (byte)0, 
            		Coderate.getCodeRate(1, codeRateStr), qamMode);
        }
        byte modulation = ((Byte) this.getUnit().getParameter("qamModulation").getValue()).byteValue();
        if (modulation == 1 || modulation == 2) {
            res = 0;
        }

        if (hfPower == 0) {
            res = 0;
        }
        return (float) res;
    }

    /**
     * Returns "---" for any index outside 0 to 4. Bytes 0x80 and above are negative in Java and so
     * also give "---". For example, 2 gives the name of DVB_S_3_4.
     */
    private static String codeRateName(byte code) {
        if (code < 0 || code >= codeRates.length) {
            return "---";
        }
        return codeRates[code].toString();
    }

    /**
     * Builds the frame only once; a later call returns at once, so listeners are never registered
     * twice. The frame is built from the sat and channel views created in initController. Each
     * widget is then tied to its write method, so a user change stores the parameter and sends it
     * to the unit.
     */
    public void initPortFrame() {
        if (frame != null) {
            return;
        }
        this.frame = new UfoCompactFrameUFO386TPskyDSL(getUnit());
        frame.init(satControl.getView(), channelControl.getView());
        frame.setGUIElements(this.frame.getInputPanel(), null, this.frame.getOutputPanel());

        initPortFrameCommon(this.frame);

        // listener for combo boxes, button and field
        this.frame.getInputSelectorButton().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeInputSwitch();
            }
        });
        this.frame.getModulationCombo().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeQamModulation();
            }
        });
        this.frame.getPegelCombo().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeOutputLevel();
            }
        });
        // The text field listeners are kept in fields so that dispose can remove them again. They
        // write on the thread pool like the other controls: a transfer on the event thread would
        // wait for the communication lock while its holder waits for the event thread.
        this.providerIdListener = new ProviderIdListener(this);
        this.frame.getProviderID().addActionListener(this.providerIdListener);
        this.netIdListener = new NetIdListener(this);
        this.frame.getNetID().addActionListener(this.netIdListener);
        this.frame.getQAMModeCombo().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeQamMode();
            }
        });
        this.frame.getQAMSignalCombo().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeHfPower();
            }
        });
        this.frame.getSpektrumCombo().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeQamSpectrum();
            }
        });
        this.channelControl.getView().getFrequencyGroup().setChangeListener(new IAChangeListener() {
            public void valueChanged() {
                writeOutputFrequency();
            }
        });

        this.satControl.getView().getInputFreqGroup().setChangeListener(new IAChangeListener() {
            public void valueChanged() {
                writeInputFrequency();
            }
        });

        // The ZF frequency goes to the sat control, which sets the input frequency from it; that
        // ends in the input frequency's write, because only the input frequency is sent to the unit.
        this.satControl.getView().getZFFreqGroup().setChangeListener(new IAChangeListener() {
            public void valueChanged() {
                satControl.handleZfFrequency();
            }
        });

        // Choosing a program sets the transponder name and sends both the input frequency and the
        // symbol rate, unlike the other groups, which send one value each.
        this.satControl.getView().getProgListGroup().setActionListener(new IAConnectListener() {
            public void actionDone() {
                selectTransponder();
            }
        });
        this.satControl.getView().getSatListGroup().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeSatID();
            }
        });

        this.satControl.getView().getLoFreqGroup().setActionListener(new IAConnectListener() {
            public void actionDone() {
                writeLOFrequency();
            }
        });

        this.satControl.getView().getSymbolRateGroup().setChangeListener(new IAChangeListener() {
            public void valueChanged() {
                writeInputSymbolRate();
            }
        });
    }

    @Override
    public void dispose() {
        // super.dispose runs first. The text field listeners are removed before the frame itself
        // is disposed. Every field is then set to null, so a second call does nothing beyond
        // repeating super.dispose.
        super.dispose();
        if (frame != null) {
            frame.getProviderID().removeActionListener(this.providerIdListener);
            frame.getNetID().removeActionListener(this.netIdListener);
            frame.dispose();
            frame = null;
        }
        this.providerIdListener = null;
        this.netIdListener = null;

        if(satControl != null) {
            satControl.dispose();
            satControl = null;
        }
        if(channelControl != null) {
            channelControl.dispose();
            channelControl = null;
        }

    }

    @Override
    public void initGUIComponents() {
        // Needs initController and initPortFrame to have run, because it uses the frame and both
        // controls without null checks. It loads each stored parameter into its widget, sets the
        // input ranges on the sat control and the 110 to 864 MHz DVB-C range on the channel
        // control, then ends with refreshControls.
        super.initGUIComponents();

        byte value = ((Byte) this.getUnit().getParameter("inputSwitch").getValue()).byteValue();
        this.frame.setInputSelectorButton(value);

        String codeRate = (String) this.getUnit().getParameter("codeRate").getValue();
        // A missing code rate is replaced with a single space and written back, so later readers
        // of codeRate always get a string.
        if (codeRate == null) {
            codeRate = " ";
            this.getUnit().getParameter("codeRate").setValue(codeRate);
        }

        this.frame.setCoderateField(codeRate);

        short satID = this.getUnit().getParameter("satID").getShortValue();
        Satellite satellite = SatController.getInstance().getSatellite(satID);
        // An unknown satellite ID becomes -1 only for setting up the sat control; the stored satID
        // parameter is left unchanged.
        if (satellite == null) {
            satID = -1;
        }
        float inputSymbolRate = ((Float) this.getUnit().getParameter("inputSymbolRate").getValue()).floatValue();
        int loFreq = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();

        float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();

        // The 950 to 2150 MHz input range set here matches the clamp in writeInputFrequency.
        this.satControl.initSymbolRateRange(4.0, 35.0);
        this.satControl.initInputFrequencyRange(950.0, 2150.0, satID);
        this.satControl.init(false, loFreq, inputFrequency, 1.0, inputSymbolRate, 0.001, satID, true);

        float outputSymbolRate = calcOutputSymbolRate();
        this.getUnit().getParameter("outputSymbolRateOFF").setValue(Float.valueOf(outputSymbolRate));

        value = ((Byte) this.getUnit().getParameter("outputLevel").getValue()).byteValue();
        this.frame.setPegelCombo(value);
        // The stored QAM mode carries the +4 offset from writeQamMode, so a stored 6 selects combo
        // index 2.
        value = ((Byte) this.getUnit().getParameter("qamMode").getValue()).byteValue();
        this.frame.setQAMModeCombo(value - 4);
        value = ((Byte) this.getUnit().getParameter("hfPower").getValue()).byteValue();
        this.frame.setQAMSignalCombo(value);
        byte modulation = ((Byte) this.getUnit().getParameter("qamModulation").getValue()).byteValue();
        this.frame.setModulationCombo(modulation);
        float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        channelControl.getView().getFrequencyGroup().setValue(false, outputFrequency);
        List<Range> rl = new ArrayList<Range>(1);
        rl.add(new Range(110.0, 864.0));
        channelControl.init(rl, 0.25, TvStandards.DVBC, outputFrequency);
        value = ((Byte) this.getUnit().getParameter("qamSpectrum").getValue()).byteValue();

        this.frame.setSpektrumCombo(value);
        int providerID = ((Integer) this.getUnit().getParameter("providerID").getValue()).intValue();
        this.frame.setProviderID(providerID);
        int netID = ((Integer) this.getUnit().getParameter("netID").getValue()).intValue();
        this.frame.setNetID(netID);

        //BAUDERATE FEID MUSS NOCH RICHTIG GESETZT WERDEN
        if(modulation == 1) {
        	this.frame.getBauderateField().setRedIndicatorMinValue(1.5);
        	this.frame.setBauderateField(this.defaultSymbolRate);
        } else {
        	this.frame.setBauderateField(outputSymbolRate);
        	this.frame.getBauderateField().setRedIndicatorMinValue(outputSymbolRate);
        }
        // The final refresh sets the enabled states and sets the baud rate field again from the
        // same parameters.
        refreshControls();
    }

    protected Collection getReloadStatements() {
        List<DataStatement> statements = new ArrayList<DataStatement>(1);
        statements.add(new DataStatement(new byte[]{1, 0, 16,
                0},
                262,
                2000));
        return statements;
    }

    protected DataStatement getVersionStatement() {
        return new DataStatement(new byte[]{1, 0, 80,
                0});
    }

    /**
     * A null transfer result is recorded as a failed poll in setLastPollingResult and is returned
     * unchanged.
     */
    protected byte[] performPolling() {
        byte[] res = transferData(IPlugin.TransferMode.READ,
                new byte[]{1, 0, 12, 2,
                        27, 0x00},
                false);
        setLastPollingResult(res != null);
        return res;
    }

    protected Collection getLoadDataStatements() {
        List<DataStatement> statements = new ArrayList<DataStatement>(1);
        statements.add(new DataStatement(new byte[]{1, 0, 12, 0x02, 0x1A, 0}));
        return statements;
    }

    protected boolean closeAdditionalDialogs() {
        return true;
    }

    /**
     * Byte 3 of the reply gives the length: result[3] - 1 bytes are copied, starting at index 5.
     * For example, if result[3] is 5, bytes 5 to 8 become a four-byte array, so
     * handlePollingParameter's indices 1 to 3 refer to result[6] to result[8].
     */
    protected byte[] extractPollingData(byte[] result) {
        byte[] res = new byte[(result[3] & 0xff) - 1];
        System.arraycopy(result, 5, res, 0, res.length);
        return res;
    }

    /**
     * Byte 1 is the code rate index, and bytes 2 and 3 hold the SNR in tenths, big-endian: 0x01,
     * 0x2C gives 300, shown as 30.0. The code rate is stored before the output symbol rate is
     * recomputed, so the new code rate enters that calculation.
     */
    protected void handlePollingParameter(byte[] result) {
        String codeRate = codeRateName(result[1]);
        this.getUnit().getParameter("codeRate").setValue(codeRate);

        float snr = (((result[2] & 0xff) << 8) | ((result[3] & 0xff))) / 10f;
        this.getUnit().getParameter("snr").setValue(Float.valueOf(snr));

        float outputSymbolRate = calcOutputSymbolRate();
        this.getUnit().getParameter("outputSymbolRateOFF").setValue(Float.valueOf(outputSymbolRate));

        byte lockState = ((Byte) this.getUnit().getParameter("lockState").getValue()).byteValue();
        this.frame.setSNRField(SnrUtility.convertToString(snr, lockState == 0));
        this.frame.setCoderateField(codeRate);

        if (!this.getPortController().getControlPanel().isConnected()) {
            this.frame.getLockField().setTextColor(Color.red);
            this.frame.setLockField("unlocked");
        }

        // The lock field shows locked (blue) only while connected with lockState 0 (locked);
        // otherwise it shows unlocked (red).
        byte locked = ((Byte) this.getUnit().getParameter("lockState").getValue()).byteValue();
        if (locked == 0 && this.getPortController().getControlPanel().isConnected()) {
            this.frame.getLockField().setTextColor(Color.blue);
            this.frame.setLockField("locked");
        } else {
            this.frame.getLockField().setTextColor(Color.red);
            this.frame.setLockField("unlocked");
        }
        // With modulation 1, only the red threshold is set and the field keeps its value;
        // otherwise the field follows the newly computed output symbol rate.
        byte modulation = ((Byte) this.getUnit().getParameter("qamModulation").getValue()).byteValue();
        if (modulation == 1) {
        	this.frame.getBauderateField().setRedIndicatorMinValue(1.5);
        }else{
        	this.frame.getBauderateField().setRedIndicatorMinValue(outputSymbolRate);
        	this.frame.setBauderateField(outputSymbolRate);
        } 
        
    }

    /**
     * This method has a side effect: before returning the single save statement, it sends the
     * provider and network ID at once through writeProviderID and writeNetID. An empty field skips
     * its write.
     */
    protected Collection getSaveDataStatements() {
        this.writeProviderID();
        this.writeNetID();

        List<DataStatement> statements = new ArrayList<DataStatement>(1);
        statements.add(new DataStatement(new byte[]{1, 0, 14, 0},
                262,
                1000));
        return statements;
    }

    @Override
    public void storeAllDataToValues() {
        // The channel name is derived from the stored output frequency on the DVB-C raster and
        // stored before super.storeAllDataToValues runs.
        float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        this.getUnit().getParameter("outputChannel").setValue(
                ChannelRasterUtility.getChannelName(TvStandards.DVBC, outputFrequency));

        super.storeAllDataToValues();
    }

    /**
     * Returns five label and value pairs in one flat array, with resource bundle labels at even
     * indices and each value right after its label. An unknown satellite shows as a blank name.
     */
    protected String[] getBriefInformation() {
        short satID = this.getUnit().getParameter("satID").getShortValue();
        Satellite sat = SatController.getInstance().getSatellite(satID);
        String satName = sat == null ? " " : sat.getDisplayName();

        float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
        float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        String outputChannel = (String) this.getUnit().getParameter("outputChannel").getValue();

        return new String[]
                {
                        RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
                        getNonEmptyString(satName),
                        RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
                        getTransponderInformationString(GUIElement.TWIN.A),
                        RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
                        getNonEmptyString(Float.valueOf(inputFrequency)) + " " + "MHz",
                        RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                        getNonEmptyString(Float.valueOf(outputFrequency)) + " " + "MHz",
                        RESOURCE_BUNDLE.getString("ChannelUnit.channel"),
                        getNonEmptyString(outputChannel),
                }
                ;
    }

    // transponder frequency (LO + input frequency) and program name, or "" if either frequency is unset
    private String getTransponderInformationString(GUIElement.TWIN twin) {
        Float inputFrequency = this.getUnit().getParameter("inputFrequency").getFloatValue();
        Integer loFrequency = this.getUnit().getParameter("loFrequency").getIntValue();
        if (inputFrequency != null && inputFrequency.floatValue() != 0.0F
                && loFrequency != null && loFrequency.intValue() != 0) {
            // For example, LO 9750 and input 1200.5 give a transponder at 10950.5 MHz, followed by
            // the program name for the twin.
            UswFrequency frequency = new UswFrequency(loFrequency.intValue() + inputFrequency,
                    UswFrequency.Unit.MHZ);
            return frequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", " + getProgramName(twin);
        }
        return "";
    }

    /**
     * Decodes a block read from the unit after super has handled it, and always returns true. The
     * layout read here is: bytes 0-1 input frequency in whole MHz, 3-4 input symbol rate in
     * thousandths, 5 code rate index, 6-7 default symbol rate in thousandths, 9-12 output
     * frequency in kHz, 24-25 provider ID and 26-27 network ID. The block must therefore hold at
     * least 28 bytes.
     */
    @Override
    protected boolean setAllParameters(byte[] data, GUIElement.TWIN twin) {
        super.setAllParameters(data, twin);
        // For example, 0x04, 0xB0 gives 1200 MHz; the input frequency decoded here is always a
        // whole number.
        float inputFrequency = (((data[0] & 0xff) << 8) | ((data[1] & 0xff)));
        this.getUnit().getParameter("inputFrequency").setValue(inputFrequency);
        float inputSymbolRate = (((data[3] & 0xff) << 8) | ((data[4] & 0xff))) / 1000f;
        this.getUnit().getParameter("inputSymbolRate").setValue(inputSymbolRate);
        this.getUnit().getParameter("codeRate").setValue(codeRateName(data[5]));
        this.defaultSymbolRate  = (((data[6] & 0xff) << 8) | ((data[7] & 0xff))) / 1000f;
        
        // For example, 0x00, 0x06, 0xDE, 0xCA gives 450250, stored as 450.25 MHz.
        int outputFrequency = (((data[9] & 0xff) << 24) | ((data[10] & 0xff) << 16) | ((data[11] & 0xff) << 8) | ((data[12] & 0xff)));
        this.getUnit().getParameter("outputFrequency").setValue(outputFrequency / 1000.0F);

        //providerID and netID
        int pid = (int) HexCodeUtility.toFloat(new byte[]{data[24], data[25]});
        this.getUnit().getParameter("providerID").setValue(pid);
        pid = (int) HexCodeUtility.toFloat(new byte[]{data[26], data[27]});
        this.getUnit().getParameter("netID").setValue(pid);

        // Recomputed after the new symbol rate and code rate are stored, so the derived output
        // rate matches them.
        float outputSymbolRate = calcOutputSymbolRate();
        this.getUnit().getParameter("outputSymbolRateOFF").setValue(Float.valueOf(outputSymbolRate));

        short satID = this.getUnit().getParameter("satID").getShortValue();
        int loFreq = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();

        // The transponder is looked up by the stored satID and LO plus input frequency, unlike
        // getProgramName, which uses the satellite's first ID.
        String transpondername = SatController.getInstance().getTransponderName(satID, inputFrequency + loFreq);
        this.getUnit().getParameter("transponderName").setValue(transpondername);
        return true;
    }

    /**
     * Must equal the number of progressIf.step() calls in uploadAllData2Unit, which is 11, one
     * after each write.
     */
    public int getNumberOfUploadAllSteps() {
        return 11;
    }

    /**
     * Holds the communication lock for the whole sequence, keeping other holders of that lock out
     * between the writes; the finally block releases it even if a write throws. Each write takes
     * its value from the current widgets rather than from the stored parameters.
     * writeQamModulation also resets lockState to 1 and refreshes the controls along the way.
     */
    public void uploadAllData2Unit(DefaultProgressDialog progressIf) {
        Lock lock = this.getPortController().getCommunicationLock();
        lock.lock(); 
        try {
        	writeInputFrequency();
            progressIf.step();
            writeInputSwitch();
            progressIf.step();
            writeQamModulation();
            progressIf.step();
            writeOutputFrequency();
            progressIf.step();
            writeOutputLevel();
            progressIf.step();
            writeQamMode();
            progressIf.step();
            writeHfPower();
            progressIf.step();
            writeQamSpectrum();
            progressIf.step();
            writeInputSymbolRate();
            progressIf.step();
            writeLOFrequency();
            progressIf.step();
            writeSatID();
            progressIf.step();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each twin query in this class answers only for twin A; any other twin gets false, an empty
     * string or 0.
     */
    public boolean isHFEnabled(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return false;
        }
        return ((Byte) getUnit().getParameter("hfPower").getValue()).byteValue() != 0;
    }

    public boolean isLocked(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return false;
        }
        return ((Byte) getUnit().getParameter("lockState").getValue()).byteValue() == 0;
    }

    public String getInputFrequency(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return "";
        }
        float inputFrequency = (Float) getUnit().getParameter("inputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(inputFrequency, 1, 2);
    }

    public String getOutputFrequency(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return "";
        }
        float outputFrequency = (Float) getUnit().getParameter("outputFrequency").getValue();
        return DecimalSeparatorUtil.getLocalizedString(outputFrequency, 1, 2);
    }

    public String getOutputChannel(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return "";
        }
        return getOutputChannelDvbC("outputFrequency");
    }

    /**
     * Returns zero when HF is off. Otherwise it returns the DVB-C spectrum start computed from the
     * output frequency and the stored outputSymbolRateOFF, which is itself 0 when unlocked or for
     * modulation 1 or 2.
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return 0;
        }
        if (!isHFEnabled(twin)) {
            return 0;
        }
        float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        float outputSymbolRate = (Float) getUnit().getParameter("outputSymbolRateOFF").getValue();
        return BandWidthCalculator.getDvbCSpectrumBegin(TvStandards.DVBC, outputFrequency, outputSymbolRate);
    }

    /**
     * Follows the same rules as getOutputSpectrumBegin, for the upper edge of the spectrum.
     */
    public float getOutputSpectrumEnd(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return 0;
        }
        if (!isHFEnabled(twin)) {
            return 0;
        }
        float outputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();
        float outputSymbolRate = (Float) getUnit().getParameter("outputSymbolRateOFF").getValue();
        return BandWidthCalculator.getDvbCSpectrumEnd(TvStandards.DVBC, outputFrequency, outputSymbolRate);
    }

    /**
     * Returns an empty string when the satellite is unknown or no transponder name is found for LO
     * plus input frequency; otherwise it returns the name from the satellite controller.
     */
    public String getProgramName(GUIElement.TWIN twin) {
        if (!GUIElement.TWIN.A.equals(twin)) {
            return "";
        }
        short satID = this.getUnit().getParameter("satID").getShortValue();
        Satellite satellite = SatController.getInstance().getSatellite(satID);
        if (satellite == null) {
            return "";
        }
        float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
        int loFreq = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();

        String transpondername = SatController.getInstance()
                .getTransponderName(satellite.getFirstId(), inputFrequency + loFreq);
        if (transpondername == null) {
            return "";
        }
        return transpondername;
    }

    // applies the transponder chosen in the program list and sends its frequency and symbol rate
    private void selectTransponder() {
        // The transponder name is stored first; the two writes then read the input frequency and
        // symbol rate from the sat control and send them.
        this.getUnit().getParameter("transponderName").setValue(this.satControl.handleProgList());
        writeInputFrequency();
        writeInputSymbolRate();
    }
}
