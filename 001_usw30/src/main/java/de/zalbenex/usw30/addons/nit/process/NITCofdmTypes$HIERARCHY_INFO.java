package de.zalbenex.usw30.addons.nit.process;

import java.awt.FontMetrics;

/**
 * Hierarchy and interleaver combinations. Codes 0x00-0x03 use native interleaving and 0x04-0x07
 * in-depth. Descriptions contain the Greek alpha character.
 */
public enum NITCofdmTypes$HIERARCHY_INFO
{
  NAT_NON_HIERARCHICAL("non-hier., nat. interl.", (byte)0x00),
  NAT_ALPHA_1("hier. \u03B1=1, nat. interl.", (byte)0x01),
  NAT_ALPHA_2("hier. \u03B1=2, nat. interl.", (byte)0x02),
  NAT_ALPHA_4("hier. \u03B1=4, nat. interl.", (byte)0x03),
  IND_NON_HIERARCHICAL("non-hier., in-depth interl.", (byte)0x04),
  IND_ALPHA_1("hier. \u03B1=1, in-depth interl.", (byte)0x05),
  IND_ALPHA_2("hier. \u03B1=2, in-depth interl.", (byte)0x06),
  IND_ALPHA_4("hier. \u03B1=4, in-depth interl.", (byte)0x07);

  private NITCofdmTypes$HIERARCHY_INFO(String description, byte value)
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
  
  public static final NITCofdmTypes$HIERARCHY_INFO getDefaultValue()
  {
    return NITCofdmTypes$HIERARCHY_INFO.NAT_NON_HIERARCHICAL;
  }
  
  public static final NITCofdmTypes$HIERARCHY_INFO getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$HIERARCHY_INFO.values().length; ++i)
    {
      if ( NITCofdmTypes$HIERARCHY_INFO.values()[i].getValue() == value )
        return NITCofdmTypes$HIERARCHY_INFO.values()[i];
    }
    // Unknown codes, e.g. 0x08, fall back to native non-hierarchical.
    return NITCofdmTypes$HIERARCHY_INFO.getDefaultValue();
  }
  
  public static final NITCofdmTypes$HIERARCHY_INFO getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$HIERARCHY_INFO.values().length; ++i)
    {
      if ( NITCofdmTypes$HIERARCHY_INFO.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$HIERARCHY_INFO.values()[i];
    }
    // Exact match, including the alpha character; null or unknown text gives native
    // non-hierarchical.
    return NITCofdmTypes$HIERARCHY_INFO.getDefaultValue();
  }
  
  /**
   * 2K mode offers only the four native-interleaver entries. 8K or null offers all eight.
   */
  public static final String[] getAllDescriptionsAccordingToTransMode(NITCofdmTypes$TRANSMISSION_MODE transMode)
  {
    if ( transMode == NITCofdmTypes$TRANSMISSION_MODE.TRANSMISSION_MODE_2K )
    {
      // Codes 0 to 3 are listed in order, so index still equals byte code.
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
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$HIERARCHY_INFO.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      stringArray[i] = NITCofdmTypes$HIERARCHY_INFO.values()[i].getDescription();
    }
    return stringArray;
  }

  /**
   * Pixel width of the widest entry offered for the given mode, so the result can be smaller for
   * 2K. Returns 0 only if every entry measures 0.
   */
  public static final int getMaxiumEntryWidth(NITCofdmTypes$TRANSMISSION_MODE transMode, FontMetrics fontMetrics)
  {
    String[] stringArray = getAllDescriptionsAccordingToTransMode(transMode);
    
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
