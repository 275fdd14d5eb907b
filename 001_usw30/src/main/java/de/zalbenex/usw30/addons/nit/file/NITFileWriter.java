/*
 * Exports a NIT's logical channel number (LCN) entries to four file formats: a NIT XML document, a
 * CSV table, a plain XML export and a PDF rendered from an intermediate XML tree. The CSV, XML and
 * PDF writers group entries the same way. Each entry goes to one of the tabs, chosen by whether
 * its transport supports QAM and whether its service is TV, and is keyed by its LCN number so rows
 * come out in ascending order. Each public writer checks its arguments, builds its output fully in
 * memory, and only then opens the target file. Every failure, checked or not, leaves through
 * rethrowUnchecked unchanged, so callers see the original exception type.
 */
package de.zalbenex.usw30.addons.nit.file;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.addons.export.FOPController;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.wizard.NITWizardPagePanel5;
import de.zalbenex.usw30.addons.nit.wizard.NITWizardPagePanel5.TABS;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.common.xml.DOMWriterUtility;
import de.zalbenex.usw30.common.xml.XMLStringUtil;
import de.zalbenex.usw30.globalproperties.IUSW30I18NProperties;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class which writes a NIT into a CSV, NIT, PDF or XML file.
 */
public class NITFileWriter {
	/**
	 * Used to log null-argument errors before they are thrown, and to log the debug note when a
	 * CSV export is skipped because nothing is numbered.
	 */
	private static final Logger log = Logger.getLogger(NITFileWriter.class);
	/**
	 * The bundle name is the base name with the language suffix from GeneralPrefs appended. It is
	 * resolved once at class load, so a later language change does not reach these two static
	 * bundles.
	 */
	private static final ZalbenexResourceBundle nitBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Supplies the name, service-id and channel-unit labels used in the CSV header and the PDF
	 * table headers.
	 */
	private static final ZalbenexResourceBundle channelUnitBundle = ZalbenexResourceBundle
			.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Write the NIT file to the given <code>file</code> in the format specified
	 * by NIT DTD.
	 * 
	 * @param file
	 *            output file
	 * @param nit
	 *            NIT object to be written into the file
	 * @param dvbC
	 *            value of the <code>dvbC</code> attribute of the DVB standards
	 *            element.
	 * @param dvbTH
	 *            value of the <code>dvbTH</code> attribute of the DVB standards
	 *            element.
	 * @return always <code>true</code>; failures are thrown as exceptions.
	 */
	public boolean writeToNitFile(File file, NIT nit, boolean dvbC, boolean dvbTH) {
		// Everything, including the argument checks below, runs inside this try, so the catch at
		// the end is the single exit for failures.
		try {
			// 1. Argument check
			if (file == null) {
				// The exception is logged here and then thrown. The outer catch passes it on
				// unchanged, so the caller receives an IllegalArgumentException.
				final IllegalArgumentException exc = new IllegalArgumentException("file parameter may not be null");
				log.error("NITFileWriter.writeToNitFile(...): File parameter is null.", exc);
				throw exc;
			}
			if (nit == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("NIT parameter may not be null");
				log.error("NITFileWriter.writeToNitFile(...): NIT parameter is null.", exc);
				throw exc;
			}

			// 2. Create document
			final DocumentBuilderFactory factory;
			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);

			final DocumentBuilder docBuilder;
			final Document doc;

			docBuilder = factory.newDocumentBuilder();
			doc = docBuilder.newDocument();

			// The whole tree is built before the output stream is opened, so a failure while
			// populating leaves an existing file untouched.
			populateNitDocument(doc, nit, dvbC, dvbTH);

			// 3. Write the document into the file
			OutputStream out = null;

			try {
				// Creating the stream creates the file, or truncates an existing one, before
				// anything is printed.
				out = new FileOutputStream(file);
				DOMWriterUtility.printW3CDocument(doc, out);
			} finally {
				if (out != null) {
					// Closed in finally so the file handle is released even when printing the
					// document throws.
					out.close();
				}
			}

			// Only reached when the document was printed and the stream closed without an
			// exception.
			return true;
		} catch (Throwable thrown) {
			// Declared as a throw so the compiler treats this branch as ending the method.
			// rethrowUnchecked itself never returns.
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Write the NIT file to the given <code>file</code> in the csv format.
	 * 
	 * @param file
	 *            output file
	 * @param nit
	 *            NIT object to be written into the file
	 * @param separator
	 *            separator to be used in the csv file
	 * @return always <code>true</code>; failures are thrown as exceptions.
	 */
	@SuppressWarnings("unchecked")
	public boolean writeToCsvFile(File file, NIT nit, String separator) {
		try {
			// 1. Argument check
			if (file == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("file parameter may not be null");
				log.error("NITFileWriter.writeToCsvFile(...): File parameter is null.", exc);
				throw exc;
			}
			if (nit == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("NIT parameter may not be null");
				log.error("NITFileWriter.writeToCsvFile(...): NIT parameter is null.", exc);
				throw exc;
			}

			// 2. Create lists to manage the entries of each tab
			final List<AbstractNITEntry> allEntries = nit.getAllEntries();

			// Five parallel arrays with one TreeMap per tab, all keyed by LCN number. Index i of
			// each array describes the same tab, and the maps are filled in one step so they
			// always share the same keys.
			final TreeMap<Integer, LCNEntry>[] channelLists = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Float>[] frequencies = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] carrier = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] port = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] channelUnits = new TreeMap[TABS.numTabs()];

