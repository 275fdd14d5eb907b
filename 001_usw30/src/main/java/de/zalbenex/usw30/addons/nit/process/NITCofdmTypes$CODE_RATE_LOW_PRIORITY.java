package de.zalbenex.usw30.addons.nit.process;

/**
 * Code rates for the low-priority stream. Codes 0x00 to 0x04 follow declaration order.
 */
public enum NITCofdmTypes$CODE_RATE_LOW_PRIORITY
{
  CODE_RATE_1_2("1/2", (byte)0x00),
  CODE_RATE_2_3("2/3", (byte)0x01),
  CODE_RATE_3_4("3/4", (byte)0x02),
  CODE_RATE_5_6("5/6", (byte)0x03),
  CODE_RATE_7_8("7/8", (byte)0x04);

  private NITCofdmTypes$CODE_RATE_LOW_PRIORITY(String description, byte value)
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
  
  public static final NITCofdmTypes$CODE_RATE_LOW_PRIORITY getDefaultValue()
  {
    // Differs from the high-priority default of 5/6, so fallbacks give different rates per stream.
    return NITCofdmTypes$CODE_RATE_LOW_PRIORITY.CODE_RATE_1_2;
  }

  public static final NITCofdmTypes$CODE_RATE_LOW_PRIORITY getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values().length; ++i)
    {
      if ( NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values()[i].getValue() == value )
        return NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values()[i];
    }
    // Any code outside 0x00..0x04 returns 1/2 without warning.
    return NITCofdmTypes$CODE_RATE_LOW_PRIORITY.getDefaultValue();
  }

  public static final NITCofdmTypes$CODE_RATE_LOW_PRIORITY getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values().length; ++i)
    {
      if ( NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values()[i];
    }
    // Exact, case-sensitive match; null or unknown text yields 1/2.
    return NITCofdmTypes$CODE_RATE_LOW_PRIORITY.getDefaultValue();
  }

  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      // Declaration order, so index equals byte code, e.g. index 0 is "1/2".
      stringArray[i] = NITCofdmTypes$CODE_RATE_LOW_PRIORITY.values()[i].getDescription();
    }
    return stringArray;
  }
}
