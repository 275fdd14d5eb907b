/*
 * Detaches one carrier node from its parent, reports the removal to the model with the node's
 * former index, and then has the controller copy carrier names onto their nodes and schedule a
 * repaint.
 */
package de.zalbenex.usw30.gui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

final class RemoveCarrierNodeTask
	implements Runnable
{
	RemoveCarrierNodeTask
	(
		NavigationTreeController              controller,
		DefaultMutableTreeNode                parent,
		NavigationTreeController.CarrierNode  node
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
		// The index is read before removal, while the node is still a child.
		indices = new int []{ this.parent.getIndex(node) };
		Object      objects[];
        objects = new Object []{ this.node };
        // An IllegalArgumentException from remove, raised when the node is not a child of parent,
        // is ignored and leaves the tree as it is.
        try
        {
        	this.parent.remove(node);
        	this.controller.view.nodeRemoved(this.parent, indices, objects);
        	this.controller.updateCarrierNames();
        }
        catch(IllegalArgumentException iae)
        {
        }
	}
	
	
	private DefaultMutableTreeNode parent;
	private NavigationTreeController.CarrierNode
	                               node;
	private NavigationTreeController
		                           controller;
}
