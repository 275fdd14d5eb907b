/*
 * Activates the NIT for the units that can use it. activateNIT shows a wait cursor, loads the NIT
 * parameters and lists the usable units, then sets up a progress group and polls each unit for
 * enabled twins that have no lock. If none are found it proceeds at once; otherwise it asks the
 * user in a yes/no sheet. The listener built in activateNIT carries the unit list, the unit count,
 * the progress group id and the process listener on to the next step. The process listener is
 * optional, and every status text update is skipped when it is null.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The NITActivator activates the NIT for the usable units.
 * 
 */
public final class NITActivator
{

// ---------------------------------------------------------------------------
// static attributes
// ---------------------------------------------------------------------------

	/** the log4j logger for this class */
	static final Logger	logger				= Logger.getLogger(NITActivator.class);

	/** The Resource Bundle for the currently selected language */
	static final ZalbenexResourceBundle	resourceBundle		= ZalbenexResourceBundle
																				.createResourceBundle("de.zalbenex.usw30.i18n.nit"
																						+ GeneralPrefs.getInstance().getLanguage());

//---------------------------------------------------------------------------
// static methods
//---------------------------------------------------------------------------

	/**
	 * Activates the NIT.
	 * 
	 */
	public static void activateNIT(INITProcessListener processListener)
	{
		/** The list of units usable for the NIT */
		List frontendLocatorList = null;
		
		// Any exception from starting the wait cursor, loading the NIT parameters or listing units
		// ends activation here: it is logged, the cursor is stopped and the status returns to
		// ready.
		try
		{
			// The wait cursor is stopped on both exit paths: in the catch block before the early
			// return, and after the try block on success.
			CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
			if (processListener != null)
				processListener.setStateText(resourceBundle.getString("nit.status.activate"));
			
			// Load all NIT parameters
			NITProcessingUtility.loadNITParameters(processListener);
			
			// get the units usable for the NIT
			frontendLocatorList = NITProcessingUtility.getListOfUseableUnits();
		}
		catch (Exception e)
		{
			// Only the exception message is logged. The process listener's state is not changed
			// beyond resetting the status text.
			logger.error("NITActivator.activateNIT(...): Unable to activate NIT table. Cause: " + e.getMessage());
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
			if (processListener != null)
				processListener.setStateText(resourceBundle.getString("nit.status.ready"));
			
			return;
		}

		// Reached only when loading and listing succeeded, so the cursor is stopped exactly once
		// on each path.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

		// A null or empty unit list means there is nothing to activate, so the missing-transponder
		// dialog is shown and the status returns to ready.
		if ((frontendLocatorList != null) && (!frontendLocatorList.isEmpty()))
		{
			/** The number of found usable transponders */
			int numberOfUsableTransponders = frontendLocatorList.size();
			
			/** the progress group id */
			int[] progressGroupID = new int[] { 0 }; 
			
			// The progress group id is held in a one-element array so the task queued here and the
			// listener share one slot that can be filled after creation. initProgressDialog writes
			// a new group id into index 0.
			InvocationUtility.invokeASAP(new InitProgressTask(numberOfUsableTransponders, progressGroupID));
			IPressButtonListener listener = new ActivateNitListener(numberOfUsableTransponders, progressGroupID, processListener, frontendLocatorList);
			
			if (processListener != null)
				processListener.setStateText(resourceBundle.getString("nit.status.check.lock"));
			
			/** The progress dialog of the progress group */
			DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(
					progressGroupID[0], 0);
			
			// Polls every unit, which costs one progress step per unit on the dialog fetched from
			// the group id currently in the array.
			List lockedTransponderList = collectUnitsNeedingUnlock(frontendLocatorList, progressDialog);
			if (lockedTransponderList.isEmpty())
			{
				// 0 equals JOptionPane.YES_OPTION, so when every enabled twin is locked the
				// listener continues as if the user had confirmed.
				listener.buttonPressed(0);
			}
			else
			{
				// Otherwise the user's choice in the warning sheet reaches the same listener.
				showUnlockWarning(lockedTransponderList, listener);
			}
		}
		else
		{								
			NITProcessingUtility.showTPMissingDialog();
			if (processListener != null)
				processListener.setStateText(resourceBundle.getString("nit.status.ready"));
		}
	}
	