			// 2.1 Initialize list
			for (int i = 0; i < TABS.numTabs(); i++) {
				channelLists[i] = new TreeMap<Integer, LCNEntry>();
				frequencies[i] = new TreeMap<Integer, Float>();
				carrier[i] = new TreeMap<Integer, Integer>();
				port[i] = new TreeMap<Integer, Integer>();
				channelUnits[i] = new TreeMap<Integer, Integer>();
			}

			// 3. Get all entries and sort them into the lists: TV and other
			// services, split by whether QAM is supported.
			boolean isDVBC = false;
			float carrierFrequency = 0;
			int position = -1;
			ServiceType serviceType;

			// A null entry list leaves all maps empty, which leads to the nothing-to-output return
			// below.
			if (allEntries != null) {
				TP_TYPE tpIndex = TP_TYPE.QAM;
				for (AbstractNITEntry entry : allEntries) {
					carrierFrequency = entry.getOutputFrequency();
					// Evaluated per transport entry, so LCN entries from different transports in
					// one NIT can land in different tabs.
					isDVBC = entry.isTPTypeSupported(tpIndex);

					// write all LCN entries into lists
					final List<LCNEntry> lcnEntries = entry.getLcnEntries();
					for (LCNEntry lcnEntry : lcnEntries) {
						position = lcnEntry.getNumber();
						// Entries numbered zero or below are not exported by any of the three
						// writers that use this loop.
						if (position > 0) {
							serviceType = lcnEntry.getServiceType();

							int listIndex;
							// Tab choice: QAM with TV gives 0, QAM without TV gives 1, no QAM with
							// TV gives 2, anything else gives 3. Indexes up to 3 are written, so
							// the arrays need at least four slots.
							if (isDVBC) {
								if (serviceType.isTv()) {
									listIndex = 0;
								} else {
									listIndex = 1;
								}
							} else {
								if (serviceType.isTv()) {
									listIndex = 2;
								} else {
									listIndex = 3;
								}
							}
							// TreeMap.put replaces an existing key. If two entries in the same tab
							// share a number, the later one wins in all five maps alike.
							channelLists[listIndex].put(position, lcnEntry);
							frequencies[listIndex].put(position, carrierFrequency);
							// Carrier, port and twin are stored plus one, so a getter returning 0
							// is printed as 1.
							carrier[listIndex].put(position, entry.getCarrier() + 1);
							port[listIndex].put(position, entry.getPort() + 1);
							channelUnits[listIndex].put(position, entry.getTwin() + 1);
						}
					}
				}
			}

			// 4. Prepare writing through output stream
			boolean nothingToOutput = true;
			// Scans tabs until the first non-empty one. The flag ends false as soon as any tab has
			// an entry.
			int i = 0;
			while (nothingToOutput && i < TABS.numTabs()) {
				nothingToOutput = channelLists[i].isEmpty();
				i++;
			}

