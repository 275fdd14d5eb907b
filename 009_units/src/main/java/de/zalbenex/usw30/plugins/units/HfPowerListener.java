/*
 * Queues a new HfPowerTask on the shared THREAD_POOL for each action event, and the task calls
 * writeHfPower on the controller kept in _controller.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HfPowerListener implements ActionListener
{
   final UfoCompactControllerUFO386TPskyDSL	_controller;
   
   HfPowerListener(UfoCompactControllerUFO386TPskyDSL controller)
   {
      super();
      _controller=controller;
   }

   public final void actionPerformed(ActionEvent event)
   {
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfPowerTask(this));
   }

}
