/*
 * Blanks one twin's stream controls: the program and language combos are disabled with the
 * DO_ACQUISITION text and the program field shows dashes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class ClearProgramComboTask
implements Runnable
{
  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  ClearProgramComboTask(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    this.twin = twin;
  }
  
  public final void run()
  {
    // Raising the depth makes the actions that check it ignore combo events fired by these
    // changes; the finally block lowers it again even if a frame call throws.
    synchronized (this.controller) { this.controller.eventSuppressionDepth += 1; }
    try
    {
      this.controller.frame.disableProgramCombo(this.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
      this.controller.frame.disableLanguageCombo(this.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
      this.controller.frame.getProgramTextfield(this.twin).setText("---");
    }
    finally
    {
        synchronized (this.controller) { this.controller.eventSuppressionDepth -= 1; }
    }
  }
}
