/*
 * Acts when the identifier field loses focus. It compares the typed text, uppercased, with the
 * cached identifier in hex. When they differ and the text parses as hex, it leaves auto-generation
 * mode and caches the new value. It then sends {2, lsb, msb} under the identifier parameter's
 * number. Input that does not parse restores the cached text and sends nothing.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.LogicalUtility;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

/**
 * Sends the entered hex identifier when the field loses the focus.
 */
final class IdentifierFocusListener implements FocusListener
{
   private EditIdentifierPanelController controller;

   IdentifierFocusListener(EditIdentifierPanelController controller)
   {
      this.controller = controller;
   }

   /**
    * Nothing is checked until focus leaves the field.
    */
   public final void focusGained(FocusEvent e)
   {
   }

   public final void focusLost(FocusEvent e)
   {
      final String viewId = controller.view.getSetIdentiferText().toUpperCase(Locale.ENGLISH);
      // A cached value that is not an Integer compares as "---". Example: cached 0x1A gives "1A",
      // so typing "1a" matches and nothing is sent.
      final String currentId = controller.setIdentifierParameter.getValue() instanceof Integer ? Integer.toHexString(((Integer)controller.setIdentifierParameter.getValue()).intValue()).toUpperCase(Locale.ENGLISH) : "---";
      if (!currentId.equals(viewId))
      {
         final Integer newId;
         try
         {
            newId = Integer.parseInt(viewId, 16);
         }
         catch (NumberFormatException ex)
         {
            // Not a valid hex value: show the current identifier again
            controller.view.setSetIdentiferText(currentId);
            return;
         }
         // write hex as plain text
         controller.view.setAutoGenMode(false);
         // The uppercased form is written back, so the field matches what the next comparison will
         // produce.
         controller.view.setSetIdentiferText(viewId);
         controller.setIdentifierParameter.setValue(newId);
         // The packet carries the low byte before the high byte.
         final byte lsb = LogicalUtility.getLSB(newId.intValue());
         final byte msb = LogicalUtility.getMSB(newId.intValue());
         final byte[] data = new byte[]
         { 2, lsb, msb };
         controller.sendPacket(data, controller.setIdentifierParameter.getUfoParam(), true);
      }// if
   }

}
