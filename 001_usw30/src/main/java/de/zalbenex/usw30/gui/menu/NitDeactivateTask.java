/*
 * Runnable that calls NITDeactivator.deactivateNIT with a null argument; the listener passed in is
 * not stored.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.addons.nit.process.NITDeactivator;

final class NitDeactivateTask implements Runnable
{
    NitDeactivateTask(NitDeactivateListener listener)
    {
    }

    public final void run()
    {
        NITDeactivator.deactivateNIT(null);
    }
}
