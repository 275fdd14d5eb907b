package de.zalbenex.usw30.addons.export;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.common.xml.DOMWriterUtility;
import de.zalbenex.usw30.common.xml.XMLStringUtil;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.globalproperties.IUSW30I18NProperties;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.values.ChannelUnitValues;
import de.zalbenex.usw30.values.SystemValueController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tool to create the export XML file.
 *
 */
public class ExportFileWriter
{
    private static final Logger logger = Logger.getLogger(ExportFileWriter.class);
    
    /**
     * ResourceBundle with the texts of the exported document
     */
    public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.export" + GeneralPrefs.getInstance().getLanguage());

    /**
     * Write the export data to a file.
     * 
     * @param file
     *            File to write the data to
     * @param carriers
     *            Carrier list to write the data from
     * @param location
     *            Location name to use in the header of the created file
     * @param user
     *            User name to use in the header of the created file
     * @param displayFileName
     *            Whether to display the file name (true) or not (false, default) in the exported document
     * @param notes
     *            String array of note texts (max 5 notes!), if more than 5 notes are set, only the first 5 notes will be used
     * @param createDocumentWithNamespace
     *            If <code>true</code>, the document and all its elements will be created in [default namespace]:[element local name] style with
     *            the given default namespace. The latter is useful for the exported XML files that use a namespace declared in the exported XML
     *            file. If <code>false</code>, the document and its elements will be created in [element local name] style. The latter is useful
     *            for exporting XML files that will be transformed into HTML using an XSL file.
     * @return true when the data has been written to the file
     */
    public boolean writeToFile(final File file, final List carriers, final String location, final String user, final boolean displayFileName,
            final String[] notes, final boolean createDocumentWithNamespace)
    {
        // Both checks fail before any file is opened, so a bad call leaves an existing file
        // untouched.
        if (file == null)
        {
            final IllegalArgumentException ex = new IllegalArgumentException("file parameter may not be null");
            logger.error("ExportFileWriter.writeToFile(...): File parameter is null.", ex);
            throw ex;
        }
        if (carriers == null)
        {
            final IllegalArgumentException ex = new IllegalArgumentException("carrier controllers parameter may not be null");
            logger.error("ExportFileWriter.writeToFile(...): Carrier controllers parameter is null.", ex);
            throw ex;
        }

        // Every exception, including checked ones such as parser or I/O failures, leaves this
        // method unchanged through sneakyThrow. The method never returns false.
        try
        {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document document = builder.newDocument();

            // The whole document is built in memory first, so a failure while building it never
            // opens or truncates the target file.
            appendCarriers(document, carriers, location, user, displayFileName, notes, createDocumentWithNamespace);

            FileOutputStream stream = null;
            try
            {
                // Opening the stream truncates an existing file, so a failure while printing
                // leaves a partial file behind.
                stream = new FileOutputStream(file);
                DOMWriterUtility.printW3CDocument(document, stream);
            }
            finally
            {
                // The stream is null here when the constructor itself threw.
                if (stream != null)
                {
                    stream.flush();
                    stream.close();
                }
            }
        }
        catch (Exception ex)
        {
            // Rethrows the original exception object without wrapping it. Callers can receive an
            // undeclared checked exception such as an IOException.
            throw sneakyThrow(ex);
        }
        
        return true;
    }

