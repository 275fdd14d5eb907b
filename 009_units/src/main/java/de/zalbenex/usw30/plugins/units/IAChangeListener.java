package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener of the UFO386TPskyDSL frame's value fields: each change runs {@link #valueChanged()}
 * on the shared thread pool, so the event thread does not wait for the unit's I/O.
 */
abstract class IAChangeListener implements ChangeListener
{
   /**
    * The work of the change; it runs on {@link AbstractUfoCompactControllerBase#THREAD_POOL}.
    */
   public abstract void valueChanged();

   public final void stateChanged(ChangeEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(this::valueChanged);
   }
}
