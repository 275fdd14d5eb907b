package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.java5.utils.HexCodeUtility;

/**
 * Holds the parameters for a transponder. Subclasses provide additional information
 * for the individual modulation type (QAM, COFDM...).
 */
abstract class TransponderParameters
{
    /**
     * Plain holder of parameters. Values are not checked; they are stored as given.
     */
    private float frequency;
    /**
     * The bandwidth in MHz is kept separately from the byte code held by CofdmParameters.
     */
    private float bandwidthMhz;
    private byte modulationType;
    /**
     * This is separate from QamParameters.qamSymbolRate. Each value has its own setter and is not
     * synchronised with the other.
     */
    private float symbolRate;
    private int networkId;
    private int originalNetworkId;
    private int tsId;
    private int originalTsId;
    private int innerFec;
    private int outerFec;
    private int spectralInversion;

    public final float getFrequency()
    {
        return frequency;
    }

    public final float getBandwidthMhz()
    {
        return bandwidthMhz;
    }

    public final byte getModulationType()
    {
        return modulationType;
    }

    public final int getNetworkId()
    {
        return networkId;
    }

    public final int getOriginalNetworkId()
    {
        return originalNetworkId;
    }

    public final int getTsId()
    {
        return tsId;
    }

    public final int getOriginalTsId()
    {
        return originalTsId;
    }

    public final float getSymbolRate()
    {
        return symbolRate;
    }

    public final int getInnerFec()
    {
        return innerFec;
    }

    public final int getOuterFec()
    {
        return outerFec;
    }

    public final int getSpectralInversion()
    {
        return spectralInversion;
    }

    public final void setFrequency(final float frequency)
    {
        this.frequency = frequency;
    }

    public final void setBandwidthMhz(final float bandwidthMhz)
    {
        this.bandwidthMhz = bandwidthMhz;
    }

    public final void setModulationType(final byte modulationType)
    {
        this.modulationType = modulationType;
    }

    /**
     * Sets the symbol rate to be used for this transponder.
     * @param symbolRate new symbol rate to be used for this transponder.
     */    
    public final void setSymbolRate(final float symbolRate)
    {
        this.symbolRate = symbolRate;
    }

    public final void setInnerFec(final int innerFec)
    {
        this.innerFec = innerFec;
    }

    public final void setOuterFec(final int outerFec)
    {
        this.outerFec = outerFec;
    }

    public final void setSpectralInversion(final int spectralInversion)
    {
        this.spectralInversion = spectralInversion;
    }

    public final void setNetworkIds(final byte networkIds[])
    {
        // The array needs at least 4 bytes. Bytes 0–1 give the network ID and bytes 2–3 the
        // original network ID, each converted by HexCodeUtility.toFloat and then truncated to int.
        this.networkId = (int) HexCodeUtility.toFloat(new byte[] { networkIds[0], networkIds[1] });
        this.originalNetworkId = (int) HexCodeUtility.toFloat(new byte[] { networkIds[2], networkIds[3] });
    }

    public final void setTsIds(final byte tsIds[])
    {
        // Same layout as setNetworkIds: bytes 0–1 give the TS ID and bytes 2–3 the original TS ID.
        this.tsId = (int) HexCodeUtility.toFloat(new byte[] { tsIds[0], tsIds[1] });
        this.originalTsId = (int) HexCodeUtility.toFloat(new byte[] { tsIds[2], tsIds[3] });
    }
}
