package de.zalbenex.usw30.plugins.paramlistener;

/**
 * Interface for names of a global parameter changed listener.
 * 
 * <p>
 * An example usage is to generate a quick link menu or to listen to a parameter (like e.g. the refresh parameter of the
 * outputSpectrum) of the value.
 * </p>
 */
public interface IGlobalParameterListenerNames
{
	/**
	 * The output frequency (outputFreq param) changed.
	 */
	public final String OUTPUT_FREQUENCY = "outputFrequency";

	/**
	 * The recalcOutputSpectrum parameter changed or each parameter of the channel has changed
	 */
	public final String RECALC_OUPUT_SPECTRUM = "recalcOutputSpectrum";
}
