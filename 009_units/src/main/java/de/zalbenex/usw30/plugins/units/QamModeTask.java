/*
 * Pool task built for each QamModeListener action; run calls writeQamMode on that listener's
 * controller.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModeTask implements Runnable
{
   private QamModeListener qamModeListener;
   
   QamModeTask(QamModeListener qamModeListener)
   {
      super();
      this.qamModeListener = qamModeListener;
   }

   public final void run()
   {
      this.qamModeListener._controller.writeQamMode();
   }

}
