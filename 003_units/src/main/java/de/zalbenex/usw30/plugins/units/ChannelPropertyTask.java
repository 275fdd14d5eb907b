package de.zalbenex.usw30.plugins.units;

final class ChannelPropertyTask implements Runnable {
	private ChannelPropertyListener owner;

	ChannelPropertyTask(ChannelPropertyListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Makes the same call as FrequencyChangeTask, so both kinds of listener end alike.
		this.owner.controller.applyFrequency();
	}
}
