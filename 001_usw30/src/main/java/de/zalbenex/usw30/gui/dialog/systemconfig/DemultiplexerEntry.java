package de.zalbenex.usw30.gui.dialog.systemconfig;

/**
 * Plain data holder for one configured entry. ConfigEntryComparator orders entries by channel,
 * name and description; sortOrder plays no part there.
 */
final class DemultiplexerEntry
{
    private String hostname;

    private String name;

    private String description;

    private int port;

    private String user;

    private String password;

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

    public final void setUser(String user)
    {
        this.user = user;
    }

    public final String getUser()
    {
        return user;
    }

    public final void setPassword(String password)
    {
        this.password = password;
    }

    public final String getPassword()
    {
        return password;
    }

    /**
     * Channel is kept as text. ConfigEntryComparator parses it as an int and treats non-numeric
     * values as -1.
     */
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
