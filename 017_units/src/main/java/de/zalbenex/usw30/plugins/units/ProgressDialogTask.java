/*
 * Sets up both entries of a registered progress group and then shows the progress window. Entry 0
 * tracks reading programs and entry 1 tracks reading languages, and each is sized by the count
 * given at construction. The group id is read from slot 0 of the array only when the task runs, so
 * the group must already be registered there.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ProgressDialogTask implements Runnable {

    /**
     * ProgressIds Array.
     */
    private int[] progressIds;

    /**
     * Number of programs.
     */
    private byte programCount;

    /**
     * Number of languages.
     */
    private byte languageCount;

    /**
     * Own Constructor.
     * 
     * @param controller Own controller.
     * @param progressIds ProgressIds Array.
     * @param programs Programs.
     * @param languages Languages.
     */
    ProgressDialogTask(UfoCompactControllerUFO383CI controller, int[] progressIds, byte programs, byte languages) {
        this.progressIds = progressIds;

        // The counts are kept as bytes, so only values from -128 to 127 can be given as an entry's
        // size.
        programCount = programs;
        languageCount = languages;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {

        MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0).initialize(
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programs"),
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.waitdata"),
                false,
                programCount);

        MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 1).initialize(
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),
                AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.waitdata"),
                false,
                languageCount);

        // The window is made visible only after both entries have their texts and sizes.
        MultiThreadProgress.getInstance().setVisible(true);
    }
}
