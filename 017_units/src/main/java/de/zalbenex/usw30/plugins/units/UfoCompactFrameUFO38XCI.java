/*
 * Builds the Swing view of a unit from an input panel, a stream panel and an output panel. init
 * first stores the satellite and channel views, because the input panel lays out groups taken from
 * the satellite view and the output panel lays out groups taken from the channel view. buildPanels
 * then creates the three panel holders, lays each one out on a GridBagLayout and hands their
 * containers to the base class. The show flags only decide which optional widgets are placed;
 * every widget is created either way and can be reached through the getters. dispose releases the
 * panels and drops both views.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;
import javax.swing.DefaultComboBoxModel;

/**
 * Creates a panel for the view of UFO38XCI
 */
public class UfoCompactFrameUFO38XCI extends AbstractUfoCompactFrameBaseV1 implements ActionListener {

    /**
     * Views Container
     */
    SatControl.SatelliteView satelliteView;
    /**
     * Supplies the channel and frequency groups that OutputPanel places in its left column; like
     * satelliteView, it must be set before the panels are built.
     */
    ChannelControl.ComponentView channelView;

    /**
     * The three panel holders are null until init runs and are set back to null by dispose, so
     * their getters return null outside that span.
     */
    private UfoCompactFrameUFO38XCI.InputPanel inputPanel;
    private UfoCompactFrameUFO38XCI.StreamPanel streamPanel;
    private UfoCompactFrameUFO38XCI.OutputPanel outputPanel;
    
    /**
     * Creates the frame for this unit
     */
    public UfoCompactFrameUFO38XCI(ChannelUnit unit) {
        // just give everything to the parent class constructor
        super(unit, true);
    }

    /**
     * Synchronized, so concurrent builds on one frame do not interleave; each call replaces all
     * three holders with new ones and passes their containers to setGUIElements in input, stream,
     * output order.
     */
    private synchronized void buildPanels(boolean showInputSource, boolean showHFAusgang, boolean showOutLevel,
            boolean showVideoDecoderList, boolean showAudioDecoderList) {
        inputPanel = new UfoCompactFrameUFO38XCI.InputPanel(this);
        streamPanel = new UfoCompactFrameUFO38XCI.StreamPanel();
        outputPanel = new UfoCompactFrameUFO38XCI.OutputPanel(this);
        // The program list group is relabeled and initGUI is called here, before
        // InputPanel.createPanel adds the satellite view's groups to the input panel.
        satelliteView.getProgListGroup().setLabelText("Transponder");
        satelliteView.initGUI();
        // create the three major panels
        inputPanel.createPanel(showInputSource);
        // The stream panel's widgets already exist from its constructor, so this call only lays
        // them out.
        streamPanel.createPanel();
        outputPanel.createPanel(showHFAusgang, showOutLevel, showVideoDecoderList, showAudioDecoderList);
        // fill this panels into the gui
        setGUIElements(inputPanel.getPadding(), streamPanel.getPadding(), outputPanel.getPadding());
    }

    /**
     * Entry point for building the view. Both views must be non-null, because the panel builders
     * call their getters.
     */
    public void init(SatControl.SatelliteView satView, ChannelControl.ComponentView compView,
            boolean showInputSource, boolean showHFAusgang, boolean showOutLevel, boolean showVideoDecoderList,
            boolean showAudioDecoderList) {
        this.satelliteView = satView;
        this.channelView = compView;
        // Must come after both assignments, because InputPanel reads frame.satelliteView and
        // OutputPanel reads frame.channelView while laying out.
        buildPanels(showInputSource, showHFAusgang, showOutLevel, showVideoDecoderList, showAudioDecoderList);
    }

    /**
     * Like the other two panel getters, this returns null before init and after dispose.
     */
    public UfoCompactFrameUFO38XCI.InputPanel getInputPanelObj() {
        return inputPanel;
    }

    public UfoCompactFrameUFO38XCI.OutputPanel getOutputPanelObj() {
        return outputPanel;
    }

    public UfoCompactFrameUFO38XCI.StreamPanel getStreamPanelObj() {
        return streamPanel;
    }

    @Override
    public void dispose() {
        // Each holder is checked for null, so dispose does not reach a panel that was never built
        // or was already released; the holders' own dispose methods have no such check.
        if (inputPanel != null) {
            inputPanel.dispose();
            inputPanel = null;
        }
        if (streamPanel != null) {
            streamPanel.dispose();
            streamPanel = null;
        }
        if (outputPanel != null) {
            outputPanel.dispose();
            outputPanel = null;
        }
        // Only the references are cleared; this method makes no dispose call on the views
        // themselves.
        satelliteView = null;
        channelView = null;
        // The base class is disposed last, after this frame's panels are released.
        super.dispose();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
    }

