package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Runnable that does the real work to temporarily write a new radio text status to a channel unit.
 * 
 */

final class RadioTextStatusWriteTask implements Runnable
{

	/**
	 * Outer instance reference.
	 */
	private RadioTextStatusListener listener;

	/**
	 * The status to set.
	 */
	private int status;

	/**
	 * Creates a new {@link RadioTextStatusWriteTask} instance.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 * @param status
	 *            The status to set.
	 */
	RadioTextStatusWriteTask(final RadioTextStatusListener listener, final int status)
	{
		// run reads statusParameter from the listener's controller when it executes, so it must
		// still be set then.
		this.listener = listener;
		// Two value bytes make the command eight bytes long, so its fourth byte is 0x04, eight
		// minus four.
		this.status = status;
	}

	/**
	 * Executes temporary write into channel unit.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		final byte[] command = new byte[] { listener.controller.statusParameter.getUfoAddress(), 0x00, 0x0D, 0x04,
				listener.controller.statusParameter.getUfoParam(), 0x00, (byte) status, (byte) (status >> 8) };

		// Set parameter in channel unit
		listener.controller.ufoController.transferData(TransferMode.WRITE, command, true);
	}

}
