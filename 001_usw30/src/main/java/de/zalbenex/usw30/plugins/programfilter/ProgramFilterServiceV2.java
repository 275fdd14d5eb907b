/*
 * Mutable record for one service in a program filter list, with the same fields and behaviour as
 * ProgramFilterService except that the twin is held as a GUIElement.TWIN. equals compares every
 * field, and hashCode sums them using the twin's index. toString prints the service ID,
 * descrambling status and twin index in hex.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Service entry of a program filter list with the twin held as GUIElement.TWIN.
 */
public class ProgramFilterServiceV2
{
    private final int number;
    private final int serviceId;
    private       GUIElement.TWIN twinNo;
    private       ServiceType serviceType;
    private       byte              descramblingStatus;
    private       boolean           filter;
    private final String            name;

    public ProgramFilterServiceV2(int number, int serviceId, GUIElement.TWIN twinNo, ServiceType serviceType, byte descramblingStatus, boolean filter, String name)
    {
        this.number             = number;
        this.serviceId          = serviceId;
        this.twinNo = twinNo;
        this.serviceType        = serviceType;
        this.descramblingStatus = descramblingStatus;
        this.filter             = filter;
        // A null name becomes "", which keeps the name.equals and name.hashCode calls below from
        // throwing.
        this.name               = name == null ? "" : name;
    }

    public int getNumber()
    {
        return number;
    }

    public int getServiceID()
    {
        return serviceId;
    }

    public void setTwinNumber(GUIElement.TWIN twinNo)
    {
        this.twinNo = twinNo;
    }

    public GUIElement.TWIN getTwinNumber()
    {
        return twinNo;
    }

    public void setServiceType(ServiceType serviceType)
    {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType()
    {
        return serviceType;
    }

    public void setDescramblingStatus(byte descramblingStatus)
    {
        this.descramblingStatus = descramblingStatus;
    }

    public byte getDescramblingStatus()
    {
        return this.descramblingStatus;
    }

    public void setFilter(boolean filter)
    {
        this.filter = filter;
    }

    public boolean isFilter()
    {
        return filter;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other) return true;
        if (other == null) return false;
        if (getClass() != other.getClass()) return false;

        ProgramFilterServiceV2 o = (ProgramFilterServiceV2) other;

        // The twin is compared by reference with ==, while the service type is compared by
        // getValue(). serviceType must be non-null.
        return (number == o.number) && (serviceId == o.serviceId) && (twinNo == o.twinNo) && (serviceType.getValue() == o.serviceType.getValue()) && (descramblingStatus == o.descramblingStatus) && (filter == o.filter) && name.equals(o.name);
    }

    @Override
    public int hashCode()
    {
        // twinNo must be non-null here and in toString, since getIndex() is called on it. For
        // example, number 2, service ID 0x20 (32), a twin with index 1, status 0 and filter false
        // give 2 + 32 + 1 + 0 + 0 = 35 before the service type and name hashes are added.
        return number + serviceId + twinNo.getIndex() + serviceType.hashCode() + descramblingStatus + (filter ? 1 : 0) + name.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();

        buffer.append('<');
        buffer.append(getClass().getName());
        buffer.append(": number='");
        buffer.append(getNumber());
        buffer.append("', name='");
        buffer.append(getName());
        buffer.append("', sID='0x");
        buffer.append(Integer.toHexString(getServiceID()));
        buffer.append("', serviceType='");
        buffer.append(getServiceType().toString());
        buffer.append("', descramblingStatus='0x");
        // Negative statuses are sign-extended, so (byte) -128 prints as "ffffff80".
        buffer.append(Integer.toHexString(getDescramblingStatus()));
        buffer.append("', twinNumber='0x");
        // The twin is printed as its index, so a twin with index 2 shows as twinNumber='0x2'.
        buffer.append(Integer.toHexString(getTwinNumber().getIndex()));
        buffer.append("', filter='");
        buffer.append(isFilter());
        buffer.append("' >");

        return buffer.toString();
    }
}
