/*
 * Forwards every action event it receives to the given controller's showReleaseNotes method,
 * without reading anything from the event itself.
 */
package de.zalbenex.usw30.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReleaseNotesListener implements ActionListener {
    private ApplicationMenuController controller;

    ReleaseNotesListener(ApplicationMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        controller.showReleaseNotes();
    }
}
