/*
 * Builds the NIT wizard page that shows processing progress: two text lines, a percentage progress
 * bar, and a message and detail label pair on a white grid. The base page panel calls
 * createMainPanel to build it, and getters expose the bar and the two status labels.
 * updateEnableState disables the back, next and cancel buttons whenever the page's controls are
 * refreshed.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This class implements the view component for the LCN processing page of the
 * NIT wizard.
 */
final class ProgressWizardPagePanel extends AbstractWizardPagePanel {

  /**
   * The resource bundle
   */
  private static final ZalbenexResourceBundle resources = ZalbenexResourceBundle
      .createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

  /**
   * The progress bar
   */
  private JProgressBar progressBar;

  /**
   * The status message label
   */
  private final JLabel messageLabel = new JLabel();

  /**
   * The status detail label
   */
  private final JLabel detailLabel = new JLabel();

  /**
   * Default constructor
   */
  public ProgressWizardPagePanel() {
    // Passes the nit bundle's wizard image to the base constructor, as the export page does.
    super(resources.getIcon("nit.wizard.image"), true);
  }

  /**
   * Updates all controls according to the current state of the view.
   */
  @Override
  public final void updateEnableState() {
    // The base update runs first, and the three disables follow so they override whatever it
    // enabled, leaving no navigation button active on this page.
    super.updateEnableState();
    backButton.setEnabled(false);
    nextButton.setEnabled(false);
    cancelButton.setEnabled(false);
  }

  /*--------------------------------------------------------------------------*/

  /**
   * Creates the main panel of this wizard page.
   * 
   * @return the main panel of this wizard page
   */
  public final JPanel createMainPanel() {
    JLabel line1Label;
    JLabel line2Label;

    // create components
    line1Label = new JLabel(resources.getString("nit.wizard.page6.line1"));
    // A plain-style copy of the first label's font at the same size, applied to the second line
    // only.
    final Font smallerFont = new Font(line1Label.getFont().getName(),
        Font.PLAIN, line1Label.getFont().getSize());

    line2Label = new JLabel(resources.getString("nit.wizard.page2.line2"));
    line2Label.setFont(smallerFont);

    // A range of 0 to 100 with string painting shows the value as a percentage; for example,
    // setValue(45) displays 45%. The bar starts empty and determinate, and it is null until this
    // method runs.
    progressBar = new JProgressBar(0, 100);
    progressBar.setValue(0);
    progressBar.setStringPainted(true);
    progressBar.setIndeterminate(false);

    // layout components
    JPanel mainPanel;
    mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setBackground(Color.WHITE);

    mainPanel.add(line1Label, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,
            10, 0, 10), 0, 0));
    mainPanel.add(line2Label, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
            10, 0, 10), 0, 0));

    // The row numbers skip values (0, 1, 6, 10, 11, 20); GridBagLayout gives empty rows no height,
    // so the gaps only fix the order.
    mainPanel.add(progressBar, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10,
            10, 10, 10), 0, 0));
    // The 50-pixel top inset leaves clear space between the bar and the status labels, which exist
    // from construction.
    mainPanel.add(messageLabel, new GridBagConstraints(0, 10, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(50,
            10, 0, 10), 0, 0));
    mainPanel.add(detailLabel, new GridBagConstraints(0, 11, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
            10, 10, 10), 0, 0));

    JPanel filler = new JPanel();
    filler.setBackground(Color.WHITE);
    // The filler alone has weighty 1.0, so it takes the extra height and keeps everything at the
    // top.
    mainPanel.add(filler, new GridBagConstraints(0, 20, 2, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0,
            0, 0), 0, 0));
    return mainPanel;
  }

  /*--------------------------------------------------------------------------*/

  /**
   * @return the progressBar
   */
  public final JProgressBar getProgressBar() {
    return progressBar;
  }

  /**
   * @return the messageLabel
   */
  public final JLabel getMessageLabel() {
    return messageLabel;
  }

  /**
   * @return the detailLabel
   */
  public final JLabel getDetailLabel() {
    return detailLabel;
  }
}
