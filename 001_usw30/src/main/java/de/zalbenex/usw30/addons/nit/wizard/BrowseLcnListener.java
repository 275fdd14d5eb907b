/*
 * Handles the XML browse button. It asks the wizard manager for an LCN file and writes that file's
 * absolute path into the page's XML path field.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowseLcnListener implements ActionListener
{

  private NITWizardPage7Controller controller;


  BrowseLcnListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }


  public final void actionPerformed(ActionEvent event)
  {
    File lcnFile = NITWizardManager.getInstance().askUserForLCNFile("nit.wizard.page7.filechooser.title", true);
    // When a file comes back, the field loses any red error marking. Its overwrite box is
    // unticked, so an existing XML file is not replaced until the user ticks it again. A null
    // result changes nothing.
    if (lcnFile != null)
    {
      ((ExportWizardPagePanel) controller.panel).getXmlPathField().setBackground(Color.WHITE);
      ((ExportWizardPagePanel) controller.panel).getXmlPathField().setText(lcnFile.getAbsolutePath());
      ((ExportWizardPagePanel) controller.panel).getOverwriteXmlCheckBox().setSelected(false);
    }
    // Runs whether or not a file was returned, keeping the enable state in step with the fields.
    controller.panel.updateEnableState();
  }

}
