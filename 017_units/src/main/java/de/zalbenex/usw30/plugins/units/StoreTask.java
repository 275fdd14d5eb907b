/*
 * Pool task that calls storeSettings on the controller held by its StoreListener.
 */
package de.zalbenex.usw30.plugins.units;

final class StoreTask implements Runnable {
    private StoreListener listener;

    StoreTask(StoreListener listener) {
        this.listener = listener;
    }
    
    public final void run() {
        listener.controller.storeSettings();
    }
}
