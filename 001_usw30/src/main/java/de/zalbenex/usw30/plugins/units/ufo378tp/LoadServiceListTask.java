/*
 * Fetches the active services for one unit by passing the parameter named "serviceList" plus the
 * suffix to ProgramFilterUtilV2, which stores the result through the controller.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2;

final class LoadServiceListTask implements Runnable {
	private String unitSuffix;
	private Controller controller;
	
	LoadServiceListTask(Controller controller, String unitSuffix){
		this.controller = controller;
		this.unitSuffix = unitSuffix;
	}
	
	@Override
	public final void run() {
		ProgramFilterUtilV2.getAndStoreActiveServicesV2(controller, controller.getUnit().getParameter(ParameterNamesEnum.SERVICELIST.getName(unitSuffix)));
	}
}
