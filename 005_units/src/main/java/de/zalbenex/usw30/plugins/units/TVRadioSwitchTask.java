/*
 * Runnable queued by TVRadioSwitchActionListener; run calls handleTVRadioSwitchEvent on the
 * controller that the listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class TVRadioSwitchTask implements Runnable {
    
    TVRadioSwitchTask(final TVRadioSwitchActionListener tvRadioSwitchActionListener) {
        this.actionListener = tvRadioSwitchActionListener;
        
    }
    
    private TVRadioSwitchActionListener actionListener;
    
    @Override
    public final void run() {
        this.actionListener.controller.handleTVRadioSwitchEvent();
    }
}
