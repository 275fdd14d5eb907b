/*
 * Turns a RELOAD_CHANNEL_UNIT system event into queued program filter reload tasks. It resolves
 * the event's carrier and port, through the application's carrier composition controller, to the
 * channel unit's GUI controller. If that controller implements IProgramFilterChannelUnit, it asks
 * for its reload tasks and queues each one on the frame's background scheduler. Every path returns
 * SystemEventResponse.OK.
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

public class ProgramFilterReloadTaskBuilder implements ISystemEventListener
{
    private static final Logger logger = Logger.getLogger(ProgramFilterReloadTaskBuilder.class);

    @Override
    public SystemEventResponse handleSystemEvent(SystemEvent systemEvent)
    {
        if (!SystemEvent.Type.RELOAD_CHANNEL_UNIT.equals(systemEvent.getType())) return SystemEventResponse.OK;

        int carrierNumber = systemEvent.getCarrierNumber();
        int portNumber    = systemEvent.getPortNumber();

        ICarrierCompositionController carrierCompositionController = ApplicationAdapter.getInstance().getCarrierCompositionController();
        // A missing composition controller or carrier controller leaves carrierController null,
        // which falls through to the "unable to find controller" log below.
        ICarrierController            carrierController            = carrierCompositionController == null ? null : carrierCompositionController.getCarrierController(carrierNumber);

        // A carrier that is known but disconnected is skipped silently, without the error log.
        if (carrierController != null && !carrierController.isConnected()) return SystemEventResponse.OK;

        IPortController                targetUnit           = carrierController == null ? null : carrierController.getTargetUnit(portNumber);
        // The port controller is cast to USW30PortController, so a port controller of another type
        // throws ClassCastException here.
        AbstractUfoCompactControllerBase channelUnitController = targetUnit == null ? null : ((USW30PortController)targetUnit).getGUIController();

        if (channelUnitController == null)
        {
            logger.error("ProgramFilterReloadTaskBuilder.handleSystemEvent(...): Unable to find controller for channel unit from event: " + systemEvent.toString());
            return SystemEventResponse.OK;
        }

        // Units that do not implement IProgramFilterChannelUnit get no reload tasks.
        if (channelUnitController instanceof IProgramFilterChannelUnit)
        {
            IProgramFilterChannelUnit programFilterChannelUnit = (IProgramFilterChannelUnit)channelUnitController;

            Collection<ProgramFilterReloadTask> reloadTasks = programFilterChannelUnit.createReloadTasks();
            // The port number is logged one-based, so carrier 2, port 0 appears as "2/1".
            logger.debug("ProgramFilterReloadTaskBuilder.handleSystemEvent(...): " + channelUnitController.getName() + " was reloaded at " + carrierNumber + "/" + (portNumber + 1) + ". Scheduling " + reloadTasks.size() + " task(s) for reloading program filters.");

            for (IUSW30Task task : reloadTasks)
            {
                USW30Frame.getInstance().getBackgroundScheduler().queueTask(task);
            }
        }

        return SystemEventResponse.OK;
    }
}
