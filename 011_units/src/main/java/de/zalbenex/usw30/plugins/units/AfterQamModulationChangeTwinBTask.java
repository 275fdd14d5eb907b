package de.zalbenex.usw30.plugins.units;

/**
 * Runs updateAfterQAMModulationChange(false) for twin B; the twin A task passes true.
 */
final class AfterQamModulationChangeTwinBTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    AfterQamModulationChangeTwinBTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.updateAfterQAMModulationChange(false);
    }
}
