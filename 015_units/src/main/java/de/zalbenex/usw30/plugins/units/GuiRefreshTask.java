/*
 * Rebuilds the controller's GUI state for both twins, then resets the CI config parameter values
 * and refreshes the polled components.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class GuiRefreshTask implements Runnable {
   private UfoCompactControllerUFO364 controller;
   
   GuiRefreshTask(UfoCompactControllerUFO364 controller){
      this.controller = controller;
   }

   public final void run() {
      // re-initialize gui components
      controller.initGUIComponentsInternal(TWIN.A);
      controller.initGUIComponentsInternal(TWIN.B);             
      controller.resetCIConfigParamValues();
      controller.updatePollingGUIComponents();
      // Runs last so the CI config panel reads the values that were just reset.
      controller.ciConfigPanelController.updateGuiValues();
   }
}
