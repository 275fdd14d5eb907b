package de.zalbenex.usw30.plugins.units;

/**
 * Runs updateAfterQAMModulationChange(true) for twin A; the twin B task passes false.
 */
final class AfterQamModulationChangeTwinATask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    AfterQamModulationChangeTwinATask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.updateAfterQAMModulationChange(true);
    }
}
