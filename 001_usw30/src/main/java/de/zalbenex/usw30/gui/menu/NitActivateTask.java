/*
 * Runnable that calls NITActivator.activateNIT with a null argument; the listener passed in is not
 * stored.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.nit.process.NITActivator;

final class NitActivateTask implements Runnable
{
    NitActivateTask(NitActivateListener listener)
    {
    }

    public final void run()
    {
        NITActivator.activateNIT(null);
    }
}
