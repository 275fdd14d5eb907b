/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the program and language choice of the UFO 353 CI and UFO 353 CI xt1 (DVB-T to PAL transcoders with CI).
 */
package de.zalbenex.usw30.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import de.zalbenex.usw30.standin.TransportStream.Service;

/**
 * The reads of a UFO 353 CI (or 353 CI xt1) that receives a stream, answered from the stream and the unit's
 * parameters. The status poll 0x0C {@value #STATUS} reports lock (omega state 2, "uncoded"), the number of TV and
 * radio programs (the stream's services of type 1 and 2) and the number of audio languages of the chosen TV and the
 * chosen radio program. 0x0C {@value #TV_PROGRAM}/{@value #RADIO_PROGRAM} {@code [index]} is answered with status 0
 * and the name of that program, 0x0C {@value #TV_LANGUAGE}/{@value #RADIO_LANGUAGE} {@code [program, index]} with
 * status 0 and that language's ISO 639 code, and 0x0C {@value #CURRENT_PROGRAM} with status 0 and a block that holds
 * the name of the chosen program of the current mode from byte {@value #CURRENT_PROGRAM_NAME}. The chosen mode,
 * programs and languages are the unit's parameters {@value #MODE} and the program and language bytes without
 * arguments, written with 0x0D and committed like any other.
 */
final class Ufo353CiProtocol {

    /** The status poll block */
    static final byte STATUS = 0x22;

    /** TV/radio mode: 0 TV, else radio */
    static final byte MODE = 0x07;

    /** The chosen TV program; with an index argument the name of that TV program */
    static final byte TV_PROGRAM = 0x0A;

    /** The chosen TV language; with program and index arguments that language of that TV program */
    static final byte TV_LANGUAGE = 0x0B;

    /** The chosen radio program; with an index argument the name of that radio program */
    static final byte RADIO_PROGRAM = 0x0C;

    /** The chosen radio language; with program and index arguments that language of that radio program */
    static final byte RADIO_LANGUAGE = 0x0D;

    /** The block that holds the name of the chosen program */
    static final byte CURRENT_PROGRAM = 0x2B;

    /** Offset of the program name in the {@link #CURRENT_PROGRAM} block */
    private static final int CURRENT_PROGRAM_NAME = 47;

    /** DVB service types of TV and radio programs */
    private static final int TV = 1;

    private static final int RADIO = 2;

    /** Omega state "locked, uncoded" */
    private static final byte LOCKED = 2;

    private Ufo353CiProtocol() {
    }

    /**
     * @param unitType the unit type byte
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request is one of the reads above of a UFO 353 CI or 353 CI xt1
     */
    static boolean isRequest(byte unitType, byte[] payload) {
        if (unitType != (byte) 0x84 && unitType != (byte) 0x85 || payload.length < 2) {
            return false;
        }
        switch (payload[0]) {
            case STATUS:
            case CURRENT_PROGRAM:
                return payload.length == 2;
            case TV_PROGRAM:
            case RADIO_PROGRAM:
                return payload.length == 3;
            case TV_LANGUAGE:
            case RADIO_LANGUAGE:
                return payload.length == 4;
            default:
                return false;
        }
    }

    /**
     * Answers a read for which {@link #isRequest} holds.
     *
     * @param payload the read request payload
     * @param stream the stream the unit receives
     * @param current the unit's answer to a plain read of a parameter byte: status 0, then the value or block
     * @return the reply payload
     */
    static byte[] read(byte[] payload, TransportStream stream, Function<Byte, byte[]> current) {
        final List<Service> tv = stream.services(TV);
        final List<Service> radio = stream.services(RADIO);
        switch (payload[0]) {
            case STATUS:
                final byte[] status = current.apply(STATUS);
                status[1] = LOCKED;
                status[3] = (byte) tv.size();
                status[4] = (byte) radio.size();
                status[5] = (byte) languages(tv, chosen(current, TV_PROGRAM)).size();
                status[6] = (byte) languages(radio, chosen(current, RADIO_PROGRAM)).size();
                return status;
            case CURRENT_PROGRAM:
                final boolean tvMode = chosen(current, MODE) == 0;
                final int program = chosen(current, tvMode ? TV_PROGRAM : RADIO_PROGRAM);
                final List<Service> programs = tvMode ? tv : radio;
                final byte[] name = program < programs.size() ? programs.get(program).name : new byte[0];
                final byte[] block = new byte[1 + CURRENT_PROGRAM_NAME + name.length];
                System.arraycopy(name, 0, block, 1 + CURRENT_PROGRAM_NAME, name.length);
                return block;
            case TV_PROGRAM:
            case RADIO_PROGRAM:
                final List<Service> list = payload[0] == TV_PROGRAM ? tv : radio;
                final int index = payload[2] & 0xFF;
                return reply(index < list.size() ? list.get(index).name : new byte[0]);
            default:
                final List<String> codes = languages(payload[0] == TV_LANGUAGE ? tv : radio, payload[2] & 0xFF);
                final int language = payload[3] & 0xFF;
                return reply(language < codes.size() ? codes.get(language).getBytes(StandardCharsets.US_ASCII)
                        : new byte[0]);
        }
    }

    /** The audio languages of a program, none for an index past the programs */
    private static List<String> languages(List<Service> programs, int program) {
        return program < programs.size() ? programs.get(program).languages : new ArrayList<String>();
    }

    /** The value of a one-byte parameter, unsigned */
    private static int chosen(Function<Byte, byte[]> current, byte param) {
        final byte[] reply = current.apply(param);
        return reply.length > 1 ? reply[1] & 0xFF : 0;
    }

    /** Status 0, then the bytes */
    private static byte[] reply(byte[] bytes) {
        final byte[] reply = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, reply, 1, bytes.length);
        return reply;
    }
}
