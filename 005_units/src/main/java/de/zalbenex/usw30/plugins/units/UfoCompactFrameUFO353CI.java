/*
 * Builds the Swing window content for a UFO353CI channel unit as three panels (input, stream and
 * output), each laid out on its own GridBagLayout and then handed to the base frame through
 * setGUIElements. init must run first: it stores the primary and secondary channel views, and the
 * input and output panels read them through their back reference to this frame while they lay
 * themselves out. The primary view's channel and frequency groups go into the input panel, and the
 * secondary view's go into the output panel. The stream panel keeps its own program and speech
 * combo models, which callers fill and then attach. dispose tears down each built panel, drops
 * every reference and only then disposes the base frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;
import javax.swing.DefaultComboBoxModel;

/**
 * This class defines a frame, all necessary graphical components and
 * creates and joins them adequately.
 *
 *
 */
public class UfoCompactFrameUFO353CI extends AbstractUfoCompactFrameBaseV1 {

    /**
     * all graphical components are created, added and arranged.
     */
    private synchronized void buildPanels() {
        // The input and output panels get this frame as a back reference, because their layout
        // code later reads primaryView and secondaryView from it; the stream panel needs neither
        // view.
        this.inputPanel = new UfoCompactFrameUFO353CI.InputPanel(this);
        this.streamPanel = new UfoCompactFrameUFO353CI.StreamPanel();
        this.outputPanel = new UfoCompactFrameUFO353CI.OutputPanel(this);

        // Layout happens only after all three panels exist. The input and output layouts
        // dereference primaryView and secondaryView, so if either view is still null, a
        // NullPointerException is thrown here.
        this.inputPanel.createPanel();
        this.streamPanel.createFrame();
        this.outputPanel.createFrame();

        // The three drawing panels are passed in input, stream, output order, and they exist only
        // because the create calls above have already run.
        super.setGUIElements(this.inputPanel.getDrawingPanel(), this.streamPanel.getDrawingPanel(), this.outputPanel.getDrawingPanel());
    }

    /**
     * These stay null until init runs and become null again after dispose, so the getters below
     * return null outside that window.
     */
    private UfoCompactFrameUFO353CI.InputPanel inputPanel;
    private UfoCompactFrameUFO353CI.StreamPanel streamPanel;
    private UfoCompactFrameUFO353CI.OutputPanel outputPanel;
    /**
     * Package-private so the nested InputPanel reads primaryView and OutputPanel reads
     * secondaryView. This frame does not own them: dispose only clears the references.
     */
    ChannelControl.ComponentView primaryView;
    ChannelControl.ComponentView secondaryView;

    /**
     * Sets both views before buildPanels, because building the panels places the views' channel
     * and frequency groups. Each call constructs and lays out a fresh set of three panels.
     */
    public void init(ChannelControl.ComponentView primaryView2, ChannelControl.ComponentView secondaryView2) {
        primaryView = primaryView2;
        secondaryView = secondaryView2;
        this.buildPanels();
    }

    public UfoCompactFrameUFO353CI.InputPanel getInputPanelObj() {
        return this.inputPanel;
    }

    public UfoCompactFrameUFO353CI.StreamPanel getStreamPanelObj() {
        return this.streamPanel;
    }

    public UfoCompactFrameUFO353CI.OutputPanel getOutputPanelObj() {
        return this.outputPanel;
    }

    /**
     * disposes the allocated resources.
     */
    @Override
    public void dispose() {
        // Each panel is null-checked, so panels that were never built are skipped and a second
        // dispose call finds nothing to tear down.
        if (null != this.inputPanel) {
            this.inputPanel.dispose();
            this.inputPanel = null;
        }
        if (null != this.streamPanel) {
            this.streamPanel.dispose();
            this.streamPanel = null;
        }
        if (null != this.outputPanel) {
            this.outputPanel.dispose();
            this.outputPanel = null;
        }
        // Only the references to the views are dropped. Their components were removed from the
        // panels by the panel dispose calls above, but the views themselves are not disposed here.
        secondaryView = null;
        primaryView = null;
        // The base frame is disposed last, after this frame's own panels have been torn down.
        super.dispose();
    }

