/*
 * Pool task built for each OutputLevelListener action; run calls writeOutputLevel on the
 * controller that listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable
{
   private OutputLevelListener	_outputLevelListener;
   
   OutputLevelTask(OutputLevelListener outputLevelListener)
   {
      super();
      _outputLevelListener=outputLevelListener;
   }

   public final void run()
   {
      _outputLevelListener._controller.writeOutputLevel();
   }

}
