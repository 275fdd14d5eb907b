package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.comm.dnssd.DiscoveryControllerThread;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;

/**
 * Stops any running discovery and starts a new master and slave discovery under dataLock.
 */
final class RestartDiscoveryTask implements Runnable
{
    final SystemConfigController controller;

    RestartDiscoveryTask( SystemConfigController controller )
    {
        this.controller = controller;
    }

 // Implementation of Runnable

    public final void run()
    {
        // Shares the lock with CloseSystemTask, so the two tasks never replace the discovery
        // threads at the same time.
        synchronized ( SystemConfigController.dataLock )
        {
            if ( ( controller.discoveryThreadA != null )
                 || ( controller.discoveryThreadB != null )
            )
            {
                controller.cancelDiscovery();

                try
                {
                    // The one-second pause happens while the lock is held, so other holders of
                    // dataLock wait as well. An interrupt ends the pause early and the
                    // restart goes on.
                    Thread.sleep( 1000 );

                } catch( InterruptedException iex )
                {
                }
            }

            // The device list is cleared before new threads start, so results from the old run are
            // not mixed with new ones.
            ClearSelectionTask selectionTask = new ClearSelectionTask( this );
            InvocationUtility.invokeASAP( selectionTask );

            String serviceType = "_ufx314._tcp.local.";

            // Both threads take the same duration from EthernetPrefs and differ only in service
            // type and the numeric argument.
            controller.discoveryThreadA = new DiscoveryControllerThread( controller, serviceType, 0, EthernetPrefs.getInstance().getServiceDiscoveryDuration() );
    	    controller.discoveryThreadA.start();

    	    serviceType = "_ufx314slave._tcp.local.";

            controller.discoveryThreadB = new DiscoveryControllerThread( controller, serviceType, 1, EthernetPrefs.getInstance().getServiceDiscoveryDuration() );
            controller.discoveryThreadB.start();
        }
    }
}
