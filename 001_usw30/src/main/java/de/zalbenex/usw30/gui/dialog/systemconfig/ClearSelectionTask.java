/*
 * Empties the discovery model, clears the discovery table's selection and lets the dialog update
 * its connection state; RestartDiscoveryTask queues it before starting new discovery threads.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class ClearSelectionTask implements Runnable
{
	private RestartDiscoveryTask discoveryTask;
	
	ClearSelectionTask( RestartDiscoveryTask discoveryTask )
	{
		this.discoveryTask = discoveryTask;
	}
	
 // Implementation of Runnable

    public final void run()
    {
        discoveryTask.controller.discoveryModel.clear();

        discoveryTask.controller.configDialog.getDiscoveryTable().getSelectionModel().clearSelection();
        discoveryTask.controller.configDialog.updateConnectionState();
    }
}
