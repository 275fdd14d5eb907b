/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the channel unit in one port of a carrier.
 */
package de.zalbenex.usw30.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.usw30.standin.UnitDefinitions.Argument;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;
import de.zalbenex.usw30.standin.UnitDefinitions.Kind;
import de.zalbenex.usw30.standin.UnitDefinitions.Parameter;

/**
 * The channel unit in one port: type byte (0 = empty port), firmware version, boot status and a parameter memory per
 * UFO address, keyed by parameter byte and argument bytes, with committed values and values written but not yet
 * committed. It answers the unit commands (status 0x05, required versions 0x15, version 0x50, read 0x0C, write 0x0D,
 * commit 0x0E, reload 0x03/0x10, the select command) from that state and the unit type's definition, raw
 * memory reads and writes from its {@link RawMemoryProtocol EEPROM}, {@link BlockWriteProtocol block writes},
 * {@link TpTableProtocol table commands}, {@link FilterTableProtocol filter table reads}, the
 * {@link NitCommandProtocol NIT command}, {@link LcnTableProtocol LCN tables}, the {@link PidTableProtocol size
 * of its PID list} and the program and language lists of the CI units ({@link Ufo353CiProtocol UFO 353 CI},
 * {@link CiProgramProtocol UFO 383 CI family, UFO 392, UFO 312}, {@link Ufo391CiProtocol UFO 391 CI, 364, 393, 394,
 * 395}). It may {@link #receive(TransportStream) receive} a transport stream.
 */
public final class StandInUnit {

    /** Payload of the required-versions reply: plug-in compatibility and program major version */
    private static final byte[] REQUIRED_VERSIONS = "USW30_COMP:1.0\0USW30_MAJOR:3\0".getBytes(StandardCharsets.US_ASCII);

    /** Reply payload "done" */
    private static final byte[] OK = { 0x00 };

    /** The bound on following argument references */
    private static final int MAX_REFERENCE_DEPTH = 4;

    /**
     * The lock values of the units that report no lock without a stream, as their controllers read lock: type, the
     * value read as locked, then parameter names. Bit 1: UFO 371 TP, UFO 372 TP; 0: UFO 370, UFO 386 TP skyDSL; 1:
     * UFO 313, UFO 395. The other units with a lock value start with one read as locked (the UFO 390 family too: its
     * output symbol rate, derived while locked, would be 0 otherwise).
     */
    private static final String[][] LOCK_WORDS = { { "B3", "2", "lockState" },
        { "AB", "2", "lockStateA", "lockStateB" }, { "AF", "0", "lockState" }, { "9E", "0", "lockState" },
        { "A0", "1", "frontendLockedI", "frontendLockedII" }, { "B6", "1", "frontendLockedI", "frontendLockedII" } };

    private final byte type;

    private final String version;

    private final UnitDefinitions definitions;

    private final UnitDefinitions.UnitType definition;

    /** True if the definition keeps a list on the service filter table: the unit answers the tables without a stream */
    private final boolean filterTableLists;

    /** Status queries still to be answered "booting" */
    private int bootingQueries;

    /** Committed values by key, in the order they were written */
    private final Map<String, byte[]> committed = new LinkedHashMap<String, byte[]>();

    /** Values written since the last commit, by key, in the order they were written */
    private final Map<String, byte[]> uncommitted = new LinkedHashMap<String, byte[]>();

    /** The EEPROM of a unit programmed through raw memory reads and writes */
    private final RawMemoryProtocol rawMemory = new RawMemoryProtocol();

    /** The tables of a transport stream processing unit */
    private final TpTableProtocol tpTables = new TpTableProtocol();

    /** The program and PID filter tables of a V2 transmodulator */
    private final FilterTableProtocol filterTables = new FilterTableProtocol();

    /** The LCN tables of a TP unit that takes its NIT as parameters */
    private final LcnTableProtocol lcnTables = new LcnTableProtocol();

    /** The program list pages of a UFO 391 CI, 364, 393, 394 or 395 */
    private final Ufo391CiProtocol ci391 = new Ufo391CiProtocol();

    /** The stream the unit receives, null for none */
    private TransportStream stream;

