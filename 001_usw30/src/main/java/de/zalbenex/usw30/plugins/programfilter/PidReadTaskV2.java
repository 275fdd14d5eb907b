/*
 * Reads the PID table of each PIDParameterSet into the V2 PID list controller, keyed by twin,
 * while driving the given dialog. The first pass has PidUtilV2 fetch and store each table, keeps
 * the count and string value per twin, sums the counts and builds one log line. The dialog is then
 * sized to the sum plus two through ProgressInitTaskV2. The second pass parses each stored value
 * into PidV2 rows.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2.PIDParameterSet;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

final class PidReadTaskV2 implements Runnable
{
	private PIDParameterSet[] sets;
	private AbstractUfoCompactControllerBase base;
	final DefaultProgressDialog dialog;
	final String title;
	private PidListControllerV2 controller;
	private boolean modified;

	PidReadTaskV2(final PIDParameterSet[] sets,
			final AbstractUfoCompactControllerBase base,
			final DefaultProgressDialog dialog, final String title, final PidListControllerV2 controller, final boolean modified)
	{
		this.sets = sets;
		this.base = base;
		this.dialog = dialog;
		this.title = title;
		this.controller = controller;
		this.modified = modified;
	}

	@Override
	public void run()
	{
		try
		{
			// Both maps are keyed by the twin named in the set's first argument, so the second
			// pass can find each set's count and value again.
			final Map<GUIElement.TWIN, Integer> numberOfPidsForTwin = new HashMap<GUIElement.TWIN, Integer>();
			final Map<GUIElement.TWIN, String> parameterValueForTwin = new HashMap<GUIElement.TWIN, String>();
			int totalNumberOfPids = 0;
			final StringBuilder logMessageBuilder = new StringBuilder();
			for (final PIDParameterSet set : sets)
			{
				// The first argument's text is parsed as a signed byte and masked to 0..255, so
				// "-1" becomes index 255. Text outside -128..127 throws NumberFormatException.
				final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) set.getPidTableParam().getArguments().get(0)).getValue().toString()) & 0xFF);
				final int paramId = PidUtilV2.getAndStoreAllPids(base, set.getPidTableParam());
				final String paramValue = set.getPidTableParam().getStringValue();
				// If two sets name the same twin, the later one overwrites both map entries, while
				// the total still adds both counts.
				numberOfPidsForTwin.put(twin, paramId);
				parameterValueForTwin.put(twin, paramValue);
				totalNumberOfPids += paramId;

				if (logMessageBuilder.length() > 0)
				{
					logMessageBuilder.append(", ");
				}
				// The built log line reads like "ChannelUnit <name>: 3, ChannelUnit <name>: 5".
				logMessageBuilder.append("ChannelUnit ");
				logMessageBuilder.append(twin.getName());
				logMessageBuilder.append(": ");
				logMessageBuilder.append(paramId);
			}
			// The two extra steps are the one taken inside ProgressInitTaskV2 and the one below.
			// For example, counts 3 and 5 give 10 steps.
			final Runnable initTask = new ProgressInitTaskV2(this, totalNumberOfPids + 2);
			InvocationUtility.invokeASAP(initTask);
			final int maxPids = PidUtilV2.getMaxNumberOfPids();
			controller.setMaxNumPids(maxPids);
			dialog.step();
			PidUtilV2.logger.info("Current number of PIDs: " + logMessageBuilder.toString()); //$NON-NLS-1$
			PidUtilV2.logger.info("Max. number of PIDs: " + maxPids); //$NON-NLS-1$

			for (final PIDParameterSet set : sets)
			{
				// The twin is derived exactly as in the first pass, so it matches the map keys
				// written there.
				final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(Byte.valueOf(((Argument) set.getPidTableParam().getArguments().get(0)).getValue().toString()) & 0xFF);
				StringTokenizer st;
				if ((st = new StringTokenizer(parameterValueForTwin.get(twin), "/")).hasMoreTokens()) { //$NON-NLS-1$
					st.nextToken(); // skip the leading token
					// Reads as many tokens after the skipped one as the stored count, and adds one
					// PidV2 and one dialog step for each token.
					for (int j = 0; j < numberOfPidsForTwin.get(twin); j++) {
						final int pid = Integer.valueOf(st.nextToken());
						controller.addPidToTable(new PidV2(pid, twin));
						dialog.step();
					}
				}
				PidUtilV2.logger.info("Read " + numberOfPidsForTwin.get(twin) + " PIDs."); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		finally
		{
			// Runs even if parsing throws. It finishes the dialog, sets the modified flag passed
			// in at construction, and refreshes the enable state.
			dialog.finish();
			base.setChannelUnitModified(modified);
			controller.updateEnableState();
		}
	}
}
