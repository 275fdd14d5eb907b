/*
 * Pool task that calls updateLevel on the controller held by its LevelChangeListener.
 */
package de.zalbenex.usw30.plugins.units;

final class LevelTask implements Runnable {
    private LevelChangeListener listener;

    LevelTask(LevelChangeListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.updateLevel();
    }
}
