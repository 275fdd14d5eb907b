/*
 * Reads the name of one CI module, selected by `index`, from the unit and hands the result to
 * `ModuleNameApplyTask`. That task, not this one, updates the parameter and the CI panel. An empty
 * name is passed on when the reply is null or has three bytes or fewer.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin;
import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Liest den Namen eines CI-Moduls von der Unit.
 */
final class ModuleNameReadTask
	implements Runnable
{
	/**
	 * Package-visible, like `index`, because `ModuleNameApplyTask` reads both through its reader
	 * reference.
	 */
	final UfoCompactControllerUFO394 controller;
	private Parameter parameter;
	final int index;
	
	ModuleNameReadTask( UfoCompactControllerUFO394 controller, Parameter parameter, int index )
	{
		this.controller = controller;
		this.parameter  = parameter;
		this.index      = index;
	}
	
	
	@Override
	public final void run()
	{
		// Seven-byte request: the parameter's address, a zero byte, two fixed bytes, the parameter
		// id, a zero byte and the module index. Only the index's low eight bits are sent.
		final byte[] frame = { this.parameter.getUfoAddress(), (byte)0x00, (byte)0x0C, (byte)0x03, this.parameter.getUfoParam(), (byte)0x00, (byte)this.index };

		String moduleName      = "";
		final byte[] read      = controller.transferData( IPlugin.TransferMode.READ, frame, true );

		if( ( read != null ) && ( read.length > 3 ) )
		{																																
			// `read[3]`, masked to 0..255 and minus one, gives the character count taken from
			// offset 5. For example, `read[3]` = 0x09 yields 8 characters, `read[5]` to
			// `read[12]`.
			moduleName = ASCIICodeUtility.toString( read, 5, ( read[ 3 ] & 0xFF ) - 1 );
		}
		
		InvocationUtility.invokeASAP( new ModuleNameApplyTask( this, moduleName ) );
	}
}
