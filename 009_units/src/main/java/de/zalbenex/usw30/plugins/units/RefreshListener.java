/*
 * Queues a new RefreshTask on the shared THREAD_POOL for each action event; the task reaches the
 * controller through this listener's _controller field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;
   
   RefreshListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void actionPerformed(ActionEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RefreshTask(this));
   }

}
