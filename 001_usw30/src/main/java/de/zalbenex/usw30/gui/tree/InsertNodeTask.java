/*
 * Inserts a prepared node into the tree model at an index already computed, and optionally scrolls
 * to it. NavigationTreeController.insertNodeSorted computes that index under its lock and
 * schedules this task through InvocationUtility.
 */
package de.zalbenex.usw30.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class InsertNodeTask
	implements Runnable
{
	InsertNodeTask
	(
		NavigationTreeController  controller,
		DefaultTreeModel          model,
		DefaultMutableTreeNode    node,
		DefaultMutableTreeNode    parent,
		int                       index,
		boolean                   scroll
	)
	{
		this.controller   = controller;
		this.model        = model;
		this.node         = node;
		this.parent       = parent;
		this.index        = index;
		this.scrollToNode = scroll;
	}
	
	@Override
	public final void run()
	{
		// insertNodeInto links the node under parent and fires the model event, so the JTree shows
		// the new row; the index must lie between 0 and the parent's child count when this runs.
		this.model.insertNodeInto(node, parent, index);
        // The path is built from the node's ancestors after insertion, so it runs from the root
        // down to the new node.
        if(this.scrollToNode)
            controller.view.getNavigationTree().scrollPathToVisible(new TreePath(this.node.getPath()));
	}
	
	
	private  DefaultTreeModel       model;
	private  DefaultMutableTreeNode node;
	private  DefaultMutableTreeNode parent;
	private  int                    index;
	private  boolean                scrollToNode;
	private  NavigationTreeController
		                            controller;
}
