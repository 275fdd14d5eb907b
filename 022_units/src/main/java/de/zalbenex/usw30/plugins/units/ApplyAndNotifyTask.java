/*
 * Runs the close path: saves the program filter and PID tables only when dirty, reinitialises both
 * controllers, stores all data to values, then hands the close action to the base class.
 */
package de.zalbenex.usw30.plugins.units;

final class ApplyAndNotifyTask implements Runnable
{
  private CloseQuestionListener parentListener;

  ApplyAndNotifyTask ( final CloseQuestionListener parentListener )
  {
    this.parentListener = parentListener;
  }

  public final void run () {
    if (parentListener.controller.programFilterController.isDirty())
    {
      parentListener.controller.saveProgramFilterTable();
    }
    if (parentListener.controller.pidListController.isDirty())
    {
      parentListener.controller.savePidTable();
    }
    // Both controllers are reinitialised whether or not their table was saved.
    parentListener.controller.programFilterController.init();
    parentListener.controller.pidListController.init();
    parentListener.controller.storeAllDataToValues();
    // The base class close checks run last, after all data has been stored to values.
    parentListener.controller.superActionCloseButton(parentListener.action, parentListener.pendingListener);
  }
}
