/*
 * Pool task that reaches the controller through its listener and calls the HF power sync.
 */
package de.zalbenex.usw30.plugins.units;

final class UfoControllerHfPowerTask implements Runnable {
    private UfoControllerHfPowerListener listener;

    UfoControllerHfPowerTask(UfoControllerHfPowerListener listener) {
    	this.listener = listener;
	}

    // Runnable Methoden
    @Override
    public final void run() {
		listener.controller.syncHfPower();
    }
}
