package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

/**
 * Same as ProgrammFilterTableEntry but with the twin as GUIElement$TWIN. Only the service ID and
 * twin form the key.
 */
public class ProgrammFilterTableEntryV2
{
    private final ProgrammFilterTableEntryV2$Key key;
    private final byte descramblingStatus;

    public ProgrammFilterTableEntryV2$Key getKey()
    {
        return key;
    }

    public ProgrammFilterTableEntryV2(int serviceID, byte descramblingStatus, GUIElement$TWIN twin)
    {
        this.descramblingStatus = descramblingStatus;
        this.key = new ProgrammFilterTableEntryV2$Key(serviceID, twin);
    }
    public byte getDescramblingStatus()
    {
        return descramblingStatus;
    }

    public int getServiceID()
    {
        return key.getServiceID();
    }

    public GUIElement$TWIN getTwinNo()
    {
        return key.getTwinNo();
    }

}
