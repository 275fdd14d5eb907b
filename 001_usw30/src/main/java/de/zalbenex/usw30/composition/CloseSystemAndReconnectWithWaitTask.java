/*
 * Closes the current system and reconnects unconditionally after a longer pause, then stops the
 * wait cursor on the main frame; PortDialogButtonListener starts it for button 0.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class CloseSystemAndReconnectWithWaitTask implements Runnable
{
    CloseSystemAndReconnectWithWaitTask(PortDialogButtonListener portDialogButtonListener)
    {

    }

    @Override
    public final void run()
    {
        try
        {
            // 1500 ms wait; interrupting it only shortens the wait.
            Thread.sleep(1500);
        }
        catch (InterruptedException e)
        {}
        USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
        // Carriers are removed through the application-wide composition controller, not one passed
        // in.
        ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
        GuiEnDisabler.getInstance().update();
        USW30Application.getInstance().initiateRemoteConnection(false);
        // Reached only if every step above returns normally.
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
}
