package de.zalbenex.usw30.plugins.units;

/**
 * Pool task that writes the satellite ID through the listener's controller.
 */
final class ExecuteTask implements Runnable
{
   private ExecuteListener	_executeListener;
   
   ExecuteTask(ExecuteListener executeListener)
   {
      super();
      _executeListener=executeListener;
   }

   public final void run()
   {
      _executeListener._controller.writeSatID();
   }
}
