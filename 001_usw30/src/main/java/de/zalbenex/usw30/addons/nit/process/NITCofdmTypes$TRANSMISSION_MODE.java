package de.zalbenex.usw30.addons.nit.process;

/**
 * Transmission mode: 2K is code 0 and 8K code 1. HIERARCHY_INFO offers fewer choices when 2K is
 * selected.
 */
public enum NITCofdmTypes$TRANSMISSION_MODE
{
  TRANSMISSION_MODE_2K("2K", (byte)0x00),
  TRANSMISSION_MODE_8K("8K", (byte)0x01);

  private NITCofdmTypes$TRANSMISSION_MODE(String description, byte value)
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
  
  public static final NITCofdmTypes$TRANSMISSION_MODE getDefaultValue()
  {
    return NITCofdmTypes$TRANSMISSION_MODE.TRANSMISSION_MODE_2K;
  }
  
  public static final NITCofdmTypes$TRANSMISSION_MODE getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$TRANSMISSION_MODE.values().length; ++i)
    {
      if ( NITCofdmTypes$TRANSMISSION_MODE.values()[i].getValue() == value )
        return NITCofdmTypes$TRANSMISSION_MODE.values()[i];
    }
    // Any code other than 0 or 1 returns 2K, which also limits HIERARCHY_INFO lists to four
    // entries.
    return NITCofdmTypes$TRANSMISSION_MODE.getDefaultValue();
  }
  
  public static final NITCofdmTypes$TRANSMISSION_MODE getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$TRANSMISSION_MODE.values().length; ++i)
    {
      if ( NITCofdmTypes$TRANSMISSION_MODE.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$TRANSMISSION_MODE.values()[i];
    }
    // Null or unknown text, e.g. lower-case "8k", falls back to 2K.
    return NITCofdmTypes$TRANSMISSION_MODE.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$TRANSMISSION_MODE.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      stringArray[i] = NITCofdmTypes$TRANSMISSION_MODE.values()[i].getDescription();
    }
    return stringArray;
  }
}
