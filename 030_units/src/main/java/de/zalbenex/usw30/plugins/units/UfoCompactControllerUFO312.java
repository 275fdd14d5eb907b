/*
 * Controls a two-twin (A and B) channel unit through byte request frames. It builds read and write
 * requests, decodes load and polling answers into named unit parameters, and mirrors those
 * parameters into a Swing frame and two SatControl views. Listeners wired in setActionHandler call
 * the write and apply methods. Each of these copies a widget value into its unit parameter and
 * then sends a frame whose fourth byte counts the bytes after it. Twin B shares twin A's
 * satellite, LO frequency, input frequency and symbol rate: its satellite widgets are disabled,
 * and each A-side apply copies the value into B. initController must run before initPortFrame, and
 * initPortFrame before initGUIComponents, setActionHandler or any write, because those dereference
 * satControls and frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.util.ArithmeticUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.common.Coderate;
import de.zalbenex.usw30.common.IMediaTypeListener;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;
import de.zalbenex.usw30.common.types.UswFrequency;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IChannelUnitProperties;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Controller class for the plugin of the UFO 312.
 * It contains all methods to read and write the data to and from the plugin with plugin specific transformations.
 *
 * @see de.zalbenex.usw30.plugins.IPlugin
 * @see de.zalbenex.usw30.plugins.data.ChannelUnit
 */
public class UfoCompactControllerUFO312 extends AbstractUfoCompactControllerBaseV1 implements IMediaTypeListener
{
    /**
     * Maps the code-rate byte reported by the unit to a name. codeRateName uses the byte minus one
     * as the index, so byte 1 gives DVB_S_1_2 and byte 5 gives DVB_S_7_8.
     */
    private static final Coderate[] codeRates = { Coderate.DVB_S_1_2, Coderate.DVB_S_2_3, Coderate.DVB_S_3_4,
            Coderate.DVB_S_5_6, Coderate.DVB_S_7_8 };

    /**
     * Created by initPortFrame and set to null by dispose. Nearly every write, display and polling
     * method dereferences it, so none of them may run before initPortFrame or after dispose.
     */
    UfoCompactFrameUFO312 frame;
    /**
     * Indexed by twin index. Built in initController and disposed in dispose. initPortFrame embeds
     * both views in the frame, so this array must be filled first.
     */
    SatControl[] satControls;

    /**
     * A single StreamAListListener instance is added to the first RDS text field of both twins. It
     * is kept in a field so that dispose can remove that same instance.
     */
    private ActionListener rdsTextAListener;

    /**
     * A single StreamBListListener instance is added to the second RDS text field of both twins.
     * It is kept so dispose can remove it again.
     */
    private ActionListener rdsTextBListener;

    /**
     * Focus listener shared by both RDS text fields of twin A. It is created again each time
     * setActionHandler runs for twin A.
     */
    private FocusListener rdsTextAFocusListener;

    /**
     * Focus listener shared by both RDS text fields of twin B. It is created again each time
     * setActionHandler runs for twin B.
     */
    private FocusListener rdsTextBFocusListener;

    // true when a new program list load is necessary after a polling change event
    private boolean refreshPending = true;

