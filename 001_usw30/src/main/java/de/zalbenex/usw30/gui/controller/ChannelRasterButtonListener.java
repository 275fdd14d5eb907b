/*
 * Ignores the event details and lets the channel control handle the raster change.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the channel control handle a raster change.
 */
final class ChannelRasterButtonListener implements ActionListener
{
   
   private ChannelControl control;
   
   ChannelRasterButtonListener(ChannelControl control)
   {
      this.control = control;
   }

   public final void actionPerformed(ActionEvent event)
   {
      control.handleChannelRaster();
   }

}
