/*
 * Prepares and shows the shared MultiThreadProgress window for a save, in this order: set the
 * title, add a progress group, initialize that group's first dialog, then make the window visible.
 * The new group id is written into progressIds[0], so the caller that passed the array can find
 * the group afterwards.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class SaveProgressTask implements Runnable
{
    private int[] progressIds;

    SaveProgressTask(final UfoCompactControllerUFO386TP controllerInstance, final int[] progressIds)
    {
        this.progressIds = progressIds;
    }

    @Override
    public final void run()
    {
        MultiThreadProgress.getInstance().setTitle(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.save"));
        // The array must have at least one element, or this store throws
        // ArrayIndexOutOfBoundsException.
        progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(UfoCompactControllerUFO386TP.i18nBundle.getString("PIDDialog.progressbar.savetitle"), 1);
        MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0).initialize(UfoCompactControllerUFO386TP.i18nBundle.getString("PIDDialog.progressbar.savetitle"), " ", false, 8);
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
