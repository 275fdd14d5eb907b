/*
 * Menu action that forwards every event straight to the controller's actionCloseTemplate on the
 * calling thread, without going through executeRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseTemplateListener implements ActionListener {
  private ApplicationMenuController controller;

  CloseTemplateListener(ApplicationMenuController inController) {
    this.controller = inController;
  }

  public final void actionPerformed(ActionEvent event) {
    controller.actionCloseTemplate();
  }
}
