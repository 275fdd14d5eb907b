/*
 * Pool task built for each QamSpectrumListener action; run calls writeQamSpectrum on the
 * controller that listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class QamSpectrumTask implements Runnable
{
   private QamSpectrumListener	_qamSpectrumListener;
   
   QamSpectrumTask(QamSpectrumListener qamSpectrumListener)
   {
      super();
      _qamSpectrumListener=qamSpectrumListener;
   }

   public final void run()
   {
      _qamSpectrumListener._controller.writeQamSpectrum();
   }
}
