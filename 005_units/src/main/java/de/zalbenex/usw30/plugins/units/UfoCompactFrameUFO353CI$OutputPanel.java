package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Manages the graphical output view group which contains all output parameters.
 * 
 * 
 */
public class UfoCompactFrameUFO353CI$OutputPanel {

    /**
     * Column 0 holds HF power, channel, frequency, standard and output level; column 1 holds video
     * and audio decoder, 16:9 mode, tone and volume. Each column's last row gets an 8-pixel bottom
     * inset.
     */
    private JPanel drawingPanel;
    private UswComboGroup tvStandardList;
    private UswComboGroup outLevelSpinner;
    private UswComboGroup volumeList;
    private UswComboGroup tonModeSwitch;
    private UswComboGroup vidModeSwitch;
    private UswComboGroup hfPowerSwitch;
    private UswComboGroup videoDecSwitch;
    private UswComboGroup audioDecSwitch;
    private UfoCompactFrameUFO353CI frame;
    
    public UfoCompactFrameUFO353CI$OutputPanel(
            final UfoCompactFrameUFO353CI frame) {
        // Kept so createFrame can reach the frame's secondaryView.
        this.frame = frame;
    }
    
    /**
     * frame.secondaryView must be set before this call, or adding its groups throws
     * NullPointerException.
     */
    public void createFrame() {
        this.drawingPanel = new JPanel();
        // Entry 0 is on and entry 1 off, so selection 0 means HF enabled; the controller packs
        // this value as the top bit of the output byte.
        this.hfPowerSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.hfoutput"), null,
                new String[]{
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.on"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.off")});
        // Entry 0 is internal and entry 1 external. The controller stores video in bit 1 and audio
        // in bit 0, so these switches may only yield 0 or 1.
        this.videoDecSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.videodecoder"), null,
                new String[]{
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.internal"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.external")});
        // The decoder switches and the tone, 16:9 and volume lists share a preferred width of 90.
        this.videoDecSwitch.setPreferredWidth(90);
        this.audioDecSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.audiodecoder"), null,
                new String[]{
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.internal"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.external")});
        this.audioDecSwitch.setPreferredWidth(90);
        this.tvStandardList = new UswComboGroup("Standard", null,
                new String[]{"B/G", "D/K", "I"});
        // 41 entries: max, -1 to -39, min, so indices run 0 to 40 and fit the 7 bits the
        // controller reserves for output level.
        this.outLevelSpinner = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.outputlevel"), "dB",
                new String[]{"max", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
                    "-8", "-9", "-10", "-11", "-12", "-13", "-14", "-15",
                    "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23",
                    "-24", "-25", "-26", "-27", "-28", "-29", "-30", "-31",
                    "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39",
                    "min"});
        // 13 entries from +6 down to -6; index 6 is the zero entry.
        this.volumeList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.volume"), "", new String[]{
                    "+6", "+5", "+4", "+3", "+2", "+1", " 0", "-1", "-2",
                    "-3", "-4", "-5", "-6"});
        this.volumeList.setPreferredWidth(90);
        // Only four tone modes here; the extended controller replaces this list with six.
        this.tonModeSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                        .getString("ChannelUnit.tone"), null, new String[]{
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.mono"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.stereo"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.2tone"),
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.auto")});
        this.tonModeSwitch.setPreferredWidth(90);
        this.vidModeSwitch = new UswComboGroup("16:9", null, new String[]{
            "LetterBox", "PanScan",});
        this.vidModeSwitch.setPreferredWidth(90);
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        this.drawingPanel.setLayout(new GridBagLayout());
        {
            {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                this.drawingPanel.add(this.hfPowerSwitch, gridBagConstraints);
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                this.drawingPanel.add(
                        this.frame.secondaryView.getChannelGroup(),
                        gridBagConstraints);
            }
            
            {
                // frequenz
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 2;
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                this.drawingPanel.add(
                        this.frame.secondaryView.getFrequencyGroup(),
                        gridBagConstraints);
            }
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.tvStandardList, gridBagConstraints);
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.insets = new Insets(8, 5, 8, 5);
            this.drawingPanel.add(this.outLevelSpinner, gridBagConstraints);
        }
        {
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.videoDecSwitch, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.audioDecSwitch, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.vidModeSwitch, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.insets = new Insets(8, 5, 0, 5);
            this.drawingPanel.add(this.tonModeSwitch, gridBagConstraints);
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.insets = new Insets(8, 5, 8, 5);
            this.drawingPanel.add(this.volumeList, gridBagConstraints);
        }
    }
    
    public JPanel getDrawingPanel() {
        return this.drawingPanel;
    }
    
    public UswComboGroup getTonModeSwitch() {
        return this.tonModeSwitch;
    }
    
    public UswComboGroup getTVStandardList() {
        return this.tvStandardList;
    }
    
    public UswComboGroup getHFPowerSwitch() {
        return this.hfPowerSwitch;
    }
    
    public UswComboGroup getVideoDecSwitch() {
        return this.videoDecSwitch;
    }
    
    public UswComboGroup getAudioDecSwitch() {
        return this.audioDecSwitch;
    }
    
    public UswComboGroup getVidModeSwitch() {
        return this.vidModeSwitch;
    }
    
    public UswComboGroup getVolumeList() {
        return this.volumeList;
    }
    
    public UswComboGroup getOutLevelSpinner() {
        return this.outLevelSpinner;
    }
    
    /**
     * disposes the allocated resources.
     */
    public void dispose() {
        // Call once, after createFrame: every field is null otherwise, and this line would throw
        // NullPointerException.
        this.drawingPanel.removeAll();
        this.drawingPanel.setLayout(null);
        this.tvStandardList.dispose();
        this.outLevelSpinner.dispose();
        this.volumeList.dispose();
        this.tonModeSwitch.dispose();
        this.vidModeSwitch.dispose();
        this.hfPowerSwitch.dispose();
        this.videoDecSwitch.dispose();
        this.audioDecSwitch.dispose();
        this.drawingPanel = null;
        this.tvStandardList = null;
        this.outLevelSpinner = null;
        this.volumeList = null;
        this.tonModeSwitch = null;
        this.vidModeSwitch = null;
        this.hfPowerSwitch = null;
        this.videoDecSwitch = null;
        this.audioDecSwitch = null;
    }
}
