/*
 * Restores, raises and selects one internal frame when the action fires. setFrame must be called
 * first, because actionPerformed works on whatever frame was stored last.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.JInternalFrame;

//////////////////////////////////////////////////////////////////////
/**
 * Action that brings the assigned internal frame to the front.
 */
//////////////////////////////////////////////////////////////////////
final class ActivateFrameAction extends AbstractAction {
	/**
	 * Set by setFrame; each call replaces the frame that later actions act on.
	 */
	private JInternalFrame frame;

	//////////////////////////////////////////////////////////////////
	/*
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent e) {

		/* activate the frame */
		if (frame.isIcon()) {
			// An iconified frame is de-iconified before toFront and setSelected, so those act on a
			// shown frame. A vetoed change is ignored and the remaining steps still run.
			try {
				frame.setIcon(false);
			} catch (PropertyVetoException ignore) {
			}
		}
		frame.toFront();
		try {
			// A listener may veto the selection; the veto is swallowed, which can leave the frame
			// in front but not selected.
			frame.setSelected(true);
		} catch (PropertyVetoException ignore) {
		}
	}

	// //////////////////////////////////////////////////////////////////
	/**
	 * @param a_frame	The frame to activate.
	 */
	// //////////////////////////////////////////////////////////////////
	public final void setFrame(final JInternalFrame a_frame) {
		frame = a_frame;
	}
}
