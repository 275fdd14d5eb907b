package de.zalbenex.usw30.plugins.paramlistener;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ITrafficListener;
import de.zalbenex.usw30.plugins.data.Parameter;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * The parameter monitor saves current parameter values to a text file.
 * <p>
 * The parameter monitor receives parameter values through {@link #valueChanged(Parameter)} and writes these down in a
 * monitor file. The path to this file can be configured through {@link #setFileName(String)}, the parameter name can be
 * set through {@link #setParameterNames(String)}.
 * </p>
 *
 * @see ParameterListenerManager
 */
public final class ParameterMonitor implements ITrafficListener
{
	/** Get a reference to the logger */
	static final Logger logger = Logger.getLogger(ParameterMonitor.class);

	/** Static reference to the only instance of this class */
	private static final ParameterMonitor instance = new ParameterMonitor();

	/** The file, to which the information should be written */
	File monitorFile;

	/** The monitored parameters and their caching values */
	final Map/* <String, Object> */parameters;

	/** The number of the monitored carrier, used to monitor the change of a carrier */
	private int carrierNumber;

	/** The number of the monitored slot, used to monitor the change of a slot */
	private int slotNumber;

	/** The type of the monitored CTU/MCTU, used to monitor the change of the CTU/MCTU */
	private byte type;

	/** The timer writing the parameter values to the monitor file. If null, timer is disabled */
	private Timer timer;

	/**
	 * Hidden default constructor.
	 */
	private ParameterMonitor()
	{
		// The TreeMap keeps names sorted, so the file lists parameters alphabetically; a null
		// value marks a name that is monitored but has no value yet.
		parameters = new TreeMap();

		try
		{
			// The suffix has no dot, so the name ends in "txt" directly, e.g.
			// USW30_Monitor12345txt.
			monitorFile = File.createTempFile("USW30_Monitor", "txt");
		}
		catch (IOException ex)
		{
			logger.error("ParameterMonitor.ParameterMonitor(...): Unable to create temporary monitor file!", ex);
			// Without a file, every timer tick logs an error until setFileName supplies a path.
			monitorFile = null;
		}
	}

	/**
	 * Returns the unique instance of the ParameterMonitor
	 *
	 * @return The unique instance of the ParameterMonitor
	 */
	public static ParameterMonitor getInstance()
	{
		return instance;
	}

	/**
	 * Sets the filename of the monitor file.
	 *
	 * @param filePath
	 *        The path and name to the file, to which the monitored parameters should be written
	 */
	public final void setFileName(final String filePath)
	{
		AssertUtil.isTrue(filePath != null);

		logger.info("ParameterMonitor.setFileName(...): Set monitor file to: " + filePath);

		monitorFile = new File(filePath);
	}

	/**
	 * Sets the parameter name(s). These parameters and their values will be written to the monitor file, using a thread
	 * with a one second timer.
	 *
	 * @param paramNames
	 *        Comma seperated list of parameters, which should be monitored
	 */
	public final void setParameterNames(final String paramNames)
	{
		AssertUtil.isTrue(paramNames != null);

		logger.info("ParameterMonitor.setParameterNames(...): Set monitor parameter names to: " + paramNames);

		synchronized (parameters)
		{
			// Values cached under the previous names are dropped; every listed name starts with no
			// value.
			parameters.clear();
			StringTokenizer tokenizer = new StringTokenizer(paramNames, ",");
			while (tokenizer.hasMoreTokens())
			{
				// Tokens are trimmed, so "a, b" monitors "a" and "b"; a blank token such as the
				// middle of "a, ,b" becomes an empty name.
				parameters.put(tokenizer.nextToken().trim(), null);
			}
		}

	}

	/**
	 * The value of the specified parameter changed.
	 * <p>
	 * NOTE: Depending on the "UpdateMonitorFileTask", this might already be written to the monitor file.
	 * </p>
	 *
	 * @param param
	 *        The parameter, which changed its value
	 */
	public final void valueChanged(final Parameter param)
	{
		AssertUtil.isTrue(param != null);

		// cache the value
		synchronized (parameters)
		{
			if (param.getChannelUnit() != null)
			{
				int newCarrierNumber = param.getChannelUnit().getCarrierNumber();
				int newSlotNumber = param.getChannelUnit().getSlotNumber();
				byte newCTUType = param.getChannelUnit().getType();

				// Another carrier, slot or type forgets all cached values, so the file never mixes
				// values of two units; the fields start at 0, so a first unit of 0/0/0 triggers no
				// reset.
				if (newCarrierNumber != carrierNumber || newSlotNumber != slotNumber || newCTUType != type)
				{
					synchronized (parameters)
					{
						if (!parameters.isEmpty())
						{
							// clear all now unused values
							Set keys = new HashSet(parameters.keySet());
							parameters.clear();
							for (Iterator it = keys.iterator(); it.hasNext();)
							{
								parameters.put(it.next(), null);
							}
						}
					}
					// remember new carrier, slot and type
					carrierNumber = newCarrierNumber;
					slotNumber = newSlotNumber;
					type = newCTUType;
				}
			}

			// Only names given to setParameterNames are cached; all other parameters are ignored.
			if (parameters.containsKey(param.getName()))
			{
				parameters.put(param.getName(), param.getValue());
			}
		}
	}

	/**
	 * The connection to the USMCTU was opened and the read traffic processing started. This is the place where the
	 * monitoring should be initialized.
	 *
	 * @param type
	 *        UFO connection type
	 */
	public final void connectionOpened(final ConnectionTypes type)
	{
		// stop a running timer, if any
		if (timer != null)
		{
			// Cancelling first means a reconnect never leaves two timers writing the same file.
			timer.cancel();
			timer = null;
		}

		synchronized (parameters)
		{
			// Names must be set before the connection opens; names set later are written only
			// after the next connectionOpened.
			if (parameters.isEmpty())
			{
				// nothing to monitor
				return;
			}
		}

		// start timer now
		timer = new Timer("Parameter Monitor Timer", true);
		// The first write comes after one second, then every second; the daemon timer thread does
		// not keep the JVM alive.
		timer.scheduleAtFixedRate(new MonitorFileUpdateTask(this), 1000L, 1000L);
	}

	/**
	 * The connection to the USMCTU was closed.
	 */
	public final void connectionClosed()
	{
		// stop timer
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Data where sent to CTU. This needs no further consideration by the ParameterMonitor.
	 *
	 * @param amount
	 *        Size of sent data
	 */
	public final void dataSent(final int amount)
	{
	}

	/**
	 * Data were received from CTU. This needs no further consideration by the ParameterMonitor.
	 *
	 * @param amount
	 *        Size of received data
	 */
	public final void dataReceived(final int amount)
	{
	}
}
