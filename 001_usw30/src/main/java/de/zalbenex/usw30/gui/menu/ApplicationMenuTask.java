package de.zalbenex.usw30.gui.menu;

final class ApplicationMenuTask implements Runnable
{
    private ApplicationMenuTaskListener listener;

    ApplicationMenuTask(ApplicationMenuTaskListener inListener)
    {
        this.listener = inListener;
    }

    public final void run()
    {
        // Delegates to the controller's importCarriers with the listener's controller.
        this.listener.controller.importCarriers();
    }
}
