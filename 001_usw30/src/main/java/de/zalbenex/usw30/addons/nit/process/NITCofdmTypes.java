/*
 * Pairs each setting of a COFDM parameter set with a display label and a byte code, one nested
 * enum per parameter, such as bandwidth, code rates, constellation and guard interval. Every enum
 * converts in both directions: from byte or label to constant through a linear scan, and from
 * constants to a label array for building choice lists. A lookup that finds no match returns that
 * enum's own default constant, so an unknown code never fails the call. HIERARCHY_INFO takes a
 * TRANSMISSION_MODE to narrow its label list. Some enums can also measure their widest label with
 * AWT FontMetrics for sizing a widget.
 */
package de.zalbenex.usw30.addons.nit.process;

import org.apache.log4j.Logger;
import java.awt.FontMetrics;

public final class NITCofdmTypes
{
  /**
   * Shared by all the nested enums, but only CONSTELLATION.getElementByValue writes to it; every
   * other lookup falls back to its default without logging.
   */
  static final Logger logger = Logger.getLogger(NITCofdmTypes.class);
  
  /**
   * Private and empty, so the outer class is never instantiated and only serves as a namespace for
   * the enums.
   */
  private NITCofdmTypes()
  {
  }

  /**
   * Byte codes run 0x00 to 0x03 in declaration order, from widest to narrowest channel, so ordinal
   * and code agree here.
   */
  public enum BANDWIDTH
  {
    BANDWIDTH_8MHZ("8 MHz", (byte)0x00),
    BANDWIDTH_7MHZ("7 MHz", (byte)0x01),
    BANDWIDTH_6MHZ("6 MHz", (byte)0x02),
    BANDWIDTH_5MHZ("5 MHz", (byte)0x03);

    private BANDWIDTH(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * Both lookups below return this on a miss, so 8 MHz also stands in for any unknown input.
     */
    public static final NITCofdmTypes.BANDWIDTH getDefaultValue()
    {
      return NITCofdmTypes.BANDWIDTH.BANDWIDTH_8MHZ;
    }
  
    /**
     * Scans values() in declaration order and returns the first constant whose code equals the
     * argument. Each call to values() builds a new array, so the loop allocates on every test.
     * Example: 0x02 gives BANDWIDTH_6MHZ, while 0x07 gives BANDWIDTH_8MHZ and cannot be told apart
     * from a real 0x00.
     */
    public static final NITCofdmTypes.BANDWIDTH getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.BANDWIDTH.values().length; ++i)
      {
        if ( NITCofdmTypes.BANDWIDTH.values()[i].getValue() == value )
          return NITCofdmTypes.BANDWIDTH.values()[i];
      }
      return NITCofdmTypes.BANDWIDTH.getDefaultValue();
    }
  
