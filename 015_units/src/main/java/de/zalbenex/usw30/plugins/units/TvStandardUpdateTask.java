/*
 * Applies the TV standard resolved from standardIndex to output channel controls A and B, and
 * selects that index in the twin-B standard combo.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.common.TvStandards;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

final class TvStandardUpdateTask implements Runnable {
   private byte standardIndex;
   private UfoCompactControllerUFO364 controller;

   TvStandardUpdateTask(UfoCompactControllerUFO364 controller, byte standardIndex){
      this.controller = controller;
      this.standardIndex = standardIndex;
   }

   public final void run(){
      // The standard is resolved once, and the same object goes to both channel controls.
      TvStandards standard = controller.tvStandardForIndex(standardIndex);
      controller.getUnit().getChannelControlElement("outputChannelControlA").setTvStandard(standard);
      // The index is passed boxed as a Byte rather than an Integer.
      controller.getUnit().getGUIElement("tvStandardComboB")
         .setGUIObjectValue(Byte.valueOf(standardIndex), PARAM_STORAGE_TYPE.INDEX, false);
      controller.getUnit().getChannelControlElement("outputChannelControlB").setTvStandard(standard);
   }
}
