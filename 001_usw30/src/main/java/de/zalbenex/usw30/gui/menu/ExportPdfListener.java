/*
 * Menu action that wraps each event in an ExportPdfTask and hands it to the application's
 * executeRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportPdfListener implements ActionListener
{
  ExportPdfListener(ApplicationMenuController controller)
  {
    this.controller = controller;
  }

  /**
   * Package-private so that ExportPdfTask can reach the controller through its listener reference.
   */
  final ApplicationMenuController controller;
  
  public final void actionPerformed(ActionEvent event)
  {
    ExportPdfTask task;
    task = new ExportPdfTask(this);
    USW30Application.getInstance().executeRunnable(task);
  }
}