    /**
     * Holds the input panel and the related gui components
     */
    public static class InputPanel {
        /**
         * The container and every widget field are created by createPanel and stay null until it
         * runs.
         */
        private JPanel padding;

        private UswComboGroup inputSourceList;

        private UswTextFieldGroup snrField;
        private UswTextFieldGroup coderateField;
        private UswTextFieldGroup berField;

        /**
         * The owning frame, read in createPanel for its satelliteView groups.
         */
        private UfoCompactFrameUFO38XCI frame;

        public InputPanel(UfoCompactFrameUFO38XCI frame) {
            this.frame = frame;
        }
    
        /**
         * Precondition: frame.satelliteView is set. The source combo is built even when
         * showInputSource is false, so getInputSourceList returns a widget after this call whether
         * or not it is shown.
         */
        public void createPanel(boolean showInputSource) {
            padding = new JPanel();
            inputSourceList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"),
                    null,
                    new String[] {AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.inputA"),
                            AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.inputB") });
            inputSourceList.setPreferredWidth(170);
            snrField = new UswTextFieldGroup("SNR", "dB");
            coderateField = new UswTextFieldGroup("Coderate", null);
            berField = new UswTextFieldGroup("BER", null);
            padding.setLayout(new GridBagLayout());

            // One constraints object is reused for every add; GridBagLayout copies the constraints
            // when a component is added, so later changes to gbc do not move widgets that were
            // already placed.
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            // The WEST anchor and NONE fill are set once and hold for every widget in this panel,
            // because later steps change only the grid position and the insets.
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = new Insets(5, 5, 0, 5);

            // leftRow is post-incremented so each widget takes the next free row. With
            // showInputSource true, the six left widgets fill rows 0 to 5 and the symbol rate
            // lands on row 5; without it, the five satellite groups fill rows 0 to 4.
            int leftRow = 0;
            if (showInputSource) {
                gbc.gridx = 0;
                gbc.gridy = leftRow++;
                gbc.insets = new Insets(8, 5, 0, 5);
                padding.add(inputSourceList, gbc);
            }
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(frame.satelliteView.getSatListGroup(), gbc);
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(frame.satelliteView.getProgListGroup(), gbc);
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(frame.satelliteView.getInputFreqGroup(), gbc);
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(frame.satelliteView.getZFFreqGroup(), gbc);
            gbc.gridx = 0;
            // The last left widget uses leftRow without incrementing it and gets a bottom inset of
            // 8 to close the column.
            gbc.gridy = leftRow;
            gbc.insets = new Insets(8, 5, 8, 5);
            padding.add(frame.satelliteView.getSymbolRateGroup(), gbc);
        
            // The right column uses fixed rows: 0 for coderate, 1 for BER and 2 for SNR, whatever
            // showInputSource is.
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(coderateField, gbc);
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(berField, gbc);
            gbc.gridx = 1;
            gbc.gridy = 2;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(snrField, gbc);
        }

        public JPanel getPadding() {
            return padding;
        }

        /**
         * Returns berField, which is null before createPanel and after dispose.
         */
        public UswTextFieldGroup getBITErrorLabel() {
            return berField;
        }

        public UswTextFieldGroup getCoderateLabel() {
            return coderateField;
        }

        public UswComboGroup getInputSourceList() {
            return inputSourceList;
        }

        public UswTextFieldGroup getSNRLabel() {
            return snrField;
        }

        /**
         * Must follow createPanel, because it dereferences padding and every widget without null
         * checks. It leaves all fields null, so it may run only once per createPanel.
         */
        public void dispose() {
            // The satellite view's groups placed in padding are only removed here, not disposed.
            padding.removeAll();
            padding.setLayout(null);
            inputSourceList.dispose();
            snrField.dispose();
            coderateField.dispose();
            berField.dispose();
            padding = null;
            inputSourceList = null;
            snrField = null;
            coderateField = null;
            berField = null;
        }

    }

    /**
     * Holds the output panel and the related gui components
     */
    public static class OutputPanel {
        /**
         * The container and all eight combos are created in createPanel whatever the show flags
         * are, so hidden combos still exist, are returned by the getters and are disposed with the
         * rest.
         */
        private JPanel padding;

