/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * It plays the program, language and subtitle choice of the CI receivers UFO 383 CI, UFO 382 CI (xt1, xt2) and
 * UFO 384 CI and of the transcoders UFO 392 and UFO 312.
 */
package de.zalbenex.usw30.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import de.zalbenex.usw30.standin.TransportStream.Service;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchEntry;
import de.zalbenex.usw30.standin.UnitDefinitions.BunchSet;
import de.zalbenex.usw30.standin.UnitDefinitions.Parameter;
import de.zalbenex.usw30.standin.UnitDefinitions.UnitType;

/**
 * The reads (0x0C) of a unit that receives a stream and lets a program of it be chosen by index: its blocks report
 * lock (omegaState 2, received and not scrambled), the number of TV programs, of radio programs and of languages of
 * the program chosen for the current mode (numRadioLanguages: of the radio program chosen), all from the stream's
 * services (radio: DVB service types 2 and 0x0A, TV: the others). The parameters the unit is read with are found by
 * name ({@link #UNITS}): the program names with the program index parameter {@code [program index]}, the language
 * names with the language index parameter {@code [program index, language index]}, answered status 0 and the name
 * (the service's name, the ISO 639 code of the audio language; none for an index out of range); the number of
 * languages of a program with its count parameter {@code [program index]}, answered status 0 and the count; the
 * subtitles of a TV program with a twin's subtitle parameter {@code [program index]}, answered status 0, the count and
 * three bytes a code; the subtitle chosen with a twin's subtitle index parameter {@code [program index]}, answered
 * status 0 and the index in effect. The UFO 392 and UFO 312 give the program and language each twin plays in block
 * {@value #PLAYING}: per twin the language code (three bytes), the name's length and the name, then per twin the
 * length and text of its RDS text where the unit has one. The mode and the program and language chosen are written
 * like any parameter (0x0D, committed with 0x0E); a mode written to a UFO 392 twin (another or the same) starts the
 * first program of that mode ({@link #resetByMode}).
 */
final class CiProgramProtocol {

    /**
     * Per unit: its types, then the names of its parameters (twin A's where it has twins, twin B's end in B instead):
     * TV/radio mode, TV and radio program index, TV and radio language index, then where it has them the TV and radio
     * language count, the subtitle list and the subtitle index.
     */
    private static final String[][] UNITS = {
        { " 90 91 98 A3 A7 ", "tvRadioMode", "indexOfTVProgram", "indexOfRadioProgram", "indexOfTVLanguage",
            "indexOfRadioLanguage" },
        { " 9D ", "tvRadioModeA", "indexOfTVProgramA", "indexOfRadioProgramA", "indexOfTVLanguageA",
            "indexOfRadioLanguageA", "numTVLanguages", "numRadioLanguages", "currentSubtitleA", "indexOfSubtitleA" },
        { " 96 ", "tvRadioModeA", "tvProgramIndexA", "radioProgramIndexA", "tvLangIndexA", "radioLangIndexA",
            "numTVLangs", "numRadioLangs" } };

    /** Positions in a row of {@link #UNITS} */
    private static final int MODE = 1;

    private static final int PROGRAM = 2;

    private static final int LANGUAGE = 4;

    private static final int COUNT = 6;

    private static final int SUBTITLES = 8;

    private static final int SUBTITLE = 9;

    /** The block of the program and language each twin plays */
    private static final byte PLAYING = 0x2B;

    /** The units that give block {@link #PLAYING}: UFO 392, UFO 312 */
    private static final String PLAYING_TYPES = " 9D 96 ";

    /** The units that play the first program of a mode when it is chosen: UFO 392 */
    private static final String RESET_BY_MODE_TYPES = " 9D ";

    /** The lock state of a received stream that is not scrambled (0 none, 1 acquiring, 3 scrambled) */
    private static final byte LOCKED = 2;

    private CiProgramProtocol() {
    }

    /**
     * @param unitType the unit type byte
     * @param definition the unit type's definition
     * @param address UFO address of the request
     * @param payload the read request payload: parameter byte, 0, arguments
     * @return true if the request reads a block of such a unit or one of the lists above
     */
    static boolean isRequest(byte unitType, UnitType definition, byte address, byte[] payload) {
        final String[] unit = unit(unitType);
        if (unit == null || payload.length < 2) {
            return false;
        }
        final byte param = payload[0];
        if (payload.length == 2) {
            return !definition.getSets(address, param).isEmpty()
                    || param == PLAYING && PLAYING_TYPES.contains(unit[0]);
        }
        if (payload.length == 4) {
            return role(unit, definition, address, param, LANGUAGE) >= 0;
        }
        return payload.length == 3 && (role(unit, definition, address, param, PROGRAM) >= 0
                || role(unit, definition, address, param, COUNT) >= 0
                || role(unit, definition, address, param, SUBTITLES) >= 0
                || role(unit, definition, address, param, SUBTITLE) >= 0);
    }

