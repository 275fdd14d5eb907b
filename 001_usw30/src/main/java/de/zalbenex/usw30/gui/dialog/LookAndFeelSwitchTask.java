/*
 * Runnable that shows the wait cursor on the main frame's root pane while the addComboListener
 * method of the frame given at construction runs, then restores the normal cursor.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

final class LookAndFeelSwitchTask implements Runnable
{
    private LookAndFeelSwitchFrame frame;

    LookAndFeelSwitchTask(final LookAndFeelSwitchFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void run()
    {
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
        frame.addComboListener();
        // This call is reached only if addComboListener returns normally.
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
}
