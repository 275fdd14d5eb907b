package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Scroll cover write task.
 * 
 */

final class ScrollCoverWriteTask implements Runnable
{

	/**
	 * Outer instance references.
	 */
	private ScrollCoverActionListener listener;

	/**
	 * Values to temporarily write.
	 */
	private byte right, bottom, left, top;

	/**
	 * Creates a new {@link ScrollCoverWriteTask}.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 * @param right
	 *            Right value to write.
	 * @param bottom
	 *            Bottom value to write.
	 * @param left
	 *            Left value to write.
	 * @param top
	 *            Top value to write.
	 */
	ScrollCoverWriteTask(final ScrollCoverActionListener listener, final byte right, final byte bottom, final byte left,
			final byte top)
	{
		// run reads layoutParameter from the listener's controller when it executes, so it must
		// still be set then.
		this.listener = listener;
		// The sides follow the header in the order right, bottom, left, top, making ten bytes; the
		// fourth byte, 0x06, is ten minus four.
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.top = top;
	}

	/**
	 * "Real" run method that does the reuqired work to temporarily write the scroll cover status
	 * setting.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		final byte[] command = new byte[] { listener.controller.layoutParameter.getUfoAddress(), 0x00, 0x0D, 0x06,
				listener.controller.layoutParameter.getUfoParam(), 0x00, right, bottom, left, top };

		// Set parameter in channel unit
		listener.controller.controllerBase.transferData(TransferMode.WRITE, command, true);
	}

}
