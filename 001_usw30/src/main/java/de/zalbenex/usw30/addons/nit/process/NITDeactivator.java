/*
 * Switches NIT off on each selected transponder unit. It reads the NIT parameter memory and
 * collects the usable units, then clears the NIT flag on each selected one and sets the network
 * on/off state to 0. It then writes the parameter memory back, waits three seconds, and confirms
 * the inactive state unit by unit. Along the way it updates the wait cursor, a progress dialog and
 * the optional listener's status text. Errors are logged and end the run with the ready status.
 */
package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.common.ufocompact.util.swing.MultiThreadProgress;
import de.zalbenex.usw30.addons.nit.INITChannelUnit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public final class NITDeactivator {

  private static final Logger logger = Logger.getLogger(NITDeactivator.class);

  static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" + GeneralPrefs.getInstance().getLanguage());

  private NITDeactivator() {
    super();
  }

  /**
   * The listener may be null, and every status update checks for that. If setup fails, the method
   * resets the status to ready and returns early, and the finally block still removes the wait
   * cursor.
   */
  public static void deactivateNIT(INITProcessListener listener) {
    List usedTPs = null;
    try {
      CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
      if (listener != null) {
        listener.setStateText(resourceBundle.getString("nit.status.deactivate"));
      }
      NITProcessingUtility.loadNITParameters(listener);
      usedTPs = NITProcessingUtility.getListOfUseableUnits();
    }
    catch (Exception e) {
      logger.error("NITDeactivator.deactivateNIT(...): Unable to deactivate NIT table. Cause: " + e.getMessage());
      if (listener != null) {
        listener.setStateText(resourceBundle.getString("nit.status.ready"));
      }
      return;
    }
    finally {
      CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
    }
    // If the unit list is empty or missing, the transponder-missing dialog is shown instead of
    // running the deactivation.
    if (usedTPs != null && !usedTPs.isEmpty()) {
      final int totalElements = usedTPs.size();
      // The one-element array holds the progress index, so the same int is shared by reference
      // with the progress task.
      final int[] index = new int[1];
      index[0] = 0;
      final DeactivateProgressTask progressTask = new DeactivateProgressTask(index, totalElements);
      InvocationUtility.invokeASAP(progressTask);
      final DefaultProgressDialog progress = MultiThreadProgress.getInstance().getProgressDialog(index[0], 0);
      try {
        //
        // deactivate the NIT on all selected transponders
        //
        Iterator tpIt = usedTPs.iterator();
        TransponderInfo tpInfo;
        INITChannelUnit tp;
        // Progress steps once per listed unit, selected or not, so the two loops together step
        // twice per unit: 4 units give 8 steps.
        while (tpIt.hasNext()) {
          tpInfo = (TransponderInfo) tpIt.next();
          if (tpInfo.isSelected()) {
            tp = NITProcessingUtility.getTPImpl(tpInfo);
            tp.setNITActive(false, false);
          }
          progress.step();
        }
        //
        // set network on / off state to 0 (off!)
        //
        NITProcessingUtility.getUfxConnection().setNITNetworkOnOffState(0);
        //
        // save the parameters in the unit
        //
        NITProcessingUtility.saveNITParameters(null, null, listener);
        //
        // wait an additional 3 seconds
        //
        try {
          // Sleeps three seconds between the memory write and the second pass; an interruption
          // only shortens the wait and is otherwise ignored.
          Thread.sleep(3000L);
        }
        catch (Exception e) {
          // do nothing
        }
        // A fresh iterator is needed because the first loop used up the previous one.
        tpIt = usedTPs.iterator();
        while (tpIt.hasNext()) {
          tpInfo = (TransponderInfo) tpIt.next();
          if (tpInfo.isSelected()) {
            tp = NITProcessingUtility.getTPImpl(tpInfo);
            tp.ensureNITIsActive(false);
          }
          progress.step();
        }
      }
      catch (Exception e) {
        // Any exception inside the deactivation skips the remaining steps. The finally block still
        // clears the list, closes the progress dialog and resets the status.
        logger.error("NITDeactivator.deactivateNIT(...): Unable to deactivate NIT table. Cause: " + e.getMessage());
      }
      finally {
        usedTPs.clear();
        progress.finish();
        if (listener != null) {
          listener.setStateText(resourceBundle.getString("nit.status.ready"));
        }
      }
    }
    else {
      NITProcessingUtility.showTPMissingDialog();
      if (listener != null) {
        listener.setStateText(resourceBundle.getString("nit.status.ready"));
      }
    }
  }
}
