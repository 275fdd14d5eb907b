/*
 * Repaints the navigation tree; updateCarrierNames schedules it after writing new labels onto
 * nodes, which sends no model events.
 */
package de.zalbenex.usw30.gui.tree;

final class RepaintTreeTask
	implements Runnable
{
	RepaintTreeTask(NavigationTreeController controller)
	{
		this.controller = controller;
	}
	
	
	@Override
	public final void run()
	{
	    this.controller.view.getNavigationTree().repaint();
	}
	
	
	private NavigationTreeController
		controller;
}
