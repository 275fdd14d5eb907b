package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.view.PortView$State;

/**
 * Tree node for one port. The port controller is the identity used when searching the tree.
 */
public class NavigationTreeController$ChannelUnitNode extends TreeNodeWidthState
{
	public NavigationTreeController$ChannelUnitNode
	(
		USW30PortController portController,
		String name,
		PortView$State state
	)
	{
	    super(name);
	    setState(state);
	    this.portController = portController;
	}


	public USW30PortController getPortController()
	{
	    return portController;
	}
	
	
	private final USW30PortController portController;
}
