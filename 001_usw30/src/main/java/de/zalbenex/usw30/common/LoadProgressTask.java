package de.zalbenex.usw30.common;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * This class updates GUI element for end user.
 */
final class LoadProgressTask implements Runnable
{
  /** store progress ids */
  private int[] progressIds;

  /** number of programs */
  private byte loadPrograms;
  /** number of languages */
  private byte loadLanguages;
  /** number of subtitles */
  private byte loadSubtitles;

  /**
   * Default constructor.
   * 
   * @param listUtil
   *                owning list utility
   * @param progressIds
   *                store progress ids
   * @param programs
   *                number of programs
   * @param languages
   *                number of languages
   * @param subtitles
   *                number of subtitles
   */
  LoadProgressTask(TranscoderListUtil listUtil, int[] progressIds, final byte programs, final byte languages,
                  final byte subtitles)
  {
    // The array is kept by reference; run writes the new group id into slot 0 so the caller can
    // read it afterwards, so it needs at least one element.
    this.progressIds = progressIds;
    // The byte counts are passed as the last argument to initialize for dialogs 0, 1 and 2,
    // limiting them to -128..127.
    loadPrograms = programs;
    loadLanguages = languages;
    loadSubtitles = subtitles;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run()
  {
    // The group is created with size 3 to match the three dialogs initialized below: programs at
    // index 0, languages at 1, subtitles at 2.
    MultiThreadProgress.getInstance().setTitle(TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));

    // start "loading" progress dialog
    progressIds[0] = MultiThreadProgress.getInstance().addProgressGroup(
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), 3);

    // get and initialize progress dialog for given progress id
    MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 0).initialize(
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.read.programs"),
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, loadPrograms);

    // get and initialize progress dialog for given progress id
    MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 1).initialize(
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, loadLanguages);

    // get and initialize progress dialog for given progress id
    MultiThreadProgress.getInstance().getProgressDialog(progressIds[0], 2).initialize(
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.read.subtitles"),
                    TranscoderListUtil.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, loadSubtitles);

    // The window is shown only after all three dialogs are initialized.
    MultiThreadProgress.getInstance().setVisible(true);
  }

}
