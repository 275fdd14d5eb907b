package de.zalbenex.usw30.plugins.paramlistener;

import de.zalbenex.usw30.plugins.data.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The parameter listener manager notifies registered listeners after a specific parameter changed.
 * 
 * <p>
 * The CTU program or ChannelUnits (e.g. a tab panel) can register {@link IParameterListener} to get informed, if a
 * specific parameter changed. Afterwards the listener can execute some operations (like change the visibility of a
 * panel/ tab panel).
 * </p>
 * <p>
 * You can notify the listeners by using {@link #valueWillChange(String, Parameter, Object)} and
 * {@link #valueChanged(String, Parameter, Object)}
 * </p>
 */
public final class ParameterListenerManager
{
	/** The logger instance */
	private static final Logger logger = Logger.getLogger(ParameterListenerManager.class);

	/** Static reference to the only instance of this class. */
	private static final ParameterListenerManager instance = new ParameterListenerManager();

	/** Maps event names to the listeners registered for them */
	@SuppressWarnings("unchecked")
	private final Map/* <String, List<IParameterListener>> */listenersByEvent;

	/**
	 * Constructs a new ParameterListenerManager.
	 */
	@SuppressWarnings("unchecked")
	private ParameterListenerManager()
	{
		// init listeners by event name map
		listenersByEvent = new HashMap();
	}

	/**
	 * Returns the unique instance of the ParameterListenerManager.
	 * 
	 * @return The unique instance of the ParameterListenerManager.
	 */
	public static ParameterListenerManager getInstance()
	{
		return instance;
	}

	/**
	 * Adds a listener for a set of event names.
	 * 
	 * @param listener
	 *            The listener to add.
	 */
	public final void addListener(IParameterListener listener)
	{
		// Registration, removal, notification and dispose all lock this same map, so a change from
		// another thread waits until a running notification loop has finished.
		synchronized (listenersByEvent)
		{
			// get events for which the listener is interested in
			final List eventNames = listener.getEventNames();
			// A listener that returns no event names is logged and not registered at all.
			if (eventNames == null || eventNames.isEmpty())
			{
				logger.error(
						"ParameterListenerManager.addListener(...): Listener does not specify event names to listen for! " + listener);
				return;
			}
			// add listener to all event names list
			String curEventName;
			List listeners;
			for (Iterator it = eventNames.iterator(); it.hasNext();)
			{
				curEventName = (String) it.next();
				listeners = (List) listenersByEvent.get(curEventName);
				if (listeners == null)
				{
					listeners = new ArrayList();
					listenersByEvent.put(curEventName, listeners);
				}
				// Registering the same listener twice, or listing an event name twice, still gives
				// one entry per event, so each notification reaches it once.
				if (!listeners.contains(listener))
				{
					listeners.add(listener);
				}
			}
		}

	}

	/**
	 * Removes a listener from all event names.
	 * 
	 * @param listener
	 *            The listener to remove.
	 */
	public final void removeListener(IParameterListener listener)
	{

		synchronized (listenersByEvent)
		{
			// Removal uses the names the listener returns now, not those it returned when it was
			// added.
			final List eventNames = listener.getEventNames();
			if (eventNames == null || eventNames.isEmpty())
			{
				logger.error(
						"ParameterListenerManager.removeListener(...): Listener does not specify event names to listen for! " + listener);
				return;
			}
			// remove listener from all event names lists
			String curEventName;
			List listeners;
			for (Iterator it = eventNames.iterator(); it.hasNext();)
			{
				curEventName = (String) it.next();
				listeners = (List) listenersByEvent.get(curEventName);
				if (listeners != null)
				{
					// The list stays in the map even when it becomes empty, so later notifications
					// for that event find it and log nothing.
					listeners.remove(listener);
				}
			}
		}

	}

	/**
	 * Notifies all listeners by calling {@link IParameterListener#valueWillChange(String, Parameter, Object)}
	 * 
	 * @param eventName Name of event, which has happened
	 * @param parameterToReset Parameter, which caused event 
	 * @param value
	 *            The value of the parameter when generating the event
	 */
	public final void valueWillChange(String eventName, Parameter parameterToReset, Object value)
	{
		synchronized (listenersByEvent)
		{
			// Only an event name that was never registered is logged, with a stack trace; a name
			// whose list is empty passes silently.
			List listeners = (List) listenersByEvent.get(eventName);
			if (listeners == null)
			{
				logger.error("ParameterListenerManager.valueWillChange(...): Unknown listener event: " + eventName, new Exception("Unknown listener event "
						+ eventName));
			}
			else
			{
				// Listeners run on the caller's thread inside the lock; the lock is reentrant, so
				// a callback that adds or removes a listener for this event changes the list under
				// this iterator and gets a ConcurrentModificationException.
				for (Iterator it = listeners.iterator(); it.hasNext();)
				{
					((IParameterListener) it.next()) //
							.valueWillChange(eventName, parameterToReset, value);
				}
			}
		}

	}

	/**
	 * Notifies all listeners by calling {@link IParameterListener#valueChanged(String, Parameter, Object)}
	 * 
	 * @param eventName Name of event, which has happened
	 * @param parameterToReset Parameter, which caused event 
	 * @param value
	 *            The value of the parameter when generating the event
	 */
	public final void valueChanged(String eventName, Parameter parameterToReset, Object value)
	{
		synchronized (listenersByEvent)
		{
			List listeners = (List) listenersByEvent.get(eventName);
			if (listeners == null)
			{
				logger.error("ParameterListenerManager.valueChanged(...): Unknown listener event: " + eventName, new Exception("Unknown listener event "
						+ eventName));
			}
			else
			{
				for (Iterator it = listeners.iterator(); it.hasNext();)
				{
					((IParameterListener) it.next()) //
							.valueChanged(eventName, parameterToReset, value);
				}
			}
		}
	}

	public final void dispose()
	{
		synchronized (listenersByEvent)
		{
			// After this every event name is unknown again until listeners register anew.
			listenersByEvent.clear();
		}
	}
}
