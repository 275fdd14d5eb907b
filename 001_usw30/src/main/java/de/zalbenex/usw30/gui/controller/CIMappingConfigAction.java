package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;

/**
 * Writes the CI mapping, either a single selected index or all combo box indices.
 */
class CIMappingConfigAction extends CIConfigAction
{
   public CIMappingConfigAction(CIConfigPanelController controller, Parameter[] actionParams, JComboBox[] boxes)
   {
      super(controller, actionParams, boxes);

      // Replaces the name set by the base constructor.
      putValue(NAME, "CI mapping configuration action");
   }

   public void actionPerformed(ActionEvent event)
   {
      if (updateRequested)
      {
         controller.updateEnableState();
      } // if

      if (!controller.guiUpdating)
      {
         return;
      } // if

      // header, then the selected indices
      final int itemCount = (controller.transferSingleMapping ? 1 : comboBoxes.length);
      // Single mode carries one index; otherwise there is one byte per box, so 3 boxes give 6 + 3
      // = 9 bytes.
      final byte[] data = new byte[6 + itemCount];
      JComboBox comboBox;
      int index = -1;
      for (int i = 0; i < comboBoxes.length; i++)
      {
         comboBox = comboBoxes[i];

         // In single mode data has only seven bytes, so writing data[i + 6] for every box would
         // run past it.
         if (!controller.transferSingleMapping)
         {
            data[i + 6] = (byte)comboBox.getSelectedIndex();
         } // if

         // There is no break, so every box's index is still collected in the same pass.
         if (comboBox == event.getSource())
         {
            index = i;
         } // if
      } // for

      if (index < 0)
      {
         CIConfigPanelController.logger.error("CIConfigPanelController.CIMappingConfigAction.actionPerformed(...): Unable to store value for action: " + parameters[0].getName());
         return;
      } // if

      data[0] = parameters[index].getUfoAddress();
      data[1] = 0;
      data[2] = 13;
      // Counts the bytes after the first four: 9 - 4 = 5 for three boxes, and 7 - 4 = 3 in single
      // mode.
      data[3] = (byte)(data.length - 4); // data size
      data[4] = parameters[index].getUfoParam();
      data[5] = 0;

      // a single mapping carries only the selected index of the changed box
      if (controller.transferSingleMapping)
      {
         data[6] = (byte)comboBoxes[index].getSelectedIndex();
      } // if

      final Runnable writeTask = new CIMappingWriteTask(this, index, data);
      // Executor when transfer is enabled, otherwise the calling thread.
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
