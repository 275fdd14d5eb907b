package de.zalbenex.usw30.addons.nit.process;

import org.apache.log4j.Logger;

/**
 * Not instantiable. It only holds the logger that the CONSTELLATION enum reports through.
 */
public final class NITCofdmTypes
{
  static final Logger logger = Logger.getLogger(NITCofdmTypes.class);
  
  private NITCofdmTypes()
  {
  }
}
