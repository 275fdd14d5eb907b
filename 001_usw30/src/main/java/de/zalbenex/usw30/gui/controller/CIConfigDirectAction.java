/*
 * Handles a combo box event the same way as CIConfigAction up to finding the box that fired, but
 * builds no message. Instead, it passes only the box index to CIConfigDirectWriteTask, which
 * clones the parameter, sets the selected value on the clone and transfers it.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * CI configuration action that transfers a clone of the parameter.
 */
final class CIConfigDirectAction extends CIConfigAction
{
   public CIConfigDirectAction(CIConfigPanelController controller, Parameter[] actionParams, JComboBox[] boxes)
   {
      super(controller, actionParams, boxes);
   }

   public final void actionPerformed(ActionEvent event)
   {
      if (updateRequested)
      {
         controller.updateEnableState();
      } // if

      if (!controller.guiUpdating)
      {
         return;
      } // if

      int index = -1;
      JComboBox comboBox;
      for (int i = 0; i < comboBoxes.length; i++)
      {
         if ((comboBox = comboBoxes[i]) == event.getSource())
         {
            index = i;
            // Unlike the parent loop, this stops at the first match, so a box listed twice
            // resolves to its first position.
            break;
         } // if
      } // for

      if (index < 0)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIConfigAction.actionPerformed(...): Unable to store value for action: " + parameters[0].getName());
         return;
      } // if

      final Runnable writeTask = new CIConfigDirectWriteTask(this, index);

      // With transfer enabled, the task is queued on the controller's executor; otherwise it runs
      // in this thread before the method returns.
      if (controller.parameterTransferEnabled)
      {
         controller.ufoController.executeRunnable(writeTask);
      } // if
      else
      {
         writeTask.run();
      } // else
   }

}
