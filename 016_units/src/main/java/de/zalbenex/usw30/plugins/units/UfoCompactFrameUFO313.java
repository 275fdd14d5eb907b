/*
 * Builds a tabbed Swing configuration frame for a channel unit with several sub-units, with one
 * column of widgets per sub-unit on an input tab, an output tab and an extras tab, plus a CI tab
 * when the application runs in test mode. init creates every widget and stores it in maps keyed by
 * GUIElement.TWIN. The public getters and combo helpers look widgets up by that key, so init must
 * run before any of them. The program and language combos belong to two ComboBoxesWithLogic
 * groups, each owning one model per sub-unit and changing entries through tasks passed to
 * InvocationUtility. EventAwareComboBox lets callers change a selection without notifying
 * listeners, and dispose empties the groups and maps before handing over to the base class.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.common.ITranscoderFrame;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.usw30.gui.controller.CIConfigPanelController;
import de.zalbenex.usw30.gui.controller.RDSPanelController;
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
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import java.util.Arrays;
import java.awt.event.ActionListener;
import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;

public class UfoCompactFrameUFO313 extends AbstractUfoCompactFrameBaseV1 implements ITranscoderFrame
{
    /**
     * Each widget map holds one entry per sub-unit, keyed by GUIElement.TWIN.getTwinForIndex(i)
     * for i from 0 to multiplicity-1, and is filled only while init or createOutputTab runs.
     */
    private final Map frontendCombos;
    private final Map tvRadioCombos;
    private final Map statusTextfields;
    /**
     * Not final because both groups are built inside init; they stay null until then, which is why
     * dispose checks them.
     */
    private UfoCompactFrameUFO313.ComboBoxesWithLogic programCombos;
    private UfoCompactFrameUFO313.ComboBoxesWithLogic languageCombos;
    private final Map programTextfields;
    private final Map hfPowerCombos;
    private final Map channelCombos;
    private final Map frequencySpinners;
    private final Map levelCombos;
    private final Map audioModeCombos;
    private final Map volumeCombos;
    /**
     * Read by ComboBoxesWithLogic.addComboElements to order a batch of entries before it reaches a
     * model; dispose sets it to null.
     */
    Comparator comparator;

    public UfoCompactFrameUFO313(ChannelUnit channelUnit)
    {
        super(channelUnit, true, false, true, true, false, false);
        // The maps start empty here; the constructor adds no widgets, so every getter returns null
        // until init has run.
        this.frontendCombos = new HashMap();
        this.tvRadioCombos = new HashMap();
        this.statusTextfields = new HashMap();
        this.programTextfields = new HashMap();
        this.hfPowerCombos = new HashMap();
        this.channelCombos = new HashMap();
        this.frequencySpinners = new HashMap();
        this.levelCombos = new HashMap();
        this.audioModeCombos = new HashMap();
        this.volumeCombos = new HashMap();
        this.comparator = new CaseInsensitiveComparator();
    }

    /**
     * Tab positions are fixed constants rather than being looked up among the tabs actually added.
     */
    public int getInputTabIndex()
    {
        return 0;
    }

    public int getStreamTabIndex()
    {
        return 1;
    }

    public int getOutputTabIndex()
    {
        return 2;
    }

    public int getExtrasTabIndex()
    {
        return 3;
    }

    public int getCiTabIndex()
    {
        // Returns 4 even when init added no CI tab because test mode was off.
        return 4;
    }

    /**
     * Rebuilds the input tab as a grid with one column per sub-unit, then adds the output and
     * extras tabs, and the CI tab in test mode. The map must hold an RDSPanelController for every
     * sub-unit, because createRdsTab fetches one for each index.
     */
    public void init(CIConfigPanelController cIConfigPanelController, Map map)
    {
        // Index 1 is the position that getStreamTabIndex reports.
        this.setTabEnabledAt(1, true);
        // The INPUT panel fetched for TWIN.B is emptied and reused as the single grid for all
        // sub-units. Its parent is re-laid with BorderLayout and the grid placed NORTH, so the
        // grid keeps its preferred height at the top instead of stretching to fill the tab.
        JPanel panel = this.getPanel(GUIElement.PANEL.INPUT, GUIElement.TWIN.B);
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        JPanel parent = (JPanel)panel.getParent();
        parent.removeAll();
        parent.setLayout(new BorderLayout());
        parent.add(panel, "North");
        // Every loop in this method and in the two tab builders is bounded by this count.
        int multiplicity = this.unit.getTwinType().getMultiplicity();
        // Columns hold four units each; every further block of four starts below a separator row
        for (int i = 0; i < multiplicity; ++i) {
            int group;
            // Puts an 8-pixel right margin on one column. With 8 sub-units, multiplicity % 4 is 0,
            // so only i = 3 and i = 7, the fourth column of each group, get it.
            int rightInset = (i + 1) % 4 == multiplicity % 4 ? 8 : 0;
            // groupOffset pushes later groups down past their separator row. For i = 5: group 1,
            // offset 2, header row 1*6+2 = 8, one row below the separator at row 7. For group 0
            // the offset is 0, so the header sits in row 0.
            int groupOffset = (group = i / 4) > 0 ? group + 1 : 0;
            // The header labels carry weight 1.0 in both directions, so the sub-unit columns share
            // any extra space. They are centred (anchor 10) and stretched horizontally (fill 2).
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.octo") + " " + (i + 1)), new GridBagConstraints(i % 4 + 1, i / 4 * 6 + groupOffset, 1, 1, 1.0, 1.0, 10, 2, new Insets(2, 12, 0, rightInset), 4, 0));
        }
        // Runs once per full group of four, so each group gets its own column of row captions in
        // grid column 0.
        for (int i = 0; i < multiplicity / 4; ++i) {
            int separatorOffset = 0;
            if (i > 0) {
                // Five separators cover grid columns 0 to 4 in row i*6+i, which is row 7 for i = 1
                // and row 14 for i = 2. Only the outer ones get a side margin.
                panel.add(new JSeparator(), new GridBagConstraints(0, i * 6 + i, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 8, 5, 0), 0, 0));
                panel.add(new JSeparator(), new GridBagConstraints(1, i * 6 + i, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                panel.add(new JSeparator(), new GridBagConstraints(2, i * 6 + i, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                panel.add(new JSeparator(), new GridBagConstraints(3, i * 6 + i, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                panel.add(new JSeparator(), new GridBagConstraints(4, i * 6 + i, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 8), 0, 0));
                // With separatorOffset = i+1 the captions line up with the widget rows. For i = 1
                // the first caption lands in row 1*6+1+2 = 9, the same row as sub-unit 4's
                // frontend combo.
                separatorOffset = i + 1;
            }
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("tab.frontend.title")), new GridBagConstraints(0, i * 6 + 1 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode")), new GridBagConstraints(0, i * 6 + 2 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.state")), new GridBagConstraints(0, i * 6 + 3 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.program")), new GridBagConstraints(0, i * 6 + 4 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            panel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.language")), new GridBagConstraints(0, i * 6 + 5 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 8, 0), 0, 0));
        }
        // The program group uses stepped combos and the language group uses plain ones. Both are
        // built before the loop so that getComboBox returns combos that already exist for every
        // twin.
        this.programCombos = new UfoCompactFrameUFO313.ComboBoxesWithLogic(this, true);
        this.languageCombos = new UfoCompactFrameUFO313.ComboBoxesWithLogic(this, false);
        for (int j = 0; j < multiplicity; ++j) {
            int group;
            int rightInset = (j + 1) % 4 == multiplicity % 4 ? 8 : 0;
            // Every map entry for this column is keyed by this twin, so the getters and the grid
            // position refer to the same sub-unit index.
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(j);
            int groupOffset = (group = j / 4) > 0 ? group + 1 : 0;
            final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
            // The frontend choice has exactly two fixed entries, "I" at index 0 and "II" at index
            // 1.
            comboBoxModel.addElement("I");
            comboBoxModel.addElement("II");
            // The frontend and TV/radio combos are the only EventAwareComboBox instances, so only
            // their selections can be set without firing listener events.
            final UfoCompactFrameUFO313.EventAwareComboBox eventAwareComboBox = new UfoCompactFrameUFO313.EventAwareComboBox(comboBoxModel);
            eventAwareComboBox.setEnabled(true);
            eventAwareComboBox.setEditable(false);
            eventAwareComboBox.setBackground(Color.WHITE);
            eventAwareComboBox.setPreferredSize(new Dimension(80, 21));
            this.frontendCombos.put(twin, eventAwareComboBox);
            panel.add(eventAwareComboBox, new GridBagConstraints(j % 4 + 1, j / 4 * 6 + 1 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            final DefaultComboBoxModel comboBoxModel2 = new DefaultComboBoxModel();
            comboBoxModel2.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.tv"));
            comboBoxModel2.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.radio"));
            final UfoCompactFrameUFO313.EventAwareComboBox eventAwareComboBox2 = new UfoCompactFrameUFO313.EventAwareComboBox(comboBoxModel2);
            eventAwareComboBox2.setEnabled(true);
            eventAwareComboBox2.setEditable(false);
            eventAwareComboBox2.setBackground(Color.WHITE);
            eventAwareComboBox2.setPreferredSize(new Dimension(80, 21));
            this.tvRadioCombos.put(twin, eventAwareComboBox2);
            panel.add(eventAwareComboBox2, new GridBagConstraints(j % 4 + 1, j / 4 * 6 + 2 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            // Enabled but not editable, so the status field shows text that only code can change.
            final JTextField textField = new JTextField();
            textField.setEnabled(true);
            textField.setEditable(false);
            textField.setBackground(Color.WHITE);
            textField.setPreferredSize(new Dimension(80, 21));
            this.statusTextfields.put(twin, textField);
            panel.add(textField, new GridBagConstraints(j % 4 + 1, j / 4 * 6 + 3 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            // Program and language combos come from their groups instead of being created here.
            // Rows 4 and 5 of the group complete the five widget rows under the header.
            panel.add(this.programCombos.getComboBox(twin), new GridBagConstraints(j % 4 + 1, j / 4 * 6 + 4 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            panel.add(this.languageCombos.getComboBox(twin), new GridBagConstraints(j % 4 + 1, j / 4 * 6 + 5 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 8, rightInset), 0, 0));
        }
        this.createOutputTab();
        this.createRdsTab(map);
        // The CI tab exists only when the application instance reports test mode.
        if (USW30Application.getInstance().isTestEnabled()) {
            final AbstractUfoCompactFrameBaseV1.TabbedPanel tabbedPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false, false, "CI", null, null);
            this.addTab("CI", tabbedPanel);
            // The tab's default input panel is swapped for the controller's panel, and the field
            // is reassigned so it keeps pointing at the panel that is actually shown.
            tabbedPanel.remove(tabbedPanel.inputPanel);
            tabbedPanel.inputPanel = cIConfigPanelController.getPanel();
            tabbedPanel.add(cIConfigPanelController.getPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 17, 2, new Insets(5, 10, 10, 10), 0, 0));
        }
    }

    /**
     * Lays out the output tab with the same column scheme as init, but with seven rows per group:
     * a header plus six setting rows. For 8 sub-units, group 0 uses rows 0 to 6, row 7 stays
     * empty, the separator is in row 8, header row 9, and widgets in rows 10 to 15.
     */
    private void createOutputTab() {
        final String string = RESOURCE_BUNDLE.getString("ChannelUnit.output");
        final AbstractUfoCompactFrameBaseV1.TabbedPanel tabbedPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false, false, string, null, null);
        this.addTab(string, tabbedPanel);
        final JPanel inputPanel = tabbedPanel.inputPanel;
        inputPanel.removeAll();
        inputPanel.setLayout(new GridBagLayout());
        final int multiplicity = this.unit.getTwinType().getMultiplicity();
        for (int i = 0; i < multiplicity; ++i) {
            int group;
            int rightInset = (i + 1) % 4 == multiplicity % 4 ? 8 : 0;
            int groupOffset = (group = i / 4) > 0 ? group + 1 : 0;
            // Same column and margin rules as the input tab, with a row stride of 7. For i = 4:
            // 1*7+2 = 9.
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.octo") + " " + (i + 1)), new GridBagConstraints(i % 4 + 1, i / 4 * 7 + groupOffset, 1, 1, 1.0, 1.0, 10, 2, new Insets(2, 12, 0, rightInset), 0, 0));
        }
        for (int j = 0; j < multiplicity / 4; ++j) {
            int separatorOffset = 0;
            if (j > 0) {
                inputPanel.add(new JSeparator(), new GridBagConstraints(0, j * 7 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 8, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(1, j * 7 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(2, j * 7 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(3, j * 7 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(4, j * 7 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 8), 0, 0));
                separatorOffset = j + 1;
            }
            // Captions occupy rows j*7+1 to j*7+6 plus the separator shift, matching the six
            // widget rows of each column.
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.program")), new GridBagConstraints(0, j * 7 + 1 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput")), new GridBagConstraints(0, j * 7 + 2 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.frequency") + " (MHz)"), new GridBagConstraints(0, j * 7 + 3 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel")), new GridBagConstraints(0, j * 7 + 4 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.tone")), new GridBagConstraints(0, j * 7 + 5 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.volume") + " (dB)"), new GridBagConstraints(0, j * 7 + 6 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 8, 0), 0, 0));
        }
        for (int k = 0; k < multiplicity; ++k) {
            int group;
            int rightInset = (k + 1) % 4 == multiplicity % 4 ? 8 : 0;
            final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(k);
            int groupOffset = (group = k / 4) > 0 ? group + 1 : 0;
            // The program name on this tab is display-only, with its own text field separate from
            // the input tab's program combo.
            final JTextField textField = new JTextField();
            textField.setEnabled(true);
            textField.setEditable(false);
            textField.setBackground(Color.WHITE);
            textField.setPreferredSize(new Dimension(80, 21));
            this.programTextfields.put(twin, textField);
            inputPanel.add(textField, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 1 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
            comboBoxModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.off"));
            comboBoxModel.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.on"));
            final JComboBox comboBox = new JComboBox(comboBoxModel);
            comboBox.setEnabled(true);
            comboBox.setEditable(false);
            comboBox.setBackground(Color.WHITE);
            comboBox.setPreferredSize(new Dimension(80, 21));
            this.hfPowerCombos.put(twin, comboBox);
            inputPanel.add(comboBox, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 2 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            // Only the spinner from the UswJSpinnerGroup is kept and placed in the grid. The other
            // parts of the group are not added to this panel.
            final JSpinner spinner = new UswJSpinnerGroup(RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.0, 109.0).getSpinner();
            this.frequencySpinners.put(twin, spinner);
            inputPanel.add(spinner, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 3 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            final DefaultComboBoxModel comboBoxModel2 = new DefaultComboBoxModel();
            // The level list has 41 entries. Index 0 is "max", index l holds "-l" for l from 1 to
            // 39, and index 40 is "min".
            comboBoxModel2.addElement("max");
            for (int l = 1; l < 40; ++l) {
                comboBoxModel2.addElement("-" + l);
            }
            comboBoxModel2.addElement("min");
            final JComboBox comboBox2 = new JComboBox(comboBoxModel2);
            comboBox2.setEnabled(true);
            comboBox2.setEditable(false);
            comboBox2.setBackground(Color.WHITE);
            comboBox2.setPreferredSize(new Dimension(80, 21));
            this.levelCombos.put(twin, comboBox2);
            inputPanel.add(comboBox2, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 4 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            final DefaultComboBoxModel comboBoxModel3 = new DefaultComboBoxModel();
            // Five audio modes at fixed indices 0 to 4, in the order added.
            comboBoxModel3.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.mono"));
            comboBoxModel3.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.stereo"));
            comboBoxModel3.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.auto"));
            comboBoxModel3.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.2toneA"));
            comboBoxModel3.addElement(RESOURCE_BUNDLE.getString("ChannelUnit.2toneB"));
            final JComboBox comboBox3 = new JComboBox(comboBoxModel3);
            comboBox3.setEnabled(true);
            comboBox3.setEditable(false);
            comboBox3.setBackground(Color.WHITE);
            comboBox3.setPreferredSize(new Dimension(80, 21));
            this.audioModeCombos.put(twin, comboBox3);
            inputPanel.add(comboBox3, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 5 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            // Seven volume steps from "+3" at index 0 down to "-3" at index 6; "0" sits at index
            // 3.
            final DefaultComboBoxModel comboBoxModel4 = new DefaultComboBoxModel();
            comboBoxModel4.addElement("+3");
            comboBoxModel4.addElement("+2");
            comboBoxModel4.addElement("+1");
            comboBoxModel4.addElement("0");
            comboBoxModel4.addElement("-1");
            comboBoxModel4.addElement("-2");
            comboBoxModel4.addElement("-3");
            final JComboBox comboBox4 = new JComboBox(comboBoxModel4);
            comboBox4.setEnabled(true);
            comboBox4.setEditable(false);
            comboBox4.setBackground(Color.WHITE);
            comboBox4.setPreferredSize(new Dimension(80, 21));
            this.volumeCombos.put(twin, comboBox4);
            inputPanel.add(comboBox4, new GridBagConstraints(k % 4 + 1, k / 4 * 7 + 6 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 8, rightInset), 0, 0));
        }
    }

    /**
     * Builds the extras tab from widgets owned by the RDS controllers passed in, with four rows
     * per group. For 8 sub-units, group 0 uses rows 0 to 2, the separator is in row 5, header row
     * 6, and widgets in rows 7 and 8. The tab title comes from the resource bundle while the panel
     * itself is built with the name "RDS".
     */
    private void createRdsTab(final Map map) {
        final String string = RESOURCE_BUNDLE.getString("tab.extras.title");
        final AbstractUfoCompactFrameBaseV1.TabbedPanel tabbedPanel = new AbstractUfoCompactFrameBaseV1.TabbedPanel(true, false, false, "RDS", null, null);
        this.addTab(string, tabbedPanel);
        final JPanel inputPanel = tabbedPanel.inputPanel;
        inputPanel.removeAll();
        inputPanel.setLayout(new GridBagLayout());
        final int multiplicity = this.unit.getTwinType().getMultiplicity();
        for (int i = 0; i < multiplicity; ++i) {
            int group;
            int rightInset = (i + 1) % 4 == multiplicity % 4 ? 8 : 0;
            int groupOffset = (group = i / 4) > 0 ? group + 1 : 0;
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("ChannelUnit.octo") + " " + (i + 1)), new GridBagConstraints(i % 4 + 1, i / 4 * 4 + groupOffset, 1, 1, 1.0, 1.0, 10, 2, new Insets(2, 12, 0, rightInset), 0, 0));
        }
        // Only two caption rows per group; the stride of 4 leaves unused rows, and GridBagLayout
        // gives empty rows no height.
        for (int j = 0; j < multiplicity / 4; ++j) {
            int separatorOffset = 0;
            if (j > 0) {
                inputPanel.add(new JSeparator(), new GridBagConstraints(0, j * 4 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 8, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(1, j * 4 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(2, j * 4 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(3, j * 4 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 0), 0, 0));
                inputPanel.add(new JSeparator(), new GridBagConstraints(4, j * 4 + j, 1, 1, 0.0, 0.0, 17, 2, new Insets(5, 0, 5, 8), 0, 0));
                separatorOffset = j + 1;
            }
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("extras.rds.transmittername")), new GridBagConstraints(0, j * 4 + 1 + separatorOffset, 1, 1, 0.0, 0.0, 17, 0, new Insets(10, 7, 0, 0), 0, 0));
            inputPanel.add(new JLabel(RESOURCE_BUNDLE.getString("extras.radiotext.edit")), new GridBagConstraints(0, j * 4 + 2 + separatorOffset, 1, 1, 0.0, 0.0, 13, 0, new Insets(10, 7, 8, 0), 0, 0));
        }
        for (int k = 0; k < multiplicity; ++k) {
            int group;
            int rightInset = (k + 1) % 4 == multiplicity % 4 ? 8 : 0;
            int groupOffset = (group = k / 4) > 0 ? group + 1 : 0;
            // The map must map every twin index to an RDSPanelController, or the cast result is
            // null and the chained call throws NullPointerException. Adding a view's component
            // here moves it out of any container that held it, since a Swing component has only
            // one parent.
            inputPanel.add(((RDSPanelController)map.get(GUIElement.TWIN.getTwinForIndex(k))).getView().getStatusComboBox(), new GridBagConstraints(k % 4 + 1, k / 4 * 4 + 1 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 0, rightInset), 0, 0));
            inputPanel.add(((RDSPanelController)map.get(GUIElement.TWIN.getTwinForIndex(k))).getView().getServiceNameTextField(), new GridBagConstraints(k % 4 + 1, k / 4 * 4 + 2 + groupOffset, 1, 1, 0.0, 0.0, 17, 2, new Insets(10, 10, 8, rightInset), 0, 0));
        }
    }
    
    /**
     * The combo groups are emptied first, then the maps, and the base class is disposed last. The
     * null checks cover a frame disposed before init created the groups.
     */
    public void dispose()
    {
        if (this.programCombos != null) {
            this.programCombos.dispose();
        }
        if (this.languageCombos != null) {
            this.languageCombos.dispose();
        }
        this.frontendCombos.clear();
        this.tvRadioCombos.clear();
        this.statusTextfields.clear();
        this.programTextfields.clear();
        this.hfPowerCombos.clear();
        this.channelCombos.clear();
        this.frequencySpinners.clear();
        this.levelCombos.clear();
        this.audioModeCombos.clear();
        this.volumeCombos.clear();
        this.comparator = null;
        super.dispose();
    }
    
    /**
     * Returns the combo stored for this twin by init, or null for a twin outside the sub-unit
     * count. The cast holds because this map only ever receives EventAwareComboBox instances.
     */
    public UfoCompactFrameUFO313.EventAwareComboBox getFrontendCombo(final GUIElement.TWIN twin)
    {
        return (UfoCompactFrameUFO313.EventAwareComboBox)this.frontendCombos.get(twin);
    }
    
    public UfoCompactFrameUFO313.EventAwareComboBox getTvRadioCombo(final GUIElement.TWIN twin)
    {
        return (UfoCompactFrameUFO313.EventAwareComboBox)this.tvRadioCombos.get(twin);
    }
    
    /**
     * Same lookup as the combo getters; the map holds JTextField instances only, and the lookup
     * yields null for unknown twins.
     */
    public JTextField getStatusTextfield(final GUIElement.TWIN twin)
    {
        return (JTextField)this.statusTextfields.get(twin);
    }
    
    /**
     * Delegates to the program group, so calling it before init throws NullPointerException on the
     * null group field.
     */
    public JComboBox getProgramCombo(final GUIElement.TWIN twin)
    {
        return this.programCombos.getComboBox(twin);
    }
    
    public JComboBox getLanguageCombo(final GUIElement.TWIN twin)
    {
        return this.languageCombos.getComboBox(twin);
    }
    
    public JTextField getProgramTextfield(final GUIElement.TWIN twin)
    {
        return (JTextField)this.programTextfields.get(twin);
    }
    
    /**
     * The output-tab getters read the maps filled by createOutputTab, with the same null result
     * for a twin that was never registered.
     */
    public JComboBox getHfPowerCombo(final GUIElement.TWIN twin)
    {
        return (JComboBox)this.hfPowerCombos.get(twin);
    }
    
    public JComboBox getChannelCombo(final GUIElement.TWIN twin)
    {
        return (JComboBox)this.channelCombos.get(twin);
    }
    
    public JSpinner getFrequencySpinner(final GUIElement.TWIN twin)
    {
        return (JSpinner)this.frequencySpinners.get(twin);
    }
    
    public JComboBox getLevelCombo(final GUIElement.TWIN twin)
    {
        return (JComboBox)this.levelCombos.get(twin);
    }
    
    public JComboBox getAudioModeCombo(final GUIElement.TWIN twin)
    {
        return (JComboBox)this.audioModeCombos.get(twin);
    }
    
    public JComboBox getVolumeCombo(final GUIElement.TWIN twin)
    {
        return (JComboBox)this.volumeCombos.get(twin);
    }
    
    /**
     * The new entry reaches the model only when the task handed to InvocationUtility runs, not
     * within this call.
     */
    public void addProgramComboElement(final GUIElement.TWIN twin, final String s)
    {
        this.programCombos.addComboElement(twin, s);
    }
    
    /**
     * Reads the model directly. DefaultComboBoxModel returns null for an index outside 0 to
     * size-1.
     */
    public String getProgramComboElement(final GUIElement.TWIN twin, final int index)
    {
        return this.programCombos.getComboElement(twin, index);
    }
    
    /**
     * The whole collection is sorted first and then added by a single task.
     */
    public void addProgramComboElements(final GUIElement.TWIN twin, final Collection collection)
    {
        this.programCombos.addComboElements(twin, collection);
    }
    
    /**
     * Unlike the add methods, this clears the model synchronously in the calling thread.
     */
    public void removeAllProgramComboElements(final GUIElement.TWIN twin)
    {
        this.programCombos.removeAllComboElements(twin);
    }
    
    public int getSizeOfProgramCombo(final GUIElement.TWIN twin)
    {
        return this.programCombos.getSizeOfCombo(twin);
    }
    
    /**
     * Passes the string with the twin's model and combo to a reset task; see
     * ComboBoxesWithLogic.disableCombo.
     */
    public void disableProgramCombo(final GUIElement.TWIN twin, final String s)
    {
        this.programCombos.disableCombo(twin, s);
    }
    
    public void addLanguageComboElement(final GUIElement.TWIN twin, final String s)
    {
        this.languageCombos.addComboElement(twin, s);
    }
    
    public String getLanguageComboElement(final GUIElement.TWIN twin, final int index)
    {
        return this.languageCombos.getComboElement(twin, index);
    }
    
    public void removeAllLanguageComboElements(final GUIElement.TWIN twin)
    {
        this.languageCombos.removeAllComboElements(twin);
    }
    
    public int getSizeOfLanguageCombo(final GUIElement.TWIN twin)
    {
        return this.languageCombos.getSizeOfCombo(twin);
    }
    
    public void disableLanguageCombo(final GUIElement.TWIN twin, final String s)
    {
        this.languageCombos.disableCombo(twin, s);
    }

    public void addSubtitleComboElement(final GUIElement.TWIN twin, final String s)
    {
        LOGGER.error("UfoCompactFrameUFO313.addSubtitleComboElement(...): NOT IMPLEMENTED YET");
    }

    public void disableSubtitleCombo(final GUIElement.TWIN twin, final String s)
    {
        LOGGER.error("UfoCompactFrameUFO313.disableSubtitleCombo(...): NOT IMPLEMENTED YET");
    }

    public void removeAllSubtitleComboElements(final GUIElement.TWIN twin)
    {
        LOGGER.error("UfoCompactFrameUFO313.removeAllSubtitleComboElements(...): NOT IMPLEMENTED YET");
    }

    /**
     * Owns one model and one combo per sub-unit for a list whose entries change at runtime. The
     * models are kept in their own map so entries can be changed without reading them back from
     * the combos. All lookups use the same twin keys as the owning frame.
     */
    public static class ComboBoxesWithLogic
    {
        private final Map comboBoxes;
        final Map models;
        private UfoCompactFrameUFO313 owner;
    
        /**
         * Reads owner.unit, so the owner must have passed its super constructor before a group is
         * built. The stepped flag picks SteppedComboBox over JComboBox.
         */
        public ComboBoxesWithLogic(final UfoCompactFrameUFO313 owner, final boolean stepped) {
            super();
            this.owner = owner;
            this.comboBoxes = new HashMap();
            this.models = new HashMap();
            // One model and one combo are created for each index from 0 to multiplicity-1, so
            // every twin the frame uses has both.
            for (int multiplicity = owner.unit.getTwinType().getMultiplicity(), i = 0; i < multiplicity; ++i) {
                final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(i);
                final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
                this.models.put(twin, comboBoxModel);
                final JComboBox comboBox = stepped ? new SteppedComboBox(comboBoxModel) : new JComboBox(comboBoxModel);
                comboBox.setEnabled(true);
                comboBox.setEditable(false);
                comboBox.setBackground(Color.WHITE);
                comboBox.setPreferredSize(new Dimension(80, 21));
                this.comboBoxes.put(twin, comboBox);
                if (stepped) {
                    // the popup may be wider than the combo box itself
                    ((SteppedComboBox)comboBox).setPopupWidth(220);
                }
            }
        }
    
        /**
         * Empties each model before clearing the maps, so combos still shown on screen end up with
         * no entries. The loop re-reads the owner's multiplicity, so it visits the same twins the
         * constructor created.
         */
        public void dispose() {
            for (int multiplicity = this.owner.unit.getTwinType().getMultiplicity(), i = 0; i < multiplicity; ++i) {
                this.removeAllComboElements(GUIElement.TWIN.getTwinForIndex(i));
            }
            this.comboBoxes.clear();
            this.models.clear();
        }
    
        public JComboBox getComboBox(final GUIElement.TWIN twin) {
            return (JComboBox)this.comboBoxes.get(twin);
        }
    
        /**
         * The model is looked up now, but the add happens inside the task. A twin with no model
         * passes null to the task.
         */
        public void addComboElement(final GUIElement.TWIN twin, final String s) {
            final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
            InvocationUtility.invokeASAP(new AddComboElementTask(this, comboBoxModel, s));
        }
    
        /**
         * The cast to String holds for entries added through this class, because both add paths
         * take strings.
         */
        public String getComboElement(final GUIElement.TWIN twin, final int index) {
            return (String)((DefaultComboBoxModel)this.models.get(twin)).getElementAt(index);
        }
    
        /**
         * toArray with a String[] throws ArrayStoreException if any element is not a String. The
         * array is sorted with the owner's comparator before the task sees it, so the model
         * receives the entries in that order.
         */
        public void addComboElements(final GUIElement.TWIN twin, final Collection collection) {
            final String[] array = (String[])collection.toArray(new String[collection.size()]);
            Arrays.sort(array, this.owner.comparator);
            final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
            InvocationUtility.invokeASAP(new AddComboElementsTask(this, array, comboBoxModel));
        }
    
        public void removeAllComboElements(final GUIElement.TWIN twin) {
            ((DefaultComboBoxModel)this.models.get(twin)).removeAllElements();
        }
    
        /**
         * Reports the model's size at the moment of the call.
         */
        public int getSizeOfCombo(final GUIElement.TWIN twin) {
            return ((DefaultComboBoxModel)this.models.get(twin)).getSize();
        }
    
        /**
         * Looks up both the model and the combo for the twin in the calling thread and hands them,
         * with the string, to a ResetComboModelTask run through InvocationUtility.
         */
        public void disableCombo(final GUIElement.TWIN twin, final String s) {
            final DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)this.models.get(twin);
            final JComboBox comboBox = (JComboBox)this.comboBoxes.get(twin);
            InvocationUtility.invokeASAP(new ResetComboModelTask(this, twin, s, comboBoxModel, comboBox));
        }
    }

    /**
     * A JComboBox whose selection setters can skip listener notification. Its listener add and
     * remove calls share the same lock as those setters.
     */
    public static class EventAwareComboBox extends JComboBox
    {
        public EventAwareComboBox(final ComboBoxModel comboBoxModel) {
            super(comboBoxModel);
        }

        /**
         * With fireEvents false, the selection changes normally, but every listener stored in
         * JComponent's listenerList is hidden for the duration. That covers action and item
         * listeners, among others. Index -1 clears the selection.
         */
        public void setSelectedIndex(final int index, final boolean fireEvents) {
            // The lock is shared with addActionListener and removeActionListener. A listener
            // registered from another thread therefore waits for the real list instead of landing
            // in the temporary one that is thrown away.
            synchronized (this) {
                if (fireEvents) {
                    super.setSelectedIndex(index);
                }
                else {
                    // swap in an empty listener list so the selection change notifies nobody
                    final EventListenerList listenerList = this.listenerList;
                    // The empty list means any event fired by super.setSelectedIndex finds no
                    // receivers.
                    this.listenerList = new EventListenerList();
                    super.setSelectedIndex(index);
                    // Puts back the original list, so later selections notify the same listeners
                    // as before.
                    this.listenerList = listenerList;
                }
            }
        }
    
        /** @deprecated */
        @Override
        @Deprecated
        public void setSelectedIndex(final int index) {
            // Plain JComboBox callers reach this override and get normal notification, because it
            // forwards with fireEvents true.
            this.setSelectedIndex(index, true);
        }
    
        /**
         * Same silencing scheme as setSelectedIndex. On a non-editable combo, JComboBox leaves the
         * selection unchanged when the item is not in the model.
         */
        public void setSelectedItem(final Object o, final boolean fireEvents) {
            synchronized (this) {
                if (fireEvents) {
                    super.setSelectedItem(o);
                }
                else {
                    // swap in an empty listener list so the selection change notifies nobody
                    final EventListenerList listenerList = this.listenerList;
                    this.listenerList = new EventListenerList();
                    super.setSelectedItem(o);
                    this.listenerList = listenerList;
                }
            }
        }
    
        /** @deprecated */
        @Override
        @Deprecated
        public void setSelectedItem(final Object o) {
            // Forwards with events on, so code using the standard setter still notifies listeners.
            this.setSelectedItem(o, true);
        }
    
        @Override
        public void addActionListener(final ActionListener actionListener) {
            // Held on the same monitor as the silent setters, so adding a listener cannot
            // interleave with a listener-list swap.
            synchronized (this) {
                super.addActionListener(actionListener);
            }
        }
    
        @Override
        public void removeActionListener(final ActionListener actionListener) {
            // Removal also waits for any swap in progress, so it acts on the real list and not on
            // the temporary one.
            synchronized (this) {
                super.removeActionListener(actionListener);
            }
        }
    }
}
