/*
 * Plain holder of four public maps; the constructors leave all of them null until callers assign
 * them.
 */
package de.zalbenex.usw30.plugins.programfilter;

import java.util.Map;

final class PidFilterTables {
    public Map programMap;
    public Map radioMap;
    public Map channelMap;
    public Map serviceMap;

    private PidFilterTables(byte marker) {
    }

    PidFilterTables() {
        this((byte) 0);
    }
}
