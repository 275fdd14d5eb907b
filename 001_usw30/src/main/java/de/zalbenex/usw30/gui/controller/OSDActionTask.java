/*
 * Carries an event to OSDActionListener.processEvent, so processing happens wherever the
 * controller's executeRunnable runs it.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;

/**
 * Processes an OSD event on the controller's executor.
 */
final class OSDActionTask implements Runnable
{

   private OSDActionListener listener;
   private ActionEvent event;

   OSDActionTask(OSDActionListener action, ActionEvent event)
   {
      listener = action;
      this.event = event;
   }

   public final void run()
   {
      listener.processEvent(event);
   }
}
