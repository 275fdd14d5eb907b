/*
 * On a RELOAD_CHANNEL_UNIT event, follows the carrier and port named in the event through the
 * application's carrier composition to the unit's GUI controller. It then asks that controller for
 * its PID filter reload tasks and queues each one on the frame's background scheduler. Every path
 * returns OK, so the listener never holds up or rejects the event; each failure ends in a log line
 * or in no action at all.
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
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class responds on ChannelUnit reloaded events.
 * It schedules the pid filter reload tasks of the reloaded ChannelUnit.
 * Implements ISystemEventListener.
 */
public class PidFilterRealoadTaskBuilder implements ISystemEventListener {
    private static final Logger logger = Logger.getLogger(PidFilterRealoadTaskBuilder.class);

    @Override
    public SystemEventResponse handleSystemEvent(SystemEvent event) {
        if (!SystemEvent.Type.RELOAD_CHANNEL_UNIT.equals(event.getType())) {
            return SystemEventResponse.OK;
        } else {
            int carrierNumber = event.getCarrierNumber();
            int portNumber = event.getPortNumber();
            ApplicationAdapter applicationAdapter = ApplicationAdapter.getInstance();
            ICarrierCompositionController compositionController = applicationAdapter.getCarrierCompositionController();
            // If there is no composition controller, the carrier controller is null, which skips
            // the disconnected check and ends in the error log below.
            ICarrierController carrierController = compositionController == null ? null : compositionController.getCarrierController(carrierNumber);
            // If the carrier is disconnected, nothing is scheduled and no error is logged.
            if (carrierController != null && !carrierController.isConnected()) {
                return SystemEventResponse.OK;
            } else {
                IPortController portController = carrierController == null ? null : carrierController.getTargetUnit(portNumber);
                // The cast assumes every port controller reached here is a USW30PortController;
                // any other type throws ClassCastException.
                AbstractUfoCompactControllerBase guiController = portController == null ? null : ((USW30PortController) portController).getGUIController();
                if (guiController == null) {
                    logger.error("PidFilterReloadTaskBuilder.handleSystemEvent(...): Unable to find controller for channel unit from event: " + event.toString());
                    return SystemEventResponse.OK;
                } else {
                    // Controllers that do not implement IPidFilterChannelUnit are skipped without
                    // logging.
                    if (guiController instanceof IPidFilterChannelUnit) {
                        Collection tasks = ((IPidFilterChannelUnit) guiController).createReloadPIDTasks();
                        // The port is logged one-based: carrier 2, port 0 appears as "2/1".
                        logger.debug("PidFilterReloadTaskBuilder.handleSystemEvent(...): " + guiController.getName() + " was reloaded at " + carrierNumber + "/" + (portNumber + 1) + ". Scheduling " + tasks.size() + " task(s) for reloading pid filters.");
                        Iterator iterator = tasks.iterator();

                        while (iterator.hasNext()) {
                            // Each element must be an IUSW30Task; otherwise the cast throws, and
                            // the remaining tasks in the collection are not queued.
                            IUSW30Task task = (IUSW30Task) iterator.next();
                            USW30Frame.getInstance().getBackgroundScheduler().queueTask(task);
                        }
                    }

                    return SystemEventResponse.OK;
                }
            }
        }
    }
}
