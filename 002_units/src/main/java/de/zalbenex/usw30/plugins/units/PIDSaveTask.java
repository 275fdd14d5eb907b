/*
 * A Runnable that holds the controller directly, with no listener in between, and calls its
 * callbackPIDSaveEvent when run.
 */
package de.zalbenex.usw30.plugins.units;

final class PIDSaveTask implements Runnable
{
    private UfoCompactControllerUFO386TP controller;

    PIDSaveTask(final UfoCompactControllerUFO386TP controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        controller.callbackPIDSaveEvent();
    }
}
