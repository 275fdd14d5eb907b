package de.zalbenex.usw30.plugins.units;

final class SecondPoolActionTask implements Runnable {

	private SecondPoolActionListener listener;

	SecondPoolActionTask(SecondPoolActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Calls the static access$1800 with the owner as its only argument.
		UfoCompactControllerUFO386TP.access$1800(this.listener.owner);
	}
}
