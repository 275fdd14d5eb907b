package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Save and reload task that runs in an own thread
 */
final class SaveAndReloadTask implements Runnable {
    /** Listener owning this task */
    final SaveAndReloadListener owner;
    
    /**
     * Constructor
     * @param listener Listener owning this object
     */
    SaveAndReloadTask(final SaveAndReloadListener listener) {
        owner = listener;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        SaveAndReloadCallback callback = new SaveAndReloadCallback(this);
        // Both flags true, unlike SaveTask2 (false, false) and ApplyChangesListener (true, false).
        owner.controller.save(callback, true, true);
    }
}
