/*
 * Saves the PID table, then reinitialises the PID list controller once the save has finished.
 */
package de.zalbenex.usw30.plugins.units;

final class SavePidTableTask implements Runnable
{
  private PidSaveQuestionListener listener;

  SavePidTableTask ( final PidSaveQuestionListener listener )
  {
    this.listener = listener;
  }

  public final void run () {
    listener.controller.savePidTable();
    listener.controller.pidListController.init();
  }
}
