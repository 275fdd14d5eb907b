package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Teletext status write task.
 * 
 */

final class TeletextStatusWriteTask implements Runnable
{

	/**
	 * Outer instance references.
	 */
	private TeletextStatusListener listener;

	/**
	 * Value to temporarily write.
	 */
	private byte status;

	/**
	 * Creates a new {@link TeletextStatusWriteTask}.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 * @param status
	 *            Value do temporarily write.
	 */
	TeletextStatusWriteTask(final TeletextStatusListener listener, final byte status)
	{
		// run reads listener.controller.parameter when it executes, so that parameter must
		// still be set then.
		this.listener = listener;
		// status is the single value byte ending the seven-byte command; the fourth byte, 0x03, is
		// the length seven minus four.
		this.status = status;
	}

	/**
	 * "Real" run method that does the required work to temporarily write the teletext status
	 * setting.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		final byte[] command = new byte[] { listener.controller.parameter.getUfoAddress(), 0x00, 0x0D, 0x03,
				listener.controller.parameter.getUfoParam(), 0x00, status };

		// Set parameter in channel unit
		listener.controller.controller.transferData(TransferMode.WRITE, command, true);
	}

}
