package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener of the UFO386TPskyDSL frame's controls: each action runs {@link #actionDone()} on
 * the shared thread pool, so the event thread does not wait for the unit's I/O.
 */
abstract class IAConnectListener implements ActionListener
{
   /**
    * The work of the action; it runs on {@link AbstractUfoCompactControllerBase#THREAD_POOL}.
    */
   public abstract void actionDone();

   public final void actionPerformed(ActionEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(this::actionDone);
   }
}
