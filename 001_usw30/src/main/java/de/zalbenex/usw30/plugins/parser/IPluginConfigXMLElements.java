/*
 * Gathers the fixed strings used when reading channel unit plugin XML: the schema path that
 * PluginConfigReader passes to XMLHelper.applyAugmentedValidation, then element and value names,
 * then a few names marked as internal to the parser. Fields of an interface are implicitly public,
 * static and final, so code can use them as IPluginConfigXMLElements.NAME or by implementing the
 * interface. Each one is a compile-time constant that Java copies into every class using it, so
 * after a value changes, those classes must be recompiled too.
 */
package de.zalbenex.usw30.plugins.parser;

/**
 * The XML elements for the XML configuration files of the channelunits.
 *  
 * 
 * <p>
 * <b>Attention:</b> Please insert changes here! Don't write elements
 * like XML_TAG_XYZ explicit in your classes. 
 * </p>  
 */
public interface IPluginConfigXMLElements
{

	/**
	 * 
	 * Here are the elements described of the XML file, which correspond
	 * directly with the schema file (channelunitplugin.xsd)
	 * 
	 */
	public static final String SCHEMA_FILE_NAME = "/resource/schema/channelunitplugin.xsd";

	/**
	 * Each value is matched exactly as written, and XML names are case-sensitive, so casing
	 * matters: most values are upper case like this one, while others such as ANALOG or BUTTON
	 * hold lower-case text.
	 */
	public static final String ACTIONS = "ACTIONS";

	public static final String ADDMENUITEM = "ADDMENUITEM";

	public static final String ADR = "ADR";
	
	/**
	 * Declaration order is only partly alphabetical and carries no meaning, since fields are used
	 * by name. A new constant can go anywhere, but its value must differ from every existing one,
	 * because an equality comparison could not tell two equal values apart.
	 */
	public static final String POLLING = "POLLING";

	public static final String LASTPANELVFILL = "LASTPANELVFILL";

	public static final String ALIAS = "ALIAS";
	
	public static final String ALLPARAMETERS = "ALLPARAMETERS";

	public static final String ANALOG = "analog";

	public static final String ARG = "ARG";

	public static final String BUNCHPARAMETER = "BUNCHPARAMETER";

	public static final String BUTTON = "button";

	/**
	 * BYTE, FLOAT, INTEGER, SHORT, STRING, RAW and NONE start with a capital letter followed by
	 * lower case, a third casing pattern besides all upper and all lower case.
	 */
	public static final String BYTE = "Byte";

	public static final String BYTES = "Bytes";

	/**
	 * The value is Byte2Receive, with singular Byte, although the constant is named BYTES2RECEIVE,
	 * so a text search for the value must use the singular form.
	 */
	public static final String BYTES2RECEIVE = "Byte2Receive";

	public static final String CATEGORY = "CATEGORY";
	
	/**
	 * CHANNELCONTROL is upper case, while the two constants after it hold lower-case values that
	 * begin with channelcontrol; they are separate strings, not built from this one.
	 */
	public static final String CHANNELCONTROL = "CHANNELCONTROL";
	public static final String CHANNELCONTROLCHANNEL = "channelcontrolchannel";
	public static final String CHANNELCONTROLFREQ = "channelcontrolfreq";

	public static final String CHANNELUNIT = "CHANNELUNIT";

	public static final String CHANNELUNITDATA = "CHANNELUNITDATA";

	public static final String CHANNELUNITV2 = "CHANNELUNITV2";

	public static final String CHECKBOX = "checkbox";

	public static final String COMBOBOX = "combobox";

	public static final String CONTROLLER = "CONTROLLER";

	public static final String DATASTATEMENT = "DATASTATEMENT";
	
	public static final String DEFAULT = "DEFAULT";

	public static final String DEFAULTVALUE = "DEFAULTVALUE";

	public static final String DESCRIPTION = "DESCRIPTION";

	public static final String DIALOGLAYOUT = "DIALOGLAYOUT";

	public static final String DIGITAL = "digital";

	public static final String DIRECT = "direct";
	
	public static final String DISPLAYALLMEDIATYPES = "DISPLAYALLMEDIATYPES";

