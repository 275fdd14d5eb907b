/*
 * Menu action that forwards every event straight to the controller's actionOpenTemplate on the
 * calling thread, without going through executeRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenTemplateListener implements ActionListener {
  private ApplicationMenuController controller;

  OpenTemplateListener(ApplicationMenuController inController) {
    this.controller = inController;
  }

  public final void actionPerformed(ActionEvent event) {
    controller.actionOpenTemplate();
  }
}
