/*
 * Pushes a precomputed memory reading into the frame's progress bar: the bar value and its text
 * show the percentage, and the tooltip shows used and total megabytes.
 */
package de.zalbenex.usw30.application;

final class MemoryUsageUpdater implements Runnable {
	private float memoryPercent;
	private int usedMemory;
	private int totalMemory;
	private USW30Frame frame;

	MemoryUsageUpdater(USW30Frame frame, float memoryPercent, int usedMemory, int totalMemory) {
		this.frame = frame;
		this.memoryPercent = memoryPercent;
		this.usedMemory = usedMemory;
		this.totalMemory = totalMemory;
	}

	@Override
	public final void run() {
		// The cast truncates, so 73.9 percent shows as 73 both on the bar and in its text.
		this.frame.progressBar.setValue((int) this.memoryPercent);
		this.frame.progressBar.setString(USW30Frame.RESOURCE_BUNDLE.getString("usw30.memory.text") + " " + String.valueOf((int) this.memoryPercent) + "%");
		this.frame.progressBar.setToolTipText(USW30Frame.RESOURCE_BUNDLE.getString("usw30.memory.tooltip") + " " + this.usedMemory + "/" + this.totalMemory + " MByte");
	}
}
