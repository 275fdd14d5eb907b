/*
 * Part of the stand-in for the demultiplexer/channel-unit hardware (no such device is at hand).
 * A real channel unit knows its own parameter memory; the stand-in learns it from the plugin XML
 * definitions the program itself loads.
 */
package de.zalbenex.usw30.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The memory map of the channel units, read from plugin XML definitions: per unit type the parameters (UFO address,
 * parameter byte, arguments, type, default) and the bunch parameter sets (block layout per UFO address and parameter
 * byte). Values are encoded as the program's {@code Parameter} decodes them: little-endian numbers, floats as their
 * rounded whole number in 4 bytes little-endian, strings as one byte per character.
 */
final class UnitDefinitions {

    /** Class logger */
    private static final Logger LOGGER = Logger.getLogger(UnitDefinitions.class);

    /** Length of a bunch block nothing is known about */
    static final int DEFAULT_BLOCK_LENGTH = 32;

    /** Value types of a parameter, named as in the XML */
    enum Kind {
        Byte(1), Short(2), Integer(4), Float(4), String(-1), Raw(-1), None(0);

        /** Fixed length in bytes, -1 for variable */
        final int size;

        Kind(int size) {
            this.size = size;
        }
    }

    /** One ARG of a parameter: a constant (kind + value) or a reference to another parameter */
    static final class Argument {
        Kind kind = Kind.Byte;
        String value;
        String ref;
    }

    /** One PARAMETER */
    static final class Parameter {
        String name;
        byte address = 0x01;
        byte param;
        Kind kind = Kind.Byte;
        String defaultValue;
        final List<Argument> arguments = new ArrayList<Argument>();
    }

    /** One BUNCHPARAMETER of a set */
    static final class BunchEntry {
        String ref;
        int offset;
        int length = 1;
    }

    /** One ALLPARAMETERS or POLLINGPARAMETERS set */
    static final class BunchSet {
        byte address = 0x01;
        byte param = -1;
        int length;
        final List<BunchEntry> entries = new ArrayList<BunchEntry>();

        /** @return the block length: the set's LENGTH or the end of its last entry, whichever is larger */
        int blockLength() {
            int result = length;
            for (BunchEntry entry : entries) {
                result = Math.max(result, entry.offset + entry.length);
            }
            return result;
        }
    }

    /** The definition of one unit type */
    static final class UnitType {
        final Map<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();
        final List<BunchSet> sets = new ArrayList<BunchSet>();

        /** @return the sets read by (address, param) */
        List<BunchSet> getSets(byte address, byte param) {
            final List<BunchSet> result = new ArrayList<BunchSet>();
            for (BunchSet set : sets) {
                if (set.address == address && set.param == param) {
                    result.add(set);
                }
            }
            return result;
        }

        /** @return the length the unit reads a parameter back with: its longest entry in a set, else its type's size */
        int readLength(Parameter parameter) {
            int result = 0;
            for (BunchSet set : sets) {
                for (BunchEntry entry : set.entries) {
                    if (entry.ref.equals(parameter.name)) {
                        result = Math.max(result, entry.length);
                    }
                }
            }
            return result > 0 ? result : parameter.kind.size;
        }
    }

    /** Definitions by unit type byte */
    private final Map<Byte, UnitType> types = new HashMap<Byte, UnitType>();

