/*
 * Builds the Swing controls for the two twin channels, A and B, of a channel unit. Each channel
 * gets an input panel built around its satellite view, a stream panel and an output panel. The
 * constructor creates all six, lays them out in buildPanels and hands them to the base frame.
 * Controllers then reach the controls through the getters, which pick A or B by index. StreamPanel
 * holds program and language names in lists and shows them only when told to. dispose releases
 * every panel and then the base frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.SatControl;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;
import de.zalbenex.common.swing.base.TextFilterUtility;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UfoCompactFrameUFO312 extends AbstractUfoCompactFrameBaseV1 {

  /**
   * The six panels, one per role for each channel; each is set to null by dispose, so a getter
   * called after dispose returns null.
   */
  private UfoCompactFrameUFO312.InputPanel inputPanelA;
  private UfoCompactFrameUFO312.StreamPanel streamPanelA;
  private UfoCompactFrameUFO312.OutputPanel outputPanelA;
  private UfoCompactFrameUFO312.InputPanel inputPanelB;
  private UfoCompactFrameUFO312.StreamPanel streamPanelB;
  private UfoCompactFrameUFO312.OutputPanel outputPanelB;


  /**
   * Both satellite views run initGUI before buildPanels, because InputPanel.createPanel reads
   * their groups (satellite list, program list, frequencies, symbol rate) and places them in its
   * grid.
   */
  public UfoCompactFrameUFO312(final ChannelUnit channelUnit, final SatControl.SatelliteView inputModuleA, final SatControl.SatelliteView inputModuleB) {
    super(channelUnit, true);

    inputModuleA.initGUI();
    inputModuleB.initGUI();

    this.inputPanelA = new UfoCompactFrameUFO312.InputPanel(inputModuleA);
    this.streamPanelA = new UfoCompactFrameUFO312.StreamPanel();
    this.outputPanelA = new UfoCompactFrameUFO312.OutputPanel();

    this.inputPanelB = new UfoCompactFrameUFO312.InputPanel(inputModuleB);
    this.streamPanelB = new UfoCompactFrameUFO312.StreamPanel();
    this.outputPanelB = new UfoCompactFrameUFO312.OutputPanel();

    buildPanels();
  }

  /**
   * Each createPanel must run before getPanel: InputPanel creates its JPanel only in createPanel,
   * so calling getPanel earlier would pass null. The six panels go to setGUIElements in the order
   * input, stream, output for A, then the same three for B.
   */
  private synchronized void buildPanels() {
    inputPanelA.createPanel();
    streamPanelA.createPanel();
    outputPanelA.createPanel();

    inputPanelB.createPanel();
    streamPanelB.createPanel();
    outputPanelB.createPanel();

    super.setGUIElements(inputPanelA.getPanel(), streamPanelA.getPanel(), outputPanelA.getPanel(),
                   inputPanelB.getPanel(), streamPanelB.getPanel(), outputPanelB.getPanel());
  }

  /**
   * Only an index equal to TWIN.A's index selects channel A. Every other value, including an
   * out-of-range one, falls through to channel B. For example, if A's index is 0, passing 1 or 7
   * both return inputPanelB.
   */
  public UfoCompactFrameUFO312.InputPanel getInputPanelObj(final int index) {
    if (index == GUIElement.TWIN.A.getIndex()) {
      return inputPanelA;
    } else {
      return inputPanelB;
    }
  }

  public UfoCompactFrameUFO312.OutputPanel getOutputPanelObj(final int index) {
    if (index == GUIElement.TWIN.A.getIndex()) {
      return outputPanelA;
    } else {
      return outputPanelB;
    }
  }

  public UfoCompactFrameUFO312.StreamPanel getStreamPanelObj(final int index) {
    if (index == GUIElement.TWIN.A.getIndex()) {
      return streamPanelA;
    } else {
      return streamPanelB;
    }
  }

  /**
   * Each panel is disposed and nulled behind a null check, so a second call skips panels already
   * released. super.dispose runs last, after the panels have gone.
   */
  @Override
  public void dispose() {
    if (inputPanelA != null) {
      inputPanelA.dispose();
      inputPanelA = null;
    }
    if (inputPanelB != null) {
      inputPanelB.dispose();
      inputPanelB = null;
    }
    if (streamPanelA != null) {
      streamPanelA.dispose();
      streamPanelA = null;
    }
    if (streamPanelB != null) {
      streamPanelB.dispose();
      streamPanelB = null;
    }
    if (outputPanelA != null) {
      outputPanelA.dispose();
      outputPanelA = null;
    }
    if (outputPanelB != null) {
      outputPanelB.dispose();
      outputPanelB = null;
    }
    super.dispose();
  }


  /**
   * Lays out one channel's input side in two columns. Column 0, rows 0 to 5, holds the input
   * source choice followed by the five satellite view groups. Column 1, rows 0 to 2, holds the
   * read-only style fields for coderate, bit error rate and SNR.
   */
  public static class InputPanel {

    private JPanel panel;

    private UswComboGroup inputSourceList;
    private UswTextFieldGroup snrGroup;
    private UswTextFieldGroup coderateGroup;
    private UswTextFieldGroup bitErrorGroup;

    private SatControl.SatelliteView satelliteView;

    public InputPanel(final SatControl.SatelliteView satelliteView) {
      this.satelliteView = satelliteView;
    }

    /**
     * Creates a new JPanel on every call, so the fields hold only the controls from the latest
     * call.
     */
    public void createPanel() {
      panel = new JPanel();

      // Offers two choices, input A and input B, with their labels taken from the resource bundle.
      inputSourceList = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] {
                                                                                                              AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                     .getString("ChannelUnit.inputA"),
                                                                                                              AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                     .getString("ChannelUnit.inputB") });
      inputSourceList.setPreferredWidth(170);
      snrGroup = new UswTextFieldGroup("SNR", "dB");
      coderateGroup = new UswTextFieldGroup("Coderate", null);
      bitErrorGroup = new UswTextFieldGroup("BER", null);

      // The grid position and insets set here are overwritten before each add. Only anchor WEST
      // and fill NONE carry through to every component.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(5, 5, 0, 5);

      panel.setLayout(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(inputSourceList, gbc);

      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(satelliteView.getSatListGroup(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(satelliteView.getProgListGroup(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(satelliteView.getInputFreqGroup(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 4;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(satelliteView.getZFFreqGroup(), gbc);

      gbc.gridx = 0;
      gbc.gridy = 5;
      // Only the last row of column 0 gets a 5-pixel bottom inset; all the rows above it use 0.
      gbc.insets = new Insets(5, 5, 5, 5);
      panel.add(satelliteView.getSymbolRateGroup(), gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(coderateGroup, gbc);

      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(bitErrorGroup, gbc);

      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.insets = new Insets(5, 5, 0, 5);
      panel.add(snrGroup, gbc);
    }

    public JPanel getPanel() {
      return panel;
    }

    public UswTextFieldGroup getBITErrorLabel() {
      return bitErrorGroup;
    }

    public UswTextFieldGroup getCoderateLabel() {
      return coderateGroup;
    }

    public UswComboGroup getInputSourceList() {
      return inputSourceList;
    }

    public UswTextFieldGroup getSNRLabel() {
      return snrGroup;
    }

    /**
     * Needs createPanel to have run first, since it calls methods on panel and the groups. The
     * satellite view's groups are removed from the panel, but the view itself is only dropped, not
     * disposed.
     */
    public void dispose() {
      panel.removeAll();
      panel.setLayout(null);
      inputSourceList.dispose();
      snrGroup.dispose();
      coderateGroup.dispose();
      bitErrorGroup.dispose();
      panel = null;
      inputSourceList = null;
      snrGroup = null;
      coderateGroup = null;
      bitErrorGroup = null;
      satelliteView = null;
    }
  }

  /**
   * Unlike InputPanel, all of its controls, including the JPanel, are built in the constructor.
   * createPanel only arranges them.
   */
  public static class OutputPanel {

    private JPanel panel;
    private UswJSpinnerGroup frequencySpinner;
    private UswComboGroup hfOutputList;
    private UswComboGroup outLevelList;
    private UswComboGroup volumeList;

    public OutputPanel() {
      panel = new JPanel();
      frequencySpinner = new UswJSpinnerGroup(
                                              AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.0d, 109.0d);
      hfOutputList = new UswComboGroup(
                                       AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] {
                                                                                                               AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                      .getString("ChannelUnit.on"),
                                                                                                               AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                      .getString("ChannelUnit.off") });
      // Sixteen levels in 1 dB steps. The entry at position i reads -i, so selection index 3 shows
      // "-3".
      outLevelList = new UswComboGroup(
                                       AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[] { "0", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
                                                                                                                 "-8", "-9", "-10", "-11",
                                                                                                                 "-12", "-13", "-14", "-15" });
      // Seven entries running from +3 down to -3. The middle entry, index 3, is " 0" with a
      // leading space, so its width matches the signed entries.
      volumeList = new UswComboGroup(
                                     AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.volume"), null, new String[] { "+3", "+2", "+1", " 0", "-1", "-2", "-3" });
    }

    /**
     * A 2x2 grid: row 0 holds the output level and the frequency spinner, and row 1 holds the HF
     * output switch and the volume. All four share the insets set before the layout.
     */
    public void createPanel() {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(5, 5, 0, 5);

      panel.setLayout(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(outLevelList, gbc);
      gbc.gridx = 1;
      gbc.gridy = 0;
      panel.add(frequencySpinner, gbc);
      gbc.gridx = 0;
      gbc.gridy = 1;
      panel.add(hfOutputList, gbc);
      gbc.gridx = 1;
      gbc.gridy = 1;
      panel.add(volumeList, gbc);
    }

    public JPanel getPanel() {
      return panel;
    }

    public UswComboGroup getVolumeList() {
      return volumeList;
    }

    public UswComboGroup getHFAusgang() {
      return hfOutputList;
    }

    public UswComboGroup getOutLevelSpinner() {
      return outLevelList;
    }

    public UswJSpinnerGroup getFrequencySpinner() {
      return frequencySpinner;
    }

    public void dispose() {
      panel.removeAll();
      panel.setLayout(null);
      frequencySpinner.dispose();
      hfOutputList.dispose();
      outLevelList.dispose();
      volumeList.dispose();
      panel = null;
      frequencySpinner = null;
      hfOutputList = null;
      outLevelList = null;
      volumeList = null;
    }
  }

  /**
   * Every control except rdsTextPanel is created when the object is built. Program and language
   * names are collected in plain lists and reach their combo boxes only through
   * addProgramBoxToGUIElement and addSpeechBoxToGUIElement.
   */
  public static class StreamPanel {

    private JPanel panel;

    /**
     * These staging lists hold names until they are pushed into a combo model. They are cleared by
     * the removeAll methods and set to null by dispose.
     */
    private List programNames = new ArrayList();
    private List speechNames = new ArrayList();

    private UswComboGroup tvRadioSwitch = new UswComboGroup(
                                                            AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.operatingmode"), null, new String[] {
                                                                                                                                        "TV",
                                                                                                                                        "Radio"
                                                                                                                                        });
    private UswComboGroup rdsSwitch = new UswComboGroup("RDS", null, new String[] { AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.auto"),
        AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.off"), AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.edit") });

    private JPanel rdsTextPanel;
    /**
     * The field is built on a TextFilterUtility document that limits input to the listed
     * characters, with the second argument 8. It starts empty and is 8 columns wide. rdsTextB
     * below is built the same way.
     */
    private JTextField rdsTextA = new JTextField(new TextFilterUtility("0123456789 abcdefgehijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_()[]{}",
                                                                       8), "", 8);
    private JTextField rdsTextB = new JTextField(new TextFilterUtility("0123456789 abcdefgehijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ-_()[]{}",
                                                                       8), "", 8);
    private JLabel rdsLabel = new JLabel("RDS Textfelder:");

    private UswTextFieldGroup omegaStateGroup = new UswTextFieldGroup("Status", null);
    private UswComboGroup programList = new UswComboGroup(
                                                          AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.program"), null, new DefaultComboBoxModel());
    private UswComboGroup speechList = new UswComboGroup(
                                                         AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.language"), null, new DefaultComboBoxModel());

    /**
     * Drops the unit label from the program, language and status groups, and widens each of them
     * to 200.
     */
    public StreamPanel() {
      panel = new JPanel();
      programList.removeUnit();
      speechList.removeUnit();
      omegaStateGroup.removeUnit();
      programList.setPreferredWidth(200);
      speechList.setPreferredWidth(200);
      omegaStateGroup.setPreferredWidth(200);
    }

    /**
     * rdsTextPanel is created here, not when the object is built, so dispose depends on this
     * method having run. The layout is a 2-column grid: mode and program in row 0, RDS mode and
     * language in row 1, an empty row 2, and RDS text and status in row 3.
     */
    public void createPanel() {
      rdsTextA.setEditable(true);
      rdsTextB.setEditable(true);

      rdsTextPanel = new JPanel();
      rdsTextPanel.add(rdsLabel);
      rdsTextPanel.add(rdsTextA);
      rdsTextPanel.add(rdsTextB);
      rdsTextPanel.validate();

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets = new Insets(5, 5, 0, 5);

      panel.setLayout(new GridBagLayout());
      gbc.gridx = 0;
      gbc.gridy = 0;
      panel.add(tvRadioSwitch, gbc);
      gbc.gridx = 1;
      gbc.gridy = 0;
      panel.add(programList, gbc);
      gbc.gridx = 0;
      gbc.gridy = 1;
      panel.add(rdsSwitch, gbc);
      gbc.gridx = 1;
      gbc.gridy = 1;
      panel.add(speechList, gbc);
      gbc.gridx = 0;
      gbc.gridy = 2;
      // An empty JPanel fills each cell of row 2, leaving a gap row between the switches and the
      // RDS text row.
      panel.add(new JPanel(), gbc);
      gbc.gridx = 1;
      gbc.gridy = 2;
      panel.add(new JPanel(), gbc);
      gbc.gridx = 0;
      gbc.gridy = 3;
      panel.add(rdsTextPanel, gbc);
      gbc.gridx = 1;
      gbc.gridy = 3;
      panel.add(omegaStateGroup, gbc);
    }

    public JPanel getPanel() {
      return panel;
    }

    public UswComboGroup getRDSSwitch() {
      return rdsSwitch;
    }

    public JTextField getRDSTextA() {
      return rdsTextA;
    }

    public JTextField getRDSTextB() {
      return rdsTextB;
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
      return omegaStateGroup;
    }

    /**
     * Only adds the name to the list; the visible combo box stays the same until
     * addProgramBoxToGUIElement is called.
     */
    public void addProgramBoxElement(final String programName) {
      programNames.add(programName);
    }

    /**
     * Clears the combo model first and then the staged names, so the visible list and the buffer
     * are both left empty.
     */
    public void removeAllProgramBoxElements() {
      programList.setComboModel(false, null);
      programNames.clear();
    }

    public void addSpeechBoxElement(final String speechName) {
      speechNames.add(speechName);
    }

    public void removeAllSpeechBoxElements() {
      speechList.setComboModel(false, null);
      speechNames.clear();
    }

    /**
     * Like addProgramBoxToGUIElement, this copies the language names staged so far into a new
     * combo model.
     */
    public void addSpeechBoxToGUIElement() {
      speechList.setComboModel(false, new DefaultComboBoxModel(speechNames.toArray()));
      speechList.validate();
    }

    /**
     * Builds a fresh model from a snapshot of the staged names and replaces the old model. Names
     * build up until removeAllProgramBoxElements runs. For example, adding "X" and "Y", pushing
     * them, then adding "X" again and pushing gives three entries: X, Y, X.
     */
    public void addProgramBoxToGUIElement() {
      programList.setComboModel(false, new DefaultComboBoxModel(programNames.toArray()));
      programList.validate();
    }

    /**
     * The staged lists and combo models are cleared while the combos still exist. Only after that
     * are the containers emptied, the controls disposed and every reference nulled.
     */
    public void dispose() {
      removeAllProgramBoxElements();
      removeAllSpeechBoxElements();

      panel.removeAll();
      panel.setLayout(null);
      rdsTextPanel.removeAll();
      tvRadioSwitch.dispose();
      rdsSwitch.dispose();
      omegaStateGroup.dispose();
      programList.dispose();
      speechList.dispose();

      panel = null;
      programNames = null;
      speechNames = null;
      tvRadioSwitch = null;
      rdsSwitch = null;
      rdsTextPanel = null;
      rdsTextA = null;
      rdsTextB = null;
      rdsLabel = null;
      omegaStateGroup = null;
      programList = null;
      speechList = null;
    }
  }
}
