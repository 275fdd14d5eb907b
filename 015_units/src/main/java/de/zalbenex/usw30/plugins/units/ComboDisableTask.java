/*
 * Disables one twin's program, language and subtitle combos on the frame, labelling each with the
 * acquisition value. The subtitle combo shows "---" instead when that twin's subtitle switch combo
 * sits at index 0.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class ComboDisableTask implements Runnable {
   private TWIN twin;
   private UfoCompactControllerUFO364 controller;
   
   ComboDisableTask(UfoCompactControllerUFO364 controller, TWIN twin){
      this.controller = controller;
      this.twin = twin;      
   }
   
   public final void run() {
      controller.frame.disableProgramCombo(twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
      controller.frame.disableLanguageCombo(twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);   
      // The switch combo's value must be an Integer or the cast throws; for example, index 2 gives
      // the acquisition label and index 0 gives "---".
      byte switchComboIndex = ((Integer) controller.getUnit().getGUIElement("subtitleSwitchCombo" + twin.getName()).
         getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
      controller.frame.disableSubtitleCombo(twin, switchComboIndex==0 ? "---" : AbstractUfoCompactControllerBase.DO_ACQUISITION);
   }
}
