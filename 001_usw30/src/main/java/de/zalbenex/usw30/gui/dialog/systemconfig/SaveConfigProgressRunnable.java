/*
 * Sets up and shows the multi-thread progress window for a save. The group gets demuxCount + 2
 * dialogs: dialog 0 for the comment, dialog 1 for PPP data, and one per device from index 2 on.
 * For demuxCount 3, that gives dialogs 0 to 4, with devices on 2, 3 and 4. The caller receives the
 * new group id through the progressIds array.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Anzeigen des Speichervorgangs in ProgressDialogen.
 */
final class SaveConfigProgressRunnable implements Runnable
{
    private String progressTitle;

    /**
     * Used as an output parameter: run writes the group id into element 0 for the caller to read
     * afterwards.
     */
    private int[] progressIds;

    private int demuxCount;

	private SystemConfigController controller;

    SaveConfigProgressRunnable(SystemConfigController controller, String title, int[] progressIds, int demuxCount)
    {
    	this.controller = controller;
        this.progressTitle = title;
        this.progressIds = progressIds;
        this.demuxCount = demuxCount;
    }

	@Override
	public final void run()
	{
		MultiThreadProgress.getInstance().setTitle(progressTitle);
		// The group size must match the dialogs initialised below: two shared dialogs plus one per
		// device.
		progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				progressTitle, demuxCount + 2);
		// The comment and PPP dialogs each count demuxCount steps, one per device.
		MultiThreadProgress
				.getInstance()
				.getProgressDialog(progressIds[0], 0)
				.initialize(
						progressTitle,
						SystemConfigController.resourceBundle
								.getString("demuxconfig.save.comment"), false,
						demuxCount);
		MultiThreadProgress
				.getInstance()
				.getProgressDialog(progressIds[0], 1)
				.initialize(progressTitle,
						SystemConfigController.resourceBundle.getString("demuxconfig.save.ppp"),
						false, demuxCount);
		// Reads the first demuxCount entries of the controller's device list, so it must hold at
		// least that many.
		for (int i = 0; i < demuxCount; i++)
		{
			ConfigurableDemultiplexer demux = (ConfigurableDemultiplexer) controller.devices
					.get(i);
			String s = SystemConfigController.resourceBundle.getString("demuxconfig.save.ip")
					+ " \"" + demux.getName() + "\"";
			// Each per-device dialog has a single step, labelled with the localized IP text and
			// the quoted device name.
			MultiThreadProgress.getInstance().getProgressDialog(progressIds[0],
					i + 2).initialize(progressTitle, s, false, 1);
		}
		// Shown only after every dialog in the group has been initialised.
		MultiThreadProgress.getInstance().setVisible(true);
	}
}
