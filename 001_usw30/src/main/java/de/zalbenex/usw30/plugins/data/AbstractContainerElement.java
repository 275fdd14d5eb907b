package de.zalbenex.usw30.plugins.data;

/**
 * Abstract super class for container elements of the plugin configuration model.
 */
public abstract class AbstractContainerElement implements Cloneable {

	/**
	 * Returns a boxed Boolean, so implementations decide whether null can come back.
	 */
	public abstract Boolean isPollingEnabled();
}
