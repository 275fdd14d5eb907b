/*
 * Shows an internal frame whose combo box lists the installed look and feels. Showing the frame
 * hands a new LookAndFeelSwitchTask to the application's executeRunnable. Hiding it detaches the
 * listener that addComboListener last attached, so comboListener is non-null only between those
 * two points.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;
import de.zalbenex.usw30.application.USW30Application;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;

/**
 * This class shows a drop down menu to select one of the installed LAFs.
 *  
 */
public class LookAndFeelSwitchFrame extends InternalFrameWithIconTooltip {

  final JComboBox        lookAndFeelCombo = new JComboBox();
  ActionListener          comboListener;

  public LookAndFeelSwitchFrame() {
    super("Select Look and Feel", true, true, true, true); //$NON-NLS-1$
    setTitle("Select Look and Feel"); //$NON-NLS-1$;

    setLayout(new GridBagLayout());

    // The model holds the LookAndFeelInfo objects from UIManager, so each combo item is one of
    // those objects rather than a plain string.
    lookAndFeelCombo.setModel(new DefaultComboBoxModel(UIManager.getInstalledLookAndFeels()));
    this.add(lookAndFeelCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

    this.pack();
  }

  @Override
  public void setVisible(boolean show) {
    if(show) {
      LookAndFeelSwitchTask switchTask = new LookAndFeelSwitchTask(this);
      USW30Application.getInstance().executeRunnable(switchTask);
    } else {
      // The reference is cleared after removal, so the null check makes a second hide do nothing.
      if(null != comboListener) {
        lookAndFeelCombo.removeActionListener(comboListener);
        comboListener = null;
      }
    }

    super.setVisible(show);
  }

  /**
   * Registers a new selection listener on the LAF combo box.
   */
  void addComboListener() {
    // Only the listener kept in comboListener is removed on hide, since this field holds one
    // reference.
    comboListener = new LookAndFeelApplyListener(this);
    lookAndFeelCombo.addActionListener(comboListener);
  }
}
