/*
 * Handles the browse button for the NIT output file. It asks the wizard manager for a file and
 * writes that file's absolute path into the page's path field.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowseFileListener implements ActionListener
{

  private NITWizardPage7Controller controller;


  BrowseFileListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }


  public final void actionPerformed(ActionEvent event)
  {
    File nitFile = NITWizardManager.getInstance().askUserForFile("nit.wizard.page7.filechooser.title", true);
    // When a file comes back, any red error marking from an earlier save is cleared. The overwrite
    // box is unticked, so replacing an existing file must be confirmed again. A null result leaves
    // the field unchanged.
    if (nitFile != null)
    {
      ((ExportWizardPagePanel) controller.panel).getPathField().setBackground(Color.WHITE);
      ((ExportWizardPagePanel) controller.panel).getPathField().setText(nitFile.getAbsolutePath());
      ((ExportWizardPagePanel) controller.panel).getOverwriteCheckBox().setSelected(false);
    }
    // Runs whether or not a file was returned, so the page's enable state always matches the
    // fields.
    controller.panel.updateEnableState();
  }

}
