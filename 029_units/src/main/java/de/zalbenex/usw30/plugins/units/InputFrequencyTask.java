package de.zalbenex.usw30.plugins.units;

/**
 * The task that gets executed in an asynchronous way to send the new input frequency state to the UFO.
 */
final class InputFrequencyTask implements Runnable
{
    /** The handler which has started the task. */
    private InputFrequencyChangeListener inputFrequencyChangeListener;

    /**
     * Constructs a new task.
     * @param inputFrequencyChangeListener The listener which has created the task.
     */
    InputFrequencyTask(InputFrequencyChangeListener inputFrequencyChangeListener)
    {
        this.inputFrequencyChangeListener = inputFrequencyChangeListener;
    }

    /**
     * Does the sending of the new input frequency state.
     */
    public final void run()
    {
        // Sends for the tab selected at run time, not at event time. The frame must still exist,
        // or this throws NullPointerException.
        inputFrequencyChangeListener.controller.sendInputFrequency(inputFrequencyChangeListener.controller.frame.getSelectedTabIndex());
    }
}
