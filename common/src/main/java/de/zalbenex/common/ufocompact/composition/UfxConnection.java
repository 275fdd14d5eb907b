package de.zalbenex.common.ufocompact.composition;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Connection data of a carrier's demultiplexer, plus the images of its I2C memory that subclasses keep: a
 * {@link MessageHeader} per port page and a {@link DataBlock} for the TP/NIT block.
 * <p>
 * Memory layout (protocol choice, numbers big-endian): port page p is the 16 bytes at {@code p * 16}; the TP/NIT
 * block is the 32 bytes at 0xC0, read and written in two 16-byte chunks.
 */
public class UfxConnection implements IUfxConnection
{
    private byte demuxAddress;

    private String firmwareVersionString;

    private TYPE type = TYPE.UNKNOWN;

    public byte getDemuxAddress()
    {
        return this.demuxAddress;
    }

    public void setDemuxAddress(byte demuxAddress)
    {
        this.demuxAddress = demuxAddress;
    }

    public String getFirmwareVersionString()
    {
        return this.firmwareVersionString;
    }

    public void setFirmwareVersionString(String firmwareVersion)
    {
        this.firmwareVersionString = firmwareVersion;
    }

    public TYPE getType()
    {
        return this.type;
    }

    public void setType(TYPE type)
    {
        this.type = type;
    }

    /** Reads an unsigned big-endian 16-bit number. */
    static int getWord(byte[] data, int offset)
    {
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    /** Writes the low 16 bits of value big-endian. */
    static void setWord(byte[] data, int offset, int value)
    {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /**
     * The 16-byte port page of a demultiplexer port. Layout: byte 0 unit type; bytes 1-2 first word (LO frequency of
     * twin A, MHz); bytes 3-4 second word (LO frequency of twin B); bytes 5-6 transport id (satellite number of twin
     * A); bytes 7-8 service id (satellite number of twin B); bytes 9-15 reserved, kept as read.
     */
    public static class MessageHeader
    {
        /** Size of a port page in bytes. */
        public static final int SIZE = 16;

        private final byte[] data = new byte[SIZE];

        /**
         * @return a copy of the page
         */
        public byte[] getData()
        {
            return this.data.clone();
        }

        /**
         * Takes the page as read from the device; missing bytes become 0, surplus bytes are ignored.
         * 
         * @param memory the page bytes
         */
        public void setData(byte[] memory)
        {
            Arrays.fill(this.data, (byte) 0);
            System.arraycopy(memory, 0, this.data, 0, Math.min(memory.length, SIZE));
        }

        /** Sets every byte of the page to 0. */
        public void clear()
        {
            Arrays.fill(this.data, (byte) 0);
        }

        public byte getType()
        {
            return this.data[0];
        }

        public void setType(byte type)
        {
            this.data[0] = type;
        }

        public int getFirstWord()
        {
            return getWord(this.data, 1);
        }

        public void setFirstWord(int value)
        {
            setWord(this.data, 1, value);
        }

        public int getSecondWord()
        {
            return getWord(this.data, 3);
        }

        public void setSecondWord(int value)
        {
            setWord(this.data, 3, value);
        }

        public short getTransportId()
        {
            return (short) getWord(this.data, 5);
        }

        public void setTransportId(short id)
        {
            setWord(this.data, 5, id);
        }

        public short getServiceId()
        {
            return (short) getWord(this.data, 7);
        }

        public void setServiceId(short id)
        {
            setWord(this.data, 7, id);
        }
    }

    /**
     * The 32-byte TP/NIT block. Layout: byte 0 section type (NIT version); byte 1 section count (NIT on/off state);
     * bytes 2-3 length (network ID); bytes 4-5 checksum (CRC16 of the network ID); bytes 6-25 network name, ASCII,
     * NUL padded; bytes 26-31 reserved, kept as read.
     */
    public static class DataBlock
    {
        /** Size of the block in bytes. */
        public static final int SIZE = 32;

        /** Size of one read or write chunk in bytes. */
        public static final int CHUNK_SIZE = 16;

        private static final int NAME_OFFSET = 6;

        private static final int NAME_LENGTH = 20;

        private final byte[] data = new byte[SIZE];

        /**
         * @return a copy of the block
         */
        public byte[] getData()
        {
            return this.data.clone();
        }

        /**
         * Takes one chunk as read from the device.
         * 
         * @param chunkData up to 16 bytes
         * @param chunk the chunk index, 0 or 1
         */
        public void setChunk(byte[] chunkData, int chunk)
        {
            System.arraycopy(chunkData, 0, this.data, chunk * CHUNK_SIZE, Math.min(chunkData.length, CHUNK_SIZE));
        }

        /**
         * @return the network name up to the first NUL
         */
        public String getName()
        {
            int end = NAME_OFFSET;
            while (end < NAME_OFFSET + NAME_LENGTH && this.data[end] != 0)
                end++;
            return new String(this.data, NAME_OFFSET, end - NAME_OFFSET, StandardCharsets.ISO_8859_1);
        }

        /**
         * @param name the network name in ASCII; longer names are cut to 20 bytes
         */
        public void setName(byte[] name)
        {
            Arrays.fill(this.data, NAME_OFFSET, NAME_OFFSET + NAME_LENGTH, (byte) 0);
            System.arraycopy(name, 0, this.data, NAME_OFFSET, Math.min(name.length, NAME_LENGTH));
        }

        public byte getSectionType()
        {
            return this.data[0];
        }

        public void setSectionType(byte sectionType)
        {
            this.data[0] = sectionType;
        }

        public int getSectionCount()
        {
            return this.data[1] & 0xFF;
        }

        public void setSectionCount(int count)
        {
            this.data[1] = (byte) count;
        }

        public int getLength()
        {
            return getWord(this.data, 2);
        }

        public void setLength(int length)
        {
            setWord(this.data, 2, length);
        }

        public int getChecksum()
        {
            return getWord(this.data, 4);
        }

        public void setChecksum(int checksum)
        {
            setWord(this.data, 4, checksum);
        }
    }
}
