/*
 * Restores "OK" in the status line after more than 5000 ms without recorded activity.
 */
package de.zalbenex.usw30.application;

final class StatusTimeoutRunnable
implements Runnable
{
  private StatusTimerThread owner;

  StatusTimeoutRunnable(final StatusTimerThread pOwner)
  {
    owner = pOwner;
  }

  public final void run()
  {
    // Zero means nothing is pending; clearing it afterwards limits the reset to once per activity.
    if (owner.lastActivity > 0)
    {
      long curr = System.currentTimeMillis();
      if ((curr - owner.lastActivity) > 5000)
      { //  Seit 5 Sekunden keine Aktivitaet registriert.
        owner.frame.statusLine.addItem("OK", USW30Frame.StatusLineSeverity.SEV_INFO);
        owner.lastActivity = 0;
      }
    }
  }
}
