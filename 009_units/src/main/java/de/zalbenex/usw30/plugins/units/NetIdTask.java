/*
 * Pool task built for each NetIdListener action; run calls writeNetID on that listener's
 * controller.
 */
package de.zalbenex.usw30.plugins.units;

final class NetIdTask implements Runnable
{
   private NetIdListener	_netIdListener;
   
   NetIdTask(NetIdListener netIdListener)
   {
      super();
      _netIdListener=netIdListener;
   }

   public final void run()
   {
      _netIdListener._controller.writeNetID();
   }

}
