/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the status, program, language and subtitle list reads of the UFO 391 CI and of the transcoders that
 * read their lists the same way (UFO 364, 393, 394, 395) when they receive a stream.
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import de.zalbenex.usw30.standin.TransportStream.Service;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;
import de.zalbenex.usw30.standin.UnitDefinitions.UnitType;

/**
 * The reads (0x0C) of a UFO 391 CI ({@code TYPE="B1"}), UFO 364 (8A), UFO 394 (B0), UFO 393 (B5) or UFO 395 (B6)
 * that receives a stream, on each UFO address (twin, quad) of the unit; the parameters of an address are named as in
 * the UFO 391 CI's definition, with the twin's letter after the name where the definition has one (omegaStateA ...).
 * Its status blocks (the definition's sets holding omegaState) report lock (omegaState 2, not scrambled), the numbers
 * of TV (service type 1) and radio (type 2) programs of the stream, the numbers of audio languages of the TV and radio
 * program it plays: the one chosen (sidOfTVProgram, sidOfRadioProgram), else the one whose name comes first ignoring
 * case (as the frames list the names), and the numbers of teletext and DVB subtitle languages of the program it plays
 * in the mode chosen. The program list
 * ({@value #PROGRAMS}, argument 0 for the first page, else the next page of that address) holds the programs of the
 * mode chosen (tvRadioMode 0 TV, else radio): status 0, 1 if a page follows (else 0), then per program its service ID
 * (low byte first), name length and name. The language list of the program it plays in that mode ({@value #LANGUAGES};
 * {@value #LANGUAGES_FIXED}, three bytes a language, before UFO 391 CI software 0.2 and UFO 393 software 0.6) is
 * status 0, the count, then the audio language codes, each ended by 0; the teletext and DVB subtitle lists
 * ({@value #TELETEXT_SUBTITLES}, {@value #DVB_SUBTITLES}) are the same with its subtitle languages. Every other read
 * is answered from the unit's memory. A mode written to an address (another or the same) starts the first program of
 * that mode ({@link #resetByMode}).
 */
final class Ufo391CiProtocol {

    /** The unit types */
    private static final List<Byte> TYPES = Arrays.asList((byte) 0xB1, (byte) 0x8A, (byte) 0xB0, (byte) 0xB5,
            (byte) 0xB6);

    /** Program list of the mode chosen */
    private static final byte PROGRAMS = (byte) 0x81;

    /** Language list of the program played, three bytes a language (unit software before 0.2) */
    private static final byte LANGUAGES_FIXED = (byte) 0x82;

    /** Language list of the program played, each language ended by 0 */
    private static final byte LANGUAGES = (byte) 0x85;

    /** Teletext subtitle list of the program played */
    private static final byte TELETEXT_SUBTITLES = (byte) 0x86;

    /** DVB subtitle list of the program played */
    private static final byte DVB_SUBTITLES = (byte) 0x87;

    /** omegaState: locked, not scrambled */
    private static final byte UNCODED = 2;

    /** Service type of a TV program */
    private static final int TV = 1;

    /** Service type of a radio program */
    private static final int RADIO = 2;

    /** Longest reply payload (one length byte) */
    private static final int MAX_PAYLOAD = 255;

    /** Programs of the list sent in the pages so far, by UFO address */
    private final int[] programsSent = new int[256];

