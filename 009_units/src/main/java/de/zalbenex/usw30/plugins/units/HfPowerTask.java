/*
 * Pool task created for each HfPowerListener action; run reads the listener's controller and calls
 * its writeHfPower.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable
{
   private HfPowerListener	_hfPowerListener;
   
   HfPowerTask(HfPowerListener hfPowerListener)
   {
      super();
      _hfPowerListener=hfPowerListener;
   }

   public final void run()
   {
      _hfPowerListener._controller.writeHfPower();
   }
}
