/*
 * Follows selection changes in the navigation tree. When the new lead node is a carrier node, it
 * asks that carrier's view to become selected. Other node types and cleared selections change
 * nothing.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.gui.tree.NavigationTreeController.CarrierNode;

import java.beans.PropertyVetoException;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class NavigationTreeSelectionListener implements TreeSelectionListener {
	
	NavigationTreeSelectionListener() {
		
	}
	
	@Override
	public final void valueChanged(final TreeSelectionEvent event) {
		
		final TreePath treePath = event.getNewLeadSelectionPath();
		// The lead path is null when the selection is cleared.
		if (treePath == null) return;
		
		if (treePath.getLastPathComponent() instanceof CarrierNode) {
			final CarrierNode carrierNode = (CarrierNode)treePath.getLastPathComponent();
			try {
				carrierNode.getCarrierController().getView().setSelected(true);
			}
			catch(final PropertyVetoException ex) {
				// A vetoed selection ends the handler and leaves the view's selection state as it
				// was.
				return;
			}
		}		
	}
}