    /**
     * @param type unit type byte, 0 for an empty port
     * @param version firmware version string, e.g. "V1.50"
     * @param bootingQueries number of status queries answered "booting"
     * @param definitions the memory map of all unit types
     */
    StandInUnit(byte type, String version, int bootingQueries, UnitDefinitions definitions) {
        this.type = type;
        this.version = version;
        this.bootingQueries = bootingQueries;
        this.definitions = definitions;
        this.definition = definitions.get(type);
        this.filterTableLists = definition.parameters.values().stream()
                .anyMatch(p -> p.param == FilterTableProtocol.SERVICE_FILTER_TABLE && p.kind == Kind.String);
        final byte[] eeprom = UnitFirmware.eeprom(type);
        if (eeprom != null) {
            rawMemory.write(0, eeprom);
        }
    }

    /**
     * @return the unit type byte, 0 for an empty port
     */
    public byte getType() {
        return type;
    }

    /**
     * @return the firmware version string
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the EEPROM that raw memory reads and writes reach
     */
    public RawMemoryProtocol getRawMemory() {
        return rawMemory;
    }

    /**
     * @return the program and PID filter tables of a V2 transmodulator, and the services it receives
     */
    public FilterTableProtocol getFilterTables() {
        return filterTables;
    }

    /**
     * @param name the parameter's NAME in the unit's definition
     * @return the committed value bytes as the unit sends them (the DEFAULT if never committed), or null if the
     *         definition has no such parameter
     */
    public synchronized byte[] getCommittedValue(String name) {
        final Parameter parameter = definition.parameters.get(name);
        if (parameter == null) {
            return null;
        }
        final byte[] value = committed.get(key(parameter.address, parameter.param, argumentBytes(parameter, 0)));
        return value != null ? value.clone() : defaultValue(parameter);
    }

    /**
     * Puts a value into the committed memory, as if it had been stored earlier.
     *
     * @param name the parameter's NAME in the unit's definition
     * @param value the value bytes as the unit sends them
     * @throws IllegalArgumentException if the definition has no such parameter
     */
    public synchronized void setCommittedValue(String name, byte[] value) {
        final Parameter parameter = definition.parameters.get(name);
        if (parameter == null) {
            throw new IllegalArgumentException("No parameter " + name);
        }
        committed.put(key(parameter.address, parameter.param, argumentBytes(parameter, 0)), value.clone());
    }

    /**
     * Lets the unit receive a transport stream: its program filter, filter tables and NIT answers give the stream's
     * services and IDs, and a unit that reports no lock by default reports it.
     *
     * @param stream the stream
     */
    synchronized void receive(TransportStream stream) {
        this.stream = stream;
        for (String[] words : LOCK_WORDS) {
            for (String name : Arrays.asList(words).subList(2, words.length)) {
                if ((type & 0xFF) == Integer.parseInt(words[0], 16) && definition.parameters.containsKey(name)) {
                    setCommittedValue(name, UnitDefinitions.encode(definition.parameters.get(name).kind, words[1]));
                }
            }
        }
    }

    /**
     * @param address UFO address of the controller (0x01, 0x02, 0x10 ...)
     * @param param parameter byte
     * @param args argument bytes
     * @return the committed value bytes, or null if nothing was committed under this key
     */
    public synchronized byte[] getCommittedValue(int address, int param, byte... args) {
        final byte[] value = committed.get(key((byte) address, (byte) param, args));
        return value != null ? value.clone() : null;
    }

