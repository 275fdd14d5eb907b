/*
 * Menu action that wraps each event in an ImportCarriersTask and hands it to executeRunnable; that
 * task later calls importCarriers on the controller kept here.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportCarriersListener implements ActionListener
{
  /**
   * Package-private because ImportCarriersTask reads it through this listener.
   */
  final ApplicationMenuController controller;

  ImportCarriersListener(ApplicationMenuController controller)
  {
    this.controller = controller;
  }
  
  public final void actionPerformed(ActionEvent event)
  {
    Runnable task = new ImportCarriersTask(this);
    USW30Application.getInstance().executeRunnable(task);
  }
}
