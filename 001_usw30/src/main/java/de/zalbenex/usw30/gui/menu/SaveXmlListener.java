/*
 * Menu action that wraps each event in a SaveXmlTask and hands it to executeRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveXmlListener implements ActionListener
{
  SaveXmlListener(ApplicationMenuController controller)
  {
    this.controller = controller;
  }

  /**
   * Package-private so SaveXmlTask and its history listener can reach the controller.
   */
  final ApplicationMenuController controller;
  
  public final void actionPerformed(ActionEvent event)
  {
    Runnable task = new SaveXmlTask(this);
    USW30Application.getInstance().executeRunnable(task);
  }
}
