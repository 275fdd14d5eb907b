package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UfoCompactFrameUFM313$OutputPanel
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

    public UfoCompactFrameUFM313$OutputPanel()
    {
        container = new JPanel(new GridBagLayout());

        frequencySpinner = new UswJSpinnerGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.50, 108.00);

        hfOnOff = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"),
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.on") });

        // Entry index i shows -i dB, so index 15 is "-15". The labels are padded to three
        // characters so they line up.
        outputLevel = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[] { "  0", " -1", " -2", " -3", " -4", " -5", " -6", " -7",
                " -8", " -9", "-10", "-11", "-12", "-13", "-14", "-15" });

        // This has no caption; the RDS label sits in rdsPanel instead.
        rdsSwitch = new UswComboGroup("", null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"), AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.edit") });

        String allowedChars = "0123456789 abcdefgehijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_()[]{}";

        // Each field is 8 columns wide, matching the 8 passed to its filter document; both fields
        // start empty.
        rdsTextA = new JTextField(new TextFilterUtility(allowedChars, 8), "", 8);
        rdsTextB = new JTextField(new TextFilterUtility(allowedChars, 8), "", 8);
        rdsLabel = new JLabel(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.rds"));
        rdsTextA.setEditable(true);
        rdsTextB.setEditable(true);

        // A JPanel's default FlowLayout keeps the label and both text fields in one row.
        rdsPanel = new JPanel();
        rdsPanel.add(rdsLabel);
        rdsPanel.add(rdsTextA);
        rdsPanel.add(rdsTextB);
        rdsPanel.validate();

        // One constraints object is reused. GridBagLayout copies it on add, so changing gridx and
        // gridy here never moves components already added.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);

        // Row 0 holds the HF switch and frequency. Row 1 holds only the output level, in column 1.
        // Row 2 holds the RDS switch and the text panel.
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
     * There is no null guard: a second call throws NullPointerException at container. The frame
     * calls this once and then drops its reference.
     */
    public void dispose()
    {
        container.removeAll();
        container.setLayout(null);

        frequencySpinner.dispose();
        hfOnOff.dispose();
        outputLevel.dispose();

        container = null;
        frequencySpinner = null;
        hfOnOff = null;
        outputLevel = null;
    }
}
