/*
 * Makes the tabbed pane fire a fresh change for the current tab by clearing and then restoring the
 * selected index. It sets tabReselecting so TabChangeListener clears that tab's combo first.
 */
package de.zalbenex.usw30.plugins.units;

final class ReselectTabRunnable implements Runnable {

	private AbstractUfoCompactFrameBaseV2 frame;

	ReselectTabRunnable(AbstractUfoCompactFrameBaseV2 frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		int selectedTabIndex;
		if ((selectedTabIndex = this.frame.tabbedPane.getSelectedIndex()) != -1) {
			this.frame.tabbedPane.setSelectedIndex(-1);

			this.frame.tabReselecting = true;
			this.frame.tabbedPane.setSelectedIndex(selectedTabIndex);
		}
	}
}
