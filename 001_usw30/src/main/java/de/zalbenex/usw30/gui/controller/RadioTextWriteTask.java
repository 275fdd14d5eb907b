package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Runnable that does the real work to temporarily write a new radio text to a channel unit.
 * 
 */

final class RadioTextWriteTask implements Runnable
{

	/**
	 * New value.
	 */
	private byte[] data = null;

	/**
	 * Outer instance reference.
	 */
	private RadioTextPanelController controller = null;

	/**
	 * RadioTextWriteTask constructor for use in {@link RadioTextPanelController}.
	 * 
	 * @param controller
	 *            Outer instance reference.
	 * @param data
	 *            Command data to write into the channel unit.
	 */
	RadioTextWriteTask(final RadioTextPanelController controller, final byte[] data)
	{
		// The controller's ufoController performs the write when run executes.
		this.controller = controller;
		// data is sent as it stands, as a complete command; unlike the language and status write
		// tasks, this task builds no header itself.
		this.data = data;
	}

	/**
	 * Does the actual temporary write into the channel unit.
	 */
	@Override
	public final void run()
	{
		// Perform temporary channel unit -> client data transfer
		controller.ufoController.transferData(TransferMode.WRITE, data, true);
	}

}
