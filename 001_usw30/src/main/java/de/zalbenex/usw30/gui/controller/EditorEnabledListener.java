/*
 * Reads the editor-enabled state from the view and applies it back to the view. It caches it as 1
 * or 0 in the mode parameter and sends the two bytes {2, flag} under the mode parameter's number.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores and sends the editor enabled mode.
 */
final class EditorEnabledListener implements ActionListener
{
   private EditIdentifierPanelController controller;

   EditorEnabledListener(EditIdentifierPanelController controller)
   {
      this.controller = controller;
   }

   public final void actionPerformed(ActionEvent e)
   {
      final boolean enabled = controller.view.isEditorEnabled();
      controller.view.setEditorEnabled(enabled);
      // The cached Byte and the sent byte carry the same value, so cache and unit agree.
      final Byte enableByte = (enabled ? Byte.valueOf((byte)1) : Byte.valueOf((byte)0));
      controller.modeParameter.setValue(enableByte);
      final byte[] data = new byte[]
         { 2, enableByte.byteValue() };
      controller.sendPacket(data, controller.modeParameter.getUfoParam(), true);
   }

}
