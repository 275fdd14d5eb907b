package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the HF on/off change.
 */
final class HfOnOffActionListener implements ActionListener
{
    /** The controller to use with this action handler. */
    final UfoCompactControllerUFO311 controller;

    /**
     * Constructs a new action handler.
     * @param controller The controller to use.
     */
    HfOnOffActionListener(UfoCompactControllerUFO311 controller)
    {
        // Only the controller is kept. Each event posts a new HfOnOffTask to the shared pool, so
        // the device write runs off the Swing event thread.
        this.controller = controller;
    }

    /**
     * Whenever the HF on/off changes, the new state is sent to the UFO in an asynch way.
     * @param e The event to handle.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Execute asynch.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfOnOffTask(this));
    }
}
