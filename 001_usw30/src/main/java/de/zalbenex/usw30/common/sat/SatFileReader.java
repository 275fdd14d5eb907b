package de.zalbenex.usw30.common.sat;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.MediaType;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.Polarization;
import de.zalbenex.usw30.globalproperties.ISatelliteConstants.TransmissionMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads one satellite file (<code>.sat</code>), an XML file validated against
 * {@link ISatFileConstants#SCHEMA_FILE_NAME}. Its root <code>SatellitePrograms</code> holds the
 * satellite data (Source, TransmissionMode, MediaType, Name, Orientation, Position, MagicNumber,
 * OldHashCode, Date) followed by the <code>Program</code> elements (DVBSVersion and Bouquet for
 * digital programmes, Frequency, Name, Polarization, SymbolRate for digital programmes), as the
 * USW 1000 converter writes them. All programmes of a file have the file's transmission mode and
 * media type. MagicNumber is the first satellite ID; OldHashCode is a second one unless it is
 * "FFFF".
 */
public final class SatFileReader {
    private static final Logger logger = Logger.getLogger(SatFileReader.class);

    /** The OldHashCode of a satellite that has only one ID. */
    private static final String NO_ID = "FFFF";

    /**
     * Reads a satellite file.
     * 
     * @param file the file to read
     * @param test in test mode a file that fails the schema check is read anyway (with a
     *            warning), so that new or converted files can be tried out; otherwise it is
     *            rejected
     * @return the satellite with its programmes
     * @throws Exception if the file cannot be read or parsed, or fails the schema check outside
     *             test mode
     */
    public Satellite readFile(final File file, final boolean test) throws Exception {
        final Document document;
        final InputStream stream = new BufferedInputStream(new FileInputStream(file));
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // do not resolve external entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(stream);
        } finally {
            stream.close();
        }

        try {
            XMLHelper.applyXMLSchema(ISatFileConstants.SCHEMA_FILE_NAME, document);
        } catch (final Exception e) {
            if (!test) {
                throw e;
            }
            logger.warn("SatFileReader.readFile(...): " + file.getName() + " does not match the schema, read anyway: "
                    + e.getMessage());
        }

        return parseSatellite(document.getDocumentElement());
    }

    private static Satellite parseSatellite(final Element root) {
        final MediaType mediaType = parseMediaType(childText(root, ISatFileConstants.ELEMENT_MEDIA_TYPE));
        final TransmissionMode mode = parseTransmissionMode(childText(root, ISatFileConstants.ELEMENT_TRANSMISSION_MODE));

        final List<Short> ids = new ArrayList<Short>(2);
        ids.add(parseId(childText(root, ISatFileConstants.ELEMENT_MAGIC_NUMBER)));
        final String oldHashCode = childText(root, ISatFileConstants.ELEMENT_OLD_HASH_CODE);
        if (oldHashCode != null && !NO_ID.equalsIgnoreCase(oldHashCode)) {
            ids.add(parseId(oldHashCode));
        }

        final String source = childText(root, ISatFileConstants.ELEMENT_SOURCE_FILE_NAME);
        final Satellite satellite = new Satellite(childText(root, ISatFileConstants.ELEMENT_NAME),
                childText(root, ISatFileConstants.ELEMENT_POSITION),
                childText(root, ISatFileConstants.ELEMENT_ORIENTATION), childText(root, ISatFileConstants.DATE),
                source == null ? null : new File(source), mediaType, mode, ids);

        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isElement(node, ISatFileConstants.ELEMENT_PROGRAM)) {
                satellite.addProgram(parseProgram((Element) node, mediaType, mode));
            }
        }
        return satellite;
    }

    private static SatProgram parseProgram(final Element program, final MediaType mediaType,
            final TransmissionMode mode) {
        final String dvbSVersion = childText(program, ISatFileConstants.ELEMENT_DVB_S_VERSION);
        final String symbolRate = childText(program, ISatFileConstants.ELEMENT_SYMBOL_RATE);
        // only "V" is vertical, as the converter writes it
        final Polarization polarization = "V".equals(childText(program, ISatFileConstants.ELEMENT_POLARIZATION))
                ? Polarization.Vertical : Polarization.Horizontal;

        return new SatProgram(childText(program, ISatFileConstants.ELEMENT_NAME),
                childText(program, ISatFileConstants.ELEMENT_BOUQUET),
                Float.parseFloat(childText(program, ISatFileConstants.ELEMENT_FREQUENCY)),
                symbolRate == null ? 0 : Float.parseFloat(symbolRate),
                dvbSVersion == null ? 0 : Integer.parseInt(dvbSVersion), polarization, mediaType, mode);
    }

    /** "tv" is TV, anything else radio, the reverse of the converter's writing. */
    private static MediaType parseMediaType(final String text) {
        return "tv".equals(text) ? MediaType.TV : MediaType.Radio;
    }

    /** "digital" is digital, anything else analog, the reverse of the converter's writing. */
    private static TransmissionMode parseTransmissionMode(final String text) {
        return "digital".equals(text) ? TransmissionMode.Digital : TransmissionMode.Analog;
    }

    /** Reads four hex digits; IDs from 8000 up become negative shorts. */
    private static Short parseId(final String hex) {
        return Short.valueOf((short) Integer.parseInt(hex, 16));
    }

    /**
     * @return the trimmed text of the first child element with the given local name (in any
     *         namespace), or <code>null</code> if there is none
     */
    private static String childText(final Element parent, final String localName) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (isElement(node, localName)) {
                return node.getTextContent().trim();
            }
        }
        return null;
    }

    private static boolean isElement(final Node node, final String localName) {
        return node.getNodeType() == Node.ELEMENT_NODE && localName.equals(node.getLocalName());
    }
}
