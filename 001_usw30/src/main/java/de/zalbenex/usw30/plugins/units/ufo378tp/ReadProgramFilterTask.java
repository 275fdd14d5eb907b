/*
 * Gathers one channel unit's service list, service info, satellite ID, frequency and filter on/off
 * parameters into a ParameterSetA. That twin's program filter controller then reads and displays
 * the table from it.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2.ParameterSetA;

final class ReadProgramFilterTask implements Runnable {
	private TWIN twin;
	private Controller controller;
	
	ReadProgramFilterTask(Controller controller, TWIN twin){
		this.controller = controller;
		this.twin = twin;
	}
	
	@Override
	public final void run() {
		final short satID = controller.getUnit().getParameter(ParameterNamesEnum.SATID.getName(twin.getName())).getShortValue();
		// The frequency is the input frequency plus the LO frequency, e.g. an input of 1200.5 and
		// an LO of 9750 give 10950.5; the int LO value is widened to float.
		final float frequency = controller.getUnit().getParameter(ParameterNamesEnum.INPUTFREQUENCY.getName(twin.getName())).getFloatValue() + controller.getUnit().getParameter(ParameterNamesEnum.LOFREQUENCY.getName(twin.getName())).getIntValue().intValue();
		final ParameterSetA p = new ParameterSetA(
				twin,
				controller.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(twin.getName())),
				controller.getUnit().getParameter(ParameterNamesEnum.SERVICEINFOLIST.getName(twin.getName())),
				satID,
				frequency,
				controller.getUnit().getParameter(ParameterNamesEnum.PRGFILTERONOFF.getName(twin.getName()))
				);
		// The controller receives a one-element array holding only this twin's parameters.
		controller.programFilterControllers.get(twin).readAndDisplayProgramFilterTable(new ParameterSetA[]{p});	
	}
}
