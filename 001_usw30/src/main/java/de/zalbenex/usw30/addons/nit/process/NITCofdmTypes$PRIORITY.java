package de.zalbenex.usw30.addons.nit.process;

/**
 * Stream priority: LP has code 0 and HP code 1.
 */
public enum NITCofdmTypes$PRIORITY
{
  LP("LP", (byte)0x00),
  HP("HP", (byte)0x01);

  private NITCofdmTypes$PRIORITY(String description, byte value)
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
  
  public static final NITCofdmTypes$PRIORITY getDefaultValue()
  {
    // HP is the result of every failed lookup.
    return NITCofdmTypes$PRIORITY.HP;
  }
  
  public static final NITCofdmTypes$PRIORITY getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$PRIORITY.values().length; ++i)
    {
      if ( NITCofdmTypes$PRIORITY.values()[i].getValue() == value )
        return NITCofdmTypes$PRIORITY.values()[i];
    }
    // Any code other than 0 or 1 returns HP, so an unrecognised byte never selects LP.
    return NITCofdmTypes$PRIORITY.getDefaultValue();
  }
  
  public static final NITCofdmTypes$PRIORITY getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$PRIORITY.values().length; ++i)
    {
      if ( NITCofdmTypes$PRIORITY.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$PRIORITY.values()[i];
    }
    // Null or unknown text, including lower-case "lp", returns HP.
    return NITCofdmTypes$PRIORITY.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$PRIORITY.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      stringArray[i] = NITCofdmTypes$PRIORITY.values()[i].getDescription();
    }
    return stringArray;
  }
}
