/*
 * Queues a new ZfFreqChangeTask on the shared THREAD_POOL for every change event it receives, so
 * each change yields its own task reading _controller.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFreqChangeListener implements ChangeListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;
   
   ZfFreqChangeListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void stateChanged(ChangeEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFreqChangeTask(this));
   }

}
