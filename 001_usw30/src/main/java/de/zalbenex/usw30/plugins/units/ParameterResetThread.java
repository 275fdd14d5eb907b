package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * This class represents a Thread object that periodically resets the internal time out counter
 */
final class ParameterResetThread extends Thread {

	private final byte[] command;
	private long lastResetTime;
	private volatile boolean stopped = false;
	private AbstractUfoCompactControllerBase controller;

	/**
	 * Creates the thread for a specific controller.
	 */
	public ParameterResetThread(final AbstractUfoCompactControllerBase controller, final byte firstCommandByte) {
		super("Disable Parameter Reset Thread " + controller.getChannelUnitPosition() + "/" + HexCodeUtility.toString(controller.getUnitType(), 2, true));
		this.controller = controller;
		lastResetTime = System.currentTimeMillis();
		// The shared SELECT_COMMAND array is used as is when its first byte already matches;
		// otherwise a patched copy is used, so the shared constant is never modified.
		if (IDemultiplexerProperties.SELECT_COMMAND[0] == firstCommandByte) {
			command = IDemultiplexerProperties.SELECT_COMMAND;
		} else {
			command = new byte[IDemultiplexerProperties.SELECT_COMMAND.length];
			System.arraycopy(IDemultiplexerProperties.SELECT_COMMAND, 0, command, 0, command.length);
			command[0] = firstCommandByte;
		}
	}

	/**
	 * This only sets the flag and does not interrupt the thread, so the loop may end up to 60000
	 * ms later, after the current sleep.
	 */
	public final void requestStop() {
		this.stopped = true;
	}

	@Override
	public final void run() {
		/*
		 * loop as long as the Thread shall be able to execute
		 */
		while (!this.stopped) {
			/*
			 * initialize some variables
			 */
			long remainingTime;
			long millisecondsUntilNextTransfer;
			long currentTime;

			/*
			 * get the current system's time and calculate the remaining time until next data transmission
			 */
			currentTime = System.currentTimeMillis();
			remainingTime = currentTime - this.lastResetTime;

			/*
			 * check, if the time until a reset packet has to be send is reached
			 */
			if (remainingTime >= 60000L) {
				/*
				 * refresh the time to wait before sleeping for next time
				 */
				millisecondsUntilNextTransfer = 60000L;

				/*
				 * have there already been any data transfer since last reset?
				 */
				if (this.lastResetTime > 0) {
					/*
					 * send a reset command and don't worry about possible success
					 */
					controller.transferData(TransferMode.READ, command, 1000, 6, true);
				}
			} else {
				/*
				 * refresh the time to wait before sleeping for next checking
				 */
				millisecondsUntilNextTransfer = 60000L - remainingTime;
			}
			/*
			 * if not demanded to die, then sleep until the time elapsed again
			 */
			if (!this.stopped) {
				controller.sleep(millisecondsUntilNextTransfer);
			}
		}
	}

	/**
	 * Resets the internal time out clock so that the reset thread has to wait until it's supposed to send a command to avoid time out on the slave side
	 */
	public final void resetTimer(final boolean reset) {
		// true suspends sending by setting the clock to -1; false restarts the 60000 ms countdown
		// from now.
		if (reset) {
			lastResetTime = -1;
		} else {
			lastResetTime = System.currentTimeMillis();
		}
	}
}
