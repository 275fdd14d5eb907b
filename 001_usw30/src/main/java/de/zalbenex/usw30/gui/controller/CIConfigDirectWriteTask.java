package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Transfers a parameter clone with the selected value and caches the new value.
 */
final class CIConfigDirectWriteTask implements Runnable
{

   private CIConfigDirectAction action;
   private int index;

   CIConfigDirectWriteTask(CIConfigDirectAction action, int index)
   {
      this.action = action;
      this.index = index;
   }

   public final void run()
   {
      // write the value
      Parameter clone;
      byte[] response;
      int tries = 3;
      // Each attempt builds a fresh clone carrying the box's current selection. At most three
      // attempts, repeated while the clone's response is null.
      do
      {
         clone = action.parameters[index].createTransferClone();
         // The selection is read when the task runs, so on the executor it may be newer than the
         // one that fired the event.
         clone.setValue((byte)action.comboBoxes[index].getSelectedIndex());
         clone.transferToChannelUnit(action.controller.ufoController, false);
         response = clone.getResponse();
         tries--;
      } while (response == null && tries > 0); // repeat loop limited x-times

      // Offline nothing is sent and every transfer gives null: the value is cached all the same.
      if (response == null && action.controller.ufoController.getPortController().getControlPanel().isConnected())
      {
         return;
      }

      // now cache changed value
      action.parameters[index].setValue((byte)action.comboBoxes[index].getSelectedIndex());

      // The dirty and modified flags follow only when an attempt returned a response or the unit
      // is not connected.
      action.controller.dirty = true;
      
      // set state to modified
      action.controller.ufoController.setChannelUnitModified(true);
   }

}
