package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UfoCompactFrameUFM313$InputPanel
{
    private JPanel container;

    private UswComboGroup inputSwitch;
    private UswComboGroup inputLevel;

    public UfoCompactFrameUFM313$InputPanel()
    {
        container = new JPanel(new GridBagLayout());

        inputSwitch = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"),
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.on") });
        // The order of these entries fixes their selection indexes: SCART is 0, then 0, 3 and 6
        // dB.
        inputLevel = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.level"), null, new String[] { "SCART", "0 dB", "3 dB", "6 dB" });

        // One constraints object is reused for every cell. GridBagLayout copies the constraints on
        // add, so later changes don't alter earlier cells.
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

        // The blank label is given the same cell as the level selector.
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
     * Guarded so a second call is harmless; the container reference is cleared either way.
     */
    public void dispose()
    {
        if (container != null)
        {
            container.removeAll();
            container.setLayout(null);
        }

        container = null;
    }
}
