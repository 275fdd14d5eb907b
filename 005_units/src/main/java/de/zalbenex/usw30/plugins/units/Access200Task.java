package de.zalbenex.usw30.plugins.units;

final class Access200Task implements Runnable {
    
    Access200Task(final Access200ActionListener access200ActionListener) {
        this.actionListener = access200ActionListener;
        
    }
    
    private Access200ActionListener actionListener;
    
    @Override
    public final void run() {
        // Runs handleSpeechEvent on the controller held by the listener, once per selection.
        this.actionListener.controller.handleSpeechEvent();
    }
}
