package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;

/**
 * Internal Custom GUI component listener class for interactive shutdown processing
 */
final class ShutdownButtonListener implements IPressButtonListener {

	/**
	 * The only Constructor we need
	 */
	ShutdownButtonListener(AbstractUfoCompactControllerBase controller) {
	}

	/*
	 * (non-Javadoc)
	 * @see de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
	 */
	@Override
	public final void buttonPressed(final int index) {
		// Shutdown runs on THREAD_POOL, not in the caller; the pressed index is ignored, so any
		// button starts it.
		ShutdownTask shutdownTask = new ShutdownTask(this);
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(shutdownTask);
	}
}
