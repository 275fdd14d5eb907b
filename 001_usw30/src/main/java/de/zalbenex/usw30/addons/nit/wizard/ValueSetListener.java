package de.zalbenex.usw30.addons.nit.wizard;

/**
 * Single-method callback, informed after a table cell's value was set. Both value parameters are
 * untyped Objects, so implementations must cast them.
 */
interface ValueSetListener
{
  public abstract void valueSet(Object oldValue, Object newValue, int row, int column);
}
