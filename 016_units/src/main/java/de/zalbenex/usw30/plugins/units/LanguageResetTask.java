/*
 * Resets a twin's language selection after a program change. It disables the twin's language combo
 * with the acquisition placeholder, clears the stored current language and marks an SI update as
 * pending for that twin's index.
 */
package de.zalbenex.usw30.plugins.units;

final class LanguageResetTask implements Runnable
{
	private ProgramComboAction owner;
	
	
	
	
	
	
	

	LanguageResetTask(final ProgramComboAction owner)
	{
		this.owner = owner;
	}
	
	
	
	@Override
	public final void run()
	{
		this.owner.controller.frame.disableLanguageCombo (this.owner.twin, AbstractUfoCompactControllerBase.DO_ACQUISITION);
		this.owner.controller.getUnit().getParameter (UfoCompactParameterNamesUFO313.CURRENTLANGUAGE.getName() + this.owner.twin.getName()).setValue ( "" );
		this.owner.controller.pendingSiUpdate[owner.twin.getIndex()] = true;
	}
	
}
