package de.zalbenex.usw30.plugins.units;

/**
 * Pool task that writes the input symbol rate through the controller.
 */
final class LockChangeTask implements Runnable
{
   private LockChangeListener	_lockListener;
   
   LockChangeTask(LockChangeListener lockListener)
   {
      super();
      _lockListener=lockListener;
   }

   public final void run()
   {
      _lockListener._controller.writeInputSymbolRate();
   }

}
