/*
 * Handles added-channel-unit system events by resolving the event's carrier and port to a GUI
 * controller and, when that controller implements IProgramFilterChannelUnit, queueing the read
 * tasks it creates on the frame's background scheduler. Every path returns OK, including other
 * event types, a disconnected carrier and a controller that cannot be resolved.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.composition.ICarrierCompositionController;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.ISystemEventListener;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEventResponse;
import de.zalbenex.usw30.common.schedule.IUSW30Task;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * This Listener listens on adding new {@link AbstractUfoCompactControllerBase}s of {@link IProgramFilterChannelUnit} and initiates the according {@link ProgramFilterReadTask}s.
 */
public class ProgramFilterReadTaskBuilder implements ISystemEventListener {

	private static final Logger logger = Logger.getLogger(ProgramFilterReadTaskBuilder.class);

	@Override
	public SystemEventResponse handleSystemEvent(SystemEvent evt) {

		// Only added-unit events are handled; all other events pass through untouched.
		if (!SystemEvent.Type.ADDED_CHANNEL_UNIT.equals(evt.getType())) {
			return SystemEventResponse.OK;
		}

		int carrier = evt.getCarrierNumber();
		int port = evt.getPortNumber();

		// Ask the CarrierCompositionController for the CarrierController
		ICarrierCompositionController mCarrierCompositionController = ApplicationAdapter.getInstance().getCarrierCompositionController();
		ICarrierController mCarrierController = mCarrierCompositionController == null ? null : mCarrierCompositionController.getCarrierController(carrier);
		// A null carrier controller skips this check on purpose: the lookups below then yield
		// null, so the case ends in the error log instead of a quiet return.
		if (mCarrierController != null) {
			if (!mCarrierController.isConnected()) {
				// Nothing to do since no connection is currently available.
				return SystemEventResponse.OK;
			}
		}
		// Ask the CarrierController for the PortController
		IPortController mPortController = mCarrierController == null ? null : mCarrierController.getTargetUnit(port);
		// Ok, got PortController, now ask for the Controller
		AbstractUfoCompactControllerBase base = mPortController == null ? null : ((USW30PortController) mPortController).getGUIController();

		// Reached when the composition controller, carrier controller or port controller is
		// missing.
		if (base == null) {
			logger.error("ProgramFilterReadTaskFactory.handleSystemEvent(...): Unable to find controller for channel unit from event: " + evt.toString());
			return SystemEventResponse.OK;
		}

		if (base instanceof IProgramFilterChannelUnit) {
			Collection<IUSW30Task> tasks = ((IProgramFilterChannelUnit) base).createReadTasks();
			// The port is logged one-based, so carrier 2 with port 0 appears as "2/1".
			logger.debug("ProgramFilterReadTaskFactory.handleSystemEvent(...): " + base.getName() + " was added at " + carrier + "/" + (port + 1) + ". Scheduling " + tasks.size()
					+ " task(s) for reading program filters.");
			for (IUSW30Task task : tasks) {
				// Tasks are only queued here; they run later on the background scheduler, not
				// inside this event handler.
				USW30Frame.getInstance().getBackgroundScheduler().queueTask(task);
			}
		}

		return SystemEventResponse.OK;
	}

}
