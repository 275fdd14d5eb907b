/*
 * Runs the export when the export button is pressed. It writes up to three outputs from the wizard
 * manager's current NIT: the NIT file with a CSV beside it, a PDF and an XML file. Each output has
 * its own success flag, and an unticked box counts as success. PDF and XML are only considered
 * when the manager reports isProcessLcn. The NIT file goes through the controller's writeNitFile;
 * the others each use a new NITFileWriter. Any failure marks the related path field red, refreshes
 * the enable state and beeps. Full success changes nothing else on the page.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileWriter;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class SaveActionListener
  implements ActionListener
{

  private NITWizardPage7Controller controller;


  SaveActionListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }



  /**
   * Starts from a clean display: all six info labels are emptied and all three path fields
   * whitened. This stops errors from an earlier press lingering and makes the label slot search
   * below begin at label 1.
   */
  public final void actionPerformed(ActionEvent event)
  {
    ((ExportWizardPagePanel) controller.panel).getInfoLabel1().setText("");
    ((ExportWizardPagePanel) controller.panel).getInfoLabel2().setText("");
    ((ExportWizardPagePanel) controller.panel).getInfoLabel3().setText("");
    ((ExportWizardPagePanel) controller.panel).getInfoLabel4().setText("");
    ((ExportWizardPagePanel) controller.panel).getInfoLabel5().setText("");
    ((ExportWizardPagePanel) controller.panel).getInfoLabel6().setText("");
    ((ExportWizardPagePanel) controller.panel).getPathField().setBackground(Color.WHITE);
    ((ExportWizardPagePanel) controller.panel).getPdfPathField().setBackground(Color.WHITE);
    ((ExportWizardPagePanel) controller.panel).getXmlPathField().setBackground(Color.WHITE);
    // Every path below assigns each flag before the final check reads it.
    boolean success = false;
    boolean pdfSuccess = false;
    boolean xmlSuccess = false;
    // With no box ticked there is nothing to write. All three flags become true and the press has
    // no visible effect.
    if (!((ExportWizardPagePanel) controller.panel).getSaveCheckBox().isSelected() &&
        !((ExportWizardPagePanel) controller.panel).getSavePdfCheckBox().isSelected() &&
        !((ExportWizardPagePanel) controller.panel).getSaveXmlCheckBox().isSelected())
    {
      success = true;
      pdfSuccess = true;
      xmlSuccess = true;
    }
    else
    {
      if (((ExportWizardPagePanel) controller.panel).getSaveCheckBox().isSelected())
      {
        // The NIT is fetched from the manager anew on each press.
        NIT nit = NITWizardManager.getInstance().getNIT();

        String filePath = ((ExportWizardPagePanel) controller.panel).getPathField().getText();
        // An empty path fails without any message; only the red field shows it.
        if (filePath.length() <= 0)
        {
          success = false;
        }
        else
        {
          File nitFile = new File(filePath);
          // The write is attempted only if the file does not exist or overwrite is ticked. Because
          // of short-circuit evaluation, an existing file with overwrite unticked never reaches
          // writeNitFile: it fails with a red field but no text. A real write failure also fills
          // info labels 1 and 2.
          if ((!nitFile.exists() ||
               ((ExportWizardPagePanel) controller.panel).getOverwriteCheckBox().isSelected()) &&
              controller.writeNitFile(nitFile, nit))
          {
            // save csv-file
            success = true;
            // The CSV is placed next to the NIT file with .csv appended, so out.nit becomes
            // out.nit.csv, and ';' is the separator. A CSV failure is only logged and leaves
            // success true.
            File csvFile = new File(nitFile.getAbsolutePath() + ".csv");
            NITFileWriter fileWriter = new NITFileWriter();
            try
            {
              fileWriter.writeToCsvFile(csvFile, nit, ";");
            }
            catch (Exception exc)
            {
              NITWizardPage7Controller.logger.error("NITWizardPageController7.pressedNextButton(...): Writing the CSV file failed: "
                              + nitFile.getAbsolutePath(), exc);
            }
          }
          else
          {
            success = false;
          }
        }
      }
      else
      {
        // An unticked NIT box counts as success.
        success = true;
      }

      // The PDF and XML boxes only matter when isProcessLcn is true. Otherwise both count as
      // succeeded even if ticked, as the else branch below shows.
      if (NITWizardManager.getInstance().isProcessLcn())
      {
        if (((ExportWizardPagePanel) controller.panel).getSavePdfCheckBox().isSelected())
        {
          NIT nit = NITWizardManager.getInstance().getNIT();
          String pdfPath = ((ExportWizardPagePanel) controller.panel).getPdfPathField().getText();
          // As with the NIT file, an empty PDF path fails with no message.
          if (pdfPath.length() <= 0)
          {
            pdfSuccess = false;
          }
          else
          {
            File pdfFile = new File(pdfPath);
            // An existing PDF is replaced only with its overwrite box ticked; otherwise it fails
            // without a message.
            if (!pdfFile.exists() ||
                ((ExportWizardPagePanel) controller.panel).getOverwritePdfCheckBox().isSelected())
            {
              NITFileWriter fileWriter = new NITFileWriter();
              try
              {
                // The manager's isDisplayHex choice is passed to the writer. pdfSuccess becomes
                // true only if no exception escapes.
                fileWriter.writeToPDFFile(pdfFile, nit, NITWizardManager.getInstance().isDisplayHex());
                pdfSuccess = true;
              }
              catch (Exception exc)
              {
                NITWizardPage7Controller.logger.error("NITWizardPageController7.pressedNextButton(...): Writing the PDF file failed: "
                                + pdfFile.getAbsolutePath(), exc);
                // The error goes into the first adjacent label pair whose two labels are both
                // empty, checking 1-2, 2-3, 3-4 and then 4-5. If a NIT write failure filled labels
                // 1 and 2, pairs 1-2 and 2-3 are skipped and the PDF error lands in 3 and 4. When
                // no pair is free, labels 5 and 6 are overwritten.
                if (((ExportWizardPagePanel) controller.panel).getInfoLabel1().getText().length() == 0 &&
                    ((ExportWizardPagePanel) controller.panel).getInfoLabel2().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel1().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel2().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel2().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel3().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel2().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel3().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel3().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel4().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel3().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel4().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel4().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel5().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel4().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel5().setText(exc.getLocalizedMessage());
                }
                else
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel5().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                             "nit.wizard.page7.error.write.lcn"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel6().setText(exc.getLocalizedMessage());
                }
                pdfSuccess = false;
              }
            }
            else
            {
              pdfSuccess = false;
            }
          }
        }
        else
        {
          // An unticked PDF box counts as success.
          pdfSuccess = true;
        }
        // The XML export repeats the PDF steps with its own path field, overwrite box and message
        // key.
        if (((ExportWizardPagePanel) controller.panel).getSaveXmlCheckBox().isSelected())
        {
          NIT nit = NITWizardManager.getInstance().getNIT();
          String xmlPath = ((ExportWizardPagePanel) controller.panel).getXmlPathField().getText();
          if (xmlPath.length() <= 0)
          {
            xmlSuccess = false;
          }
          else
          {
            File xmlFile = new File(xmlPath);
            // An existing XML file is replaced only with its overwrite box ticked; otherwise it
            // fails silently.
            if (!xmlFile.exists() ||
                ((ExportWizardPagePanel) controller.panel).getOverwriteXmlCheckBox().isSelected())
            {
              NITFileWriter fileWriter = new NITFileWriter();
              try
              {
                fileWriter.writeToXMLFile(xmlFile, nit, NITWizardManager.getInstance().isDisplayHex());
                xmlSuccess = true;
              }
              catch (Exception exc)
              {
                NITWizardPage7Controller.logger.error("NITWizardPageController7.pressedNextButton(...): Writing the XML file failed: "
                                + xmlFile.getAbsolutePath(), exc);
                // Same slot search as for the PDF. After a NIT failure in 1-2 and a PDF failure in
                // 3-4, none of the pairs 1-2 through 4-5 is free, so the XML error takes labels 5
                // and 6.
                if (((ExportWizardPagePanel) controller.panel).getInfoLabel1().getText().length() == 0 &&
                    ((ExportWizardPagePanel) controller.panel).getInfoLabel2().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel1().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn.xml"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel2().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel2().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel3().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel2().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn.xml"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel3().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel3().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel4().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel3().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn.xml"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel4().setText(exc.getLocalizedMessage());
                }
                else if (((ExportWizardPagePanel) controller.panel).getInfoLabel4().getText().length() == 0 &&
                         ((ExportWizardPagePanel) controller.panel).getInfoLabel5().getText().length() == 0)
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel4().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                                  "nit.wizard.page7.error.write.lcn.xml"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel5().setText(exc.getLocalizedMessage());
                }
                else
                {
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel5().setText(NITWizardPage7Controller.resourceBundle.getString(
                                                             "nit.wizard.page7.error.write.lcn.xml"));
                  ((ExportWizardPagePanel) controller.panel).getInfoLabel6().setText(exc.getLocalizedMessage());
                }
                xmlSuccess = false;
              }
            }
            else
            {
              xmlSuccess = false;
            }
          }
        }
        else
        {
          // An unticked XML box counts as success.
          xmlSuccess = true;
        }
      }
      else
      {
        // Without LCN processing, PDF and XML are treated as done.
        pdfSuccess = true;
        xmlSuccess = true;
      }
    }

    // Only a failure changes the page further, and the enable state is refreshed before the fields
    // are colored.
    if (!success ||
        !pdfSuccess ||
        !xmlSuccess)
    {
      controller.panel.updateEnableState();
      // Each field turns red when its own output failed and white otherwise. After a failed NIT
      // write with a good PDF, only the NIT path field is red.
      if (!success)
      {
        ((ExportWizardPagePanel) controller.panel).getPathField().setBackground(Color.RED);
      }
      else
      {
        ((ExportWizardPagePanel) controller.panel).getPathField().setBackground(Color.WHITE);
      }
      if (!pdfSuccess)
      {
        ((ExportWizardPagePanel) controller.panel).getPdfPathField().setBackground(Color.RED);
      }
      else
      {
        ((ExportWizardPagePanel) controller.panel).getPdfPathField().setBackground(Color.WHITE);
      }
      if (!xmlSuccess)
      {
        ((ExportWizardPagePanel) controller.panel).getXmlPathField().setBackground(Color.RED);
      }
      else
      {
        ((ExportWizardPagePanel) controller.panel).getXmlPathField().setBackground(Color.WHITE);
      }
      // A beep accompanies any failure.
      Toolkit.getDefaultToolkit().beep();
    }
  }

}
