/*
 * Copies the LCN checkbox state into NITWizardManager's process-LCN flag, which
 * NITLoadPageController passes to the NITEngine it starts.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProcessLcnActionListener implements ActionListener
{
  private NitModePage pagePanel;

  ProcessLcnActionListener(NitSourcePageController controller, NitModePage pagePanel)
  {
    this.pagePanel = pagePanel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    NITWizardManager.getInstance().setProcessLcn(pagePanel.getLcnCheck().isSelected());
  }
}
