package de.zalbenex.usw30.addons.nit.process;

import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;

/**
 * This interface is used to forward progress relevant events from the NIT process
 * to the NIT data model wizard GUI.
 * 
 */
public interface INITProcessListener
{

	/**
	 * Activity state passed to setState. NITActivator in this package only sets status texts
	 * through this listener and never calls setState itself.
	 */
	public enum State
	{
		/** READY */
		READY,
		/** PROCESSING */
		PROCESSING,
		/** EDIT */
		EDIT,
	}
	
	/**
	 * Set the maximum progress steps which the progress indicator will have to reach.
	 * 
	 * @param max maximum
	 */
	public void setProgressMaximum(int max);
	/**
	 * Step the progress indicator for one step.
	 */
	public void stepProgress();
	/**
	 * Step the progress indicator for steps steps.
	 * @param steps number of steps
	 */
	public void stepProgress(int steps);
	/**
	 * Finish the progress indicator. The progress will be set to 100%.
	 */
	public void finishProgress();
	/**
	 * Set an informational text in the progress indicator.
	 * @param text the progress text
	 */
	public void setStateText(String text);

	/**
	 * Adds other transponder data to the GUI.
	 * 
	 * @param abstractNITEntry the entry
	 */
	public void addTableData(AbstractNITEntry abstractNITEntry);
	
	/**
	 * Set the current activity state for the NIT wizard
	 * @param newState the state
	 */
	public void setState(State newState);
	
}
