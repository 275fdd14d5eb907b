/*
 * Loads the unit's PID list and then its active services into the PIDLIST and SERVICELIST
 * parameters, passing the controller and the value 2 to both utility calls.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.programfilter.PidUtil;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtil;

final class PidServiceLoadTask implements Runnable
{
	PidServiceLoadTask(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		PidUtil.getAndStoreAllPidsV2(controller, 2, controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.PIDLIST.getName()));
		ProgramFilterUtil.getAndStoreActiveServicesV2(controller, 2, controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.SERVICELIST.getName()));
	}

	private UfoCompactControllerUFO351TP controller;
}
