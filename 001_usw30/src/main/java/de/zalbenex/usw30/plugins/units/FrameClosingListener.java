/*
 * Intercepts the internal frame's closing event and sends it through
 * OutputFrequencyGuard.checkConflicts with a FrameCloseConfirmListener, so the controller's
 * actionCloseButton runs only after button index 0 is reported back.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.common.OutputFrequencyGuard;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal custom listener for closing the Container Frame per default
 */
final class FrameClosingListener extends InternalFrameAdapter {

	/**
	 * Package-visible so that FrameCloseConfirmListener can reach the controller through its
	 * parent reference.
	 */
	final AbstractUfoCompactControllerBase controller;

	FrameClosingListener(AbstractUfoCompactControllerBase controller) {
		super();
		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.event.InternalFrameAdapter#internalFrameClosing(javax.swing.event.InternalFrameEvent)
	 */
	@Override
	public final void internalFrameClosing(InternalFrameEvent evt) {
		final IPressButtonListener buttonListener = new FrameCloseConfirmListener(this);
		OutputFrequencyGuard.getInstance().checkConflicts(buttonListener, controller.getUnit());
	}
}
