/*
 * After a program change, disables the twin's language combo with the DO_ACQUISITION text, clears
 * its currentLanguage parameter and marks the twin's slot in needsUpdate.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgramSelectResetTask
implements Runnable
{
  private ProgramSelectAction owner;
  
  ProgramSelectResetTask(ProgramSelectAction owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    this.owner.controller.frame.disableLanguageCombo(this.owner.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
    this.owner.controller.getUnit().getParameter("currentLanguage" + this.owner.twin.getName()).setValue("");
    this.owner.controller.needsUpdate[this.owner.twin.getIndex()] = true;
  }
}