			// 5. Did not write CSV file because NIT is empty
			if (nothingToOutput) {
				log.debug("NITFileWriter.writeToCsvFile(...): Did not write CSV file because the NIT does not contain any LCN entries.");
				// Returns true without opening the file, so no file is created and an existing
				// file keeps its old content.
				return true;
			}

			final StringBuilder listHeaderBuilder;

			// The header row is built once and printed above every tab's block. Labels come from
			// the bundles except Carrier and Port, which are fixed English.
			listHeaderBuilder = new StringBuilder();

			listHeaderBuilder.append(nitBundle.getString("nit.wizard.table.number")).append(separator); // NUMBER
			listHeaderBuilder.append(nitBundle.getString("nit.lcn.visible")).append(separator); // VISIBLE
			listHeaderBuilder.append(channelUnitBundle.getString("programfilter.name")).append(separator); // NAME
			listHeaderBuilder.append(nitBundle.getString("nit.wizard.table.tsid")).append(separator); // TSID
			listHeaderBuilder.append(nitBundle.getString("nit.wizard.table.onid")).append(separator); // ONID
			listHeaderBuilder.append(channelUnitBundle.getString("programfilter.id")).append(" (hex)")
					.append(separator);// HEX SID
			listHeaderBuilder.append(channelUnitBundle.getString("programfilter.id")).append(separator); // SID
			listHeaderBuilder.append(nitBundle.getString("nit.wizard.table.frequency")).append(separator); // FREQUENCY
			listHeaderBuilder.append("Carrier").append(separator); // CARRIER
			listHeaderBuilder.append("Port").append(separator); // PORT
			// The last column gets no trailing separator. Every data row also ends with the
			// channel unit without one, so each header column lines up with a row column.
			listHeaderBuilder.append(channelUnitBundle.getString("plugin.channelunit.designation.channelunit")); // CHANNEL
																													// UNIT

			OutputStream out = null;
			PrintWriter pw = null;
			try {
				// The file is created only now, after the grouping found at least one entry.
				out = new FileOutputStream(file);
				pw = new PrintWriter(out);

				// 5.1 One list per non-empty tab
				for (int tab = 0; tab < TABS.numTabs(); tab++) {
					if (!channelLists[tab].isEmpty()) {
						// Each non-empty tab becomes a block: a blank line, the tab title, a blank
						// line, the header, then one row per entry.
						pw.println();
						pw.println(NITWizardPagePanel5.getTabTtitle(tab));
						pw.println();
						pw.println(listHeaderBuilder.toString());

						// values() iterates in ascending key order, so rows are sorted by LCN
						// number.
						for (LCNEntry currentEntry : channelLists[tab].values()) {
							position = currentEntry.getNumber();
							final Object frequency = frequencies[tab].get(position);

							pw.print(position); // POSITION
							pw.print(separator);
							if (currentEntry.isVisible()) {
								pw.print(nitBundle.getString("nit.yes")); // VISIBLE
							} else {
								pw.print(nitBundle.getString("nit.no")); // VISIBLE
							}
							pw.print(separator);
							// Only the name is escaped. Each separator occurrence becomes an
							// underscore, so with ";" the name "A;B" prints as "A_B". Other
							// columns are printed as they are.
							pw.print(currentEntry.getName().replace(separator, "_")); // NAME
							pw.print(separator);
							pw.print(HexCodeUtility.toString(currentEntry.getTsId(), 4, true)); // TSID
							pw.print(separator);
							pw.print(HexCodeUtility.toString(currentEntry.getOnId(), 4, true)); // ONID
							pw.print(separator);
							pw.print(HexCodeUtility.toString(currentEntry.getSid(), 4, true)); // HEX
																								// SID
							pw.print(separator);
							// The service id is written twice, first in hex above and here in
							// decimal.
							pw.print(currentEntry.getSid()); // SID
							pw.print(separator);
							if (frequency == null) {
								pw.print(""); // FREQUENCY
							} else {
								pw.print(frequency); // FREQUENCY
							}
							pw.print(separator);
							// The get cannot miss because carrier, port and channel unit were put
							// under the same key as the entry itself.
							pw.print(carrier[tab].get(position).toString()); // CARRIER
																				// INDEX
							pw.print(separator);
							pw.print(port[tab].get(position).toString()); // PORT
																			// INDEX
							pw.print(separator);
							// CHANNEL UNIT
							pw.println(channelUnits[tab].get(position).toString());
						}
					}
				}
				// PrintWriter does not throw on I/O errors. checkError flushes and reports whether
				// any write failed, and this turns that into an IOException that the finally still
				// cleans up after.
				if (pw.checkError()) {
					throw new IOException("Writing the CSV file failed.");
				}
			} finally {
				if (pw != null) {
					// Flushing before close pushes any buffered text to the file.
					pw.flush();
					pw.close();
				}
				if (out != null) {
					out.close();
				}
			}