	/**
	 * Returns the TransponderInfo entries that have at least one enabled twin without lock. It
	 * also sets each entry's type name and appends the numbering of each such twin to its status
	 * text.
	 */
	private static List collectUnitsNeedingUnlock(List frontendLocatorList, DefaultProgressDialog pd)
	{
		/** The arrayList used to store all units with non-locked LNA's */
		List lockedTransponderList = new ArrayList();

		/** Polls data from the units to create a list of non-locked LNA's */
		for (int i = 0; i < frontendLocatorList.size(); ++i)
		{
			/** The Transponder info */
			TransponderInfo ti = (TransponderInfo) frontendLocatorList.get(i);

			/** TRUE, if an enabled twin of the unit is not locked */
			boolean lockedTransponder = false;

			/** The controller of the carrier */
			ICarrierController cardController = ApplicationAdapter.getInstance().getCarrierCompositionController()
					.getCarrierController(ti.getCarrierIndex());
			
			/** The Controller of the current unit */
			USW30PortController targetUnitController = (USW30PortController) cardController
					.getTargetUnit(ti.getTargetUnitIndex());

			/** The ufo compact controller for the unit */
			AbstractUfoCompactControllerBase ufoCompactController = targetUnitController.getGUIController();

			// Polling comes first because the designation, HF-enabled and lock queries below read
			// the polled state.
			ufoCompactController.queryPollingDataFromExtThread();

			ti.setTypeName(ufoCompactController.getChannelUnitDesignation());

			if (ufoCompactController.isHFEnabled(GUIElement.TWIN.A))
			{
				if (!ufoCompactController.isLocked(GUIElement.TWIN.A))
				{
					ti.appendStatusText(ufoCompactController.getTwinNumberingSchema(GUIElement.TWIN.A));
					lockedTransponder = true;
				}
			}

			// Starts at index 1 because twin A was checked above. For example, a multiplicity of 2
			// checks only the twin for index 1.
			for (int j = 1; j < ufoCompactController.getTwinType().getMultiplicity(); ++j)
			{
				GUIElement.TWIN current = GUIElement.TWIN.getTwinForIndex(j);
				if (ufoCompactController.isHFEnabled(current))
				{
					if (!ufoCompactController.isLocked(current))
					{
						ti.appendStatusText(ufoCompactController.getTwinNumberingSchema(current));
						lockedTransponder = true;
					}
				}
			}

			// The plugin's channel unit description for this unit type gives the frontend count
			// declared for the type. This can differ from the twin type the controller reports.
			ChannelUnit channelUnitSettings = PluginController.getInstance().getChannelUnit(
					(byte) ufoCompactController.getUnitType(), false);

			ChannelUnit.TWIN_TYPE fe = channelUnitSettings.getFrontends();

			// When the controller reports a single twin but the type declares more frontends,
			// those extra frontends are checked too. Each one is gated on twin A's HF state.
			if ((ufoCompactController.getTwinType() == ChannelUnit.TWIN_TYPE.SINGLE) && (fe != ChannelUnit.TWIN_TYPE.SINGLE))
			{
				for (int j = 1; j < fe.getMultiplicity(); ++j)
				{
					GUIElement.TWIN current = GUIElement.TWIN.getTwinForIndex(j);
					if (ufoCompactController.isHFEnabled(GUIElement.TWIN.A))
					{
						if (!ufoCompactController.isLocked(current))
						{
							ti.appendStatusText(ufoCompactController.getTwinNumberingSchema(current));
							lockedTransponder = true;
						}
					}
				}
			}
			
			// Despite its name, the flag is true when an enabled twin is not locked.
			if (lockedTransponder)
			{
				lockedTransponderList.add(ti);
			}

			// Steps once per unit, whether or not it was added to the list.
			pd.step();
		}
		
		return lockedTransponderList;
	}

