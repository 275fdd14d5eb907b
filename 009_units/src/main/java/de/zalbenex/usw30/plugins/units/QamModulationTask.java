/*
 * Pool task built for each QamModulationListener action; run calls writeQamModulation on the
 * controller held by that listener.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModulationTask implements Runnable
{
   private QamModulationListener _qamModulationListener;
   
   QamModulationTask(QamModulationListener qamModulationListener)
   {
      super();
      _qamModulationListener=qamModulationListener;
   }

   public final void run()
   {
      _qamModulationListener._controller.writeQamModulation();
   }
}
