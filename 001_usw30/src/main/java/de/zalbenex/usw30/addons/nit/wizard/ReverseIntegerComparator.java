package de.zalbenex.usw30.addons.nit.wizard;

import java.util.Comparator;

/**
 * Reversed integer comparator for sorting from high to low values.
 */
final class ReverseIntegerComparator implements Comparator {
  ReverseIntegerComparator() {
  }

  public final int compare(final Object o1, final Object o2) {
    final Integer i1 = (Integer) o1;
    final Integer i2 = (Integer) o2;
    // Positive when o2 is larger, so larger values sort first; for example, compare(3, 7) returns
    // 4.
    return i2.intValue() - i1.intValue();
  }
}
