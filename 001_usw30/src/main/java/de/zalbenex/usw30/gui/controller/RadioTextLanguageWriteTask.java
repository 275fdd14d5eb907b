package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Runnable that does the real work to temporarily write a new language to a channel unit.
 * 
 */

final class RadioTextLanguageWriteTask implements Runnable
{

	/**
	 * Outer instance reference.
	 */
	private RadioTextLanguageListener listener;

	/**
	 * New language code.
	 */
	private byte language;

	/**
	 * Creates a new {@link RadioTextLanguageWriteTask} instance.
	 * 
	 * @param listener
	 *            Outer instance reference.
	 * @param language
	 *            New language code.
	 */
	RadioTextLanguageWriteTask(final RadioTextLanguageListener listener, final byte language)
	{
		// run reads languageParameter from the listener's controller when it executes, so it must
		// still be set then.
		this.listener = listener;
		// language is the single value byte ending the seven-byte command; its fourth byte, 0x03,
		// is seven minus four.
		this.language = language;
	}

	/**
	 * Executes temporary write into channel unit.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		final byte[] command = new byte[] { listener.controller.languageParameter.getUfoAddress(), 0x00, 0x0D, 0x03,
				listener.controller.languageParameter.getUfoParam(), 0x00, language };

		// Set parameter in channel unit
		listener.controller.ufoController.transferData(TransferMode.WRITE, command, true);
	}

}
