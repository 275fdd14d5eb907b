/*
 * Builds the unit's frame from the controller's unit and channel control, runs the shared frame
 * setup, and then attaches the GUI listeners.
 */
package de.zalbenex.usw30.plugins.units;

final class InitPortFrameRunnable implements Runnable
{
    private UfoCompactControllerUFM341 controller;

    InitPortFrameRunnable(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run()
    {
        controller.frame = new UfoCompactFrameUFM341(controller.getUnit(), controller.channelControl);
        controller.initPortFrameCommon(controller.frame);
        // Listeners are attached last because initListeners reads controller.frame, which is only
        // assigned at the start of this method.
        UfoCompactControllerUFM341.initListeners(controller);
    }
}
