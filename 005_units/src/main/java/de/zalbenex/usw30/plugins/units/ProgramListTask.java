package de.zalbenex.usw30.plugins.units;

final class ProgramListTask implements Runnable {
    
    ProgramListTask(final ProgramListActionListener listener) {
        this.actionListener = listener;
        
    }
    
    private ProgramListActionListener actionListener;
    
    @Override
    public final void run() {
        // Runs handleProgramEvent on the controller held by the listener, once per selection.
        this.actionListener.controller.handleProgramEvent();
    }
}
