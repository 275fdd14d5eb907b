package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.plugins.data.GUIElement$TWIN;

public class ProgrammFilterTableEntryV2$Key
{
    private final int serviceID;
    private final GUIElement$TWIN twinNo;

    public int getServiceID()
    {
        return serviceID;
    }

    public GUIElement$TWIN getTwinNo()
    {
        return twinNo;
    }

    public ProgrammFilterTableEntryV2$Key(int serviceID, GUIElement$TWIN twinNo)
    {
        this.serviceID = serviceID;
        this.twinNo = twinNo;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ProgrammFilterTableEntryV2$Key))
        {
            return false;
        }
        ProgrammFilterTableEntryV2$Key key = (ProgrammFilterTableEntryV2$Key) o;
        // Twins are compared by reference, not with equals.
        if (this.getServiceID() == key.getServiceID() && this.getTwinNo() == key.getTwinNo())
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Uses the twin index, so twinNo must be non-null. For example, service 4660 with twin
        // index 2 gives 4660 * 31 + 2 = 144462.
        return Integer.valueOf(this.getServiceID()).hashCode() * 31 + Integer.valueOf(this.getTwinNo().getIndex()).hashCode();
    }
}
