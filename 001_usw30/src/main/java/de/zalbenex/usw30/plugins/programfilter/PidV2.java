package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Representing a PID.
 */
public class PidV2 {

	/* Members */
	private final int pid;
	private final GUIElement.TWIN twin;

	/**
	 * Creates a new {@link PidV2} with the given initial values.
	 * 
	 * @param pid
	 *          The PID.
	 * @param twin
	 *          The {@link GUIElement.TWIN} this PID belongs to.
	 */
	public PidV2(int pid, GUIElement.TWIN twin) {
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
	 * Returns the {@link GUIElement.TWIN}.
	 * 
	 * @return The {@link GUIElement.TWIN}.
	 */
	public GUIElement.TWIN getTwin() {
		return twin;
	}

	/**
	 * Equal only when both the PID and the twin match, which is consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PidV2 other = (PidV2) obj;
		if (pid != other.pid) {
			return false;
		}
		if (twin != other.twin) {
			return false;
		}
		return true;
	}

	/**
	 * The hash code of this class is computed by {@code pid} + {@code 100000} {@code * (}{@code twin} {@code .getIndex() + 1)}.
	 */
	@Override
	public int hashCode() {
		// Throws NullPointerException for a null twin. Example: PID 256 on twin index 1 gives 256
		// + 100000 * 2 = 200256.
		return pid + 100000 * (twin.getIndex() + 1);
	}

}
