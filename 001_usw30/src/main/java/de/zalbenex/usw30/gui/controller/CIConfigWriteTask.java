package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Transfers a prepared CI configuration message and caches the new value.
 */
final class CIConfigWriteTask implements Runnable
{

   private byte[] data;
   private int index;
   private CIConfigAction action;

   CIConfigWriteTask(CIConfigAction action, byte[] data, int index)
   {
      this.action = action;
      this.data = data;
      this.index = index;
   }

   public final void run()
   {
      // write the value
      byte[] response;
      // At most three transfers, repeated only while the response is null.
      int tries = 3;
      do
      {
         response = action.controller.ufoController.transferData(IPlugin.TransferMode.WRITE, data, true);
         tries--;
      } while (response == null && tries > 0); // repeat loop limited x-times
      // Offline nothing is sent and every transfer gives null: the value is cached all the same.
      if (response == null && action.controller.ufoController.getPortController().getControlPanel().isConnected())
      {
         return;
      }

      // now cache changed value
      action.parameters[index].setValue((byte)action.comboBoxes[index].getSelectedIndex());

      // The value is cached, the panel marked dirty and the unit marked modified only when an
      // attempt returned a response or the unit is not connected.
      action.controller.dirty = true;
      
      // set ChannelUnit to modified
      action.controller.ufoController.setChannelUnitModified(true);
   }

}
