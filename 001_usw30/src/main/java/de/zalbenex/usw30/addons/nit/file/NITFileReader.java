package de.zalbenex.usw30.addons.nit.file;

import de.zalbenex.common.java5.utils.xml.XMLHelper;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.data.NITEntryCOFDM;
import de.zalbenex.usw30.addons.nit.data.NITEntryQAM;
import de.zalbenex.usw30.addons.nit.process.NITMode;
import de.zalbenex.usw30.common.ServiceType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class reads a NIT XML file and extracts all NIT tables out of that file.
 * 
 * 
 */
public class NITFileReader {
	private static final Logger logger = Logger.getLogger(NITFileReader.class);

	/*
	 * NIT mode used to scan the transponders found inside the current file.
	 */
	private NITMode nitMode;

	/**
	 * Get the NIT mode which was read from the file earlier.
	 * 
	 * @return current NIT mode.
	 */
	public NITMode getNitMode() {
		// Null before any read, when dvbStandards is absent, or when both of its flags are false.
		// The value belongs to the last read, so one instance should not read two inputs at the
		// same time.
		return nitMode;
	}

	/**
	 * Read the specified NIT file, extract the lists data and return the
	 * filled-up lists.
	 * 
	 * @param file
	 *            The file to read and analyze.
	 * @return Created NIT object. Returns null, if the file contains no NIT
	 *         element.
	 */
	@SneakyThrows
	public NIT readFile(File file) {
		// Reset first, so that a failed read does not leave the mode of an earlier file.
		// @SneakyThrows lets FileNotFoundException and parser exceptions pass without a throws
		// clause.
		nitMode = null;

		if (file == null) {
			IllegalArgumentException exception = new IllegalArgumentException("file parameter may not be null");
			logger.error("NITFileReader.readFile(...): File parameter is null.", exception);
			throw exception;
		}
		return readStream(new BufferedInputStream(new FileInputStream(file)));
	}

	/**
	 * Read the specified NIT stream, extract the lists data and return the
	 * filled-up lists.
	 * 
	 * @param inputStream
	 *            The stream to read and analyze.
	 * @return Created NIT object. Returns null, if the stream contains no NIT
	 *         element.
	 */
	@SneakyThrows
	public NIT readStream(InputStream inputStream) {
		// Reset here too, because readStream may be called directly.
		nitMode = null;

		if (inputStream == null) {
			IllegalArgumentException exception = new IllegalArgumentException("stream parameter may not be null");
			logger.error("NITFileReader.readStream(...): Stream parameter is null.", exception);
			throw exception;
		}

		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		// The DOM must be namespace aware to be validated against the XSD.
		domFactory.setNamespaceAware(true); // never forget this!
		// do not resolve external entities
		domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.parse(inputStream);

		// apply the XML schema to the XML input file and check it.
		XMLHelper.applyXMLSchema(INITFileConstants.SCHEMA_FILE_NAME, doc);

		// parse the document and build/return NIT
		return parseDocument(doc);
	}

