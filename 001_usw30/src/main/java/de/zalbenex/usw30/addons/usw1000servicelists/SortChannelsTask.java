package de.zalbenex.usw30.addons.usw1000servicelists;

import java.util.Arrays;
import java.util.Set;

/**
 * Installs the listeners of the conversion frame and sorts the
 * display names after a ConversionTask has read the satellite files.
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
        // install the button and frame listeners
        ConversionFrame.installListeners(this.owner.frame);
        // sort the keys of the channel map
        Set keySet = ConversionFrame.propertiesByDisplayName.keySet();
        String[] keys = new String[keySet.size()];
        keys = (String[]) keySet.toArray(keys);
        Arrays.sort(keys);
    }
}
