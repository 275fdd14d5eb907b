/*
 * Holds the transponder settings common to every modulation type: input and output frequency,
 * input symbol rate, input switch, network and transport stream ids, and the carrier, unit and
 * twin indices. Subclasses add modulation-specific fields. All fields start at zero until set.
 * Network and stream ids can be set only in pairs, from one four-byte array.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.java5.utils.HexCodeUtility;

/**
 * Holds the parameters for a transponder. Subclasses provide additional information
 * for the individual modulation type (QAM, COFDM...).
 */
abstract class TransponderParameters
{
    private float inputFrequency;
    private float inputSymbolRate;
    private byte inputSwitch;
    private float outputFrequency;
    private int networkId;
    private int originalNetworkId;
    private int tsId;
    private int originalTsId;
    /**
     * Carrier, unit and twin indices are stored as given, with no range check.
     */
    private int carrierIndex;
    private int unitIndex;
    private int twinIndex;

    public final float getInputFrequency()
    {
        return inputFrequency;
    }

    public final float getInputSymbolRate()
    {
        return inputSymbolRate;
    }

    public final byte getInputSwitch()
    {
        return inputSwitch;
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

    public final float getOutputFrequency()
    {
        return outputFrequency;
    }

    public final int getCarrierIndex()
    {
        return carrierIndex;
    }

    public final int getUnitIndex()
    {
        return unitIndex;
    }

    public final int getTwinIndex()
    {
        return twinIndex;
    }

    public final void setInputFrequency(final float inputFrequency)
    {
        this.inputFrequency = inputFrequency;
    }

    public final void setInputSymbolRate(final float inputSymbolRate)
    {
        this.inputSymbolRate = inputSymbolRate;
    }

    public final void setInputSwitch(final byte inputSwitch)
    {
        this.inputSwitch = inputSwitch;
    }

    /**
     * Sets the output frequency to be used for this transponder.
     * @param outputFrequency new output frequency to be used for this transponder.
     */    
    public final void setOutputFrequency(final float outputFrequency)
    {
        this.outputFrequency = outputFrequency;
    }

    public final void setCarrierIndex(final int carrierIndex)
    {
        this.carrierIndex = carrierIndex;
    }

    public final void setUnitIndex(final int unitIndex)
    {
        this.unitIndex = unitIndex;
    }

    public final void setTwinIndex(final int twinIndex)
    {
        this.twinIndex = twinIndex;
    }

    /**
     * Bytes 0-1 become networkId and bytes 2-3 originalNetworkId, each converted with
     * HexCodeUtility.toFloat and cast to int. An array shorter than four bytes throws
     * ArrayIndexOutOfBoundsException, and any bytes after the fourth are ignored.
     */
    public final void setNetworkIds(final byte networkIds[])
    {
        this.networkId = (int) HexCodeUtility.toFloat(new byte[] { networkIds[0], networkIds[1] });
        this.originalNetworkId = (int) HexCodeUtility.toFloat(new byte[] { networkIds[2], networkIds[3] });
    }

    /**
     * Same layout as setNetworkIds: bytes 0-1 give tsId and bytes 2-3 give originalTsId, and at
     * least four bytes are needed.
     */
    public final void setTsIds(final byte tsIds[])
    {
        this.tsId = (int) HexCodeUtility.toFloat(new byte[] { tsIds[0], tsIds[1] });
        this.originalTsId = (int) HexCodeUtility.toFloat(new byte[] { tsIds[2], tsIds[3] });
    }
}
