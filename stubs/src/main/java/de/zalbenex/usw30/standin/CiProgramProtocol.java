/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the program and language choice of the CI receivers UFO 383 CI, UFO 382 CI (xt1, xt2) and UFO 384 CI.
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import de.zalbenex.usw30.standin.TransportStream.Service;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;

/**
 * The reads (0x0C) of a CI receiver that receives a stream: its status block ({@value #STATUS}) and settings block
 * ({@value #SETTINGS}) report lock (lock state 2, received and not scrambled) and the number of TV programs, of radio
 * programs and of languages of the program chosen for the current mode, all from the stream's services (radio: DVB
 * service types 2 and 0x0A, TV: the others); the program names are read with {@value #TV_PROGRAM} / {@value
 * #RADIO_PROGRAM} {@code [program index]} and the language names with {@value #TV_LANGUAGE} / {@value
 * #RADIO_LANGUAGE} {@code [program index, language index]}, answered status 0 and the name (the service's name, the
 * ISO 639 code of the audio language; none for an index out of range). The mode and the program and language chosen
 * are written like any parameter (0x0D, committed with 0x0E).
 */
final class CiProgramProtocol {

    /** Unit types: UFO 383 CI, UFO 382 CI, UFO 382 CI xt1, UFO 382 CI xt2, UFO 384 CI */
    private static final String TYPES = " 90 91 98 A3 A7 ";

    /** The status block */
    static final byte STATUS = 0x22;

    /** The settings block */
    static final byte SETTINGS = 0x23;

    /** Name of a TV program */
    static final byte TV_PROGRAM = 0x3B;

    /** Name of a radio program */
    static final byte RADIO_PROGRAM = 0x3C;

    /** Name of a TV program's language */
    static final byte TV_LANGUAGE = 0x3D;

    /** Name of a radio program's language */
    static final byte RADIO_LANGUAGE = 0x3E;

    /** The lock state of a received stream that is not scrambled (0 none, 1 acquiring, 3 scrambled) */
    private static final byte LOCKED = 2;

    private CiProgramProtocol() {
    }

    /**
     * @param unitType the unit type byte
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request reads a CI receiver's status or settings block, a program or a language name
     */
    static boolean isRequest(byte unitType, byte[] payload) {
        if (!TYPES.contains(String.format(" %02X ", unitType & 0xFF)) || payload.length < 2) {
            return false;
        }
        final byte param = payload[0];
        return (param == STATUS || param == SETTINGS) && payload.length == 2
                || (param == TV_PROGRAM || param == RADIO_PROGRAM) && payload.length == 3
                || (param == TV_LANGUAGE || param == RADIO_LANGUAGE) && payload.length == 4;
    }

    /**
     * Answers a read for which {@link #isRequest} holds.
     *
     * @param address UFO address of the request
     * @param payload the request payload
     * @param stream the stream the unit receives
     * @param definition the unit type's definition
     * @param value the value in effect of a parameter, by name
     * @param block the reply to a block read as the parameter memory gives it
     * @return the reply payload
     */
    static byte[] read(byte address, byte[] payload, TransportStream stream, UnitDefinitions.UnitType definition,
            Function<String, byte[]> value, Supplier<byte[]> block) {
        final byte param = payload[0];
        if (param == STATUS || param == SETTINGS) {
            final boolean radio = value.apply("tvRadioMode")[0] != 0;
            final Service chosen = service(stream, radio,
                    value.apply(radio ? "indexOfRadioProgram" : "indexOfTVProgram")[0] & 0xFF);
            final byte[] reply = block.get();
            for (BunchSet set : definition.getSets(address, param)) {
                for (BunchEntry entry : set.entries) {
                    if ("omegaState".equals(entry.ref)) {
                        reply[1 + entry.offset] = LOCKED;
                    } else if ("numTVPrograms".equals(entry.ref)) {
                        reply[1 + entry.offset] = (byte) services(stream, false).size();
                    } else if ("numRadioPrograms".equals(entry.ref)) {
                        reply[1 + entry.offset] = (byte) services(stream, true).size();
                    } else if ("numTVLanguages".equals(entry.ref)) {
                        reply[1 + entry.offset] = (byte) (chosen == null ? 0 : chosen.languages.size());
                    }
                }
            }
            return reply;
        }
        final boolean radio = param == RADIO_PROGRAM || param == RADIO_LANGUAGE;
        final Service service = service(stream, radio, payload[2] & 0xFF);
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        if (service != null && payload.length == 3) {
            reply.writeBytes(service.name);
        } else if (service != null && (payload[3] & 0xFF) < service.languages.size()) {
            reply.writeBytes(service.languages.get(payload[3] & 0xFF).getBytes(StandardCharsets.US_ASCII));
        }
        return reply.toByteArray();
    }

    /** The stream's radio or TV services, in the stream's order */
    private static List<Service> services(TransportStream stream, boolean radio) {
        final List<Service> result = new ArrayList<Service>();
        for (Service service : stream.services) {
            if ((service.type == 0x02 || service.type == 0x0A) == radio) {
                result.add(service);
            }
        }
        return result;
    }

    /** The radio or TV service of the index, null if there is none */
    private static Service service(TransportStream stream, boolean radio, int index) {
        final List<Service> services = services(stream, radio);
        return index < services.size() ? services.get(index) : null;
    }
}
