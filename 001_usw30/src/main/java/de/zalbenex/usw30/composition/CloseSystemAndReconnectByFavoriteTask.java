/*
 * Closes the current system and reconnects using the favorite settings: fires CLOSE_SYSTEM on the
 * frame, removes every carrier through the confirming listener's composition controller, then
 * refreshes which controls are enabled.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.GuiEnDisabler;

    final class CloseSystemAndReconnectByFavoriteTask implements Runnable {
        private CloseSystemByFavoriteButtonListener parentListener;

        CloseSystemAndReconnectByFavoriteTask(CloseSystemByFavoriteButtonListener parentListener) {
            this.parentListener = parentListener;
        }

        @Override
        public final void run() {
            try {
                // Short 250 ms pause; an interrupt only cuts it short and the steps below still
                // run.
                java.lang.Thread.sleep(250);
            }
            catch (InterruptedException e) {}
                USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
                parentListener.compositionController.removeAllCarriers();
                GuiEnDisabler.getInstance().update();
                // If favorite configuration returns false, nothing is reconnected and the system
                // stays closed with no carriers.
                if (USW30Application.getInstance().configureRemoteConnectionByFavorite()) {
                    USW30Application.getInstance().initiateRemoteConnection(false);
                }
        }
    }
