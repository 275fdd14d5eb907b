/*
 * Runnable that closes the loaded template through the application menu controller;
 * PortDialogButtonListener submits it for any button other than 0.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;

    final class CloseTemplateTask implements Runnable {
        CloseTemplateTask(PortDialogButtonListener portDialogButtonListener) {

        }

        @Override
        public final void run() {
            ApplicationMenuController.getInstance().actionCloseTemplate();
        }
    }
