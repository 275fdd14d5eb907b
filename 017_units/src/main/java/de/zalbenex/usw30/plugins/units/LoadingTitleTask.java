/*
 * Sets the progress window's title to the localized loading text and registers a progress group of
 * two entries under that text, storing the group id in the caller's array.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class LoadingTitleTask implements Runnable {

    /**
     * ProgressIds Array.
     */
    private int[] progressIds;

    /**
     * Constructor.
     * 
     * @param controller Own Controller.
     * @param progressIds ProgressIds Array.
     */
    LoadingTitleTask(UfoCompactControllerUFO383CI controller, int[] progressIds) {
        this.progressIds = progressIds;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        MultiThreadProgress.getInstance().setTitle(
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
        // Slot 0 is read by ProgressDialogTask to find this group and its entries 0 and 1, so when
        // the array is shared this task must run first.
        progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), 2);
    }
}
