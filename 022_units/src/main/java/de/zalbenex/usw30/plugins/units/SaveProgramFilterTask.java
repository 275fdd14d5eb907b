/*
 * Saves the program filter table, stores all data to values, then reinitialises the program filter
 * controller. The PID save task has no storing step.
 */
package de.zalbenex.usw30.plugins.units;

final class SaveProgramFilterTask implements Runnable
{
  private ProgramFilterSaveQuestionListener listener;

  SaveProgramFilterTask ( final ProgramFilterSaveQuestionListener listener )
  {
    this.listener = listener;
  }

  public final void run () {
    listener.controller.saveProgramFilterTable();
    listener.controller.storeAllDataToValues();
    listener.controller.programFilterController.init();
  }
}
