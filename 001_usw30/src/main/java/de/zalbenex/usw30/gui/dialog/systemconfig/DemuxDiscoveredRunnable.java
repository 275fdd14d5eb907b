package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Adds a demultiplexer found by the service discovery to the discovery table.
 */
final class DemuxDiscoveredRunnable implements Runnable
{
	private DemultiplexerEntry entry;

	private SystemConfigController controller;

	DemuxDiscoveredRunnable(SystemConfigController controller,
			DemultiplexerEntry entry)
	{
		this.controller = controller;
		this.entry = entry;
	}

	@Override
	public final void run()
	{
		// The dialog is refreshed after adding so the view matches the model.
		controller.discoveryModel.addDevice(entry);
		controller.configDialog.updateConnectionState();
	}
}
