/*
 * Queues a new SatIdTask on the shared THREAD_POOL for each action event, handing it this listener
 * so the task can reach _controller.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SatIdListener implements ActionListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;
   
   SatIdListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void actionPerformed(ActionEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SatIdTask(this));
   }

}
