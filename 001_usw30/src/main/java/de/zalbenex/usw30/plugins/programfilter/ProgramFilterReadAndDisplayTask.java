/*
 * Reads the program filter table of a channel unit and shows it in the controller while holding
 * ProgramFilterUtil.filterLock. It queues the controller's init and stops early when no given twin
 * is locked. Otherwise it fires a READ_PROGRAM_FILTER_OF_CHANNEL_UNIT system event for the first
 * parameter's carrier and slot, and queues the progress group setup. It then passes all stored
 * inputs and that group's dialog to the V1 or V2 internal read of ProgramFilterUtil.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class ProgramFilterReadAndDisplayTask implements Runnable
{

	final ProgramFilterController controller;
	private GUIElement.TWIN[] twins;
	private AbstractUfoCompactControllerBase base;
	private Parameter[] parameters;
	final String title;
	private boolean useV2;
	private byte twins8BitValue;
	private Parameter[] blockedChannelsService;
	private short[] sids;
	private float[] frequencies;

	ProgramFilterReadAndDisplayTask(final ProgramFilterController controller, final GUIElement.TWIN[] twins, final AbstractUfoCompactControllerBase base, final Parameter[] parameters, final String title, final boolean useV2, final byte twins8BitValue, final Parameter[] blockedChannelsService, final short[] sids, final float[] frequencies)
{
		this.controller = controller;
		this.twins = twins;
		this.base = base;
		this.parameters = parameters;
		this.title = title;
		this.useV2 = useV2;
		this.twins8BitValue = twins8BitValue;
		this.blockedChannelsService = blockedChannelsService;
		this.sids = sids;
		this.frequencies = frequencies;
	}

	@Override
	public void run()
	{
		// The lock is held for the whole run and released in the finally block, including on the
		// early return.
		ProgramFilterUtil.filterLock.lock();
		try
		{
			final Runnable initTask = new ProgramFilterInitTask(this);
			// The init is queued before the locked check, so it is queued even when the task
			// returns early.
			InvocationUtility.invokeASAP(initTask);

			// continue only if at least one twin is locked
			boolean anyLocked = false;
			for (int i = 0; i < twins.length; i++)
			{
				// Once one twin reports locked, the || short-circuits and isLocked is not called
				// for the rest.
				anyLocked = anyLocked || base.isLocked(twins[i]);
			}
			if (!anyLocked)
			{
				// With no locked twin, no event is fired, no progress window is set up and nothing
				// is read.
				return;
			}
			// Requires at least one parameter; carrier and slot are taken from parameters[0]'s
			// channel unit.
			final int carrierNo = parameters[0].getChannelUnit().getCarrierNumber();
			final int slotNo = parameters[0].getChannelUnit().getSlotNumber();
			final SystemEvent event = new SystemEvent(SystemEvent.Type.READ_PROGRAM_FILTER_OF_CHANNEL_UNIT, carrierNo, slotNo);
			final USW30Frame frame = USW30Frame.getInstance();
			frame.fireSystemEvent(event);

			// One-element array so ProgramFilterProgressSetupTask can write back the group id it
			// creates.
			final int[] progressId = {0};
			final Runnable progressSetupTask = new ProgramFilterProgressSetupTask(this, progressId);
			InvocationUtility.invokeASAP(progressSetupTask);
			final DefaultProgressDialog progressDialog = MultiThreadProgress.getInstance().getProgressDialog(progressId[0], 0);

			// useV2 selects the V2 internal read; otherwise the other read runs with the same
			// arguments.
			if (useV2)
			{
				ProgramFilterUtil.readAndDisplayProgramFilterTableInternalV2(base, title, twins, twins8BitValue, parameters, blockedChannelsService,
						this.sids, frequencies, controller, progressDialog);
			} else
			{
				ProgramFilterUtil.readAndDisplayProgramFilterTableInternal(base, title, twins, twins8BitValue, parameters, blockedChannelsService,
						this.sids, frequencies, controller, progressDialog);
			}
		} finally
		{
			// Releases the lock taken at the start of run on every exit path.
			ProgramFilterUtil.filterLock.unlock();
		}
	}

}
