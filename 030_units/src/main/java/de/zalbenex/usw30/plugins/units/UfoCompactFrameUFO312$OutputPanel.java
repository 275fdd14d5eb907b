package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswJSpinnerGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Output column of one channel. Unlike the input panel, all controls exist from construction, so
 * the getters return them before createPanel.
 */
public class UfoCompactFrameUFO312$OutputPanel {

  private JPanel panel;
  private UswJSpinnerGroup frequencySpinner;
  private UswComboGroup hfOutputList;
  private UswComboGroup outLevelList;
  private UswComboGroup volumeList;

  public UfoCompactFrameUFO312$OutputPanel() {
    panel = new JPanel();
    frequencySpinner = new UswJSpinnerGroup(
                                            AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.frequency"), "MHz", 0.05, 87.0d, 109.0d);
    hfOutputList = new UswComboGroup(
                                     AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.hfoutput"), null, new String[] {
                                                                                                             AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                    .getString("ChannelUnit.on"),
                                                                                                             AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                    .getString("ChannelUnit.off") });
    // Sixteen entries where index i shows -i dB. For example, index 0 is "0" and index 15 is
    // "-15".
    outLevelList = new UswComboGroup(
                                     AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.outputlevel"), "dB", new String[] { "0", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
                                                                                                               "-8", "-9", "-10", "-11",
                                                                                                               "-12", "-13", "-14", "-15" });
    // Seven entries where index i shows 3 - i. For example, index 0 is "+3", index 3 is " 0" and
    // index 6 is "-3".
    volumeList = new UswComboGroup(
                                   AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.volume"), null, new String[] { "+3", "+2", "+1", " 0", "-1", "-2", "-3" });
  }

  /**
   * 2x2 grid with level and frequency in row 0, and HF output and volume in row 1. The panel is
   * only filled here.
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

  /**
   * Returns the HF output on/off list.
   */
  public UswComboGroup getHFAusgang() {
    return hfOutputList;
  }

  /**
   * Returns the output level combo, despite the method name saying spinner.
   */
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
