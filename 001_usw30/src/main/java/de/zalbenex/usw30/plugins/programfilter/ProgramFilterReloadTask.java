/*
 * Background task, queued at normal priority, that refreshes a channel unit's active services. It
 * fetches them into the parameter set's service list parameter and then stores the service info
 * list and service list into the unit. Unlike ProgramFilterReadTaskV2, it does not read the
 * program filter table, and it fetches without any lock or empty-list check once it is not
 * canceled. Its one-permit semaphore and handleSystemEvent follow the same scheme: the permit is
 * held while performTask runs, and events either take it, cancel the task, or report whether to
 * cancel quietly or wait.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.schedule.IUSW30Task;
import de.zalbenex.usw30.common.schedule.SystemEventTaskResponse;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

public class ProgramFilterReloadTask extends AbstractTask implements IUSW30Task
{
    private final Semaphore                        semaphore = new Semaphore(1);
    private final ProgramFilterUtilV2.ParameterSetA    parameterSet;
    private final AbstractUfoCompactControllerBase channelUnit;

    public ProgramFilterReloadTask(AbstractUfoCompactControllerBase channelUnit, ProgramFilterUtilV2.ParameterSetA pidListParameterSet)
    {
        super(ITask.Priority.Normal);

        this.channelUnit  = channelUnit;
        this.parameterSet = pidListParameterSet;
    }

    @Override
    public void performTask()
    {
        this.semaphore.tryAcquire();

        try
        {
            // The cancel flag is checked only once, before the fetch begins.
            if (canceled) return;
            ProgramFilterUtilV2.getAndStoreActiveServicesV2(channelUnit, parameterSet.getServiceListParam());

            parameterSet.getServiceInfoListParam().storeValueValue(channelUnit);
            parameterSet.getServiceListParam().storeValueValue(channelUnit);
        }
        finally
        {
            this.semaphore.release();
        }
    }

    @Override
    public Semaphore getSemaphore()
    {
        return semaphore;
    }

    @Override
    public SystemEventTaskResponse handleSystemEvent(SystemEvent systemEvent)
    {
        // Saving or uploading the system takes the permit without waiting and asks the scheduler
        // to wait, whatever carrier or port the event names.
        if (SystemEvent.Type.SAVE_SYSTEM_TO_XML.equals(systemEvent.getType()) || SystemEvent.Type.UPLOAD_SYSTEM.equals(systemEvent.getType()))
        {
            semaphore.tryAcquire();

            return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
        }
        else if (SystemEvent.Type.CLOSE_SYSTEM.equals(systemEvent.getType()))
        {
            // Decided before tryAcquire: a free permit means performTask is not running, giving
            // CANCEL_QUIET; otherwise the result is OK_SCHEDULE_WAIT.
            SystemEventTaskResponse response = semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;

            semaphore.tryAcquire();
            cancel();

            return response;
        }
        else
        {
            int carrierNumber = channelUnit.getPortController().getControlPanel().getModuleCarrierNumber();
            byte portNumber = channelUnit.getPortController().getPortPosition();

            // Copy, read-program-filter and remove events act only when the event's carrier, port
            // and channel unit identifier match this task's unit; otherwise OK is returned.
            if ((carrierNumber == systemEvent.getCarrierNumber()) && (portNumber == systemEvent.getPortNumber()) && parameterSet.getChannelUnitIdentifier().equals(systemEvent.getChannelUnit()))
            {
                if (SystemEvent.Type.COPY_CHANNEL_UNIT_PROPERTIES.equals(systemEvent.getType()))
                {
                    // Copying the properties of this unit takes the permit but does not cancel the
                    // task.
                    semaphore.tryAcquire();
                    return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
                }
                else if (SystemEvent.Type.READ_PROGRAM_FILTER_OF_CHANNEL_UNIT.equals(systemEvent.getType()))
                {
                    SystemEventTaskResponse response = semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;

                    semaphore.tryAcquire();
                    cancel();

                    return response;
                }
                else if (SystemEvent.Type.REMOVE_CHANNEL_UNIT.equals(systemEvent.getType()))
                {
                    SystemEventTaskResponse response = semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;

                    semaphore.tryAcquire();
                    cancel();

                    return response;
                }
            }

            return SystemEventTaskResponse.OK;
        }
    }
}
