/*
 * Hands each channel-raster action to the shared thread pool as a RasterSwitchTask, which reaches
 * the controller through this listener's field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChannelRasterActionListener implements ActionListener {
    ChannelRasterActionListener(UfoCompactControllerUFO352 controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent event) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RasterSwitchTask(this));
    }

    /**
     * Read by the queued task, not by this listener.
     */
    final UfoCompactControllerUFO352 controller;
}
