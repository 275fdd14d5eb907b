package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel for Frequency warning dialog
 * 
 */
final class FreqConflictWarningPanel extends JPanel {

  private JCheckBox freqConflictSwitch;

  /**
   * createGUI must run before initValues, which reads the check box it creates.
   */
  public FreqConflictWarningPanel() {
    super(new BorderLayout());
    createGUI();
    initValues();
  }

  /**
   * Creates check box content of frequency warning panel
   * 
   */
  private void createGUI() {

    freqConflictSwitch = new JCheckBox(PreferencesDialog.resourceBundle.getString("prefs.warning.freqconflict.switch"));
    freqConflictSwitch.setMnemonic(PreferencesDialog.resourceBundle.getMnemonic("prefs.warning.freqconflict.switch").charValue());

    JPanel centerPanel = new JPanel(new GridBagLayout());

    centerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(
        " " + PreferencesDialog.resourceBundle.getString("prefs.warning.freqconflict.title") + " ")));

    // The check box spans three columns.
    centerPanel.add(freqConflictSwitch, new GridBagConstraints(0, 0, 3, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 6, 10, 10), 0, 0));
    // An empty filler panel with weightx 1 and horizontal fill takes the spare width, which keeps
    // the check box at the left.
    centerPanel.add(new JPanel(), new GridBagConstraints(3, 0, 1, 3, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // The form sits at the top, and the empty centre panel absorbs any extra height.
    add(centerPanel, BorderLayout.NORTH);
    add(new JPanel(), BorderLayout.CENTER);
  }

  /**
   * Sets the check box from the stored preferences
   * 
   */
  private void initValues() {
    // Shows the stored preference when the panel is built. The current box state is read back
    // through isFreqConflictSwitch.
    freqConflictSwitch.setSelected(GeneralPrefs.getInstance().getWarningFreqConflictSwitch());
  }

  /**
   * Gets the switch state of frequency warning panel check box
   * 
   * @return If the frequency warning box is checked/unchecked
   */
  public final boolean isFreqConflictSwitch() {
    return freqConflictSwitch.isSelected();
  }

}
