package de.zalbenex.usw30.plugins.parser;

/**
 * An interface for the XML definition parsing process to get informed about the plugins being loaded.
 * This is useful to generate a progress dialog on GUI side, so the user don't think the program is locked.
 */
public interface IParserConfigProcessorListener
{
	/**
	 * Called, when the loader loads a plugin 
	 * @param name Name of the plugin
	 */
	public void loadingPlugin(String name);
}
