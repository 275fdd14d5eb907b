/*
 * Controls one satellite-to-TV transcoder channel unit. It builds the unit's window from a
 * satellite input view and a channel output view, turns each widget change into a short byte
 * message sent with transferData, and turns polled reply bytes back into named parameters of the
 * ChannelUnit. Polling flows through performPolling, extractPollingData, storePollingData or
 * setAllParameters, and then handlePollingParameter. While the input reports a state above 1,
 * handlePollingParameter reads the program and language lists entry by entry under the port
 * controller's communication lock, with progress dialogs counting the steps. The
 * isProgramListEmpty and isLanguageListEmpty flags decide when those lists are read again.
 * initController must run before initPortFrame, and initPortFrame before initGUIComponents, since
 * each uses objects the previous one created.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.ArithmeticUtility;
import de.zalbenex.common.ufocompact.util.IEEEUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TranscoderDataCache;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.RadioTextPanelController;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.swing.JPanel;

/**
 * Acts as its own media-type listener: the satellite controller receives this object in
 * initController, and mediaTypeChanged mirrors its TV or radio choice onto the stream panel
 * switch.
 */
public class UfoCompactControllerUFO383CI extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener
{
    /**
     * Created once by initPortFrame and set to null by dispose. Most handlers dereference it
     * without a check, so they may only run between those two calls.
     */
    protected UfoCompactFrameUFO38XCI unitFrame;
    /**
     * Satellite input controller. Its handle... methods return the value just entered in its view,
     * which the setters below store in the unit and send.
     */
    protected SatControl              cvSISController;
    /**
     * Output channel controller. It holds the output frequency and the channel raster that
     * setOutputTVStandard switches.
     */
    protected ChannelControl          cvSOSController;
    /**
     * Created by createExtrasPanel. initGUIComponents, setTvRadioMode and uploadAllData2Unit use
     * it, so the extras panel must be built before them.
     */
    private RadioTextPanelController radioTextPanel;

    /** Contains the tab index of the 'EXTRAS' tab. */
    protected int                     extrasTabIndex;

    /**
     * True while the stream panel shows the acquisition placeholder instead of a list.
     * handlePollingParameter reads a list only while its flag is true and clears the flag after
     * the read; resetProgramLists and handleProgramSelection set the flags back to true.
     */
    public boolean isProgramListEmpty = true;
    public boolean isLanguageListEmpty = true;

    /**
     * Indexed by the unit's code rate ID minus one, so ID 1 gives the first entry and ID 5 the
     * last; see codeRateName.
     */
    private static final Coderate[] CODE_RATES = { Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4,
            Coderate.DVB_S_5_6, Coderate.DVB_S_7_8 };

    public UfoCompactControllerUFO383CI()
    {
        super();
    }

    /**
     * Creates both view controllers after the base setup. The satellite controller starts in
     * digital TV mode with this object in its listener array, and initPortFrame relies on both
     * controllers existing.
     */
    public void initController(ChannelUnit theUnit, USW30PortController thePortController)
    {
        super.initController(theUnit, thePortController);
        this.cvSISController = new SatControl(ISatelliteConstants.TransmissionMode.Digital, ISatelliteConstants.MediaType.TV, null, "A",
                new IMediaTypeListener[] { this });
        this.cvSOSController = new ChannelControl();
    }

    public String getVersion()
    {
        return "1.71";
    }

    /**
     * Clears both list flags before the load, so the next locked poll reads the program and
     * language lists again for the loaded settings.
     */
    protected Collection getLoadDataStatements()
    {
        this.resetProgramLists();
        byte[] dataStatement = {0x01, 0x00, 0x0C, 0x02, 0x23, 0x00};
        final Collection list = new ArrayList(1);
        list.add(new DataStatement(dataStatement, 262, 2000));
        return list;
    }

    protected Collection getReloadStatements()
    {
        byte[] dataStatement = {0x01, 0x00, 0x10, 0x00};
        final Collection list = new ArrayList(1);
        list.add(new DataStatement(dataStatement));
        return list;
    }

    protected Collection getSaveDataStatements()
    {
        byte[] dataStatement = {0x01, 0x00, 0x0E, 0x00};
        final Collection list = new ArrayList(1);
        list.add(new DataStatement(dataStatement, 262, 1500));
        return list;
    }

    protected DataStatement getVersionStatement()
    {
        byte[] dataStatement = {0x01, 0x00, 0x50, 0x00};
        return new DataStatement(dataStatement);
    }

    /**
     * Records in the base class whether any reply came back, and hands a null reply on to the
     * caller unchanged.
     */
    protected byte[] performPolling()
    {
        byte[] dataStatement = {0x01, 0x00, 0x0c, 0x02, 0x22, 0x00};
        byte[] data = transferData(IPlugin.TransferMode.READ, dataStatement, false);
        this.setLastPollingResult(data != null);
        return data;
    }

    /**
     * Builds the window only once; a second call returns early while unitFrame is set. The steps
     * run in order: relabel the transponder list, create and init the frame with both views, let
     * the base class add its common parts, add the extras tab, and only then attach listeners,
     * because setActionHandler reaches into panels that exist only after init.
     */
    public void initPortFrame()
    {
        if (this.unitFrame != null)
        {
            return;
        }

        // Umbennung 'Prog. List' -> 'Transponder'
        this.cvSISController.getView().getProgListGroup().setLabelText("Transponder");

        this.unitFrame = new UfoCompactFrameUFO38XCI(this.getUnit());

        this.unitFrame.init(this.cvSISController.getView(), this.cvSOSController.getView(), false, false, false,
                false, false);

        super.initPortFrameCommon(this.unitFrame);

        // Adds the 'EXTRAS' tab
        this.extrasTabIndex = this.unitFrame.addTab(RESOURCE_BUNDLE.getString("tab.extras.title"), this.createExtrasPanel());

        this.setActionHandler();
    }

