/*
 * Any action event, whatever its source, triggers the channel control's raster handling.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the channel control handle a raster change.
 */
final class ChannelRasterListener implements ActionListener
{
   
   private ChannelControl control;
   
   ChannelRasterListener(ChannelControl control)
   {
      this.control = control;
   }

   public final void actionPerformed(ActionEvent event)
   {
      control.handleChannelRaster();
   }

}
