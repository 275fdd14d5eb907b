/*
 * Builds the Swing configuration frame for a multi-quad unit, laying out one column of controls
 * per quad on an input tab, an output tab, an extras tab and a CI tab. init must run once before
 * any getter or combo helper is used. It rebuilds the inherited input panel, then calls
 * addOutputTab and addExtrasTab, then installs the CI controller's panel. Every per-quad control
 * is stored in a map keyed by the GUIElement.TWIN that getTwinForIndex returns for its column
 * index, and callers reach a quad's control through the getters. Program and language combos live
 * in two ComboBoxesWithLogic helpers, and dispose empties every helper and map before delegating
 * to the base class.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import de.zalbenex.usw30.addons.cni.CNIController;
import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.ChannelControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import de.zalbenex.common.swing.base.InvocationUtility;
import java.util.Arrays;

/**
 * Frame of the UFO 395 compact unit with frontend, output, extras and CI tabs.
 */
public class UfoCompactFrameUFO395 extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame {

    /**
     * Each map holds one component per quad, keyed by the GUIElement.TWIN from getTwinForIndex.
     * init, addOutputTab and addExtrasTab fill them and dispose empties them. The getters
     * therefore return null before init, after dispose, or for a twin beyond the unit's
     * multiplicity.
     */
    private final Map frontendCombos = new HashMap();
    private final Map tvRadioCombos = new HashMap();
    private final Map statusTextfields = new HashMap();
    /**
     * Helper for the per-quad program combos, which are stepped combos with a wider popup. init
     * creates it and it is null before then, so every program-combo method needs init to have run.
     */
    private UfoCompactFrameUFO395.ComboBoxesWithLogic programCombos;
    /**
     * Helper for the per-quad language combos, which are plain JComboBoxes; it is created and
     * released together with programCombos.
     */
    private UfoCompactFrameUFO395.ComboBoxesWithLogic languageCombos;

    private final Map programTextfields = new HashMap();
    private final Map hfPowerCombos = new HashMap();
    private final Map channelCombos = new HashMap();
    private final Map frequencySpinners = new HashMap();
    private final Map levelCombos = new HashMap();
    private final Map tvStandardCombos = new HashMap();
    private final Map videoModeCombos = new HashMap();
    private final Map audioModeCombos = new HashMap();
    private final Map volumeCombos = new HashMap();

    private final Map cniCountryCombos = new HashMap();
    private final Map cniProgramCombos = new HashMap();
    private final Map teletextCombos = new HashMap();

    /**
     * Comparator that ComboBoxesWithLogic.addComboElements sorts new entries with. Package
     * visibility lets the nested class read it through its owner, and dispose sets it to null.
     */
    Comparator elementComparator = new CaseInsensitiveComparator();

    /**
     * Constructor.
     *
     * @param channelUnit transcoder data
     */
    public UfoCompactFrameUFO395(final ChannelUnit channelUnit) {
        super(channelUnit, true, false, true, true, false, false);
    }

    /**
     * Initializes the panels according to the channel unit data.
     *
     * @param aController CI config panel controller
     */
    public void init(final CIConfigPanelController aController) {

        // Fixed to true, so the setTabEnabledAt call below always enables tab 1.
        boolean enableCI = true;

        setTabEnabledAt(1, enableCI);

        // init frontend panel
        final JPanel tInputPanel = getPanel(GUIElement.PANEL.INPUT, GUIElement.TWIN.B);

        // The quad count sets the number of control columns. Each loop below maps column index
        // 0..tNoQuads-1 to a twin through getTwinForIndex.
        final int tNoQuads = unit.getTwinType().getMultiplicity();

        // Clearing the panel first drops whatever the base class placed there, so the grid built
        // below is its only content.
        tInputPanel.removeAll();
        tInputPanel.setLayout(new GridBagLayout());

        // parent panel
        JPanel tParent = (JPanel) tInputPanel.getParent();
        // The parent is emptied too and given a BorderLayout with the input panel at NORTH, so the
        // grid keeps its preferred height at the top instead of stretching. This also removes any
        // other children of the parent.
        tParent.removeAll();
        tParent.setLayout(new BorderLayout());
        tParent.add(tInputPanel, BorderLayout.NORTH);

        // quad labels
        for (int i = 1; i <= tNoQuads; i++) {
            // Only the last quad column gets an 8-pixel right margin. With 4 quads, headers 1 to 3
            // get 0 and header 4 gets 8. The combo loop computes the same from a zero-based index,
            // as i == tNoQuads - 1.
            final int tRightInset = (i == tNoQuads ? 8 : 0);
            // Quad headers sit in row 0 at columns 1..tNoQuads, leaving column 0 for the row
            // labels. Their weight of 1 lets the quad columns share any extra width.
            tInputPanel.add(new JLabel("Quad " + i), new GridBagConstraints(i, 0, 1, 1, 1, 1,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 12, 0, tRightInset), 0, 0));
        }

