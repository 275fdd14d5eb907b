/*
 * Waits 700 ms on its own thread, then has the engine start port controller threads for the
 * listener's ports.
 */
package de.zalbenex.usw30.application;

final class DelayedPortStarter implements Runnable {
	private ConnectPressListener connectListener;

	DelayedPortStarter(ConnectPressListener connectListener) {
		this.connectListener = connectListener;
	}

	@Override
	public final void run() {
		// An interrupt only ends the wait early; the ports are still started.
		try {
			Thread.sleep(700);
		} catch (InterruptedException e) {
		}		
		this.connectListener.engine.startPortControllerThreads(this.connectListener.ports);
	}
}