    /**
     * Answers a unit command.
     *
     * @param address UFO address of the request
     * @param command command byte
     * @param payload request payload
     * @return the reply payload, or null for no reply
     */
    synchronized byte[] handle(byte address, byte command, byte[] payload) {
        if (type != 0 && RawMemoryProtocol.isRequest(command, payload)) {
            return rawMemory.handle(command, payload);
        }
        if (command == 0x05) {
            return status();
        }
        if (command == 0x0C && FilterTableProtocol.isRequest(type, stream != null || filterTableLists, payload)) {
            return filterTables.read(payload, stream, table -> read(address, table, slice(payload, 2, 3)));
        }
        if (command == 0x0C && stream != null && CiProgramProtocol.isRequest(type, definition, address, payload)) {
            return CiProgramProtocol.read(type, address, payload, stream, definition, name -> current(
                    definition.parameters.get(name), argumentBytes(definition.parameters.get(name), 0)),
                    () -> read(address, payload[0], new byte[0]));
        }
        if (type == 0) {
            // an empty port: nothing there to answer
            return null;
        }
        if (command == 0x0C && stream != null && Ufo353CiProtocol.isRequest(type, payload)) {
            return Ufo353CiProtocol.read(payload, stream, param -> read(address, param, new byte[0]));
        }
        if ((command == 0x0C || command == 0x0D) && payload.length >= 3
                && findParameter(address, payload[0], slice(payload, 2, payload.length), command == 0x0D) == null) {
            // the LCN tables and the PID list size, unless the definition has the parameter; a table write goes on to
            // the parameter memory too
            if (command == 0x0C && PidTableProtocol.isRequest(payload)) {
                return PidTableProtocol.read();
            }
            if (LcnTableProtocol.isRequest(payload)) {
                if (command == 0x0C) {
                    return lcnTables.read(payload);
                }
                lcnTables.write(payload);
            }
        }
        if (command == 0x0C && Ufo391CiProtocol.isRequest(type, stream, payload)) {
            return ci391.read(address, payload, stream, definition, name -> current(definition.parameters.get(name),
                    argumentBytes(definition.parameters.get(name), 0)), () -> read(address, payload[0],
                            slice(payload, 2, payload.length)));
        }
        switch (command) {
            case 0x15:
                return type >= (byte) 0xB7 ? REQUIRED_VERSIONS.clone() : OK.clone();
            case 0x50:
                return version.getBytes(StandardCharsets.US_ASCII);
            case 0x0C:
                return payload.length >= 2 ? read(address, payload[0], slice(payload, 2, payload.length)) : OK.clone();
            case 0x0D:
                if (payload.length >= 2) {
                    write(address, payload[0], slice(payload, 2, payload.length));
                }
                return OK.clone();
            case 0x0E:
                commit(address);
                return OK.clone();
            case 0x03:
            case 0x10:
                // reload (0x03 with one zero byte, or 0x10): back to the committed values
                dropUncommitted(address);
                return OK.clone();
            default:
                if (command == IDemultiplexerProperties.SELECT_COMMAND[2]) {
                    return new byte[0];
                }
                if (command == TpTableProtocol.COMMAND) {
                    return tpTables.handle(payload, stream);
                }
                if (command == NitCommandProtocol.COMMAND) {
                    return NitCommandProtocol.handle(payload, stream);
                }
                return OK.clone();
        }
    }

    /** The 9-byte status payload: boot status at frame bytes 7 and 8, unit type at frame byte 9 */
    private byte[] status() {
        final byte boot;
        if (bootingQueries > 0) {
            bootingQueries--;
            boot = 0x01;
        } else {
            boot = 0x00;
        }
        return new byte[] { 0x00, 0x00, 0x00, boot, boot, type, 0x00, 0x00, 0x00 };
    }

    /** A parameter read: status 0 and the value, or a bunch block */
    private byte[] read(byte address, byte param, byte[] rest) {
        final byte[] value;
        final List<BunchSet> sets = definition.getSets(address, param);
        final Parameter parameter = findParameter(address, param, rest, false);
        if (rest.length == 0 && !sets.isEmpty()) {
            value = block(sets);
        } else if (parameter != null) {
            final byte[] current = current(parameter, rest);
            // a None parameter still sends one byte, which the program consumes
            value = parameter.kind == Kind.None && current.length == 0 ? new byte[1] : current;
        } else {
            final String key = key(address, param, rest);
            byte[] stored = uncommitted.containsKey(key) ? uncommitted.get(key) : committed.get(key);
            final Parameter table = stored == null ? findParameter(address, param, rest, true) : null;
            if (table != null && table.arguments.isEmpty()) {
                // a list the definition takes without arguments, written with its selector (a tsId) leading the
                // value: the read of that selector answers it
                final byte[] written = current(table, argumentBytes(table, 0));
                stored = written.length >= rest.length && Arrays.equals(slice(written, 0, rest.length), rest)
                        ? written : null;
            }
            value = stored != null ? stored : new byte[definitions.blockLength(address, param)];
        }
        final byte[] reply = new byte[value.length + 1];
        System.arraycopy(value, 0, reply, 1, value.length);
        return reply;
    }

