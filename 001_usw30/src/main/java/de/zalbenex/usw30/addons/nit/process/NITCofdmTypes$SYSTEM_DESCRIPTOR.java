package de.zalbenex.usw30.addons.nit.process;

/**
 * Delivery system choice. Declaration order differs from code order: TERRESTRIAL comes first but
 * has code 1, CABLE code 0.
 */
public enum NITCofdmTypes$SYSTEM_DESCRIPTOR
{
  TERRESTRIAL("Terrestrial Del Sys Descriptor", (byte)0x01),
  CABLE("Cable Del Sys descriptor", (byte)0x00);

  private NITCofdmTypes$SYSTEM_DESCRIPTOR(String description, byte value)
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
  
  public static final NITCofdmTypes$SYSTEM_DESCRIPTOR getDefaultValue()
  {
    return NITCofdmTypes$SYSTEM_DESCRIPTOR.TERRESTRIAL;
  }
  
  public static final NITCofdmTypes$SYSTEM_DESCRIPTOR getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$SYSTEM_DESCRIPTOR.values().length; ++i)
    {
      if ( NITCofdmTypes$SYSTEM_DESCRIPTOR.values()[i].getValue() == value )
        return NITCofdmTypes$SYSTEM_DESCRIPTOR.values()[i];
    }
    // Unknown codes fall back to TERRESTRIAL.
    return NITCofdmTypes$SYSTEM_DESCRIPTOR.getDefaultValue();
  }
  
  public static final NITCofdmTypes$SYSTEM_DESCRIPTOR getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$SYSTEM_DESCRIPTOR.values().length; ++i)
    {
      if ( NITCofdmTypes$SYSTEM_DESCRIPTOR.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$SYSTEM_DESCRIPTOR.values()[i];
    }
    // Exact, case-sensitive match; null or unknown text also gives TERRESTRIAL.
    return NITCofdmTypes$SYSTEM_DESCRIPTOR.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$SYSTEM_DESCRIPTOR.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      // Declaration order, so index 0 is terrestrial (code 1) and index does not equal byte code.
      stringArray[i] = NITCofdmTypes$SYSTEM_DESCRIPTOR.values()[i].getDescription();
    }
    return stringArray;
  }
}
