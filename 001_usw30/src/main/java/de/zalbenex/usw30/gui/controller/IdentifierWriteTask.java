/*
 * Sends the prepared bytes once as a WRITE through the controller's plugin; there is no retry, and
 * the response is discarded.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Transfers prepared identifier data.
 */
final class IdentifierWriteTask implements Runnable
{

   private EditIdentifierPanelController controller;
   private byte[] data;

   IdentifierWriteTask(EditIdentifierPanelController controller, byte[] data)
   {
      this.controller = controller;
      this.data = data;
   }

   public final void run()
   {
      controller.plugin.transferData(IPlugin.TransferMode.WRITE, data, true);
   }

}
