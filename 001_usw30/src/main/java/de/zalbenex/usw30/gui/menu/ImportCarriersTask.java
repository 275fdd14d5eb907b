package de.zalbenex.usw30.gui.menu;

final class ImportCarriersTask implements Runnable
{
    private ImportCarriersListener listener;

    ImportCarriersTask(ImportCarriersListener inListener)
    {
        this.listener = inListener;
    }

    public final void run()
    {
        // Delegates to the controller's importCarriers with the listener's controller.
        this.listener.controller.importCarriers();
    }
}
