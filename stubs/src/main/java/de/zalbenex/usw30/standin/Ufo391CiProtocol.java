/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the status, program list and language list reads of the UFO 391 CI that receives a stream.
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import de.zalbenex.usw30.standin.TransportStream.Service;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;
import de.zalbenex.usw30.standin.UnitDefinitions.UnitType;

/**
 * The reads (0x0C) of a UFO 391 CI ({@code TYPE="B1"}) that receives a stream. Its status block (the definition's set
 * holding omegaState) reports lock (omegaState 2, not scrambled), the numbers of TV (service type 1) and radio (type
 * 2) programs of the stream and the numbers of audio languages of the TV and radio program it plays: the one chosen
 * (sidOfTVProgram, sidOfRadioProgram), else the first of the stream. The program list ({@value #PROGRAMS}, argument
 * 0 for the first page, else the next page) holds the programs of the mode chosen (tvRadioMode 0 TV, else radio):
 * status 0, 1 if a page follows (else 0), then per program its service ID (low byte first), name length and name. The
 * language list of the program it plays in that mode ({@value #LANGUAGES}; {@value #LANGUAGES_FIXED} before unit
 * software 0.2, three bytes a language) is status 0, the count, then the audio language codes, each ended by 0. The
 * stream carries no subtitles: the subtitle lists are read as a parameter the definition does not have (count 0).
 * Every other read is answered from the unit's memory.
 */
final class Ufo391CiProtocol {

    /** The unit type */
    private static final byte TYPE = (byte) 0xB1;

    /** Program list of the mode chosen */
    private static final byte PROGRAMS = (byte) 0x81;

    /** Language list of the program played, three bytes a language (unit software before 0.2) */
    private static final byte LANGUAGES_FIXED = (byte) 0x82;

    /** Language list of the program played, each language ended by 0 */
    private static final byte LANGUAGES = (byte) 0x85;

    /** omegaState: locked, not scrambled */
    private static final byte UNCODED = 2;

    /** Service type of a TV program */
    private static final int TV = 1;

    /** Service type of a radio program */
    private static final int RADIO = 2;

    /** Longest reply payload (one length byte) */
    private static final int MAX_PAYLOAD = 255;

    /** Programs of the list sent in the pages so far */
    private int programsSent;

    /**
     * @param unitType the unit type byte
     * @param stream the stream the unit receives, null for none
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request is a read of a UFO 391 CI that receives a stream
     */
    static boolean isRequest(byte unitType, TransportStream stream, byte[] payload) {
        return unitType == TYPE && stream != null && payload.length >= 2;
    }

    /**
     * Answers a read for which {@link #isRequest} holds.
     *
     * @param address UFO address of the request
     * @param payload the read request payload: parameter byte, 0, arguments
     * @param stream the stream the unit receives
     * @param definition the unit's definition
     * @param current the value bytes in effect of a parameter, by name
     * @param memory the reply from the unit's memory
     * @return the reply payload
     */
    synchronized byte[] read(byte address, byte[] payload, TransportStream stream, UnitType definition,
            Function<String, byte[]> current, Supplier<byte[]> memory) {
        final int mode = current.apply("tvRadioMode")[0] == 0 ? TV : RADIO;
        switch (payload[0]) {
            case PROGRAMS:
                return programs(stream.services(mode), payload.length > 2 && payload[2] != 0);
            case LANGUAGES:
            case LANGUAGES_FIXED:
                return languages(chosen(stream, mode, current), payload[0] == LANGUAGES);
            default:
                final byte[] reply = memory.get();
                for (BunchSet set : payload.length == 2 ? definition.getSets(address, payload[0])
                        : Collections.<BunchSet>emptyList()) {
                    for (BunchEntry entry : set.entries) {
                        final Integer value = status(entry.ref, stream, current);
                        if (value != null && entry.offset + 1 < reply.length) {
                            reply[entry.offset + 1] = value.byteValue();
                        }
                    }
                }
                return reply;
        }
    }

    /** The status the unit reports in a status block entry, null for the entry's value in memory */
    private static Integer status(String name, TransportStream stream, Function<String, byte[]> current) {
        switch (name) {
            case "omegaState":
                return Integer.valueOf(UNCODED);
            case "numTVPrograms":
                return stream.services(TV).size();
            case "numRadioPrograms":
                return stream.services(RADIO).size();
            case "numTVLanguages":
                return languages(chosen(stream, TV, current)).size();
            case "numRadioLanguages":
                return languages(chosen(stream, RADIO, current)).size();
            default:
                return null;
        }
    }

    /** A page of the program list: from the first program, or on from the last page */
    private byte[] programs(List<Service> programs, boolean next) {
        int index = next ? programsSent : 0;
        final ByteArrayOutputStream entries = new ByteArrayOutputStream();
        while (index < programs.size() && 2 + entries.size() + 3 + programs.get(index).name.length <= MAX_PAYLOAD) {
            final Service program = programs.get(index++);
            entries.write(program.sid);
            entries.write(program.sid >> 8);
            entries.write(program.name.length);
            entries.write(program.name, 0, program.name.length);
        }
        programsSent = index;
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        reply.write(index < programs.size() ? 1 : 0);
        reply.write(entries.toByteArray(), 0, entries.size());
        return reply.toByteArray();
    }

    /** The language list of a program (none for null) */
    private static byte[] languages(Service program, boolean ended) {
        final List<String> languages = languages(program);
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        reply.write(languages.size());
        for (String language : languages) {
            reply.write(language.getBytes(StandardCharsets.US_ASCII), 0, language.length());
            if (ended) {
                reply.write(0);
            }
        }
        return reply.toByteArray();
    }

    private static List<String> languages(Service program) {
        return program == null ? Collections.<String>emptyList() : program.languages;
    }

    /**
     * The program of a type the unit plays: the one chosen (its service ID in sidOfTVProgram or sidOfRadioProgram),
     * else the first of the stream; null if the stream has none
     */
    private static Service chosen(TransportStream stream, int type, Function<String, byte[]> current) {
        final byte[] sid = current.apply(type == TV ? "sidOfTVProgram" : "sidOfRadioProgram");
        final List<Service> programs = stream.services(type);
        for (Service service : programs) {
            if (sid.length >= 2 && service.sid == ((sid[0] & 0xFF) | (sid[1] & 0xFF) << 8)) {
                return service;
            }
        }
        return programs.isEmpty() ? null : programs.get(0);
    }
}
