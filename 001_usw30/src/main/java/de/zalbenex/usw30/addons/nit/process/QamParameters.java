/*
 * Adds the QAM symbol rate and modulation code to the common transponder parameters, and turns the
 * modulation code into a display name.
 */
package de.zalbenex.usw30.addons.nit.process;

final class QamParameters extends TransponderParameters
{
    private float qamSymbolRate;
    private byte qamModulation;

    public final float getQamSymbolRate()
    {
        return qamSymbolRate;
    }

    public final String getQamModulationName()
    {
        // Codes 4 to 8 map to 16QAM through 256QAM (6 gives "64QAM"); any other code returns this
        // empty string.
        String modulationName = "";
        if (this.qamModulation == 4)
        {
            modulationName = "16QAM";
        }
        else if (this.qamModulation == 5)
        {
            modulationName = "32QAM";
        }
        else if (this.qamModulation == 6)
        {
            modulationName = "64QAM";
        }
        else if (this.qamModulation == 7)
        {
            modulationName = "128QAM";
        }
        else if (this.qamModulation == 8)
        {
            modulationName = "256QAM";
        }
        return modulationName;
    }

    public final void setQamSymbolRate(final float qamSymbolRate)
    {
        this.qamSymbolRate = qamSymbolRate;
    }

    public final void setQamModulation(final byte qamModulation)
    {
        this.qamModulation = qamModulation;
    }
}