    /**
     * Runs the base initialization first, then creates one SatControl per twin. Both start in
     * digital radio mode and report media-type changes back to this controller through
     * mediaTypeChanged.
     */
    @Override
    public void initController(final ChannelUnit unit, final USW30PortController controller)
    {
        super.initController(unit, controller);

        satControls = new SatControl[2];
        satControls[0] = new SatControl(ISatelliteConstants.TransmissionMode.Digital, ISatelliteConstants.MediaType.Radio, null, "A", new IMediaTypeListener[] { this });
        satControls[1] = new SatControl(ISatelliteConstants.TransmissionMode.Digital, ISatelliteConstants.MediaType.Radio, null, "B", new IMediaTypeListener[] { this });

        // Each view's program-list group is the one handleTransponderSelection reads through
        // handleProgList, so it is labelled as a transponder list.
        satControls[0].getView().getProgListGroup().setLabelText(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
        satControls[1].getView().getProgListGroup().setLabelText(RESOURCE_BUNDLE.getString("ChannelUnit.transponder"));
    }

    /*
    **************************************************************************************************
    * IPlugin interface methods
    **************************************************************************************************
    */

    /**
     * Returns the version number of the plugin.
     *
     * @see de.zalbenex.usw30.plugins.IPlugin#getVersion()
     */
    public String getVersion()
    {
        return "1.67";
    }

    /*
    **************************************************************************************************
    * AbstractUfoCompactControllerBase methods
    **************************************************************************************************
    */

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getLoadDataStatements()
     */
    protected Collection getLoadDataStatements()
    {
        // reset list of available programs / languages
        resetProgramLists();

        // Capacity 2 allows at most one read request per twin. Each request carries the parameter
        // set's unit address and parameter byte, and its fourth byte, 0x02, counts the parameter
        // byte and the 0x00 after it. The resetProgramLists call before this sets refreshPending,
        // so the first locked poll after the load starts the list loader.
        final Collection dataStatements = new ArrayList(2);

        final IBunchParameterSetInfo bpInfo = getUnit().getAllParameterSet(GUIElement.TWIN.A);
        if (bpInfo != null)
        {
            dataStatements
                    .add(new DataStatement(new byte[] { bpInfo.getUfoAddress(), (byte) 0x00, (byte) 0x0c, (byte) 0x02,
                            bpInfo.getUfoParam(), (byte) 0x00 }, 262, 2000));
        }
        final IBunchParameterSetInfo bpInfoB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
        // The reference comparison skips twin B when both twins return the same parameter-set
        // object, so a shared set is requested only once. A null set for either twin simply leaves
        // its request out, and the collection may end up empty.
        if (bpInfoB != null && bpInfo != bpInfoB)
        {
            dataStatements
                    .add(new DataStatement(new byte[] { bpInfoB.getUfoAddress(), (byte) 0x00, (byte) 0x0c, (byte) 0x02,
                            bpInfoB.getUfoParam(), (byte) 0x00 }, 262, 2000));
        }
        return dataStatements;
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getVersionStatement()
     */
    protected DataStatement getVersionStatement()
    {
        // A fourth byte of 0x00 means no bytes follow the count, unlike the parameter requests.
        return new DataStatement(new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x50, (byte) 0x00 });
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getReloadStatements()
     */
    protected Collection getReloadStatements()
    {
        final Collection dataStatements = new ArrayList(1);
        // A fixed four-byte request with nothing after the count byte.
        dataStatements.add(new DataStatement(new byte[] { 0x01, 0x00, 0x10, 0x00 }));
        return dataStatements;
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#getSaveDataStatements()
     */
    protected Collection getSaveDataStatements()
    {
        final Collection dataStatements = new ArrayList(1);
        // Same four-byte layout as the reload request, sent with the extra DataStatement arguments
        // used by the load requests.
        dataStatements.add(new DataStatement(new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0e, (byte) 0x00 },
                262, 1000));
        return dataStatements;
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#performPolling()
     */
    protected byte[] performPolling()
    {
        // Reads parameter byte 0x22 with the same request shape as the load statements. A null
        // answer is recorded as a failed poll and is still returned to the caller unchanged.
        final byte[] ret = transferData(TransferMode.READ, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0c,
                (byte) 0x02, (byte) 0x22, (byte) 0x00 }, false);
        // report polling success or failure
        setLastPollingResult(ret != null);
        return ret;
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#initPortFrame()
     */
    public void initPortFrame()
    {
        // Makes the method idempotent. A second call keeps the existing frame instead of building
        // a new one and attaching a second set of listeners.
        if (frame != null)
        {
            return;
        }

        // Requires satControls from initController, because the frame hosts both SatControl views.
        frame = new UfoCompactFrameUFO312(getUnit(), satControls[0].getView(), satControls[1].getView());

        // Common frame setup runs before any listener is attached. Listeners are then attached for
        // twin A and then twin B; the B pass reuses the RDS action listeners created in the A
        // pass.
        super.initPortFrameCommon(frame);

        // add the ActionHandler's to the GUI elements
        setActionHandler(GUIElement.TWIN.A.getIndex());
        setActionHandler(GUIElement.TWIN.B.getIndex());
    }

    /**
     * @see de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBaseV1#dispose()
     */
    @Override
    public void dispose()
    {
        // Base disposal runs first. The steps after it are guarded by null checks, so dispose also
        // works when initPortFrame never ran, and a second call does nothing further.
        super.dispose();

        if (frame != null)
        {
            // Removes the exact shared action-listener instances that setActionHandler added to
            // both twins' RDS text fields.
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().removeActionListener(rdsTextAListener);
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().removeActionListener(rdsTextBListener);
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().removeActionListener(rdsTextAListener);
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().removeActionListener(rdsTextBListener);

            // Twin A's two fields carry the A focus listener and twin B's two fields carry the B
            // focus listener, matching how setActionHandler added them.
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().removeFocusListener(rdsTextAFocusListener);
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().removeFocusListener(rdsTextAFocusListener);
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().removeFocusListener(rdsTextBFocusListener);
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().removeFocusListener(rdsTextBFocusListener);

            frame.dispose();
        }
        // Dropped so that no reference to the removed listeners remains in this controller.
        rdsTextAListener = null;
        rdsTextBListener = null;
        rdsTextAFocusListener = null;
        rdsTextBFocusListener = null;
        frame = null;

        // Each SatControl is disposed before its slot and then the whole array are set to null.
        if (satControls != null)
        {
            for (int i = 0; i < satControls.length; i++)
            {
                satControls[i].dispose();
                satControls[i] = null;
            }
            satControls = null;
        }

    }

    /**
     * Links actions of the GUI elements to the correct methods which transform the data to write.
     *
     * @see AbstractUfoCompactFrameBaseV1
     */
    protected void setActionHandler(final int twinIndex)
    {
        // Every widget gets a new listener bound to this controller. Satellite-group listeners
        // also receive the twin index. Called once per twin from initPortFrame, so frame and
        // satControls must already be set.
        frame.getOutputPanelObj(twinIndex).getHFAusgang().setActionListener(new HfPowerListener(this));
        frame.getOutputPanelObj(twinIndex).getOutLevelSpinner().setActionListener(new OutputLevelListener(this));
        // Only twin A can change the input source. Twin B's list is shown disabled, and
        // writeInputSwitch always reads twin A's list.
        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            frame.getInputPanelObj(twinIndex).getInputSourceList().setActionListener(new InputSwitchListener(this));
        }
        else
        {
            frame.getInputPanelObj(twinIndex).getInputSourceList().setEnabled(false);
        }
        frame.getStreamPanelObj(twinIndex).getRDSSwitch().setActionListener(new RdsSwitchListener(this));

        // Created lazily on the first call (twin A) and reused on the second, so the first RDS
        // field of both twins shares one listener instance.
        if (rdsTextAListener == null)
            rdsTextAListener = new StreamAListListener(this);
        frame.getStreamPanelObj(twinIndex).getRDSTextA().addActionListener(rdsTextAListener);

        if (rdsTextBListener == null)
            rdsTextBListener = new StreamBListListener(this);
        frame.getStreamPanelObj(twinIndex).getRDSTextB().addActionListener(rdsTextBListener);

        frame.getStreamPanelObj(twinIndex).getProgramList().setActionListener(new ProgramListListener(this));
        frame.getStreamPanelObj(twinIndex).getSpeechList().setActionListener(new LanguageListListener(this));
        frame.getStreamPanelObj(twinIndex).getTVRadioSwitch().setActionListener(new TvRadioModeListener(this));

        frame.getOutputPanelObj(twinIndex).getVolumeList().setActionListener(new OutputVolumeListener(this));

        // Satellite Controls
        satControls[twinIndex].getView().getSymbolRateGroup().setChangeListener(new SymbolRateListener(this, twinIndex));
        // Each satellite-group listener carries its twin index. The apply methods then send to the
        // unit only for twin A; for twin B they only run the SatControl handler.
        satControls[twinIndex].getView().getSatListGroup().setActionListener(new SatListListener(this, twinIndex));
        satControls[twinIndex].getView().getLoFreqGroup().setActionListener(new LoFrequencyListener(this, twinIndex));
        satControls[twinIndex].getView().getProgListGroup().setActionListener(new TransponderListListener(this, twinIndex));
        satControls[twinIndex].getView().getInputFreqGroup().setChangeListener(new InputFrequencyListener(this, twinIndex));
        satControls[twinIndex].getView().getZFFreqGroup().setChangeListener(new ZfFrequencyChangeListener(this, twinIndex));

        // Transponder select behaves differently than A
        if (twinIndex == GUIElement.TWIN.B.getIndex())
        {
            // Twin B's satellite groups are disabled. Their values come from twin A through
            // applySatId, applyLoFrequency, applyInputFrequency, applySymbolRate and
            // handleTransponderSelection.
            satControls[twinIndex].getView().getSymbolRateGroup().setEnabled(false);
            satControls[twinIndex].getView().getSatListGroup().setEnabled(false);
            satControls[twinIndex].getView().getLoFreqGroup().setEnabled(false);
            satControls[twinIndex].getView().getProgListGroup().setEnabled(false);
            satControls[twinIndex].getView().getInputFreqGroup().setEnabled(false);
            satControls[twinIndex].getView().getZFFreqGroup().setEnabled(false);

            // Disabled for twin B, yet updateOmegaState and initGUIComponents still write the
            // shared reception values into these labels.
            frame.getInputPanelObj(twinIndex).getCoderateLabel().setEnabled(false);
            frame.getInputPanelObj(twinIndex).getSNRLabel().setEnabled(false);
            frame.getInputPanelObj(twinIndex).getBITErrorLabel().setEnabled(false);
        }

        frame.getOutputPanelObj(twinIndex).getFrequencySpinner().setChangeListener(new OutputFrequencyListener(this));

        // Unlike the action listeners, each twin gets its own focus-listener instance, shared by
        // that twin's two RDS fields.
        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            rdsTextAFocusListener = new StreamAFocusListener(this);
            frame.getStreamPanelObj(twinIndex).getRDSTextA().addFocusListener(rdsTextAFocusListener);
            frame.getStreamPanelObj(twinIndex).getRDSTextB().addFocusListener(rdsTextAFocusListener);
        }
        else
        {
            rdsTextBFocusListener = new StreamBFocusListener(this);
            frame.getStreamPanelObj(twinIndex).getRDSTextA().addFocusListener(rdsTextBFocusListener);
            frame.getStreamPanelObj(twinIndex).getRDSTextB().addFocusListener(rdsTextBFocusListener);
        }
    }

    /**
     * Writes the program number to the unit.
     */
    private byte[] writeProgramIndex(final int twinIndex)
    {
        // Builds parameter names from the mode and the twin name. A tvRadioMode value of 0 selects
        // "tv" and any other value "radio", so twin A in radio mode uses "radioProgramIndexA".
        // Returns transferData's answer, which handleProgramSelection checks for null.
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final String mode = ((Byte) getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue() == 0 ? "tv"
                : "radio";
        final byte programIndex = ((Byte) getUnit().getParameter(mode + "ProgramIndex" + twinName).getValue())
                .byteValue();
        final byte addr = getUnit().getParameter(mode + "ProgramIndex" + twinName).getUfoParam();
        // The count byte 0x03 covers the address byte, the 0x00 and the one-byte program index.
        return transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d,
                (byte) 0x03, addr, (byte) 0x00, programIndex }, true);
    }

