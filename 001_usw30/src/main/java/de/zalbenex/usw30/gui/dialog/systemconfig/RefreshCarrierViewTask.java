/*
 * Resets the configuration view after the carriers are removed. It clears the controller's table
 * model, device and comment collections, the config table's selection and the comment field, then
 * updates the connection state and calls updateButtonStates(false).
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class RefreshCarrierViewTask implements Runnable
{
	private ClearCarriersTask clearTask;
	
	RefreshCarrierViewTask( ClearCarriersTask clearTask )
	{
		this.clearTask = clearTask;
	}

	
 // Implementation of Runnable

    public final void run()
    {
        clearTask.controller.tableModel.clear();
        clearTask.controller.devices.clear();

        clearTask.controller.configDialog.getConfigTable().getSelectionModel().clearSelection();
        clearTask.controller.configDialog.getCommentField().setText( "" );
        clearTask.controller.configDialog.updateConnectionState();

        clearTask.controller.comments.clear();

        clearTask.controller.configDialog.updateButtonStates( false );
    }
}
