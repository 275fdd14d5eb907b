/*
 * Acts on the save confirmation, where button index 0 means save. When connected, an interactive
 * SaveDataTask runs on the thread pool; offline, the additional values are saved and all data is
 * stored while the dirty state is cleared.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

final class SaveConfirmListener implements IPressButtonListener {

	private SaveActionListener parent;

	SaveConfirmListener(SaveActionListener saveActionListener) {
		this.parent = saveActionListener;
	}

	/*
	 * (non-Javadoc)
	 * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
	 */
	@Override
	public final void buttonPressed(final int index) {
		if (index == 0) {
			if (parent.controller.portController.getControlPanel().isConnected()) {
				AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SaveDataTask(parent.controller, true));
			} else {
				parent.controller.saveAdditionalValuesOffline();
				parent.controller.storeAllDataToValuesAndClearDirty();
				// Offline saving also sets the polling result to be ignored.
				parent.controller.setIgnorePolling(true);
			}
		}
	}
}
