/*
 * Holds two shared constants: a property-read error message and a VERSION number.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.java5.utils.obfuscation.INoObfuscate;

public interface IUSW30Properties
extends INoObfuscate
{ 
  String ERROR = "Failed to read properties!";
  int VERSION = 3512;
}
