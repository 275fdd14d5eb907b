/*
 * Queues a new InputSymbolRateChangeTask on the shared THREAD_POOL for every change event, passing
 * this listener so the task can reach the controller through _controller.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InputSymbolRateChangeListener implements ChangeListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;

   InputSymbolRateChangeListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void stateChanged(ChangeEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputSymbolRateChangeTask(this));
   }

}
