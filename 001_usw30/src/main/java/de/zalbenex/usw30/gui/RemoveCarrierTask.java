package de.zalbenex.usw30.gui;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.view.CarrierView;

/**
 * Removes a carrier view from the desktop.
 */
final class RemoveCarrierTask implements Runnable {

    /** the view to remove */
    private CarrierView view;

    /** CTOR */
    RemoveCarrierTask(InternalFrameController controller, CarrierView view) {
        this.view = view;
    }

    /**
     * Deselects the view first so the desktop's selected frame is not left pointing at a removed
     * frame.
     */
    public final void run() {
        /*
         * When the carrier is currently selected -
         * unselect this one!
         */
        if (USW30Frame.getInstance().getMainDesktopPane().getSelectedFrame() == view) {
            USW30Frame.getInstance().getMainDesktopPane().setSelectedFrame(null);
        }

        /*
         * kills the frame (asynchron to the listener!)
         */
        USW30Frame.getInstance().getMainDesktopPane().remove(view);
    }
}
