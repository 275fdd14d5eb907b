/*
 * Background task, queued at low priority, that reads a channel unit's program filter table and
 * then stores the service info list and service list parameters into the unit. If the unit is not
 * locked for the parameter set's identifier and the stored service list is empty, it also fetches
 * the active services and stores the service list once more. A one-permit semaphore is held while
 * performTask runs. handleSystemEvent inspects and takes that permit to tell the scheduler whether
 * to cancel the task quietly or wait for it, and it sets the cancel flag that performTask checks
 * between steps.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.schedule.IUSW30Task;
import de.zalbenex.usw30.common.schedule.SystemEventTaskResponse;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

public class ProgramFilterReadTaskV2 extends AbstractTask implements IUSW30Task
{
    private final Semaphore          semaphore = new Semaphore(1);
    private final ProgramFilterUtilV2.ParameterSetA    parameterSet;
    private final AbstractUfoCompactControllerBase channelUnit;
    private final String                           channelUnitKey;

    public ProgramFilterReadTaskV2(AbstractUfoCompactControllerBase channelUnit, String channelUnitKey, ProgramFilterUtilV2.ParameterSetA pidListParameterSet)
    {
        super(ITask.Priority.Low);

        this.channelUnit = channelUnit;
        this.channelUnitKey = channelUnitKey;
        this.parameterSet       = pidListParameterSet;
    }

    @Override
    public void performTask()
    {
        // The permit is taken without blocking, so availablePermits() is 0 while performTask runs,
        // and handleSystemEvent reads that as the task being busy.
        this.semaphore.tryAcquire();

        try
        {
            if (canceled) return;

            ProgramFilterUtilV2.readAndDisplayProgramFilterTable(channelUnit, channelUnitKey, null, parameterSet);

            parameterSet.getServiceInfoListParam().storeValueValue(channelUnit);
            parameterSet.getServiceListParam().storeValueValue(channelUnit);

            if (channelUnit.isLocked(parameterSet.getChannelUnitIdentifier())) return;
            // The active services are fetched only when the service list came back empty; a
            // non-empty list is kept as read.
            if (!parameterSet.getServiceListParam().getStringValue().isEmpty()) return;

            // This second cancel check means a cancel set by handleSystemEvent during the table
            // read stops the task before the active services are fetched.
            if (canceled) return;
            ProgramFilterUtilV2.getAndStoreActiveServicesV2(channelUnit, parameterSet.getServiceListParam());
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
        if (SystemEvent.Type.SAVE_SYSTEM_TO_XML.equals(systemEvent.getType()) || SystemEvent.Type.UPLOAD_SYSTEM.equals(systemEvent.getType()))
        {
            semaphore.tryAcquire();

            return SystemEventTaskResponse.OK_SCHEDULE_WAIT;
        }
        else if (SystemEvent.Type.CLOSE_SYSTEM.equals(systemEvent.getType()))
        {
            // The response is chosen before tryAcquire, because taking the permit would make
            // availablePermits() 0. A free permit means the task is not running and yields
            // CANCEL_QUIET; a taken permit means it is mid-run and yields OK_SCHEDULE_WAIT.
            SystemEventTaskResponse response = semaphore.availablePermits() > 0 ? SystemEventTaskResponse.CANCEL_QUIET : SystemEventTaskResponse.OK_SCHEDULE_WAIT;

            semaphore.tryAcquire();
            cancel();

            return response;
        }
        else
        {
            int carrierNumber = channelUnit.getPortController().getControlPanel().getModuleCarrierNumber();
            byte portNumber = channelUnit.getPortController().getPortPosition();

            // The remaining event types concern this task only when the carrier number, port
            // position and channel unit identifier all match; any other event returns OK.
            if ((carrierNumber == systemEvent.getCarrierNumber()) && (portNumber == systemEvent.getPortNumber()) && parameterSet.getChannelUnitIdentifier().equals(systemEvent.getChannelUnit()))
            {
                if (SystemEvent.Type.COPY_CHANNEL_UNIT_PROPERTIES.equals(systemEvent.getType()))
                {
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
