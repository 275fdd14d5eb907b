/*
 * Handles the file-chooser button: asks NITWizardManager for a file and, when one is chosen,
 * writes its absolute path into the page's path field and resets that field's background to white.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class FileChooserButtonListener implements ActionListener
{
  private NitModePage pagePanel;

  FileChooserButtonListener(NitSourcePageController controller, NitModePage pagePanel)
  {
    this.pagePanel = pagePanel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    File file;
    if ((file = NITWizardManager.getInstance().askUserForFile("nit.wizard.page1.filechooser.title", false)) != null)
    {
      pagePanel.getPathField().setBackground(Color.WHITE);
      pagePanel.getPathField().setText(file.getAbsolutePath());
    }
  }
}
