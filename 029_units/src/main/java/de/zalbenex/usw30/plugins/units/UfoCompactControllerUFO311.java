package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;
import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.common.BandWidthCalculator;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.IBunchParameterSetInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.locks.Lock;

/**
 * Class to handle the UFO311, running in a UfoCompact.
 */
public class UfoCompactControllerUFO311 extends AbstractUfoCompactControllerBaseV1
{
    /** The frame which is shown if the UFO must be configured. */
    UfoCompactFrameUFO311 frame;

    /**
     * {@inheritDoc}
     */
    public void initGUIComponents()
    {
        // Runs after initPortFrame, so frame and its panels must already exist. The model
        // parameters must hold Float and Byte values, or the casts below throw ClassCastException.
        super.initGUIComponents();

        // Transfer values from unit data to GUI components.
        // Inputfrequency A
        float inputFreqA = ((Float) getUnit().getParameter("inputFreqA").getValue()).floatValue();
        // Outputfrequency A
        float outputFreqA = ((Float) getUnit().getParameter("outputFreqA").getValue()).floatValue();
        byte onOffA = ((Byte) getUnit().getParameter("outputOnOffA").getValue()).byteValue();
        byte levelA = ((Byte) getUnit().getParameter("outputLevelA").getValue()).byteValue();

        // Init the GUI components with default model values.
        frame.getInputPanel(GUIElement.TWIN.A.getIndex()).getFrequencySpinner().setValue(false, inputFreqA);
        frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getFrequencySpinner().setValue(false, outputFreqA);
        // The model keeps the level as an unsigned byte of tenths of a dB, and the spinner shows
        // it negated. A stored 25 appears as -2.5 dB, and a stored byte of -106 (150 unsigned)
        // appears as -15.0 dB.
        frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getPegelSpinner().setValue(false, -(Math.abs(levelA & 0xff) / 10f));
        frame.getOutputPanel(GUIElement.TWIN.A.getIndex()).getHFOnOff().setSelection(false, onOffA);

        // Transfer values from unit data to GUI components.
        // Inputfrequency B
        float inputFreqB = ((Float) getUnit().getParameter("inputFreqB").getValue()).floatValue();
        // Outputfrequency B
        float outputFreqB = ((Float) getUnit().getParameter("outputFreqB").getValue()).floatValue();
        byte onOffB = ((Byte) getUnit().getParameter("outputOnOffB").getValue()).byteValue();
        byte levelB = ((Byte) getUnit().getParameter("outputLevelB").getValue()).byteValue();

        // Init the GUI components with default model values.
        frame.getInputPanel(GUIElement.TWIN.B.getIndex()).getFrequencySpinner().setValue(false, inputFreqB);
        frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getFrequencySpinner().setValue(false, outputFreqB);
        // Same level conversion as for twin A.
        frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getPegelSpinner().setValue(false, -(Math.abs(levelB & 0xff) / 10f));
        frame.getOutputPanel(GUIElement.TWIN.B.getIndex()).getHFOnOff().setSelection(false, onOffB);
    }