	/**
	 * Parse a XML document and attempt to extract the NIT data.
	 * 
	 * @param document
	 *            The document to be parsed.
	 * @return The extracted NIT data.
	 */
	private NIT parseDocument(Document document) {
		NIT nit = new NIT();

		// read NIT element
		NodeList nitNodeList = document.getElementsByTagName(INITFileConstants.ELEMENT_NIT);
		// getElementsByTagName searches the whole tree. Only the first nit element is used, and
		// any further ones are ignored.
		if ((nitNodeList == null) || (nitNodeList.getLength() <= 0)) {
			// no element here => do nothing with document
			return null;
		}

		Node nitNode = nitNodeList.item(0);

		/*
		 * Get the NIT element's attributes, e.g.: network ID, network name.
		 */
		NamedNodeMap nitAttributes = nitNode.getAttributes();
		if (nitAttributes != null) {
			// network ID
			Node id = nitAttributes.getNamedItem(INITFileConstants.ATTRIBUTE_NETWORK_ID);
			if (id != null) {
				nit.setNetworkID(id.getNodeValue());
			}

			// network name
			Node name = nitAttributes.getNamedItem(INITFileConstants.ATTRIBUTE_NETWORK_NAME);
			if (name != null) {
				nit.setNetworkName(name.getNodeValue());
			}
		}

		/*
		 * Read dvbStandards (optional) and the NIT entry elements.
		 */
		NodeList nitChildNodeList = nitNode.getChildNodes();
		if (nitChildNodeList != null) {
			for (int nitChildIndex = 0; nitChildIndex < nitChildNodeList.getLength(); nitChildIndex++) {
				Node nitChildNode = nitChildNodeList.item(nitChildIndex);

				// Children are matched by qualified node name. Text, whitespace and comment nodes
				// fall through, and so would an element written with a namespace prefix.
				if (INITFileConstants.ELEMENT_ENTRY.equals(nitChildNode.getNodeName()) ||
					INITFileConstants.ELEMENT_ENTRY_COFDM.equals(nitChildNode.getNodeName())) {
					// analyze attributes: frequency, ts-id, on-id, carrier
					AbstractNITEntry newNITEntry = parseNITEntry(nitChildNode);
					// An entry with missing attributes is logged and dropped, and the rest of the
					// file is still read.
					if (newNITEntry != null) {
						nit.addEntry(newNITEntry);
					}
				} else if (INITFileConstants.ELEMENT_DVB_STANDARDS.equals(nitChildNode.getNodeName())) {
					// analyze dvbStandards: dvbC, dvbTH
					nitMode = parseNITMode(nitChildNode);
				}
			}
		}

		return nit;
	}

	/**
	 * Parse a DOM node and attempt to extract a NIT entry.
	 * 
	 * @param entryNode
	 *            The node with the entry information to be parsed.
	 * @return Created NITEntry.
	 */
	private AbstractNITEntry parseNITEntry(Node entryNode) {
		// parse attributes: frequency, ts-id, on-id, carrier
		NamedNodeMap entryAttribures = entryNode.getAttributes();
		if (entryAttribures == null) {
			return null;
		}

		// frequency
		Node frequencyNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_FREQUENCY);

