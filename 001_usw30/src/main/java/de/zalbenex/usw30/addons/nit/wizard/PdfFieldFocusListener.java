/*
 * Reacts when the PDF path field loses focus; gaining focus is ignored.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PdfFieldFocusListener implements FocusListener
{
  private NITWizardPage7Controller controller;

  PdfFieldFocusListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }

  public final void focusGained(FocusEvent event)
  {
  }

  public final void focusLost(FocusEvent event)
  {
    String path = ((ExportWizardPagePanel) controller.panel).getPdfPathField().getText();
    // Any non-empty path unticks the PDF overwrite box on focus loss, even if the text did not
    // change. The enable state is refreshed whether or not the field was empty.
    if (path.length() > 0)
    {
      ((ExportWizardPagePanel) controller.panel).getOverwritePdfCheckBox().setSelected(false);
    }
    controller.panel.updateEnableState();
  }

}
