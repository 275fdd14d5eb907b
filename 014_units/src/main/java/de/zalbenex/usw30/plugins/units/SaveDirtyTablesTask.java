package de.zalbenex.usw30.plugins.units;

final class SaveDirtyTablesTask implements Runnable {
    
    private ConfirmButtonListener listener;
    
    SaveDirtyTablesTask(ConfirmButtonListener listener) {
        this.listener = listener;
    }
    
    /**
     * Only dirty tables are saved, but both are re-initialized. The close call runs last, after
     * every save and init has returned.
     */
    public final void run() {
        if (listener.owner.programFilterController.isDirty()) {
            listener.owner.saveProgramFilterTable();
        }
        if (listener.owner.pidListController.isDirty()) {
            listener.owner.savePidTable();
        }
        listener.owner.programFilterController.init();
        listener.owner.pidListController.init();
        listener.owner.superActionCloseButton(listener.index, listener.nextListener);
    }
    
}
