package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants$LoFrequency;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

/**
 * Holds the Swing groups of a SatControl. satListGroup is built at field initialisation, the
 * others in the constructor.
 */
public class SatControl$SatelliteView
{

    // satellite
    private UswComboGroup satListGroup = new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.satellite"), null,
            new DefaultComboBoxModel(), 300);

    // program
    private UswComboGroup progListGroup;

    // SearchButton
    private JButton searchButton;

    // inputfrequency
    private UswJSpinnerGroup inputFreqGroup;

    // internal zf-frequency
    private UswJSpinnerGroup zfFreqGroup;

    // preferences
    private JButton prefsButton;

    // symbol rate
    private UswJSpinnerGroup symbolRateGroup;

    // local oscillator frequencies
    private UswComboGroup loFreqGroup;

    /**
     * wizard's frequency and symbol-rate limits become the starting spinner ranges, read only
     * here. wizard is also handed to the program list renderer.
     */
    public SatControl$SatelliteView(SatControl wizard)
    {
        satListGroup.setDynamicComboBoxTootip(true);

        // program list, search button
        progListGroup =
                new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.program"), null, new DefaultComboBoxModel(), 300);
        progListGroup.setDynamicComboBoxTootip(true);
        ProgramListCellRenderer renderer = new ProgramListCellRenderer(wizard);
        progListGroup.setComboRenderer(renderer);
        // The same renderer also receives the popup events of the program combo.
        progListGroup.setPopupMenuListener(renderer);

        searchButton = new JButton();
        searchButton.setIcon(SatControl.resourceBundle.getIcon("search.search"));
        searchButton.setToolTipText(SatControl.resourceBundle.getString("search.title"));
        progListGroup.exchangeUnit(searchButton);

        inputFreqGroup =
                new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.satfrequency"), "MHz", 1.0, wizard.minInputFrequency,
                        wizard.maxInputFrequency);
        symbolRateGroup =
                new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.symbolrate"), "MS/s", 1.0, wizard.minSymbolRate, wizard.maxSymbolRate);

        // The LO combo offers every LoFrequency value in enum order. SatControl.init takes a given
        // LO as is only if it is one of these values.
        ISatelliteConstants$LoFrequency[] values = ISatelliteConstants$LoFrequency.values();
        Integer[] loFrequencies = new Integer[values.length];

        for (int i = 0; i < values.length; i++)
        {
            loFrequencies[i] = Integer.valueOf(values[i].getFrequency());
        }

        loFreqGroup = new UswComboGroup(SatControl.resourceBundle.getString("ChannelUnit.lofrequency"), "MHz", loFrequencies);
        // The ZF spinner starts with the same limits as the input spinner; SatControl later gives
        // the two different ranges.
        zfFreqGroup =
                new UswJSpinnerGroup(SatControl.resourceBundle.getString("ChannelUnit.zffrequency"), "MHz", 1.0, wizard.minInputFrequency,
                        wizard.maxInputFrequency);

        prefsButton = new JButton();
        prefsButton.setIcon(SatControl.resourceBundle.getIcon("prefs"));
        prefsButton.setToolTipText(SatControl.resourceBundle.getString("prefs.tooltip"));
        zfFreqGroup.addAfterUnit(prefsButton);
    }

    /** Extra initializations. */
    public void initGUI()
    {
        // loFrequency
        loFreqGroup.setPreferredWidth(80);

        // satellite group
        satListGroup.setSelection(false, -1);
        satListGroup.setPreferredWidth(170);

        // program group
        progListGroup.setPreferredWidth(170);

        // progSearchButton
        searchButton.setPreferredSize(new Dimension(21, 21));

        // prefsButton
        prefsButton.setPreferredSize(new Dimension(21, 21));
    }

    public UswComboGroup getSatListGroup()
    {
        return satListGroup;
    }

    public UswJSpinnerGroup getInputFreqGroup()
    {
        return inputFreqGroup;
    }

    public UswJSpinnerGroup getSymbolRateGroup()
    {
        return symbolRateGroup;
    }

    public UswJSpinnerGroup getZFFreqGroup()
    {
        return zfFreqGroup;
    }

    public UswComboGroup getProgListGroup()
    {
        return progListGroup;
    }

    public JButton getSearchButton()
    {
        return searchButton;
    }

    public JButton getPrefsButton()
    {
        return prefsButton;
    }

    public UswComboGroup getLoFreqGroup()
    {
        return loFreqGroup;
    }

    /**
     * Macht Objekt mit new-Operator unbenutzbar. Muss von Unterklassen ggfs überladen werden!
     */
    public void dispose()
    {
        // Only the groups are disposed; the buttons are just dropped. After this, every getter
        // returns null.
        satListGroup.dispose();
        progListGroup.dispose();
        inputFreqGroup.dispose();
        symbolRateGroup.dispose();
        loFreqGroup.dispose();
        zfFreqGroup.dispose();

        satListGroup = null;
        progListGroup = null;

        searchButton = null;
        prefsButton = null;

        inputFreqGroup = null;
        symbolRateGroup = null;
        loFreqGroup = null;
        zfFreqGroup = null;
    }
}
