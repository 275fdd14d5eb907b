/*
 * Sends a fixed seven-byte write frame to the unit, then restores the channel unit's modified flag
 * to the value saved before the OSD session. After that it resets the combo flags and ends the
 * main frame's wait cursor.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.plugins.IPlugin;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class ClearSettingsTask
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class ClearSettingsTask implements Runnable
{

	private UfoCompactControllerUFO391CI controller;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	ClearSettingsTask(UfoCompactControllerUFO391CI controller)
	{
	    this.controller = controller;
	}

	/**
	 * The steps run strictly in sequence, so the wait cursor stops only after the write call has
	 * returned. The frame differs from the one CommitSettingsTask sends only in its last byte,
	 * which is 0x00 here instead of 0x01.
	 */
	@Override
	public final void run()
	{
	    // 0d 03 27 00 00
		controller.transferData(IPlugin.TransferMode.WRITE,
				new byte[] { 0x01, 0x00, (byte) 0x0d, 0x03, 0x27, 0x00, 0x00 },
				true);
		// set modification flag
		controller.setChannelUnitModified(controller.channelUnitModifiedBeforeOsd);
		// reset combos
		controller.resetComboFlags();
		// stop wait cursor at mainframe.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}
}
