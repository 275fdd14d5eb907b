/*
 * Relays a property change of the channel group to the controller, which takes the frequency from
 * the channel control and writes it to the unit.
 */
package de.zalbenex.usw30.plugins.units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ChannelGroupPropertyListener implements PropertyChangeListener
{
    private UfoCompactControllerUFM341 controller;

    ChannelGroupPropertyListener(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public final void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        // The event's property name and values are not read. True queues the device write on the
        // controller's thread pool.
        this.controller.applyFrequency(true);
    }
}
