/*
 * Refresh run by the pool for each RefreshListener action: it writes the LO frequency first, then
 * the input frequency, both through the listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

final class RefreshTask implements Runnable
{
   private RefreshListener	_refreshListener;
   
   RefreshTask(RefreshListener refreshListener)
   {
      super();
      _refreshListener=refreshListener;
   }

   public final void run()
   {
      _refreshListener._controller.writeLOFrequency();
      _refreshListener._controller.writeInputFrequency();
   }


}
