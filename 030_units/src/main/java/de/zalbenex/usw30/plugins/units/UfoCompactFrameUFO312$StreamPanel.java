package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Stream settings of one channel. Program and language entries are gathered in lists and reach the
 * combos only through the add*BoxToGUIElement methods.
 */
public class UfoCompactFrameUFO312$StreamPanel {

  private JPanel panel;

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
   * JTextField takes the filter as its document. The text is fixed by the filter, and the field
   * starts empty and 8 columns wide.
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
   * Unit labels are removed, and the three fields are widened to 200 so both channels line up.
   */
  public UfoCompactFrameUFO312$StreamPanel() {
    panel = new JPanel();
    programList.removeUnit();
    speechList.removeUnit();
    omegaStateGroup.removeUnit();
    programList.setPreferredWidth(200);
    speechList.setPreferredWidth(200);
    omegaStateGroup.setPreferredWidth(200);
  }

  /**
   * rdsTextPanel exists only after this runs. dispose relies on it.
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
    // Empty panels fill row 2 in both columns, so the RDS text fields and status sit in row 3.
    gbc.gridx = 0;
    gbc.gridy = 2;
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
   * Only buffers the name. Nothing appears until addProgramBoxToGUIElement runs. Duplicates are
   * kept.
   */
  public void addProgramBoxElement(final String programName) {
    programNames.add(programName);
  }

  /**
   * Empties the combo as well as the buffer, so the old entries vanish at once.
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
   * Builds a new model from a snapshot of the buffer. Names added later show only after another
   * call.
   */
  public void addSpeechBoxToGUIElement() {
    speechList.setComboModel(false, new DefaultComboBoxModel(speechNames.toArray()));
    speechList.validate();
  }

  public void addProgramBoxToGUIElement() {
    programList.setComboModel(false, new DefaultComboBoxModel(programNames.toArray()));
    programList.validate();
  }

  /**
   * The lists are cleared first, because that step uses programList and speechList, which are set
   * to null below. Requires createPanel to have run, and after this every method that touches a
   * field fails.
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