    /**
     * Compares with String.equals, which is exact and case-sensitive, so "7 MHz" maps to
     * BANDWIDTH_7MHZ but "7MHz" falls back to BANDWIDTH_8MHZ. A null argument matches nothing,
     * because equals(null) is false, and also returns the default.
     */
    public static final NITCofdmTypes.BANDWIDTH getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.BANDWIDTH.values().length; ++i)
      {
        if ( NITCofdmTypes.BANDWIDTH.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.BANDWIDTH.values()[i];
      }
      return NITCofdmTypes.BANDWIDTH.getDefaultValue();
    }
  
    /**
     * Fills the array back to front. Slot i takes values()[length - i - 1], so with four constants
     * slot 0 gets index 3. The result is {"5 MHz","6 MHz","7 MHz","8 MHz"}, the reverse of
     * declaration order. A list index built from this array is therefore not an ordinal; map a
     * selection back with getElementByDescription.
     */
    public static final String[] getAllDescriptions()
    {
      String[] unarrangedStringArray = new String[NITCofdmTypes.BANDWIDTH.values().length];
      for ( int i = 0; i < unarrangedStringArray.length; ++i )
      {
        unarrangedStringArray[i] = NITCofdmTypes.BANDWIDTH.values()[unarrangedStringArray.length - i - 1].getDescription();
      }
      return unarrangedStringArray;
    }
  }

  /**
   * Codes 0x00 to 0x04 follow declaration order, from 1/2 up to 7/8.
   */
  public enum CODE_RATE_HIGH_PRIORITY
  {
    CODE_RATE_1_2("1/2", (byte)0x00),
    CODE_RATE_2_3("2/3", (byte)0x01),
    CODE_RATE_3_4("3/4", (byte)0x02),
    CODE_RATE_5_6("5/6", (byte)0x03),
    CODE_RATE_7_8("7/8", (byte)0x04);

    private CODE_RATE_HIGH_PRIORITY(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * The default here is 5/6, not the first constant, and it differs from the 1/2 default of
     * CODE_RATE_LOW_PRIORITY.
     */
    public static final NITCofdmTypes.CODE_RATE_HIGH_PRIORITY getDefaultValue()
    {
      return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.CODE_RATE_5_6;
    }

    /**
     * A code outside 0x00 to 0x04, for example 0x05, silently yields CODE_RATE_5_6 through
     * getDefaultValue.
     */
    public static final NITCofdmTypes.CODE_RATE_HIGH_PRIORITY getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values()[i].getValue() == value )
          return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values()[i];
      }
      return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getDefaultValue();
    }
  
    public static final NITCofdmTypes.CODE_RATE_HIGH_PRIORITY getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values()[i];
      }
      return NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.getDefaultValue();
    }

    /**
     * Declaration order is kept, so array index, ordinal and byte code coincide here. For example,
     * slot 3 is "5/6" with code 0x03.
     */
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.CODE_RATE_HIGH_PRIORITY.values()[i].getDescription();
      }
      return stringArray;
    }
  }

  /**
   * Same labels and codes as CODE_RATE_HIGH_PRIORITY, but a separate type, so a constant of one
   * cannot be passed where the other is expected. Convert between them by code or by label.
   */
  public enum CODE_RATE_LOW_PRIORITY
  {
    CODE_RATE_1_2("1/2", (byte)0x00),
    CODE_RATE_2_3("2/3", (byte)0x01),
    CODE_RATE_3_4("3/4", (byte)0x02),
    CODE_RATE_5_6("5/6", (byte)0x03),
    CODE_RATE_7_8("7/8", (byte)0x04);

    private CODE_RATE_LOW_PRIORITY(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * This default is the first constant, unlike the high-priority enum, so a miss on each enum
     * gives a different rate.
     */
    public static final NITCofdmTypes.CODE_RATE_LOW_PRIORITY getDefaultValue()
    {
      return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.CODE_RATE_1_2;
    }

    /**
     * An unknown code, for example 0x06, returns CODE_RATE_1_2, which cannot be told apart from a
     * real 0x00.
     */
    public static final NITCofdmTypes.CODE_RATE_LOW_PRIORITY getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values()[i].getValue() == value )
          return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values()[i];
      }
      return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getDefaultValue();
    }

    public static final NITCofdmTypes.CODE_RATE_LOW_PRIORITY getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values()[i];
      }
      return NITCofdmTypes.CODE_RATE_LOW_PRIORITY.getDefaultValue();
    }

    /**
     * Declaration order, so slot i holds the constant with code i.
     */
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.CODE_RATE_LOW_PRIORITY.values()[i].getDescription();
      }
      return stringArray;
    }
  }

  /**
   * Codes 0x00 to 0x02 follow declaration order, with labels the same as the constant names.
   */
  public enum CONSTELLATION
  {
    QPSK("QPSK", (byte)0x00),
    QAM16("QAM16", (byte)0x01),
    QAM64("QAM64", (byte)0x02);

    private CONSTELLATION(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    public static final NITCofdmTypes.CONSTELLATION getDefaultValue()
    {
      // The default is the last constant, QAM64, so any miss in the two lookups below yields the
      // densest constellation listed.
      return NITCofdmTypes.CONSTELLATION.QAM64;
    }

    /**
     * Unlike the other enums, a miss here is logged at error level before falling back. Example:
     * 0x03 logs "Element not found" and returns QAM64.
     */
    public static final NITCofdmTypes.CONSTELLATION getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.CONSTELLATION.values().length; ++i)
      {
        if ( NITCofdmTypes.CONSTELLATION.values()[i].getValue() == value )
          return NITCofdmTypes.CONSTELLATION.values()[i];
      }
      NITCofdmTypes.logger.error("CONSTELLATION.getElementByValue(...): Element not found!!!");
      return NITCofdmTypes.CONSTELLATION.getDefaultValue();
    }
  
    /**
     * A description miss falls back to QAM64 with no log entry, unlike the value lookup above.
     */
    public static final NITCofdmTypes.CONSTELLATION getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.CONSTELLATION.values().length; ++i)
      {
        if ( NITCofdmTypes.CONSTELLATION.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.CONSTELLATION.values()[i];
      }
      return NITCofdmTypes.CONSTELLATION.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.CONSTELLATION.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.CONSTELLATION.values()[i].getDescription();
      }
      return stringArray;
    }
  }

  /**
   * Codes 0x00 to 0x03 go from the shortest interval, 1/32, to the longest, 1/4.
   */
  public enum GUARD_INTERVAL
  {
    GUARD_INTERVAL_1_32("1/32", (byte)0x00),
    GUARD_INTERVAL_1_16("1/16", (byte)0x01),
    GUARD_INTERVAL_1_8("1/8", (byte)0x02),
    GUARD_INTERVAL_1_4("1/4", (byte)0x03);

    private GUARD_INTERVAL(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * The default is the first constant, so an unknown code or label is treated as 1/32.
     */
    public static final NITCofdmTypes.GUARD_INTERVAL getDefaultValue()
    {
      return NITCofdmTypes.GUARD_INTERVAL.GUARD_INTERVAL_1_32;
    }
  
    public static final NITCofdmTypes.GUARD_INTERVAL getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.GUARD_INTERVAL.values().length; ++i)
      {
        if ( NITCofdmTypes.GUARD_INTERVAL.values()[i].getValue() == value )
          return NITCofdmTypes.GUARD_INTERVAL.values()[i];
      }
      return NITCofdmTypes.GUARD_INTERVAL.getDefaultValue();
    }
  
    public static final NITCofdmTypes.GUARD_INTERVAL getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.GUARD_INTERVAL.values().length; ++i)
      {
        if ( NITCofdmTypes.GUARD_INTERVAL.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.GUARD_INTERVAL.values()[i];
      }
      return NITCofdmTypes.GUARD_INTERVAL.getDefaultValue();
    }
  
    /**
     * Reversed like the BANDWIDTH list: slot i takes values()[length - i - 1]. The result is
     * {"1/4","1/8","1/16","1/32"}, so slot 0 holds code 0x03, not 0x00.
     */
    public static final String[] getAllDescriptions()
    {
      String[] unarrangedStringArray = new String[NITCofdmTypes.GUARD_INTERVAL.values().length];
      for ( int i = 0; i < unarrangedStringArray.length; ++i )
      {
        unarrangedStringArray[i] = NITCofdmTypes.GUARD_INTERVAL.values()[unarrangedStringArray.length - i - 1].getDescription();
      }
      return unarrangedStringArray;
    }
  }

  public enum HIERARCHY_INFO
  {
    NAT_NON_HIERARCHICAL("non-hier., nat. interl.", (byte)0x00),
    NAT_ALPHA_1("hier. \u03B1=1, nat. interl.", (byte)0x01),
    NAT_ALPHA_2("hier. \u03B1=2, nat. interl.", (byte)0x02),
    NAT_ALPHA_4("hier. \u03B1=4, nat. interl.", (byte)0x03),
    IND_NON_HIERARCHICAL("non-hier., in-depth interl.", (byte)0x04),
    IND_ALPHA_1("hier. \u03B1=1, in-depth interl.", (byte)0x05),
    IND_ALPHA_2("hier. \u03B1=2, in-depth interl.", (byte)0x06),
    IND_ALPHA_4("hier. \u03B1=4, in-depth interl.", (byte)0x07);

    private HIERARCHY_INFO(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * Code 0x00, which is also the first entry of both description lists below.
     */
    public static final NITCofdmTypes.HIERARCHY_INFO getDefaultValue()
    {
      return NITCofdmTypes.HIERARCHY_INFO.NAT_NON_HIERARCHICAL;
    }
  
    /**
     * A miss, for example 0x08, returns NAT_NON_HIERARCHICAL, the same result as a real 0x00.
     */
    public static final NITCofdmTypes.HIERARCHY_INFO getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.HIERARCHY_INFO.values().length; ++i)
      {
        if ( NITCofdmTypes.HIERARCHY_INFO.values()[i].getValue() == value )
          return NITCofdmTypes.HIERARCHY_INFO.values()[i];
      }
      return NITCofdmTypes.HIERARCHY_INFO.getDefaultValue();
    }
  
    public static final NITCofdmTypes.HIERARCHY_INFO getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.HIERARCHY_INFO.values().length; ++i)
      {
        if ( NITCofdmTypes.HIERARCHY_INFO.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.HIERARCHY_INFO.values()[i];
      }
      return NITCofdmTypes.HIERARCHY_INFO.getDefaultValue();
    }
  
    /**
     * Identity comparison is valid because enum constants are singletons. Only
     * TRANSMISSION_MODE_2K narrows the list to the four "nat." entries. TRANSMISSION_MODE_8K, and
     * a null argument, go to the else branch and get all eight labels.
     */
    public static final String[] getAllDescriptionsAccordingToTransMode(NITCofdmTypes.TRANSMISSION_MODE transMode)
    {
      if ( transMode == NITCofdmTypes.TRANSMISSION_MODE.TRANSMISSION_MODE_2K )
      {
        // The fixed order puts codes 0x00 to 0x03 at matching slots, so the narrowed list lines up
        // with the first half of getAllDescriptions.
        String[] stringArray = new String[4];
        stringArray[0] = NAT_NON_HIERARCHICAL.getDescription();
        stringArray[1] = NAT_ALPHA_1.getDescription();
        stringArray[2] = NAT_ALPHA_2.getDescription();
        stringArray[3] = NAT_ALPHA_4.getDescription();
        return stringArray;
      }
      else
        return getAllDescriptions();
    }
  
    /**
     * Declaration order, so slot i is the label for code i across all eight constants.
     */
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.HIERARCHY_INFO.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.HIERARCHY_INFO.values()[i].getDescription();
      }
      return stringArray;
    }

    /**
     * Measures only the labels that the given mode offers, through the same selection as above.
     * With 2K it therefore ignores the four "in-depth" labels, and the result can be smaller than
     * with 8K.
     */
    public static final int getMaxiumEntryWidth(NITCofdmTypes.TRANSMISSION_MODE transMode, FontMetrics fontMetrics)
    {
      String[] stringArray = getAllDescriptionsAccordingToTransMode(transMode);
    
      // Starting at zero is safe for a maximum, because stringWidth yields non-negative pixel
      // widths and the list always holds at least four labels here.
      int maxWidth = 0;
    
      for ( int i = 0; i < stringArray.length; ++i )
      {
        // stringWidth gives the advance width, in pixels, of the label in the font the metrics
        // were built for, so the result only holds for that font.
        int width = fontMetrics.stringWidth(stringArray[i]);
        if ( maxWidth < width )
          maxWidth = width;
      }
    
      return maxWidth;
    }
  }

  /**
   * Each label begins with its code digit, "0:" or "1:", so the shown text states the code that
   * getValue returns.
   */
  public enum MPE_FEC_INDICATOR
  {
    ONE_OR_MORE_ES_USE_MPE_FEC("0: one or more ES use MPE-FEC", (byte)0x00),
    MPE_FEC_NOT_USED("1: MPE-FEC not used", (byte)0x01);

    private MPE_FEC_INDICATOR(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * The default is code 0x01, the second constant, so unknown input reads as "not used" rather
     * than as code 0x00.
     */
    public static final NITCofdmTypes.MPE_FEC_INDICATOR getDefaultValue()
    {
      return NITCofdmTypes.MPE_FEC_INDICATOR.MPE_FEC_NOT_USED;
    }
  
    /**
     * Codes other than 0x00 and 0x01 return MPE_FEC_NOT_USED through the default.
     */
    public static final NITCofdmTypes.MPE_FEC_INDICATOR getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.MPE_FEC_INDICATOR.values().length; ++i)
      {
        if ( NITCofdmTypes.MPE_FEC_INDICATOR.values()[i].getValue() == value )
          return NITCofdmTypes.MPE_FEC_INDICATOR.values()[i];
      }
      return NITCofdmTypes.MPE_FEC_INDICATOR.getDefaultValue();
    }
  
    public static final NITCofdmTypes.MPE_FEC_INDICATOR getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.MPE_FEC_INDICATOR.values().length; ++i)
      {
        if ( NITCofdmTypes.MPE_FEC_INDICATOR.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.MPE_FEC_INDICATOR.values()[i];
      }
      return NITCofdmTypes.MPE_FEC_INDICATOR.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.MPE_FEC_INDICATOR.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.MPE_FEC_INDICATOR.values()[i].getDescription();
      }
      return stringArray;
    }

    /**
     * Takes the largest stringWidth over both labels. Unlike the HIERARCHY_INFO version it needs
     * no mode, because the label set is fixed.
     */
    public static final int getMaxiumEntryWidth(FontMetrics fontMetrics)
    {
      String[] stringArray = getAllDescriptions();
    
      int maxWidth = 0;
    
      for ( int i = 0; i < stringArray.length; ++i )
      {
        int width = fontMetrics.stringWidth(stringArray[i]);
        if ( maxWidth < width )
          maxWidth = width;
      }
    
      return maxWidth;
    }
  }

  /**
   * Labels carry their code digit as a prefix, like MPE_FEC_INDICATOR.
   */
  public enum OTHER_FREQUENCY_FLAG
  {
    NO_OTHER_FREQUENCY_IN_USE("0: no other freq in use", (byte)0x00),
    ONE_OR_MORE_FREQUENCIES_IN_USE("1: one or more other freqs in use", (byte)0x01);

    private OTHER_FREQUENCY_FLAG(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * Code 0x00, the first constant, so an unknown code or label reads as no other frequency in
     * use.
     */
    public static final NITCofdmTypes.OTHER_FREQUENCY_FLAG getDefaultValue()
    {
      return NITCofdmTypes.OTHER_FREQUENCY_FLAG.NO_OTHER_FREQUENCY_IN_USE;
    }
  
    /**
     * Any code other than 0x00 or 0x01, for example 0x02, returns NO_OTHER_FREQUENCY_IN_USE, the
     * same result as a real 0x00.
     */
    public static final NITCofdmTypes.OTHER_FREQUENCY_FLAG getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.OTHER_FREQUENCY_FLAG.values().length; ++i)
      {
        if ( NITCofdmTypes.OTHER_FREQUENCY_FLAG.values()[i].getValue() == value )
          return NITCofdmTypes.OTHER_FREQUENCY_FLAG.values()[i];
      }
      return NITCofdmTypes.OTHER_FREQUENCY_FLAG.getDefaultValue();
    }
  
    public static final NITCofdmTypes.OTHER_FREQUENCY_FLAG getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.OTHER_FREQUENCY_FLAG.values().length; ++i)
      {
        if ( NITCofdmTypes.OTHER_FREQUENCY_FLAG.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.OTHER_FREQUENCY_FLAG.values()[i];
      }
      return NITCofdmTypes.OTHER_FREQUENCY_FLAG.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.OTHER_FREQUENCY_FLAG.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.OTHER_FREQUENCY_FLAG.values()[i].getDescription();
      }
      return stringArray;
    }

    /**
     * The widest of the two labels in pixels for the given font. The longer "1:" label decides the
     * result in any font where it renders wider.
     */
    public static final int getMaxiumEntryWidth(FontMetrics fontMetrics)
    {
      String[] stringArray = getAllDescriptions();
    
      int maxWidth = 0;
    
      for ( int i = 0; i < stringArray.length; ++i )
      {
        int width = fontMetrics.stringWidth(stringArray[i]);
        if ( maxWidth < width )
          maxWidth = width;
      }
    
      return maxWidth;
    }
  }

  /**
   * LP has code 0x00 and HP has code 0x01.
   */
  public enum PRIORITY
  {
    LP("LP", (byte)0x00),
    HP("HP", (byte)0x01);

    private PRIORITY(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    public static final NITCofdmTypes.PRIORITY getDefaultValue()
    {
      // HP, code 0x01, is returned on any lookup miss, even though LP is declared first.
      return NITCofdmTypes.PRIORITY.HP;
    }
  
    /**
     * An unknown code, for example 0x02, returns HP through getDefaultValue.
     */
    public static final NITCofdmTypes.PRIORITY getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.PRIORITY.values()[i].getValue() == value )
          return NITCofdmTypes.PRIORITY.values()[i];
      }
      return NITCofdmTypes.PRIORITY.getDefaultValue();
    }
  
    public static final NITCofdmTypes.PRIORITY getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.PRIORITY.values().length; ++i)
      {
        if ( NITCofdmTypes.PRIORITY.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.PRIORITY.values()[i];
      }
      return NITCofdmTypes.PRIORITY.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.PRIORITY.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.PRIORITY.values()[i].getDescription();
      }
      return stringArray;
    }
  }

  /**
   * Declaration order and codes disagree here: TERRESTRIAL is first but has code 0x01, and CABLE
   * is second with code 0x00. Use getValue, not ordinal, when writing or reading the code.
   */
  public enum SYSTEM_DESCRIPTOR
  {
    TERRESTRIAL("Terrestrial Del Sys Descriptor", (byte)0x01),
    CABLE("Cable Del Sys descriptor", (byte)0x00);

    private SYSTEM_DESCRIPTOR(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * TERRESTRIAL, so a miss in either lookup selects code 0x01.
     */
    public static final NITCofdmTypes.SYSTEM_DESCRIPTOR getDefaultValue()
    {
      return NITCofdmTypes.SYSTEM_DESCRIPTOR.TERRESTRIAL;
    }
  
    /**
     * 0x00 gives CABLE and 0x01 gives TERRESTRIAL. Any other code also gives TERRESTRIAL.
     */
    public static final NITCofdmTypes.SYSTEM_DESCRIPTOR getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.SYSTEM_DESCRIPTOR.values().length; ++i)
      {
        if ( NITCofdmTypes.SYSTEM_DESCRIPTOR.values()[i].getValue() == value )
          return NITCofdmTypes.SYSTEM_DESCRIPTOR.values()[i];
      }
      return NITCofdmTypes.SYSTEM_DESCRIPTOR.getDefaultValue();
    }
  
    public static final NITCofdmTypes.SYSTEM_DESCRIPTOR getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.SYSTEM_DESCRIPTOR.values().length; ++i)
      {
        if ( NITCofdmTypes.SYSTEM_DESCRIPTOR.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.SYSTEM_DESCRIPTOR.values()[i];
      }
      return NITCofdmTypes.SYSTEM_DESCRIPTOR.getDefaultValue();
    }
  
    /**
     * Declaration order, so slot 0 is the TERRESTRIAL label with code 0x01 and slot 1 is CABLE
     * with code 0x00. List position and code do not match.
     */
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.SYSTEM_DESCRIPTOR.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.SYSTEM_DESCRIPTOR.values()[i].getDescription();
      }
      return stringArray;
    }
  }

  /**
   * Labels carry the code digit as a prefix, like MPE_FEC_INDICATOR, and 0x01 again means "not
   * used".
   */
  public enum TIME_SLICING_INDICATOR
  {
    ONE_OR_MORE_ES_USE_TIME_SLICING("0: one or more ES use time slicing", (byte)0x00),
    TIME_SLICING_NOT_USED("1: time slicing not used", (byte)0x01);

    private TIME_SLICING_INDICATOR(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    public static final NITCofdmTypes.TIME_SLICING_INDICATOR getDefaultValue()
    {
      // Code 0x01, the second constant, is what unknown codes and labels fall back to.
      return NITCofdmTypes.TIME_SLICING_INDICATOR.TIME_SLICING_NOT_USED;
    }
  
    public static final NITCofdmTypes.TIME_SLICING_INDICATOR getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.TIME_SLICING_INDICATOR.values().length; ++i)
      {
        if ( NITCofdmTypes.TIME_SLICING_INDICATOR.values()[i].getValue() == value )
          return NITCofdmTypes.TIME_SLICING_INDICATOR.values()[i];
      }
      return NITCofdmTypes.TIME_SLICING_INDICATOR.getDefaultValue();
    }
  
    public static final NITCofdmTypes.TIME_SLICING_INDICATOR getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.TIME_SLICING_INDICATOR.values().length; ++i)
      {
        if ( NITCofdmTypes.TIME_SLICING_INDICATOR.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.TIME_SLICING_INDICATOR.values()[i];
      }
      return NITCofdmTypes.TIME_SLICING_INDICATOR.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.TIME_SLICING_INDICATOR.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.TIME_SLICING_INDICATOR.values()[i].getDescription();
      }
      return stringArray;
    }

    /**
     * Same largest-stringWidth scan as MPE_FEC_INDICATOR, over this enum's two labels.
     */
    public static final int getMaxiumEntryWidth(FontMetrics fontMetrics)
    {
      String[] stringArray = getAllDescriptions();
    
      int maxWidth = 0;
    
      for ( int i = 0; i < stringArray.length; ++i )
      {
        int width = fontMetrics.stringWidth(stringArray[i]);
        if ( maxWidth < width )
          maxWidth = width;
      }
    
      return maxWidth;
    }
  }

  /**
   * Also chooses between the narrowed and the full HIERARCHY_INFO label list.
   */
  public enum TRANSMISSION_MODE
  {
    TRANSMISSION_MODE_2K("2K", (byte)0x00),
    TRANSMISSION_MODE_8K("8K", (byte)0x01);

    private TRANSMISSION_MODE(String description, byte value)
    {
      this.description  = description;
      this.value        = value;
    }
  
    private final String description;
    private final byte value;

    public final String getDescription()
    {
      return this.description;
    }

    public final byte getValue()
    {
      return this.value;
    }
  
    /**
     * Because the default is 2K, any TRANSMISSION_MODE lookup miss also narrows the HIERARCHY_INFO
     * choices to the four "nat." entries.
     */
    public static final NITCofdmTypes.TRANSMISSION_MODE getDefaultValue()
    {
      return NITCofdmTypes.TRANSMISSION_MODE.TRANSMISSION_MODE_2K;
    }
  
    /**
     * Only 0x00 and 0x01 match. Any other code falls back to TRANSMISSION_MODE_2K.
     */
    public static final NITCofdmTypes.TRANSMISSION_MODE getElementByValue(byte value)
    {
      for ( int i = 0; i < NITCofdmTypes.TRANSMISSION_MODE.values().length; ++i)
      {
        if ( NITCofdmTypes.TRANSMISSION_MODE.values()[i].getValue() == value )
          return NITCofdmTypes.TRANSMISSION_MODE.values()[i];
      }
      return NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue();
    }
  
    /**
     * Exact label match: "2K" or "8K". Anything else, including "2k" or null, gives
     * TRANSMISSION_MODE_2K.
     */
    public static final NITCofdmTypes.TRANSMISSION_MODE getElementByDescription(String description)
    {
      for ( int i = 0; i < NITCofdmTypes.TRANSMISSION_MODE.values().length; ++i)
      {
        if ( NITCofdmTypes.TRANSMISSION_MODE.values()[i].getDescription().equals(description) )
          return NITCofdmTypes.TRANSMISSION_MODE.values()[i];
      }
      return NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue();
    }
  
    public static final String[] getAllDescriptions()
    {
      String[] stringArray = new String[NITCofdmTypes.TRANSMISSION_MODE.values().length];
      for ( int i = 0; i < stringArray.length; ++i )
      {
        stringArray[i] = NITCofdmTypes.TRANSMISSION_MODE.values()[i].getDescription();
      }
      return stringArray;
    }
  }
}
