/*
 * Button callback handed to the save controller by SaveSystemTask. When the pressed choice is 0,
 * it adds the save controller's current file path to the menu history.
 */
package de.zalbenex.usw30.gui;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

final class SaveSystemCallback implements IPressButtonListener {
    SaveSystemCallback(SaveSystemTask task) {}

    public final void buttonPressed(int choice) {
        // Any other choice leaves the history unchanged.
        if (choice == 0) {
            ApplicationMenuController.getInstance().addHistoryEntry(SaveController.getInstance().getFile().getAbsolutePath());
        }
    }
}
