/*
 * Closes the current system: fires a CLOSE_SYSTEM event on the main frame, removes all carriers,
 * and starts two DiscoveryControllerThreads for two DNS-SD service types while holding
 * SystemConfigController.dataLock. It then queues SaveDividerTask and AddConfigPanelTask through
 * InvocationUtility.invokeASAP, and both of them reach the controller through this task.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.dnssd.DiscoveryControllerThread;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;

final class CloseSystemTask implements Runnable
{

    /**
     * Package-visible because SaveDividerTask and AddConfigPanelTask read it through this task.
     */
    final SystemConfigController controller;

    CloseSystemTask( SystemConfigController controller )
    {
        this.controller = controller;
    }

 // Implementation of Runnable

    public final void run()
    {
        // Listeners receive the close event before the carriers are removed.
        USW30Frame.getInstance().fireSystemEvent( new SystemEvent( SystemEvent.Type.CLOSE_SYSTEM ) );

        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();

        // RestartDiscoveryTask holds the same lock while it replaces the discovery threads, so the
        // two thread fields are assigned together and the two tasks cannot interleave.
        synchronized ( SystemConfigController.dataLock )
        {
        	String serviceType = "_ufx314._tcp.local.";

            // Each thread gets its own service type, a distinct index (0 or 1) and the discovery
            // duration read from EthernetPrefs at this moment.
            controller.discoveryThreadA = new DiscoveryControllerThread( controller, serviceType, 0, EthernetPrefs.getInstance().getServiceDiscoveryDuration() );
            controller.discoveryThreadA.start();

            serviceType = "_ufx314slave._tcp.local.";

            controller.discoveryThreadB = new DiscoveryControllerThread( controller, serviceType, 1, EthernetPrefs.getInstance().getServiceDiscoveryDuration() );
            controller.discoveryThreadB.start();
        }

        // The two tasks are queued in this order: first the divider position is saved and set to
        // 0, then the config dialog is added.
        SaveDividerTask savePosition = new SaveDividerTask( this );
        InvocationUtility.invokeASAP( savePosition );

        AddConfigPanelTask addPanel = new AddConfigPanelTask( this );
        InvocationUtility.invokeASAP( addPanel );
    }
}
