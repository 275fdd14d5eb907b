/*
 * Runnable that expands a single path in the controller's navigation tree; focusTreeNode for a
 * carrier schedules it so the carrier's port nodes become visible.
 */
package de.zalbenex.usw30.gui.tree;

import javax.swing.tree.TreePath;

final class ExpandPathTask
	implements Runnable
{
	ExpandPathTask
	(
		NavigationTreeController   controller,
		TreePath                   path
	)
	{
		this.controller    = controller;
		this.path          = path;
	}
	
	
	@Override
	public final void run()
	{
        this.controller.view.getNavigationTree().expandPath(this.path);
	}
	
	
	private TreePath                    path;
	private NavigationTreeController    controller;
}
