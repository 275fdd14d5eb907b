package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable {
	private OutputLevelListener owner;

	OutputLevelTask(OutputLevelListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Twin A's output level; twin B follows it.
		this.owner.controller.applyOutputLevel();
	}
}