	public static final String DISPLAYNAME = "DISPLAYNAME";

	public static final String DUAL = "dual";

	public static final String EDITABLE = "EDITABLE";
	
	public static final String ENABLED = "ENABLED";

	/**
	 * EVENT is a leading part of EVENT_TWIN, so only a whole-string equality comparison keeps the
	 * two apart; a prefix test on EVENT would also accept EVENT_TWIN.
	 */
	public static final String EVENT = "EVENT";
	public static final String EVENT_TWIN = "EVENT_TWIN";

	public static final String FLOAT = "Float";

	public static final String FREQ = "FREQ";

	public static final String FREQINC = "FREQINC";

	public static final String FRONTENDS = "FRONTENDS";

	public static final String GENERIC = "generic";

	public static final String GETVERSIONSTATEMENT = "GETVERSIONSTATEMENT";

	public static final String GUIELEMENT = "GUIELEMENT";

	public static final String GUIELEMENTTYPE = "GUIELEMENTTYPE";

	public static final String GUIELEMENTV2 = "GUIELEMENTV2";

	public static final String GUISTRING = "GUISTRING";

	public static final String GUISTRINGLIST = "GUISTRINGLIST";

	public static final String INCREMENT = "INCREMENT";

	public static final String INDEX = "INDEX";
	
	public static final String INIT = "INIT";

	public static final String INPUT = "input";

	public static final String INPUTTRANSMISSIONMODE = "INPUTTRANSMISSIONMODE";

	public static final String INTEGER = "Integer";

  public static final String JAXBGET = "JAXBGET";

  public static final String KEY = "KEY";
	public static final String LABEL = "LABEL";

	public static final String LENGTH = "LENGTH";

	public static final String PRECONDITION = "PRECONDITION";

	public static final String LOFREQ = "LOFREQ";

	public static final String MAXFREQ = "MAXFREQ";

	public static final String MAXSYMBOLRATE = "MAXSYMBOLRATE";

	public static final String MEDIATYPE = "MEDIATYPE";

	/**
	 * METHOD, PARAMETERIZEDMETHOD, POSTMETHOD and PARAMETERIZEDPOSTMETHOD are four distinct
	 * values, and the last three end with METHOD, so a contains or endsWith test on METHOD would
	 * match all four.
	 */
	public static final String METHOD = "METHOD";
	public static final String PARAMETERIZEDMETHOD = "PARAMETERIZEDMETHOD";

	public static final String POSTMETHOD = "POSTMETHOD";

	public static final String PARAMETERIZEDPOSTMETHOD = "PARAMETERIZEDPOSTMETHOD";

	public static final String FINALLY = "FINALLY";

	public static final String MINFREQ = "MINFREQ";

	public static final String MINSYMBOLRATE = "MINSYMBOLRATE";

	public static final String NAME = "NAME";
	public static final String NOUNIT = "NOUNIT";

	public static final String OCTO = "octo";

	public static final String OFFSET = "OFFSET";

	public static final String OUTPUT = "output";

	public static final String OUTPUTTRANSMISSIONMODE = "OUTPUTTRANSMISSIONMODE";
	
	public static final String PANEL = "PANEL";
	
	public static final String PANELCONTAINER = "PANELCONTAINER";
	
	public static final String PANELDEF = "PANELDEF";

	public static final String PANELREF = "PANELREF";

	public static final String PANELTITLE = "PANELTITLE";

	public static final String PARAM = "PARAM";
	
	public static final String GUISTRINGPARAM = "GUISTRINGPARAM";
	
	public static final String PARAMETER = "PARAMETER";

	public static final String PARAMETRIC = "PARAMETRIC";
	
	public static final String POLLINGPARAMETERS = "POLLINGPARAMETERS";
	
	public static final String POSITION = "POSITION";

	public static final String PROPERTIES = "PROPERTIES";

	public static final String PROPERTIESV2 = "PROPERTIESV2";

  public static final String QUAD = "quad";

  public static final String RADIO = "radio";
  
  public static final String REF = "REF";
  
  public static final String RELOADDATASTATEMENTS = "RELOADDATASTATEMENTS";

