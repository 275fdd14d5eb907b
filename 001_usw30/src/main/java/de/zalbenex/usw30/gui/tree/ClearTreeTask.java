/*
 * Empties the navigation tree by removing every child of the root node, then reloads the model,
 * since removing nodes directly sends no model events.
 */
package de.zalbenex.usw30.gui.tree;

final class ClearTreeTask
	implements Runnable
{
	ClearTreeTask(NavigationTreeController controller)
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
