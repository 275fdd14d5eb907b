/*
 * Holds a list of OSD commands and sends them to the channel unit. An event whose modifiers equal
 * 4711 is processed in the calling thread; any other event is queued as an OSDActionTask. A check
 * box source sends the first command when selected and the second when cleared; every other source
 * sends all commands in their given order. The channel unit's modified flag is restored after the
 * transfers, so OSD commands leave it unchanged.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Sends OSD commands; a check box selects one of two commands, other sources send all.
 */
final class OSDActionListener implements ActionListener
{
   /**
    * Kept in constructor order; a check box source needs at least two entries.
    */
   private final List commands;
   private OSDPanelController controller;

   public OSDActionListener(OSDPanelController controller, byte[]... commandArgs)
   {
      this.controller = controller;
      commands = new ArrayList();
      for (byte[] command : commandArgs)
      {
         commands.add(command);
      } // for
   }

   public final void actionPerformed(ActionEvent event)
   {
      // modifier value 4711 requests processing in the calling thread
      if (event.getModifiers() == 4711)
      {
         processEvent(event);
      } // if
      else
      {
         final Runnable task = new OSDActionTask(this, event);
         controller.ufoController.executeRunnable(task);
      } // else
   }

   public final void processEvent(ActionEvent event)
   {
      // Read before any transfer, so the value restored at the end is the state from before this
      // event.
      final boolean modified = controller.ufoController.isChannelUnitModified();

      int index = 0;

      if (event.getSource() instanceof JCheckBox)
      {
         final boolean selected = ((JCheckBox)event.getSource()).isSelected();
         // Example: a cleared box gives index 1 and sends the second command.
         index = (selected ? 0 : 1);
         final byte[] command = (byte[])commands.get(index);
         controller.ufoController.transferData(IPlugin.TransferMode.WRITE, command, 700, 0, true);
      } // if
      else
      {
         for (byte[] command : (List<byte[]>)commands)
         {
            controller.ufoController.transferData(IPlugin.TransferMode.WRITE, command, 700, 0, true);
         } // for
      } // else

      // Put back whatever the transfers may have changed.
      controller.ufoController.setChannelUnitModified(modified);
   }

}
