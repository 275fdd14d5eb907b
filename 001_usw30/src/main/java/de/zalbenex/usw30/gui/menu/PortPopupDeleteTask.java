package de.zalbenex.usw30.gui.menu;

final class PortPopupDeleteTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupDeleteTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's deleteChannelUnit with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.deleteChannelUnit(this.listener.controller);
  }
}