    /** A parameter write: kept as uncommitted until the commit */
    private void write(byte address, byte param, byte[] rest) {
        final Map<Parameter, byte[]> block = BlockWriteProtocol.split(definition, address, param, rest);
        for (Map.Entry<Parameter, byte[]> entry : block.entrySet()) {
            modeWritten(entry.getKey());
        }
        for (Map.Entry<Parameter, byte[]> entry : block.entrySet()) {
            keep(uncommitted, key(entry.getKey().address, entry.getKey().param, argumentBytes(entry.getKey(), 0)),
                    entry.getValue());
        }
        if (!block.isEmpty()) {
            return;
        }
        final Parameter parameter = findParameter(address, param, rest, true);
        if (parameter == null && param == FilterTableProtocol.CONFIRM) {
            // the unit starts filtering and reports it in its state (of each twin)
            for (String name : FilterTableProtocol.STATES) {
                final byte[] state = getCommittedValue(name);
                if (state != null) {
                    state[0] |= FilterTableProtocol.FILTERING;
                    setCommittedValue(name, state);
                }
            }
        }
        final int argumentLength = parameter == null ? 0 : argumentLength(parameter, 0);
        final byte[] value = slice(rest, argumentLength, rest.length);
        if (parameter != null) {
            modeWritten(parameter);
        }
        keep(uncommitted, key(address, param, slice(rest, 0, argumentLength)),
                parameter == null ? value : kept(parameter, value));
    }

    /**
     * A twin's TV/radio mode written (another or the same value): the parameters the unit sets back to their DEFAULT,
     * as it plays the first program of the mode (before the values written with it are kept)
     */
    private void modeWritten(Parameter parameter) {
        final List<String> names = new ArrayList<String>(Ufo391CiProtocol.resetByMode(type, parameter.name));
        names.addAll(CiProgramProtocol.resetByMode(type, parameter.name));
        for (String name : names) {
            final Parameter reset = definition.parameters.get(name);
            keep(uncommitted, key(reset.address, reset.param, argumentBytes(reset, 0)), defaultValue(reset));
        }
    }

    /**
     * The bytes of a written value the unit keeps, as it reports them: a value longer than both its type and what the
     * unit reads back leads with bytes the unit does not keep (e.g. {@code [2, low, high]} for a 2-byte value).
     */
    private byte[] kept(Parameter parameter, byte[] value) {
        final int length = definition.readLength(parameter);
        final byte[] result = parameter.kind.size > 0 && value.length > length && value.length != parameter.kind.size
                ? slice(value, value.length - length, value.length) : value;
        return UnitFirmware.reportedValue(type, parameter.name, result, length);
    }

    /** Puts a value last in the order of writing */
    private static void keep(Map<String, byte[]> values, String key, byte[] value) {
        values.remove(key);
        values.put(key, value);
    }

    private void commit(byte address) {
        final String prefix = String.format("%02X:", address & 0xFF);
        for (Iterator<Map.Entry<String, byte[]>> it = uncommitted.entrySet().iterator(); it.hasNext();) {
            final Map.Entry<String, byte[]> entry = it.next();
            if (entry.getKey().startsWith(prefix)) {
                keep(committed, entry.getKey(), entry.getValue());
                it.remove();
            }
        }
    }

    private void dropUncommitted(byte address) {
        final String prefix = String.format("%02X:", address & 0xFF);
        uncommitted.keySet().removeIf(key -> key.startsWith(prefix));
    }

    /**
     * The block of one or more sets, assembled from their parameters' current values: the DEFAULTs, then the values
     * kept in the order they were written, so that a byte two parameters share keeps the bits written last.
     */
    private byte[] block(List<BunchSet> sets) {
        int length = 0;
        final Map<BunchEntry, String> keys = new LinkedHashMap<BunchEntry, String>();
        for (BunchSet set : sets) {
            length = Math.max(length, set.blockLength());
            for (BunchEntry entry : set.entries) {
                final Parameter parameter = definition.parameters.get(entry.ref);
                if (parameter != null) {
                    keys.put(entry, key(parameter.address, parameter.param, argumentBytes(parameter, 0)));
                }
            }
        }
        final byte[] block = new byte[length];
        for (Map.Entry<BunchEntry, String> entry : keys.entrySet()) {
            if (!committed.containsKey(entry.getValue()) && !uncommitted.containsKey(entry.getValue())) {
                put(block, entry.getKey(), defaultValue(definition.parameters.get(entry.getKey().ref)));
            }
        }
        for (Map<String, byte[]> values : Arrays.asList(committed, uncommitted)) {
            for (Map.Entry<String, byte[]> value : values.entrySet()) {
                for (Map.Entry<BunchEntry, String> entry : keys.entrySet()) {
                    if (entry.getValue().equals(value.getKey())) {
                        put(block, entry.getKey(), value.getValue());
                    }
                }
            }
        }
        return block;
    }

