package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Scroll cover status write task.
 * 
 */

final class ScrollCoverStatusWriteTask implements Runnable
{

	/**
	 * Outer instance references.
	 */
	private ScrollCoverStatusListener listener;

	/**
	 * Value to temporarily write.
	 */
	private byte status;

	/**
	 * Creates a new {@link ScrollCoverStatusWriteTask}.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 * @param status
	 *            Value do temporarily write.
	 */
	ScrollCoverStatusWriteTask(final ScrollCoverStatusListener listener, final byte status)
	{
		// run reads statusParameter when it executes; the command is seven bytes with status last,
		// and its fourth byte, 0x03, is seven minus four.
		this.listener = listener;
		this.status = status;
	}

	/**
	 * "Real" run method that does the required work to temporarily write the scroll cover status
	 * setting.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		final byte[] command = new byte[] { listener.controller.statusParameter.getUfoAddress(), 0x00, 0x0D, 0x03,
				listener.controller.statusParameter.getUfoParam(), 0x00, status };

		// Set parameter in channel unit
		listener.controller.controllerBase.transferData(TransferMode.WRITE, command, true);
	}

}