    /**
     * creates a new instance.
     *
     * @param unit ChannelUnit instance
     */
    public UfoCompactFrameUFO353CI(ChannelUnit unit) {
        // The constructor only forwards the unit to the base frame. No panels exist until init is
        // called.
        super(unit, true);
    }

    /**
     * Input section: column 0 holds the primary view's channel group, the primary view's frequency
     * group and the standard combo; column 1 holds the hierarchy field and the C/N field. Every
     * getter returns null until createPanel has run.
     */
    public static class InputPanel {
    
        private JPanel drawingPanel;
        private UswComboGroup normGroup;
        private UswTextFieldGroup snrLabel;
        private UswTextFieldGroup hierachieLabel;
        private UfoCompactFrameUFO353CI frame;
    
        public InputPanel(
                final UfoCompactFrameUFO353CI ci) {
            this.frame = ci;
        }
    
        public void createPanel() {
            this.drawingPanel = new JPanel();
            // The standard combo has two entries, so its selection index is 0 for "B" and 1 for
            // "D,I".
            this.normGroup = new UswComboGroup("Standard", null, new String[]{"B",
                "D,I"});
            this.snrLabel = new UswTextFieldGroup("C/N", "dB");
            this.hierachieLabel = new UswTextFieldGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString(
                    "ChannelUnit.tsprio.name"), null);
            // One GridBagConstraints object is reused for every cell. That works because
            // GridBagLayout keeps its own copy of the constraints on each add, so each block below
            // only needs to set gridx, gridy and insets before adding its component.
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
                // Insets are 8 pixels on top and 5 on the left and right. Only the last row of a
                // column also gets an 8-pixel bottom inset, which closes the column.
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                // This reads frame.primaryView, so init must have set it. Otherwise
                // getChannelGroup throws a NullPointerException.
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
                // The standard combo is the last row of column 0, so it is the only component in
                // this panel with the 8-pixel bottom inset.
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
            // Requires createPanel to have run, because the fields dereferenced here are otherwise
            // null. The primary view's groups are only removed from the panel, while the three
            // components created here are disposed.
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

    /**
     * Manages the graphical output view group which contains all output parameters.
     * 
     * 
     */
    public static class OutputPanel {

