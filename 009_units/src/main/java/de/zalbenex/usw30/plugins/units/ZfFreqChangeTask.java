/*
 * Pool task created for each ZfFreqChangeListener change event; run only calls handleZfFrequency
 * on the controller's satControl and writes nothing itself.
 */
package de.zalbenex.usw30.plugins.units;

final class ZfFreqChangeTask implements Runnable
{
   private ZfFreqChangeListener	_zfFreqChangeListener;
   
   ZfFreqChangeTask(ZfFreqChangeListener zfFreqChangeListener)
   {
      super();
      _zfFreqChangeListener=zfFreqChangeListener;
   }

   public final void run()
   {
      _zfFreqChangeListener._controller.satControl.handleZfFrequency();
   }

}
