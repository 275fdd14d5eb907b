package de.zalbenex.usw30.plugins.units;

final class SaveAndStoreTask implements Runnable
{
    public final void run() {
        // Only tables flagged dirty are written. Both controllers are reinitialised either way,
        // and values are stored before the close goes on.
        if (handler.controller.programFilterController.isDirty()) {
            handler.controller.saveProgramFilterTable();
        }
        if (handler.controller.pidListController.isDirty()) {
            handler.controller.savePidTable();
        }
        handler.controller.programFilterController.init();
        handler.controller.pidListController.init();
        handler.controller.storeAllDataToValues();
        handler.controller.actionCloseButton(handler.unitIndex, handler.listener);
    }

    private PressButtonHandler handler;

    SaveAndStoreTask(PressButtonHandler handler) {
        this.handler = handler;
    }
}
