/*
 * Prepares the shared MultiThreadProgress window before the program table is read: it sets the
 * loading title, adds one group, initializes its dialog at index 0, and shows the window.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

final class ReadProgramTableProgressTask implements Runnable {

	private int[] groupIds;
	/**
	 * This count is passed straight through as the last initialize argument, where the other
	 * progress tasks pass a fixed constant.
	 */
	private int programCount;

	ReadProgramTableProgressTask(UfoCompactControllerUFO386TP owner, int[] groupIds, int programCount) {
		this.groupIds = groupIds;
		this.programCount = programCount;
	}

	@Override
	public final void run() {
		MultiThreadProgress.getInstance().setTitle(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
		// The group id is stored in slot 0 of the caller's array, so the caller, which holds the
		// same array, can reach this group.
		this.groupIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
				AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programtable"), 1);
		MultiThreadProgress.getInstance()
				.getProgressDialog(this.groupIds[0], 0)
				.initialize(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programtable"),
						" ", false, this.programCount);
		MultiThreadProgress.getInstance().setVisible(true);
	}

}
