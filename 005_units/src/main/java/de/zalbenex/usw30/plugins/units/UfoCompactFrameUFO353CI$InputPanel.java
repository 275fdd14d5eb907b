package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Input section: channel, frequency and standard in column 0, hierarchy and C/N in column 1. Holds
 * the frame to reach its primaryView.
 */
public class UfoCompactFrameUFO353CI$InputPanel {
    
    private JPanel drawingPanel;
    private UswComboGroup normGroup;
    private UswTextFieldGroup snrLabel;
    private UswTextFieldGroup hierachieLabel;
    private UfoCompactFrameUFO353CI frame;
    
    public UfoCompactFrameUFO353CI$InputPanel(
            final UfoCompactFrameUFO353CI ci) {
        this.frame = ci;
    }
    
    /**
     * frame.primaryView must be set before this call, or adding its groups throws
     * NullPointerException.
     */
    public void createPanel() {
        this.drawingPanel = new JPanel();
        this.normGroup = new UswComboGroup("Standard", null, new String[]{"B",
            "D,I"});
        this.snrLabel = new UswTextFieldGroup("C/N", "dB");
        this.hierachieLabel = new UswTextFieldGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString(
                "ChannelUnit.tsprio.name"), null);
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        this.drawingPanel.setLayout(new GridBagLayout());
        {
            // channel
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(
                    this.frame.primaryView.getChannelGroup(),
                    gridBagConstraints);
        }
        {
            // frequenz
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(
                    this.frame.primaryView.getFrequencyGroup(),
                    gridBagConstraints);
        }
        {
            // Standard
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            // The last row of column 0 gets an 8-pixel bottom inset.
            gridBagConstraints.insets = new Insets(8, 5, 8, 5);
            this.drawingPanel.add(this.normGroup, gridBagConstraints);
        }
        {
            // Hierachie / Snr
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.hierachieLabel, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.snrLabel, gridBagConstraints);
        }
    }
    
    public JPanel getDrawingPanel() {
        return this.drawingPanel;
    }
    
    public UswComboGroup getNormGroup() {
        return this.normGroup;
    }
    
    public UswTextFieldGroup getHierachieLabel() {
        return this.hierachieLabel;
    }
    
    public UswTextFieldGroup getSNRLabel() {
        return this.snrLabel;
    }
    
    /**
     * disposes the allocated resources.
     */
    public void dispose() {
        // Call once, after createPanel: the fields are null otherwise, and this line would throw
        // NullPointerException.
        this.drawingPanel.removeAll();
        this.drawingPanel.setLayout(null);
        this.normGroup.dispose();
        this.snrLabel.dispose();
        this.hierachieLabel.dispose();
        this.drawingPanel = null;
        this.normGroup = null;
        this.snrLabel = null;
        this.hierachieLabel = null;
    }
}
