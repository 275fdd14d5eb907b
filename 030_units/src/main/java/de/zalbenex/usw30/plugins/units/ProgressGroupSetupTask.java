package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;

/**
 * Called by the media list loading thread, used on the EventQueue
 * ("Swing thread") to set the progress title and add the progress group
 * of the loader.
 * 
 */
final class ProgressGroupSetupTask implements Runnable {
  // instance fields

  /**
   * Enclosing MediaListLoader.
   */
  private MediaListLoader owner;

  // constructors
  
  /**
   * Create a new task to be invoked on the EventQueue.
   * 
   * @param owner The enclosing MediaListLoader
   */
  ProgressGroupSetupTask(MediaListLoader owner) {
    this.owner = owner;
  }
  
  // Runnable implementation
  
  @Override
  public final void run() {
    // Runs on the event queue. The group is created with two dialogs: index 0 is used for programs
    // and index 1 for languages.
    MultiThreadProgress.getInstance().setTitle(
        AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"));
    // The loader reads this index later, so this task must run before anything that looks up the
    // group.
    this.owner.progressGroup
        = MultiThreadProgress.getInstance().addProgressGroup(
            AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("ChannelUnit.loading"), 2);
  }
}