    /**
     * @param unitType the unit type byte
     * @param stream the stream the unit receives, null for none
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request is a read of one of these units that receives a stream
     */
    static boolean isRequest(byte unitType, TransportStream stream, byte[] payload) {
        return TYPES.contains(unitType) && stream != null && payload.length >= 2;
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
        final Function<String, byte[]> twin = name -> current.apply(named(definition, address, name));
        switch (payload[0]) {
            case PROGRAMS:
                return programs(address, stream.services(mode(twin)), payload.length > 2 && payload[2] != 0);
            case LANGUAGES:
            case LANGUAGES_FIXED:
                return list(languages(chosen(stream, mode(twin), twin)), payload[0] == LANGUAGES);
            case TELETEXT_SUBTITLES:
            case DVB_SUBTITLES:
                return list(subtitles(chosen(stream, mode(twin), twin)), true);
            default:
                final byte[] reply = memory.get();
                for (BunchSet set : payload.length == 2 ? definition.getSets(address, payload[0])
                        : Collections.<BunchSet>emptyList()) {
                    for (BunchEntry entry : set.entries) {
                        final Integer value = status(entry.ref.replaceAll("[A-D]$", ""), stream, twin);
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
            case "numTeletextSubtitleLanguages":
            case "numDVBSubtitleLanguages":
                return subtitles(chosen(stream, mode(current), current)).size();
            default:
                return null;
        }
    }

    /**
     * @param unitType the unit type byte
     * @param name the name of a parameter written
     * @return for the TV/radio mode of an address, the parameters of that address the unit sets back as it plays the
     *         first program of the mode (the service IDs chosen); else none
     */
    static List<String> resetByMode(byte unitType, String name) {
        final String twin = name.replaceFirst("^tvRadioMode", "");
        return TYPES.contains(unitType) && name.matches("tvRadioMode[A-D]?")
                ? Arrays.asList("sidOfTVProgram" + twin, "sidOfRadioProgram" + twin) : Collections.<String>emptyList();
    }

    /** The mode chosen: TV or radio */
    private static int mode(Function<String, byte[]> current) {
        return current.apply("tvRadioMode")[0] == 0 ? TV : RADIO;
    }

    /** A page of the program list: from the first program, or on from the last page */
    private byte[] programs(byte address, List<Service> programs, boolean next) {
        int index = next ? programsSent[address & 0xFF] : 0;
        final ByteArrayOutputStream entries = new ByteArrayOutputStream();
        while (index < programs.size() && 2 + entries.size() + 3 + programs.get(index).name.length <= MAX_PAYLOAD) {
            final Service program = programs.get(index++);
            entries.write(program.sid);
            entries.write(program.sid >> 8);
            entries.write(program.name.length);
            entries.write(program.name, 0, program.name.length);
        }
        programsSent[address & 0xFF] = index;
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        reply.write(index < programs.size() ? 1 : 0);
        reply.write(entries.toByteArray(), 0, entries.size());
        return reply.toByteArray();
    }

    /** A language list: status 0, the count and the codes, each ended by 0 if asked */
    private static byte[] list(List<String> languages, boolean ended) {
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

    private static List<String> subtitles(Service program) {
        return program == null ? Collections.<String>emptyList() : program.subtitles;
    }

    /** The name of the parameter of an address: the name, or the name with the twin's letter after it */
    private static String named(UnitType definition, byte address, String name) {
        for (UnitDefinitions.Parameter parameter : definition.parameters.values()) {
            if (parameter.address == address && parameter.name.matches(name + "[A-D]?")) {
                return parameter.name;
            }
        }
        return name;
    }

    /**
     * The program of a type the unit plays: the one chosen (its service ID in sidOfTVProgram or sidOfRadioProgram),
     * else the one whose name comes first ignoring case; null if the stream has none
     */
    private static Service chosen(TransportStream stream, int type, Function<String, byte[]> current) {
        final byte[] sid = current.apply(type == TV ? "sidOfTVProgram" : "sidOfRadioProgram");
        final List<Service> programs = stream.services(type);
        for (Service service : programs) {
            if (sid.length >= 2 && service.sid == ((sid[0] & 0xFF) | (sid[1] & 0xFF) << 8)) {
                return service;
            }
        }
        return programs.stream().min(Comparator.comparing(
                (Service service) -> new String(service.name, StandardCharsets.ISO_8859_1),
                String.CASE_INSENSITIVE_ORDER)).orElse(null);
    }
}
