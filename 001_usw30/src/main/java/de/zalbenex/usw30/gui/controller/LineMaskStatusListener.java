package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores and sends the selected line mask status.
 */
final class LineMaskStatusListener implements ActionListener
{
   final LineMaskPanelController controller;

   LineMaskStatusListener(LineMaskPanelController controller)
   {
      this.controller = controller;
   }

   public final void actionPerformed(ActionEvent e)
   {
      // Ignored until the status parameter is set.
      if (controller.statusParameter == null)
      {
         return;
      }//if

      // get current status from index
      final byte status = controller.view.getCurrentStatus();
      // update cached value
      controller.statusParameter.setValue(status);
      // now update the fields
      controller.view.setLayoutEnabled(status != (byte)0x00);
      // update channel unit
      final LineMaskStatusWriteTask statusTask = new LineMaskStatusWriteTask(this, status);
      // Cache and view are updated first, and status 0 disables the layout fields. The transfer
      // runs later through executeRunnable.
      controller.ufoController.executeRunnable(statusTask);
   }

}
