package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.swing.UswComboGroup;
import de.zalbenex.usw30.common.swing.UswTextFieldGroup;
import de.zalbenex.usw30.gui.controller.SatControl$SatelliteView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Input column of one channel. It shows the source choice and the satellite view's groups, plus
 * read-only style fields for coderate, BER and SNR.
 */
public class UfoCompactFrameUFO312$InputPanel {

  private JPanel panel;

  private UswComboGroup inputSourceList;
  private UswTextFieldGroup snrGroup;
  private UswTextFieldGroup coderateGroup;
  private UswTextFieldGroup bitErrorGroup;

  private SatControl$SatelliteView satelliteView;

  /**
   * The satellite view is only stored here. Its groups are fetched when createPanel runs.
   */
  public UfoCompactFrameUFO312$InputPanel(final SatControl$SatelliteView satelliteView) {
    this.satelliteView = satelliteView;
  }

  /**
   * Each call makes a new JPanel and new groups. getPanel returns null and dispose fails until
   * this has run once.
   */
  public void createPanel() {
    panel = new JPanel();

    inputSourceList = new UswComboGroup(AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE.getString("ChannelUnit.input"), null, new String[] {
                                                                                                            AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                   .getString("ChannelUnit.inputA"),
                                                                                                            AbstractUfoCompactFrameBaseV1.RESOURCE_BUNDLE
                                                                                                                   .getString("ChannelUnit.inputB") });
    inputSourceList.setPreferredWidth(170);
    snrGroup = new UswTextFieldGroup("SNR", "dB");
    coderateGroup = new UswTextFieldGroup("Coderate", null);
    bitErrorGroup = new UswTextFieldGroup("BER", null);

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(5, 5, 0, 5);

    // The constraints set above are repeated per cell. Each cell sets its own grid position and
    // insets.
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

    // The last cell of column 0 adds a 5-pixel bottom inset, closing off the tallest column.
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.insets = new Insets(5, 5, 5, 5);
    panel.add(satelliteView.getSymbolRateGroup(), gbc);

    // Column 1 holds only three rows. It stays top-aligned next to the six rows of column 0.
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
   * The satellite view's groups are only removed from the panel, not disposed. Only the groups
   * this class created are disposed.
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