    private static void put(byte[] block, BunchEntry entry, byte[] value) {
        System.arraycopy(value, 0, block, entry.offset, Math.min(entry.length, value.length));
    }

    /** The value in effect: written, else committed, else the DEFAULT */
    private byte[] current(Parameter parameter, byte[] args) {
        final String key = key(parameter.address, parameter.param, args);
        byte[] value = uncommitted.get(key);
        if (value == null) {
            value = committed.get(key);
        }
        return value != null ? value : defaultValue(parameter);
    }

    /** The DEFAULT as the unit keeps it: in the form its firmware keeps, else as the program encodes it */
    private byte[] defaultValue(Parameter parameter) {
        final UnitFirmware.Form form = UnitFirmware.reported(type, parameter.name);
        return form == null || parameter.defaultValue == null
                ? UnitDefinitions.encode(parameter.kind, parameter.defaultValue)
                : form.encode(Double.parseDouble(parameter.defaultValue), definition.readLength(parameter));
    }

    /**
     * Finds the parameter a request is meant for: same address and byte, argument bytes matching its constant
     * arguments, and (for a write) a value its type allows: any length for a string or raw value, none for a None
     * parameter, else at least one byte (units take some values shorter or longer than their type).
     *
     * @param rest request bytes after the parameter byte and the 0x00
     * @param write true if rest holds arguments and a value, false if only arguments
     */
    private Parameter findParameter(byte address, byte param, byte[] rest, boolean write) {
        for (Parameter parameter : definition.parameters.values()) {
            if (parameter.address != address || parameter.param != param) {
                continue;
            }
            final int argumentLength = argumentLength(parameter, 0);
            final int valueLength = rest.length - argumentLength;
            final boolean lengthFits = write
                    ? valueLength >= 0 && (parameter.kind.size < 0 || (parameter.kind.size == 0) == (valueLength == 0))
                    : valueLength == 0;
            if (lengthFits && constantArgumentsMatch(parameter, rest)) {
                return parameter;
            }
        }
        return null;
    }

    private boolean constantArgumentsMatch(Parameter parameter, byte[] rest) {
        int offset = 0;
        for (Argument argument : parameter.arguments) {
            final byte[] bytes = argumentBytes(argument, 0);
            if (argument.ref == null) {
                for (int i = 0; i < bytes.length; i++) {
                    if (rest[offset + i] != bytes[i]) {
                        return false;
                    }
                }
            }
            offset += bytes.length;
        }
        return true;
    }

    private int argumentLength(Parameter parameter, int depth) {
        return argumentBytes(parameter, depth).length;
    }

    /** The argument bytes the program sends for a parameter: constants, or the referenced parameters' values */
    private byte[] argumentBytes(Parameter parameter, int depth) {
        byte[] result = new byte[0];
        for (Argument argument : parameter.arguments) {
            final byte[] bytes = argumentBytes(argument, depth);
            final byte[] joined = new byte[result.length + bytes.length];
            System.arraycopy(result, 0, joined, 0, result.length);
            System.arraycopy(bytes, 0, joined, result.length, bytes.length);
            result = joined;
        }
        return result;
    }

    private byte[] argumentBytes(Argument argument, int depth) {
        if (argument.ref == null) {
            return UnitDefinitions.encode(argument.kind, argument.value);
        }
        final Parameter referenced = definition.parameters.get(argument.ref);
        if (referenced == null || depth >= MAX_REFERENCE_DEPTH) {
            return new byte[0];
        }
        return current(referenced, argumentBytes(referenced, depth + 1));
    }

    /** The store key: address, parameter byte and argument bytes in hex */
    private static String key(byte address, byte param, byte[] args) {
        final StringBuilder key = new StringBuilder(String.format("%02X:%02X:", address & 0xFF, param & 0xFF));
        for (byte b : args) {
            key.append(String.format("%02X", b & 0xFF));
        }
        return key.toString();
    }

    private static byte[] slice(byte[] data, int from, int to) {
        final byte[] result = new byte[Math.max(0, to - from)];
        System.arraycopy(data, from, result, 0, result.length);
        return result;
    }
}
