package de.zalbenex.usw30.plugins.units;

/**
 * Runs updateAfterQAMModulationChange(false); the forced counterpart passes true.
 */
final class AfterQamModulationChangeTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    AfterQamModulationChangeTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.updateAfterQAMModulationChange(false);
    }
}
