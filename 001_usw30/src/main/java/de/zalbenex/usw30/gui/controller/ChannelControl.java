/*
 * Keeps a frequency spinner and a channel combo in step for a TV channel raster. A
 * ChannelRasterUtility, built from the stored frequency ranges, a TvStandards value and optional
 * bands, supplies a per-channel frequency array and the channel names; applyRaster loads both at
 * once. handleFrequency maps the spinner value onto the nearest channel, and handleChannelRaster
 * copies the selected channel's frequency back into the spinner. One init overload must run before
 * handleChannelRaster, because it loads the ranges, step and raster and installs the combo's
 * action listener.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ChannelRasterUtility;
import de.zalbenex.usw30.common.TvStandards;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;

public class ChannelControl
{
    /**
     * Holds one frequency per combo entry, with the same index as the entry. It is null until a
     * raster is applied and again after dispose. handleFrequency's scan treats it as ascending.
     */
    private float[] m_FrequencyList;
    private ChannelControl.ComponentView view;
    /**
     * ComponentView hands this list to the spinner at construction, and init clears and refills it
     * in place.
     */
    final List ranges = new ArrayList();
    /**
     * Defaults to 1 and changes only in the init overloads that take a step.
     */
    float step = 1.0F;
    /**
     * Resolved once at class initialisation by appending the GeneralPrefs language to the bundle
     * base name.
     */
    static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    public ChannelControl()
    {
        view = new ChannelControl.ComponentView(this);
    }

    /**
     * Returns the spinner frequency after selecting the matching or nearest channel, or returns 0
     * when no raster is loaded.
     */
    public float handleFrequency()
    {
        if (m_FrequencyList == null)
            return 0.0F;
        float frequency = view.getFrequencyGroup().getValue();

        // An exact match turns the combo black, selects that entry, notifies and returns.
        // Otherwise the loop stops at the first entry above the frequency and picks the nearer
        // neighbour. With 474 and 482, 479 lies past the midpoint 478 and selects 482, while 478
        // itself selects 474. A value below the first entry selects index 0.
        for (int i = 0; i < m_FrequencyList.length; i++)
            if (frequency == m_FrequencyList[i])
            {
                view.getChannelGroup().setComboColor(Color.black);
                view.getChannelGroup().setSelection(false, i);
                view.getChannelGroup().notifyPropertyChange();
                return frequency;
            }
            else if (frequency < m_FrequencyList[i])
            {
                if (i == 0)
                {
                    view.getChannelGroup().setSelection(false, i);
                } else
                {
                    float nextFrequency = m_FrequencyList[i - 1] + (m_FrequencyList[i] - m_FrequencyList[i - 1]) / 2.0F;
                    if (nextFrequency < frequency)
                        view.getChannelGroup().setSelection(false, i);
                    else
                        view.getChannelGroup().setSelection(false, i - 1);
                }
                break;
            }

        // This is reached for every non-exact value, with no notifyPropertyChange. Above the last
        // entry the loop ends without changing the selection.
        view.getChannelGroup().setComboColor(Color.gray);
        return frequency;
    }

    /**
     * A negative selection means nothing is chosen, so the method does nothing.
     */
    public void handleChannelRaster()
    {
        int selection = view.getChannelGroup().getSelection();
        if (selection < 0)
        {
            return;
        } else
        {
            // The spinner is set only when its value differs, so selecting the channel it already
            // shows leaves it untouched.
            if (m_FrequencyList[selection] != getView().getFrequencyGroup().getValue())
                view.getFrequencyGroup().setValue(m_FrequencyList[selection]);
            return;
        }
    }

    /**
     * Stores the step and then delegates to the overload without bands; the step reaches the
     * spinner through initFrequencyArray.
     */
    public void init(List ranges, double step, TvStandards tvStandard, double frequency)
    {
        this.step = (float) step;
        init(ranges, tvStandard, frequency);
    }

    public void init(List ranges, double step, TvStandards tvStandard, ChannelRasterUtility.Bands bands[], double frequency)
    {
        this.ranges.clear();
        this.ranges.addAll(ranges);
        this.step = (float)step;
        // The raster must be applied before initFrequencyArray, because its handleFrequency call
        // reads the new list. This overload installs ChannelRasterListener.
        applyRaster(new ChannelRasterUtility(this.ranges, tvStandard, bands));
        initFrequencyArray(frequency);
        getView().getChannelGroup().setActionListener(new ChannelRasterListener(this));
    }

    public void init(List ranges, TvStandards tvStandard, double frequency)
    {
        this.ranges.clear();
        this.ranges.addAll(ranges);
        applyRaster(new ChannelRasterUtility(this.ranges, tvStandard));
        initFrequencyArray(frequency);
        // Keeps the current step and installs ChannelRasterButtonListener instead of
        // ChannelRasterListener.
        getView().getChannelGroup().setActionListener(new ChannelRasterButtonListener(this));
    }

    /**
     * Rebuilds the raster for another standard over the stored ranges and reselects for the
     * current spinner value. This overload builds no bands.
     */
    public void setFrequencyArray(TvStandards tvStandard)
    {
        applyRaster(new ChannelRasterUtility(ranges, tvStandard));
        handleFrequency();
    }

    public void setFrequencyArray(TvStandards tvStandard, ChannelRasterUtility.Bands bands[])
    {
        applyRaster(new ChannelRasterUtility(ranges, tvStandard, bands));
        handleFrequency();
    }

    /**
     * Replaces the frequency array and the combo items together, so their indices stay aligned.
     */
    private void applyRaster(ChannelRasterUtility raster)
    {
        m_FrequencyList = raster.getFrequencyList();
        view.getChannelGroup().setComboList(false, raster.getChannelList());
        view.getChannelGroup().notifyPropertyChange();
    }

    /**
     * Sets ranges and step on the spinner before the value, then syncs the combo.
     */
    public void initFrequencyArray(double frequency)
    {
        view.getFrequencyGroup().setRanges(ranges);
        view.getFrequencyGroup().setStep(step);
        view.getFrequencyGroup().setValue(frequency);
        handleFrequency();
    }

    public void setFrequencyValue(double frequency)
    {
        view.getFrequencyGroup().setValue(frequency);
        handleFrequency();
    }

    public ChannelControl.ComponentView getView()
    {
        return view;
    }


    /**
     * Afterwards handleFrequency returns 0 and getView returns null.
     */
    public void dispose()
    {
        view.dispose();
        m_FrequencyList = null;
        view = null;
    }

    /**
     * Created in the ChannelControl constructor, so it reads the default step of 1 and the
     * still-empty ranges list.
     */
    public static class ComponentView
    {
        private UswJSpinnerGroup frequencyGroup;
        private UswComboGroup channelGroup;

        public ComponentView(ChannelControl control)
        {
            frequencyGroup = new UswJSpinnerGroup(de.zalbenex.usw30.gui.controller.ChannelControl.resourceBundle.getString("ChannelUnit.frequency"), "MHz", control.step, control.ranges);
            // The combo starts with no items until applyRaster fills it.
            channelGroup = new UswComboGroup(de.zalbenex.usw30.gui.controller.ChannelControl.resourceBundle.getString("ChannelUnit.channel"), (String)null, (Object[])null);
        }

        public UswJSpinnerGroup getFrequencyGroup()
        {
            return frequencyGroup;
        }

        public UswComboGroup getChannelGroup()
        {
            return channelGroup;
        }

        public void dispose()
        {
            frequencyGroup = null;
            channelGroup = null;
        }
    }
}
