package de.zalbenex.usw30.addons.usw1000servicelists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener to the close button that hides the converter
 * Frame.
 *
 */
final class CloseFrameListener implements ActionListener {

    private ConversionFrame frame;

    /**
     * Creates a new instance of CloseFrameListener with the
     * given owner frame to which this listener belongs.
     *
     * @param   frame   the frame the owner of this action listener.
     */
    CloseFrameListener(ConversionFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Same call as FrameClosingAdapter, so the close button and the window close control
        // behave alike.
        this.frame.hideFrame();
    }
}
