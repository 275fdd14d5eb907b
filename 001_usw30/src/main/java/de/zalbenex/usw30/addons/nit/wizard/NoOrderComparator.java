/*
 * Comparator that reports every pair as equal, so a stable sort leaves the entries in their
 * current order.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.util.Comparator;

final class NoOrderComparator
  implements Comparator<Object>
{
  NoOrderComparator(NITTableModelCOFDM tableModel)
  {
  }

  @Override
  public final int compare(Object obj1,
                           Object obj2)
  {
    return 0;
  }
}
