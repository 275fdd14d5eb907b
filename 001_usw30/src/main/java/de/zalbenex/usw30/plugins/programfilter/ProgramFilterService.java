/*
 * Mutable record for one service in a program filter list. Its list number, service ID and name
 * are fixed, while the twin number, service type, descrambling status and filter flag can be
 * changed. equals compares every field, hashCode sums them, and toString renders them with the IDs
 * in hex.
 */
package de.zalbenex.usw30.plugins.programfilter;

import de.zalbenex.usw30.common.ServiceType;

/**
 * Service entry of a program filter list that keeps the twin as a raw byte. ProgramFilterServiceV2
 * holds the twin as GUIElement.TWIN instead.
 */
@Deprecated
public class ProgramFilterService
{
    private final int number;
    private final int               serviceId;
    private       byte              twinNumber;
    private       ServiceType       serviceType;
    private       byte              descramblingStatus;
    private       boolean           filter;
    private final String            name;

    public ProgramFilterService(int number, int serviceId, byte twinNumber, ServiceType serviceType, byte descramblingStatus, boolean filter, String name)
    {
        this.number             = number;
        this.serviceId          = serviceId;
        this.twinNumber         = twinNumber;
        this.serviceType        = serviceType;
        this.descramblingStatus = descramblingStatus;
        this.filter             = filter;
        // A null name is replaced by "", so equals, hashCode and toString never have to handle a
        // null name.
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

    public void setTwinNumber(byte twinNumber)
    {
        this.twinNumber = twinNumber;
    }

    public byte getTwinNumber()
    {
        return twinNumber;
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
        return descramblingStatus;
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

        ProgramFilterService o = (ProgramFilterService) other;

        // Service types are compared by getValue() rather than by reference. serviceType must not
        // be null here, or in hashCode and toString, or a NullPointerException follows.
        return (number == o.number) && (serviceId == o.serviceId) && (twinNumber == o.twinNumber) && (serviceType.getValue() == o.serviceType.getValue()) && (descramblingStatus == o.descramblingStatus) && (filter == o.filter) && name.equals(o.name);
    }

    @Override
    public int hashCode()
    {
        // This is a plain sum of the fields. Number 1, service ID 16, twin 1, descrambling status
        // 0 and filter true give 1 + 16 + 1 + 0 + 1 = 19, plus the service type and name hashes.
        // Bytes are added as signed values.
        return number + serviceId + twinNumber + serviceType.hashCode() + descramblingStatus + (filter ? 1 : 0) + name.hashCode();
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
        // Integer.toHexString sign-extends a negative byte, so a descrambling status of (byte) -1
        // prints as "ffffffff"; the twin number below behaves the same way.
        buffer.append(Integer.toHexString(getDescramblingStatus()));
        buffer.append("', twinNumber='0x");
        buffer.append(Integer.toHexString(getTwinNumber()));
        buffer.append("', filter='");
        buffer.append(isFilter());
        buffer.append("' >");

        return buffer.toString();
    }
}
