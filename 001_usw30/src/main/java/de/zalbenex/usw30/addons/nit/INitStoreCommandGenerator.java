package de.zalbenex.usw30.addons.nit;

import java.util.List;

/**
 * Used by {@link INITChannelUnit} to generate a list of store commands.
 */
public interface INitStoreCommandGenerator
{
    String getId();
    /**
     * Turns a list of NIT entries into store commands, numbering from the given start table and
     * original network IDs.
     */
    List getCommandsForEntries(List entries, int startTableId, int startOriginalNetworkId);
}
