/*
 * Keeps in-memory images for the entries of portMemories: indices 0 to 11 are MessageHeader
 * objects addressed by port number, and index 12 is a DataBlock shared by the TP and NIT
 * accessors. Port accessors map twin A and B values onto header fields; the selected port is a
 * separate field unrelated to the array.
 */
package de.zalbenex.usw30.composition;

import de.zalbenex.common.ufocompact.composition.UfxConnection;
import de.zalbenex.usw30.plugins.data.GUIElement;

public class USW30UfxConnection extends UfxConnection
{
    private byte selectedPort = 0;
    
    /**
     * Index 12 must stay the DataBlock, since the NIT and TP methods cast it directly, while the
     * header-based methods cast indices 0 to 11.
     */
    private final Object[] portMemories = {
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new MessageHeader(),
      new DataBlock()  
    };

    public USW30UfxConnection()
    {
        for (int i = 0; i < portMemories.length - 2; i++)
        {
            portMemories[i] = new MessageHeader();
        }
    }

    /**
     * Returns portNr times the page size, narrowed to a byte; products above 127 come out
     * negative.
     */
    public byte getPortMemoryAddress(int portNr)
    {
        MessageHeader portHeader = (MessageHeader) portMemories[portNr];
        // bei diesem Modul haben alle Ports den gleichen Pagen-Offset
        return (byte) (portNr * MessageHeader.SIZE);
    }

    public byte getPortMemoryPageSize()
    {
        // bei diesem Modul haben alle Ports die gleiche Page-Size
        return MessageHeader.SIZE;
    }

    public byte[] getPortMemoryArray(int portNr)
    {
        return ((MessageHeader)portMemories[portNr]).getData();
    }

    /**
     * TP memory is the DataBlock's data array; setTPMemoryArray writes a chunk of it at the given
     * offset.
     */
    public byte[] getTPMemoryArray()
    {
        return ((DataBlock)portMemories[12]).getData();
    }
    
    public void setTPMemoryArray(byte[] data, int offset)
    {
        ((DataBlock)portMemories[12]).setChunk(data, offset);
    }

    public byte getTPMemoryStartAddress()
    {
        return (byte) 0xC0;
    }

    /**
     * The network name is stored in, and read back from, the DataBlock's name field.
     */
    public void setNITNetworkName(byte [] name)
    {
        ((DataBlock)portMemories[12]).setName(name);
    }

    /**
     * The network version is stored in the block's section type field.
     */
    public void setNITNetworkVersion(byte version)
    {
        ((DataBlock)portMemories[12]).setSectionType(version);
    }

    /**
     * The on/off bits are kept in the section count field.
     */
    public void setNITNetworkOnOffState(int bits)
    {
        ((DataBlock)portMemories[12]).setSectionCount(bits);
    }

    public byte getNITNetworkVersion()
    {
        return ((DataBlock)portMemories[12]).getSectionType();
    }
    
    /**
     * The network ID shares the block's length field with setNITNetworkID.
     */
    public int getNITNetworkID()
    {
        return ((DataBlock)portMemories[12]).getLength();
    }
    
    public void setNITNetworkID(int networkId)
    {
        ((DataBlock)portMemories[12]).setLength(networkId);
    }
    
    public void setNITNetworkCRC(int crc)
    {
        ((DataBlock)portMemories[12]).setChecksum(crc);
    }

    public int getNITNetworkCRC()
    {
        return ((DataBlock)portMemories[12]).getChecksum();
    }
    
    public int getNITNetworkOnOffState()
    {
        return ((DataBlock)portMemories[12]).getSectionCount();
    }
    
    public String getNitNetworkName()
    {
        return ((DataBlock)portMemories[12]).getName();
    }
    
    public int getPortLOFrequenz(int portNr, int twin)
    {
        int freq = 0;
        // A portNr of 13 or more, or a twin matching neither A's nor B's index, returns 0.
        if(portNr < portMemories.length)
        {
            // Twin A reads the first word, twin B the second.
            if (twin == GUIElement.TWIN.A.getIndex())
            {
                freq = ((MessageHeader)portMemories[portNr]).getFirstWord();
            }
            else if (twin == GUIElement.TWIN.B.getIndex())
            {
                freq = ((MessageHeader)portMemories[portNr]).getSecondWord();
            }
        }
        return freq;
    }

    /**
     * Twin A's satellite number is held in the transport ID field and twin B's in the service ID
     * field; other twins give 0.
     */
    public short getPortSATNumber(int portNr, int twin)
    {
        short sat = 0;
        if(portNr < portMemories.length)
        {
            if (twin == GUIElement.TWIN.A.getIndex())
            {
                sat = ((MessageHeader)portMemories[portNr]).getTransportId();
            }
            else if (twin == GUIElement.TWIN.B.getIndex())
            {
                sat = ((MessageHeader)portMemories[portNr]).getServiceId();
            }
        }
        return sat;
    }

    public void setSelectedPort(byte selectedPort)
    {
        this.selectedPort = selectedPort;
    }

    public byte getSelectedPort()
    {
        return selectedPort;
    }

    public void setPortUnitType(int portNr, byte unitType)
    {
        if (portNr < portMemories.length)
        {
            ((MessageHeader)portMemories[portNr]).setType(unitType);
        }
    }

    public byte getPortUnitType(int portNr)
    {
        byte unitType = 0x00;   
        if (portNr < portMemories.length)
        {
            unitType = ((MessageHeader)portMemories[portNr]).getType();
        }
        return unitType;
    }

    /**
     * The number is narrowed to short, so 40000 is stored as 40000 - 65536 = -25536; a twin
     * matching neither index changes nothing.
     */
    public void setPortSATNumber(int portNr, int twin, int satNumber)
    {
        if(portNr < portMemories.length)
        {
            if (twin == GUIElement.TWIN.A.getIndex())
            {
                ((MessageHeader)portMemories[portNr]).setTransportId((short) satNumber);
            }
            if (twin == GUIElement.TWIN.B.getIndex())
            {
                ((MessageHeader)portMemories[portNr]).setServiceId((short) satNumber);
            }
        }
    }

    /**
     * Twin A's frequency goes to the first word and twin B's to the second; other twins, or port
     * numbers of 13 and up, change nothing.
     */
    public void setPortLOFrequenz(int portNr, int twin, int freq)
    {
        if (portNr < portMemories.length)
        {
            if (twin == GUIElement.TWIN.A.getIndex())
            {
                ((MessageHeader)portMemories[portNr]).setFirstWord(freq);
            }
            if (twin == GUIElement.TWIN.B.getIndex())
            {
                ((MessageHeader)portMemories[portNr]).setSecondWord(freq);
            }
        }
    }

    /**
     * Replaces the header contents of portNr from memory; returns true whenever the call does not
     * throw.
     */
    public boolean setPortMemoryFromArray(int portNr, byte [] memory)
    {
        ((MessageHeader)portMemories[portNr]).setData(memory);
        return true;
    }
    
    public void resetPortMemory(int portNr)
    {
        ((MessageHeader)portMemories[portNr]).clear();
    }
}
