package de.zalbenex.usw30.addons.usw1000servicelists;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Adapter to catch the internal frame closing event
 * of the conversion frame.
 *
 */
final class FrameClosingAdapter extends InternalFrameAdapter {

    private ConversionFrame frame;

    /**
     * Creates a new instance of FrameClosingAdapter with the
     * given Frame as owner to which this listener will belongs.
     *
     * @param   frame   the frame the owner of this adapter.
     */
    FrameClosingAdapter(ConversionFrame frame) {
        super();
        this.frame = frame;
    }

    /**
     * Hides the conversion frame when the internal frame is closing.
     *
     * @param e a <code>InternalFrameEvent</code> object
     */
    @Override
    public final void internalFrameClosing(InternalFrameEvent e) {
        // Delegates to hideFrame, so closing through the frame's own control matches the close
        // button.
        this.frame.hideFrame();
    }
}
