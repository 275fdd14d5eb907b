package de.zalbenex.usw30.plugins.units;

/**
 * The task that gets executed in an asynchronous way to send the new HF on/off state to the UFO.
 */
final class HfOnOffTask implements Runnable
{
    /** The handler which has started the task. */
    private HfOnOffActionListener onOffActionListener;

    /**
     * Constructs a new task.
     * @param onOffActionListener The listener which has created the task.
     */
    HfOnOffTask(HfOnOffActionListener onOffActionListener)
    {
        this.onOffActionListener = onOffActionListener;
    }

    /**
     * Does the sending of the new output on/off state.
     */
    public final void run()
    {
        // The tab is read when the task runs, not when the event fired. frame must not be disposed
        // by then, or this throws NullPointerException.
        onOffActionListener.controller.sendOutputOnOff(onOffActionListener.controller.frame.getSelectedTabIndex());
    }
}
