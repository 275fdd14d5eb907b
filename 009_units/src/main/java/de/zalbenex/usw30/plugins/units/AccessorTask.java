/*
 * Pool task built by AccessorListener for each action; run calls writeRegisterAccess on the
 * listener's controller and returns nothing.
 */
package de.zalbenex.usw30.plugins.units;

final class AccessorTask implements Runnable
{
   private AccessorListener	_accessorListener;
   
   AccessorTask(AccessorListener accessorListener)
   {
      super();
      _accessorListener=accessorListener;
   }

   public final void run()
   {
      _accessorListener._controller.writeRegisterAccess();
   }

}
