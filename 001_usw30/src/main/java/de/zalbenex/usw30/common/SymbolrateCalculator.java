package de.zalbenex.usw30.common;

/**
 * This is the application integrated symbol rate calculator.<br />
 * 
 */
public final class SymbolrateCalculator
{
    /**
     * Private Constructor to ensure "use as static method provider".
     */
    private SymbolrateCalculator()
    {
        // nothing to do here
    }

    /**
     * Calculates the DVB-C symbol rate from the given parameters.
     * <p />
     * result = symbolRate * (datarate == 1 ? 3 : 2) * coderate value
     * / (constellation * coderate correction factor)
     * @param symbolRate the current symbol rate
     * @param datarate the unit datapath data rate byte value
     * @param efecCoderate the current coderate
     * @param constellation the current modulation constellation
     * @return the resulting double value of the equation, 0 if no coderate is given
     */
    public static double calcDvbCSymbolrate(
        final double symbolRate, final byte datarate,
        final Coderate efecCoderate, final byte constellation)
    {
        // Without a coderate the result is 0.
        if (efecCoderate == null)
        {
            return 0;
        }
        // Example: symbolRate 6900, datarate 1, coderate value 2, correction factor 1 and
        // constellation 6 give 6900 * 3 * 2 / 6 = 6900. A divisor of 0 gives infinity or NaN, not
        // an exception.
        double result = symbolRate * (datarate == 1 ? 3 : 2)
            * efecCoderate.getValue()
            / (constellation * efecCoderate.getCorrectionFactor());
        return result;
    }
}
