package de.zalbenex.usw30.addons.export;

/**
 * Constants used to create an export file.
 */
public interface IExportFileConstants {

    /**
     * Maximum number of notes from the export file.
     */
    public static final int MAX_NOTES = 5;
    
    /**
     * Maximum number of characters per note text able to display correctly in the exported document. This is only used as an recommendation for
     * the user.
     */
    public static final int MAX_NOTES_CHARACTERS = 70;
    
    /**
     * Maximum number of twins per channel unit to export.
     */
    public static final int MAX_TWINS = 12;
    
    /**
     * Name of the used schema file for export XML files.
     */
    public static final String SCHEMA_FILE_NAME = "/resource/schema/export.xsd";
    
    /**
     * Schema name for export XML files.
     */
    public static final String SCHEMA_NAME = "http://www.vendor.example/xsd/export";

    /**
     * Element identifier of the <code>&lt;export&gt;</code> tag.
     */
    public static final String ELEMENT_EXPORT = "export";

    /**
     * Element identifier of the <code>&lt;carrier&gt;</code> tag.
     */
    public static final String ELEMENT_CARRIER = "carrier";

    /**
     * Element identifier of the <code>&lt;channelunit&gt;</code> tag.
     */
    public static final String ELEMENT_CHANNELUNIT = "channelunit";

    // attributes at the ELEMENT_EXPORT & ELEMENT_CARRIER element

    /**
     * The title of the export document that goes into the head section label.
     */
    public static final String ATTRIBUTE_TITLE = "title";

    /**
     * The label for the carrier name.
     */
    public static final String ATTRIBUTE_NUMBER_LABEL = "numberLabel";

    /**
     * The carrier number.
     */
    public static final String ATTRIBUTE_NUMBER = "number";

    /**
     * The label for the date.
     */
    public static final String ATTRIBUTE_DATE_LABEL = "dateLabel";

    /**
     * The date.
     */
    public static final String ATTRIBUTE_DATE = "date";

    /**
     * The label for the location.
     */
    public static final String ATTRIBUTE_LOCATION_LABEL = "locationLabel";

    /**
     * The name of the location.
     */
    public static final String ATTRIBUTE_LOCATION = "location";

    /**
     * The label for the user.
     */
    public static final String ATTRIBUTE_USER_LABEL = "userLabel";

    /**
     * The name of the user.
     */
    public static final String ATTRIBUTE_USER = "user";

    /**
     * Whether to display the file name (true or false).
     */
    public static final String ATTRIBUTE_DISPLAY_FILE_NAME = "displayFileName";

    /**
     * The label for the file name.
     */
    public static final String ATTRIBUTE_FILENAME_LABEL = "filenameLabel";

    /**
     * The name of the file.
     */
    public static final String ATTRIBUTE_FILENAME = "filename";

    /**
     * The label for the notes.
     */
    public static final String ATTRIBUTE_NOTES_LABEL = "notesLabel";

    /**
     * The prefix of the notes. Notes are appended with the notes number, e.g.:
     * <code>notes1</code>.
     */
    public static final String ATTRIBUTE_NOTES = "notes";

    // attributes to be retrieved from the export.properties resource bundle
    // attributes at the ELEMENT_CARRIER element (continued)

    /**
     * The header for the numeric position column.
     */
    public static final String ATTRIBUTE_POSITION_HEADER = "positionHeader";

    /**
     * The header for the type column.
     */
    public static final String ATTRIBUTE_TYPE_HEADER = "typeHeader";

    /**
     * The header for the twin column.
     */
    public static final String ATTRIBUTE_TWIN_HEADER = "twinHeader";

    /**
     * The header for the input frequency column.
     */
    public static final String ATTRIBUTE_INPUT_FREQ_HEADER = "inputFreqHeader";

    /**
     * The header for the output frequency column.
     */
    public static final String ATTRIBUTE_OUTPUT_FREQ_HEADER = "outputFreqHeader";

    /**
     * The header for the program column.
     */
    public static final String ATTRIBUTE_PROGRAM_HEADER = "programHeader";

    // attributes at the ELEMENT_CHANNELUNIT element

    /**
     * The position number of the channel unit on the carrier.
     */
    public static final String ATTRIBUTE_POSITION = "position";

    /**
     * The number of twins for this channel unit.
     */
    public static final String ATTRIBUTE_TWIN_COUNT = "twinCount";

    /**
     * The name of this channel unit.
     */
    public static final String ATTRIBUTE_NAME = "name";

    /**
     * The input frequency of the twin with the twin identifier as a suffix.
     */
    public static final String ATTRIBUTE_INPUT_FREQ = "inputFreq";

    /**
     * The output frequency of the twin with the twin identifier as a suffix.
     */
    public static final String ATTRIBUTE_OUTPUT_FREQ = "outputFreq";

    /**
     * The program of the twin with the twin identifier as a suffix.
     */
    public static final String ATTRIBUTE_PROGRAM = "program";

}
