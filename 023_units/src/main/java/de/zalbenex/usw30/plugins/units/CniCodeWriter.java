/*
 * Sends a CNI code to a unit as one write transfer through the controller of the
 * CniProgramSelectAction that created it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

final class CniCodeWriter implements Runnable {

	private CniProgramSelectAction action;
	private Parameter param;
	private int cniCode;
	
	CniCodeWriter(CniProgramSelectAction action, int cniCode, Parameter param) {
		this.action = action;
		this.cniCode = cniCode;
		this.param = param;
	}
	
	public final void run() {
		final byte[] cniCodeBytes = HexCodeUtility.fromFloat(cniCode, true);
		// Ten bytes: getUfoAddress, 0, 13, 6, getUfoParam, 0, then the first four bytes fromFloat
		// gives for the code, the same header layout the int and float writers use.
		final byte[] arData = new byte[]{param.getUfoAddress(), (byte) 0, (byte) 13, (byte) 6, param.getUfoParam(), (byte) 0, cniCodeBytes[0], cniCodeBytes[1], cniCodeBytes[2], cniCodeBytes[3]};
		action.controller.transferData(TransferMode.WRITE, arData, true);
	}
}
