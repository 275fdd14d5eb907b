/*
 * Refreshes polled GUI values in two passes, first argument true then false, like the two init
 * passes in ApplyChangesTask.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingUpdateTask implements Runnable {

  private UfoCompactControllerUFO353MX controller;

  PollingUpdateTask(UfoCompactControllerUFO353MX controller) {
    this.controller = controller;
  }

  public final void run() {
    controller.updatePollingGUIComponents(true, false);
    controller.updatePollingGUIComponents(false, false);
  }
}
