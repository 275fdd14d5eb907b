package de.zalbenex.usw30.plugins.units;

final class Access100Task implements Runnable {
    
    Access100Task(final Access100ActionListener access100ActionListener) {
        this.actionListener = access100ActionListener;
        
    }
    
    private Access100ActionListener actionListener;
    
    @Override
    public final void run() {
        // Runs handleProgramEvent on the controller held by the listener, once per selection.
        this.actionListener.controller.handleProgramEvent();
    }
}
