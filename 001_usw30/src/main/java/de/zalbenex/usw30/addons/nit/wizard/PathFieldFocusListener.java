/*
 * Reacts when the NIT output path field loses focus; gaining focus is ignored.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PathFieldFocusListener
  implements FocusListener
{

  private NITWizardPage7Controller controller;


  PathFieldFocusListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }



  public final void focusGained(FocusEvent event)
  {
  }



  public final void focusLost(FocusEvent event)
  {
    String path = ((ExportWizardPagePanel) controller.panel).getPathField().getText();
    // Any non-empty path unticks overwrite on focus loss, even if the text did not change, so
    // replacing an existing file must be confirmed again. The enable state is refreshed in every
    // case.
    if (path.length() > 0)
    {
      ((ExportWizardPagePanel) controller.panel).getOverwriteCheckBox().setSelected(false);
    }
    controller.panel.updateEnableState();
  }

}
