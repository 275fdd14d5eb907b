package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

/**
 * Internal Custom Runnable class for interactive execution context
 */
final class SaveDataTask implements Runnable {

    private AbstractUfoCompactControllerBase controller;

    private final boolean interactive;

    /**
     * Standard Constructor
     *
     * @param runningFromGUI
     *            indicates, if this has to be interactively or directly and autonomously
     */
    public SaveDataTask(AbstractUfoCompactControllerBase controller, boolean runningFromGUI) {
        this.controller = controller;
        this.interactive = runningFromGUI;
    }

    @Override
    public final void run() {
        CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

        // Polling is blocked for the whole save; the finally block always lifts the block and
        // clears the wait cursor, even when saving throws.
        controller.setBlockTimerThread(true);
        try {
            controller.setStatusLineText(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.save"),
                    USW30Frame.StatusLineSeverity.SEV_INFO);

            // Unit control data is written and the dirty state cleared only when actionSaveButton
            // returns true; the running polling result is ignored either way.
            if (controller.actionSaveButton(interactive)) {
                controller.saveUnitCtrlData();

                controller.storeAllDataToValuesAndClearDirty();
            }

            controller.setIgnorePolling(true);
        } finally {
            controller.setBlockTimerThread(false);

            CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
        }
    }
}
