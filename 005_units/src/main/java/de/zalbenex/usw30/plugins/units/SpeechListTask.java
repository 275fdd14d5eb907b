package de.zalbenex.usw30.plugins.units;

final class SpeechListTask implements Runnable {
    
    SpeechListTask(final SpeechListActionListener listener) {
        this.actionListener = listener;
        
    }
    
    private SpeechListActionListener actionListener;
    
    @Override
    public final void run() {
        // Runs handleSpeechEvent on the controller held by the listener, once per selection.
        this.actionListener.controller.handleSpeechEvent();
    }
}