        private UswComboGroup tvStandardList;
        private UswComboGroup videoDecoder;
        private UswComboGroup audioDecoder;
        private UswComboGroup hfOutput;
        private UswComboGroup outLevelList;
        private UswComboGroup volumeList;
        private UswComboGroup tonModeSwitch;
        private UswComboGroup vidModeSwitch;
    
        /**
         * The owning frame, read in createPanel for its channelView groups.
         */
        private UfoCompactFrameUFO38XCI frame;

        public OutputPanel(UfoCompactFrameUFO38XCI frame) {
            this.frame = frame;
        }
    
        /**
         * Precondition: frame.channelView is set. The flags only choose which widgets are added to
         * padding.
         */
        public void createPanel(boolean showHFAusgang, boolean showOutLevel, boolean showVideoDecoderList,
                boolean showAudioDecoderList) {
            padding = new JPanel();
            // Index 0 is B/G, index 1 is D/K and index 2 is I.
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
            // Holds 41 entries: index 0 is max, each index i from 1 to 39 shows -i, and index 40
            // is min. For example, index 12 shows -12.
            outLevelList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"),
                    "",
                    new String[]{"max", "-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9", "-10", "-11", "-12",
                            "-13", "-14", "-15", "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23", "-24", "-25",
                            "-26", "-27", "-28", "-29", "-30", "-31", "-32", "-33", "-34", "-35", "-36", "-37", "-38",
                            "-39", "min"});
            // Holds seven entries, from +3 at index 0 down to -3 at index 6. Index 3 holds " 0"
            // with a leading space, which any code matching labels must include.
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
            // With showHFAusgang true, hfOutput takes row 0 and the channel group, frequency group
            // and standard move down one row, so the standard sits on row 3; without hfOutput it
            // sits on row 2.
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
            padding.add(frame.channelView.getChannelGroup(), gbc);
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(frame.channelView.getFrequencyGroup(), gbc);
            gbc.gridx = 0;
            gbc.gridy = leftRow++;
            // The standard combo closes the column with a bottom inset of 8 only when no output
            // level follows it; otherwise outLevelList on the next row gets that inset.
            gbc.insets = new Insets(8, 5, showOutLevel ? 0 : 8, 5);
            padding.add(tvStandardList, gbc);
            if (showOutLevel) {
                gbc.gridx = 0;
                // leftRow is not incremented here because outLevelList is the last left widget.
                gbc.gridy = leftRow;
                gbc.insets = new Insets(8, 5, 8, 5);
                padding.add(outLevelList, gbc);
            }

            // The right rows stack the same way. With both decoder flags true, the rows are video
            // 0, audio 1, 16:9 2, tone 3 and volume 4; with both false, 16:9, tone and volume take
            // rows 0 to 2.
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
            // Volume is always the last right widget, so it uses rightRow without incrementing it
            // and gets the closing bottom inset of 8.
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

        public UswComboGroup getHFAusgang() {
            return hfOutput;
        }

        public UswComboGroup getVideoDecoder() {
            return videoDecoder;
        }

        public UswComboGroup getAudioDecoder() {
            return audioDecoder;
        }

        /**
         * Returns outLevelList, a combo group holding the 41 level labels.
         */
        public UswComboGroup getOutLevelSpinner() {
            return outLevelList;
        }

        /**
         * Disposes every combo, shown or not, because createPanel creates all of them. It must
         * follow createPanel and run only once, since nothing here is null-checked.
         */
        public void dispose() {
            // The channel view's groups placed in padding are only removed here, not disposed.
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

    /**
     * Holds the stream panel and the related gui components
     */
    public static class StreamPanel {
        /**
         * Unlike the other two holders, this one creates its container and widgets in the
         * constructor, so its getters return widgets even before createPanel.
         */
        private JPanel padding;

        /**
         * Backing lists that the add methods fill. A combo shows their entries only after
         * addProgramBoxToGUIElement or addSpeechBoxToGUIElement attaches them.
         */
        private DefaultComboBoxModel programBoxModel;
        private DefaultComboBoxModel speechBoxModel;

        private UswComboGroup tvRadioSwitch;
        private UswTextFieldGroup omegaStateLabel;
        private UswComboGroup programList;
        private UswComboGroup speechList;

        public StreamPanel() {
            padding = new JPanel();

            programBoxModel = new DefaultComboBoxModel();
            speechBoxModel = new DefaultComboBoxModel();

            tvRadioSwitch = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode"),
                    null,
                    new String[]{"TV", "Radio"});
            tvRadioSwitch.setPreferredWidth(105);
            omegaStateLabel = new UswTextFieldGroup("Status", null);
            omegaStateLabel.setPreferredWidth(105);
            // programList and speechList start with their own empty models, not with
            // programBoxModel and speechBoxModel.
            programList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.program"),
                    null,
                    new DefaultComboBoxModel());
            speechList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.language"),
                    null,
                    new DefaultComboBoxModel());
            programList.setPreferredWidth(200);
            speechList.setPreferredWidth(200);
        }
    
