/*
 * Window listener that hands a window-closing request to the frame's closeApplication method;
 * other window events are ignored.
 */
package de.zalbenex.usw30.application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter {
	private USW30Frame frame;

	WindowCloseHandler(USW30Frame frame) {
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent arg0) {
		this.frame.closeApplication();
	}
}
