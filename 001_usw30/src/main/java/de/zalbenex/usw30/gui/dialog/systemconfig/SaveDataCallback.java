package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * ISaveDataListener implementation for callback of save task.
 */
final class SaveDataCallback implements ISaveDataListener {
    
    /** task that owns this listener instance */
    private SaveTask2 owner;
    
    /**
     * Constructor
     * @param task Save task that owns this listener instance.
     */
    SaveDataCallback(final SaveTask2 task) {
        this.owner = task;
    }
    
    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataDiscarded()
     */
    @Override
    public final void dataDiscarded() { }

    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #actionCanceled()
     */
    @Override
    public final void actionCanceled() { }

    /* (non-Javadoc)
     * @see ISaveDataListener
     *     #dataSaved(boolean)
     */
    @Override
    public final void dataSaved(final boolean saveIntoFirmware) {
        // Nothing follows a discard or a cancel. Only a save into firmware finishes saving and
        // then waits for the threads to stop, in that order.
        if (saveIntoFirmware) {
            SystemConfigController.closeSystem(owner.owner.controller);
            owner.owner.controller.waitForStopingThreads();
        }
    }
}