        // Frontend
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("tab.frontend.title")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Operating Mode
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // State
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.state")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Program
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.program")), new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Language
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.language")), new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 8, 0), 0, 0));

        // Comboboxes
        programCombos = new UfoCompactFrameUFO395.ComboBoxesWithLogic(this, true);
        // Both helpers must exist before the loop, because the loop pulls each quad's program and
        // language combo from them. true gives stepped program combos and false gives plain
        // language combos.
        languageCombos = new UfoCompactFrameUFO395.ComboBoxesWithLogic(this, false);
        for (int i = 0; i < tNoQuads; i++) {
            final int tRightInset = (i == (tNoQuads - 1) ? 8 : 0);
            // This twin is the key under which every control of column i + 1 is stored and later
            // fetched by the getters.
            final GUIElement.TWIN tTwin = GUIElement.TWIN.getTwinForIndex(i);

            // Frontend
            DefaultComboBoxModel tMainModel = new DefaultComboBoxModel();
            // Index 0 is "I" and index 1 is "II", so the selected index of this combo is 0 or 1.
            tMainModel.addElement("I");
            tMainModel.addElement("II");
            JComboBox tFrontendCombo = new JComboBox(tMainModel);
            tFrontendCombo.setEnabled(true);
            tFrontendCombo.setEditable(false);
            tFrontendCombo.setBackground(Color.WHITE);
            tFrontendCombo.setPreferredSize(new Dimension(80, 21));
            this.frontendCombos.put(tTwin, tFrontendCombo);
            // Rows follow the label order above: 1 frontend, 2 operating mode, 3 state, 4 program,
            // 5 language. Row 5 uses a bottom inset of 8 for both label and combo to leave a
            // margin under the grid.
            tInputPanel.add(tFrontendCombo, new GridBagConstraints(i + 1, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // TV/Radio
            tMainModel = new DefaultComboBoxModel();
            // Index 0 is the TV entry and index 1 the radio entry, with texts taken from the
            // resource bundle.
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tv"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.radio"));
            tFrontendCombo = new JComboBox(tMainModel);
            tFrontendCombo.setEnabled(true);
            tFrontendCombo.setEditable(false);
            tFrontendCombo.setBackground(Color.WHITE);
            tFrontendCombo.setPreferredSize(new Dimension(80, 21));
            this.tvRadioCombos.put(tTwin, tFrontendCombo);
            tInputPanel.add(tFrontendCombo, new GridBagConstraints(i + 1, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Status
            JTextField tStatusTextfield = new JTextField();
            tStatusTextfield.setEnabled(true);
            // Read-only display: code sets the status text, the user cannot edit it, and the field
            // is left enabled.
            tStatusTextfield.setEditable(false);
            tStatusTextfield.setBackground(Color.WHITE);
            tStatusTextfield.setPreferredSize(new Dimension(80, 21));
            this.statusTextfields.put(tTwin, tStatusTextfield);
            tInputPanel.add(tStatusTextfield, new GridBagConstraints(i + 1, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Program
            tInputPanel.add(this.programCombos.getComboBox(tTwin), new GridBagConstraints(i + 1, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Language
            tInputPanel.add(this.languageCombos.getComboBox(tTwin), new GridBagConstraints(i + 1, 5, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 8, tRightInset), 0, 0));


        } // for Quads ...


        // init output panel
        addOutputTab();

        // init extras panel
        addExtrasTab();

        // init CI panel: replaces the tab's input panel by the controller's panel
        final AbstractUfoCompactFrameBaseV1.TabbedPanel tCiPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false,
                false, "CI", null, null);
        // Tabs are appended in the order output, extras, CI. That order must stay in step with the
        // fixed values returned by getOutputTabIndex, getExtrasTabIndex and getCiTabIndex.
        addTab("CI", tCiPanel);
        // The new TabbedPanel's default input panel is removed and the field is pointed at the
        // controller's panel. Code that reads tCiPanel.inputPanel then gets the panel that is
        // actually shown.
        tCiPanel.remove(tCiPanel.inputPanel);
        tCiPanel.inputPanel = aController.getPanel();
        tCiPanel.add(aController.getPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 10, 10), 0, 0));
    }


    /**
     * Appends the output tab and fills its grid with nine rows of per-quad controls, using the
     * input tab's column scheme: labels in column 0 and quad i in column i + 1. Most controls are
     * created here, but the channel combo and frequency spinner are taken from the unit's per-quad
     * ChannelControl.
     */
    private void addOutputTab() {
        final String tTitle = RESOURCE_BUNDLE.getString("ChannelUnit.output");
        final AbstractUfoCompactFrameBaseV1.TabbedPanel tPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false,
                false, tTitle, null, null);
        addTab(tTitle, tPanel);

        // The tab's own input panel is reused as the grid container after being cleared.
        final JPanel tInputPanel = tPanel.inputPanel;

        final int tNoQuads = this.unit.getTwinType().getMultiplicity();

        tInputPanel.removeAll();
        tInputPanel.setLayout(new GridBagLayout());

        // quad labels
        for (int i = 1; i <= tNoQuads; i++) {
            final int tRightInset = (i == tNoQuads ? 8 : 0);
            tInputPanel.add(new JLabel("Quad " + i), new GridBagConstraints(i, 0, 1, 1, 1, 1,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 12, 0, tRightInset), 0, 0));
        }

