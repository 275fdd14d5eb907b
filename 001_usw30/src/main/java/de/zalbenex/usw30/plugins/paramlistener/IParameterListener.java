package de.zalbenex.usw30.plugins.paramlistener;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.List;

/**
 * Interface for a parameter listener.
 * 
 * <p>
 * Register a parameter listener instance at {@link ParameterListenerManager} to get informations about parameters
 * change.
 * </p>
 */
public interface IParameterListener
{
	/**
	 * Called before a parameter is reset.
	 * @param event
	 *            The event of the parameter change
	 * @param parameterToReset
	 *            The parameter, which thrown that event
	 * @param value
	 *            The value of the parameter when generating the event
	 */
	public void valueWillChange(String event, Parameter parameterToReset, Object value);

	/**
	 * Called after the reset of the parameter finished.
	 * @param event
	 *            The event of the parameter change
	 * @param parameterToReset
	 *            The parameter, which thrown that event
	 * @param value
	 *            The value of the parameter when generating the event
	 */
	public void valueChanged(String event, Parameter parameterToReset, Object value);

	/**
	 * Returns a list of events on which this listener wants to be informed.
	 * @return A list with Strings of events on which this listener wants to be informed.
	 */
	@SuppressWarnings("unchecked")
	public List getEventNames();
}
