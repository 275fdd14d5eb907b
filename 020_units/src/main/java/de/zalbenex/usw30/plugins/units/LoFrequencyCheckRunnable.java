/*
 * Task that refreshes one parameter through owner.a, then calls owner.a.g() only when the stored
 * "loFrequency" value is nonzero.
 */
package de.zalbenex.usw30.plugins.units;

final class LoFrequencyCheckRunnable implements Runnable {
	private ju owner;
	
	LoFrequencyCheckRunnable(ju owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.a.readSingleParameter();
		int f = ((Integer) owner.a.getUnit().getParameter("loFrequency").getValue()).intValue();
		if (f != 0x0000)
			owner.a.g();
	}
}
