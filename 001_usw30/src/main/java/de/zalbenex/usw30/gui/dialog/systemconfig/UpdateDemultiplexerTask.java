/*
 * Adds one demultiplexer to the controller's table model and then refreshes the config dialog's
 * row height and connection state. If the device's address equals the given address, it also shows
 * the given text in the comment field.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class UpdateDemultiplexerTask implements Runnable {
	private ConfigurableDemultiplexer	demultiplexer;

	private byte						address;

	private String						text;

	private SystemConfigController		controller;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// addDevice skips a device that is already listed. Running this again for the same device
		// therefore only refreshes the dialog.
		controller.tableModel.addDevice(demultiplexer);
		controller.configDialog.updateRowHeight();
		controller.configDialog.updateConnectionState();

		// show the comment of the currently addressed demultiplexer
		if (demultiplexer.getAddress() == address) {
			controller.configDialog.getCommentField().setText(text);
		}
	}

	/**
	 * Creates a new instance of <code>UpdateDemultiplexerTask</code>.
	 */
	UpdateDemultiplexerTask(SystemConfigController controller, ConfigurableDemultiplexer demultiplexer, byte address, String text) {
		this.controller =controller;
		this.demultiplexer =demultiplexer;
		this.address =address;
		this.text =text;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.UpdateDemultiplexerTask
