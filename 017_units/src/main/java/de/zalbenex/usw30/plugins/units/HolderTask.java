/*
 * Pool task that calls applyComponents on the controller held by the given ApplyListener.
 */
package de.zalbenex.usw30.plugins.units;

final class HolderTask implements Runnable {
    private ApplyListener holder;

    HolderTask(ApplyListener holder) {
        this.holder = holder;
    }
    
    public final void run() {
        holder.controller.applyComponents();
    }
}