			// Reached only after all tabs were written and checkError reported no failure.
			return true;
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Write the NIT file to the given <code>file</code> in the XML format.
	 * 
	 * @param file
	 *            output file
	 * @param nit
	 *            NIT object to be written into the file
	 */
	@SuppressWarnings("unchecked")
	public void writeToXMLFile(File file, NIT nit, boolean dvbC) {
		try {
			// Argument check
			if (file == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("file parameter may not be null");
				log.error("NITFileWriter.writeToXMLFile(...): File parameter is null.", exc);
				throw exc;
			}
			if (nit == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("NIT parameter may not be null");
				log.error("NITFileWriter.writeToXMLFile(...): NIT parameter is null.", exc);
				throw exc;
			}

			// Create list with all entries
			final List<AbstractNITEntry> allEntries = nit.getAllEntries();

			// Same per-tab grouping as writeToCsvFile: ascending maps keyed by LCN number and
			// filled together.
			final TreeMap<Integer, LCNEntry>[] channelLists = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Float>[] frequencies = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] carrier = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] port = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] channelUnits = new TreeMap[TABS.numTabs()];
			// Initialize list
			for (int i = 0; i < TABS.numTabs(); i++) {
				channelLists[i] = new TreeMap<Integer, LCNEntry>();
				frequencies[i] = new TreeMap<Integer, Float>();
				carrier[i] = new TreeMap<Integer, Integer>();
				port[i] = new TreeMap<Integer, Integer>();
				channelUnits[i] = new TreeMap<Integer, Integer>();
			}

			// Get all entries and write them into a list
			boolean isDVBC = false;
			float carrierFrequency = 0;
			int position = -1;
			ServiceType serviceType;
			// Same filter and tab mapping as the CSV export: positions above zero only, tab chosen
			// by QAM support and TV type, and carrier, port and twin stored plus one.
			if (allEntries != null) {
				TP_TYPE tpIndex = TP_TYPE.QAM;
				for (AbstractNITEntry entry : allEntries) {

					carrierFrequency = entry.getOutputFrequency();
					isDVBC = entry.isTPTypeSupported(tpIndex);

					// write all LCN entries into lists
					final List<LCNEntry> lcnEntries = entry.getLcnEntries();
					for (LCNEntry lcnEntry : lcnEntries) {
						position = lcnEntry.getNumber();
						if (position > 0) {
							serviceType = lcnEntry.getServiceType();

							int listIndex;
							if (isDVBC) {
								if (serviceType.isTv()) {
									listIndex = 0;
								} else {
									listIndex = 1;
								}
							} else {
								if (serviceType.isTv()) {
									listIndex = 2;
								} else {
									listIndex = 3;
								}
							}
							channelLists[listIndex].put(position, lcnEntry);
							frequencies[listIndex].put(position, carrierFrequency);
							carrier[listIndex].put(position, entry.getCarrier() + 1);
							port[listIndex].put(position, entry.getPort() + 1);
							channelUnits[listIndex].put(position, entry.getTwin() + 1);
						}
					}
				}
			}

			// Generate the dom document
			final DocumentBuilderFactory factory;
			final DocumentBuilder documentBuilder;

			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);

			documentBuilder = factory.newDocumentBuilder();

			// Create a new document
			final Document document;
			// The root element is created in its namespace. The children added later with
			// createElement carry no namespace URI.
			document = documentBuilder.getDOMImplementation().createDocument("http://www.zalbenex.de/usw/lcnexport",
					"lcnexport", null);
			document.getDocumentElement().setAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation",
					"http://www.zalbenex.de/usw/lcnexport lcnexport.xsd");
			// Giving the attribute the xsi prefix makes it serialize as xsi:schemaLocation, with
			// the prefix bound to the schema-instance namespace.
			document.getDocumentElement()
					.getAttributeNodeNS("http://www.w3.org/2001/XMLSchema-instance", "schemaLocation").setPrefix("xsi");

			// Add one entry element per visible LCN entry of each tab
			for (TABS tab : TABS.values()) {

				// Tabs are visited in TABS.values() order, and tab.getIndex() selects that tab's
				// maps.
				if (!channelLists[tab.getIndex()].isEmpty()) {

					for (LCNEntry lcnEntry : channelLists[tab.getIndex()].values()) {
						// Hidden entries are left out here, unlike the CSV and PDF exports, which
						// list them with a visibility column.
						if (lcnEntry.isVisible()) {
							// The export shall only contain visible lcn entries
							final Element entryElement;
							final Element typeElement;
							final Element numberElement;
							final Element nameElement;
							final Element tsIdElement;
							final Element onIdElement;
							final Element sIdElement;
							final Element carrierElement;
							final Element portElement;
							final Element channelUnitElement;

							entryElement = document.createElement("entry");
							document.getDocumentElement().appendChild(entryElement);

							typeElement = document.createElement("type");
							// The type element holds the tab name, which tells a reader which of
							// the four groups the entry came from.
							typeElement.appendChild(document.createTextNode(tab.getTabName()));
							entryElement.appendChild(typeElement);

							numberElement = document.createElement("position");
							numberElement.appendChild(document.createTextNode(Integer.toString(lcnEntry.getNumber())));
							entryElement.appendChild(numberElement);

							nameElement = document.createElement("name");
							nameElement.appendChild(document.createTextNode(lcnEntry.getName()));
							entryElement.appendChild(nameElement);

							tsIdElement = document.createElement("tsid");
							// IDs are written in decimal here, unlike the hex columns in the CSV.
							tsIdElement.appendChild(document.createTextNode(Integer.toString(lcnEntry.getTsId())));
							entryElement.appendChild(tsIdElement);

							onIdElement = document.createElement("onid");
							onIdElement.appendChild(document.createTextNode(Integer.toString(lcnEntry.getOnId())));
							entryElement.appendChild(onIdElement);

							sIdElement = document.createElement("sid");
							sIdElement.appendChild(document.createTextNode(Integer.toString(lcnEntry.getSid())));
							entryElement.appendChild(sIdElement);

							carrierElement = document.createElement("carrier");
							// Looked up by the entry's number, which is the key all maps share for
							// this tab.
							carrierElement.appendChild(document
									.createTextNode(carrier[tab.getIndex()].get(lcnEntry.getNumber()).toString()));
							entryElement.appendChild(carrierElement);

							portElement = document.createElement("port");
							portElement.appendChild(
									document.createTextNode(port[tab.getIndex()].get(lcnEntry.getNumber()).toString()));
							entryElement.appendChild(portElement);

							channelUnitElement = document.createElement("channelunit");
							channelUnitElement.appendChild(document
									.createTextNode(channelUnits[tab.getIndex()].get(lcnEntry.getNumber()).toString()));
							entryElement.appendChild(channelUnitElement);
						}
					}
				}
			}

			// Write document to file
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// The file is opened only after the tree is complete. The transformer created above
			// has no stylesheet, so it copies the DOM unchanged into the stream.
			final FileOutputStream fs = new FileOutputStream(file);
			try {
				final StreamResult streamResult = new StreamResult(fs);
				transformer.transform(new DOMSource(document), streamResult);
			} finally {
				// Closed in finally so a failed transform still releases the file.
				fs.close();
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Write the NIT file to the given <code>file</code> in the PDF format.
	 * 
	 * @param file
	 *            output file
	 * @param nit
	 *            NIT object to be written into the file
	 * @param dvbC
	 *            If <code>true</code>, the IDs are written as hex values.
	 */
	@SuppressWarnings("unchecked")
	public void writeToPDFFile(File file, NIT nit, final boolean dvbC) {
		try {
			// 1. Argument check
			if (file == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("file parameter may not be null");
				log.error("NITFileWriter.writeToPDFFile(...): File parameter is null.", exc);
				throw exc;
			}
			if (nit == null) {
				final IllegalArgumentException exc = new IllegalArgumentException("NIT parameter may not be null");
				log.error("NITFileWriter.writeToPDFFile(...): NIT parameter is null.", exc);
				throw exc;
			}

			// A relative path, resolved against the process working directory. Its existence is
			// not checked here, so a missing stylesheet surfaces as the conversion's own error.
			final File xslFile = new File("config/lcntable2fo.xsl");

			// 2. Create lists to manage the entries of each tab
			final List<AbstractNITEntry> allEntries = nit.getAllEntries();

			final TreeMap<Integer, LCNEntry>[] channelLists = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Float>[] frequencies = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] carrier = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] port = new TreeMap[TABS.numTabs()];
			final TreeMap<Integer, Integer>[] channelUnits = new TreeMap[TABS.numTabs()];

			// 2.1 Initialize list
			for (int i = 0; i < TABS.numTabs(); i++) {
				channelLists[i] = new TreeMap<Integer, LCNEntry>();
				frequencies[i] = new TreeMap<Integer, Float>();
				carrier[i] = new TreeMap<Integer, Integer>();
				port[i] = new TreeMap<Integer, Integer>();
				channelUnits[i] = new TreeMap<Integer, Integer>();
			}

			// 3. Get all entries and write the TV services as well as the radio
			// services into the list
			float carrierFrequency = 0;
			int position = 0;
			ServiceType serviceType;

			// Same grouping as the other exports: positions above zero, tab chosen by QAM support
			// and TV type, and indexes stored plus one.
			if (allEntries != null) {
				boolean isDVBC;
				TP_TYPE tpIndex = TP_TYPE.QAM;
				for (AbstractNITEntry entry : allEntries) {

					carrierFrequency = entry.getOutputFrequency();
					isDVBC = entry.isTPTypeSupported(tpIndex);

					// write all LCN entries into lists
					final List<LCNEntry> lcnEntries = entry.getLcnEntries();
					for (LCNEntry lcnEntry : lcnEntries) {
						position = lcnEntry.getNumber();
						if (position > 0) {
							serviceType = lcnEntry.getServiceType();

							int listIndex;
							if (isDVBC) {
								if (serviceType.isTv()) {
									listIndex = 0;
								} else {
									listIndex = 1;
								}
							} else {
								if (serviceType.isTv()) {
									listIndex = 2;
								} else {
									listIndex = 3;
								}
							}
							channelLists[listIndex].put(position, lcnEntry);
							frequencies[listIndex].put(position, carrierFrequency);
							carrier[listIndex].put(position, entry.getCarrier() + 1);
							port[listIndex].put(position, entry.getPort() + 1);
							channelUnits[listIndex].put(position, entry.getTwin() + 1);
						}
					}
				}
			}

			// 4. Create document
			final DocumentBuilderFactory factory;
			factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);

			final DocumentBuilder docBuilder;
			final Document doc;

			docBuilder = factory.newDocumentBuilder();
			// The intermediate tree has an unqualified "export" root and no namespace. The
			// stylesheet reads its attributes and the lcntable children.
			doc = docBuilder.getDOMImplementation().createDocument(null, "export", null);

			doc.getDocumentElement().setAttribute("title", nitBundle.getString("nit.wizard.export.table.title"));
			// Always the literal "2".
			doc.getDocumentElement().setAttribute("columnCount", "2");

			// 5. Write list into document
			int verifyEntries = 0;
			for (int tab = 0; tab < TABS.numTabs(); tab++) {

				if (!channelLists[tab].isEmpty()) {
					// Set to 1 when any tab has entries. It feeds the root's hasEntry attribute,
					// which becomes "0" when the table holds no numbered entries.
					verifyEntries = 1;

					final Element lcnTableElement = doc.createElement("lcntable");
					doc.getDocumentElement().appendChild(lcnTableElement);
					lcnTableElement.setAttribute("title", nitBundle.getString("nit.wizard.export.table.title"));

					final Locale locale;
					final String language = GeneralPrefs.getInstance().getLanguage();
					// Maps the stored language suffix to a date locale, for example "_fr" to
					// French. Any suffix not listed, including an empty one, falls back to
					// English.
					if (language.equals("_de")) {
						locale = Locale.GERMAN;
					} else if (language.equals("_es")) {
						locale = IUSW30I18NProperties.LOCALE_SPANISH;
					} else if (language.equals("_fr")) {
						locale = Locale.FRENCH;
					} else {
						locale = Locale.ENGLISH;
					}

					// Each table is stamped with the current date in the locale's short style. It
					// is computed per table, so tables produced around midnight could differ.
					final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
					final Calendar calendar = Calendar.getInstance(locale);
					lcnTableElement.setAttribute("date", df.format(calendar.getTime()));
					lcnTableElement.setAttribute("dateLabel", nitBundle.getString("nit.wizard.export.table.date"));

					lcnTableElement.setAttribute("tableType", NITWizardPagePanel5.getTabTtitle(tab));
					lcnTableElement.setAttribute("tableTypeLabel", nitBundle.getString("nit.wizard.export.table.type"));

					// The system user name is passed through ensureCompliance before it becomes an
					// attribute value.
					lcnTableElement.setAttribute("user", XMLStringUtil.ensureCompliance(System.getProperty("user.name")));
					lcnTableElement.setAttribute("userLabel", nitBundle.getString("nit.wizard.export.user"));

					lcnTableElement.setAttribute("positionHeader", nitBundle.getString("nit.wizard.table.number"));
					lcnTableElement.setAttribute("visibleHeader", nitBundle.getString("nit.lcn.visible"));
					lcnTableElement.setAttribute("nameHeader",
							channelUnitBundle.getString("programfilter.name"));
					lcnTableElement.setAttribute("tsIdHeader", nitBundle.getString("nit.wizard.table.tsid"));
					lcnTableElement.setAttribute("onIdHeader", nitBundle.getString("nit.wizard.table.onid"));
					lcnTableElement.setAttribute("sIdHeader", channelUnitBundle.getString("programfilter.id"));

					for (LCNEntry currentEntry : channelLists[tab].values()) {
						Element lcnTableEntryElement = doc.createElement("lcntableentry");
						lcnTableElement.appendChild(lcnTableEntryElement);

						position = currentEntry.getNumber();
						final Object frequency = frequencies[tab].get(position);

						// Write data into document
						lcnTableEntryElement.setAttribute("position", Integer.toString(position));
						if (currentEntry.isVisible()) {
							lcnTableEntryElement.setAttribute("visible", nitBundle.getString("nit.yes"));
							lcnTableEntryElement.setAttribute("isVisible", "1");

						} else {
							lcnTableEntryElement.setAttribute("visible", nitBundle.getString("nit.no"));
							lcnTableEntryElement.setAttribute("isVisible", "0");
						}
						// With dvbC true, the TS, network and service IDs go through
						// HexCodeUtility. Otherwise they are plain decimal.
						lcnTableEntryElement.setAttribute("tsId", dvbC
								? HexCodeUtility.toString(currentEntry.getTsId(), 4, true)
								: Integer.toString(currentEntry.getTsId()));
						lcnTableEntryElement.setAttribute("onId", dvbC
								? HexCodeUtility.toString(currentEntry.getOnId(), 4, true)
								: Integer.toString(currentEntry.getOnId()));
						lcnTableEntryElement.setAttribute("sId", dvbC ? HexCodeUtility.toString(currentEntry.getSid(), 4, true) : Integer.toString(currentEntry.getSid()));
						lcnTableEntryElement.setAttribute("name", currentEntry.getName());
						// The frequency attribute is omitted rather than left empty when no value
						// is mapped.
						if (frequency != null) {
							lcnTableEntryElement.setAttribute("frequency", frequency.toString());
						}
						// Same-key lookups: these maps were filled together with channelLists, so
						// each number present there has a value here.
						lcnTableEntryElement.setAttribute("carrier", carrier[tab].get(currentEntry.getNumber()).toString());
						lcnTableEntryElement.setAttribute("port", port[tab].get(currentEntry.getNumber()).toString());
						lcnTableEntryElement.setAttribute("channelunit", channelUnits[tab].get(currentEntry.getNumber()).toString());
					}
				}
			}

			// 6. Mark whether the document contains any entries and add the
			// page labels
			doc.getDocumentElement().setAttribute("hasEntry", (verifyEntries == 0) ? "0" : "1");
			doc.getDocumentElement().setAttribute("pageLabel", nitBundle.getString("nit.wizard.export.table.page.label"));
			doc.getDocumentElement().setAttribute("ofLabel", nitBundle.getString("nit.wizard.export.table.of.label"));

			// Mark the last LCN table in the document
			final NodeList lcnTables = doc.getDocumentElement().getElementsByTagName("lcntable");
			// verifyEntries is reused as a loop counter once its flag value was written. With
			// three tables, lastLCNTable becomes "0", "0", "1".
			for (verifyEntries = 0; verifyEntries < lcnTables.getLength(); verifyEntries++) {
				((Element) lcnTables.item(verifyEntries)).setAttribute("lastLCNTable",
						(verifyEntries == (lcnTables.getLength() - 1)) ? "1" : "0");
			}

			// 7. Use the xml information as a normal xml input stream to be read
			// afterwards
			InputStream xmlStream;
			final Transformer transformer;
			// An identity transform serializes the finished tree into a byte buffer, so no
			// temporary file is needed.
			transformer = TransformerFactory.newInstance().newTransformer();
			final ByteArrayOutputStream output = new ByteArrayOutputStream();
			final StreamResult result = new StreamResult(output);
			transformer.transform(new DOMSource(doc), result);
			output.flush();
			// The serialized bytes are handed to the converter as a stream read from memory.
			xmlStream = new ByteArrayInputStream(output.toByteArray());
			output.close();

			try {
				// FOPController renders the XML with the stylesheet and writes the PDF to the
				// target file.
				FOPController.getInstance().convert(xmlStream, xslFile, 1, file);
			} finally {
				// Closed in finally whether or not the conversion succeeds.
				xmlStream.close();
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	/**
	 * Populates the NIT document with the information found within the given
	 * NIT.
	 * 
	 * @param document
	 *            The document which shall be populated
	 * @param nit
	 *            The nit containing all data
	 */
	@SuppressWarnings("unchecked")
	private static void populateNitDocument(Document document, NIT nit, boolean dvbC, boolean dvbTH) {
		final Element root;

		// The root carries the NIT namespace. Its id and name attributes come from the NIT's
		// network ID and network name.
		root = document.createElementNS("http://www.zalbenex.de/xsd/nit", "nit");
		document.appendChild(root);
		// Both values go through ensureCompliance before they become attribute values.
		root.setAttribute("id", XMLStringUtil.ensureCompliance(nit.getNetworkID()));
		root.setAttribute("name", XMLStringUtil.ensureCompliance(nit.getNetworkName()));

		// append DVB standards
		final Element dvbStandards;
		dvbStandards = document.createElement("dvbStandards");
		// Written as the strings "true" or "false".
		dvbStandards.setAttribute("dvbC", Boolean.toString(dvbC));
		dvbStandards.setAttribute("dvbTH", Boolean.toString(dvbTH));
		root.appendChild(dvbStandards);

		// append TS entries
		for (AbstractNITEntry entry : (List<AbstractNITEntry>) nit.getAllEntries()) {
			// Each transport entry builds its own element, appended in the order getAllEntries
			// returns them.
			root.appendChild(entry.toDOMElement(document));
		}

	}

	/**
	 * Rethrows the given throwable without wrapping it, so that checked
	 * exceptions pass methods which do not declare them.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Because of erasure the cast is not checked at run time, so the original throwable is
		// thrown as it is. At the call sites T is inferred as RuntimeException, so callers need
		// not declare checked exceptions. The RuntimeException return type only lets callers write
		// throw, and this method never returns.
		throw (T) thrown;
	}

}