    /**
     * Writes the language index together with the program number to the unit.
     */
    final byte[] writeLangIndex(final int twinIndex)
    {
        // Resolves the mode the same way as writeProgramIndex. The address comes from the language
        // parameter, but the frame sends the program index ahead of the language index, so count
        // byte 0x04 covers four bytes.
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final String mode = ((Byte) getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue() == 0 ? "tv"
                : "radio";
        final byte langIndex = ((Byte) getUnit().getParameter(mode + "LangIndex" + twinName).getValue()).byteValue();

        final byte programIndex = ((Byte) getUnit().getParameter(mode + "ProgramIndex" + twinName).getValue())
                .byteValue();

        final byte addr = getUnit().getParameter(mode + "LangIndex" + twinName).getUfoParam();
        return transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x04,
                addr, (byte) 0x00, programIndex, langIndex }, true);
    }

    final void applyLoFrequency(final int twinIndex)
    {
        // handleLOFreq runs for either twin. Only twin A's value is stored in the shared
        // loFrequency parameter, passed to the port controller for both twin indices, and mirrored
        // as twin B's selection. For twin B nothing else happens, and nothing is sent through
        // transferData here.
        final int loFreq = satControls[twinIndex].handleLOFreq();

        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            getUnit().getParameter("loFrequency").setValue(loFreq);
            getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.A.getIndex(), getUnit().getType());
            getPortController().setLOFrequencyToUFX(loFreq, GUIElement.TWIN.B.getIndex(), getUnit().getType());
            final int loFreqIndex = satControls[GUIElement.TWIN.A.getIndex()].getView().getLoFreqGroup().getSelection();
            satControls[GUIElement.TWIN.B.getIndex()].getView().getLoFreqGroup().setSelection(true, loFreqIndex);
        }
    }

    final void applySatId(final int twinIndex)
    {
        // Same pattern as applyLoFrequency. Twin A's satellite id goes to the port controller for
        // both twins, is stored as a short in satID, and B's list shows the same selection index.
        final short satId = satControls[twinIndex].handleSatList();

        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            getPortController().setSatIDToUFX(satId, GUIElement.TWIN.A.getIndex(), getUnit().getType());
            getPortController().setSatIDToUFX(satId, GUIElement.TWIN.B.getIndex(), getUnit().getType());
            getUnit().getParameter("satID").setShortValue(satId);

            final int satIDIndex = satControls[GUIElement.TWIN.A.getIndex()].getView().getSatListGroup().getSelection();
            satControls[GUIElement.TWIN.B.getIndex()].getView().getSatListGroup().setSelection(true, satIDIndex);
        }
    }

    /**
     * Writes the input selection to the device.
     */
    final void writeInputSwitch()
    {

        // Always reads twin A's list, the only one enabled. The selection index, cast to a byte,
        // is both the stored value and the single value byte of the write.
        final byte inputSwitch = (byte) frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getInputSourceList().getSelection();
        getUnit().getParameter("inputSwitch").setValue(inputSwitch);
        frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getInputSourceList().setSelection(false, inputSwitch);

        final byte addr = getUnit().getParameter("inputSwitch").getUfoParam();
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x03, addr,
                (byte) 0x00, inputSwitch }, true);
    }

    /**
     * Writes the output on/off to the ufo.
     */
    final void writeHfPower(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();

        // The selection index is stored and sent unchanged. isHFEnabled reports the output as
        // enabled only when this stored value is 0.
        final byte hfPower = (byte) frame.getOutputPanelObj(twinIndex).getHFAusgang().getSelection();
        getUnit().getParameter("hfPower" + twinName).setValue(hfPower);

        final byte addr = getUnit().getParameter("hfPower" + twinName).getUfoParam();
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x03, addr,
                (byte) 0x00, hfPower }, true);
    }

    /**
     * Writes the output level to the ufo.
     */
    final void writeOutputLevel(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        // The spinner's selection index is the value stored and sent.
        final byte outLevel = (byte) frame.getOutputPanelObj(twinIndex).getOutLevelSpinner().getSelection();

        getUnit().getParameter("outputLevel" + twinName).setValue(outLevel);

        final byte addr = getUnit().getParameter("outputLevel" + twinName).getUfoParam();
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x03, addr,
                (byte) 0x00, outLevel }, true);
    }

    /**
     * Writes the output volume to the ufo.
     */
    final void writeOutputVolume(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        // The unit value is twice the list index, so index 3 is stored and sent as 6.
        // initGUIComponents divides by 2 to map it back to the list.
        final byte outputVolume = (byte) (frame.getOutputPanelObj(twinIndex).getVolumeList().getSelection() << 1);
        getUnit().getParameter("outputVolume" + twinName).setValue(outputVolume);

        final byte addr = getUnit().getParameter("outputVolume" + twinName).getUfoParam();
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x03, addr,
                (byte) 0x00, outputVolume }, true);
    }

    /**
     * Writes the frequency to the ufo.
     */
    final void writeOutputFrequency(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final byte addr = getUnit().getParameter("outputFreq" + twinName).getUfoParam();
        // The spinner value is stored as entered and multiplied by 1000 before encoding, so 98.5
        // is sent as 98500. setAllParameters divides the decoded value by 1000 again. Count byte
        // 0x06 covers the address, the 0x00 and four frequency bytes.
        final float frequency = frame.getOutputPanelObj(twinIndex).getFrequencySpinner().getValue();
        getUnit().getParameter("outputFreq" + twinName).setValue(frequency);

        final byte[] freqBytes = HexCodeUtility.fromFloat(frequency * 1000.0f, true);
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x06, addr,
                (byte) 0x00, freqBytes[0], freqBytes[1], freqBytes[2], freqBytes[3] }, true);
    }

    /**
     * Writes the input frequency to the ufo.
     */
    final void applyInputFrequency(final int twinIndex)
    {
        final float zfFrequency;

        // For twin A the value is stored for both twins and sent. For twin B only the SatControl
        // handler runs.
        zfFrequency = satControls[twinIndex].handleInputFreq();

        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            getUnit().getParameter("inputFrequencyA").setValue(zfFrequency);
            getUnit().getParameter("inputFrequencyB").setValue(zfFrequency);

            final int loFreq = satControls[twinIndex].handleLOFreq();
            // B's input group shows the sum of both values. For example, an input frequency of
            // 1040 with LO 9750 displays 10790.
            satControls[GUIElement.TWIN.B.getIndex()].getView().getInputFreqGroup().setValue(true, zfFrequency + loFreq);

            final byte addr = getUnit().getParameter("inputFrequencyA").getUfoParam();
            // Sent as a 16-bit little-endian whole number, so 1040 (0x0410) becomes 0x10 then
            // 0x04. The int cast drops any fraction, and setAllParameters decodes the same two
            // bytes.
            transferData(
                    TransferMode.WRITE,
                    new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x04, addr, (byte) 0x00,
                            (byte) ((int) zfFrequency), (byte) ((int) zfFrequency >> 8) }, true);
            // A new input frequency invalidates both program lists. Resetting also re-arms
            // refreshPending, so the next locked poll reloads them.
            resetProgramLists();
        }
    }

    /**
     * Writes the symbolrate to the ufo.
     */
    final void applySymbolRate(final int twinIndex)
    {
        // Uses the same twin rule as applyInputFrequency: only twin A stores, mirrors and sends.
        final float value = satControls[twinIndex].handleSymbolRate();
        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            getUnit().getParameter("inputSymbolRateA").setValue(value);
            getUnit().getParameter("inputSymbolRateB").setValue(value);

            satControls[GUIElement.TWIN.B.getIndex()].getView().getSymbolRateGroup().setValue(true, value);

            final byte addr = getUnit().getParameter("inputSymbolRateA").getUfoParam();
            // Encoded in thousandths, low byte first. For example, 27.5 gives 27500 = 0x6B6C and
            // is sent as 0x6C, 0x6B. Two bytes hold at most 65.535, above the 1 to 54 range set in
            // initGUIComponents.
            final int intVal = (int) (value * 1000.0f);
            super.transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x04,
                    addr, (byte) 0x00, (byte) intVal, (byte) (intVal >> 8) }, true);
        }
    }

    public void handleZfFrequencyEvent(final int twinIndex)
    {
        // Only forwards the event to the twin's SatControl. Nothing is stored or written here.
        satControls[twinIndex].handleZfFrequency();
    }

    /**
     * Stores the selected program, writes its index to the unit and starts reloading the languages.
     */
    void handleProgramSelection(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        // The list's selection index is used directly as the program index for the current mode.
        // The display name is stored under "program" plus the twin name for getBriefInformation
        // and getProgramName.
        final byte programIndex = (byte) frame.getStreamPanelObj(twinIndex).getProgramList().getSelection();
        final String programName = (String) frame.getStreamPanelObj(twinIndex).getProgramList().getValue();
        final String mode = ((Byte) getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue() == 0 ? "tv"
                : "radio";
        getUnit().getParameter(mode + "ProgramIndex" + twinName).setValue(programIndex);
        getUnit().getParameter("program" + twinName).setValue(programName);
        final byte[] result = writeProgramIndex(twinIndex);
        // The language list shows only the placeholder and stays disabled until the loader fills
        // it again.
        frame.getStreamPanelObj(twinIndex).getSpeechList().setComboList(false, new String[] { DO_ACQUISITION });
        frame.getStreamPanelObj(twinIndex).getSpeechList().setEnabled(false);
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        // The loader starts only if the write got an answer. On a null answer the language list
        // stays disabled until something else refills it.
        if (result != null)
        {
            final MediaListLoader loader = new MediaListLoader(this);
            loader.reloadRequested = true;
            THREAD_POOL.execute(loader);
        }
        // The loader runs on THREAD_POOL, so the wait cursor stops right after submission, not
        // when loading ends.
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }

    /**
     * Stores the selected language and writes its index to the unit.
     */
    void handleLanguageSelection(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        // Stores the selected language's name and list index under the current mode, then writes
        // it; the write's answer is not checked.
        final String langName = (String) frame.getStreamPanelObj(twinIndex).getSpeechList().getValue();
        final byte langIndex = (byte) frame.getStreamPanelObj(twinIndex).getSpeechList().getSelection();
        final String mode = ((Byte) getUnit().getParameter("tvRadioMode" + twinName).getValue()).byteValue() == 0 ? "tv"
                : "radio";
        getUnit().getParameter(mode + "LangIndex" + twinName).setValue(langIndex);
        getUnit().getParameter("lang" + twinName).setValue(langName);
        writeLangIndex(twinIndex);
    }

    /**
     * Applies the selected transponder and writes its input frequency and symbol rate to the unit.
     */
    void handleTransponderSelection(final int twinIndex)
    {
        // The transponder name goes into one shared parameter whichever twin fired. Only a twin A
        // selection is mirrored into B's list.
        final String transponderName = satControls[twinIndex].handleProgList();
        getUnit().getParameter("transponderName").setValue(transponderName);
        if (twinIndex == GUIElement.TWIN.A.getIndex())
        {
            final int progIndex = satControls[GUIElement.TWIN.A.getIndex()].getView().getProgListGroup().getSelection();
            satControls[GUIElement.TWIN.B.getIndex()].getView().getProgListGroup().setSelection(true, progIndex);
        }
        // The input frequency is applied before the symbol rate. For twin B both calls only run
        // the SatControl handlers and send nothing.
        applyInputFrequency(twinIndex);
        applySymbolRate(twinIndex);
    }

    /**
     * Writes the TV / Radio selection to the unit.
     */
    final void writeTvRadioMode(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final byte addr = getUnit().getParameter("tvRadioMode" + twinName).getUfoParam();
        // A switch index of 0 is TV and any other index is radio, the same rule the write methods
        // use to pick "tv" or "radio" parameter names.
        final byte value = (byte) frame.getStreamPanelObj(twinIndex).getTVRadioSwitch().getSelection();
        getUnit().getParameter("tvRadioMode" + twinName).setValue(value);
        if (value == 0)
            satControls[twinIndex].setMediaType(MediaType.TV);
        else
            satControls[twinIndex].setMediaType(MediaType.Radio);
        // clear programs of both twins, so both are in the same state
        resetProgramLists();
        // Sent after the local reset, so both twins already show the placeholder lists. The answer
        // is ignored.
        transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d, (byte) 0x03, addr,
                (byte) 0x00, value }, true);
    }

    /**
     * Writes the RDS-on/off state to the ufo. If the unit answers with status 1, RDS is switched off.
     */
    final void writeRdsSwitch(final int twinIndex)
    {
        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final byte addr = getUnit().getParameter("rdsSwitch" + twinName).getUfoParam();
        // The stored value is set only after the unit's answer is known.
        final byte value = (byte) frame.getStreamPanelObj(twinIndex).getRDSSwitch().getSelection();
        byte[] bufferOUT;
        if ((bufferOUT = transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0d,
                (byte) 0x03, addr, (byte) 0x00, value }, true)) != null)
        {
            // If byte 4 of the answer is 1, the switch is forced back to index 0 and 0 is stored
            // instead of the requested value. Any other answer, or a null one, stores the selected
            // value.
            if (bufferOUT[4] == (byte) 0x01)
            {
                frame.getStreamPanelObj(twinIndex).getRDSSwitch().setSelection(false, 0);
                getUnit().getParameter("rdsSwitch" + twinName).setValue((byte) 0x00);
                return;
            }
        }
        getUnit().getParameter("rdsSwitch" + twinName).setValue(value);
    }

    /**
     * Writes the RDS Text to the unit.
     */
    final void writeRdsText(final int twinIndex)
    {

        final String twinName = GUIElement.TWIN.getTwinForIndex(twinIndex).getName();
        final byte addr = getUnit().getParameter("rdsText" + twinName).getUfoParam();
        // The two eight-character display fields are joined into one text. initGUIComponents
        // splits a stored text at index 8 the same way.
        final String rdsText = frame.getStreamPanelObj(twinIndex).getRDSTextA().getText()
                + frame.getStreamPanelObj(twinIndex).getRDSTextB().getText();
        getUnit().getParameter("rdsText" + twinName).setValue(rdsText);
        // Six header bytes plus one byte per character, with a count byte of length + 2. For
        // example, a 7-character text gives a 13-byte frame with count byte 9.
        final byte[] data = new byte[6 + rdsText.length()];
        data[0] = (byte) 0x01;
        data[1] = (byte) 0x00;
        data[2] = (byte) 0x0d;
        data[3] = (byte) (rdsText.length() + 2);
        data[4] = addr;
        data[5] = (byte) 0x00;

        // The frame is sized by character count, so the copy needs fromString to return no more
        // than one byte per character.
        final byte[] rdsBytes = ASCIICodeUtility.fromString(rdsText, false);
        System.arraycopy(rdsBytes, 0, data, 6, rdsBytes.length);
        transferData(TransferMode.WRITE, data, true);
    }

    /**
     * Deletes existing program lists and prepare a reload.
     */
    private void resetProgramLists()
    {
        // prepare for a new load, when a polling update or an onlineDemand change happens
        refreshPending = true;
        // refreshPending is set even when no frame exists yet, so a reset during loading still
        // causes the first list load.
        if (frame == null)
            return;

        // Both twins are always cleared together, so their lists never show different states.
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().setComboList(false, new String[] { DO_ACQUISITION });
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getSpeechList().setComboList(false, new String[] { DO_ACQUISITION });
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().setComboList(false, new String[] { DO_ACQUISITION });
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getSpeechList().setComboList(false, new String[] { DO_ACQUISITION });

        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().setEnabled(false);
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getSpeechList().setEnabled(false);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().setEnabled(false);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getSpeechList().setEnabled(false);
    }

    /**
     * Initializes the GUI-Components with the values from the data set. This method is used when loading a device and when
     * adding a new device to the GUI.
     */
    @Override
    public void initGUIComponents()
    {
        // Copies stored parameters into the widgets, twin A first and then twin B, passing false
        // as the first argument to every setter. frame and satControls must exist.
        super.initGUIComponents();

        // An SNR of exactly 0 shows placeholders. updateOmegaState later rewrites these labels
        // under its own rules.
        final float snr = ((Float) getUnit().getParameter("snr").getValue()).floatValue();
        if (snr == 0)
        {
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getBITErrorLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getSNRLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getBITErrorLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getSNRLabel().setText("---");
        }
        else
        {
            final float ber = ((Float) getUnit().getParameter("ber").getValue()).floatValue();
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getBITErrorLabel()
                    .setText(DecimalSeparatorUtil.getLocalizedString(ber));
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getSNRLabel()
                    .setText(DecimalSeparatorUtil.getLocalizedString(snr));
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getBITErrorLabel()
                    .setText(DecimalSeparatorUtil.getLocalizedString(ber));
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getSNRLabel()
                    .setText(DecimalSeparatorUtil.getLocalizedString(snr));
        }

        // Any satellite id that SatController does not know is replaced by -1 before it is handed
        // to the SatControl.
        short satellite = getUnit().getParameter("satID").getShortValue();

        // unknown satellite
        if (SatController.getInstance().getSatellite(satellite) == null)
            satellite = -1;

        satControls[GUIElement.TWIN.A.getIndex()].getView().getSymbolRateGroup().setStep(0.5);

        byte bTVRadioSwitchValue = ((Byte) getUnit().getParameter("tvRadioModeA").getValue()).byteValue();
        if (bTVRadioSwitchValue == 0)
            satControls[GUIElement.TWIN.A.getIndex()].setMediaType(MediaType.TV);
        else
            satControls[GUIElement.TWIN.A.getIndex()].setMediaType(MediaType.Radio);

        // These three values come from twin A's parameters and the shared LO frequency.
        float inputFreq = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        int loFreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        float symRate = ((Float) getUnit().getParameter("inputSymbolRateA").getValue()).floatValue();

        // The symbol-rate range of 1 to 54 and the input-frequency range of 950 to 2150 are set
        // before init passes in the stored values.
        satControls[GUIElement.TWIN.A.getIndex()].initSymbolRateRange(1.0, 54.0);
        satControls[GUIElement.TWIN.A.getIndex()].initInputFrequencyRange(950.0, 2150.0, satellite);

        satControls[GUIElement.TWIN.A.getIndex()].init(false, loFreq, inputFreq, 1.0, symRate, 0.1, satellite, false);

        // Any stored input-switch value other than 1 is shown as 0.
        byte val = ((Byte) getUnit().getParameter("inputSwitch").getValue()).byteValue();
        if (val != 0x01)
            val = 0x00;
        frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getInputSourceList().setSelection(false, val);

        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getTVRadioSwitch().setSelection(false, bTVRadioSwitchValue);

        /* Include RDS-Settings */
        val = ((Byte) getUnit().getParameter("rdsSwitchA").getValue()).byteValue();
        // Both RDS text fields can be edited only while the switch value is 2.
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSSwitch().setSelection(false, val);

        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().setEnabled(val == 2);
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().setEnabled(val == 2);

        // A stored text longer than 8 characters is split into the two fields. For example,
        // "ABCDEFGHIJ" shows "ABCDEFGH" and "IJ".
        String text = ((String) getUnit().getParameter("rdsTextA").getValue());
        if (text.length() > 0)
        {
            if (text.length() > 8)
            {
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().setText(text.substring(0, 8));
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().setText(text.substring(8));
            }
            else
            {
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().setText(text);
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().setText("");
            }
        }
        else
        {
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().setText("");
            frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().setText("");
        }
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextA().validate();
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getRDSTextB().validate();

        float fVal = ((Float) getUnit().getParameter("outputFreqA").getValue()).floatValue();
        frame.getOutputPanelObj(GUIElement.TWIN.A.getIndex()).getFrequencySpinner().setValue(false, fVal);

        val = ((Byte) getUnit().getParameter("outputLevelA").getValue()).byteValue();
        frame.getOutputPanelObj(GUIElement.TWIN.A.getIndex()).getOutLevelSpinner().setSelection(false, val);

        val = ((Byte) getUnit().getParameter("hfPowerA").getValue()).byteValue();
        frame.getOutputPanelObj(GUIElement.TWIN.A.getIndex()).getHFAusgang().setSelection(false, val);

        val = ((Byte) getUnit().getParameter("outputVolumeA").getValue()).byteValue();
        // Reverses the doubling in writeOutputVolume: a stored 6 selects list index 3.
        frame.getOutputPanelObj(GUIElement.TWIN.A.getIndex()).getVolumeList().setSelection(false, val / 2);

        // Refreshes the shared state, code-rate and reception labels of both twins. It runs again
        // after the twin B block.
        updateOmegaState();

        // Init TAB B

        satellite = getUnit().getParameter("satID").getShortValue();

        if (SatController.getInstance().getSatellite(satellite) == null)
            satellite = -1;

        satControls[GUIElement.TWIN.B.getIndex()].getView().getSymbolRateGroup().setStep(0.5);

        bTVRadioSwitchValue = ((Byte) getUnit().getParameter("tvRadioModeB").getValue()).byteValue();
        if (bTVRadioSwitchValue == 0)
            satControls[GUIElement.TWIN.B.getIndex()].setMediaType(MediaType.TV);
        else
            satControls[GUIElement.TWIN.B.getIndex()].setMediaType(MediaType.Radio);

        // Twin B reads twin A's input frequency and symbol rate and copies them into its own
        // parameters, keeping B in step with A.
        inputFreq = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        getUnit().getParameter("inputFrequencyB").setValue(inputFreq);
        loFreq = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
        symRate = ((Float) getUnit().getParameter("inputSymbolRateA").getValue()).floatValue();
        getUnit().getParameter("inputSymbolRateB").setValue(symRate);

        satControls[GUIElement.TWIN.B.getIndex()].initSymbolRateRange(1.0, 54.0);
        satControls[GUIElement.TWIN.B.getIndex()].initInputFrequencyRange(950.0, 2150.0, satellite);

        satControls[GUIElement.TWIN.B.getIndex()].init(false, loFreq, inputFreq, 1.0, symRate, 0.1, satellite, false);

        // Twin B's disabled input list shows the shared inputSwitch value, normalized to 0 or 1 as
        // for twin A.
        val = ((Byte) getUnit().getParameter("inputSwitch").getValue()).byteValue();
        if (val != 0x01)
            val = 0x00;
        frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getInputSourceList().setSelection(false, val);

        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getTVRadioSwitch().setSelection(false, bTVRadioSwitchValue);

        /* Include RDS-Settings */
        val = ((Byte) getUnit().getParameter("rdsSwitchB").getValue()).byteValue();
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSSwitch().setSelection(false, val);

        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().setEnabled(val == 2);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().setEnabled(val == 2);

        text = ((String) getUnit().getParameter("rdsTextB").getValue());
        if (text.length() > 0)
        {
            if (text.length() > 8)
            {
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().setText(text.substring(0, 8));
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().setText(text.substring(8));
            }
            else
            {
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().setText(text);
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().setText("");
            }
        }
        else
        {
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().setText("");
            frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().setText("");
        }
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextA().validate();
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getRDSTextB().validate();

        fVal = ((Float) getUnit().getParameter("outputFreqB").getValue()).floatValue();
        frame.getOutputPanelObj(GUIElement.TWIN.B.getIndex()).getFrequencySpinner().setValue(false, fVal);

        val = ((Byte) getUnit().getParameter("outputLevelB").getValue()).byteValue();
        frame.getOutputPanelObj(GUIElement.TWIN.B.getIndex()).getOutLevelSpinner().setSelection(false, val);

        val = ((Byte) getUnit().getParameter("hfPowerB").getValue()).byteValue();
        frame.getOutputPanelObj(GUIElement.TWIN.B.getIndex()).getHFAusgang().setSelection(false, val);

        val = ((Byte) getUnit().getParameter("outputVolumeB").getValue()).byteValue();
        frame.getOutputPanelObj(GUIElement.TWIN.B.getIndex()).getVolumeList().setSelection(false, val / 2);

        updateOmegaState();
    }

    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    protected String[] getBriefInformation()
    {
        // Builds alternating label and value entries. The single-space entries and the two tab
        // titles act as spacers and headings between the shared, twin A and twin B sections. An
        // unknown satellite shows a blank name.
        final short satellite = getUnit().getParameter("satID").getShortValue();
        final Satellite sat = SatController.getInstance().getSatellite(satellite);
        final String satName = (sat == null) ? " " : sat.getDisplayName();
        // Only twin A's input frequency is listed, because both twins share one input.
        final float inputFreqA = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        final float outputFreqA = ((Float) getUnit().getParameter("outputFreqA").getValue()).floatValue();
        final float outputFreqB = ((Float) getUnit().getParameter("outputFreqB").getValue()).floatValue();

        return new String[] {
                RESOURCE_BUNDLE.getString("ChannelUnit.satellite"),
                getNonEmptyString(satName),
                RESOURCE_BUNDLE.getString("ChannelUnit.transponder"),
                getTransponderText(TWIN.A),
                RESOURCE_BUNDLE.getString("ChannelUnit.zffrequency"),
                getNonEmptyString(Float.valueOf(inputFreqA)) + " " + "MHz",
                " ",
                " ",
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
                " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                getNonEmptyString(getUnit().getParameter("programA").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                getNonEmptyString(getUnit().getParameter("langA").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(Float.valueOf(outputFreqA)) + " " + "MHz",
                " ",
                " ",
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
                " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                getNonEmptyString(getUnit().getParameter("programB").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                getNonEmptyString(getUnit().getParameter("langB").getValue()),
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"),
                getNonEmptyString(Float.valueOf(outputFreqB)) + " " + "MHz"
        };
    }

    /*
     * Transponder frequency and name of the twin, empty if the frequency is not available.
     */
    private String getTransponderText(final TWIN twin)
    {
        // Gives an empty string when either value is missing or 0. Otherwise it shows the LO plus
        // input frequency in MHz followed by the transponder name; for example 9750 + 1040 gives
        // 10790 MHz.
        final String xpRet;
        final Float inputFreqTW = getUnit().getParameter("inputFrequency" + twin.getName()).getFloatValue();
        final Integer loFreq = getUnit().getParameter("loFrequency").getIntValue();

        if (inputFreqTW == null || inputFreqTW.floatValue() == 0 || loFreq == null || loFreq.intValue() == 0)
            xpRet = ""; // clear not available transponder frequencies
        else
        {
            final UswFrequency uswFrequency = new UswFrequency(
                    loFreq.intValue() + inputFreqTW.floatValue(), UswFrequency.Unit.MHZ);
            final String freqText = uswFrequency.getDisplayTextRoundedValueMHz(null) + " "
                    + "MHz" + ", " + lookupTransponderName(twin);
            xpRet = freqText;
        }
        return xpRet;
    }

    private void updateOmegaState()
    {
        String text;
        // State 1 shows "read", 2 "uncoded" and 3 "coded", while any other value shows "unlocked".
        // State 1 and the default case also disable both twins' program and language lists.
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        switch (omegaState)
        {
            case 1:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.read");
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getSpeechList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getSpeechList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().setEnabled(false);
                break;
            case 2:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.uncoded");
                break;
            case 3:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.coded");
                break;
            default:
                text = RESOURCE_BUNDLE.getString("ChannelUnit.unlocked");
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getSpeechList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getSpeechList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getProgramList().setEnabled(false);
                frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getProgramList().setEnabled(false);
                break;
        }
        // Text is red for states below 2, including negative bytes, and blue otherwise,
        // identically for both twins.
        final Color col = (omegaState < 2) ? Color.RED : Color.BLUE;
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getOmegaStateLabel().setTextColor(col);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getOmegaStateLabel().setTextColor(col);
        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getOmegaStateLabel().setText(text);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getOmegaStateLabel().setText(text);

        // A null code rate shows "---" on both twins.
        text = (String) getUnit().getParameter("codeRate").getValue();

        if (text == null)
        {
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getCoderateLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getCoderateLabel().setText("---");
        }
        else
        {
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getCoderateLabel().setText(text);
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getCoderateLabel().setText(text);
        }

        final float snr = ((Float) getUnit().getParameter("snr").getValue()).floatValue();
        // BER and SNR appear only when the state is at least 2 and the SNR is nonzero; otherwise
        // all four labels show "---".
        if (omegaState < 2 || snr == 0)
        {
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getBITErrorLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getSNRLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getBITErrorLabel().setText("---");
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getSNRLabel().setText("---");
        }
        else
        {
            final float ber = ((Float) getUnit().getParameter("ber").getValue()).floatValue();
            String berTxt;

            if (omegaState > 1)
            {
                // A BER below 1.0e-4 shows a fixed constant text instead of the formatted number.
                berTxt = (ber < 1.0e-04f) ? IChannelUnitProperties.MIN_BER_PRECISION_TRANSCODER_DISPLAY
                        : IChannelUnitProperties.BER_FORMAT.format(ber);
            }
            else
            {
                berTxt = "---";
            }
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getBITErrorLabel().setText(berTxt);
            frame.getInputPanelObj(GUIElement.TWIN.A.getIndex()).getSNRLabel().setText(
                    DecimalSeparatorUtil.getLocalizedString(snr));
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getBITErrorLabel().setText(berTxt);
            frame.getInputPanelObj(GUIElement.TWIN.B.getIndex()).getSNRLabel().setText(
                    DecimalSeparatorUtil.getLocalizedString(snr));
        }
    }

    protected byte[] extractPollingData(final byte[] pollingResult)
    {
        // The fourth byte counts the bytes after it, and the payload starts at index 5. A count of
        // 37 therefore yields 36 bytes, the minimum storePollingData needs. A count of 0 gives -1,
        // so the allocation throws.
        final int payloadLen = (pollingResult[3] & 0xff) - 1;

        final byte[] extractedPollingData = new byte[payloadLen];

        System.arraycopy(pollingResult, 5, extractedPollingData, 0, extractedPollingData.length);

        return extractedPollingData;
    }

    protected void handlePollingParameter(final byte[] pollingResult)
    {
        // The labels are refreshed from the parameters already stored. The pollingResult argument
        // itself is not read here.
        updateOmegaState();
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();

        // test code state
        if (omegaState > 1)
        {
            // if no program information is available load it
            if (refreshPending)
            {
                // The loader is submitted once, and the flag is cleared right away, so later polls
                // in the same locked state do not start another one.
                MediaListLoader task = new MediaListLoader(this);
                THREAD_POOL.execute(task);
                refreshPending = false;
            }
        }
        else if (omegaState < 2)
        {
            // Losing the lock clears both lists and re-arms refreshPending for the next lock.
            resetProgramLists();
        }
    }

    @Override
    public void storePollingData(final byte[] data)
    {
        // The base class stores its part first. This method then needs at least 36 bytes. Shorter
        // or null data is logged, and these parameters keep their previous values.
        super.storePollingData(data);

        if (data == null || data.length < 36)
        {
            String len = "<null>";

            if (data != null)
                len = String.valueOf(data.length);

            LOGGER.warn("UfoCompactControllerUFO312.storePollingData(...): Unable to extract polling parameters, "
                    + "because the data array is too short (is: " + len + " / min: 36)!");
            return;
        }

        getUnit().getParameter("tvVideoPIDA").setValue(
                (byte) (data[1] & 0x0000ff00 | data[0]));

        getUnit().getParameter("tvPCRPIDA").setValue(
                (byte) ((data[3] & 0x0000ff00) | data[2]));

        getUnit().getParameter("tvAudioPIDA").setValue(
                (byte) (data[5] & 0x0000ff00 | data[4]));

        getUnit().getParameter("radioPIDA").setValue(
                (byte) ((data[7] & 0x0000ff00) | data[6]));

        getUnit().getParameter("radioPCRPIDA").setValue(
                (byte) (data[9] & 0x0000ff00 | data[8]));

        // SNR arrives in tenths. A byte of 85 gives 8.5, and Math.abs makes -85 give 8.5 as well.
        getUnit().getParameter("snr").setValue(
                (float) (Math.abs(data[10]) / 10.0f));

        // The BER denominator is a 32-bit little-endian value from bytes 11 to 14. For example,
        // 0x40, 0x42, 0x0F, 0x00 gives 1000000, so the BER is 1.0E-6 before rounding. A value of 0
        // gives Infinity, because the division is done in double.
        int ber_data = ((int) data[11] & 0x000000ff);
        ber_data += ((int) data[12] & 0x000000ff) << 8;
        ber_data += ((int) data[13] & 0x000000ff) << 16;
        ber_data += ((int) data[14] & 0x000000ff) << 24;

        final double bveValue = 1.0 / ber_data;

        getUnit().getParameter("ber").setValue(
                (float) ArithmeticUtility.round(bveValue, 1));

        // The code-rate byte sits at index 15. Twin B's values start at index 26, and bytes 16 to
        // 25 are not read here.
        getUnit().getParameter("codeRate").setValue(
                codeRateName(data[15]));

        getUnit().getParameter("tvVideoPIDB").setValue(
                (byte) (data[27] & 0x0000ff00 | data[26]));

        getUnit().getParameter("tvPCRPIDB").setValue(
                (byte) ((data[29] & 0x0000ff00) | data[28]));

        getUnit().getParameter("tvAudioPIDB").setValue(
                (byte) (data[31] & 0x0000ff00 | data[30]));

        getUnit().getParameter("radioPIDB").setValue(
                (byte) ((data[33] & 0x0000ff00) | data[32]));

        getUnit().getParameter("radioPCRPIDB").setValue(
                (byte) (data[35] & 0x0000ff00 | data[34]));
    }

    /*
     * Lookup code rate name
     */
    private static String codeRateName(final byte codeRateIdx)
    {
        String ret;

        try
        {
            // Converts the one-based code to a zero-based index, so 3 gives DVB_S_3_4. A code of
            // 0, a negative code or one above 5 throws out of bounds and is reported as "---".
            ret = codeRates[codeRateIdx - 1].toString();
        }
        catch (Exception e)
        {
            ret = "---";
        }
        return ret;
    }

    /*
     * Initialize all parameter from data retrieved from the UFO device.
     */
    @Override
    protected boolean setAllParameters(final byte[] data, final GUIElement.TWIN twin)
    {
        // The base class runs first, then one response buffer fills the parameters of both twins.
        super.setAllParameters(data, twin);

        // A 16-bit little-endian value from bytes 0 and 1. For example, 0x10, 0x04 gives 1040,
        // which is stored as the shared input frequency of both twins.
        float freqVal = (float) ((data[1] & 0x000000ff) << 8 | data[0] & 0x000000ff);

        getUnit().getParameter("inputFrequencyA").setValue(freqVal);
        getUnit().getParameter("inputFrequencyB").setValue(freqVal);

        // The symbol rate is sent in kHz. For example, 0x6C, 0x6B gives 27500, stored as 27.5, the
        // inverse of applySymbolRate.
        float symbolRateKHz = (float) ((data[3] & 0x000000ff) << 8 | data[2] & 0x000000ff);
        getUnit().getParameter("inputSymbolRateA").setValue(symbolRateKHz / 1000.0f);
        getUnit().getParameter("inputSymbolRateB").setValue(symbolRateKHz / 1000.0f);

        // Bytes 5 to 8 are passed to toFloat in reverse order, and the result is divided by 1000,
        // mirroring the multiplication in writeOutputFrequency.
        freqVal = HexCodeUtility.toFloat(new byte[] { data[8], data[7], data[6], data[5] });
        getUnit().getParameter("outputFreqA").setValue(freqVal / 1000f);

        getUnit().getParameter("tvVideoPIDA").setValue(
                (byte) (data[17] & 0x0000ff00 | data[16]));

        getUnit().getParameter("tvPCRPIDA").setValue(
                (byte) ((data[19] & 0x0000ff00) | data[18]));

        getUnit().getParameter("tvAudioPIDA").setValue(
                (byte) (data[21] & 0x0000ff00 | data[20]));

        getUnit().getParameter("radioPIDA").setValue(
                (byte) ((data[23] & 0x0000ff00) | data[22]));

        getUnit().getParameter("radioPCRPIDA").setValue(
                (byte) (data[25] & 0x0000ff00 | data[24]));

        // SNR in tenths from byte 27, decoded the same way as in storePollingData.
        getUnit().getParameter("snr").setValue(
                (float) (Math.abs(data[27]) / 10.0f));

        // Here the BER denominator is a float from bytes 28 to 31, passed in reverse order. It is
        // inverted and rounded like the polled value.
        final float floatValue = HexCodeUtility.toFloat(new byte[] { data[31], data[30], data[29], data[28] });
        final double bveValue = 1.0 / floatValue;

        getUnit().getParameter("ber").setValue(
                (float) ArithmeticUtility.round(bveValue, 1));

        // The code-rate byte sits at index 32 in this layout.
        getUnit().getParameter("codeRate").setValue(
                codeRateName(data[32]));

        getUnit().getParameter("tvVideoPIDB").setValue(
                (byte) (data[46] & 0x0000ff00 | data[45]));

        getUnit().getParameter("tvPCRPIDB").setValue(
                (byte) ((data[48] & 0x0000ff00) | data[47]));

        getUnit().getParameter("tvAudioPIDB").setValue(
                (byte) (data[50] & 0x0000ff00 | data[49]));

        getUnit().getParameter("radioPIDB").setValue(
                (byte) ((data[52] & 0x0000ff00) | data[51]));

        getUnit().getParameter("radioPCRPIDB").setValue(
                (byte) (data[54] & 0x0000ff00 | data[53]));

        // Twin B's output frequency comes from bytes 59 to 62, decoded like twin A's.
        freqVal = HexCodeUtility.toFloat(new byte[] { data[62], data[61], data[60], data[59] });
        getUnit().getParameter("outputFreqB").setValue(freqVal / 1000f);

        // Read the program / language names and RDS texts from the unit.
        updateAdditionalParameters();

        // The transponder name is taken from twin A's SatControl, so satControls must already
        // exist when a load arrives.
        final String name = satControls[GUIElement.TWIN.A.getIndex()].getTransponderName();
        getUnit().getParameter("transponderName").setValue(name);

        final byte tvProgIndexA = ((Byte) getUnit().getParameter("tvProgramIndexA").getValue()).byteValue();
        final byte tvProgIndexB = ((Byte) getUnit().getParameter("tvProgramIndexB").getValue()).byteValue();
        final byte radioProgIndexA = ((Byte) getUnit().getParameter("radioProgramIndexA").getValue()).byteValue();
        final byte radioProgIndexB = ((Byte) getUnit().getParameter("radioProgramIndexB").getValue()).byteValue();

        // From here on the method only writes debug log lines. No parameter changes, and the
        // method always returns true.
        final StringBuilder add = new StringBuilder();
        LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE);

        add.delete(0, add.length());
        add.append(" --> Programmname       ").append(getUnit().getParameter("programA").getValue());
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> Sprachname         ").append(getUnit().getParameter("langA").getValue());
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> TV Programm-Idx    ").append(tvProgIndexA);
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> Radio Programm-Idx ").append(radioProgIndexA);
        LOGGER.debug(add.toString());

        LOGGER.debug(getUnit().getDisplayName() + ", " + AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE);

        add.delete(0, add.length());
        add.append(" --> Programmname       ").append(getUnit().getParameter("programB").getValue());
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> Sprachname         ").append(getUnit().getParameter("langB").getValue());
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> TV Programm-Idx    ").append(tvProgIndexB);
        LOGGER.debug(add.toString());

        add.delete(0, add.length());
        add.append(" --> Radio Programm-Idx ").append(radioProgIndexB);
        LOGGER.debug(add.toString());

        return true;
    }

    /**
     * Reads the language and program names and the RDS texts of both twins from the unit.
     */
    public void updateAdditionalParameters()
    {
        try
        {
            // Reads parameter byte 0x2b with the standard read frame. Any exception, such as a
            // null answer, a short buffer or a negative length byte, lands in the catch block.
            byte[] additionalData = transferData(TransferMode.READ, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0c,
                    (byte) 0x02, 0x2b, (byte) 0x00 }, true);

            // The payload is extracted the same way as in extractPollingData: the count byte minus
            // one, copied from index 5.
            int payloadLen = (additionalData[3] & 0xff) - 1;
            final byte[] payloadDataBuffer = new byte[payloadLen];
            System.arraycopy(additionalData, 5, payloadDataBuffer, 0, payloadDataBuffer.length);

            // Each language name is three bytes, passed with an appended 0 byte.
            getUnit().getParameter("langA").setValue(
                    ASCIICodeUtility.toString(new byte[] { payloadDataBuffer[0], payloadDataBuffer[1], payloadDataBuffer[2], 0 }));

            // The byte at index 3 gives the length of twin A's program name, which starts at index
            // 4. Length bytes are signed, so a length above 127 throws.
            byte[] prognameBuf = new byte[payloadDataBuffer[3]];
            System.arraycopy(payloadDataBuffer, 4, prognameBuf, 0, payloadDataBuffer[3]);

            getUnit().getParameter("programA").setValue(ASCIICodeUtility.toString(prognameBuf));

            // Moves to the first byte after program name A. For example, a length of 5 puts the
            // name at 4 to 8 and sets the offset to 9, where language B starts.
            payloadLen = 3 + payloadDataBuffer[3] + 1;

            getUnit().getParameter("langB").setValue(
                    ASCIICodeUtility.toString(new byte[] { payloadDataBuffer[payloadLen], payloadDataBuffer[payloadLen + 1], payloadDataBuffer[payloadLen + 2], 0 }));

            // After language B's three bytes, the offset points at program name B's length byte.
            payloadLen += 3;
            prognameBuf = new byte[payloadDataBuffer[payloadLen]];
            System.arraycopy(payloadDataBuffer, (payloadLen + 1), prognameBuf, 0, payloadDataBuffer[payloadLen]);

            getUnit().getParameter("programB").setValue(ASCIICodeUtility.toString(prognameBuf));

            // Skips program name B and its length byte to reach the length byte of the first RDS
            // text.
            payloadLen += payloadDataBuffer[payloadLen] + 1;

            byte[] rdstextBuf = new byte[payloadDataBuffer[payloadLen]];
            System.arraycopy(payloadDataBuffer, (payloadLen + 1), rdstextBuf, 0, payloadDataBuffer[payloadLen]);

            getUnit().getParameter("rdsTextA").setValue(ASCIICodeUtility.toString(rdstextBuf));

            // Skips the first RDS text to reach the length byte of the second RDS text.
            payloadLen += payloadDataBuffer[payloadLen] + 1;

            rdstextBuf = new byte[payloadDataBuffer[payloadLen]];
            System.arraycopy(payloadDataBuffer, (payloadLen + 1), rdstextBuf, 0, payloadDataBuffer[payloadLen]);

            getUnit().getParameter("rdsTextB").setValue(ASCIICodeUtility.toString(rdstextBuf));
        }
        catch (Exception ex)
        {
            LOGGER.error("UfoCompactControllerUFO312.updateAdditionalParameters(...): ", ex);
            // On any failure, all six values become "???", even those already parsed before the
            // exception.
            getUnit().getParameter("langA").setValue("???");
            getUnit().getParameter("langB").setValue("???");
            getUnit().getParameter("programA").setValue("???");
            getUnit().getParameter("programB").setValue("???");
            getUnit().getParameter("rdsTextA").setValue("???");
            getUnit().getParameter("rdsTextB").setValue("???");
        }
    }

    /*
     * Return the number of smallest steps to measure the progress when the data is uploaded to the device.
     */
    public int getNumberOfUploadAllSteps()
    {
        // Must equal the number of progressDlg.step calls in uploadAllData2Unit: 7 + 7 + 5 + 2 + 2
        // = 23.
        return 23;
    }

    /**
     * Upload all data to the unit.
     */
    public synchronized void uploadAllData2Unit(final DefaultProgressDialog progressDlg)
    {
        // Holds the port's communication lock only during each block and releases it during the
        // pauses, so other traffic can run in between. synchronized allows one upload per
        // controller at a time. Values are read from the current widgets and SatControl views, so
        // the frame must exist.
        final Lock lock = getPortController().getCommunicationLock();
        lock.lock();
        try
        {
            // The first block sends the shared input settings through twin A, then twin A's HF
            // power and TV/radio mode.
            writeInputSwitch();

            progressDlg.step();

            applySatId(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            applyLoFrequency(GUIElement.TWIN.A.getIndex());
            progressDlg.step();

            applyInputFrequency(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            applySymbolRate(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            writeHfPower(GUIElement.TWIN.A.getIndex());
            progressDlg.step();

            writeTvRadioMode(GUIElement.TWIN.A.getIndex());
            progressDlg.step();
        }
        finally
        {
            lock.unlock();
        }

        // Pauses 10 seconds after the first block and 2 seconds after each later block. The lock
        // is not held while sleeping.
        sleepWhenConnected(10000L);

        lock.lock();
        try
        {
            // The second block sends twin A's output, volume, frequency and RDS settings, then
            // twin B's HF power and mode.
            writeOutputLevel(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            writeOutputVolume(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            writeOutputFrequency(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            writeRdsSwitch(GUIElement.TWIN.A.getIndex());

            progressDlg.step();
            writeRdsText(GUIElement.TWIN.A.getIndex());

            progressDlg.step();
            writeHfPower(GUIElement.TWIN.B.getIndex());
            progressDlg.step();

            writeTvRadioMode(GUIElement.TWIN.B.getIndex());
            progressDlg.step();
        }
        finally
        {
            lock.unlock();
        }

        sleepWhenConnected(2000L);

        lock.lock();
        try
        {
            // The third block sends the same output and RDS settings for twin B.
            writeOutputLevel(GUIElement.TWIN.B.getIndex());

            progressDlg.step();

            writeOutputVolume(GUIElement.TWIN.B.getIndex());
            progressDlg.step();

            writeOutputFrequency(GUIElement.TWIN.B.getIndex());

            progressDlg.step();

            writeRdsSwitch(GUIElement.TWIN.B.getIndex());

            progressDlg.step();

            writeRdsText(GUIElement.TWIN.B.getIndex());
            progressDlg.step();
        }
        finally
        {
            lock.unlock();
        }

        sleepWhenConnected(2000L);

        lock.lock();
        try
        {
            // Program indices are sent before language indices, and each language write also
            // carries the current program index.
            writeProgramIndex(GUIElement.TWIN.A.getIndex());

            progressDlg.step();

            writeProgramIndex(GUIElement.TWIN.B.getIndex());

            progressDlg.step();
        }
        finally
        {
            lock.unlock();
        }

        sleepWhenConnected(2000L);

        lock.lock();
        try
        {
            writeLangIndex(GUIElement.TWIN.A.getIndex());
            progressDlg.step();

            writeLangIndex(GUIElement.TWIN.B.getIndex());
            progressDlg.step();
        }
        finally
        {
            lock.unlock();
        }
    }

    /*
    **************************************************************************************************
    * Device information methods
    **************************************************************************************************
    */

    public boolean isHFEnabled(final TWIN twin)
    {
        // Any twin other than A or B gives false. The output counts as enabled only when the
        // stored hfPower value is 0.
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return false;
        final byte hfPower = ((Byte) getUnit().getParameter("hfPower" + twin.getName()).getValue()).byteValue();
        if (hfPower == 0)
            return true;
        return false;
    }

    public boolean isLocked(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return false;
        // The state is one shared parameter, so both twins report the same lock; it counts as
        // locked for states above 1.
        final byte omegaState = ((Byte) getUnit().getParameter("omegaState").getValue()).byteValue();
        if (omegaState > 1)
            return true;
        return false;
    }

    public String getInputFrequency(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return "";
        // Both twins return twin A's input frequency, since the input is shared.
        float value = ((Float) getUnit().getParameter("inputFrequencyA").getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
    }

    public String getOutputFrequency(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return "";
        float value = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
    }

    public String getOutputChannel(final TWIN twin)
    {
        // Always an empty string for both twins.
        return "";
    }

    public float getOutputSpectrumBegin(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return 0;
        // Gives 0 for an unknown twin or a disabled output. Otherwise the spectrum edge is derived
        // from the twin's output frequency.
        if (!isHFEnabled(twin))
            return 0;
        float value = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getUkwSpectrumBegin(value);
    }

    public float getOutputSpectrumEnd(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return 0;
        if (!isHFEnabled(twin))
            return 0;
        float value = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getUkwSpectrumEnd(value);
    }

    public String getProgramName(final TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
            return "";
        final String txpName = lookupTransponderName(twin);
        // The program and language are always joined with " / ". When both are empty, the trimmed
        // text is "/", shorter than 2, so the result becomes the transponder name plus "/???".
        final String progDir = (String) getUnit().getParameter("program" + twin.getName()).getValue() + " / "
                + (String) getUnit().getParameter("lang" + twin.getName()).getValue();
        return txpName + ((progDir.trim().length() < 2) ? "/???" : "/" + progDir);
    }

    /*
     * Transponder name of the twin's input frequency, "???" if the satellite is unknown.
     */
    private String lookupTransponderName(final TWIN twin)
    {
        // Gives "???" when the satellite is unknown and "" when no transponder matches the LO plus
        // input frequency. Otherwise it gives the name found for the satellite's first id.
        String name = "";
        final short satId = getUnit().getParameter("satID").getShortValue();
        final Satellite satellite = SatController.getInstance().getSatellite(satId);
        if (satellite != null)
        {
            final float inputFrequency = ((Float) getUnit().getParameter("inputFrequency" + twin.getName())
                    .getValue()).floatValue();
            final int loFrequency = ((Integer) getUnit().getParameter("loFrequency").getValue()).intValue();
            final String txpName = SatController.getInstance().getTransponderName(satellite.getFirstId(),
                    inputFrequency + loFrequency);
            name = (txpName == null) ? "" : txpName;
        }
        else
        {
            name = "???";
        }
        return name;
    }

    /*
    **************************************************************************************************
    * IMediaTypeListener interface methods
    **************************************************************************************************
    */
    public void mediaTypeChanged(String controlID, MediaType mediaType)
    {
        // controlID is ignored. TV selects switch index 0 and any other media type index 1,
        // applied to both twins' switches.
        final int selec = (MediaType.TV.equals(mediaType)) ? 0 : 1;

        frame.getStreamPanelObj(GUIElement.TWIN.A.getIndex()).getTVRadioSwitch().setSelection(true, selec);
        frame.getStreamPanelObj(GUIElement.TWIN.B.getIndex()).getTVRadioSwitch().setSelection(true, selec);
    }
}
