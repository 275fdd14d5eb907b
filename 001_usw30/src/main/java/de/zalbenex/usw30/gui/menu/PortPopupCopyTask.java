package de.zalbenex.usw30.gui.menu;

final class PortPopupCopyTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupCopyTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's copyParameters with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.copyParameters(this.listener.controller);
  }
}
