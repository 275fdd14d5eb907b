/*
 * Runs the controller's satControl input-frequency handling first, and then sends the input
 * frequency, reaching the controller through the owning listener.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFreqTask implements Runnable {

	private InputFreqListener owner;

	InputFreqTask(InputFreqListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.controller.satControl.handleInputFreq();
		owner.controller.sendInputFrequency();
	}
}
