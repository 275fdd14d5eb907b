/*
 * A Runnable whose each run calls writeInputSymbolRate on the controller held by the listener
 * passed at construction.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSymbolRateChangeTask implements Runnable
{
   private InputSymbolRateChangeListener	_symbolRateListener;
   
   InputSymbolRateChangeTask(InputSymbolRateChangeListener symbolRateListener)
   {
      super();
      _symbolRateListener=symbolRateListener;
   }

   public final void run()
   {
      _symbolRateListener._controller.writeInputSymbolRate();
   }

}
