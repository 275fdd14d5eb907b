package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Holds the output panel and the related gui components
 */
public class UfoCompactFrameUFO38XCI$OutputPanel {
    private JPanel padding;

    private UswComboGroup tvStandardList;
    private UswComboGroup videoDecoder;
    private UswComboGroup audioDecoder;
    private UswComboGroup hfOutput;
    private UswComboGroup outLevelList;
    private UswComboGroup volumeList;
    private UswComboGroup tonModeSwitch;
    private UswComboGroup vidModeSwitch;
    
    private UfoCompactFrameUFO38XCI frame;

    /**
     * Only the frame is stored; createPanel reads frame.channelView, which must be set first.
     */
    public UfoCompactFrameUFO38XCI$OutputPanel(UfoCompactFrameUFO38XCI frame) {
        this.frame = frame;
    }
    
    /**
     * All eight groups are built whatever the flags are; the flags only decide which are added to
     * the panel. Getters therefore never return null between createPanel and dispose.
     */
    public void createPanel(boolean showHFAusgang, boolean showOutLevel, boolean showVideoDecoderList,
            boolean showAudioDecoderList) {
        padding = new JPanel();
        tvStandardList = new UswComboGroup("Standard", null, new String[]{"B/G", "D/K", "I"});
        videoDecoder = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.videodecoder"), null,
                new String[]{
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.external")});
        videoDecoder.setPreferredWidth(90);
        audioDecoder = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.audiodecoder"), null,
                new String[]{
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.internal"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.external")});
        audioDecoder.setPreferredWidth(90);
        hfOutput = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null,
                new String[]{AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.on"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off")});
        // 41 entries: index 0 is "max", index 40 is "min", and index n from 1 to 39 shows -n, for
        // example index 12 shows "-12".
        outLevelList = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"),
                "",
                new String[]{"max", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10", "-11", "-12",
                        "-13", "-14", "-15", "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23", "-24", "-25",
                        "-26", "-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38",
                        "-39", "min"});
        // Seven entries from "+3" down to "-3"; index 3 is " 0" with a leading space, so comparing
        // against "0" does not match it.
        volumeList = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.volume"), null,
                new String[]{"+3", "+2", "+1"," 0", "-1", "-2", "-3"});
        volumeList.setPreferredWidth(90);
        tonModeSwitch = new UswComboGroup(
                AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.tone"),
                null,
                new String[]{"Mono", "Stereo"});
        tonModeSwitch.setPreferredWidth(90);
        vidModeSwitch = new UswComboGroup(
                "16:9",
                null,
                new String[]{
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.16to9.letterbox"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.16to9.panscan")});
        vidModeSwitch.setPreferredWidth(90);

        // all gui parts are initialized
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;

        padding.setLayout(new GridBagLayout());
        // With showHFAusgang the rows are hf 0, channel 1, frequency 2, standard 3, level 4;
        // without it everything moves up one row.
        int leftRow = 0;
        if (showHFAusgang) {
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(hfOutput, gbc);
        }
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        // Throws NullPointerException if init has not set channelView.
        padding.add(frame.channelView.getChannelGroup(), gbc);
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(frame.channelView.getFrequencyGroup(), gbc);
        gbc.gridx = 0;
        gbc.gridy = leftRow++;
        // The standard row closes the column with bottom inset 8 only when no output level row
        // follows.
        gbc.insets = new Insets(8, 5, showOutLevel ? 0 : 8, 5);
        padding.add(tvStandardList, gbc);
        if (showOutLevel) {
            gbc.gridx = 0;
            // No increment: the output level row is always last in the left column.
            gbc.gridy = leftRow;
            gbc.insets = new Insets(8, 5, 8, 5);
            padding.add(outLevelList, gbc);
        }

        // Right column rows shift with the decoder flags: with both decoders volume lands on row
        // 4, with neither on row 2.
        int rightRow = 0;
        if (showVideoDecoderList) {
            gbc.gridx = 1;
            gbc.gridy = rightRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(videoDecoder, gbc);
        }
        if (showAudioDecoderList) {
            gbc.gridx = 1;
            gbc.gridy = rightRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(audioDecoder, gbc);
        }
        gbc.gridx = 1;
        gbc.gridy = rightRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(vidModeSwitch, gbc);
        gbc.gridx = 1;
        gbc.gridy = rightRow++;
        gbc.insets = new Insets(8, 5, 0, 5);
        padding.add(tonModeSwitch, gbc);
        gbc.gridx = 1;
        gbc.gridy = rightRow;
        gbc.insets = new Insets(8, 5, 8, 5);
        padding.add(volumeList, gbc);
    }

    public JPanel getPadding() {
        return padding;
    }

    public UswComboGroup getTonModeSwitch() {
        return tonModeSwitch;
    }

    public UswComboGroup getTVStandardList() {
        return tvStandardList;
    }

    public UswComboGroup getVidModeSwitch() {
        return vidModeSwitch;
    }

    public UswComboGroup getVolumeList() {
        return volumeList;
    }

    /**
     * Returns the group even when showHFAusgang was false; it is then built but not on the panel.
     */
    public UswComboGroup getHFAusgang() {
        return hfOutput;
    }

    public UswComboGroup getVideoDecoder() {
        return videoDecoder;
    }

    public UswComboGroup getAudioDecoder() {
        return audioDecoder;
    }

    public UswComboGroup getOutLevelSpinner() {
        return outLevelList;
    }

    /**
     * Only valid after createPanel; every group exists then, because all of them are built
     * regardless of the show flags.
     */
    public void dispose() {
        padding.removeAll();
        padding.setLayout(null);
        tvStandardList.dispose();
        videoDecoder.dispose();
        audioDecoder.dispose();
        hfOutput.dispose();
        outLevelList.dispose();
        volumeList.dispose();
        tonModeSwitch.dispose();
        vidModeSwitch.dispose();
        padding = null;
        tvStandardList = null;
        videoDecoder = null;
        audioDecoder = null;
        hfOutput = null;
        outLevelList = null;
        volumeList = null;
        tonModeSwitch = null;
        vidModeSwitch = null;
    }

}
