/*
 * Reads and shows a program filter table while holding the shared ProgramFilterUtilV2 lock, which
 * the finally block releases on every path, including the early return. It posts the controller's
 * init through invokeASAP and returns unless at least one channel unit in the parameter sets is
 * locked. It then fires one READ_PROGRAM_FILTER_OF_CHANNEL_UNIT system event per set and posts
 * ReadProgressRunnable to supply a progress maximum. Last, it opens a progress dialog and passes
 * it, with the sets, to readAndDisplayProgramFilterTableInternal.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.gui.controller.ProgramFilterControllerV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class ProgramFilterReadAndDisplayTaskV2 implements Runnable {
    /**
     * Package-visible so that ControllerInitTask can call init() on it from the posted runnable.
     */
    final ProgramFilterControllerV2 controller;

    private ProgramFilterUtilV2.ParameterSetA[] parameterSets;

    private AbstractUfoCompactControllerBase unitController;

    final String filterName;

    ProgramFilterReadAndDisplayTaskV2(final ProgramFilterControllerV2 controller, final ProgramFilterUtilV2.ParameterSetA[] parameterSets,
            final AbstractUfoCompactControllerBase unitController, final String filterName) {
        this.controller = controller;
        this.parameterSets = parameterSets;
        this.unitController = unitController;
        this.filterName = filterName;
    }

    public final void run() {

        ProgramFilterUtilV2.lock.lock();
        try {
            final ControllerInitTask initTask = new ControllerInitTask(this);
            InvocationUtility.invokeASAP(initTask);

            // only continue if at least one channel unit is locked
            boolean isLocked = false;
            // Stops at the first locked unit; with an empty array isLocked stays false, so the
            // method returns before parameterSets[0] is read below.
            for (final ProgramFilterUtilV2.ParameterSetA otherParameterSet : parameterSets) {
                isLocked |= unitController.isLocked(otherParameterSet.getChannelUnitIdentifier());
                if (isLocked) {
                    break;
                }
            }
            if (!isLocked) {
                return;
            }
            // Every event fired below carries the first set's carrier and slot numbers; only the
            // channel unit identifier changes from set to set.
            final int carrierNumber = parameterSets[0].getServiceListParam().getChannelUnit().getCarrierNumber();
            final int slotNumber = parameterSets[0].getServiceListParam().getChannelUnit().getSlotNumber();
            for (final ProgramFilterUtilV2.ParameterSetA otherParameterSet : parameterSets) {
                USW30Frame.getInstance().fireSystemEvent(
                        new SystemEvent(Type.READ_PROGRAM_FILTER_OF_CHANNEL_UNIT, carrierNumber, slotNumber, otherParameterSet
                                .getChannelUnitIdentifier()));
            }

            // A one-element array lets ReadProgressRunnable write the progress maximum back; the
            // dialog below takes whatever value it holds when reached, 0 if nothing has written it
            // yet.
            final int[] progressMax = { 0 };
            ReadProgressRunnable task = new ReadProgressRunnable(this, progressMax);
            InvocationUtility.invokeASAP(task);

            final DefaultProgressDialog dialog = MultiThreadProgress.getInstance().getProgressDialog(progressMax[0], 0);

            ProgramFilterUtilV2.readAndDisplayProgramFilterTableInternal(unitController, filterName, controller, dialog,
                    parameterSets);

        } finally {
            ProgramFilterUtilV2.lock.unlock();
        }
    }
}
