package de.zalbenex.usw30.common;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.concurrent.Semaphore;

/**
 * This class updates GUI element for end user.
 */
final class DisableSubtitleComboTask implements Runnable
{
  /** view to update */
  private ITranscoderFrame frame;
  /** twin location of subtitle combo */
  private TWIN twin;
  /** subtitle progress dialog */
  private DefaultProgressDialog dialog;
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
   *                twin location of subtitle combo
   * @param dialog
   *                subtitle progress dialog
   * @param semaphore
   *                semaphore to wait
   */
  DisableSubtitleComboTask(TranscoderListUtil listUtil, ITranscoderFrame frame, TWIN twin,
                  DefaultProgressDialog dialog, Semaphore semaphore)
  {
    this.frame = frame;
    this.twin = twin;
    this.dialog = dialog;
    this.semaphore = semaphore;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    frame.disableSubtitleCombo(twin, AbstractUfoCompactControllerBase.NO_LANGUAGES);
    // The dialog may be null; then there is no progress to finish.
    if (dialog != null)
    {
      dialog.finish();
    }
    // Released only after the combo is disabled and the dialog finished, so a waiting thread
    // resumes once both are done.
    semaphore.release();
  }
}
