package de.zalbenex.usw30.gui.menu;

final class PortPopupPasteTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupPasteTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's access$600 with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.access$600(this.listener.controller);
  }
}
