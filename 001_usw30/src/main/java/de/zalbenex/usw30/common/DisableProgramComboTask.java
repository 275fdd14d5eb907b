package de.zalbenex.usw30.common;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

/**
 * This class updates GUI element for end user.
 */
final class DisableProgramComboTask implements Runnable
{
  /** view to update */
  private ITranscoderFrame frame;
  /** twin location of program combo */
  private TWIN twin;
  /** semaphore to wait */
  private Semaphore semaphore;

  /**
   * Default constructor.
   * 
   * @param listUtil
   *                owning list utility
   * @param frame
   *                view to update
   * @param twin
   *                twin location of program combo
   * @param semaphore
   *                semaphore to wait
   */
  DisableProgramComboTask(TranscoderListUtil listUtil, ITranscoderFrame frame, TWIN twin, Semaphore semaphore)
  {
    this.frame = frame;
    this.twin = twin;
    this.semaphore = semaphore;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    frame.disableProgramCombo(twin, AbstractUfoCompactControllerBase.NO_PROGRAMS);
    // Released after the combo is disabled, so a thread waiting on the semaphore resumes only once
    // the change is done.
    semaphore.release();
  }
}
