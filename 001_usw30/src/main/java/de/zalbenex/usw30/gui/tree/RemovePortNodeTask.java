/*
 * Detaches one port node from its carrier node, reports the removal to the model with the node's
 * former index, and then has the controller copy carrier names onto their nodes and schedule a
 * repaint.
 */
package de.zalbenex.usw30.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

final class RemovePortNodeTask
	implements Runnable
{
	RemovePortNodeTask
	(
		NavigationTreeController                  controller,
		DefaultMutableTreeNode                    parent,
		NavigationTreeController.ChannelUnitNode  node
	)
	{
		this.controller = controller;
		this.parent     = parent;
		this.node       = node;
	}
	
	@Override
	public final void run()
	{
        int         indices[];
		// The index must be read before remove, because getIndex returns -1 once the node is no
		// longer a child.
		indices = new int []{ this.parent.getIndex(node) };
		Object      objects[];
        objects = new Object []{ this.node };
        this.parent.remove(node);
        this.controller.view.nodeRemoved(this.parent, indices, objects);
        this.controller.updateCarrierNames();
	}
	
	
	private DefaultMutableTreeNode parent;
	private NavigationTreeController.ChannelUnitNode
	                               node;
	private NavigationTreeController
	                               controller;
}
