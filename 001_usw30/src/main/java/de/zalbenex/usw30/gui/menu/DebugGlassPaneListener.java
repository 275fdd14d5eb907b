/*
 * Action listener that makes the debug glass pane of the application's main frame visible each
 * time its menu item fires.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.GUIDebugGlassPane;
import de.zalbenex.usw30.application.USW30Frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DebugGlassPaneListener implements ActionListener
{
	DebugGlassPaneListener(ApplicationMenuController controller)
	{
	    super();
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
	    GUIDebugGlassPane.getInstance(USW30Frame.getInstance()).setVisible(true);
	}
}
