package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class ComboDisableTask implements Runnable {
   private TWIN element;
   private UfoCompactControllerUFO364 controller;
   
   ComboDisableTask(UfoCompactControllerUFO364 controller, TWIN element){
      this.controller = controller;
      this.element = element;      
   }
   
   public final void run() {
      controller.frame.disableProgramCombo(element, AbstractUfoCompactControllerBase.DO_ACQUISITION);
      controller.frame.disableLanguageCombo(element, AbstractUfoCompactControllerBase.DO_ACQUISITION);   
      // Assumes the switch combo returns an Integer for INDEX; any other type throws
      // ClassCastException.
      byte switchComboIndex = ((Integer) controller.getUnit().getGUIElement("subtitleSwitchCombo" + element.getName()).
         getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX)).byteValue();
      // Switch index 0 shows "---" in the subtitle combo instead of the acquisition text.
      controller.frame.disableSubtitleCombo(element, switchComboIndex==0 ? "---" : AbstractUfoCompactControllerBase.DO_ACQUISITION);
   }
}
