package de.zalbenex.usw30.gui.dialog.systemconfig;

final class RemoveEntryRunnable implements Runnable
{
	private DemultiplexerEntry entry;

	private SystemConfigController controller;

	RemoveEntryRunnable(SystemConfigController controller,
			DemultiplexerEntry entry)
	{
		this.controller = controller;
		this.entry = entry;
	}

	@Override
	public final void run()
	{
		// The dialog is refreshed after removal so the view matches the model.
		controller.entryTableModel.removeEntry(entry);
		controller.dialog.refresh();
	}
}
