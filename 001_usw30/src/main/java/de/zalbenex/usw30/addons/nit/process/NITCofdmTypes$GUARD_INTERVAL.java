package de.zalbenex.usw30.addons.nit.process;

/**
 * Guard interval fractions, from code 0x00 for 1/32 up to 0x03 for 1/4.
 */
public enum NITCofdmTypes$GUARD_INTERVAL
{
  GUARD_INTERVAL_1_32("1/32", (byte)0x00),
  GUARD_INTERVAL_1_16("1/16", (byte)0x01),
  GUARD_INTERVAL_1_8("1/8", (byte)0x02),
  GUARD_INTERVAL_1_4("1/4", (byte)0x03);

  private NITCofdmTypes$GUARD_INTERVAL(String description, byte value)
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
  
  public static final NITCofdmTypes$GUARD_INTERVAL getDefaultValue()
  {
    return NITCofdmTypes$GUARD_INTERVAL.GUARD_INTERVAL_1_32;
  }
  
  public static final NITCofdmTypes$GUARD_INTERVAL getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$GUARD_INTERVAL.values().length; ++i)
    {
      if ( NITCofdmTypes$GUARD_INTERVAL.values()[i].getValue() == value )
        return NITCofdmTypes$GUARD_INTERVAL.values()[i];
    }
    // Unknown codes such as 0x04 return 1/32 without warning.
    return NITCofdmTypes$GUARD_INTERVAL.getDefaultValue();
  }
  
  public static final NITCofdmTypes$GUARD_INTERVAL getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$GUARD_INTERVAL.values().length; ++i)
    {
      if ( NITCofdmTypes$GUARD_INTERVAL.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$GUARD_INTERVAL.values()[i];
    }
    // Exact, case-sensitive match; null or unknown text returns 1/32.
    return NITCofdmTypes$GUARD_INTERVAL.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] unarrangedStringArray = new String[NITCofdmTypes$GUARD_INTERVAL.values().length];
    for ( int i = 0; i < unarrangedStringArray.length; ++i )
    {
      // Reversed, giving "1/4", "1/8", "1/16", "1/32", so index i maps to code 3 - i, not i.
      unarrangedStringArray[i] = NITCofdmTypes$GUARD_INTERVAL.values()[unarrangedStringArray.length - i - 1].getDescription();
    }
    return unarrangedStringArray;
  }
}
