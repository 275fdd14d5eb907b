package de.zalbenex.usw30.gui.menu;

final class PortPopupCopyTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupCopyTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's access$500 with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.access$500(this.listener.controller);
  }
}