	private static void showUnlockWarning(List lockedTransponderList,
		IPressButtonListener listener)
	{
		StringBuilder sb = new StringBuilder(30);
		
		sb.append(resourceBundle.getString("nit.unlockwarning.text"));
		sb.append("\n\n");
		// Adds one line per unit, naming its module, position, unit display name and twin
		// designation, followed by the numbering of each unlocked twin.
		for (int wtri = 0; wtri < lockedTransponderList.size(); ++wtri)
		{

			/** The TransponderInfo */
			TransponderInfo ti = (TransponderInfo) lockedTransponderList.get(wtri);

			// get unit values
			ChannelUnitValues cuv = SystemValueController.getInstance().getChannelUnit(ti.getCarrierIndex(),
					ti.getTargetUnitIndex());

			String unitName = PluginController.getInstance().getChannelUnit(cuv.getType(), false).getDisplayName();
			
			sb.append(resourceBundle.getString("nit.unlockwarning.module"));
			sb.append(' ');
			// Carrier and target unit indexes are zero-based and shown one-based. For example,
			// carrier 0 at target unit 2 reads as module 1, position 3.
			sb.append(String.valueOf(ti.getCarrierIndex() + 1));
			sb.append(", ");
			sb.append(resourceBundle.getString("nit.unlockwarning.position"));
			sb.append(' ');
			sb.append(ti.getTargetUnitIndex() + 1);
			sb.append(", ");
			sb.append(resourceBundle.getString("nit.unlockwarning.unit"));
			sb.append(' ');
			sb.append(unitName);
			sb.append(", ");
			sb.append(resourceBundle.getMessageFormatText("nit.unlockwarning.twin", new Object[] {ti.getTypeName()}));
			sb.append(' ');
			sb.append(ti.getStatusText());
			sb.append('\n');
		}
		sb.append('\n');
		sb.append(resourceBundle.getString("nit.unlockwarning.question"));
		
		// A yes/no question pane shown as a sheet on the main frame. The pressed button is passed
		// to the listener.
		JOptionPane pane = new JOptionPane(sb.toString(), 
			JOptionPane.QUESTION_MESSAGE,
			JOptionPane.YES_NO_OPTION);
			
		USW30Frame.getInstance().showJOptionPaneAsSheet(pane, listener);
	}

	/**
	 * Titles the shared progress, adds a one-dialog group and stores its id in progressGroupID[0]
	 * for the caller. It then initializes that dialog with a maximum of twice the unit count plus
	 * one.
	 */
	public static void initProgressDialog(int numberOfUsableTranspoders, int[] progressGroupID)
	{
		MultiThreadProgress.getInstance().setTitle(resourceBundle.getString("nit.status.activate"));

		progressGroupID[0] = MultiThreadProgress.getInstance().addProgressGroup(
				resourceBundle.getString("nit.status.activate"), 1);

		// For example, 3 usable transponders give a maximum of 7 steps. The lock check in
		// collectUnitsNeedingUnlock uses 3 of them, one per unit.
		MultiThreadProgress.getInstance().getProgressDialog(progressGroupID[0], 0).initialize(
				resourceBundle.getString("nit.status.activate"), resourceBundle.getString("nit.wizard.page2.line2"),
				false, numberOfUsableTranspoders + numberOfUsableTranspoders + 1);
	}

// ---------------------------------------------------------------------------
// constructor
// ---------------------------------------------------------------------------

	/**
	 * private constructor to prevent this class from instantiation
	 */
	private NITActivator()
	{
	}

}