    /**
     * Answers a read for which {@link #isRequest} holds.
     *
     * @param unitType the unit type byte
     * @param address UFO address of the request
     * @param payload the request payload
     * @param stream the stream the unit receives
     * @param definition the unit type's definition
     * @param value the value in effect of a parameter, by name
     * @param block the reply to a block read as the parameter memory gives it
     * @return the reply payload
     */
    static byte[] read(byte unitType, byte address, byte[] payload, TransportStream stream, UnitType definition,
            Function<String, byte[]> value, Supplier<byte[]> block) {
        final String[] unit = unit(unitType);
        final byte param = payload[0];
        if (payload.length == 2 && definition.getSets(address, param).isEmpty()) {
            return playing(unit, stream, definition, value);
        }
        if (payload.length == 2) {
            final boolean radio = value.apply(unit[MODE])[0] != 0;
            final Service chosen = service(stream, radio, value.apply(unit[PROGRAM + (radio ? 1 : 0)])[0] & 0xFF);
            final Service chosenRadio = service(stream, true, value.apply(unit[PROGRAM + 1])[0] & 0xFF);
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
                    } else if ("numRadioLanguages".equals(entry.ref)) {
                        reply[1 + entry.offset] = (byte) (chosenRadio == null ? 0 : chosenRadio.languages.size());
                    }
                }
            }
            return reply;
        }
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        final int subtitle = role(unit, definition, address, param, SUBTITLE);
        if (subtitle >= 0) {
            reply.writeBytes(value.apply(twin(unit[SUBTITLE], subtitle == 1)));
            return reply.toByteArray();
        }
        final boolean subtitles = role(unit, definition, address, param, SUBTITLES) >= 0;
        final int count = role(unit, definition, address, param, COUNT);
        final int program = role(unit, definition, address, param, payload.length == 4 ? LANGUAGE : PROGRAM);
        final Service service = service(stream, count == 1 || program == 1, payload[2] & 0xFF);
        if (service == null) {
            return reply.toByteArray();
        }
        if (subtitles) {
            reply.write(service.subtitles.size());
            for (String code : service.subtitles) {
                reply.writeBytes(code.getBytes(StandardCharsets.US_ASCII));
            }
        } else if (count >= 0) {
            reply.write(service.languages.size());
        } else if (payload.length == 3) {
            reply.writeBytes(service.name);
        } else if ((payload[3] & 0xFF) < service.languages.size()) {
            reply.writeBytes(service.languages.get(payload[3] & 0xFF).getBytes(StandardCharsets.US_ASCII));
        }
        return reply.toByteArray();
    }

    /**
     * @param unitType the unit type byte
     * @param name the name of a parameter written
     * @return for a twin's TV/radio mode of a unit that then plays the first program of the mode, that twin's program
     *         indexes and subtitle index, which it sets back; else none
     */
    static List<String> resetByMode(byte unitType, String name) {
        final String[] unit = unit(unitType);
        if (unit == null || !RESET_BY_MODE_TYPES.contains(unit[0])
                || !name.equals(unit[MODE]) && !name.equals(twinB(unit[MODE]))) {
            return Collections.emptyList();
        }
        final boolean twinB = !name.equals(unit[MODE]);
        return Arrays.asList(twin(unit[PROGRAM], twinB), twin(unit[PROGRAM + 1], twinB), twin(unit[SUBTITLE], twinB));
    }

    /** Block {@link #PLAYING}: status 0, per twin language code, name length and name, then the RDS texts */
    private static byte[] playing(String[] unit, TransportStream stream, UnitType definition,
            Function<String, byte[]> value) {
        final ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(0);
        for (boolean twinB : new boolean[] { false, true }) {
            final boolean radio = value.apply(twin(unit[MODE], twinB))[0] != 0;
            final int offset = radio ? 1 : 0;
            final Service service = service(stream, radio,
                    value.apply(twin(unit[PROGRAM + offset], twinB))[0] & 0xFF);
            final int language = value.apply(twin(unit[LANGUAGE + offset], twinB))[0] & 0xFF;
            final byte[] code = service != null && language < service.languages.size()
                    ? service.languages.get(language).getBytes(StandardCharsets.US_ASCII) : new byte[3];
            final byte[] name = service == null ? new byte[0] : service.name;
            reply.writeBytes(code);
            reply.write(name.length);
            reply.writeBytes(name);
        }
        for (String rds : new String[] { "rdsTextA", "rdsTextB" }) {
            if (definition.parameters.containsKey(rds)) {
                final byte[] text = value.apply(rds);
                reply.write(text.length);
                reply.writeBytes(text);
            }
        }
        return reply.toByteArray();
    }

    /** The row of {@link #UNITS} of a unit type, null for none */
    private static String[] unit(byte unitType) {
        for (String[] unit : UNITS) {
            if (unit[0].contains(String.format(" %02X ", unitType & 0xFF))) {
                return unit;
            }
        }
        return null;
    }

    /**
     * @return for a parameter byte that is the parameter of that position of the unit's row (or, for the subtitle
     *         list and index, of twin B): 0 for the TV one (twin A's), 1 for the radio one (twin B's); else -1
     */
    private static int role(String[] unit, UnitType definition, byte address, byte param, int position) {
        if (position >= unit.length) {
            return -1;
        }
        final boolean twins = position == SUBTITLES || position == SUBTITLE;
        final String[] names = { unit[position], twins ? twinB(unit[position]) : unit[position + 1] };
        for (int i = 0; i < names.length; i++) {
            final Parameter parameter = definition.parameters.get(names[i]);
            if (parameter != null && parameter.address == address && parameter.param == param) {
                return i;
            }
        }
        return -1;
    }

    /** The name of twin B's parameter */
    private static String twinB(String name) {
        return name.substring(0, name.length() - 1) + "B";
    }

    private static String twin(String name, boolean twinB) {
        return twinB ? twinB(name) : name;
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