        // Program
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.program")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // HF-Output
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput")), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Channel
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.channel")), new GridBagConstraints(0, 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Frequency
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.frequency") + " (MHz)"), new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Level
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel")), new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 23, 0), 0, 0));

        // Standard
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.standard")), new GridBagConstraints(0, 6, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Video Mode
        tInputPanel.add(new JLabel("16:9"), new GridBagConstraints(0, 7, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Audio Mode
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.tone")), new GridBagConstraints(0, 8, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Volume
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.volume") + " (dB)"), new GridBagConstraints(0, 9, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 8, 0), 0, 0));

        // Comboboxes
        for (int i = 0; i < tNoQuads; i++) {
            final int tRightInset = (i == (tNoQuads - 1) ? 8 : 0);
            final GUIElement.TWIN tTwin = GUIElement.TWIN.getTwinForIndex(i);

            // Program
            JTextField tProgramIDTextfield = new JTextField();
            tProgramIDTextfield.setEnabled(true);
            tProgramIDTextfield.setEditable(false);
            tProgramIDTextfield.setBackground(Color.WHITE);
            tProgramIDTextfield.setPreferredSize(new Dimension(80, 21));
            // Read-only program ID display, stored so getProgramTextfield can return it.
            this.programTextfields.put(tTwin, tProgramIDTextfield);
            tInputPanel.add(tProgramIDTextfield, new GridBagConstraints(i + 1, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // HF-Output
            DefaultComboBoxModel tMainModel = new DefaultComboBoxModel();
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.off"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.on"));
            // Index 0 is the off entry and index 1 the on entry.
            JComboBox tHFPowerFileterCombo = new JComboBox(tMainModel);
            tHFPowerFileterCombo.setEnabled(true);
            tHFPowerFileterCombo.setEditable(false);
            tHFPowerFileterCombo.setBackground(Color.WHITE);
            tHFPowerFileterCombo.setPreferredSize(new Dimension(80, 21));
            this.hfPowerCombos.put(tTwin, tHFPowerFileterCombo);
            tInputPanel.add(tHFPowerFileterCombo, new GridBagConstraints(i + 1, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Channel
            ChannelControl tControl = this.unit.getChannelControlElement("outputChannelControl" + tTwin.getName()).getControl();
            JComboBox tChannelCombo = tControl.getView().getChannelGroup().getComboBox();
            this.channelCombos.put(tTwin, tChannelCombo);
            tInputPanel.add(tChannelCombo, new GridBagConstraints(i + 1, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Frequency
            JSpinner tFrequencySpinner = tControl.getView().getFrequencyGroup().getSpinner();
            // The map keeps the control's own spinner instance, so getFrequencySpinner returns the
            // very component shown in the grid.
            this.frequencySpinners.put(tTwin, tFrequencySpinner);
            tInputPanel.add(tFrequencySpinner, new GridBagConstraints(i + 1, 4, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Level
            tMainModel = new DefaultComboBoxModel();
            // The list has 41 entries: index 0 is "max", index j (1 to 39) is "-j", and index 40
            // is "min". For example, index 12 shows "-12". The loop bound of 40 makes "-39" the
            // last numbered entry.
            tMainModel.addElement("max");
            for (int j = 1; j < 40; j++) {
                tMainModel.addElement("-" + j);
            }
            tMainModel.addElement("min");
            JComboBox tLevelCombo = new JComboBox(tMainModel);
            tLevelCombo.setEnabled(true);
            tLevelCombo.setEditable(false);
            tLevelCombo.setBackground(Color.WHITE);
            tLevelCombo.setPreferredSize(new Dimension(80, 21));
            this.levelCombos.put(tTwin, tLevelCombo);
            // The bottom inset of 23 matches the level label's and widens the gap before the
            // standard row. Change both together or the rows misalign.
            tInputPanel.add(tLevelCombo, new GridBagConstraints(i + 1, 5, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 23, tRightInset), 0, 0));

            // Standard
            tMainModel = new DefaultComboBoxModel();
            // Index 0 is B/G, index 1 is D/K and index 2 is I.
            tMainModel.addElement("B/G");
            tMainModel.addElement("D/K");
            tMainModel.addElement("I");
            JComboBox tStandardCombo = new JComboBox(tMainModel);
            tStandardCombo.setEnabled(true);
            tStandardCombo.setEditable(false);
            tStandardCombo.setBackground(Color.WHITE);
            tStandardCombo.setPreferredSize(new Dimension(80, 21));
            this.tvStandardCombos.put(tTwin, tStandardCombo);
            tInputPanel.add(tStandardCombo, new GridBagConstraints(i + 1, 6, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Video Mode
            tMainModel = new DefaultComboBoxModel();
            // The three entries follow this order: letterbox at index 0, pan-scan at 1 and
            // anamorph at 2.
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.16to9.letterbox"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.16to9.panscan"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.16to9.anamorph"));
            JComboBox tVideoModeCombo = new JComboBox(tMainModel);
            tVideoModeCombo.setEnabled(true);
            tVideoModeCombo.setEditable(false);
            tVideoModeCombo.setBackground(Color.WHITE);
            tVideoModeCombo.setPreferredSize(new Dimension(80, 21));
            this.videoModeCombos.put(tTwin, tVideoModeCombo);
            tInputPanel.add(tVideoModeCombo, new GridBagConstraints(i + 1, 7, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Audio Mode
            tMainModel = new DefaultComboBoxModel();
            // The six entries are indexed in this order: mono 0, stereo 1, two-tone 2, auto 3,
            // two-tone A 4, two-tone B 5.
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.mono"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.stereo"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.2tone"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.auto"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.2toneA"));
            tMainModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.2toneB"));
            JComboBox tAudioModeCombo = new JComboBox(tMainModel);
            tAudioModeCombo.setEnabled(true);
            tAudioModeCombo.setEditable(false);
            tAudioModeCombo.setBackground(Color.WHITE);
            tAudioModeCombo.setPreferredSize(new Dimension(80, 21));
            this.audioModeCombos.put(tTwin, tAudioModeCombo);
            tInputPanel.add(tAudioModeCombo, new GridBagConstraints(i + 1, 8, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Volume
            tMainModel = new DefaultComboBoxModel();
            // The seven entries run from "+3" down to "-3", and index k shows 3 - k. For example,
            // index 3 is "0" and index 5 is "-2".
            tMainModel.addElement("+3");
            tMainModel.addElement("+2");
            tMainModel.addElement("+1");
            tMainModel.addElement("0");
            tMainModel.addElement("-1");
            tMainModel.addElement("-2");
            tMainModel.addElement("-3");
            JComboBox tVolumeCombo = new JComboBox(tMainModel);
            tVolumeCombo.setEnabled(true);
            tVolumeCombo.setEditable(false);
            tVolumeCombo.setBackground(Color.WHITE);
            tVolumeCombo.setPreferredSize(new Dimension(80, 21));
            this.volumeCombos.put(tTwin, tVolumeCombo);
            tInputPanel.add(tVolumeCombo, new GridBagConstraints(i + 1, 9, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 8, tRightInset), 0, 0));
        } // for Quads ...
    }

    /**
     * Appends the extras tab with per-quad CNI country, CNI program and teletext combos. Its grid
     * is shifted one column right of the other tabs because column 1 holds the country label, so
     * zero-based quad i sits in column i + 2.
     */
    private void addExtrasTab() {

        final String tTitle = RESOURCE_BUNDLE.getString("tab.extras.title");
        final AbstractUfoCompactFrameBaseV1.TabbedPanel tPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false,
                false, tTitle, null, null);
        addTab(tTitle, tPanel);

        final JPanel tInputPanel = tPanel.inputPanel;

        final int tNoQuads = this.unit.getTwinType().getMultiplicity();

        tInputPanel.removeAll();
        tInputPanel.setLayout(new GridBagLayout());

        // quad labels
        for (int i = 1; i <= tNoQuads; i++) {
            final int tRightInset = (i == tNoQuads ? 8 : 0);
            // The header for quad i (counted from 1) goes to column i + 1. This matches the combo
            // loop's i + 2 for zero-based index i - 1, so quad 1 heads column 2.
            tInputPanel.add(new JLabel("Quad " + i), new GridBagConstraints(i + 1, 0, 1, 1, 1, 1,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 12, 0, tRightInset), 0, 0));
        }

        // CNI
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("extras.cni.title")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Country & Network
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("extras.cni.country")), new GridBagConstraints(1, 1, 1, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 15, 0, 0), 0, 0));

        // The network label spans columns 0 and 1 and aligns EAST, so it ends under the country
        // label in column 1.
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("extras.cni.network")), new GridBagConstraints(0, 2, 2, 1, 0, 0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(10, 7, 0, 0), 0, 0));

        // Teletext
        tInputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.teletext")), new GridBagConstraints(0, 3, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 7, 8, 0), 0, 0));

        // Comboboxes
        for (int i = 0; i < tNoQuads; i++) {
            final int tRightInset = (i == (tNoQuads - 1) ? 8 : 0);
            final GUIElement.TWIN tTwin = GUIElement.TWIN.getTwinForIndex(i);

            // CNI Country
            final List tCnsCountries = CNIController.getInstance().getCountries();
            final DefaultComboBoxModel tCnsCountriesModel = new DefaultComboBoxModel(tCnsCountries.toArray());
            final JComboBox tCniCountryCombo = new JComboBox(tCnsCountriesModel);
            tCniCountryCombo.setEnabled(true);
            tCniCountryCombo.setEditable(false);
            tCniCountryCombo.setBackground(Color.WHITE);
            tCniCountryCombo.setPreferredSize(new Dimension(80, 21));
            this.cniCountryCombos.put(tTwin, tCniCountryCombo);
            tInputPanel.add(tCniCountryCombo, new GridBagConstraints(i + 2, 1, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // CNI Program
            final DefaultComboBoxModel tProgramModel = new DefaultComboBoxModel();
            final JComboBox tCniProgramCombo = new SteppedComboBox(tProgramModel);
            tCniProgramCombo.setEnabled(true);
            tCniProgramCombo.setEditable(false);
            tCniProgramCombo.setBackground(Color.WHITE);
            tCniProgramCombo.setPreferredSize(new Dimension(80, 21));
            ((SteppedComboBox) tCniProgramCombo).setPopupWidth(270);
            this.cniProgramCombos.put(tTwin, tCniProgramCombo);
            tInputPanel.add(tCniProgramCombo, new GridBagConstraints(i + 2, 2, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 0, tRightInset), 0, 0));

            // Teletext
            final DefaultComboBoxModel tTeletextModel = new DefaultComboBoxModel();
            tTeletextModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.off"));
            tTeletextModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.on"));
            final JComboBox tTeletextCombo = new JComboBox(tTeletextModel);
            tTeletextCombo.setEnabled(true);
            tTeletextCombo.setEditable(false);
            tTeletextCombo.setBackground(Color.WHITE);
            tTeletextCombo.setPreferredSize(new Dimension(80, 21));
            this.teletextCombos.put(tTwin, tTeletextCombo);
            tInputPanel.add(tTeletextCombo, new GridBagConstraints(i + 2, 3, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(10, 10, 8, tRightInset), 0, 0));

        } // for Quads ...
    }


    /**
     * Cleanup.
     */
    @Override
    public void dispose() {
        // The null checks cover dispose without a prior init. The helpers are disposed before the
        // maps are cleared.
        if (this.programCombos != null) {
            this.programCombos.dispose();
        }
        if (this.languageCombos != null) {
            this.languageCombos.dispose();
        }

        // After clearing, every map getter returns null.
        this.frontendCombos.clear();
        this.tvRadioCombos.clear();
        this.statusTextfields.clear();

        this.programTextfields.clear();
        this.hfPowerCombos.clear();
        this.channelCombos.clear();
        this.frequencySpinners.clear();
        this.levelCombos.clear();
        this.tvStandardCombos.clear();
        this.videoModeCombos.clear();
        this.audioModeCombos.clear();
        this.volumeCombos.clear();

        this.cniCountryCombos.clear();
        this.cniProgramCombos.clear();
        this.teletextCombos.clear();

        // The helpers' addComboElements reads this comparator, so no sorting may happen after this
        // point.
        this.elementComparator = null;

        // Base cleanup runs last, after this class has released its own references.
        super.dispose();
    }

    /**
     * These tab positions are constants: input 0, stream 1, output 2, extras 3, CI 4. They stay
     * correct only while the tabs are created in that order.
     */
    public int getInputTabIndex() {
        return 0;
    }

    public int getStreamTabIndex() {
        return 1;
    }

    public int getOutputTabIndex() {
        return 2;
    }

    public int getExtrasTabIndex() {
        return 3;
    }

    public int getCiTabIndex() {
        return 4;
    }

    /**
     * Each map getter below is a plain lookup that returns the exact component placed in the
     * panel, so changes made through it show in the frame.
     */
    public JComboBox getFrontendCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.frontendCombos.get(aTwin);
    }

    public JComboBox getTvRadioCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.tvRadioCombos.get(aTwin);
    }

    public JTextField getStatusTextfield(final GUIElement.TWIN aTwin) {
        return (JTextField) this.statusTextfields.get(aTwin);
    }

    /**
     * Unlike the map getters, this and getLanguageCombo go through the helper, which is null until
     * init has run.
     */
    public JComboBox getProgramCombo(final GUIElement.TWIN aTwin) {
        return this.programCombos.getComboBox(aTwin);
    }

    public JComboBox getLanguageCombo(final GUIElement.TWIN aTwin) {
        return this.languageCombos.getComboBox(aTwin);
    }

    public JTextField getProgramTextfield(final GUIElement.TWIN aTwin) {
        return (JTextField) this.programTextfields.get(aTwin);
    }

    public JComboBox getHfPowerCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.hfPowerCombos.get(aTwin);
    }

    public JComboBox getChannelCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.channelCombos.get(aTwin);
    }

    public JSpinner getFrequencySpinner(final GUIElement.TWIN aTwin) {
        return (JSpinner) this.frequencySpinners.get(aTwin);
    }

    public JComboBox getLevelCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.levelCombos.get(aTwin);
    }

