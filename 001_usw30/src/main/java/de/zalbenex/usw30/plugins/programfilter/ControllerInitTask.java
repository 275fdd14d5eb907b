package de.zalbenex.usw30.plugins.programfilter;

/**
 * Calls init() on the controller of the given read task; ProgramFilterReadTask3 posts it through
 * InvocationUtility.invokeASAP.
 */
final class ControllerInitTask implements Runnable {

    private ProgramFilterReadTask3 task;

    ControllerInitTask(final ProgramFilterReadTask3 task) {
        this.task = task;
    }

    public final void run() {
        this.task.controller.init();
    }
}
