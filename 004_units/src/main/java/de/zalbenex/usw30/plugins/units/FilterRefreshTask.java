/*
 * Re-runs the controller's tab change listener, passing a null event; that listener field is set
 * only at the end of TsFrameInitTask.
 */
package de.zalbenex.usw30.plugins.units;

final class FilterRefreshTask implements Runnable
{
	FilterRefreshTask(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void run()
	{
		controller.tabChangeListener.stateChanged(null);
	}
	
	private UfoCompactControllerUFO351TP controller;
}
