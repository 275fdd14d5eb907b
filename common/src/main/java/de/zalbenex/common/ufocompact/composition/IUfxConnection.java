package de.zalbenex.common.ufocompact.composition;

/**
 * Connection data of the demultiplexer (UFX) of a carrier: its bus address, its type and its firmware version.
 */
public interface IUfxConnection
{
    /**
     * @return the bus address of the demultiplexer (0xE1 for the master)
     */
    byte getDemuxAddress();

    /**
     * @param demuxAddress the bus address of the demultiplexer
     */
    void setDemuxAddress(byte demuxAddress);

    /**
     * @return the firmware version read from the demultiplexer, e.g. "1.20", or null if unknown
     */
    String getFirmwareVersionString();

    /**
     * @param firmwareVersion the firmware version read from the demultiplexer, or null
     */
    void setFirmwareVersionString(String firmwareVersion);

    /**
     * @return the kind of demultiplexer
     */
    TYPE getType();

    /**
     * @param type the kind of demultiplexer
     */
    void setType(TYPE type);

    /**
     * Kind of demultiplexer; UNKNOWN for a channel unit connected directly.
     */
    public enum TYPE
    {
        UNKNOWN, UFX312, UFX314
    }
}
