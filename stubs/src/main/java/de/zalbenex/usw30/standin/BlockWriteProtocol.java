/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the block writes of channel units that take several values in one write.
 */
package de.zalbenex.usw30.standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;
import de.zalbenex.usw30.standin.UnitDefinitions.Parameter;
import de.zalbenex.usw30.standin.UnitDefinitions.UnitType;

/**
 * The block write of channel units: a write (0x0D) to the parameter byte that a bunch set of the unit reads carries
 * that whole block, e.g. the record of satellite IDs and LO frequencies a unit keeps for its frontends. Each entry of
 * the set takes its bytes from the block at its offset, so the next read of the block returns the written values.
 */
final class BlockWriteProtocol {

    private BlockWriteProtocol() {
    }

    /**
     * @param definition the unit's definition
     * @param address UFO address of the write
     * @param param parameter byte of the write
     * @param block the bytes written after the parameter byte and the 0x00
     * @return the value of each entry the block covers, by its parameter in set order; empty if no set reads
     *         (address, param)
     */
    static Map<Parameter, byte[]> split(UnitType definition, byte address, byte param, byte[] block) {
        final Map<Parameter, byte[]> values = new LinkedHashMap<Parameter, byte[]>();
        for (BunchSet set : definition.getSets(address, param)) {
            for (BunchEntry entry : set.entries) {
                final Parameter parameter = definition.parameters.get(entry.ref);
                if (parameter != null && entry.offset + entry.length <= block.length) {
                    values.put(parameter, Arrays.copyOfRange(block, entry.offset, entry.offset + entry.length));
                }
            }
        }
        return values;
    }
}
