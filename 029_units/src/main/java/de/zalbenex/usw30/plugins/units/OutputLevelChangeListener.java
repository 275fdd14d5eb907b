package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the output level change.
 */
final class OutputLevelChangeListener implements ChangeListener
{
    /** The controller to use with this action handler. */
    final UfoCompactControllerUFO311 controller;

    /**
     * Constructs a new action handler.
     * @param controller The controller to use.
     */
    OutputLevelChangeListener(UfoCompactControllerUFO311 controller)
    {
        // Only the controller is kept. Each spinner change posts a new OutputLevelTask to the
        // shared pool, keeping the device write off the event thread.
        this.controller = controller;
    }

    /**
     * Whenever the output level changes, the new state is sent to the UFO in an asynch way.
     * @param e The event to handle.
     */
    public final void stateChanged(ChangeEvent e)
    {
        // Execute asynch.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputLevelTask(this));
    }
}