    /**
     * Reads definitions from a directory (its *.jar and *.xml files), a JAR (its *.xml entries) or an XML file.
     *
     * @param file directory, JAR or XML file
     * @throws IOException if a JAR can't be read
     */
    void load(File file) throws IOException {
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    final String name = child.getName().toLowerCase(Locale.ROOT);
                    if (child.isFile() && (name.endsWith(".jar") || name.endsWith(".xml"))) {
                        load(child);
                    }
                }
            }
        } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".jar")) {
            try (ZipFile jar = new ZipFile(file)) {
                final Enumeration<? extends ZipEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    final ZipEntry entry = entries.nextElement();
                    if (entry.getName().toLowerCase(Locale.ROOT).endsWith(".xml")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, file + "!" + entry.getName());
                        }
                    }
                }
            }
        } else {
            try (InputStream in = new FileInputStream(file)) {
                read(in, file.toString());
            }
        }
    }

    /**
     * Reads one channel unit definition; a document that is not one is skipped.
     */
    private void read(InputStream in, String source) {
        final Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            LOGGER.warn("UnitDefinitions.read(): Unreadable XML " + source + ": " + e.getMessage());
            return;
        }
        if (!"CHANNELUNIT".equals(root.getNodeName()) && !"CHANNELUNITV2".equals(root.getNodeName())) {
            return;
        }
        Byte type = null;
        final UnitType unit = new UnitType();
        try {
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof Element)) {
                    continue;
                }
                final Element element = (Element) node;
                final String name = element.getNodeName();
                if ("CHANNELUNITDATA".equals(name) && element.hasAttribute("TYPE")) {
                    type = (byte) Integer.parseInt(element.getAttribute("TYPE"), 16);
                } else if ("PARAMETER".equals(name)) {
                    final Parameter parameter = readParameter(element);
                    unit.parameters.put(parameter.name, parameter);
                } else if ("ALLPARAMETERS".equals(name) || "POLLINGPARAMETERS".equals(name)) {
                    unit.sets.add(readSet(element));
                }
            }
        } catch (RuntimeException e) {
            LOGGER.warn("UnitDefinitions.read(): Invalid definition " + source + ": " + e);
            return;
        }
        if (type == null) {
            return;
        }
        types.put(type, unit);
        LOGGER.info(String.format("Unit type 0x%02X: %d parameters, %d sets from %s", type & 0xFF,
                unit.parameters.size(), unit.sets.size(), source));
    }

    private static Parameter readParameter(Element element) {
        final Parameter parameter = new Parameter();
        parameter.name = element.getAttribute("NAME");
        if (element.hasAttribute("UFOPARAM")) {
            parameter.param = (byte) Integer.parseInt(element.getAttribute("UFOPARAM"), 16);
        }
        if (element.hasAttribute("UFOADR")) {
            parameter.address = (byte) Integer.parseInt(element.getAttribute("UFOADR"), 16);
        }
        if (element.hasAttribute("TYPE")) {
            parameter.kind = kindOf(element.getAttribute("TYPE"));
        }
        if (element.hasAttribute("DEFAULT")) {
            parameter.defaultValue = element.getAttribute("DEFAULT");
        }
        final NodeList args = element.getElementsByTagName("ARG");
        for (int i = 0; i < args.getLength(); i++) {
            final Element arg = (Element) args.item(i);
            final Argument argument = new Argument();
            if (arg.hasAttribute("REF")) {
                argument.ref = arg.getAttribute("REF");
            } else {
                argument.kind = arg.hasAttribute("TYPE") ? kindOf(arg.getAttribute("TYPE")) : Kind.Byte;
                argument.value = arg.getAttribute("VALUE");
            }
            parameter.arguments.add(argument);
        }
        return parameter;
    }

    private static BunchSet readSet(Element element) {
        final BunchSet set = new BunchSet();
        if (element.hasAttribute("LENGTH")) {
            try {
                set.length = Integer.parseInt(element.getAttribute("LENGTH"));
            } catch (NumberFormatException e) {
                // as the program: an invalid LENGTH is left unset
            }
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) {
                continue;
            }
            final Element child = (Element) node;
            if ("UFOPARAM".equals(child.getNodeName())) {
                if (child.hasAttribute("BYTE")) {
                    set.param = (byte) Integer.parseInt(child.getAttribute("BYTE"), 16);
                }
                if (child.hasAttribute("ADR")) {
                    set.address = (byte) Integer.parseInt(child.getAttribute("ADR"), 16);
                }
            } else if ("BUNCHPARAMETER".equals(child.getNodeName())) {
                final BunchEntry entry = new BunchEntry();
                entry.ref = child.getAttribute("REF");
                if (child.hasAttribute("OFFSET")) {
                    entry.offset = Integer.parseInt(child.getAttribute("OFFSET"));
                }
                if (child.hasAttribute("LENGTH")) {
                    entry.length = Integer.parseInt(child.getAttribute("LENGTH"));
                }
                set.entries.add(entry);
            }
        }
        return set;
    }

    /** Type names as the program's parser knows them; anything else counts as Byte */
    private static Kind kindOf(String name) {
        for (Kind kind : Kind.values()) {
            if (kind.name().equals(name)) {
                return kind;
            }
        }
        return Kind.Byte;
    }

    /**
     * @param type unit type byte
     * @return its definition; an empty one if none was read
     */
    UnitType get(byte type) {
        final UnitType unit = types.get(type);
        return unit != null ? unit : new UnitType();
    }

    /**
     * @return the length of a block read (address, param) for a unit without a set for it: the largest block any
     *         definition gives it, else {@link #DEFAULT_BLOCK_LENGTH}
     */
    int blockLength(byte address, byte param) {
        int result = 0;
        for (UnitType unit : types.values()) {
            for (BunchSet set : unit.getSets(address, param)) {
                result = Math.max(result, set.blockLength());
            }
        }
        return result > 0 ? result : DEFAULT_BLOCK_LENGTH;
    }

    /**
     * Encodes a value given as text (as in DEFAULT or VALUE), the way the program sends it.
     *
     * @param kind the value type
     * @param text decimal number or string; null or unparsable gives 0
     * @return the bytes, little-endian
     */
    static byte[] encode(Kind kind, String text) {
        if (kind == Kind.String) {
            return text == null ? new byte[0] : text.getBytes(StandardCharsets.ISO_8859_1);
        }
        if (kind == Kind.Raw || kind == Kind.None) {
            return new byte[0];
        }
        final ByteBuffer buffer = ByteBuffer.allocate(kind.size).order(ByteOrder.LITTLE_ENDIAN);
        if (text == null || text.trim().isEmpty()) {
            return buffer.array();
        }
        try {
            switch (kind) {
                case Byte:
                    buffer.put(java.lang.Byte.parseByte(text.trim()));
                    break;
                case Short:
                    buffer.putShort(java.lang.Short.parseShort(text.trim()));
                    break;
                case Integer:
                    buffer.putInt(java.lang.Integer.parseInt(text.trim()));
                    break;
                default:
                    buffer.putInt((int) Math.round((double) java.lang.Float.parseFloat(text.trim())));
                    break;
            }
        } catch (NumberFormatException e) {
            LOGGER.warn("UnitDefinitions.encode(): Not a " + kind + " value: " + text);
        }
        return buffer.array();
    }
}
