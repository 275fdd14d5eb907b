/*
 * Runs the controller's initGUIComponentsInternal as a Runnable, so the call can be handed to
 * whatever executes these tasks.
 */
package de.zalbenex.usw30.plugins.units;

final class InitGuiComponentsTask
        implements Runnable {

    private UfoCompactControllerUFO390TP controller;

    InitGuiComponentsTask(UfoCompactControllerUFO390TP controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.initGUIComponentsInternal();
    }
}
