package de.zalbenex.usw30.plugins.units;

/**
 * Same as the non-forced task, but calls updateAfterQAMModulationChange with true.
 */
final class AfterQamModulationChangeForcedTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    AfterQamModulationChangeForcedTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.updateAfterQAMModulationChange(true);
    }
}
