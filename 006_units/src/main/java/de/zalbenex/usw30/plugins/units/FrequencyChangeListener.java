/*
 * Relays a change of the frequency group to the controller, so the new frequency is stored in the
 * unit parameter and written to the unit.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrequencyChangeListener implements ChangeListener
{
    private UfoCompactControllerUFM341 controller;

    FrequencyChangeListener(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public final void stateChanged(ChangeEvent changeEvent)
    {
        // The event is not read. True queues the write on the thread pool instead of the event
        // thread.
        this.controller.applyFrequency(true);
    }
}
