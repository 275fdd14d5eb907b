/*
 * Extends the UFO351 controller with an IF bandwidth setting that takes part in choosing the
 * channel raster, together with different input and output frequency ranges. The bandwidth is kept
 * as 0 or 1 in the unit parameter, is translated to and from the device's code on upload and read,
 * and adds a sixth upload step. Because getTVRaster is overridden, every raster lookup inherited
 * from UFO351 also depends on the bandwidth. updateBandwidthSelection locks the bandwidth to 1
 * when both frequencies are above 300 MHz.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.common.ChannelRasterUtility.Bands;
import de.zalbenex.usw30.common.Range;
import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.util.ArrayList;
import java.util.List;

public class UfoCompactControllerUFO352 extends UfoCompactControllerUFO351
{

    public UfoCompactControllerUFO352()
    {
        super();
    }

    @Override
    public String getVersion()
    {
        return "1.22";
    }

    /**
     * Runs the UFO351 setup first, then shows the bandwidth combo and re-initialises both channel
     * controls with this unit's ranges: input 177.5–226.5 and 474–858, output 119.25–340. The
     * bandwidth combo is set last from the stored parameter.
     */
    @Override
    public void initGUIComponents()
    {
        super.initGUIComponents();

        // Bandbreite
        this.cvUnitFrame.getZFBandbreiteCombo().setVisible(true);

        // Betriebsart
        byte lInputMode = ((Byte) getUnit().getParameter("inputMode").getValue()).byteValue();
        TvStandards lTVRaster = getTVRaster(lInputMode);

        // Ausgangsfrequenz
        float lOutputFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue())
                .floatValue();

        // Eingangsfrequenz
        float lInputFrequency = ((Float) getUnit().getParameter("inputFrequency").getValue())
                .floatValue();

        this.cvSatInCtrl.getView().getFrequencyGroup().setValue(false, lInputFrequency);
        this.cvSatOutCtrl.getView().getFrequencyGroup().setValue(false, lOutputFrequency);

        List lInputRanges = new ArrayList(2);
        lInputRanges.add(new Range(177.5, 226.5));
        lInputRanges.add(new Range(474.0, 858.0));

        ArrayList lOutputRanges = new ArrayList(1);
        lOutputRanges.add(new Range(119.25, 340.0));

        if (lInputMode == 0)
        {
            this.cvSatInCtrl.init(lInputRanges, 0.1666666716337204, lTVRaster, lInputFrequency);
            this.cvSatOutCtrl.init(lOutputRanges, 0.1666666716337204, lTVRaster, lOutputFrequency);
        }
        else
        {
            this.cvSatInCtrl.init(lInputRanges, 0.125, lTVRaster, new Bands[]{Bands.BAND_III,
                                                                              Bands.BAND_IV,
                                                                              Bands.BAND_V},
                                  lInputFrequency);
            this.cvSatOutCtrl.init(lOutputRanges, 0.125, lTVRaster, lOutputFrequency);
        }

        // ZF-Bandbreite
        byte lIPBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();
        this.cvUnitFrame.setZFBandbreiteCombo(lIPBandwidth);
    }

    /**
     * The outer null check keeps the extra listeners from being attached again once the frame
     * exists; the new frequency listeners are set after the superclass has set its own.
     */
    @Override
    public void initPortFrame()
    {
        if (this.cvUnitFrame == null)
        {
            super.initPortFrame();
            this.cvUnitFrame.getZFBandbreiteCombo().setActionListener(new ChannelRasterActionListener(this));
            this.cvSatInCtrl.getView().getFrequencyGroup().setChangeListener(new InputFrequencyChangeListener(this));
            this.cvSatOutCtrl.getView().getFrequencyGroup().setChangeListener(new OutputFrequencyChangeListener(this));
        }
    }

    /**
     * The combo index is stored unchanged in the parameter, but index 1 is sent to the device as
     * 2; index 0 is sent as 0.
     */
    final void uploadBandwidth()
    {
        byte lBandwidth = (byte) this.cvUnitFrame.getZFBandbreiteCombo().getSelection();
        getUnit().getParameter("bandwidth").setValue(lBandwidth);
        byte lBandwidth4Unit = lBandwidth;
        if (lBandwidth4Unit == 1)
        {
            lBandwidth4Unit = 2;
        }

        byte lParam = getUnit().getParameter("bandwidth").getUfoParam();
        transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, lParam, 0, lBandwidth4Unit}, true);
    }

    /**
     * Translates the device's bandwidth code to the combo index, 1 to 0 and 2 to 1, the reverse of
     * uploadBandwidth; other codes are left as they are.
     */
    @Override
    protected boolean setAllParameters(byte[] pData, GUIElement.TWIN pTWIN)
    {
        if (!super.setAllParameters(pData, pTWIN))
        {
            return false;
        }

        byte lBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();

        if (lBandwidth == (byte) 0x01)
        {
            getUnit().getParameter("bandwidth").setValue((byte) 0x00);
        }
        else if (lBandwidth == (byte) 0x02)
        {
            getUnit().getParameter("bandwidth").setValue((byte) 0x01);
        }

        return true;
    }

    /**
     * Chooses from mode and bandwidth: bandwidth 0 selects DVBT_EQ_B or STD_BG, any other value
     * DVBT_EQ_D or STD_DK; an unknown mode falls back to DVBT_EQ_B.
     */
    @Override
    protected TvStandards getTVRaster(int pInputMode)
    {
        byte lBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();

        switch (pInputMode)
        {
            case 0:  // DVB-T
                if (lBandwidth == 0x00)
                {
                    return TvStandards.DVBT_EQ_B;
                }
                else
                {
                    return TvStandards.DVBT_EQ_D;
                }
            case 1:  // Analog
                if (lBandwidth == 0x00)
                {
                    return TvStandards.STD_BG;
                }
                else
                {
                    return TvStandards.STD_DK;
                }
        }

        return TvStandards.DVBT_EQ_B;
    }

    /**
     * One extra step for the bandwidth write, 6 in total.
     */
    @Override
    public int getNumberOfUploadAllSteps()
    {
        return super.getNumberOfUploadAllSteps() + 1;
    }

    /**
     * The bandwidth write and its progress step follow the five UFO351 steps.
     */
    @Override
    public void uploadAllData2Unit(DefaultProgressDialog pProgress)
    {
        super.uploadAllData2Unit(pProgress);
        uploadBandwidth();
        pProgress.step();
    }

    /**
     * For the DVB-T rasters the edges are the frequency minus and plus half the bandwidth index:
     * 500 with bandwidth 1 gives 499.5 to 500.5. For analog rasters the begin is the frequency
     * minus 1.25, e.g. 200 gives 198.75.
     */
    @Override
    public float getOutputSpectrumBegin(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return 0f;
        }
        if (!isHFEnabled(pUnit))
        {
            return 0f;
        }

        byte lBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();

        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());
        float lFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        if (lTVRaster.equals(TvStandards.DVBT_EQ_B) || lTVRaster.equals(TvStandards.DVBT_EQ_D))
        {
            return lFrequency - ((float) 0.5 * (float) (lBandwidth));
        }
        else
        {
            return lFrequency - 1.25f;
        }
    }

    /**
     * Analog end is the frequency minus 1.25 plus the bandwidth index: 200 with bandwidth 1 gives
     * 199.75.
     */
    @Override
    public float getOutputSpectrumEnd(GUIElement.TWIN pUnit)
    {
        if (!GUIElement.TWIN.A.equals(pUnit))
        {
            return 0f;
        }
        if (!isHFEnabled(pUnit))
        {
            return 0f;
        }

        byte lBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();
        TvStandards lTVRaster = getTVRaster(((Byte) getUnit().getParameter("inputMode").getValue()).byteValue());
        float lFrequency = ((Float) getUnit().getParameter("outputFrequency").getValue()).floatValue();

        if (lTVRaster.equals(TvStandards.DVBT_EQ_B) || lTVRaster.equals(TvStandards.DVBT_EQ_D))
        {
            return lFrequency + ((float) 0.5 * (float) (lBandwidth));
        }
        else
        {
            return lFrequency - 1.25f + (float) lBandwidth;
        }
    }

    /**
     * Liegen Ein- und Ausgangsfrequenz beide über 300 MHz, wird die ZF-Bandbreite auf 1 gesetzt und gesperrt,
     * sonst wird sie wieder freigegeben. Danach wird das Kanalraster angepasst.
     */
    void updateBandwidthSelection()
    {
        // Compares the values currently shown in the channel views, not the stored parameters.
        // Example: input 500 and output 200 re-enables the combo with the stored bandwidth.
        float lOutputFrequency = this.cvSatOutCtrl.getView().getFrequencyGroup().getValue();
        float lInputFrequency = this.cvSatInCtrl.getView().getFrequencyGroup().getValue();

        if (lOutputFrequency <= 300f || lInputFrequency <= 300f)
        {
            byte lBandwidth = ((Byte) getUnit().getParameter("bandwidth").getValue()).byteValue();
            this.cvUnitFrame.setZFBandbreiteCombo(lBandwidth);
            this.cvUnitFrame.getZFBandbreiteCombo().setEnabled(true);
        }
        else if (lInputFrequency > 300f && lOutputFrequency > 300f)
        {
            getUnit().getParameter("bandwidth").setValue((byte) 1);
            this.cvUnitFrame.setZFBandbreiteCombo((byte) 1);
            this.cvUnitFrame.getZFBandbreiteCombo().setEnabled(false);
        }

        // Runs after any bandwidth change so the inherited raster switch picks up the bandwidth
        // through the overridden getTVRaster.
        switchChannelRaster();
    }
}
