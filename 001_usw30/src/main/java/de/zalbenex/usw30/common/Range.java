package de.zalbenex.usw30.common;

/**
 * The <code>Range</code> class represents a range from a minimum- to a
 * maximum-value.
 */
public class Range implements Cloneable {


  //
  // ================================================================
  // Constructors
  // ================================================================
  //

  /**
   * Creates a new range with the specified values.
   * 
   * @param min
   *          The minimum-value
   * @param max
   *          The maximum-value
   */
  public Range(final double min, final double max) {
    // min is not checked against max; intersect and clip assume min <= max.
    this.minimum = min;
    this.maximum = max;
  }


  //
  // ================================================================
  // Public methods
  // ================================================================
  //

  /**
   * Returns the minimum-value of this range.
   * 
   * @return The minimum-value
   */
  public double getMinimum() {
    return this.minimum;
  }


  /**
   * Returns the maximum-value of this range.
   * 
   * @return The maximum-value
   */
  public double getMaximum() {
    return this.maximum;
  }


  /**
   * Creates and returns a copy of this range.
   * 
   * @return A clone of this instance.
   * @exception CloneNotSupportedException
   *              if the object cannot be cloned
   * @see java.lang.Cloneable
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    Range range = (Range) super.clone();
    range.minimum = this.minimum;
    range.maximum = this.maximum;
    return range;
  }


  //
  // ================================================================
  // Public Static Methods
  // ================================================================
  //

  /**
   * Returns 'true' of both ranges intersect.
   * 
   * @param range0
   *          The first range
   * @param range1
   *          The second range
   * @return true if the ranges intersect, otherwise false
   */
  public static boolean intersect(final Range range0, final Range range1) {
    // Bounds are inclusive, so ranges that only touch intersect. Example: [0, 5] and [5, 9].
    if (range0.getMinimum() <= range1.getMinimum() && range0.getMaximum() >= range1.getMinimum()) {
      return true;
    }
    // These first two checks cover range0 holding one of range1's endpoints; the next covers
    // range0 lying inside range1.
    if (range0.getMaximum() >= range1.getMaximum() && range0.getMinimum() <= range1.getMaximum()) {
      return true;
    }
    // the first range lies completely inside the second one
    if (range1.getMinimum() <= range0.getMinimum() && range1.getMaximum() >= range0.getMaximum()) {
      return true;
    }
    return false;
  }


  /**
   * Returns a clip of the two specified ranges.
   * 
   * @param range0
   *          The first range
   * @param range1
   *          The second range
   * @return the clip of both ranges or null if they don't overlap
   */
  public static Range clip(final Range range0, final Range range1) {
    if (!intersect(range0, range1)) {
      return null;
    }
    Range range =
      new Range(Math.max(range0.getMinimum(), range1.getMinimum()), Math.min(range0.getMaximum(), range1.getMaximum()));
    // Touching ranges pass intersect but clip to a single point. Example: [0, 5] and [5, 9] clip
    // to [5, 5], so null is returned.
    if (range.getMinimum() == range.getMaximum()) {
      return null;
    }
    return range;
  }


  //
  // ================================================================
  // Attributes
  // ================================================================
  //

  /** The minimum of this range. */
  private double minimum;

  /** The maximum of this range. */
  private double maximum;

} // -- Range --
