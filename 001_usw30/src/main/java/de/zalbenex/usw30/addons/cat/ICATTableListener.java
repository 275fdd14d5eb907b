/*
 * Callbacks CATDialog makes to its owner: after a store, on close (force is true once the user
 * confirms), and when processing is switched.
 */
package de.zalbenex.usw30.addons.cat;

public interface ICATTableListener
{
	// ---------------------------------------------------------------------------
	
	public void saveCATDialogValues();

	// ---------------------------------------------------------------------------
	
	public void closeCATDialog( boolean force );
	
	// ---------------------------------------------------------------------------
	
	public void switchedCATProcessing( boolean enable );
}
