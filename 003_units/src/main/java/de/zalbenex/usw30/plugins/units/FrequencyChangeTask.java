package de.zalbenex.usw30.plugins.units;

final class FrequencyChangeTask implements Runnable {
	private FrequencyChangeListener owner;

	FrequencyChangeTask(FrequencyChangeListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Makes the same call as ChannelPropertyTask, so both kinds of listener end alike.
		this.owner.controller.applyFrequency();
	}
}
