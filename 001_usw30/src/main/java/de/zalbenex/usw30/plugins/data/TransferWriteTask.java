/*
 * Writes a byte array through the plugin and stores the reply in the parameter's response field.
 * It then runs the optional callback, which is skipped when null.
 */
package de.zalbenex.usw30.plugins.data;

import de.zalbenex.usw30.plugins.IPlugin;

final class TransferWriteTask implements Runnable {

	private IPlugin plugin;
	private byte[] data;
	private Runnable callback;
	private Parameter parameter;

	TransferWriteTask(Parameter parameter, IPlugin plugin, byte[] data, Runnable callback) {
		super();
		this.parameter = parameter;
		this.plugin = plugin;
		this.data = data;
		this.callback = callback;
	}

	public final void run() {
		parameter.response = plugin.transferData(IPlugin.TransferMode.WRITE, data, true);
		if (callback != null) {
			callback.run();
		}
	}
}
