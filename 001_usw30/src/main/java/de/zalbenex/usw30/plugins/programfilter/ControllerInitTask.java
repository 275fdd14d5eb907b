package de.zalbenex.usw30.plugins.programfilter;

/**
 * Calls init() on the controller of the given read task; ProgramFilterReadAndDisplayTaskV2 posts
 * it through InvocationUtility.invokeASAP.
 */
final class ControllerInitTask implements Runnable {

    private ProgramFilterReadAndDisplayTaskV2 task;

    ControllerInitTask(final ProgramFilterReadAndDisplayTaskV2 task) {
        this.task = task;
    }

    public final void run() {
        this.task.controller.init();
    }
}
