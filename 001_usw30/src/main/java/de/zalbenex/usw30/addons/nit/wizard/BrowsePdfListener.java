/*
 * Handles the PDF browse button. It asks the wizard manager for a PDF file and writes that file's
 * absolute path into the page's PDF path field.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class BrowsePdfListener implements ActionListener
{

  private NITWizardPage7Controller controller;


  BrowsePdfListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }


  public final void actionPerformed(ActionEvent event)
  {
    File pdfFile = NITWizardManager.getInstance().askUserForPDFFile("nit.wizard.page7.filechooser.title", true);
    // When a file comes back, the field loses any red error marking. The PDF overwrite box is
    // unticked, so an existing PDF is not replaced until the user ticks it again. A null result
    // changes nothing.
    if (pdfFile != null)
    {
      ((ExportWizardPagePanel) controller.panel).getPdfPathField().setBackground(Color.WHITE);
      ((ExportWizardPagePanel) controller.panel).getPdfPathField().setText(pdfFile.getAbsolutePath());
      ((ExportWizardPagePanel) controller.panel).getOverwritePdfCheckBox().setSelected(false);
    }
    // Runs whether or not a file was returned, keeping the enable state in step with the fields.
    controller.panel.updateEnableState();
  }

}