		// ts-id
		Node tsIdNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_TS_ID);

		// on-id
		Node onIdNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_ON_ID);

		// original ts-id
		Node originalTsIdNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_ORIG_TS_ID);

		// original on-id
		Node originalOnIdNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_ORIG_ON_ID);

		// carrier
		Node carrierNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_CARRIER);

		// port
		Node portNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_PORT);

		// twin
		Node twinNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_TWIN);

		// check minimum for all entries
		if ((frequencyNode == null) || (tsIdNode == null) || (onIdNode == null) ||
			(carrierNode == null) || (portNode == null)) {
			// frequency, tsid, onid, carrier and port are required for both entry types.
			// orig_tsid, orig_onid and twin are optional.
			logger.error("NITFileReader.parseNITEntry(...): XML NIT entry attribute missing (or incorrect parameter received)!");
			return null;
		}

		// read all received attributes
		float frequency = Float.parseFloat(frequencyNode.getNodeValue());
		int tsId = Integer.parseInt(tsIdNode.getNodeValue());
		int onId = Integer.parseInt(onIdNode.getNodeValue());
		// Without an explicit original ID the received ID is used for both.
		int originalTsId = originalTsIdNode == null ? tsId : Integer.parseInt(originalTsIdNode.getNodeValue());
		int originalOnId = originalOnIdNode == null ? onId : Integer.parseInt(originalOnIdNode.getNodeValue());
		int carrier = Integer.parseInt(carrierNode.getNodeValue());
		int port = Integer.parseInt(portNode.getNodeValue());
		int twin = twinNode == null ?  0 : Integer.parseInt(twinNode.getNodeValue());

		AbstractNITEntry newNITEntry;
		// The element name chosen by parseDocument selects the concrete entry class.
		if (INITFileConstants.ELEMENT_ENTRY.equals(entryNode.getNodeName())) {
			// read symbol rate + QAM.
			Node symbolRateNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_SYMBOL_RATE);
			Node qamNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_QAM);

			if ((symbolRateNode == null) || (qamNode == null)) {
				logger.error("NITFileReader.parseNITEntry(...): XML NIT entry attribute missing (or incorrect parameter received)!");
				return null;
			}

			float symbolRate = Float.parseFloat(symbolRateNode.getNodeValue());
			// The QAM text is stored as given and not checked here. Unknown modes only turn into
			// byte 0 when the data set is built.
			String qamMode = qamNode.getNodeValue();

			newNITEntry = new NITEntryQAM(frequency, symbolRate, qamMode, tsId,
					onId, carrier, port, twin);
		} else if (INITFileConstants.ELEMENT_ENTRY_COFDM.equals(entryNode.getNodeName())) {
			// read COFDM entry attributes
			Node constellationNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_CONSTELLATION);
			Node hierarchyInfoNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_HIERARCHY_INFO);
			Node codeRateHighPriorityNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_CODE_RATE_HIGH_PRIORITY);
			Node codeRateLowPriorityNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_CODE_RATE_LOW_PRIORITY);
			Node guardIntervalNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_GUARD_INTERVAL);
			Node transmissionModeNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_TRANSMISSION_MODE);
			Node otherFreqFlagNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_OTHER_FREQ_FLAG);
			Node systemDescriptorNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_SYSTEM_DESCRIPTOR);
			Node bandwidthNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_BANDWIDTH);
			Node priorityNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_PRIORITY);
			Node timeSlicingIndicatorNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_TIME_SLICING_INDICATOR);
			Node mpeFecIndicatorNode = entryAttribures.getNamedItem(
					INITFileConstants.ATTRIBUTE_MPE_FEC_INDICATOR);

			if ((constellationNode == null) || (hierarchyInfoNode == null) ||
				(codeRateHighPriorityNode == null) || (codeRateLowPriorityNode == null) ||
				(guardIntervalNode == null) || (transmissionModeNode == null) ||
				(otherFreqFlagNode == null) || (systemDescriptorNode == null) ||
				(bandwidthNode == null) || (priorityNode == null) ||
				(timeSlicingIndicatorNode == null) || (mpeFecIndicatorNode == null)) {
				logger.error("NITFileReader.parseNITEntry(...): XML NIT entry attribute missing (or incorrect parameter received)!");
				return null;
			}

			String constellation = constellationNode.getNodeValue();
			String hierarchyInfo = hierarchyInfoNode.getNodeValue();
			String codeRateHighPriority = codeRateHighPriorityNode.getNodeValue();
			String codeRateLowPriority = codeRateLowPriorityNode.getNodeValue();
			String guardInterval = guardIntervalNode.getNodeValue();
			String transmissionMode = transmissionModeNode.getNodeValue();
			String otherFreqFlag = otherFreqFlagNode.getNodeValue();
			String systemDescriptor = systemDescriptorNode.getNodeValue();
			String bandwidth = bandwidthNode.getNodeValue();
			String priority = priorityNode.getNodeValue();
			String timeSlicingIndicator = timeSlicingIndicatorNode.getNodeValue();
			String mpeFecIndicator = mpeFecIndicatorNode.getNodeValue();

			// create COFDM entry
			newNITEntry = new NITEntryCOFDM(frequency, constellation, hierarchyInfo,
					codeRateHighPriority, codeRateLowPriority, guardInterval,
					transmissionMode, otherFreqFlag, systemDescriptor, bandwidth,
					priority, timeSlicingIndicator, mpeFecIndicator, tsId, onId,
					carrier, port, twin);
		} else {
			logger.warn("NITFileReader.parseNITEntry(...): Unable to find the correct type of the NIT entry!");
			return null;
		}

		// adjust original ts and on IDs
		newNITEntry.setOriginalTsId(originalTsId);
		newNITEntry.setOriginalOnId(originalOnId);

		// read all LCN entries
		NodeList entryChildNodeList = entryNode.getChildNodes();
		if (entryChildNodeList != null) {
			for (int entryChildIndex = 0; entryChildIndex < entryChildNodeList.getLength(); entryChildIndex++) {
				Node entryChildNode = entryChildNodeList.item(entryChildIndex);

				if (INITFileConstants.ELEMENT_LCN_ENTRY.equals(entryChildNode.getNodeName())) {
					// analyze LCN entry
					LCNEntry newLCNEntry = parseLCNEntry(entryChildNode, tsId, onId);
					if (newLCNEntry != null) {
						newNITEntry.addLcnEntry(newLCNEntry);
					}
				}
			}
		}

		return newNITEntry;
	}

	/**
	 * Parse a DOM node and attempt to extract a LCN entry.
	 * 
	 * @param lcnNode
	 *            The node with the entry information to be parsed.
	 * @param tsId
	 *            TS-ID of the related NIT entry.
	 * @param onId
	 *            ON-ID of the related NIT entry.
	 * @return Created LCN entry.
	 */
	private LCNEntry parseLCNEntry(Node lcnNode, int tsId, int onId) {
		// parse attributes: number, name, sid, orig_sid, visible, service-type
		NamedNodeMap lcnAttribures = lcnNode.getAttributes();
		if (lcnAttribures == null) {
			return null;
		}

		// number
		Node numberNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_NUMBER);

		// name
		Node nameNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_NAME);

		// sid
		Node sidNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_SID);

		// original sid
		Node originalSidNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_ORIG_SID);

		// visible
		Node visibleNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_VISIBLE);

		// service type
		Node serviceTypeNode = lcnAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_SERVICE_TYPE);

		// check for minimum state
		if ((numberNode == null) || (nameNode == null) || (sidNode == null) ||
			(visibleNode == null) || (serviceTypeNode == null)) {
			// number, name, sid, visible and service_type are required. orig_sid is optional.
			logger.error("NITFileReader.parseLCNEntry(...): XML LCN entry attribute missing (or incorrect parameter received)!");
			return null;
		}

		// read attributes
		int number = Integer.parseInt(numberNode.getNodeValue());
		String name = nameNode.getNodeValue();
		int sid = Integer.parseInt(sidNode.getNodeValue());
		int originalSid = originalSidNode == null ? sid : Integer.parseInt(originalSidNode.getNodeValue());
		// Only "true", ignoring case, gives true. "1" or "yes" gives false.
		boolean visible = Boolean.parseBoolean(visibleNode.getNodeValue());
		ServiceType serviceType = new ServiceType(Integer.parseInt(serviceTypeNode.getNodeValue()));

		// create LCN entry
		LCNEntry newLCNEntry = new LCNEntry(tsId,
				onId, number, name, sid, originalSid, visible, serviceType);

		return newLCNEntry;
	}

	/**
	 * Parse a DOM node and attempt to extract a NIT mode.
	 * 
	 * @param parseNode
	 *            The node with the entry information to be parsed.
	 * @return Created NIT mode.
	 */
	private NITMode parseNITMode(Node parseNode) {
		NamedNodeMap entryAttribures = parseNode.getAttributes();
		if (entryAttribures == null) {
			return null;
		}

		// Bit mask: 1 means DVB-C, 2 means DVB-T/H. For example, dvbC="true" with dvbTH="true"
		// gives 3.
		int nitMode = 0;

		Node dvbCNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_DVB_C);
		Node dvbThNode = entryAttribures.getNamedItem(
				INITFileConstants.ATTRIBUTE_DVB_TH);

		// if neither dvbC nor dvbTH is set, set/enable both (bit 1: dvbC, bit 2: dvbTH).
		if ((dvbCNode == null) && (dvbThNode == null)) {
			nitMode = 3;
		} else {
			if (dvbCNode != null) {
				if (Boolean.parseBoolean(dvbCNode.getNodeValue())) {
					// Plain assignment is enough because this is the first bit set.
					nitMode = 1;
				}
			}
			if (dvbThNode != null) {
				if (Boolean.parseBoolean(dvbThNode.getNodeValue())) {
					nitMode |= 2;
				}
			}
		}

		// 0 means no standard is enabled and is reported as null, the same as a missing
		// dvbStandards element. For example, dvbC="false" alone gives 0 and so null.
		return nitMode != 0 ? new NITMode(nitMode) : null;
	}
}
