/*
 * Turns a button index chosen on a sheet dialog, such as the keep-alive failure dialog, into work
 * on the application's shared thread pool, so the sheet callback returns without waiting for a
 * connect or close to finish.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class ButtonPressListener implements IPressButtonListener
{
    final USW30Application application;

    ButtonPressListener(USW30Application application)
    {
        this.application = application;
    }

    /**
     * Button listener for sheets
     */

    @Override
    public final void buttonPressed(final int selectedIndex)
    {
        // Index 0 queues a reconnect and 1 queues a template close; any other index only calls
        // GuiEnDisabler.update, on the calling thread.
        switch (selectedIndex)
        {
            case 0: // Connect
                application.executor.execute(new DelayedConnectTask(this));
                break;
            case 1: // Close template
                application.executor.execute(new CloseTemplateTask(this));
                break;
            default:
                // Any other button
                GuiEnDisabler.getInstance().update();
                break;
        }
    }

}
