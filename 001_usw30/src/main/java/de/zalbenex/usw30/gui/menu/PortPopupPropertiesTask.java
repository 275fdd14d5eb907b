/*
 * Runnable that opens the port's properties frame by calling showPortFrame on the port controller
 * reached through the listener.
 */
package de.zalbenex.usw30.gui.menu;

final class PortPopupPropertiesTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupPropertiesTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  public final void run() {
    this.listener.controller.portController.showPortFrame();
  }
}
