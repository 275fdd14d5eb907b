package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Caches the mapping value and transfers a clone of the parameter.
 */
final class CIMappingDirectWriteTask implements Runnable
{

   private CIMappingDirectAction action;
   private int index;

   CIMappingDirectWriteTask(CIMappingDirectAction action, int index)
   {
      this.action = action;
      this.index = index;
   }

   /**
    * Caches, refreshes the view and marks the unit modified before any transfer, so the view does
    * not wait for the channel unit.
    */
   public final void run()
   {
      // cache first
      action.parameters[index].setValue((byte)action.comboBoxes[index].getSelectedIndex());
      action.controller.dirty = true;
      // set ChannelUnit to modified
      action.controller.ufoController.setChannelUnitModified(true);

      Parameter clone;
      byte[] response;
      int tries = 3;
      // At most three attempts, each with a fresh clone of the already cached parameter.
      do
      {
         clone = action.parameters[index].createTransferClone();
         clone.transferToChannelUnit(action.controller.ufoController, false);
         response = action.parameters[index].getResponse();
         tries--;
      } while (response == null && tries > 0); // repeat loop limited x-times
   }

}
