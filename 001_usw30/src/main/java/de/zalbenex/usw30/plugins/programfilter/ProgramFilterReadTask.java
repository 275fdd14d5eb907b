package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.schedule.IUSW30Task;
import de.zalbenex.usw30.common.schedule.SystemEventTaskResponse;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

/**
 * This task will read a program filter table as soon as it is executed.
 */
@Deprecated
public class ProgramFilterReadTask extends AbstractTask implements IUSW30Task {

	/**
	 * A single permit. When it is taken, a read or a blocking system event is in progress.
	 */
	private final Semaphore semaphore = new Semaphore(1);

	/** The controller of the unit to be handled */
	private final AbstractUfoCompactControllerBase base;

	/** The name of the filter */
	private final String filterName;

	/** Twins the program filters belong to */
	private final GUIElement.TWIN[] twins;

	/** The index of the filter. */
	private final byte filterIndex;

	/**
	 * The parameters of the filter holding the values which will be used for filtering
	 */
	private final Parameter[] filterParams;
	/**
	 * The parameters of the filter holding the values of the filter mode.
	 */
	private final Parameter[] filterFlagParams;

	/** The values of the filter program filter */
	private final short[] values;

	/** The scale factors of the filter. */
	private final float[] scales;

	/** Whether the reading filter is enabled. */
	private final boolean enabled;

	/**
	 * Creates a new {@link ProgramFilterReadTask} which will read the program filter from the {@link AbstractUfoCompactControllerBase} as soon as this {@link ProgramFilterReadTask} is executed.
	 */
	public ProgramFilterReadTask(AbstractUfoCompactControllerBase pIbase, String filterName, final GUIElement.TWIN[] twins, byte filterIndex, final Parameter[] filterParams,
			final Parameter[] filterFlagParams, short[] values, float[] scales, boolean enabled) {
		// Runs at low priority in the background scheduler.
		super(ITask.Priority.Low);
		this.base = pIbase;
		this.filterName = filterName;
		this.twins = twins;
		this.filterIndex = filterIndex;
		this.filterParams = filterParams;
		this.filterFlagParams = filterFlagParams;
		this.values = values;
		this.scales = scales;
		this.enabled = enabled;
	}

	public void performTask() {
		// Taking the permit marks the read as running. The finally block releases it even on
		// cancel or exception.
		semaphore.tryAcquire();
		try {
			// A cancelled task reads nothing.
			if (canceled)
				return;
			ProgramFilterUtil.readAndDisplayProgramFilterTable(base, filterName, twins, filterIndex, filterParams, filterFlagParams, values, scales, enabled, null);
		} finally {
			semaphore.release();
		}
	}

	@Override
	public Semaphore getSemaphore() {
		return semaphore;
	}

	@Override
	public SystemEventTaskResponse handleSystemEvent(SystemEvent event) {
		// While the whole system is saved or uploaded, the permit is taken and the scheduler is
		// asked to wait.
		if (SystemEvent.Type.SAVE_SYSTEM_TO_XML.equals(event.getType()) || SystemEvent.Type.UPLOAD_SYSTEM.equals(event.getType())) {
			semaphore.tryAcquire();
			return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
		}
		if (SystemEvent.Type.CLOSE_SYSTEM.equals(event.getType())) {
			SystemEventTaskResponse resp;
			// A free permit means no read is running, so the task is cancelled quietly. Otherwise
			// the scheduler waits for the running read.
			if (semaphore.availablePermits() > 0) {
				resp = SystemEventTaskResponse.CANCEL_QUIET;
			} else {
				resp = SystemEventTaskResponse.OK_SCHEDULE_WAIT;
			}
			semaphore.tryAcquire();
			cancel();
			return resp;
		}

		// Every event past this point concerns a single channel unit. This line requires a port
		// controller with a control panel.
		int carrier = base.getPortController().getControlPanel().getModuleCarrierNumber();
		byte port = base.getPortController().getPortPosition();

		// Executing commands related a channel unit on another port mustn't affect the current one.
		if (!(carrier == event.getCarrierNumber() && port == event.getPortNumber()))
			return SystemEventTaskResponse.OK;

		// While properties are copied to this unit, the permit is taken and the scheduler waits.
		if (SystemEvent.Type.COPY_CHANNEL_UNIT_PROPERTIES.equals(event.getType())) {
			semaphore.tryAcquire();
			return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
		}
		// A new read request for the same unit replaces this task.
		if (SystemEvent.Type.READ_PROGRAM_FILTER_OF_CHANNEL_UNIT.equals(event.getType())) {
			SystemEventTaskResponse resp;
			if (semaphore.availablePermits() > 0) {
				resp = SystemEventTaskResponse.CANCEL_QUIET;
			} else {
				resp = SystemEventTaskResponse.OK_SCHEDULE_WAIT;
			}
			semaphore.tryAcquire();
			cancel();
			return resp;
		}
		// Removing the unit cancels the task, just as closing the system does.
		if (SystemEvent.Type.REMOVE_CHANNEL_UNIT.equals(event.getType())) {
			SystemEventTaskResponse resp;
			if (semaphore.availablePermits() > 0) {
				resp = SystemEventTaskResponse.CANCEL_QUIET;
			} else {
				resp = SystemEventTaskResponse.OK_SCHEDULE_WAIT;
			}
			semaphore.tryAcquire();
			cancel();
			return resp;
		}
		return SystemEventTaskResponse.OK;
	}

}
