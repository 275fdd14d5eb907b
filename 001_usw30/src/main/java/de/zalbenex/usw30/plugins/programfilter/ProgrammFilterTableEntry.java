package de.zalbenex.usw30.plugins.programfilter;

/**
 * Entry of the program filter table. Its identity is the key of service ID and twin number, so the
 * descrambling status is not part of it.
 */
public class ProgrammFilterTableEntry
{
    private final ProgrammFilterTableEntry$Key key;
    private final byte descramblingStatus;

    public ProgrammFilterTableEntry$Key getKey()
    {
        return key;
    }

    public ProgrammFilterTableEntry(int serviceID, byte descramblingStatus, int twinNo)
    {
        this.descramblingStatus = descramblingStatus;
        this.key = new ProgrammFilterTableEntry$Key(serviceID, twinNo);
    }
    public byte getDescramblingStatus()
    {
        return descramblingStatus;
    }

    public int getServiceID()
    {
        return key.getServiceID();
    }

    public int getTwinNo()
    {
        return key.getTwinNo();
    }

}
