package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Save task to run save in a new thread
 */
final class SaveTask2 implements Runnable {
    /** Listener owning this task */
    final SaveListener owner;
    
    /**
     * Constructor
     * @param listener Listener owning this object
     */
    SaveTask2(final SaveListener listener) {
        owner = listener;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        SaveDataCallback callback = new SaveDataCallback(this);
        // Same call as the other save paths, but with both flags false.
        owner.controller.save(callback, false, false);
    }
}
