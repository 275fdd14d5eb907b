package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Resets the IP settings of the unconnected system after a short delay.
 */
final class ResetIpSettingsTask
    implements Runnable
    {
    private ResetConfirmListener owner;

    /**
     * Creates a ResetIpSettingsTask.
     * 
     * @param _owner   the ResetConfirmListener
     */
    ResetIpSettingsTask(ResetConfirmListener _owner)
        {
        owner = _owner;
        }


    public final void run()
        {
        try
            {
            // The reset waits 800 ms before it starts. If the sleep is interrupted the wait is
            // shorter, but the reset still runs.
            Thread.sleep(800);
            }
        catch (InterruptedException e)
            {
            // ignored
            }
            
        // reset
        owner.holder.holder.owner.controller.resetIpSettingsUnconnectedSystem();
        }
    }