        /**
         * The output section: each combo's selection index is what the controller reads when it
         * builds the values it sends to the unit.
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
    
        public OutputPanel(
                final UfoCompactFrameUFO353CI frame) {
            this.frame = frame;
        }
    
        /**
         * Column 0 rows 0–4 hold the HF output switch, the secondary channel group, the secondary
         * frequency group, the TV standard list and the output level. Column 1 rows 0–4 hold the
         * video decoder, the audio decoder, the 16:9 mode, the tone mode and the volume.
         */
        public void createFrame() {
            this.drawingPanel = new JPanel();
            // Index 0 is "on" and index 1 is "off". So a selection of 0 means HF output on, which
            // matches isHFEnabled in the extended controller returning true when hfPower is 0.
            this.hfPowerSwitch = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.hfoutput"), null,
                    new String[]{
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                .getString("ChannelUnit.on"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                .getString("ChannelUnit.off")});
            // Both decoder switches use index 0 for internal and index 1 for external, and their
            // widths are fixed at 90.
            this.videoDecSwitch = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.videodecoder"), null,
                    new String[]{
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                .getString("ChannelUnit.internal"),
                        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                .getString("ChannelUnit.external")});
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
            // This output standard list has three entries (B/G, D/K, I), whereas the input panel's
            // standard combo has two.
            this.tvStandardList = new UswComboGroup("Standard", null,
                    new String[]{"B/G", "D/K", "I"});
            // There are 41 entries: index 0 is "max", index n from 1 to 39 means -n dB, and index
            // 40 is "min". For example, selecting "-12" gives index 12. The extended controller
            // sends this index in the lower seven bits of its output byte, and every index up to
            // 40 fits there.
            this.outLevelSpinner = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.outputlevel"), "dB",
                    new String[]{"max", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
                        "-8", "-9", "-10", "-11", "-12", "-13", "-14", "-15",
                        "-16", "-17", "-18", "-19", "-20", "-21", "-22", "-23",
                        "-24", "-25", "-26", "-27", "-28", "-29", "-30", "-31",
                        "-32", "-33", "-34", "-35", "-36", "-37", "-38", "-39",
                        "min"});
            // There are 13 entries from "+6" down to "-6", so index i stands for 6 - i. For
            // example, index 6 is " 0" and index 12 is "-6".
            this.volumeList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.volume"), "", new String[]{
                        "+6", "+5", "+4", "+3", "+2", "+1", " 0", "-1", "-2",
                        "-3", "-4", "-5", "-6"});
            this.volumeList.setPreferredWidth(90);
            // Four tone modes are offered here. The extended controller later replaces this list
            // with six entries, and the first four keep the same order.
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
            // The 16:9 mode uses index 0 for "LetterBox" and index 1 for "PanScan".
            this.vidModeSwitch = new UswComboGroup("16:9", null, new String[]{
                "LetterBox", "PanScan",});
            this.vidModeSwitch.setPreferredWidth(90);
            // The same reuse of one constraints object applies as in the input panel, since every
            // add is preceded by setting gridx, gridy and insets.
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
                    // This reads frame.secondaryView, so init must have set it before createFrame
                    // runs. Otherwise a NullPointerException is thrown.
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
                // The output level closes column 0, so it gets the 8-pixel bottom inset.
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
                // The volume list closes column 1, so it gets the 8-pixel bottom inset.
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
            // Requires createFrame to have run. All eight combo groups created in createFrame are
            // disposed, while the secondary view's groups are only removed from the panel.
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

    /**
     * Manages the graphical stream view group which contains the program and speech
     * list.
     * 
     * 
     */
    public static class StreamPanel {

        /**
         * Unlike the other two panels, this one creates its components in the constructor, and
         * createFrame only arranges them. programModel and speechModel are separate from the
         * models the two list combos start with.
         */
        private JPanel drawingPanel;
        private DefaultComboBoxModel programModel;
        private DefaultComboBoxModel speechModel;
        private UswComboGroup tvRadioSwitch;
        private UswTextFieldGroup omegaStateLabel;
        private UswComboGroup programList;
        private UswComboGroup speechList;
    
        /**
         * Both list combos start with their own new, empty DefaultComboBoxModel. programModel and
         * speechModel therefore appear in the lists only once addProgramBoxToGUIElement or
         * addSpeechBoxToGUIElement has been called.
         */
        public StreamPanel() {
            this.drawingPanel = new JPanel();
            this.programModel = new DefaultComboBoxModel<String>();
            this.speechModel = new DefaultComboBoxModel<String>();
            this.tvRadioSwitch = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.operatingmode"), null,
                    new String[]{"TV", "Radio"});
            // The operating-mode switch uses index 0 for "TV" and index 1 for "Radio".
            this.tvRadioSwitch.setPreferredWidth(105);
            this.omegaStateLabel = new UswTextFieldGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.state"), null);
            this.omegaStateLabel.setPreferredWidth(105);
            this.programList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.program"), null,
                    new DefaultComboBoxModel());
            this.speechList = new UswComboGroup(
                    AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                            .getString("ChannelUnit.language"), null,
                    new DefaultComboBoxModel());
            // The program and speech lists are 200 wide, while the switch and the state field in
            // column 0 are 105 wide.
            this.programList.setPreferredWidth(200);
            this.speechList.setPreferredWidth(200);
        }
    
        public void createFrame() {
            this.programList.removeUnit();
            this.speechList.removeUnit();
            // Column 0 holds the operating-mode switch above the state field, and column 1 holds
            // the program list above the speech list. The row-1 cells get the 8-pixel bottom
            // inset.
            GridBagConstraints gridBagConstraints;
            (gridBagConstraints = new GridBagConstraints()).gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            this.drawingPanel.setLayout(new GridBagLayout());
            {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                this.drawingPanel.add(this.tvRadioSwitch, gridBagConstraints);
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.insets = new Insets(8, 5, 8, 5);
                this.drawingPanel.add(this.omegaStateLabel, gridBagConstraints);
            }
            {
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 0;
                gridBagConstraints.insets = new Insets(8, 5, 0, 5);
                this.drawingPanel.add(this.programList, gridBagConstraints);
                gridBagConstraints.gridx = 1;
                gridBagConstraints.gridy = 1;
                gridBagConstraints.insets = new Insets(8, 5, 8, 5);
                this.drawingPanel.add(this.speechList, gridBagConstraints);
            }
        }
    
        public JPanel getDrawingPanel() {
            return this.drawingPanel;
        }
    
        public UswComboGroup getProgramList() {
            return this.programList;
        }
    
        public UswComboGroup getSpeechList() {
            return this.speechList;
        }
    
        public UswComboGroup getTVRadioSwitch() {
            return this.tvRadioSwitch;
        }
    
        public UswTextFieldGroup getOmegaStateLabel() {
            return this.omegaStateLabel;
        }
    
        /**
         * All add, get, clear and size operations work on programModel directly, whether or not it
         * has been attached to programList yet. Callers can therefore fill it first and attach it
         * afterwards.
         */
        public void addProgramBoxElement(String value) {
            this.programModel.addElement(value);
        }
    
        /**
         * DefaultComboBoxModel returns null for an index outside 0 to size-1, so an out-of-range
         * index yields null here instead of throwing an exception.
         */
        public String getProgramBoxElement(int index) {
            return (String) this.programModel.getElementAt(index);
        }
    
        /**
         * Clearing a DefaultComboBoxModel also clears its selected item.
         */
        public void removeAllProgramBoxElements() {
            this.programModel.removeAllElements();
        }
    
        public int getSizeOfProgramBox() {
            return this.programModel.getSize();
        }
    
        /**
         * These mirror the program-box methods but act on speechModel.
         */
        public void addSpeechBoxElement(String value) {
            this.speechModel.addElement(value);
        }
    
        /**
         * An out-of-range index returns null, just as getProgramBoxElement does.
         */
        public String getSpeechBoxElement(int index) {
            return (String) this.speechModel.getElementAt(index);
        }
    
        public void removeAllSpeechBoxElements() {
            this.speechModel.removeAllElements();
        }
    
        public int getSizeOfSpeechBox() {
            return this.speechModel.getSize();
        }
    
        /**
         * Hands speechModel to speechList; until this is called, speechList keeps the empty model
         * it was constructed with.
         */
        public void addSpeechBoxToGUIElement() {
            this.speechList.setComboModel(false, this.speechModel);
        }
    
        /**
         * Hands programModel to programList in the same way.
         */
        public void addProgramBoxToGUIElement() {
            this.programList.setComboModel(false, this.programModel);
        }
    
        /**
         * disposes the allocated resources.
         */
        public void dispose() {
            // The lists are given a null model first, and only afterwards are the models emptied
            // and their references dropped. All four components created in the constructor are
            // then disposed.
            this.drawingPanel.removeAll();
            this.drawingPanel.setLayout(null);
            this.programList.setComboModel(false, null);
            this.speechList.setComboModel(false, null);
            this.removeAllProgramBoxElements();
            this.removeAllSpeechBoxElements();
            this.tvRadioSwitch.dispose();
            this.omegaStateLabel.dispose();
            this.programList.dispose();
            this.speechList.dispose();
            this.drawingPanel = null;
            this.programModel = null;
            this.speechModel = null;
            this.tvRadioSwitch = null;
            this.omegaStateLabel = null;
            this.programList = null;
            this.speechList = null;
        }
    }
}
