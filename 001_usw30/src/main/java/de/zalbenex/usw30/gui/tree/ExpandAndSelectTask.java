/*
 * Runnable that expands one path and then selects another in the controller's navigation tree.
 * focusTreeNode for a port controller schedules it through InvocationUtility to expand the root
 * path and select the port's row.
 */
package de.zalbenex.usw30.gui.tree;

import javax.swing.tree.TreePath;

final class ExpandAndSelectTask
	implements Runnable
{
	ExpandAndSelectTask
	(
		NavigationTreeController   controller,
		TreePath                   path,
		TreePath                   selectionPath
	)
	{
		this.controller    = controller;
		this.path          = path;
		this.selectionPath = selectionPath;
	}
	
	
	@Override
	public final void run()
	{
        this.controller.view.getNavigationTree().expandPath(path);
        this.controller.view.getNavigationTree().setSelectionPath(selectionPath);
	}
	
	
	private TreePath                    path;
	private TreePath                    selectionPath;
	private NavigationTreeController    controller;
}
