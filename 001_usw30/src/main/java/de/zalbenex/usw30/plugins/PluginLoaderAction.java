package de.zalbenex.usw30.plugins;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedAction;

/**
 * Privileged action for creating a new PluginClassLoader.
 */
final class PluginLoaderAction implements PrivilegedAction {
	
	/**
	 * On exit, contains the PluginClassLoader of the specified url in array index 0.
	 */
	private PluginClassLoader[] cl; 
	/**
	 * Plugin location string, converted to a URL only when run executes.
	 */
	private String url;
	
	/**
	 * Creates a new instance that upon running retrieves a new PluginClassLoader for the
	 * plugin located the specified url.
	 * @param pc instance of the PluginController in use
	 * @param cl on exit, contains the PluginClassLoader of the specified url in array index 0.
	 * @param url plugin to be read
	 */
	PluginLoaderAction(PluginController pc, PluginClassLoader[] cl, String url) {
		this.cl = cl;
		this.url = url;
	}

	/**
	 * Executes the action. Always returns null.
	 * @return null.
	 */
	@Override
	public final Object run() {
		try {
			// On a MalformedURLException cl[0] is left unchanged (null in newControllerInstance),
			// which the caller treats as failure.
			cl[0] = new PluginClassLoader(new URL(url));
		}
		catch(MalformedURLException ex) {
			PluginController.logger.error("PluginController.newControllerInstance(...): malformed URL for plugin detected '" + url + "'.");
		}
		return null;
	}
}
