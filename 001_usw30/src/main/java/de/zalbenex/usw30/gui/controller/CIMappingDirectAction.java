/*
 * Replaces the inherited mapping action completely, so transferSingleMapping and the mapping
 * message built by CIMappingConfigAction play no part here. Only the position of the box that
 * fired goes to CIMappingDirectWriteTask. That task caches the selection, marks the panel dirty
 * and the unit modified, and then transfers a parameter clone.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * CI mapping action that transfers a clone of the parameter.
 */
final class CIMappingDirectAction extends CIMappingConfigAction
{
   /**
    * The inherited constructor also renames the action to the mapping name.
    */
   public CIMappingDirectAction(CIConfigPanelController controller, Parameter[] actionParams, JComboBox[] boxes)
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
         comboBox = comboBoxes[i];
         if (comboBox == event.getSource())
         {
            index = i;
            // The first matching position is taken if a box appears more than once.
            break;
         } // if
      } // for

      if (index < 0)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIMappingConfigAction.actionPerformed(...): Unable to store value for action: " + parameters[0].getName());
         return;
      } // if

      final Runnable writeTask = new CIMappingDirectWriteTask(this, index);

      // With transfer disabled, the cache update and transfer run inline in the event's thread.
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
