/*
 * Runs the menu controller's close-template action on a pool thread; the listener passed to the
 * constructor is not kept.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

final class CloseTemplateTask implements Runnable
{

    CloseTemplateTask(ButtonPressListener buttonListener)
    {

    }

    @Override
    public final void run()
    {
        ApplicationMenuController.getInstance().actionCloseTemplate();
    }

}
