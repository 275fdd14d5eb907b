package de.zalbenex.usw30.addons.nit.process;

/**
 * Modulation choices with codes 0x00 to 0x02. Failed lookups fall back to QAM64.
 */
public enum NITCofdmTypes$CONSTELLATION
{
  QPSK("QPSK", (byte)0x00),
  QAM16("QAM16", (byte)0x01),
  QAM64("QAM64", (byte)0x02);

  private NITCofdmTypes$CONSTELLATION(String description, byte value)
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
  
  public static final NITCofdmTypes$CONSTELLATION getDefaultValue()
  {
    return NITCofdmTypes$CONSTELLATION.QAM64;
  }

  public static final NITCofdmTypes$CONSTELLATION getElementByValue(byte value)
  {
    for ( int i = 0; i < NITCofdmTypes$CONSTELLATION.values().length; ++i)
    {
      if ( NITCofdmTypes$CONSTELLATION.values()[i].getValue() == value )
        return NITCofdmTypes$CONSTELLATION.values()[i];
    }
    // Only this enum logs an unknown code. The caller still receives QAM64 and carries on.
    NITCofdmTypes.logger.error("CONSTELLATION.getElementByValue(...): Element not found!!!");
    return NITCofdmTypes$CONSTELLATION.getDefaultValue();
  }
  
  public static final NITCofdmTypes$CONSTELLATION getElementByDescription(String description)
  {
    for ( int i = 0; i < NITCofdmTypes$CONSTELLATION.values().length; ++i)
    {
      if ( NITCofdmTypes$CONSTELLATION.values()[i].getDescription().equals(description) )
        return NITCofdmTypes$CONSTELLATION.values()[i];
    }
    // Unknown or null text falls back to QAM64 without logging.
    return NITCofdmTypes$CONSTELLATION.getDefaultValue();
  }
  
  public static final String[] getAllDescriptions()
  {
    String[] stringArray = new String[NITCofdmTypes$CONSTELLATION.values().length];
    for ( int i = 0; i < stringArray.length; ++i )
    {
      // Index equals byte code: 0 QPSK, 1 QAM16, 2 QAM64.
      stringArray[i] = NITCofdmTypes$CONSTELLATION.values()[i].getDescription();
    }
    return stringArray;
  }
}
