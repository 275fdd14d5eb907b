package de.zalbenex.usw30.addons.pid;

/**
 * Receives the PID dialog actions. PIDDialog passes askForSave as true only from the store button.
 */
public interface IPIDTable {
	
	/** Pressed the PID table save button */
	public void pressedPIDSaveButton ( boolean askForSave );
	
	/** Pressed the PID Table close button */
	public void pressedPIDCloseButton ( boolean weConsiderStoreAlloed);
	

}
