package de.zalbenex.usw30.addons.usw1000servicelists;

import java.util.Arrays;
import java.util.Set;

/**
 * Sorts the channels of the conversion frame after they
 * have been prepared by a ConversionTask.
 */
final class SortChannelsTask implements Runnable {
    private ConversionTask owner;

    /**
     * Creates a new instance of SortChannelsTask with the
     * given owner. The given owner is the ConversionTask
     * that dispatched this task.
     *
     * @param   owner   the conversion task that dispatched
     *                  this task.
     */
    SortChannelsTask(ConversionTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // sort channels
        ConversionFrame.sortChannels(this.owner.frame);
        // sort the keys of the channel map
        Set keySet = ConversionFrame.channelMap.keySet();
        String[] keys = new String[keySet.size()];
        keys = (String[]) keySet.toArray(keys);
        Arrays.sort(keys);
    }
}
