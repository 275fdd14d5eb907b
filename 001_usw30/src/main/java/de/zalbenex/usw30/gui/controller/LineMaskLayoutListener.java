/*
 * Caches the view's top and bottom layouts in two parameters. It then queues a
 * LineMaskLayoutWriteTask, which sends both layouts in one message addressed through the first
 * parameter.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores and sends the selected top and bottom layout.
 */
final class LineMaskLayoutListener implements ActionListener
{
   final LineMaskPanelController controller;

   LineMaskLayoutListener(LineMaskPanelController controller)
   {
      this.controller = controller;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Nothing is cached or sent until both layout parameters are set.
      if (controller.layoutParameter == null || controller.layoutParameter2 == null)
      {
         return;
      }//if

      // update cached values
      final byte topStatus = controller.view.getCurrentTopLayout();
      controller.layoutParameter.setValue(topStatus);
      final byte bottomStatus = controller.view.getCurrentBottomLayout();
      controller.layoutParameter2.setValue(bottomStatus);
      // update channel unit
      final LineMaskLayoutWriteTask writeTask = new LineMaskLayoutWriteTask(this, topStatus, bottomStatus);
      // Unlike the CI actions, this always goes through the executor and never runs inline.
      controller.ufoController.executeRunnable(writeTask);
   }

}
