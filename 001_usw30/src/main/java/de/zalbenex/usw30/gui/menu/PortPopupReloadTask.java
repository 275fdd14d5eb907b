package de.zalbenex.usw30.gui.menu;

final class PortPopupReloadTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupReloadTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's reloadChannelUnit with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.reloadChannelUnit(this.listener.controller);
  }
}