	public static final String RESOURCEBUNDLE = "resourcebundle";

  public static final String SATCONTROL = "SATCONTROL";
	
  /**
   * SATCONTROL above holds upper-case text, while the six satcontrol values from here down are
   * lower case and are separate strings.
   */
  public static final String SATCONTROLFREQ = "satcontrolfreq";
	public static final String SATCONTROLLOFREQ = "satcontrollofreq";
	public static final String SATCONTROLSAT = "satcontrolsat";
	public static final String SATCONTROLSYMBOLRATE = "satcontrolsymbolrate";
	public static final String SATCONTROLTRANSPONDER = "satcontroltransponder";
	public static final String SATCONTROLZFFREQ = "satcontrolzffreq";

	public static final String SATID = "SATID";

	public static final String SAVEDATASTATEMENTS = "SAVEDATASTATEMENTS";

	public static final String SELECTION = "SELECTION";
	
	public static final String SELECTIONCONTAINER = "SELECTIONCONTAINER";
	
	public static final String SHORT = "Short";

	public static final String SINCE_VERSION = "SINCE_VERSION";

  public static final String SINGLE = "single";

	public static final String SPINNER = "spinner";

	public static final String STOREPARAM = "STOREPARAM";

  public static final String STREAM = "stream";

	public static final String STRING = "String";
	
	public static final String RAW = "Raw";
	
	public static final String NONE = "None";

	public static final String SUFFIX = "SUFFIX";

	public static final String SUPERTYPE = "SUPERTYPE";

	public static final String SYMBOLINC = "SYMBOLINC";

	public static final String SYMBOLRATE = "SYMBOLRATE";
	
	public static final String SYSTEMDATALOADSTEPS = "SYSTEMDATALOADSTEPS";

    public static final String TABDEF = "TABDEF";

    public static final String TABTITLE = "TABTITLE";

	public static final String TEXTFIELD = "textfield";

	/**
	 * TIMEOUT holds the mixed-case text Timeout, unlike the upper-case names around it.
	 */
	public static final String TIMEOUT = "Timeout";

	public static final String TITLE = "TITLE";

	public static final String TOOLTIP = "TOOLTIP";

  /**
   * The constant is named TP, but its value is TP_TYPE, which differs from the value of TYPE
   * below; keep the two apart when matching by value.
   */
  public static final String TP = "TP_TYPE";

  public static final String TV = "tv";

  public static final String TVSTANDARD = "TVSTANDARD";

	public static final String TWIN = "TWIN";

	public static final String TWINTYPE = "TWINTYPE";

	public static final String TYPE = "TYPE";

	public static final String UFOADR = "UFOADR";

	public static final String UFOPARAM = "UFOPARAM";
	
	public static final String UNIQUEKEY = "UNIQUEKEY";
	
	public static final String EXECUTIONORDER = "EXECUTIONORDER";
	
	public static final String CHILDPANELS_HAVE_EQUAL_SIZE = "CHILDPANELS_HAVE_EQUAL_SIZE";

	public static final String UNIT = "UNIT";

	/**
	 * VALUE is a leading part of VALUES and VALUEINTERFACE, as with EVENT, so matching must
	 * compare whole strings.
	 */
	public static final String VALUE = "VALUE";
	
	public static final String VALUEINTERFACE = "VALUEINTERFACE";

	public static final String VALUES = "VALUES";

	public static final String WIDTH = "WIDTH";

	public static final String WIRINGKEY = "WIRINGKEY";
	
	/**
	 * 
	 * Here are the elements described now, which are only internal
	 * on this parser.
	 * 
	 */
	public static final String HEIGHT = "HEIGHT";
	
	public static final String LEFTINSET = "LEFTINSET";
	
	public static final String RIGHTINSET = "RIGHTINSET";
	
	public static final String X = "X";

	public static final String Y = "Y";

	/**
	 * ZFFREQ holds upper-case text, while SATCONTROLZFFREQ holds the lower-case satcontrolzffreq,
	 * so the two never match each other in a case-sensitive comparison.
	 */
	public static final String ZFFREQ = "ZFFREQ";
	
	
}
