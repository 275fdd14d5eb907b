package de.zalbenex.usw30.plugins.paramlistener;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TimerTask;

/**
 * The timer task (runnable), which accesses a parameters list from the parameters and their values and writes them down
 * in the {@link ParameterMonitor#monitorFile}.
 *
 * @see ParameterMonitor
 */
final class MonitorFileUpdateTask extends TimerTask
{
	/** Whether this task was cancelled */
	private boolean cancelled = false;

	/** Reference to the ParameterMonitor */
	private ParameterMonitor monitor;

	/**
	 * Constructor method to define the ctuMonitor property.
	 *
	 * @param ctuMonitor
	 *        The CTU monitor to write to
	 */
	MonitorFileUpdateTask(ParameterMonitor ctuMonitor)
	{
		monitor = ctuMonitor;
	}

	/**
	 * Runs this task, if not yet cancelled.
	 */
	@Override
	public final void run()
	{
		// A run that starts after cancel() returns without touching the file.
		if (cancelled)
		{
			return;
		}

		if (monitor.monitorFile == null)
		{
			ParameterMonitor.logger
					.error(
							"ParameterMonitor.UpdateMonitorFileTask.run(...): Missing monitor file, so nothing will be monitored!");
			return;
		}

		// get writer for file
		FileWriter w = null;

		try
		{
			// FileWriter truncates the file, so it always holds only the latest snapshot, at most
			// one line.
			w = new FileWriter(monitor.monitorFile);
		}
		catch (IOException ex)
		{
			ParameterMonitor.logger.error(
					"ParameterMonitor.UpdateMonitorFileTask.run(...): Error while opening the monitor file for writing!", ex);
		}

		if (w != null)
		{
			// write line
			PrintWriter printWriter = new PrintWriter(w);
			int counter = 0;

			// The lock keeps valueChanged from altering values while the line is written.
			synchronized (monitor.parameters)
			{
				for (Iterator it = monitor.parameters.keySet().iterator(); it.hasNext();)
				{
					String paramName = (String) it.next();
					Object paramValue = monitor.parameters.get(paramName);
					// Names without a value are skipped; two values give a line such as
					// "freq=474|level=80".
					if (paramValue != null)
					{
						if (counter > 0)
						{
							printWriter.print('|');
						}

						printWriter.print(paramName);
						printWriter.print('=');
						printWriter.print(paramValue);
						counter++;
					}
				}
			}

			// end line only if something was monitored
			if (counter > 0)
			{
				// With no value at all the file is left empty.
				printWriter.println();
			}

			// cleanup
			printWriter.flush();
			printWriter.close();
		}
	}

	/**
	 * Cancels this instance.
	 *
	 * @return The result of {@link java.util.TimerTask#cancel()}.
	 *
	 * @see java.util.TimerTask#cancel()
	 */
	@Override
	public final boolean cancel()
	{
		cancelled = true;
		return super.cancel();
	}
}
