/*
 * Normal-priority background task that, for one controller, parameter and channel unit, calls
 * PidUtilV2.getAndStoreAllPids and then stores the parameter value. A one-permit semaphore marks
 * whether the task is free: performTask holds it while working, and handleSystemEvent checks and
 * takes it to decide whether an event may proceed at once or must wait. Save, upload and close
 * events are handled before the check for this task's carrier, port and channel unit, so they
 * reach every such task.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.schedule.IUSW30Task;
import de.zalbenex.usw30.common.schedule.SystemEventTaskResponse;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

public class PidFilterReloadTask extends AbstractTask implements IUSW30Task {
    /**
     * One permit: if it is available, no run is active and no event handler has claimed it;
     * getSemaphore hands out this same object.
     */
    private final Semaphore semaphore = new Semaphore(1);
    private final AbstractUfoCompactControllerBase controller;
    private final Parameter parameter;
    private final GUIElement.TWIN channelUnit;

    public PidFilterReloadTask(AbstractUfoCompactControllerBase controller, Parameter parameter, GUIElement.TWIN channelUnit) {
        super(Priority.Normal);
        this.controller = controller;
        this.parameter = parameter;
        this.channelUnit = channelUnit;
    }

    public void performTask() {
        this.semaphore.tryAcquire();

        try {
            // Cancellation is checked only after the permit is taken, and the early return still
            // passes through finally, so the permit is released in both cases.
            if (this.canceled) {
                return;
            }
            PidUtilV2.getAndStoreAllPids(this.controller, this.parameter);
            this.parameter.storeValueValue(this.controller);
        } finally {
            this.semaphore.release();
        }

    }

    @Override
    public Semaphore getSemaphore() {
        return this.semaphore;
    }

    @Override
    public SystemEventTaskResponse handleSystemEvent(SystemEvent event) {
        if (SystemEvent.Type.SAVE_SYSTEM_TO_XML.equals(event.getType()) || SystemEvent.Type.UPLOAD_SYSTEM.equals(event.getType())) {
            this.semaphore.tryAcquire();
            return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
        } else if (SystemEvent.Type.CLOSE_SYSTEM.equals(event.getType())) {
            // A free permit means the task is idle, so it is cancelled quietly; a held permit
            // means it is running, so the caller is told to wait.
            SystemEventTaskResponse response = this.semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;
            this.semaphore.tryAcquire();
            this.cancel();
            return response;
        } else if (this.controller.getPortController().getControlPanel().getModuleCarrierNumber() != event.getCarrierNumber() || this.controller.getPortController().getPortPosition() != event.getPortNumber() || !this.channelUnit.equals(event.getChannelUnit())) {
            return SystemEventTaskResponse.OK;
        } else if (SystemEvent.Type.COPY_CHANNEL_UNIT_PROPERTIES.equals(event.getType())) {
            // Copying properties claims the permit and asks the caller to wait, but does not
            // cancel the task.
            this.semaphore.tryAcquire();
            return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
        } else if (SystemEvent.Type.READ_PID_FILTER_OF_CHANNEL_UNIT.equals(event.getType())) {
            SystemEventTaskResponse response = this.semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;
            this.semaphore.tryAcquire();
            this.cancel();
            return response;
        } else if (SystemEvent.Type.REMOVE_CHANNEL_UNIT.equals(event.getType())) {
            SystemEventTaskResponse response = this.semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;
            this.semaphore.tryAcquire();
            this.cancel();
            return response;
        } else {
            return SystemEventTaskResponse.OK;
        }
    }
}
