package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Called by the media list loading thread, used on the EventQueue
 * ("Swing thread") to initialize the media list loading progress dialogs.
 * 
 */
final class ProgressDialogInitTask implements Runnable {
  // instance fields
  
  /**
   * The number of selectable program list items (in both streams) that
   * will be loaded.
   */
  private int itemCount;
  
  /**
   * Enclosing MediaListLoader.
   */
  private MediaListLoader owner;
  
  // constructors
  
  /**
   * Create a new task to be invoked on the EventQueue.
   * 
   * @param owner The enclosing MediaListLoader
   * @param itemCount The number of a program list items to be loaded
   */
  ProgressDialogInitTask(MediaListLoader owner, int itemCount) {
    this.owner = owner;
    this.itemCount = itemCount;
  }
  
  // Runnable implementation
  
  @Override
  public final void run() {
    // The program dialog is sized to the item count from run, and the language dialog to a fixed
    // count of 2, one per stream. The window is shown only after both are initialized.
    MultiThreadProgress.getInstance().getProgressDialog(this.owner.progressGroup, 0).initialize(
        AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.programs"),
        AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false,
        this.itemCount);
    MultiThreadProgress.getInstance().getProgressDialog(this.owner.progressGroup, 1).initialize(
        AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.read.languages"),
        AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), false, 2);
    MultiThreadProgress.getInstance().setVisible(true); // Will open the progress dialog
  }
}
