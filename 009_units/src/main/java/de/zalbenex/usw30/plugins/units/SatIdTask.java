/*
 * A Runnable whose each run calls writeSatID on the controller held by the listener it was built
 * with.
 */
package de.zalbenex.usw30.plugins.units;

final class SatIdTask implements Runnable
{
   private SatIdListener	_satIdListener;
   
   SatIdTask(SatIdListener satIdListener)
   {
      super();
      _satIdListener=satIdListener;
   }

   public final void run()
   {
      _satIdListener._controller.writeSatID();
   }
}
