/*
 * Orders strings alphabetically ignoring case; a non-String argument makes compare throw
 * ClassCastException.
 */
package de.zalbenex.usw30.plugins.units;

import java.io.Serializable;
import java.util.Comparator;

final class CaseInsensitiveComparator
  implements Comparator, Serializable
{
  public final int compare(Object o1, Object o2)
  {
    String s1 = (String)o1;
    String s2 = (String)o2;
    return s1.compareToIgnoreCase(s2);
  }
}
