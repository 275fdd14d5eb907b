package de.zalbenex.usw30.plugins.units;

/**
 * The task that gets executed in an asynchronous way to send the new output frequency state to the UFO.
 */
final class OutputFrequencyTask implements Runnable
{
    /** The handler which has started the task. */
    private OutputFrequencyChangeListener outputFrequencyChangeListener;

    /**
     * Constructs a new task.
     * @param outputFrequencyChangeListener The listener which has created the task.
     */
    OutputFrequencyTask(OutputFrequencyChangeListener outputFrequencyChangeListener)
    {
        this.outputFrequencyChangeListener = outputFrequencyChangeListener;
    }

    /**
     * Does the sending of the new output frequency state.
     */
    public final void run()
    {
        // Sends for the tab selected at run time, not at event time. The frame must still exist,
        // or this throws NullPointerException.
        outputFrequencyChangeListener.controller.sendOutputFrequency(outputFrequencyChangeListener.controller.frame.getSelectedTabIndex());
    }
}
