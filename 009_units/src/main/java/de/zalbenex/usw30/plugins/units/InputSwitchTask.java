/*
 * Pool task built for each InputSwitchListener action; run calls writeInputSwitch on the
 * controller held by that listener.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSwitchTask implements Runnable
{
   private InputSwitchListener _inputSwitchListener;
   
   InputSwitchTask(InputSwitchListener inputSwitchListener)
   {
      super();
      _inputSwitchListener=inputSwitchListener;
   }

   public final void run()
   {
      _inputSwitchListener._controller.writeInputSwitch();
   }
}
