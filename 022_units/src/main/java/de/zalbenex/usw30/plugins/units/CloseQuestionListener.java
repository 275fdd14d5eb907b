package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Buttons: 0 applies, 1 discards, any other value cancels; action and pendingListener are passed
 * on unchanged.
 */
final class CloseQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener
{
  final int action;
  final AnimatedSheetableJFrame.IPressButtonListener pendingListener;
  final UfoCompactControllerUFO371TP controller;

  CloseQuestionListener ( final UfoCompactControllerUFO371TP controller, final int action, final AnimatedSheetableJFrame.IPressButtonListener pendingListener )
  {
    this.controller = controller;
    this.action = action;
    this.pendingListener = pendingListener;
  }

  /**
   * Wird beim Drücken eines der Buttons "Abbrechen/Verwerfen/Übernehmen" der animierten
   * Bestätigungsseite aufgerufen.
   */
  public final void buttonPressed (
      final int buttonType )
  {
    if (buttonType == 0 )
    {
      ApplyAndNotifyTask t = new ApplyAndNotifyTask (this);
      // Applying writes to the unit, so it runs on THREAD_POOL.
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(t);
    }
    else
    if (buttonType == 1 )
    {
      // Both controllers are reset before the base class close checks, so the pending action sees
      // no unsaved edits.
      controller.programFilterController.init();
      controller.pidListController.init();
      controller.superActionCloseButton (action, pendingListener);
    }
    else
    {
      // Every value other than 0 and 1 is treated as cancel: the tables keep their edits and the
      // base class close checks go on.
      controller.superActionCloseButton (action, pendingListener);
    }
  }
}
