package de.zalbenex.usw30.plugins.units;

final class Access100Task implements Runnable {
    
    Access100Task(final Access100ActionListener access100ActionListener) {
        this.actionListener = access100ActionListener;
        
    }
    
    private Access100ActionListener actionListener;
    
    @Override
    public final void run() {
        // Runs access$100 on the controller held by the listener, once per click.
        UfoCompactControllerUFO353CI.access$100(this.actionListener.controller);
    }
}
