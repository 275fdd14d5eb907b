/*
 * Turns mouse clicks on the navigation tree into NavigationTreeClickTask runs. The node under the
 * click point is resolved to a tree path, and a task holding this listener, the event and the path
 * goes to the application's executeRunnable.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

final class NavigationTreeMouseListener extends MouseAdapter {
	
	/**
	 * Package-private so the click task can reach the controller's view and its tree.
	 */
	final NavigationTreeController controller;
	
	
	// package private
	NavigationTreeMouseListener(final NavigationTreeController controller) {
		this.controller = controller;
	}

	@Override
	public final void mouseClicked(final MouseEvent event) {
		final Point point = event.getPoint();
		final TreePath treePath	= controller.view.getNavigationTree().getPathForLocation(point.x, point.y);
		
		// Clicks outside any node produce no task.
		if ((treePath == null) || (treePath.getLastPathComponent() == null)) {
			return;
		}
		
		
		final NavigationTreeClickTask clickTask = new NavigationTreeClickTask(this, event, treePath);
		USW30Application.getInstance().executeRunnable(clickTask);
		
	}

}
