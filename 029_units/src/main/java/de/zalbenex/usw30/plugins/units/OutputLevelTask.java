package de.zalbenex.usw30.plugins.units;

/**
 * The task that gets executed in an asynchronous way to send the new output level state to the UFO.
 */
final class OutputLevelTask implements Runnable
{
    /** The handler which has started the task. */
    private OutputLevelChangeListener outputLevelChangeListener;

    /**
     * Constructs a new task.
     * @param outputLevelChangeListener The listener which has created the task.
     */
    OutputLevelTask(OutputLevelChangeListener outputLevelChangeListener)
    {
        this.outputLevelChangeListener = outputLevelChangeListener;
    }

    /**
     * Does the sending of the new output level state.
     */
    public final void run()
    {
        // Uses the tab selected when the task runs. A disposed frame, leaving frame null, makes
        // this throw NullPointerException.
        outputLevelChangeListener.controller.sendOutputLevel(outputLevelChangeListener.controller.frame.getSelectedTabIndex());
    }
}
