package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.gui.view.PortView$State;

import java.util.Comparator;

/**
 * Tree node for one carrier. It holds the carrier's controller, and its label is the user object.
 */
public class NavigationTreeController$CarrierNode extends TreeNodeWidthState
	implements Comparator
{
	public NavigationTreeController$CarrierNode
	(
		USW30CarrierController carrierController,
		String name,
		PortView$State state
	)
	{
	    // The name becomes the user object, which the renderer shows as the label.
	    super(name);
	    setState(state);
	    this.carrierController = carrierController;
	}
	
	
	public USW30CarrierController getCarrierController()
	{
	    return carrierController;
	}
	
	
	@Override
	public int compare(Object arg0, Object arg1) {
		return 0;
	}
	
	
	private final USW30CarrierController carrierController;
}
