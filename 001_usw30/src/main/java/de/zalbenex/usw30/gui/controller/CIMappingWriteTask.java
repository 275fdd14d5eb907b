package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Caches the mapping value and transfers the mapping message.
 */
final class CIMappingWriteTask implements Runnable
{

   private CIMappingConfigAction action;
   private int index;
   private byte[] data;

   CIMappingWriteTask(CIMappingConfigAction action, int index, byte[] data)
   {
      this.action = action;
      this.index = index;
      this.data = data;
   }

   public final void run()
   {
      // cache first
      action.parameters[index].setValue((byte)action.comboBoxes[index].getSelectedIndex());
      // mark the panel dirty
      action.controller.dirty = true;
      // set ChannelUnit to modified
      action.controller.ufoController.setChannelUnitModified(true);

      // write once per address, counting the address down to 1
      do
      {
         // write the value
         byte[] response;
         // At most three transfers per address, repeated while the response is null.
         int tries = 3;
         do
         {
            response = action.controller.ufoController.transferData(IPlugin.TransferMode.WRITE, data, true);
            tries--;
         } while (response == null && tries > 0); // repeat loop limited x-times

         if (action.controller.transferSingleMapping)
         {
            data[0] = 0; // single mapping is written only once
         } // if
         else
         {
            // Example: address 3 is written as 3, 2 and 1, and address 0 is written once. data[0]
            // is changed in place, so the array must belong to this task alone.
            if (data[0] != 0)
            {
               data[0]--;
            } // if
         } // else
      } while (data[0] > 0);
   }

}
