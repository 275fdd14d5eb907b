/*
 * Mutable holder for one discovered device shown in the discovery list, with no validation in its
 * setters. ConfigEntryComparator reads channel, name and description from it to order entries.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class DemultiplexerEntry
{
    private String hostname;

    /**
     * Compared against the literal "<unknown>" by ConfigEntryComparator; only that value switches
     * sorting to the description.
     */
    private String name;

    /**
     * May be null; the comparator orders a null description ahead of a non-empty one.
     */
    private String description;

    private int port;

    /** Netmask (fourth field of the service's text record) */
    private String netmask;

    /** System comment (third field of the service's text record) */
    private String comment;

    /**
     * Kept as text; the comparator parses it as a decimal integer and treats an unparseable or
     * null value as -1.
     */
    private String channel;

    private int sortOrder;

    public final void setHostname(String hostname)
    {
        this.hostname = hostname;
    }

    public final String getHostname()
    {
        return hostname;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final void setDescription(String description)
    {
        this.description = description;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setPort(int port)
    {
        this.port = port;
    }

    public final int getPort()
    {
        return port;
    }

    public final void setNetmask(String netmask)
    {
        this.netmask = netmask;
    }

    public final String getNetmask()
    {
        return netmask;
    }

    public final void setComment(String comment)
    {
        this.comment = comment;
    }

    public final String getComment()
    {
        return comment;
    }

    public final void setChannel(String channel)
    {
        this.channel = channel;
    }

    public final String getChannel()
    {
        return channel;
    }

    public final void setSortOrder(int sort)
    {
        this.sortOrder = sort;
    }

    public final int getSortOrder()
    {
        return sortOrder;
    }
}
