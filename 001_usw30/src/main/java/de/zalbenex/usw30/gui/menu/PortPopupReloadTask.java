package de.zalbenex.usw30.gui.menu;

final class PortPopupReloadTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupReloadTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's access$300 with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.access$300(this.listener.controller);
  }
}
