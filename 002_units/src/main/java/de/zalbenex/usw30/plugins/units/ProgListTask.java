package de.zalbenex.usw30.plugins.units;

final class ProgListTask implements Runnable {

	private ProgListListener listener;

	ProgListTask(ProgListListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Takes the transponder chosen in the program list.
		this.listener.owner.sendProgramList();
	}
}
