package de.zalbenex.usw30.addons.nit.process;

import java.awt.FontMetrics;

/**
 * One-bit flag. Each description starts with its bit value, so the text also shows the raw flag.
 */
public enum NITCofdmTypes$OTHER_FREQUENCY_FLAG
{
  NO_OTHER_FREQUENCY_IN_USE("0: no other freq in use", (byte)0x00),
  ONE_OR_MORE_FREQUENCIES_IN_USE("1: one or more other freqs in use", (byte)0x01);

  private NITCofdmTypes$OTHER_FREQUENCY_FLAG(String description, byte value)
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
  
  public static final NITCofdmTypes$OTHER_FREQUENCY_FLAG getDefaultValue()
  {
    // Value 0, no other frequency in use, is assumed whenever a lookup fails.
    return NITCofdmTypes$OTHER_FREQUENCY_FLAG.NO_OTHER_FREQUENCY_IN_USE;
  }
  
  public static final NITCofdmTypes$OTHER_FREQUENCY_FLAG getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$OTHER_FREQUENCY_FLAG.values().length; ++i)
    {
      if ( NITCofdmTypes$OTHER_FREQUENCY_FLAG.values()[i].getValue() == value )
        return NITCofdmTypes$OTHER_FREQUENCY_FLAG.values()[i];
    }
    // Any byte other than 0 or 1 yields "no other freq in use".
    return NITCofdmTypes$OTHER_FREQUENCY_FLAG.getDefaultValue();
  }
  
  public static final NITCofdmTypes$OTHER_FREQUENCY_FLAG getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$OTHER_FREQUENCY_FLAG.values().length; ++i)
    {
      if ( NITCofdmTypes$OTHER_FREQUENCY_FLAG.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$OTHER_FREQUENCY_FLAG.values()[i];
    }
    // Exact text including the "0: " or "1: " prefix; null or unknown text yields value 0.
    return NITCofdmTypes$OTHER_FREQUENCY_FLAG.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$OTHER_FREQUENCY_FLAG.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      // Index equals bit value: 0 first, then 1.
      stringArray[i] = NITCofdmTypes$OTHER_FREQUENCY_FLAG.values()[i].getDescription();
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
