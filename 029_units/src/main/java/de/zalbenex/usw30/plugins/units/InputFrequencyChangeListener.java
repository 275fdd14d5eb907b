package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the input frequency change.
 */
final class InputFrequencyChangeListener implements ChangeListener
{
    /** The controller to use with this action handler. */
    final UfoCompactControllerUFO311 controller;

    /**
     * Constructs a new action handler.
     * @param controller The controller to use.
     */
    InputFrequencyChangeListener(UfoCompactControllerUFO311 controller)
    {
        // Only the controller is kept. Each spinner change posts a new InputFrequencyTask to the
        // shared pool, keeping the device write off the event thread.
        this.controller = controller;
    }

    /**
     * Whenever the input frequency changes, the new state is sent to the UFO in an asynch way.
     * @param e The event to handle.
     */
    public final void stateChanged(ChangeEvent e)
    {
        // Execute asynch.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyTask(this));
    }
}
