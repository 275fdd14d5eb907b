/*
 * Wraps an internal frame for the window list; toString gives the title, which JList's default
 * renderer displays.
 */
package de.zalbenex.usw30.gui.dialog;

import javax.swing.JInternalFrame;

final class InternalFrameItem
{
	private final JInternalFrame frame;

	public InternalFrameItem(final JInternalFrame frame)
	{
		this.frame = frame;
	}

	public final JInternalFrame getFrame()
	{
		return frame;
	}

	public final String toString()
	{
		return frame.getTitle();
	}
}
