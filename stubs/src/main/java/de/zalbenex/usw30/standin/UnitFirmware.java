/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * What a channel unit's firmware does with values beyond what the plugin XML definitions tell.
 */
package de.zalbenex.usw30.standin;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * What the stand-in knows of a unit type's firmware beyond its definition. A definition gives its DEFAULTs in the
 * units the program shows (MHz, MSym/s); the firmware keeps whole numbers in its own units and byte order, as the
 * controllers convert them, and a few firmwares report a value in another form than the one it is written in. Those
 * forms are listed below per unit type and parameter; a parameter not listed is kept as the program's
 * {@code Parameter} encodes it ({@link UnitDefinitions#encode}). Units programmed through their EEPROM come with the
 * EEPROM image listed here.
 */
final class UnitFirmware {

    /** A number on the wire: (value + offset) * scale, rounded, in a byte order */
    static final class Form {
        private final boolean bigEndian;
        private final double scale;
        private final double offset;

        private Form(boolean bigEndian, double scale, double offset) {
            this.bigEndian = bigEndian;
            this.scale = scale;
            this.offset = offset;
        }

        /** @return the value in length bytes */
        byte[] encode(double value, int length) {
            final long number = Math.round((value + offset) * scale);
            final byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                bytes[bigEndian ? length - 1 - i : i] = (byte) (number >> (8 * i));
            }
            return bytes;
        }

        /** @return the value the bytes hold */
        double decode(byte[] bytes) {
            long number = 0;
            for (int i = 0; i < bytes.length; i++) {
                number |= (bytes[bigEndian ? bytes.length - 1 - i : i] & 0xFFL) << (8 * i);
            }
            return number / scale - offset;
        }
    }

    /** The form of some parameters of some unit types: as reported, and as written where that differs */
    private static final class Rule {
        private final String types;
        private final Pattern names;
        private final Form reported;
        private final Form written;

        private Rule(String types, String names, Form reported, Form written) {
            this.types = " " + types + " ";
            this.names = Pattern.compile(names);
            this.reported = reported;
            this.written = written;
        }

        private boolean covers(byte type, String name) {
            return types.contains(String.format(" %02X ", type & 0xFF)) && names.matcher(name).matches();
        }
    }

    private static final Rule[] RULES = {
        // UFO 30, UFO 378 TP, UFO 374 TP: symbol rates in kSym/s, output frequencies in kHz
        new Rule("B7 B8 B9", "(input|output)SymbolRate[A-D]|outputFrequency[A-D]", le(1000), null),
        // UFO 351 TP, UFO 353 MX, UFO 353 CI xt1, UFO 353 CI: frequencies in kHz
        new Rule("82 97 85 84", "(input|output)Frequency[AB]?", le(1000), null),
        // UFO 383 CI, UFO 382 CI, UFO 382 CI xt1, UFO 382 CI xt2, UFO 384 CI: symbol rate in kSym/s, output frequency
        // in kHz
        new Rule("90 91 98 A3 A7", "symbolRate|outputFrequency", le(1000), null),
        // UFO 357 TP: frequencies in kHz, output symbol rates in kSym/s
        new Rule("89", "(input|output)Frequency[AB]|outputSymbolRate[AB]", le(1000), null),
        // UFO 392, UFO 394, UFO 393, UFO 395, UFO 312: input symbol rates in kSym/s, output frequencies in kHz (the
        // input (IF) frequency in whole MHz, as the program encodes it)
        new Rule("9D B0 B5 B6 96", "inputSymbolRate(A|B|I|II)|outputFreq(uency)?(A|B|I|II)", le(1000), null),
        // UFO 364: frequencies in kHz
        new Rule("8A", "(input|output)Frequency[AB]", le(1000), null),
        // UFO 371 TP: symbol rates in kSym/s, output frequency in kHz
        new Rule("B3", "(input|output)SymbolRate|outputFrequency", le(1000), null),
        // UFO 372 TP, UFO 333 MX, UFO 331: symbol rates in kSym/s, output frequencies in kHz
        new Rule("AB 9F A1", "(input|output)SymbolRate[AB]?|outputFrequency[AB]?", le(1000), null),
        // UFO 313: input symbol rates in kSym/s, output frequencies in kHz
        new Rule("A0", "inputSymbolRateI{1,2}|outputFrequency[A-H]", le(1000), null),
        // UFO 340, UFO 340ex1, UFO 340ex2, UFO 341, big-endian: input (IF) frequency in whole MHz, output frequency in
        // kHz, sound carriers in 10 kHz
        new Rule("92 99 A2 9B", "inputFrequency[AB]?", be(1, 0), null),
        new Rule("92 99 A2 9B", "outputFrequencyA?", be(1000, 0), null),
        new Rule("92 99 A2 9B", "audioCarrierFreqLeft[AB]?", be(100, 0), null),
        // UFO 370, UFO 385, UFO 387, big-endian: input (IF) frequency in whole MHz, symbol rates in kSym/s, output
        // frequency in kHz
        new Rule("AF 87 8C", "inputFrequency", be(1, 0), null),
        new Rule("AF 87 8C", "(input|output)SymbolRate|outputFrequency", be(1000, 0), null),
        // UFO 356 TP, UFO 390 TP, UFO 390, UFO 390 ex1, UFO 390 ex2, big-endian: the output centre (frequency plus
        // half the 8 MHz channel spacing or grid), spacing and grid in kHz, symbol rates in kSym/s; the input
        // frequencies in kHz (DVB-T) or whole MHz (satellite IF)
        new Rule("AC B4 93 9A A8", "outputFrequencyA", be(1000, 4), null),
        new Rule("AC B4 93 9A A8", "channelSpacing|channelGrid|(input|output)?[sS]ymbolRate[AB]", be(1000, 0), null),
        new Rule("AC", "inputFrequency[AB]", be(1000, 0), null),
        new Rule("B4 93 9A A8", "inputFrequency[AB]", be(1, 0), null),
        // UFO 386 TP, UFO 386 TP skyDSL: input (IF) frequency in whole MHz, symbol rates in kSym/s, output frequency in
        // kHz, big-endian
        new Rule("95 9E", "inputFrequency", be(1, 0), null),
        new Rule("95 9E", "inputSymbolRate|outputSymbolRateON|outputFrequency", be(1000, 0), null),
        // UFO 391 CI: the input (IF) frequency is written in kHz and reported in whole MHz, the input symbol rate is
        // written big-endian and reported little-endian
        new Rule("B1", "inputFrequency", le(1), le(1000)),
        new Rule("B1", "inputSymbolRate", le(1000), be(1000, 0)),
        new Rule("B1", "outputFrequency", le(1000), null),
    };

    /** UFO 320: input 471.25 MHz, output 119.25 MHz and the output tuner's DAC table */
    private static final byte[] UFO320_EEPROM = eeprom("10: 01 05 34 8E E2 1F C0 00", "20: 05 05 E2 09 00 82 CC 00",
            "28: 05 C3 AC 69 26 CE 00 00",
            // five rows of output frequency in kHz (3 bytes) and three DAC words: 118, 174, 230, 286 and 342 MHz
            "51: 01 CC F0 01 00 01 80 02 00 02 A7 B0 01 40 01", "61: C0 02 40 03 82 70 01 80 02 00 02 80 04 5D 30",
            "71: 01 C0 02 40 02 C0 05 37 F0 02 00 02 80 03 00");

    /** UFO 321: as the UFO 320, its input 175.25 MHz in band III */
    private static final byte[] UFO321_EEPROM = patch(UFO320_EEPROM, "12: 92 8E 62 0D");

    private UnitFirmware() {
    }

    private static Form le(double scale) {
        return new Form(false, scale, 0);
    }

    private static Form be(double scale, double offset) {
        return new Form(true, scale, offset);
    }

    /**
     * @param type unit type byte
     * @param name parameter name
     * @return the form the unit keeps and reports the parameter in, null if it keeps the program's encoding
     */
    static Form reported(byte type, String name) {
        for (Rule rule : RULES) {
            if (rule.covers(type, name)) {
                return rule.reported;
            }
        }
        return null;
    }

    /**
     * @param type unit type byte
     * @param name parameter name
     * @param value the value bytes written
     * @param length the length the unit reports the parameter in
     * @return the value as the unit reports it
     */
    static byte[] reportedValue(byte type, String name, byte[] value, int length) {
        for (Rule rule : RULES) {
            if (rule.covers(type, name)) {
                return rule.written == null ? value : rule.reported.encode(rule.written.decode(value), length);
            }
        }
        return value;
    }

    /**
     * @param type unit type byte
     * @return the EEPROM a unit of that type comes with (256 bytes), null for none
     */
    static byte[] eeprom(byte type) {
        switch (type) {
            case (byte) 0x8D:
                return UFO320_EEPROM.clone();
            case (byte) 0x8E:
                return UFO321_EEPROM.clone();
            default:
                return null;
        }
    }

    /** @return 256 bytes holding the lines "address: bytes" (hex) */
    private static byte[] eeprom(String... lines) {
        return patch(new byte[256], lines);
    }

    private static byte[] patch(byte[] image, String... lines) {
        final byte[] result = Arrays.copyOf(image, image.length);
        for (String line : lines) {
            final String[] words = line.split(":?\\s+");
            for (int i = 1; i < words.length; i++) {
                result[Integer.parseInt(words[0], 16) + i - 1] = (byte) Integer.parseInt(words[i], 16);
            }
        }
        return result;
    }
}
