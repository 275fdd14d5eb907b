package de.zalbenex.usw30.gui.menu;

final class PortPopupPasteTask implements Runnable {
  private PortPopupActionListener listener;

  PortPopupPasteTask(PortPopupActionListener inListener) {
    this.listener = inListener;
  }

  /**
   * Delegates to the controller's pasteParameters with the listener's controller.
   */
  public final void run() {
    PortPopupMenuController.pasteParameters(this.listener.controller);
  }
}
