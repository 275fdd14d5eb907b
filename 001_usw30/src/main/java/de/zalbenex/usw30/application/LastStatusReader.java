/*
 * Writes the status line's trimmed last item into element 0 of the given array, which serves as
 * its result holder.
 */
package de.zalbenex.usw30.application;

final class LastStatusReader
implements Runnable
{
  private String[] lines;
  private USW30Frame frame;

  LastStatusReader(final USW30Frame pFrame, 
                   final String[] pArray)
  {
    frame = pFrame;
    lines = pArray;
  }

  public final void run()
  {
    lines[0] = frame.statusLine.getLastItem().trim();
  }
}
