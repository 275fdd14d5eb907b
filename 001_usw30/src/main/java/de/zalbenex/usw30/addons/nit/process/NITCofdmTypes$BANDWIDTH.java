package de.zalbenex.usw30.addons.nit.process;

/**
 * Bandwidth choices, each pairing display text with a byte code. Failed lookups fall back to 8
 * MHz.
 */
public enum NITCofdmTypes$BANDWIDTH
{
  BANDWIDTH_8MHZ("8 MHz", (byte)0x00),
  BANDWIDTH_7MHZ("7 MHz", (byte)0x01),
  BANDWIDTH_6MHZ("6 MHz", (byte)0x02),
  BANDWIDTH_5MHZ("5 MHz", (byte)0x03);

  private NITCofdmTypes$BANDWIDTH(String description, byte value)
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
  
  public static final NITCofdmTypes$BANDWIDTH getDefaultValue()
  {
    return NITCofdmTypes$BANDWIDTH.BANDWIDTH_8MHZ;
  }
  
  public static final NITCofdmTypes$BANDWIDTH getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$BANDWIDTH.values().length; ++i)
    {
      if ( NITCofdmTypes$BANDWIDTH.values()[i].getValue() == value )
        return NITCofdmTypes$BANDWIDTH.values()[i];
    }
    // Unknown codes, e.g. 0x04, silently become 8 MHz.
    return NITCofdmTypes$BANDWIDTH.getDefaultValue();
  }
  
  public static final NITCofdmTypes$BANDWIDTH getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$BANDWIDTH.values().length; ++i)
    {
      if ( NITCofdmTypes$BANDWIDTH.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$BANDWIDTH.values()[i];
    }
    // Exact, case-sensitive match; null or unknown text also yields 8 MHz.
    return NITCofdmTypes$BANDWIDTH.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] unarrangedStringArray = new String[NITCofdmTypes$BANDWIDTH.values().length];
    for ( int i = 0; i < unarrangedStringArray.length; ++i )
    {
      // Filled from the last constant backwards, giving "5 MHz", "6 MHz", "7 MHz", "8 MHz", so
      // index i holds code 3 - i.
      unarrangedStringArray[i] = NITCofdmTypes$BANDWIDTH.values()[unarrangedStringArray.length - i - 1].getDescription();
    }
    return unarrangedStringArray;
  }
}
