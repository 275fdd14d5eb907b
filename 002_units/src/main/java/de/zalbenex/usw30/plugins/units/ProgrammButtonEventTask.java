/*
 * A Runnable that calls the controller's callbackProgrammButtonEvent, so that callback can be
 * handed to an executor or thread.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgrammButtonEventTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;

	ProgrammButtonEventTask(UfoCompactControllerUFO386TP owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.callbackProgrammButtonEvent();
	}

}