    /**
     * Puts the radio text panel in row 1 and an empty filler panel in row 10 with vertical weight
     * 1.0. GridBagLayout gives all spare height to the filler, so the radio text panel stays at
     * the top and stretches only horizontally.
     */
    public JPanel createExtrasPanel()
    {
        final JPanel panel = new JPanel(new GridBagLayout());
        this.radioTextPanel = new RadioTextPanelController(this, true);
        panel.add(this.radioTextPanel.getPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(new JPanel(), new GridBagConstraints(0, 10, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        return panel;
    }

    /**
     * Releases the base class first and then each owned object. Every field is set to null so a
     * repeated dispose skips it, and extrasTabIndex becomes -1 to mark that no tab exists.
     */
    public void dispose()
    {
        super.dispose();

        if (this.unitFrame != null)
        {
            this.unitFrame.dispose();
            this.unitFrame = null;
        }
        if (this.cvSISController != null)
        {
            this.cvSISController.dispose();
            this.cvSISController = null;
        }
        if (this.cvSOSController != null)
        {
            this.cvSOSController.dispose();
            this.cvSOSController = null;
        }
        if (this.radioTextPanel != null)
        {
            this.radioTextPanel.dispose();
            this.radioTextPanel = null;
        }

        this.extrasTabIndex = -1;
    }

    /**
     * Connects each stream, output and satellite widget to the setter or handler that stores its
     * value in the unit and sends it. Only the intermediate-frequency group gets a separate
     * listener object, which receives this controller. Call this once per frame, after unitFrame
     * exists.
     */
    protected void setActionHandler()
    {
        this.unitFrame.getOutputPanelObj().getTonModeSwitch().setActionListener(event -> this.setAudioMode());
        this.unitFrame.getOutputPanelObj().getTVStandardList().setActionListener(event -> this.setOutputTVStandard());
        this.unitFrame.getOutputPanelObj().getVidModeSwitch().setActionListener(event -> this.setVideoMode());
        this.unitFrame.getStreamPanelObj().getProgramList().setActionListener(event -> this.handleProgramSelection());
        this.unitFrame.getStreamPanelObj().getSpeechList().setActionListener(event -> this.handleLanguageSelection());
        this.unitFrame.getStreamPanelObj().getTVRadioSwitch().setActionListener(event -> this.setTvRadioMode());
        this.unitFrame.getOutputPanelObj().getVolumeList().setActionListener(event -> this.setOutputVolume());

        this.cvSISController.getView().getSymbolRateGroup().setChangeListener(event -> this.setSymbolRate());
        this.cvSISController.getView().getSatListGroup().setActionListener(event -> this.setSatId());
        this.cvSISController.getView().getLoFreqGroup().setActionListener(event -> this.setLoFrequency());
        this.cvSISController.getView().getProgListGroup().setActionListener(event -> this.handleTransponderSelection());
        this.cvSISController.getView().getInputFreqGroup().setChangeListener(event -> this.setInputFrequency());
        this.cvSISController.getView().getZFFreqGroup().setChangeListener(new ZfFrequencyListener(this));
        this.cvSOSController.getView().getFrequencyGroup().setChangeListener(event -> this.setOutputFrequency());
    }

    /**
     * Picks the TV or radio program index parameter from tvRadioMode (0 is TV, any other value
     * radio) and writes its value. For example, with tvRadioMode 1 the value of
     * indexOfRadioProgram is sent together with that parameter's own UFO parameter byte.
     */
    private void writeProgramIndex()
    {
        final String mediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                : "Radio";
        final byte programIndex = ((Byte) this.getUnit().getParameter("indexOf" + mediaType + "Program").getValue()).byteValue();

        final byte programIndexUfoParam = this.getUnit().getParameter("indexOf" + mediaType + "Program").getUfoParam();

        // In every write message here, the fourth byte equals the count of bytes after it: 3 here,
        // 4 in writeLanguageIndex, and 6 for the output frequency.
        final byte[] data = {0x01, 0x00, 0x0D, 0x03, programIndexUfoParam, 0x00, programIndex};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    /**
     * Sends the program index before the language index, the same pair that updateLanguageList
     * uses in its read requests. Both indices come from the parameters of the active media type.
     */
    private void writeLanguageIndex()
    {
        final String mediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                : "Radio";
        final byte programIndex = ((Byte) this.getUnit().getParameter("indexOf" + mediaType + "Program").getValue()).byteValue();
        final byte languageIndex = ((Byte) this.getUnit().getParameter("indexOf" + mediaType + "Language").getValue()).byteValue();

        final byte languageIndexUfoParam = this.getUnit().getParameter("indexOf" + mediaType + "Language").getUfoParam();

        final byte[] data = {0x01, 0x00, 0x0D, 0x04, languageIndexUfoParam, 0x00, programIndex,
                languageIndex};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    /**
     * Unlike the byte-message setters, the LO frequency goes through the port controller for twin
     * A and the unit type. The parameter is updated only after that call returns.
     */
    private void setLoFrequency()
    {
        final int newFrequency = this.cvSISController.handleLOFreq();
        this.getPortController().setLOFrequencyToUFX(newFrequency, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
        this.getUnit().getParameter("loFrequency").setValue(newFrequency);
    }

    /**
     * Sets the satellite id to a new value.
     */
    final void setSatId()
    {
        // Takes the same route as setLoFrequency: the port controller receives the ID for twin A,
        // and satID is then stored as a short.
        final short newSatId = this.cvSISController.handleSatList();
        this.getPortController().setSatIDToUFX(newSatId, GUIElement.TWIN.A.getIndex(), this.getUnit().getType());
        this.getUnit().getParameter("satID").setShortValue(newSatId);
    }

    final void setOutputVolume()
    {
        // The list's selection index is itself the value that is stored and sent.
        final byte newVolume = (byte) this.unitFrame.getOutputPanelObj().getVolumeList().getSelection();
        this.getUnit().getParameter("outputVolume").setValue(newVolume);

        final byte ufoParam = this.getUnit().getParameter("outputVolume").getUfoParam();
        final byte[] data = {0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, newVolume};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    final void setOutputFrequency()
    {
        final float newFrequency = this.cvSOSController.handleFrequency();
        this.getUnit().getParameter("outputFrequency").setValue(newFrequency);

        final byte ufoParam = this.getUnit().getParameter("outputFrequency").getUfoParam();
        // The frequency is multiplied by 1000 before conversion, so 239.25 becomes 239250.0, and
        // the four returned bytes go out in the returned order. setAllParameters reads this value
        // back from polling bytes 5 to 8 as a little-endian integer divided by 1000.
        final byte[] parameter = HexCodeUtility.fromFloat(newFrequency * 1000, true);
        final byte[] data = {0x01, 0x00, 0x0D, 0x06, ufoParam, 0x00, parameter[0], parameter[1],
                parameter[2], parameter[3]};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    final void setInputFrequency()
    {
        final float newInputFrequencyValue = this.cvSISController.handleInputFreq();
        this.getUnit().getParameter("inputFrequency").setValue(newInputFrequencyValue);

        final byte ufoParam = this.getUnit().getParameter("inputFrequency").getUfoParam();
        // The cast drops any fraction, and the value is sent low byte first in two bytes: 1200.7
        // gives 1200 = 0x04B0, sent as 0xB0 then 0x04. The range set in initGUIComponents, 950 to
        // 2150, fits in 16 bits.
        final int intValue = (int) newInputFrequencyValue;
        final byte[] data = {0x01, 0x00, 0x0D, 0x04, ufoParam, 0x00, (byte) intValue,
                (byte) (intValue >> 8)};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);

        // A new input frequency means a different transponder, so both lists return to the
        // placeholder and are read again at the next locked poll.
        this.resetProgramLists();
    }

    final void setSymbolRate()
    {
        final float newSymbolRateValue = this.cvSISController.handleSymbolRate();

        this.getUnit().getParameter("symbolRate").setValue(newSymbolRateValue);

        final byte ufoParam = this.getUnit().getParameter("symbolRate").getUfoParam();

        // Multiplied by 1000 and sent low byte first: 27.5 becomes 27500 = 0x6B6C, sent as 0x6C
        // then 0x6B. The largest allowed rate, 50.0, gives 50000, which still fits in two unsigned
        // bytes.
        final int symbolRate = (int) (newSymbolRateValue * 1000);
        final byte[] data = {0x01, 0x00, 0x0D, 0x04, ufoParam, 0x00, (byte) symbolRate,
                (byte) (symbolRate >> 8)};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    /**
     * Switches the satellite controller's media type and clears both lists, because TV and radio
     * use separate program and language index parameters. Radio text is enabled only for radio,
     * and the mode is written last.
     */
    final void setTvRadioMode()
    {
        final byte newMode = (byte) this.unitFrame.getStreamPanelObj().getTVRadioSwitch().getSelection();
        this.getUnit().getParameter("tvRadioMode").setValue(newMode);

        if (newMode == 0)
        {
            this.cvSISController.setMediaType(ISatelliteConstants.MediaType.TV);
        }
        else
        {
            this.cvSISController.setMediaType(ISatelliteConstants.MediaType.Radio);
        }

        this.resetProgramLists();

        this.radioTextPanel.setEnabled(newMode == 1); // Radiotext panel only enabled when set to Radio tab

        final byte ufoParam = this.getUnit().getParameter("tvRadioMode").getUfoParam();
        final byte[] dataStatement = {0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, newMode};
        this.transferData(IPlugin.TransferMode.WRITE, dataStatement, true);
    }

    final void setVideoMode()
    {
        // Sends the switch selection as it is, while initGUIComponents shows any stored value
        // other than 1 as 0.
        final byte newMode = (byte) this.unitFrame.getOutputPanelObj().getVidModeSwitch().getSelection();
        this.getUnit().getParameter("videoMode").setValue(newMode);

        final byte ufoParam = this.getUnit().getParameter("videoMode").getUfoParam();
        final byte[] data = {0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, newMode};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    final void setAudioMode()
    {
        final byte newMode = (byte) this.unitFrame.getOutputPanelObj().getTonModeSwitch().getSelection();
        this.getUnit().getParameter("audioMode").setValue(newMode);

        final byte ufoParam = this.getUnit().getParameter("audioMode").getUfoParam();
        final byte[] data = {0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, newMode};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    final void setOutputTVStandard()
    {
        final byte newValue = (byte) this.unitFrame.getOutputPanelObj().getTVStandardList().getSelection();
        this.getUnit().getParameter("outputTVStandard").setValue(newValue);

        // Switches the output channel raster to the chosen standard before the value is written;
        // see getTVStandard for how the index maps to a standard.
        final TvStandards tvStandard = this.getTVStandard(newValue);
        this.cvSOSController.setFrequencyArray(tvStandard);

        final byte ufoParam = this.getUnit().getParameter("outputTVStandard").getUfoParam();
        final byte[] data = {0x01, 0x00, 0x0D, 0x03, ufoParam, 0x00, newValue};
        this.transferData(IPlugin.TransferMode.WRITE, data, true);
    }

    /**
     * Sets both flags first, so a reload is still triggered when this runs before the frame
     * exists, as it can from getLoadDataStatements. With a frame, both combos show the acquisition
     * placeholder and stay disabled until updateProgramList or updateLanguageList enables them.
     */
    private void resetProgramLists()
    {
    	this.isLanguageListEmpty = true;
    	this.isProgramListEmpty = true;

        if (this.unitFrame == null) return;

        this.unitFrame.getStreamPanelObj().getProgramList().setComboList(true, new String[] { DO_ACQUISITION });
        this.unitFrame.getStreamPanelObj().getSpeechList().setComboList(false, new String[] { DO_ACQUISITION });
        this.unitFrame.getStreamPanelObj().getProgramList().setEnabled(false);
        this.unitFrame.getStreamPanelObj().getSpeechList().setEnabled(false);
    }

    /**
     * Copies the unit's stored parameters into the widgets built by initPortFrame. It ends with
     * updateStatusDisplay, the extras tab state and the radio text bindings, all of which need
     * unitFrame and radioTextPanel.
     */
    public void initGUIComponents()
    {
        super.initGUIComponents();

        //
        // Satellite controller

        short satId = this.getUnit().getParameter("satID").getShortValue();

        // Symbol rate range is 1.0 to 50.0 with step 0.5. The input frequency range of 950 to 2150
        // is set for the stored satellite ID.
        this.cvSISController.getView().getSymbolRateGroup().setStep(0.5);
        this.cvSISController.initSymbolRateRange(1.0, 50.0);
        this.cvSISController.initInputFrequencyRange(950.0, 2150.0, satId);
        final int loFrequency = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();
        final float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
        final float symbolRate = ((Float) this.getUnit().getParameter("symbolRate").getValue()).floatValue();

        this.cvSISController.init(false, loFrequency, inputFrequency, 1.0, symbolRate, 0.1, satId, false);

        // An unknown satellite ID leaves the satellite list without a selection.
        final Satellite satTmp = SatController.getInstance().getSatellite(satId);
        if (satTmp != null)
        {
            this.cvSISController.getView().getSatListGroup().setSelection(true, satTmp);
        }

        //
        // TV/Radio mode
        int tvRadioMode = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue();

        // 0 means TV and anything else radio, matching writeProgramIndex and setTvRadioMode.
        if (tvRadioMode == 0)
        {
            this.cvSISController.setMediaType(ISatelliteConstants.MediaType.TV);
        }
        else
        {
            this.cvSISController.setMediaType(ISatelliteConstants.MediaType.Radio);
        }
        this.unitFrame.getStreamPanelObj().getTVRadioSwitch().setSelection(false, tvRadioMode);
        // Radio text is enabled only when the mode is exactly 1. A stored value of 2 therefore
        // selects the radio media type but leaves the panel disabled.
        this.radioTextPanel.setEnabled(tvRadioMode == 1);

        //
        // Tonmode
        byte tonMode = ((Byte) this.getUnit().getParameter("audioMode").getValue()).byteValue();

        this.unitFrame.getOutputPanelObj().getTonModeSwitch().setSelection(false, tonMode);

        //
        // TV Standard
        byte tvStandard = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue()).byteValue();

        this.unitFrame.getOutputPanelObj().getTVStandardList().setSelection(false, tvStandard);

        //
        // Volume
        byte outputVolume = ((Byte) this.getUnit().getParameter("outputVolume").getValue()).byteValue();
        this.unitFrame.getOutputPanelObj().getVolumeList().setSelection(false, outputVolume);

        //
        // Video-Mode
        byte videoMode = ((Byte) this.getUnit().getParameter("videoMode").getValue()).byteValue();

        // Values other than 1 are shown as 0, so the switch only receives index 0 or 1 from a
        // stored value.
        if (videoMode != 1)
        {
            videoMode = 0;
        }
        this.unitFrame.getOutputPanelObj().getVidModeSwitch().setSelection(false, videoMode);

        //
        // Controller for the channel
        final TvStandards standard = this.getTVStandard(tvStandard);
        // Index 0 and unknown indices map to BG; see getTVStandard.
        this.initSOSController(standard);

        //
        // Status information and SNR, BER and Code rate
        this.updateStatusDisplay();

        // Enable the 'EXTRAS' tab
        final double theVersion = this.getUnitSWVersionNumber();
        // The extras tab is enabled only when the unit reports software version 1.28 or higher.
        // setAllParameters and uploadAllData2Unit use the same threshold for radio text.
        this.unitFrame.setTabEnabledAt(this.extrasTabIndex, theVersion >= 1.28);

        // Binds the radio text panel to the three parameters that setAllParameters fills.
        this.radioTextPanel.setStatusParameter(this.getUnit().getParameter("radioTextStatus"));
        this.radioTextPanel.setLanguageParameter(this.getUnit().getParameter("radioTextLang"));
        this.radioTextPanel.setTextParameter(this.getUnit().getParameter("radioText"));
    }

    /**
     * Shows the stored output frequency, then initialises the output controller with a single
     * allowed range of 118 to 342 for the given TV standard.
     */
    protected void initSOSController(TvStandards standard)
    {
        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        this.cvSOSController.getView().getFrequencyGroup().setValue(false, outputFrequency);

        final List freqRangeArray = new ArrayList(1);
        freqRangeArray.add(new Range(118.0, 342.0));

        this.cvSOSController.init(freqRangeArray, 0.05, standard, outputFrequency);
    }

    /**
     * This unit has no dialogs of its own, so closing always succeeds.
     */
    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    /**
     * Fills 14 strings as seven label/value pairs: satellite, transponder, input frequency,
     * program, language, output frequency and output channel. An unknown satellite becomes a
     * single space before it is passed to getNonEmptyString.
     */
    protected String[] getBriefInformation()
    {
        final short satId = this.getUnit().getParameter("satID").getShortValue();
        String satelliteName = null;
        final Satellite satellite = SatController.getInstance().getSatellite(satId);
        if (satellite == null)
        {
            satelliteName = " ";
        }
        else
        {
            satelliteName = satellite.getDisplayName();
        }
        final float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
        final String programName = (String) this.getUnit().getParameter("currentProgram").getValue();
        final String languageName = (String) this.getUnit().getParameter("currentLanguage").getValue();
        final String outputChannel = (String) this.getUnit().getParameter("outputChannel").getValue();
        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();

        final String[] briefInformation = new String[14];
        briefInformation[0] = RESOURCE_BUNDLE.getString("ChannelUnit.satellite");
        briefInformation[1] = this.getNonEmptyString(satelliteName);
        briefInformation[2] = RESOURCE_BUNDLE.getString("ChannelUnit.transponder");

        // Transponder frequency (LO + input frequency) followed by the transponder name
        final Float transponderInputFrequency = this.getUnit().getParameter("inputFrequency").getFloatValue();
        final Integer transponderLoFrequency = this.getUnit().getParameter("loFrequency").getIntValue();
        // The transponder value is filled only when both the input and LO frequencies are present
        // and non-zero. For example, LO 9750 plus input 1200.5 gives 10950.5 MHz, followed by the
        // name from getTransponderInfoString; otherwise the value is empty.
        if (transponderInputFrequency != null && transponderInputFrequency.floatValue() != 0.0f
                && transponderLoFrequency != null && transponderLoFrequency.intValue() != 0)
        {
            final UswFrequency transponderFrequency = new UswFrequency(transponderLoFrequency.intValue() + transponderInputFrequency,
                    UswFrequency.Unit.MHZ);
            briefInformation[3] = transponderFrequency.getDisplayTextRoundedValueMHz(null) + " " + "MHz" + ", "
                    + this.getTransponderInfoString(GUIElement.TWIN.A);
        }
        else
        {
            briefInformation[3] = "";
        }
        briefInformation[4] = RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency");
        // The value under the ZF label is the stored input frequency.
        briefInformation[5] = this.getNonEmptyString(Float.valueOf(inputFrequency)) + " " + "MHz";
        briefInformation[6] = RESOURCE_BUNDLE.getString("ChannelUnit.program");
        briefInformation[7] = this.getNonEmptyString(programName);
        briefInformation[8] = RESOURCE_BUNDLE.getString("ChannelUnit.language");
        briefInformation[9] = this.getNonEmptyString(languageName);
        briefInformation[10] = RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output");
        briefInformation[11] = this.getNonEmptyString(Float.valueOf(outputFrequency)) + " " + "MHz";
        briefInformation[12] = RESOURCE_BUNDLE.getString("ChannelUnit.channel");
        briefInformation[13] = this.getNonEmptyString(outputChannel);

        return briefInformation;
    }

    protected TvStandards getTVStandard(int index)
    {
        TvStandards tvStandard;
        switch (index)
        {
            case 1:
                tvStandard = TvStandards.STD_DK;
                break;
            case 2:
                tvStandard = TvStandards.STD_I;
                break;
            case 3:
                tvStandard = TvStandards.STD_M;
                break;
            default:
                tvStandard = TvStandards.STD_BG;
                break;
        }
        return tvStandard;
    }

    /**
     * Maps omegaState 1, 2 and 3 to their bundle texts and every other value to the unlocked text;
     * states 2 and above are coloured blue, lower states red. BER and SNR are shown only when the
     * state is at least 2 and SNR is non-zero, otherwise both show ---. A missing code rate also
     * shows ---.
     */
    private void updateStatusDisplay()
    {
        final int omegaStateIndex = ((Byte) this.getUnit().getParameter("omegaState").getValue()).byteValue();
        String omegaState = null;
        switch (omegaStateIndex)
        {
            case 1:
            {
                omegaState = RESOURCE_BUNDLE.getString("ChannelUnit.read");
                break;
            }
            case 2:
            {
                omegaState = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
                break;
            }
            case 3:
            {
                omegaState = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
                break;
            }
            default:
            {
                omegaState = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
                break;
            }
        }
        Color c = Color.RED;
        if (omegaStateIndex >= 2)
        {
            c = Color.BLUE;
        }
        this.unitFrame.getStreamPanelObj().getOmegaStateLabel().setTextColor(c);
        this.unitFrame.getStreamPanelObj().getOmegaStateLabel().setText(omegaState);

        final String codeRateTmp = (String) this.getUnit().getParameter("codeRate").getValue();
        if (codeRateTmp == null)
        {
            this.unitFrame.getInputPanelObj().getCoderateLabel().setText("---");
        }
        else
        {
            this.unitFrame.getInputPanelObj().getCoderateLabel().setText(codeRateTmp);
        }

        String ber = "---";
        String snr = "---";
        final float theSnr = ((Float) this.getUnit().getParameter("snr").getValue()).floatValue();

        if (omegaStateIndex >= 2 && theSnr != 0f)
        {
            final float theBer = ((Float) this.getUnit().getParameter("ber").getValue()).floatValue();
            if (omegaStateIndex > 1)
            {
                // BER values below 0.0001 are shown as a fixed minimum-precision string instead of
                // a formatted number.
                if (theBer < 0.0001f)
                {
                    ber = IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY;
                }
                else
                {
                    ber = IChannelUnitProperties.BER_FORMAT.format(theBer);
                }
            }
            this.unitFrame.getInputPanelObj().getBITErrorLabel().setText(ber);
            snr = DecimalSeparatorUtil.getLocalizedString(theSnr);
            this.unitFrame.getInputPanelObj().getSNRLabel().setText(snr);
        }
        else
        {
            this.unitFrame.getInputPanelObj().getBITErrorLabel().setText(ber);
            this.unitFrame.getInputPanelObj().getSNRLabel().setText(snr);
        }
    }

    /**
     * Returns the reply payload: the byte at index 3 minus one gives the count of bytes copied
     * from index 5. For example, 0x20 at index 3 gives 31 bytes, indices 5 to 35.
     */
    protected byte[] extractPollingData(byte[] data)
    {
        int length = (short) (data[3] & 0x00FF) - 1;
        byte[] pollingData = new byte[length];
        System.arraycopy(data, 5, pollingData, 0, pollingData.length);
        return pollingData;
    }

    /**
     * Runs after each poll. While omegaState is above 1, it reads whichever list is still marked
     * empty; the language list is read only when the active media type has programs. Any lower
     * state resets both lists, and the status labels are refreshed in every case.
     */
    protected void handlePollingParameter(final byte[] aPollingData)
    {
        final byte omegaState = ((Byte) this.getUnit().getParameter("omegaState").getValue()).byteValue();

        if (omegaState > 1)
        {
            final String mediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                    : "Radio";
            // The program count comes from numTVPrograms or numRadioPrograms, chosen by
            // tvRadioMode.
            final byte numProgrammes = ((Byte) this.getUnit().getParameter("num" + mediaType + "Programs").getValue()).byteValue();
            
            if (this.isProgramListEmpty || (isLanguageListEmpty && numProgrammes > 0))
            {
            	// A one-element array, so this method and the two scheduled tasks share the same
            	// progress ID slot. Both dialogs are looked up with it: index 0 for programs and
            	// index 1 for languages.
            	final int progressID[] = {0};
            	InvocationUtility.invokeASAP(new LoadingTitleTask(this, progressID));

            	// Taken after the title task is scheduled and held for every list read, so no
            	// other holder of the communication lock can send requests between the entries.
            	// The finally block releases it even when a read fails.
            	Lock lock = this.getPortController().getCommunicationLock();
            	lock.lock();
            	try
            	{
            		final byte numLanguages = ((Byte) this.getUnit().getParameter("num" + "TV" + "Languages").getValue()).byteValue();
                	InvocationUtility.invokeASAP(new ProgressDialogTask(this, progressID, numProgrammes, numLanguages));

                	// Programmliste lesen bzw. setzen
                	final int currentProgramIndex = ((Byte) this.getUnit().getParameter("indexOf" + mediaType + "Program").getValue()).byteValue();
                	if (this.isProgramListEmpty)
                	{
                		updateProgramList(this.getUnit().getParameter("indexOf" + mediaType + "Program").getUfoParam(),
                				numProgrammes, currentProgramIndex, progressID[0]);
                		this.isProgramListEmpty = false;
                	}
                	else
                	{
                		// just clean up dialog
                		DefaultProgressDialog dialog = MultiThreadProgress.getInstance().getProgressDialog(progressID[0], 0);
                		dialog.finish();
                	}

                	// Sprachenliste lesen bzw. setzen
                	if (this.isLanguageListEmpty && numProgrammes > 0)
                	{
                		int currentLangIndex = ((Byte) this.getUnit().getParameter("indexOf" + mediaType + "Language").getValue()).byteValue();
                		updateLanguageList(this.getUnit().getParameter("indexOf" + mediaType + "Language").getUfoParam(),
                				numLanguages, currentLangIndex, currentProgramIndex, progressID[0]);
                		this.isLanguageListEmpty = false;
                	}
                	// A dialog of 0 steps ended when it was initialised.
                	else if (numLanguages > 0)
                	{
                		// just clean up dialog
                		final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressID[0], 1);
                		progressDialog.finish();
                	}
            	}
            	catch (Exception e)
            	{
            		// Any failure ends both dialogs. The list flags are cleared only after a
            		// successful update, so a failed list is retried at the next locked poll.
            		final DefaultProgressDialog progressDialog0 = MultiThreadProgress.getInstance().getProgressDialog(progressID[0], 0);
            		progressDialog0.finish();
            		final DefaultProgressDialog progressDialog1 = MultiThreadProgress.getInstance().getProgressDialog(progressID[0], 1);
            		progressDialog1.finish();
            	}
            	finally
            	{
            		lock.unlock();
            	}
            }
        }
        else if (omegaState < 2)
        {
            // States 0 and 1 clear both lists, so they are read again once the state rises above
            // 1.
            this.resetProgramLists();
        }

        this.updateStatusDisplay();
    }

    /**
     * Fills the program combo for the current transponder. With zero programs it shows the
     * no-programs text and leaves the dialog untouched. Otherwise it takes the list from
     * TranscoderDataCache, keyed by satellite, LO plus input frequency and media type, checks it
     * against the unit, reads it entry by entry if needed, and then restores a valid selection.
     */
    private void updateProgramList(final int theProgramIndexUfoParam, final int theNumProgrammes,
            final int currentProgramIndex, int progressDialogID)
    {
        if (theNumProgrammes == 0)
        {
            this.unitFrame.getStreamPanelObj().getProgramList().setComboList(true, new String[] { NO_PROGRAMS });
        }
        else
        {
            final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(
                    progressDialogID, 0);
            // Without a progress dialog at index 0 the method returns and leaves the combo as it
            // was, yet the caller still marks the program list as filled.
            if (progressDialog == null)
            {
                return;
            }

            this.unitFrame.getStreamPanelObj().removeAllProgramBoxElements();

            /*
             * here we check the program list is already cached in the TranscoderDataCache
             */
            final byte tvRadioMode = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue();

            final TranscoderDataCache.CacheMediaType mediaType = tvRadioMode == 0 ? TranscoderDataCache.CacheMediaType.TV
                                                                                 : TranscoderDataCache.CacheMediaType.Radio;

            final short satId = this.getUnit().getParameter("satID").getShortValue();

            final float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
            final int loFrequency = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();
            // The cache key frequency is LO plus input, for example 9750 + 1200.5 = 10950.5.
            final float transponderFreq = inputFrequency + loFrequency;
            List programList = TranscoderDataCache.getInstance().getProgramList(satId, transponderFreq, mediaType);

            /*
             * spot check for a right _cached_ program list:
             * the program name read from the unit has to be contained in the cached list
             */

            if (programList != null)
            {
                final byte[] readProgramNameStmt = {0x01, 0x00, 0x0C, 0x02, 0x2B, 0x00};

                final byte[] data = this.transferData(IPlugin.TransferMode.READ, readProgramNameStmt, 1000,
                        262, true);

                // The reply is used only when it is longer than 51 bytes. The name taken is length
                // - 47 bytes from index 51, where length is the byte at index 3: a length of 60
                // gives 13 bytes at indices 51 to 63. If that name is missing from the cached
                // list, the cache entry is dropped and the list is read from the unit.
                if (data != null && data.length > 51)
                {
                    final int length = (data[3] & 0xff);
                    if (length - 47 > 0)
                    {
                        if (!programList.contains(ASCIICodeUtility.toString(data, 51, length - 47)))
                        {
                            LOGGER.debug("UfoCompactControllerUFO383CI.setProgramList(...): ====================== RE-READ PROGRAM LIST ======================");
                            programList = null;
                        }
                    }
                }
            }

            if (programList == null)
            {
                // when we need to read the program list from the
                // transcoder, create new program list for certain frequency

                programList = new ArrayList();
                final byte readStatement[] = {0x01, 0x00, 0x0C, 0x03, 0x00, 0x00, 0x00};
                // Index 4 carries the program parameter byte and index 6 the entry number, which
                // the loop sets for each request.
                readStatement[4] = (byte) theProgramIndexUfoParam;
                for (byte i = 0; i < theNumProgrammes; i++)
                {
                    readStatement[6] = i;
                    final byte[] data = this.transferData(IPlugin.TransferMode.READ, readStatement, true);
                    // The byte at index 3 of each reply sets the buffer size, and one byte fewer
                    // is copied from index 5, so the last buffer byte stays 0. For example, 9
                    // gives a 9-byte buffer with 8 copied bytes. A null reply throws here, and the
                    // catch in handlePollingParameter ends the dialogs.
                    final byte[] dataDst = new byte[(data[3] & 0xFF)];
                    System.arraycopy(data, 5, dataDst, 0, dataDst.length - 1);
                    final String programName = ASCIICodeUtility.toString(dataDst);
                    this.unitFrame.getStreamPanelObj().addProgramBoxElement(programName);
                    programList.add(programName);

                    progressDialog.setDetailedText(programName);
                    progressDialog.step();
                }

                // Only a non-empty list is cached, so an empty result is not reused later.
                if (!programList.isEmpty())
                {
                    TranscoderDataCache.getInstance().setProgramList(satId, transponderFreq, mediaType, programList);
                }
            }
            else
            {
                // Cached names are added without contacting the unit, but each still advances the
                // dialog so its step count is reached.
                final Iterator progListIterator = programList.iterator();
                while (progListIterator.hasNext())
                {
                    final String programName = (String) progListIterator.next();
                    this.unitFrame.getStreamPanelObj().addProgramBoxElement(programName);

                    progressDialog.setDetailedText(programName);
                    progressDialog.step();
                }
            }

            // program list is set now, add to gui element
            this.unitFrame.getStreamPanelObj().addProgramBoxToGUIElement();

            // An index outside 0 to count - 1 falls back to entry 0 and writes 0 into the active
            // media type's program index; a valid index is selected as it is. Either way the combo
            // is enabled and its shown value becomes currentProgram.
            if ((currentProgramIndex < 0) || (currentProgramIndex >= theNumProgrammes))
            {
                this.unitFrame.getStreamPanelObj().getProgramList().setSelection(true, 0);
                final String mediaType2 = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                         : "Radio";
                this.getUnit().getParameter("indexOf" + mediaType2 + "Program").setValue(0);
            }
            else
            {
                this.unitFrame.getStreamPanelObj().getProgramList().setSelection(false, currentProgramIndex);
            }

            this.unitFrame.getStreamPanelObj().getProgramList().setEnabled(true);
            this.getUnit().getParameter("currentProgram").setValue(this.unitFrame.getStreamPanelObj().getProgramList().getValue());
        }
    }

    /**
     * Follows the same pattern as updateProgramList, but without a cache: every language is read
     * from the unit using dialog index 1. Each request carries the language parameter byte at
     * index 4, the program index at index 6 and the language number at index 7.
     */
    private void updateLanguageList(final int theLanguageIndexUfoParam, final int theNumLanguages,
            final int thePreviousLangIndex, final int currentProgramIndex, int progressDialogID)
    {
        if (theNumLanguages == 0)
        {
            this.unitFrame.getStreamPanelObj().getSpeechList().setComboList(true, new String[] { NO_LANGUAGES });
        }
        else
        {
            final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(
                    progressDialogID, 1);
            if (progressDialog == null)
            {
                return;
            }

            this.unitFrame.getStreamPanelObj().removeAllSpeechBoxElements();
            final byte readStatement[] = {0x01, 0x00, 0x0C, 0x04, 0x00, 0x00, 0x00, 0x00};

            readStatement[4] = (byte) theLanguageIndexUfoParam;
            readStatement[6] = (byte) currentProgramIndex;

            for (byte i = 0; i < theNumLanguages; i++)
            {
                readStatement[7] = i;
                final byte[] data = this.transferData(IPlugin.TransferMode.READ, readStatement, true);
                final byte[] dataDst = new byte[(data[3] & 0xFF)];
                System.arraycopy(data, 5, dataDst, 0, dataDst.length - 1);
                final String languageDescription = ASCIICodeUtility.toString(dataDst);
                this.unitFrame.getStreamPanelObj().addSpeechBoxElement(languageDescription);

                progressDialog.setDetailedText(languageDescription);
                progressDialog.step();                
            }

            this.unitFrame.getStreamPanelObj().addSpeechBoxToGUIElement();

            // An out-of-range previous index selects entry 0 and stores 0 in the active media
            // type's language index.
            if ((thePreviousLangIndex < 0) || (thePreviousLangIndex >= theNumLanguages))
            {
                this.unitFrame.getStreamPanelObj().getSpeechList().setSelection(true, 0);
                final byte tvRadioMode = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue();

                final String mediaType2 = tvRadioMode == 0 ? "TV"
                                                          : "Radio";
                this.getUnit().getParameter("indexOf" + mediaType2 + "Language").setValue(0);
            }
            else
            {
                this.unitFrame.getStreamPanelObj().getSpeechList().setSelection(false, thePreviousLangIndex);
            }

            this.unitFrame.getStreamPanelObj().getSpeechList().setEnabled(true);
            this.getUnit().getParameter("currentLanguage").setValue(this.unitFrame.getStreamPanelObj().getSpeechList().getValue());
        }
    }

    /**
     * This method receives the polling data after it is extracted.
     */
    public void storePollingData(byte[] pollingData)
    {
        // The base class stores the shared fields first. SNR is the absolute value of byte 10
        // divided by 10 in integer arithmetic, so both -87 and 87 give 8.
        super.storePollingData(pollingData);

        // 2. And now the special parameter settings

        this.getUnit().getParameter("snr").setValue(Math.abs(pollingData[10]) / 10);

        // The BER bytes are passed to IEEEUtility.toFloat in reverse order, from 14 down to 11;
        // setAllParameters does the same with bytes 31 down to 28.
        final float theBer = IEEEUtility.toFloat(new byte[] { pollingData[14], pollingData[13], pollingData[12],
                pollingData[11] });
        this.getUnit().getParameter("ber").setValue((float) ArithmeticUtility.round(theBer, 1));

        this.getUnit().getParameter("codeRate").setValue(codeRateName(pollingData[15]));
    }

    /**
     * IDs 1 to 5 map to CODE_RATES[ID - 1], so 3 gives DVB_S_3_4; zero, negative IDs and any value
     * above 5 give ---.
     */
    private static String codeRateName(byte codeRateID)
    {
        if ((codeRateID <= 0) || (codeRateID > CODE_RATES.length)) return "---";
        return CODE_RATES[codeRateID - 1].toString();
    }

    /**
     * Derives outputChannel from the stored output frequency and standard before the base class
     * stores all values, so that step sees the current channel name.
     */
    public void storeAllDataToValues()
    {
        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        final byte outputTvStandardIndex = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue()).byteValue();

        TvStandards tvStandard = this.getTVStandard(outputTvStandardIndex);

        this.getUnit().getParameter("outputChannel").setValue(ChannelRasterUtility.getChannelName(tvStandard, outputFrequency));
        super.storeAllDataToValues();
    }

    /**
     * Decodes a full parameter reply at fixed offsets, all little-endian: input frequency from
     * bytes 0-1, symbol rate from 2-3 divided by 1000, output frequency from 5-8 divided by 1000,
     * SNR from 27, BER from 28-31 and code rate from 32. The transponder name comes from
     * SatController for LO plus input frequency. Radio text, current language and current program
     * are then read from the unit under the communication lock, and the method always returns
     * true.
     */
    protected boolean setAllParameters(byte[] pollingData, GUIElement.TWIN twinValue)
    {
        super.setAllParameters(pollingData, twinValue);

        // Bytes 0xB0 and 0x04 give 0x04B0 = 1200. Masking each byte with 0xFF stops sign extension
        // from spoiling the higher bits.
        this.getUnit().getParameter("inputFrequency").setValue(((pollingData[1] & 0x00FF) << 8) | (pollingData[0] & 0x00FF));
        // Bytes 0x6C and 0x6B give 27500, stored as 27.5, the inverse of setSymbolRate.
        this.getUnit().getParameter("symbolRate").setValue((((pollingData[3] & 0x00FF) << 8) | (pollingData[2] & 0x00FF)) / 1000f);
        // Bytes 0x92, 0xA6, 0x03 and 0x00 give 239250, stored as 239.25.
        this.getUnit().getParameter("outputFrequency").setValue((((pollingData[8] & 0x00FF) << 24) | ((pollingData[7] & 0x00FF) << 16)
                | ((pollingData[6] & 0x00FF) << 8) | (pollingData[5] & 0x00FF)) / 1000f);

        this.getUnit().getParameter("snr").setValue(Math.abs(pollingData[27]) / 10);

        final float theBer = IEEEUtility.toFloat(new byte[] { pollingData[31], pollingData[30], pollingData[29],
                pollingData[28] });
        this.getUnit().getParameter("ber").setValue((float) ArithmeticUtility.round(theBer, 1));

        this.getUnit().getParameter("codeRate").setValue(codeRateName(pollingData[32]));

        // Set transponder name here

        final short theSatelliteId = this.getUnit().getParameter("satID").getShortValue();

        final int theLOFreqValue = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();
        final float theInputFreqValue = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();

        final String theTransponderName = SatController.getInstance().getProgramName(theSatelliteId, theLOFreqValue + theInputFreqValue);
        this.getUnit().getParameter("transponderName").setValue(theTransponderName);

        // We use the communicationLock to encapsulate also the additional requests to the transcoder which are needed for setting parameters
        final Lock lock = this.getPortController().getCommunicationLock();
        lock.lock();
        try
        {
            // Read current radio text
            final double theVersion = this.getUnitSWVersionNumber();
            // Radio text is read only from units with software version 1.28 or higher. The request
            // starts with the radioText parameter's own UFO address instead of 0x01.
            if (theVersion >= 1.28)
            {
                final byte[] readText = { this.getUnit().getParameter("radioText").getUfoAddress(), 0x00, 0x0c, 0x02,
                        this.getUnit().getParameter("radioText").getUfoParam(), 0x00 };

                final byte[] data = this.transferData(IPlugin.TransferMode.READ, readText, true);

                // The text is the byte at index 3 minus one bytes, taken from index 5 and decoded
                // with the character conversion set chosen by radioTextLang. If no set exists for
                // that ID, the error is logged and the bytes are read as plain ASCII.
                if ((data != null) && (data.length > 3))
                {
                    final int tempSize = (data[3] & 0x00FF) - 1;

                    final byte codePageID = ((Byte) this.getUnit().getParameter("radioTextLang").getValue()).byteValue();
                    final ICharConversionSet conversionSet = CharConversionSetBuilder.getInstance().getCharConversionSet(codePageID);
                    if (conversionSet == null)
                    {
                        LOGGER.error("UfoCompactControllerUFO383CI.setAllParameters(...): Unable to find character conversion set for index " + codePageID + "!");
                        final String radioText = ASCIICodeUtility.toString(data, 5, tempSize);
                        this.getUnit().getParameter("radioText").setValue(radioText);
                    }
                    else
                    {
                        final byte[] rawData = new byte[(tempSize)];
                        System.arraycopy(data, 5, rawData, 0, rawData.length);
                        final String radioText = conversionSet.convertToAscii(rawData);
                        this.getUnit().getParameter("radioText").setValue(radioText);
                    }
                }
            }

            // Read current language
            final String theMediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                    : "Radio";
            final byte theProgramIndex = ((Byte) this.getUnit().getParameter("indexOf" + theMediaType + "Program").getValue()).byteValue();
            final byte theLanguageIndex = ((Byte) this.getUnit().getParameter("indexOf" + theMediaType + "Language").getValue()).byteValue();
            final byte theLanguageIndexUfoParam = this.getUnit().getParameter("indexOf" + theMediaType + "Language").getUfoParam();

            final byte readLang[] = {0x01, 0x00, 0x0C, 0x04, theLanguageIndexUfoParam, 0x00, theProgramIndex, theLanguageIndex};
            // Language and program are read in separate try blocks, so a failed language read
            // still lets the program read run; each failure stores an empty string.
            try
            {
                final byte[] data = this.transferData(IPlugin.TransferMode.READ, readLang, true);
                // As in the list reads, the length byte minus one is copied from offset 5. A null
                // or short reply throws, and the catch below stores an empty name.
                final byte[] dataDst = new byte[(data[3] & 0xFF)];
                System.arraycopy(data, 5, dataDst, 0, dataDst.length - 1);
                final String language = ASCIICodeUtility.toString(dataDst);
                this.getUnit().getParameter("currentLanguage").setValue(language);
            }
            catch (Exception e)
            {
                this.getUnit().getParameter("currentLanguage").setValue("");
            }

            // Read current program
            final byte theProgramIndexUfoParam = this.getUnit().getParameter("indexOf" + theMediaType + "Program").getUfoParam();

            // Has the same request shape as the list reads in updateProgramList, with the stored
            // program index as the entry number.
            final byte readProgram[] = {0x01, 0x00, 0x0C, 0x03, theProgramIndexUfoParam, 0x00, theProgramIndex};
            try
            {
                final byte[] data = this.transferData(IPlugin.TransferMode.READ, readProgram, true);
                final byte[] dataDst = new byte[(data[3] & 0xFF)];
                System.arraycopy(data, 5, dataDst, 0, dataDst.length - 1);
                final String currentProgramName = ASCIICodeUtility.toString(dataDst);
                this.getUnit().getParameter("currentProgram").setValue(currentProgramName);
            }
            catch (Exception e)
            {
                this.getUnit().getParameter("currentProgram").setValue("");
            }
        }
        finally
        {
            lock.unlock();
        }

        // These values are only logged for debugging.
        final byte tvProgIdx = ((Byte) this.getUnit().getParameter("indexOf" + "TV" + "Program").getValue()).byteValue();
        final byte radioProgIdx = ((Byte) this.getUnit().getParameter("indexOf" + "Radio" + "Program").getValue()).byteValue();
        final String progName = (String) this.getUnit().getParameter("currentProgram").getValue();
        final String langName = (String) this.getUnit().getParameter("currentLanguage").getValue();

        LOGGER.debug(" --> Programm           " + progName);
        LOGGER.debug(" --> Sprache            " + langName);
        LOGGER.debug(" --> TV Programm Idx    " + tvProgIdx);
        LOGGER.debug(" --> Radio Programm Idx " + radioProgIdx);

        return true;
    }

    /**
     * Must equal the number of progressDialog.step calls in uploadAllData2Unit: nine in the first
     * locked block and four in the second.
     */
    public int getNumberOfUploadAllSteps()
    {
        return 13;
    }

    /**
     * Writes every setting back to the unit in two locked blocks, with a 10 second
     * sleepWhenConnected between them. Program and language indices are written after the TV/radio
     * mode, because they are taken from the parameters of the mode just written. The radio text
     * step is counted even when the version check skips it, so the dialog always reaches 13 steps.
     */
    public synchronized void uploadAllData2Unit(DefaultProgressDialog progressDialog)
    {
        // First some parameters that are uploaded within one lock without sleep

        final Lock lock = this.getPortController().getCommunicationLock();
        lock.lock();
        try
        {
            // Each setter reads its value from the widgets, stores it and sends it, so the widgets
            // must already hold the values to upload. setInputFrequency and, later, setTvRadioMode
            // also reset both lists.
            this.setOutputVolume();
            progressDialog.step();

            this.setOutputFrequency();
            progressDialog.step();

            this.setInputFrequency();
            progressDialog.step();

            this.setSymbolRate();
            progressDialog.step();

            this.setVideoMode();
            progressDialog.step();

            this.setAudioMode();
            progressDialog.step();

            this.setOutputTVStandard();
            progressDialog.step();

            this.setSatId();
            progressDialog.step();

            this.setLoFrequency();
            progressDialog.step();
        }
        finally
        {
            lock.unlock();
        }

        // The lock is released before the pause, so other communication can proceed during it.
        this.sleepWhenConnected(10000L);

        // The remaining settings are uploaded within the lock again

        lock.lock();
        try
        {
            this.setTvRadioMode();
            progressDialog.step();

            this.writeProgramIndex();
            progressDialog.step();

            this.writeLanguageIndex();
            progressDialog.step();

            // Upload radio text too
            final double theVersion = this.getUnitSWVersionNumber();
            if (theVersion >= 1.28)
            {
                radioTextPanel.handleActionsOfAllGUIElements();
            }
            progressDialog.step();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Only twin A is reported as enabled; every other twin gets false.
     */
    public boolean isHFEnabled(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return false;
        return true;
    }

    /**
     * Twin A counts as locked when omegaState is above 1, the same threshold
     * handlePollingParameter uses for reading lists.
     */
    public boolean isLocked(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return false;

        final byte omegaState = ((Byte) this.getUnit().getParameter("omegaState").getValue()).byteValue();

        if (omegaState > 1) return true;
        return false;
    }

    /**
     * Formatted with the localized decimal separator; other twins get an empty string.
     */
    public String getInputFrequency(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        return DecimalSeparatorUtil.getLocalizedString(((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue(), 1, 2);
    }

    public String getOutputFrequency(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        final float fo = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(fo, 1, 2);
    }

    /**
     * A --- result from ChannelRasterUtility is turned into an empty string.
     */
    public String getOutputChannel(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";
        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        final byte outputTVStandardIndex = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        final TvStandards tvStandard = this.getTVStandard(outputTVStandardIndex);
        final String outputChannel = ChannelRasterUtility.getChannelName(tvStandard, outputFrequency);
        if (outputChannel.equals("---")) return "";
        return outputChannel;
    }

    /**
     * The spectrum limits come from BandWidthCalculator for the standard mapped by getTVStandard;
     * other twins get 0.0.
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return 0.0f;
        if (!isHFEnabled(twin)) return 0.0f;

        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        final byte outputTVStandardIndex = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        final TvStandards tvStandard = this.getTVStandard(outputTVStandardIndex);

        return BandWidthCalculator.getPalSpectrumBegin(tvStandard, outputFrequency);
    }

    public float getOutputSpectrumEnd(GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return 0.0f;
        if (!isHFEnabled(twin)) return 0.0f;

        final float outputFrequency = ((Float) this.getUnit().getParameter("outputFrequency").getValue()).floatValue();
        final byte outputTVStandardIndex = ((Byte) this.getUnit().getParameter("outputTVStandard").getValue()).byteValue();
        final TvStandards tvStandard = this.getTVStandard(outputTVStandardIndex);

        return BandWidthCalculator.getPalSpectrumEnd(tvStandard, outputFrequency);
    }

    /**
     * Combines the transponder name, program and language as transponder/program / language. When
     * program and language are both empty, the combined part trims to "/" of length 1 and is
     * replaced by ???.
     */
    public String getProgramName(GUIElement.TWIN twin)
    {
        final String tempString = this.getTransponderInfoString(twin);
        String programInfo = this.getUnit().getParameter("currentProgram").getStringValue()
                        + " / " + this.getUnit().getParameter("currentLanguage").getStringValue();
        if (programInfo.trim().length() < 2) programInfo = "???";
        return tempString + "/" + programInfo;
    }

    /**
     * Looks up the transponder name using the satellite's first ID and LO plus input frequency. A
     * twin other than A, an unknown satellite or a missing name gives an empty string.
     */
    private String getTransponderInfoString(final GUIElement.TWIN twin)
    {
        if (!GUIElement.TWIN.A.equals(twin)) return "";

        final short satellitenID = this.getUnit().getParameter("satID").getShortValue();
        final Satellite satellite = SatController.getInstance().getSatellite(satellitenID);

        if (satellite != null)
        {
            final float inputFrequency = ((Float) this.getUnit().getParameter("inputFrequency").getValue()).floatValue();
            final int loFrequency = ((Integer) this.getUnit().getParameter("loFrequency").getValue()).intValue();

            final String progName = SatController.getInstance().getTransponderName(satellite.getFirstId(),
                    inputFrequency + loFrequency);
            if (progName == null) return "";
            return progName;
        }
        return "";
    }

    /**
     * Receives the media type chosen in the satellite controller. TV selects position 0 of the
     * stream panel switch and any other type position 1.
     */
    public void mediaTypeChanged(String primaryID, ISatelliteConstants.MediaType mediaType)
    {
    	int selection = ISatelliteConstants.MediaType.TV.equals(mediaType) ? 0 : 1;
        this.unitFrame.getStreamPanelObj().getTVRadioSwitch().setSelection(true, selection);
    }

    /**
     * Takes over the program selected in the program list and requests a new language list.
     */
    private void handleProgramSelection()
    {
        this.getUnit().getParameter("currentProgram").setValue(this.unitFrame.getStreamPanelObj().getProgramList().getValue());
        final String mediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                : "Radio";
        // The list position becomes the stored index and is written at once. The language combo
        // returns to the placeholder and its flag to true, so the next locked poll reads the
        // languages of the new program.
        final byte programIndex = (byte) this.unitFrame.getStreamPanelObj().getProgramList().getSelection();
        this.getUnit().getParameter("indexOf" + mediaType + "Program").setValue(programIndex);
        this.writeProgramIndex();
        this.unitFrame.getStreamPanelObj().getSpeechList().setComboList(false, new String[] { DO_ACQUISITION });
        this.isLanguageListEmpty = true;
    }

    /**
     * Takes over the language selected in the language list.
     */
    private void handleLanguageSelection()
    {
        this.getUnit().getParameter("currentLanguage").setValue(this.unitFrame.getStreamPanelObj().getSpeechList().getValue());
        final String mediaType = ((Byte) this.getUnit().getParameter("tvRadioMode").getValue()).byteValue() == 0 ? "TV"
                                                                                                                : "Radio";
        // The position is stored in the active media type's language index and written together
        // with the current program index.
        final byte languageIndex = (byte) this.unitFrame.getStreamPanelObj().getSpeechList().getSelection();
        this.getUnit().getParameter("indexOf" + mediaType + "Language").setValue(languageIndex);
        this.writeLanguageIndex();
    }

    /**
     * Takes over the transponder selected in the satellite controller.
     */
    private void handleTransponderSelection()
    {
        // setInputFrequency and setSymbolRate each take their value from the satellite controller,
        // so the transponder's values are sent after its name is stored; setInputFrequency also
        // resets both lists.
        this.getUnit().getParameter("transponderName").setValue(this.cvSISController.handleProgList());
        this.setInputFrequency();
        this.setSymbolRate();
    }

}
