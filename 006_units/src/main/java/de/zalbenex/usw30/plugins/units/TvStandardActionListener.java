/*
 * Relays an action on the TV standard selection to the controller, which stores the standard,
 * updates the channel raster and writes it to the unit.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TvStandardActionListener implements ActionListener
{
    private UfoCompactControllerUFM341 controller;

    TvStandardActionListener(final UfoCompactControllerUFM341 controller)
    {
        this.controller = controller;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // The event is not read. True queues the device write on the controller's thread pool.
        this.controller.applyTvStandard(true);
    }
}
