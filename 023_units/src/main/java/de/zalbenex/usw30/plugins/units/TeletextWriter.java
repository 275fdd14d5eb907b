/*
 * Sends a teletext index to a unit as one write transfer through the controller of the
 * TeletextSelectAction that created it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

final class TeletextWriter implements Runnable {

	private TeletextSelectAction action;
	private Parameter param;
	private int value;
	
	TeletextWriter(TeletextSelectAction action, Parameter param, int value) {
		this.action = action;
		this.param = param;
		this.value = value;
	}
	
	public final void run() {
		// Seven bytes ending in the index's low byte, so -1 goes out as 0xFF.
		final byte[] arData = new byte[]{param.getUfoAddress(), (byte) 0, (byte) 13, (byte) 3, param.getUfoParam(), (byte) 0, (byte) value};
		action.controller.transferData(TransferMode.WRITE, arData, true);
	}
}
