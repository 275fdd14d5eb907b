/*
 * Reads a CI module name from the unit and passes it, wrapped in a ModuleNameUpdateTask, to
 * InvocationUtility.invokeASAP.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

final class ModuleNameReadTask implements Runnable
{
	
	private Parameter parameter;
	
	final int moduleIndex;
	
	final UfoCompactControllerUFO313 controller;

	
	
	ModuleNameReadTask(final UfoCompactControllerUFO313 controller, final Parameter parameter, final int moduleIndex)
	{
		this.controller = controller;
		this.parameter = parameter;
		this.moduleIndex = moduleIndex;
	}
		
	@Override
	public final void run()
	{
		final byte[] result = this.controller.transferData
		(
			  TransferMode.READ
			, new byte[] { this.parameter.getUfoAddress(), 0, 12, 3, this.parameter.getUfoParam(), 0, (byte) this.moduleIndex }
			, true
		);
		
		// An empty name is posted when the result is null or has three bytes or fewer. Otherwise
		// byte 3 holds a length and the text starts at offset 5: a length byte of 9 yields 8
		// characters from index 5.
		String nameString = "";
		
		if (result != null && result.length > 3)
		{
			nameString = ASCIICodeUtility.toString (result, 5, (result[3] & 0xff) - 1);
		}
		InvocationUtility.invokeASAP (new ModuleNameUpdateTask (this, nameString));
	}
	
}
