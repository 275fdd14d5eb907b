/*
 * A Runnable that calls the controller's callbackPFFilterEvent, so that callback can be handed to
 * an executor.
 */
package de.zalbenex.usw30.plugins.units;

final class PFFilterEventTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	PFFilterEventTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.callbackPFFilterEvent();
	}

}
