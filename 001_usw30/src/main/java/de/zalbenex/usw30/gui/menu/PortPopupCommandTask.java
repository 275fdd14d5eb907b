package de.zalbenex.usw30.gui.menu;

final class PortPopupCommandTask implements Runnable {
  private String command;
  private PortPopupActionListener listener;

  PortPopupCommandTask(PortPopupActionListener inListener, String inCommand)
  {
    this.listener = inListener;
    this.command = inCommand;
  }
  
  /**
   * Passes the raw action command to addChannelUnit along with the controller.
   */
  public final void run() {
    PortPopupMenuController.addChannelUnit(this.listener.controller, this.command);
  }
}