        /**
         * Lays out the widgets built in the constructor. The mode switch and status go in column
         * 0, and the program and language lists go in column 1; each column has two rows, and row
         * 1 gets a bottom inset of 8.
         */
        public void createPanel() {
            programList.removeUnit();
            speechList.removeUnit();

            // all gui parts are initialized
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;

            padding.setLayout(new GridBagLayout());
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(tvRadioSwitch, gbc);
            gbc.gridx = 0;
            gbc.gridy = 1;
            gbc.insets = new Insets(8, 5, 8, 5);
            padding.add(omegaStateLabel, gbc);
            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.insets = new Insets(8, 5, 0, 5);
            padding.add(programList, gbc);
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.insets = new Insets(8, 5, 8, 5);
            padding.add(speechList, gbc);
        }

        public JPanel getPadding() {
            return padding;
        }

        public UswComboGroup getProgramList() {
            return programList;
        }

        public UswComboGroup getSpeechList() {
            return speechList;
        }

        public UswComboGroup getTVRadioSwitch() {
            return tvRadioSwitch;
        }

        public UswTextFieldGroup getOmegaStateLabel() {
            return omegaStateLabel;
        }

        /**
         * Adds to the backing model only; the program combo sees the new entry once that model is
         * attached.
         */
        public void addProgramBoxElement(String element) {
            programBoxModel.addElement(element);
        }

        /**
         * DefaultComboBoxModel returns null for an index outside 0 to size minus 1. The cast holds
         * because the shown add methods insert only Strings.
         */
        public String getProgramBoxElement(int index) {
            return (String)programBoxModel.getElementAt(index);
        }

        /**
         * Detaches the combo's model before emptying the backing list. After refilling the list,
         * call addProgramBoxToGUIElement to show it again.
         */
        public void removeAllProgramBoxElements() {
            programList.setComboModel(false, null);
            programBoxModel.removeAllElements();
        }

        /**
         * Counts the entries in the backing model, whether or not that model is attached.
         */
        public int getSizeOfProgramBox() {
            return programBoxModel.getSize();
        }

        /**
         * Follows the same pattern as the program list: add entries here, then attach them with
         * addSpeechBoxToGUIElement.
         */
        public void addSpeechBoxElement(String element) {
            speechBoxModel.addElement(element);
        }

        public String getSpeechBoxElement(int index) {
            return (String)speechBoxModel.getElementAt(index);
        }

        /**
         * Detaches the language combo's model before emptying the backing list, in the same way as
         * removeAllProgramBoxElements.
         */
        public void removeAllSpeechBoxElements() {
            speechList.setComboModel(false, null);
            speechBoxModel.removeAllElements();
        }

        public int getSizeOfSpeechBox() {
            return speechBoxModel.getSize();
        }

        public void addSpeechBoxToGUIElement() {
            speechList.setComboModel(false, speechBoxModel);
        }

        /**
         * Attaches the filled backing model. Every setComboModel call in this class passes false
         * as the first argument.
         */
        public void addProgramBoxToGUIElement() {
            programList.setComboModel(false, programBoxModel);
        }

        /**
         * Must run only once, because it dereferences padding and the widgets without null checks.
         */
        public void dispose() {
            padding.removeAll();
            padding.setLayout(null);
            // Both removeAll methods run before programList and speechList are disposed and
            // nulled, because they call setComboModel on those combos.
            removeAllProgramBoxElements();
            removeAllSpeechBoxElements();
            tvRadioSwitch.dispose();
            omegaStateLabel.dispose();
            programList.dispose();
            speechList.dispose();
            padding = null;
            programBoxModel = null;
            speechBoxModel = null;
            tvRadioSwitch = null;
            omegaStateLabel = null;
            programList = null;
            speechList = null;
        }

    }
}
