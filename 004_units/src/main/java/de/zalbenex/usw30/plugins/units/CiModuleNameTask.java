/*
 * Fetches one CI slot's module name by transferring a clone of the source parameter from the
 * channel unit, then queues CiModuleNameApplyTask with the result through
 * InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.data.Parameter;

final class CiModuleNameTask implements Runnable
{
	CiModuleNameTask(UfoCompactControllerUFO351TP controller, Parameter sourceParameter, int slotIndex)
	{
		this.controller = controller;
		this.sourceParameter = sourceParameter;
		this.slotIndex = slotIndex;
	}
	
	@Override
	public final void run()
	{
		final Parameter transferClone = sourceParameter.createTransferClone();
		final String moduleName;
		if (transferClone.transferFromChannelUnit(controller)) {
			moduleName = transferClone.getValue().toString();
		} else {
			// A failed transfer is still applied, as an empty name.
			moduleName = "";
		}

		InvocationUtility.invokeASAP(new CiModuleNameApplyTask(this, moduleName));
	}
	
	/**
	 * Package-private because CiModuleNameApplyTask reads controller and slotIndex.
	 */
	final UfoCompactControllerUFO351TP controller;
	final int slotIndex;
	private Parameter sourceParameter;	
}
