package de.zalbenex.usw30.plugins.programfilter;

/**
 * A PID of a PID filter table together with the transport stream (twin, counted from 1) it belongs
 * to. Bit 15 of the PID value is the drop flag.
 */
public class Pid {

	/* Members */
	private final int pid;
	private final int twin;

	/**
	 * Creates a new {@link Pid}.
	 * 
	 * @param pid
	 *          The PID value; a negative value marks an empty table row.
	 * @param twin
	 *          The transport stream (twin) the PID belongs to, counted from 1.
	 */
	public Pid(int pid, int twin) {
		this.pid = pid;
		this.twin = twin;
	}

	/**
	 * Returns the PID.
	 * 
	 * @return The PID.
	 */
	public int getPid() {
		return pid;
	}

	/**
	 * Returns the transport stream (twin) the PID belongs to.
	 * 
	 * @return The twin, counted from 1.
	 */
	public int getTwin() {
		return twin;
	}

	/**
	 * Equal when both the PID and the twin match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final Pid other = (Pid) obj;
		return pid == other.pid && twin == other.twin;
	}

	@Override
	public int hashCode() {
		return pid + 100000 * twin;
	}

}