    public JComboBox getTvStandardCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.tvStandardCombos.get(aTwin);
    }

    public JComboBox getVideoModeCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.videoModeCombos.get(aTwin);
    }

    public JComboBox getAudioModeCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.audioModeCombos.get(aTwin);
    }

    public JComboBox getVolumeCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.volumeCombos.get(aTwin);
    }

    public JComboBox getCniCountryCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.cniCountryCombos.get(aTwin);
    }

    public JComboBox getCniProgramCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.cniProgramCombos.get(aTwin);
    }

    public JComboBox getTeletextCombo(final GUIElement.TWIN aTwin) {
        return (JComboBox) this.teletextCombos.get(aTwin);
    }

    /**
     * The program-combo methods delegate to programCombos with the same twin. In the helper, add
     * and disable go through invokeASAP, while remove, size and element reads act on the model at
     * once.
     */
    public void addProgramComboElement(final GUIElement.TWIN aTwin, final String aElement) {
        this.programCombos.addComboElement(aTwin, aElement);
    }

    public String getProgramComboElement(final GUIElement.TWIN aTwin, final int aIndex) {
        return this.programCombos.getComboElement(aTwin, aIndex);
    }

    /**
     * Adds the given entries, sorted, to the programs combo box.
     *
     * @param aElementsList The list with the entries.
     *                      This list should contain only strings!
     */
    public void addProgramComboElements(final GUIElement.TWIN aTwin, final Collection aElementsList) {
        // Entries are sorted with elementComparator before being added. Each entry must be a
        // String because the helper copies them into a String array.
        this.programCombos.addComboElements(aTwin, aElementsList);
    }

    public void removeAllProgramComboElements(final GUIElement.TWIN aTwin) {
        this.programCombos.removeAllComboElements(aTwin);
    }

    public int getSizeOfProgramCombo(final GUIElement.TWIN aTwin) {
        return this.programCombos.getSizeOfCombo(aTwin);
    }

    public void disableProgramCombo(final GUIElement.TWIN aTwin, final String aText) {
        this.programCombos.disableCombo(aTwin, aText);
    }

    /**
     * The language-combo methods mirror the program ones and delegate to languageCombos.
     */
    public void addLanguageComboElement(final GUIElement.TWIN aTwin, final String aElement) {
        this.languageCombos.addComboElement(aTwin, aElement);
    }

    public String getLanguageComboElement(final GUIElement.TWIN aTwin, final int aIndex) {
        return this.languageCombos.getComboElement(aTwin, aIndex);
    }

    public void removeAllLanguageComboElements(final GUIElement.TWIN aTwin) {
        this.languageCombos.removeAllComboElements(aTwin);
    }

    public int getSizeOfLanguageCombo(final GUIElement.TWIN aTwin) {
        return this.languageCombos.getSizeOfCombo(aTwin);
    }

    public void disableLanguageCombo(final GUIElement.TWIN aTwin, final String aText) {
        this.languageCombos.disableCombo(aTwin, aText);
    }

    public void addSubtitleComboElement(final GUIElement.TWIN aTwin, final String aElement) {
        LOGGER.error("UfoCompactFrameUFO395.addSubtitleComboElement(...): NOT IMPLEMENTED YET");
    }

    public void disableSubtitleCombo(final GUIElement.TWIN aTwin, final String aText) {
        LOGGER.error("UfoCompactFrameUFO395.disableSubtitleCombo(...): NOT IMPLEMENTED YET");
    }

    public void removeAllSubtitleComboElements(final GUIElement.TWIN aTwin) {
        LOGGER.error("UfoCompactFrameUFO395.removeAllSubtitleComboElements(...): NOT IMPLEMENTED YET");
    }

   /**
    * Pairs each quad's combo box with its DefaultComboBoxModel, both keyed by twin, so entries
    * change through the model while the combo is what goes into the panel. Single additions, bulk
    * additions and resets are wrapped in task objects and handed to InvocationUtility.invokeASAP.
    * Removal, size and element reads act on the model directly in the calling thread.
    */
   public static class ComboBoxesWithLogic {
      private final Map comboBoxes;
      /**
       * The model stored under a twin is the same instance that backs the combo stored under that
       * twin.
       */
      final Map models;
      /**
       * The owner supplies the unit's multiplicity and the shared comparator.
       */
      private UfoCompactFrameUFO395 owner;

      public ComboBoxesWithLogic(UfoCompactFrameUFO395 aOwner, boolean aSteppedCombo) {
         this.owner = aOwner;
         // The multiplicity is read from the owner's unit, and dispose loops over it again, so
         // both must see the same count.
         int tNoQuads = this.owner.unit.getTwinType().getMultiplicity();
         this.comboBoxes = new HashMap();
         this.models = new HashMap();

         for(int i = 0; i < tNoQuads; ++i) {
            GUIElement.TWIN tTwin = GUIElement.TWIN.getTwinForIndex(i);
            DefaultComboBoxModel tModel = new DefaultComboBoxModel();
            this.models.put(tTwin, tModel);
            JComboBox tCombo;
            // Stepped combos get a 220-pixel popup width below, while plain combos keep the
            // default popup.
            if(aSteppedCombo) {
               tCombo = new SteppedComboBox(tModel);
            } else {
               tCombo = new JComboBox(tModel);
            }

            tCombo.setEnabled(true);
            tCombo.setEditable(false);
            tCombo.setBackground(Color.WHITE);
            tCombo.setPreferredSize(new Dimension(80, 21));
            this.comboBoxes.put(tTwin, tCombo);
            // The cast relies on this same flag having chosen SteppedComboBox above.
            if(aSteppedCombo) {
               ((SteppedComboBox)tCombo).setPopupWidth(220);
            }
         }

      }

      /**
       * Empties every quad's model first, then drops both maps, so later lookups return null.
       */
      public void dispose() {
         int tNoQuads = this.owner.unit.getTwinType().getMultiplicity();

         for(int i = 0; i < tNoQuads; ++i) {
            GUIElement.TWIN tTwin = GUIElement.TWIN.getTwinForIndex(i);
            this.removeAllComboElements(tTwin);
         }

         this.comboBoxes.clear();
         this.models.clear();
      }

      public JComboBox getComboBox(GUIElement.TWIN aTwin) {
         return (JComboBox)this.comboBoxes.get(aTwin);
      }

      public void addComboElement(GUIElement.TWIN aTwin, String aElement) {
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         // The model is looked up from the twin, and the task receives the model and the element
         // rather than the twin.
         InvocationUtility.invokeASAP(new AddElementTask(this, tModel, aElement));
      }

      public String getComboElement(GUIElement.TWIN aTwin, int aIndex) {
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         // The cast to String matches the entries added through this helper.
         // DefaultComboBoxModel.getElementAt returns null for an index outside 0..size-1, such as
         // index 5 of a 3-entry model, and this method passes that null on.
         return (String)tModel.getElementAt(aIndex);
      }

      public void addComboElements(GUIElement.TWIN aTwin, Collection aElementsList) {
         // The array is sized to the collection so toArray fills it in place. A non-String element
         // makes toArray throw ArrayStoreException.
         String[] tSortedArray = new String[aElementsList.size()];
         tSortedArray = (String[])aElementsList.toArray(tSortedArray);
         // Sorting happens on the calling thread before the task is queued, so the task receives
         // an already ordered array.
         Arrays.sort(tSortedArray, this.owner.elementComparator);
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         InvocationUtility.invokeASAP(new AddElementsTask(this, tSortedArray, tModel));
      }

      public void removeAllComboElements(GUIElement.TWIN aTwin) {
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         // This runs immediately, not through invokeASAP. The twin must be one created in the
         // constructor, or the lookup yields null.
         tModel.removeAllElements();
      }

      public int getSizeOfCombo(GUIElement.TWIN aTwin) {
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         // Reads the model directly, so entries handed to invokeASAP are counted only after their
         // task has run.
         return tModel.getSize();
      }

      public void disableCombo(GUIElement.TWIN aTwin, String aText) {
         DefaultComboBoxModel tModel = (DefaultComboBoxModel)this.models.get(aTwin);
         JComboBox tCombo = (JComboBox)this.comboBoxes.get(aTwin);
         // The twin, the text, the model and the combo are all handed to ResetComboTask, which
         // runs through invokeASAP like the additions.
         InvocationUtility.invokeASAP(new ResetComboTask(this, aTwin, aText, tModel, tCombo));
      }
   }
}
