package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Puts the twin's subtitle combo back to index 0, using the owning switch task's controller and
 * twin.
 */
final class SubtitleComboResetTask implements Runnable {
   private SubtitleSwitchTask owner;
   
   SubtitleComboResetTask(SubtitleSwitchTask s){
      this.owner = s;
   }
   public final void run() {
      owner.controller.getUnit().getGUIElement("subtitleCombo" + owner.twin.getName()).setGUIObjectValue(0, PARAM_STORAGE_TYPE.INDEX, false);
   }
}
