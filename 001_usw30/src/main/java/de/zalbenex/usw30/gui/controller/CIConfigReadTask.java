package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Reads the firmware version from the add-on module.
 * 
 */

final class CIConfigReadTask implements Runnable
{

	/**
	 * Outer controller reference.
	 */
	final CIConfigPanelController controller;

	/**
	 * Creates a new {@link CIConfigReadTask} instance.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	CIConfigReadTask(final CIConfigPanelController controller)
	{
		this.controller = controller;
	}

	/**
	 * "Real" run method that does the required work to read the firmware version from the channel
	 * unit.
	 */
	@Override
	public final void run()
	{
		// UFO command to call
		byte[] command = new byte[] { 0x10, 0x00, 0x50, 0x00 };

		// Call and evaluate result
		byte[] response = controller.ufoController.transferData(TransferMode.READ, command, true);
		// A reply is accepted only if it starts with 0x10, 0x20, 0x50 and byte 3 counts the bytes
		// after the four-byte header; a 10-byte reply needs 6 there.
		if (response == null || response.length < 4 || response[0] != 0x10 || response[1] != 0x20 || response[2] != 0x50 || response.length - 4 != response[3])
		{
			// Not recognized
			controller.ufoController.setStatusLineText("Received unexpected result form UFX-Add-On Module!",
					StatusLineSeverity.SEV_ERROR);
			return;
		}

		// Extract firmware version and pass this info to the "view"
		String firmwareVersion = ASCIICodeUtility.toString(response, 5, (response[3] & 0xFF) - 1);
		// The version starts at index 5, skipping the first payload byte, and is response[3] minus
		// one bytes long, e.g. 5 bytes for a payload of 6.
		FirmwareVersionTask task = new FirmwareVersionTask(this, firmwareVersion);
		// The version text reaches the view through invokeASAP.
		InvocationUtility.invokeASAP(task);
	}

}
