package de.zalbenex.usw30.addons.nit.process;

import java.awt.FontMetrics;

/**
 * One-bit indicator. Each description starts with its bit value, so the text also shows the raw
 * flag.
 */
public enum NITCofdmTypes$MPE_FEC_INDICATOR
{
  ONE_OR_MORE_ES_USE_MPE_FEC("0: one or more ES use MPE-FEC", (byte)0x00),
  MPE_FEC_NOT_USED("1: MPE-FEC not used", (byte)0x01);

  private NITCofdmTypes$MPE_FEC_INDICATOR(String description, byte value)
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
  
  public static final NITCofdmTypes$MPE_FEC_INDICATOR getDefaultValue()
  {
    // Value 1, MPE-FEC not used, is assumed whenever a lookup fails.
    return NITCofdmTypes$MPE_FEC_INDICATOR.MPE_FEC_NOT_USED;
  }
  
  public static final NITCofdmTypes$MPE_FEC_INDICATOR getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$MPE_FEC_INDICATOR.values().length; ++i)
    {
      if ( NITCofdmTypes$MPE_FEC_INDICATOR.values()[i].getValue() == value )
        return NITCofdmTypes$MPE_FEC_INDICATOR.values()[i];
    }
    // Any byte other than 0 or 1 yields "not used".
    return NITCofdmTypes$MPE_FEC_INDICATOR.getDefaultValue();
  }
  
  public static final NITCofdmTypes$MPE_FEC_INDICATOR getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$MPE_FEC_INDICATOR.values().length; ++i)
    {
      if ( NITCofdmTypes$MPE_FEC_INDICATOR.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$MPE_FEC_INDICATOR.values()[i];
    }
    // Exact text including the "0: " or "1: " prefix; null or unknown text yields "not used".
    return NITCofdmTypes$MPE_FEC_INDICATOR.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$MPE_FEC_INDICATOR.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      // Index equals bit value: 0 first, then 1.
      stringArray[i] = NITCofdmTypes$MPE_FEC_INDICATOR.values()[i].getDescription();
    }
    return stringArray;
  }

  /**
   * Pixel width of the widest description for the given font. Returns 0 only if both entries
   * measure 0.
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