    /**
     * Append all carriers of the carrier list.
     * 
     * @param document
     *            The used document
     * @param carriers
     *            The carrier list
     * @param location
     *            The location name
     * @param user
     *            The user name
     * @param displayFileName
     *            Whether to display the file name (true) or not (false, default) in the exported document
     * @param notes
     *            The notes, the exporter holds max. 5 notes! If more than 5 notes are given, only the first 5 notes are used
     * @param createDocumentWithNamespace
     *            If <code>true</code>, the document and all its elements will be created in [default namespace]:[element local name] style with
     *            the given default namespace. The latter is useful for the exported XML files that use a namespace declared in the exported XML
     *            file. If <code>false</code>, the document and its elements will be created in [element local name] style. The latter is useful
     *            for exporting XML files that will be transformed into HTML using an XSL file.
     */
    private void appendCarriers(final Document document, final List carriers, final String location, final String user, final boolean displayFileName,
            final String[] notes, final boolean createDocumentWithNamespace)
    {
        // create export element <export>
        
        final Element exportElement = createDocumentWithNamespace ? document.createElementNS(IExportFileConstants.SCHEMA_NAME, IExportFileConstants.ELEMENT_EXPORT) : document
                .createElement(IExportFileConstants.ELEMENT_EXPORT);
        // Only this root element is created with the namespace. Carrier and channel unit elements
        // always use createElement. With an empty carrier list the document holds just this empty
        // element.
        document.appendChild(exportElement);
        final Iterator carrierIter = carriers.iterator();
        while (carrierIter.hasNext())
        {
            // Every list entry must be an ICarrierController; anything else throws
            // ClassCastException.
            final ICarrierController carrierConroller = (ICarrierController) carrierIter.next();
            // Declared outside the do-while so that each further page continues at the first
            // position the previous page could not hold.
            int channelUnitIndex = 0;
            // the channel units of a carrier are split into several carrier elements (pages) when they do not fit on one
            do
            {
                // create carrier element <carrier>
                final Element carrierElement = document.createElement(IExportFileConstants.ELEMENT_CARRIER);
                // set header attributes
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_TITLE, RESOURCE_BUNDLE.getString("export.page.title"));
                // set unit name
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_NUMBER_LABEL, RESOURCE_BUNDLE.getString("export.page.unit"));
                final String carrierControllerName = XMLStringUtil.ensureCompliance(carrierConroller.getName());
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_NUMBER, carrierControllerName);
                // set current date
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_DATE_LABEL, RESOURCE_BUNDLE.getString("export.page.date"));
                // The language is a suffix such as "_de", the same one appended to the bundle name
                // above. Any unknown suffix falls back to English.
                final String str = GeneralPrefs.getInstance().getLanguage();
                Locale locale = null;
                if (str.equals("_de"))
                {
                    locale = Locale.GERMAN;
                }
                else if (str.equals("_es"))
                {
                    locale = IUSW30I18NProperties.LOCALE_SPANISH;
                }
                else if (str.equals("_fr"))
                {
                    locale = Locale.FRENCH;
                }
                else
                {
                    locale = Locale.ENGLISH;
                }
                final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
                // The date is taken again for every page. A long export across midnight can
                // therefore show two dates.
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_DATE, dateFormat.format(Calendar.getInstance(locale).getTime()));
                // set location
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_LOCATION_LABEL, RESOURCE_BUNDLE.getString("export.page.location"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_LOCATION, XMLStringUtil.ensureCompliance(location));
                // set user
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_USER_LABEL, RESOURCE_BUNDLE.getString("export.page.user"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_USER, XMLStringUtil.ensureCompliance(user));
                // set file
                if (displayFileName)
                {
                    carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_DISPLAY_FILE_NAME, "1");
                    carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_FILENAME_LABEL, RESOURCE_BUNDLE.getString("export.page.filename"));
                    File exportFile = SaveController.getInstance().getFile();
                    // With no saved file the attribute is written as an empty string.
                    String exportFileName = exportFile == null ? "" : exportFile.getAbsolutePath();
                    carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_FILENAME, XMLStringUtil.ensureCompliance(exportFileName));
                }
                else
                {
                    carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_DISPLAY_FILE_NAME, "0");
                }
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_NOTES_LABEL, RESOURCE_BUNDLE.getString("export.page.notes"));
                // Notes must not be null. At most MAX_NOTES entries become notes1 to notes5; with
                // fewer notes the higher attributes are absent.
                for (int i = 0; i < notes.length && i < IExportFileConstants.MAX_NOTES; ++i)
                {
                    carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_NOTES + (i + 1), XMLStringUtil.ensureCompliance(notes[i]));
                }
                // set table header texts
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_POSITION_HEADER, RESOURCE_BUNDLE.getString("export.table.position"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_TYPE_HEADER, RESOURCE_BUNDLE.getString("export.table.type"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_TWIN_HEADER, RESOURCE_BUNDLE.getString("export.table.twin"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_INPUT_FREQ_HEADER, RESOURCE_BUNDLE.getString("export.table.inputfreq"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_OUTPUT_FREQ_HEADER, RESOURCE_BUNDLE.getString("export.table.outputfreq"));
                carrierElement.setAttribute(IExportFileConstants.ATTRIBUTE_PROGRAM_HEADER, RESOURCE_BUNDLE.getString("export.table.program"));
                // check number of twins
                int totalTwins = 0;
                // a carrier has 12 channel unit positions
                while (channelUnitIndex < 12)
                {
                    // get number of twins
                    final IPortController targetUnit = carrierConroller.getTargetUnit(channelUnitIndex);
                    // This lookup repeats the one in appendChannelUnit. It only measures the rows
                    // the unit will take.
                    ChannelUnit cu = null;
                    IExportableChannelUnit exportController;
                    if (targetUnit != null && (exportController = ((USW30PortController) targetUnit).getGUIController()) != null
                            && exportController.getUnitType() != 0)
                    {
                        cu = PluginController.getInstance().getChannelUnit((byte) exportController.getUnitType(), false);
                    }
                    // This must stay the same formula as the twin count in appendChannelUnit,
                    // otherwise the page budget and the rows written differ. Empty or unknown
                    // slots count as one row.
                    final int channelUnitTwinCount = cu == null ? 1 : Math.min(Math.max(cu.getTwinType().getMultiplicity(), cu.getFrontends().getMultiplicity()), IExportFileConstants.MAX_TWINS);
                    // space needed on the page: one row for the unit plus one for each further twin
                    totalTwins += 20 + (channelUnitTwinCount - 1) * 17;
                    // Page budget: 20 for the first row plus 17 for each further twin, at most 540
                    // per page. Example: a 12-twin unit needs 20 + 11 * 17 = 207. Two such units
                    // use 414 and a third would reach 621, so the page ends after two. Twelve
                    // single-row units use 240 and fit on one page. Progress needs one unit to
                    // always fit on an empty page, so MAX_TWINS must stay at 31 or below. With 32
                    // twins a unit needs 547 and the do-while would never end.
                    if (totalTwins > 540)
                    {
                        // the page is full, continue with a new carrier element
                        break;
                    }
                    // add data to channel unit table
                    appendChannelUnit(document, carrierElement, targetUnit, carrierConroller.getModuleCarrierNumber(), channelUnitIndex);
                    ++channelUnitIndex;
                }
                // The page is appended even when the loop ended early because the page was full.
                exportElement.appendChild(carrierElement);
            }
            while (channelUnitIndex < 12);
        }
    }

    /**
     * Append a channel unit entry to the carrier element.
     * 
     * @param document
     *            The used document
     * @param carrierElement
     *            The carrier element
     * @param targetUnit
     *            The current target unit to be added
     * @param carrierAddress
     *            The IF carrier module address
     * @param targetUnitIndex
     *            The current target unit index
     */
    private static void appendChannelUnit(final Document document, final Element carrierElement, final IPortController targetUnit, final int carrierAddress,
            final int targetUnitIndex)
    {
        // target unit information
        final ChannelUnit cu;
        ChannelUnitValues cuValues = null;
        IExportableChannelUnit exportController = null;
        // create channel unit element <channelunit>
        final Element unitElement = document.createElement(IExportFileConstants.ELEMENT_CHANNELUNIT);
        // set unit position
        unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_POSITION, String.valueOf(targetUnitIndex + 1));
        if (targetUnit == null)
        {
            // set empty unit type
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_NAME, "");
            cu = null;
        }
        else if ((exportController = ((USW30PortController) targetUnit).getGUIController()) == null || (exportController.getUnitType() == 0))
        {
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_NAME, "");
            cu = null;
        }
        else
        {
            cu = PluginController.getInstance().getChannelUnit((byte) exportController.getUnitType(), false);
            if (cu == null)
            {
                // For a unit type unknown to the plugin controller, the name comes from the system
                // values instead and the twin columns stay empty.
                cuValues = SystemValueController.getInstance().getChannelUnit(carrierAddress, targetUnitIndex);
                unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_NAME, XMLStringUtil.ensureCompliance(cuValues == null ? "" : cuValues.getName()));
            }
            else
            {
                unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_NAME, XMLStringUtil.ensureCompliance(exportController.getName()));
            }
        }
        // An empty or unknown unit still gets one set of empty attributes with the "A" suffix, so
        // the stylesheet can render a blank row. The twin count is 0.
        if (cu == null)
        {
            // set neutral twin count
            final int twinCount = 0;
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_TWIN_COUNT, Integer.toString(twinCount));
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_INPUT_FREQ + "A", "");
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_OUTPUT_FREQ + "A", "");
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_PROGRAM + "A", "");
        }
        else
        {
            // set twin count
            final int twinCount = Math.min(Math.max(cu.getTwinType().getMultiplicity(), cu.getFrontends().getMultiplicity()), IExportFileConstants.MAX_TWINS);
            unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_TWIN_COUNT, Integer.toString(twinCount));

            for (int twinIndex = 0; twinIndex < twinCount; ++twinIndex)
            {
                final GUIElement.TWIN twin = GUIElement.TWIN.getTwinForIndex(twinIndex);
                // append the output channel to the output frequency, if there is one
                String channel = "";
                String str;
                // getOutputChannel must not return null, since it is trimmed. A non-blank channel
                // is appended as " / channel" to the output frequency.
                if ((str = exportController.getOutputChannel(twin).trim()).length() > 0)
                {
                    channel = " / " + str;
                }
                unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_INPUT_FREQ + twin.getName(), exportController.getInputFrequency(twin));
                unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_OUTPUT_FREQ + twin.getName(), exportController.getOutputFrequency(twin) + channel);
                unitElement.setAttribute(IExportFileConstants.ATTRIBUTE_PROGRAM + twin.getName(), XMLStringUtil.ensureCompliance(exportController.getProgramName(twin)));
            }
        }
        carrierElement.appendChild(unitElement);
    }

    /**
     * Rethrows the given throwable without having to declare checked exceptions.
     * 
     * @param thrown
     *            The throwable to rethrow
     * @return Never returns normally
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        // The unchecked cast is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(ex)" to end a
        // code path.
        throw (T) thrown;
    }
}
