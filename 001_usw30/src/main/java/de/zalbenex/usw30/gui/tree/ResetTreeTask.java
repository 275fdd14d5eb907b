/*
 * Removes every child of the root and reloads the model, so the tree shows only its hidden root;
 * deleteAllCarrierNodes schedules it.
 */
package de.zalbenex.usw30.gui.tree;

final class ResetTreeTask
	implements Runnable
{
	ResetTreeTask(NavigationTreeController controller)
	{
		this.controller = controller;
	}
	
	
	@Override
	public final void run()
	{
        this.controller.view.getRootNode().removeAllChildren();
        this.controller.view.reloadTreeModel();
	}
	
	
	private NavigationTreeController
		controller;
}
