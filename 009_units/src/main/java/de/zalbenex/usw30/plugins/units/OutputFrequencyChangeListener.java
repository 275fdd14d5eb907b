/*
 * Queues a new OutputFrequencyChangeTask on the shared THREAD_POOL for every change event, so each
 * change leads to its own write through the controller in _controller.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputFrequencyChangeListener implements ChangeListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;

   OutputFrequencyChangeListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void stateChanged(ChangeEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputFrequencyChangeTask(this));
   }

}
