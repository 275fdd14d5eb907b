package de.zalbenex.usw30.addons.nit.wizard;

/**
 * Single-method callback. Both mode parameters are untyped Objects, so implementations must cast
 * them.
 */
interface NITFileWriteCallback
{
  public abstract void write(Object mode, Object nitMode, int transportStreamIndex, int originalNetworkIndex);
}
