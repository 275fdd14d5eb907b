package de.zalbenex.usw30.plugins.data;

/**
 * Result object for {@link BunchParameterSet} reading operations.
 */
public class BunchParameterSetResult {

	private final IBunchParameterSetInfo bunchParameterSetInfo;
	private final byte[] data;

	public BunchParameterSetResult(final IBunchParameterSetInfo bunchParameterSetInfo, final byte[] data) {
		this.bunchParameterSetInfo = bunchParameterSetInfo;
		this.data = data;
	}

	/**
	 * The source bunch parameter.
	 */
	public IBunchParameterSetInfo getBunchParameterSetInfo() {
		return this.bunchParameterSetInfo;
	}

	/**
	 * The byte data read from the source bunch parameter.
	 */
	public byte[] getData() {
		return this.data;
	}
}