    /**
     * {@inheritDoc}
     */
    protected Collection getReloadStatements()
    {
        Collection ret = new ArrayList(1);
        // In every command built in this class the fourth byte counts the bytes that follow it.
        // Here none follow.
        ret.add(new DataStatement(new byte[]
        {
            (byte) 1, (byte) 0, (byte) 0x10, (byte) 0
        }, 262, 2000));
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean closeAdditionalDialogs()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected DataStatement getVersionStatement()
    {
        DataStatement ret = new DataStatement(new byte[]
        {
            (byte) 1, (byte) 0, (byte) 0x50, (byte) 0
        });
        return ret;
    }

    /**
     * In the UFO311 there are no hardware parameters to be polled, so this method only marks the polling as successful.
     * @return Always <code>null</code>.
     */
    protected byte[] performPolling()
    {
        setLastPollingResult(true);
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected Collection getLoadDataStatements()
    {
        // At most one request is added per twin, so the list holds two entries at most.
        Collection ret = new ArrayList(2);

        IBunchParameterSetInfo inputA = getUnit().getAllParameterSet(GUIElement.TWIN.A);
        if (inputA != null)
        {
            // Only the address and the parameter id come from the set. The 0x02 matches the two
            // bytes after it.
            byte[] data = new byte[] // Request the parameter set.
            {
                inputA.getUfoAddress(), (byte) 0x00, (byte) 0x0c, 0x02, inputA.getUfoParam(), 0
            };
            ret.add(new DataStatement(data));
        }
        IBunchParameterSetInfo inputB = getUnit().getAllParameterSet(GUIElement.TWIN.B);
        // This is an identity check. When both twins share one parameter-set object it is
        // requested only once. B is still requested when A has no set.
        if (inputB != null && inputA != inputB)
        {
            byte[] data = new byte[] // Request the parameter set.
            {
                inputB.getUfoAddress(), (byte) 0x00, (byte) 0x0c, 0x02, inputB.getUfoParam(), 0
            };
            ret.add(new DataStatement(data));
        }
        return ret;
    }

    /**
     * Polling parameters are ignored.
     */
    protected void handlePollingParameter(byte[] data)
    {
    }

    /**
     * {@inheritDoc}
     */
    protected boolean setAllParameters(byte[] message, GUIElement.TWIN twin)
    {
        // Both twins are read from this one message whatever twin is passed, so it must be at
        // least 18 bytes long. Twin A uses bytes 0-7 and twin B uses bytes 10-17. Bytes 8 and 9
        // are not read here.
        super.setAllParameters(message, twin);
        // The device value is a thousand times the model value shown in MHz, so a raw 98500
        // becomes 98.5. The bytes go to toFloat in the order received.
        float freqA = HexCodeUtility.toFloat(new byte[]
        {
            message[0], message[1], message[2], message[3],
        }) / 1000f;
        getUnit().getParameter("inputFreqA").setValue(freqA);
        byte b1A = message[4];
        byte b2A = message[5];
        byte b3A = message[6];
        byte b4A = message[7];
        float outputFreqA = HexCodeUtility.toFloat(new byte[]
        {
            b1A, b2A, b3A, b4A
        }) / 1000f;
        getUnit().getParameter("outputFreqA").setValue(outputFreqA);
        float freqB = HexCodeUtility.toFloat(new byte[]
        {
            message[10], message[11], message[12], message[13]
        }) / 1000f;
        getUnit().getParameter("inputFreqB").setValue(freqB);
        byte b1B = message[14];
        byte b2B = message[15];
        byte b3B = message[16];
        byte b4B = message[17];
        float outputFreqB = HexCodeUtility.toFloat(new byte[]
        {
            b1B, b2B, b3B, b4B
        }) / 1000f;
        getUnit().getParameter("outputFreqB").setValue(outputFreqB);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected String[] getBriefInformation()
    {
        float freq1 = ((Float) getUnit().getParameter("inputFreqA").getValue()).floatValue();
        float freq2 = ((Float) getUnit().getParameter("outputFreqA").getValue()).floatValue();
        float freq3 = ((Float) getUnit().getParameter("inputFreqB").getValue()).floatValue();
        float freq4 = ((Float) getUnit().getParameter("outputFreqB").getValue()).floatValue();

        // This is a flat list. Each twin contributes its title, a blank entry and two label/value
        // pairs, and twin A's block ends with two more blank entries.
        return new String[]
        {
            AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_A_TABTITLE,
            " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(Float.valueOf(freq1)) + " " + "MHz", RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(freq2)) + " " + "MHz", " ",
                " ",
                AbstractUfoCompactFrameBaseV1.DEFAULT_TWIN_B_TABTITLE,
                " ",
                RESOURCE_BUNDLE.getString("ChannelUnit.frequency.input"), getNonEmptyString(Float.valueOf(freq3)) + " " + "MHz", RESOURCE_BUNDLE.getString("ChannelUnit.frequency.output"), getNonEmptyString(Float.valueOf(freq4)) + " " + "MHz"
        };
    }

    /**
     * {@inheritDoc}
     */
    protected Collection getSaveDataStatements()
    {
        Collection ret = new ArrayList(1);
        ret.add(new DataStatement(new byte[]
        {
            (byte) 1, (byte) 0, (byte) 0x0E, (byte) 0
        }, 262, 1000));
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public String getVersion()
    {
        return "1.36";
    }

    /**
     * {@inheritDoc}
     */
    public int getNumberOfUploadAllSteps()
    {
        // Must equal the number of progressDialog.step() calls in uploadAllData2Unit: 2 twins
        // times 4 sends gives 8.
        return 2 /* twin */ * 4 /* data */;
    }

    /**
     * {@inheritDoc}
     */
    public void uploadAllData2Unit(DefaultProgressDialog progressDialog)
    {
        Lock lock = getPortController().getCommunicationLock();
        // Holding the communication lock across all eight writes keeps other port traffic from
        // interleaving with the upload. The finally block releases it even when a send throws.
        lock.lock();
        try
        {
            // Each send copies the GUI value into the model before writing it, and the dialog
            // advances once per send.
            sendInputFrequency(GUIElement.TWIN.A.getIndex());
            progressDialog.step();
            sendOutputFrequency(GUIElement.TWIN.A.getIndex());
            progressDialog.step();
            sendOutputOnOff(GUIElement.TWIN.A.getIndex());
            progressDialog.step();
            sendOutputLevel(GUIElement.TWIN.A.getIndex());
            progressDialog.step();
            sendInputFrequency(GUIElement.TWIN.B.getIndex());
            progressDialog.step();
            sendOutputFrequency(GUIElement.TWIN.B.getIndex());
            progressDialog.step();
            sendOutputOnOff(GUIElement.TWIN.B.getIndex());
            progressDialog.step();
            sendOutputLevel(GUIElement.TWIN.B.getIndex());
            progressDialog.step();
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Sends the output level of the given tab to the UFO.
     * @param tab The tab index to get the output level to send from.
     */
    final void sendOutputLevel(int tab)
    {
        // Keys are built as prefix plus twin name and must match the literal keys, such as
        // outputLevelA, read in initGUIComponents.
        String twin = GUIElement.TWIN.getTwinForIndex(tab).getName();
        // Get the UFO parameter id for the setting.
        byte address = getUnit().getParameter("outputLevel" + twin).getUfoParam();
        // Get the output level.
        byte value = (byte) (Math.abs(frame.getOutputPanel(tab).getPegelSpinner().getValue()) * 10);
        // Set the value to the corresponding model.
        getUnit().getParameter("outputLevel" + twin).setValue(value);
        // The level goes out as positive tenths of a dB. -12.5 dB gives 125, and -15.0 dB gives
        // 150, which the byte cast holds as -106 and initGUIComponents reads back as 150 through &
        // 0xff. The count 3 covers address, zero and value.
        transferData(IPlugin.TransferMode.WRITE, new byte[]
        {
            (byte) 1, (byte) 0, (byte) 13, (byte) 3, address, (byte) 0, value
        }, true);
    }

    /**
     * Sends the on/off state of the given tab to the UFO.
     * @param tab The tab index to send the on/off state for.
     */
    final void sendOutputOnOff(int tab)
    {
        String twin = GUIElement.TWIN.getTwinForIndex(tab).getName();
        // Get the UFO parameter id to use in the data to send.
        byte address2 = getUnit().getParameter("outputOnOff" + twin).getUfoParam();
        // Get the on/off state.
        byte onOff = (byte) (frame.getOutputPanel(tab).getHFOnOff().getSelection());
        // Store the on/off state in the UFO configuration model.
        getUnit().getParameter("outputOnOff" + twin).setValue(onOff);
        // The combo selection index is sent unchanged: 0 for the first entry and 1 for the second.
        // isHFEnabled treats any nonzero stored value as on.
        transferData(IPlugin.TransferMode.WRITE, new byte[]
        {
            (byte) 1, (byte) 0, (byte) 13, (byte) 3, address2, (byte) 0, onOff
        }, true);
    }

    /**
     * Sends the output frequency of the given tab to the UFO.
     * @param tab The tab index to send the output frequency for.
     */
    final void sendOutputFrequency(int tab)
    {
        String twin = GUIElement.TWIN.getTwinForIndex(tab).getName();
        // Get the UFO parameter id to use in the data to send.
        byte address3 = getUnit().getParameter("outputFreq" + twin).getUfoParam();
        // Get the frequency out of the GUI.
        float freq = frame.getOutputPanel(tab).getFrequencySpinner().getValue();
        // Store the frequency in the ufo configuration model.
        getUnit().getParameter("outputFreq" + twin).setValue(freq);
        // Convert the frequency to UFO formatted bytes.
        byte[] freqBytes = HexCodeUtility.fromFloat(freq * 1000f, true);
        // The frequency is scaled by 1000 before conversion, so 98.5 MHz becomes 98500. The four
        // bytes from fromFloat go out in reverse order. With the address and zero byte they make
        // up the 6 bytes counted.
        transferData(IPlugin.TransferMode.WRITE, new byte[]
        {
            (byte) 1, (byte) 0, (byte) 13, (byte) 6, address3, (byte) 0, freqBytes[3], freqBytes[2], freqBytes[1], freqBytes[0]
        }, true);
    }

    /**
     * Sends the input frequency of the given tab to the UFO.
     * @param tab The tab index to send the input frequency for.
     */
    final void sendInputFrequency(int tab)
    {
        String twin = GUIElement.TWIN.getTwinForIndex(tab).getName();
        // Get the UFO parameter id to use in the data to send.
        byte address = getUnit().getParameter("inputFreq" + twin).getUfoParam();
        // Get the frequency out of the GUI.
        float value = frame.getInputPanel(tab).getFrequencySpinner().getValue();
        // Store the frequency in the ufo configuration model.
        getUnit().getParameter("inputFreq" + twin).setValue(value);
        // Convert the frequency to UFO formatted bytes.
        byte[] valueBytes = HexCodeUtility.fromFloat(value * 1000f, true);
        // Same encoding as sendOutputFrequency, but using the input spinner and the inputFreq
        // parameter.
        transferData(IPlugin.TransferMode.WRITE, new byte[]
        {
            (byte) 1, (byte) 0, (byte) 13, (byte) 6, address, (byte) 0, valueBytes[3], valueBytes[2], valueBytes[1], valueBytes[0]
        }, true);
    }

    /**
     * {@inheritDoc}
     */
    public void initPortFrame()
    {
        // Repeated calls keep the existing frame. A new one is built only after dispose has
        // cleared it.
        if (frame != null)
        {
            return;
        }

        // Initialize the frame itself.
        frame = new UfoCompactFrameUFO311(getUnit());
        // init creates the panels, so it must run before initPortFrameCommon and setActionHandler,
        // which use them.
        frame.init();
        super.initPortFrameCommon(frame);

        setActionHandler(GUIElement.TWIN.A.getIndex());
        setActionHandler(GUIElement.TWIN.B.getIndex());
    }

    /**
     * Handles a close request of the frame.
     */
    public void dispose()
    {
        super.dispose();
        if (frame != null)
        {
            frame.dispose();
            // Clearing the field lets a later initPortFrame build a fresh frame.
            frame = null;
        }
    }

    /**
     * Sets the GUI action handlers.
     * @param tab The index for which to set the action handlers.
     */
    protected void setActionHandler(int tab)
    {
        // The tab only picks which panel's components get listeners. Each listener's task later
        // sends for whichever tab the frame has selected.
        frame.getOutputPanel(tab).getHFOnOff().setActionListener(new HfOnOffActionListener(this));
        frame.getOutputPanel(tab).getFrequencySpinner().setChangeListener(new OutputFrequencyChangeListener(this));
        frame.getOutputPanel(tab).getPegelSpinner().setChangeListener(new OutputLevelChangeListener(this));
        frame.getInputPanel(tab).getFrequencySpinner().setChangeListener(new InputFrequencyChangeListener(this));
    }

    /**
     * Checks whether the HF output on the given twin is enabled or not.
     * @param twin The twin to check the status for.
     * @return <code>true</code> if the HF output is on, else <code>false</code>.
     */
    public boolean isHFEnabled(GUIElement.TWIN twin)
    {
        // Null or any twin other than A and B yields false.
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return false;
        }

        byte onOff = ((Byte) getUnit().getParameter("outputOnOff" + twin.getName()).getValue()).byteValue();
        // Any nonzero stored value counts as on, not only 1.
        if (onOff != 0x00)
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isLocked(GUIElement.TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public String getInputFrequency(GUIElement.TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return "";
        }
        float value = ((Float) getUnit().getParameter("inputFreq" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
    }

    /**
     * {@inheritDoc}
     */
    public String getOutputChannel(GUIElement.TWIN twin)
    {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    public String getOutputFrequency(GUIElement.TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return "";
        }
        float value = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return DecimalSeparatorUtil.getLocalizedString(value, 1, 2);
    }

    /**
     * {@inheritDoc}
     */
    public float getOutputSpectrumBegin(GUIElement.TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return 0f;
        }
        // A switched-off output reports an empty spectrum from 0 to 0, the same as an unknown
        // twin.
        if (!isHFEnabled(twin))
        {
            return 0f;
        }

        float channel = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getUkwSpectrumBegin(channel);
    }

    /**
     * {@inheritDoc}
     */
    public float getOutputSpectrumEnd(GUIElement.TWIN twin)
    {
        if (!(GUIElement.TWIN.A.equals(twin) || GUIElement.TWIN.B.equals(twin)))
        {
            return 0f;
        }
        if (!isHFEnabled(twin))
        {
            return 0f;
        }

        float channel = ((Float) getUnit().getParameter("outputFreq" + twin.getName()).getValue()).floatValue();
        return BandWidthCalculator.getUkwSpectrumEnd(channel);
    }

    public String getProgramName(GUIElement.TWIN twin) {
        return "";
    }
}
