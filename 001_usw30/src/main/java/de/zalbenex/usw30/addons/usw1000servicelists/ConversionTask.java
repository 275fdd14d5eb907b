package de.zalbenex.usw30.addons.usw1000servicelists;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.application.USW30Frame;

/**
 * This is the main prepare channel Runnable. It clears the channel
 * map of the conversion frame before preparing the new
 * channels.
 *
 */
final class ConversionTask implements Runnable {
    final ConversionFrame frame;

    /**
     * Creates a new ConversionTask Runnable with
     * the given frame to which this runnable will be owned.
     *
     * @param   frame   the conversion frame owner.
     */
    ConversionTask(ConversionFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        // change cursor to wait mode
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

        // clear old prepared channel data
        ConversionFrame.propertiesByDisplayName.clear();

        // prepare channels
        ConversionFrame.readSatelliteFiles(this.frame);

        // dispatch sort task as soon as possible
        SortChannelsTask sortTask = new SortChannelsTask(this);
        // Sorting is handed off to another Runnable instead of running inline after preparation.
        InvocationUtility.invokeASAP(sortTask);

        // restore cursor
        CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
}
