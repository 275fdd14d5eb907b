/*
 * Builds the controls of a two-channel compact frame. Each channel gets an input panel, with an
 * on/off choice and a level choice, and an output panel, with an RF on/off choice, a frequency
 * spinner, an output level, an RDS mode choice and two filtered RDS text fields. init creates the
 * four panels and hands their containers to the base class. Callers then fetch a channel's panels
 * by index, and dispose releases the panels before the base class. The panel fields are null
 * before init runs and after dispose.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import javax.swing.JTextField;

public class UfoCompactFrameUFM313 extends AbstractUfoCompactFrameBaseV1
{
    private UfoCompactFrameUFM313.InputPanel inputPanelA;
    private UfoCompactFrameUFM313.OutputPanel outputPanelA;
    private UfoCompactFrameUFM313.InputPanel inputPanelB;
    private UfoCompactFrameUFM313.OutputPanel outputPanelB;

    public UfoCompactFrameUFM313(ChannelUnit channelUnit)
    {
        // Only passes the channel unit and false to the base class; the panels are built later, in
        // init.
        super(channelUnit, false);
    }

    public void init()
    {
        inputPanelA = new UfoCompactFrameUFM313.InputPanel();
        outputPanelA = new UfoCompactFrameUFM313.OutputPanel();
        inputPanelB = new UfoCompactFrameUFM313.InputPanel();
        outputPanelB = new UfoCompactFrameUFM313.OutputPanel();

        // The containers go in channel order, A then B, each as input, null, output.
        setGUIElements(inputPanelA.getContainer(), null, outputPanelA.getContainer(), inputPanelB.getContainer(), null, outputPanelB.getContainer());
    }

    public UfoCompactFrameUFM313.InputPanel getInputPanel(int channel)
    {
        // Any index other than A's index yields channel B, including out-of-range values; the
        // result is null before init or after dispose.
        return channel == GUIElement.TWIN.A.getIndex() ? inputPanelA : inputPanelB;
    }

    public UfoCompactFrameUFM313.OutputPanel getOutputPanel(int channel)
    {
        return channel == GUIElement.TWIN.A.getIndex() ? outputPanelA : outputPanelB;
    }

    @Override
    public void dispose()
    {
        // Each panel is disposed only if present, and its field is then cleared, so a call before
        // init, or a repeat call, skips it; the base class is disposed last, after all four
        // panels.
        if (inputPanelA != null)
        {
            inputPanelA.dispose();
            inputPanelA = null;
        }

        if (outputPanelA != null)
        {
            outputPanelA.dispose();
            outputPanelA = null;
        }

        if (inputPanelB != null)
        {
            inputPanelB.dispose();
            inputPanelB = null;
        }

        if (outputPanelB != null)
        {
            outputPanelB.dispose();
            outputPanelB = null;
        }

        super.dispose();
    }


    /**
     * Lays its controls out in one grid row: the on/off choice in column 0 and the level choice in
     * column 1.
     */
    public static class InputPanel
    {
        private JPanel container;

        private UswComboGroup inputSwitch;
        private UswComboGroup inputLevel;

        public InputPanel()
        {
            container = new JPanel(new GridBagLayout());

            // Item 0 is the localized off text and item 1 the on text.
            inputSwitch = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.on") });
            // Four fixed choices, indices 0 to 3, for example index 2 shows "3 dB".
            inputLevel = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.level"), null, new String[] { "SCART", "0 dB", "3 dB", "6 dB" });

            // One constraints object is reused for every add; GridBagLayout copies the constraints
            // when a component is added, so later changes to gridx or gridy do not move components
            // already placed.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(5, 5, 0, 5);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            container.add(inputSwitch, gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            container.add(inputLevel, gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            container.add(new JLabel(), gridBagConstraints);
        }

        public JPanel getContainer()
        {
            return container;
        }

        public UswComboGroup getInputSwitch()
        {
            return inputSwitch;
        }

        public UswComboGroup getInputLevel()
        {
            return inputLevel;
        }

        /**
         * Guarded by the container check, and the container is cleared at the end, so a second
         * call does nothing.
         */
        public void dispose()
        {
            if (container != null)
            {
                container.removeAll();
                container.setLayout(null);
                inputSwitch.dispose();
                inputLevel.dispose();
            }

            container = null;
        }
    }

    /**
     * Grid rows: row 0 holds the RF choice in column 0 and the frequency spinner in column 1; row
     * 1 holds the output level in column 1; row 2 holds the RDS choice in column 0 and the RDS
     * text row in column 1.
     */
    public static class OutputPanel
    {
        private JPanel container;

        private UswJSpinnerGroup frequencySpinner;
        private UswComboGroup hfOnOff;
        private UswComboGroup outputLevel;
        private UswComboGroup rdsSwitch;
        private JPanel rdsPanel;
        private JTextField rdsTextA;
        private JTextField rdsTextB;
        private JLabel rdsLabel;

        public OutputPanel()
        {
            container = new JPanel(new GridBagLayout());

            // The label comes from the bundle and the unit is MHz; the numbers 0.05, 87.50 and
            // 108.00 are handed to UswJSpinnerGroup unchanged.
            frequencySpinner = new UswJSpinnerGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.50, 108.00);

            hfOnOff = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.on") });

            // Sixteen entries, and index i shows minus i dB, for example index 3 shows " -3".
            // Every entry is three characters wide.
            outputLevel = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[] { "  0", " -1", " -2", " -3", " -4", " -5", " -6", " -7",
                    " -8", " -9", "-10", "-11", "-12", "-13", "-14", "-15" });

            // No label text; item 0 is off and item 1 the localized edit text.
            rdsSwitch = new UswComboGroup("", null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"), AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.edit") });

            // The character set that both RDS text filters accept.
            String allowedChars = "0123456789 abcdefgehijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_()[]{}";

            // The field uses the filter as its document, built from the allowed characters and 8,
            // and shows 8 columns.
            rdsTextA = new JTextField(new TextFilterUtility(allowedChars, 8), "", 8);
            rdsTextB = new JTextField(new TextFilterUtility(allowedChars, 8), "", 8);
            rdsLabel = new JLabel(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.rds"));
            rdsTextA.setEditable(true);
            rdsTextB.setEditable(true);

            // A plain JPanel uses FlowLayout, so the label and both fields sit side by side in one
            // row.
            rdsPanel = new JPanel();
            rdsPanel.add(rdsLabel);
            rdsPanel.add(rdsTextA);
            rdsPanel.add(rdsTextB);
            rdsPanel.validate();

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = new Insets(5, 5, 0, 5);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            container.add(hfOnOff, gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            container.add(frequencySpinner, gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            container.add(outputLevel, gridBagConstraints);

            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            container.add(rdsSwitch, gridBagConstraints);

            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            container.add(rdsPanel, gridBagConstraints);
        }

        public JPanel getContainer()
        {
            return container;
        }

        public UswJSpinnerGroup getFrequencySpinner()
        {
            return frequencySpinner;
        }

        public UswComboGroup getHFOnOff()
        {
            return hfOnOff;
        }

        public UswComboGroup getOutputPegel()
        {
            return outputLevel;
        }

        public UswComboGroup getRDSSwitch()
        {
            return rdsSwitch;
        }

        public JTextField getRDSTextA()
        {
            return rdsTextA;
        }

        public JTextField getRDSTextB()
        {
            return rdsTextB;
        }

        /**
         * Unlike InputPanel, this method does not check the container for null, and the container
         * is cleared at the end. A second call would therefore hit a null reference.
         */
        public void dispose()
        {
            container.removeAll();
            container.setLayout(null);

            frequencySpinner.dispose();
            hfOnOff.dispose();
            outputLevel.dispose();
            rdsSwitch.dispose();

            container = null;
            frequencySpinner = null;
            hfOnOff = null;
            outputLevel = null;
        }
    }
}
