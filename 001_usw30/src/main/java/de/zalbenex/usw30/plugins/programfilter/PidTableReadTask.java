/*
 * Reads a channel unit's PID list twin by twin into a PidListController's PID table, stepping a
 * progress dialog as it goes. run first reads the PID count of each requested twin and hands those
 * counts to a PidProgressInitTask through InvocationUtility.invokeASAP. It then reads the maximum
 * PID count and reads every PID with one parameter transfer each. Whatever happens, the finally
 * block finishes the dialog, restores the channel unit's modified flag and refreshes the
 * controller's enable state.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.plugins.data.Argument;
import de.zalbenex.usw30.plugins.data.Parameter;
import de.zalbenex.usw30.plugins.data.Value;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class PidTableReadTask implements Runnable
{
    /**
     * Twin numbers are 1-based and index the two-slot count arrays as i - 1. firstIndex must
     * therefore be at least 1 and lastIndex at most 2, or the loops throw
     * ArrayIndexOutOfBoundsException.
     */
    private int firstIndex;
    private int lastIndex;
    private AbstractUfoCompactControllerBase channelUnit;
    final DefaultProgressDialog progressDialog;
    final String dialogTitle;
    private PidListController pidListController;
    /**
     * This value is handed back to channelUnit.setChannelUnitModified after the read, whether the
     * read completed or threw.
     */
    private boolean channelUnitModified;

    PidTableReadTask(int firstIndex, int lastIndex, AbstractUfoCompactControllerBase channelUnit, DefaultProgressDialog progressDialog, String dialogTitle, PidListController pidListController, boolean channelUnitModified)
    {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.channelUnit = channelUnit;
        this.progressDialog = progressDialog;
        this.dialogTitle = dialogTitle;
        this.pidListController = pidListController;
        this.channelUnitModified = channelUnitModified;
    }

    @Override
    public final void run()
    {
        try
        {
            // Slots outside firstIndex..lastIndex stay 0, and that 0 is what the log line and the
            // second loop then see for them.
            int[] currentNumberOfPIDs = new int[2];
            // Iterate through all requested twins
            for (int i = firstIndex; i <= this.lastIndex; ++i)
            {
                // Read the number of PIDs per twin
                currentNumberOfPIDs[i - 1] = PidUtil.getCurrentNumberOfPids(channelUnit, i);
            }

            PidProgressInitTask pidProgressInitTask = new PidProgressInitTask(this, currentNumberOfPIDs);
            InvocationUtility.invokeASAP(pidProgressInitTask);

            int maxNumberOfPIDs = PidUtil.getMaxNumberOfPids(channelUnit);
            this.pidListController.setMaxNumPids(maxNumberOfPIDs);
            // One step covers the count and maximum reads, and each PID read below adds one more,
            // so counts {3, 2} give 1 + 5 = 6 steps in all.
            this.progressDialog.step();
            PidUtil.logger.info("PidUtil.readAndDisplayPidTable(...): Current number of PIDs: " + currentNumberOfPIDs[0] + "/" + currentNumberOfPIDs[1]);
            PidUtil.logger.info("PidUtil.readAndDisplayPidTable(...): Max. number of PIDs: " + maxNumberOfPIDs);

            int[] numPidsTotal = { 0, 0 };
            // Iterate through all requested twins
            for (int i = firstIndex; i <= this.lastIndex; ++i)
            {
                for (int j = 0; j < currentNumberOfPIDs[i - 1]; ++j)
                {
                    Parameter readPIDParam = new Parameter("readPIDParam");
                    readPIDParam.setType(Value.TYPE.Short);
                    readPIDParam.setUfoAddress((byte) 1);
                    readPIDParam.setUfoParam((byte) 0x67);
                    Argument.Builder builder0 = new Argument.Builder("pidIndex");
                    builder0.setType(Value.TYPE.Byte);
                    // The PID index is cast to byte before it is sent, so an index above 127
                    // wraps: 200 goes out as "-56".
                    builder0.setValue(Byte.toString((byte) j));
                    Argument.Builder builder1 = new Argument.Builder("twinIndex");
                    builder1.setType(Value.TYPE.Byte);
                    builder1.setValue(Byte.toString((byte) i));
                    readPIDParam.setArguments(builder0.buildArgument(), builder1.buildArgument());
                    // A failed transfer is logged and skipped. The dialog still steps, so the
                    // number of steps matches the PID counts read earlier.
                    if (readPIDParam.transferFromChannelUnit(channelUnit, 1000))
                    {
                        // Masking with 0xFFFF reads the short as unsigned, so a raw value of -1
                        // becomes 65535.
                        int currentPID = readPIDParam.getShortValue() & 0xFFFF;

                        if (currentPID >= 0)
                        {
                            ++numPidsTotal[i - 1];
                            Pid pid = new Pid(currentPID, i);
                            this.pidListController.addPidToTable(pid);
                        }
                    }
                    else
                    {
                        PidUtil.logger.error("Unable to get PID from channel unit!");
                    }

                    this.progressDialog.step();
                }
            }
            PidUtil.logger.info("PidUtil.readAndDisplayPidTable(...): Read " + numPidsTotal[0] + "/" + numPidsTotal[1] + " PIDs.");
        }
        finally
        {
            this.progressDialog.finish();
            channelUnit.setChannelUnitModified(this.channelUnitModified);
            this.pidListController.updateEnableState();
        }
    }
}
