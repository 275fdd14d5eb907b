/*
 * Declares what each language table offers: a name, conversion between strings and byte arrays,
 * text checking, and init.
 */
package de.zalbenex.usw30.addons.fontconversion;

public interface ICharConversionSet {

  public String getName();
  
  public String getAsciiSet();
  

  public byte[] convertToOsd( String message );

  public String convertToAscii( byte[] message );

  public String verifyAscii( String message, boolean autocorrect );

  public void init();
}
