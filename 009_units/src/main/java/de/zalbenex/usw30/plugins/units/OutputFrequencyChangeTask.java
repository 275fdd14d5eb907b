/*
 * Pool task created for each OutputFrequencyChangeListener change event; run calls
 * writeOutputFrequency on the controller that listener holds, with nothing passed or returned.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyChangeTask implements Runnable
{
   private OutputFrequencyChangeListener	_outputFrequencyListener;
   
   OutputFrequencyChangeTask(OutputFrequencyChangeListener outputFrequencyListener)
   {
      super();
      _outputFrequencyListener=outputFrequencyListener;
   }

   public final void run()
   {
      _outputFrequencyListener._controller.writeOutputFrequency();
   }

}
