/*
 * Waits 1.5 seconds, then reconnects synchronously on the pool thread, so the frame's wait cursor
 * is cleared only after the connect engine has returned.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.CursorToolKit;

final class DelayedConnectTask implements Runnable
{

    private ButtonPressListener buttonListener;

    DelayedConnectTask(ButtonPressListener buttonListener)
    {
        this.buttonListener = buttonListener;
    }

    @Override
    public final void run()
    {
        // Short delay, then connect again
        try
        {
            // An interrupt only cuts the pause short; the reconnect still runs.
            Thread.sleep(1500);
        }
        catch (final InterruptedException e)
        {
            // Thread was interrupted
        }
        buttonListener.application.initiateRemoteConnection(true);
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }

}
