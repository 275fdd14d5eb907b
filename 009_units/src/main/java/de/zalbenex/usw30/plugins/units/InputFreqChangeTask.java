/*
 * Runs satControl.handleInputFreq and then writeInputFrequency on the listener's controller, so
 * the write follows the satellite control's handling within one task.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFreqChangeTask implements Runnable
{
   private InputFreqChangeListener	_inputFreqListener;
   
   InputFreqChangeTask(InputFreqChangeListener inputFreqListener)
   {
      super();
      _inputFreqListener=inputFreqListener;
   }

   public final void run()
   {
      _inputFreqListener._controller.satControl.handleInputFreq();
      _inputFreqListener._controller.writeInputFrequency();
   }

}
