/*
 * Pool task built for each ProviderIdListener action; run calls writeProviderID on the controller
 * that listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class ProviderIdTask implements Runnable
{
   private ProviderIdListener	_providerIdListener;
   
   ProviderIdTask(ProviderIdListener providerIdListener)
   {
      super();
      _providerIdListener=providerIdListener;
   }

   public final void run()
   {
      _providerIdListener._controller.writeProviderID();
   }

}
