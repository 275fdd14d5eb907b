package de.zalbenex.common.ufocompact.demuxdiscovery.task;

import de.zalbenex.common.ufocompact.util.Demultiplexer;

/**
 * Is told the outcome of a {@link RefreshDemultiplexerTask}.
 */
public interface IRefreshDemultiplexer
{
    /**
     * @param demultiplexer the demultiplexer, updated with the data read from the device
     */
    void refreshDemultiplexer(Demultiplexer demultiplexer);

    /**
     * The data could not be read (no connection, or the device did not answer).
     */
    void noRefreshDemultiplexer();
}
