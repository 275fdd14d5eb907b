/*
 * Chooses the icon for each navigation tree row by node type and port state, and builds the rows'
 * tooltips. JTree renders the row under the mouse before asking for its tooltip, so getToolTipText
 * works on the port node kept from that render and on the label text the default renderer set.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.gui.view.PortView;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class NavigationTreeRenderer extends DefaultTreeCellRenderer
{

    public NavigationTreeRenderer()
    {
    }


	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
									boolean sel, boolean expanded,
									boolean leaf, int row, boolean hasFocus)
    {
        // The default renderer sets the text, colours and default icon first; the branches below
        // only replace the icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Any node without a parent is the root, whatever its type.
        if((value instanceof TreeNode) && ((TreeNode)value).getParent() == null)
        {
            setIcon(NavigationTreeIconManager.ZALBENEX_ICON);
            asChannelUnitNode = null;
        } else
        if(value instanceof NavigationTreeController.CarrierNode)
        {
            asChannelUnitNode = null;
            int moduleCarrierNumber = ((NavigationTreeController.CarrierNode)value).getCarrierController().getModuleCarrierNumber();
            // Module carrier number 0 is the base carrier; every other number gets the extension
            // icon.
            if(moduleCarrierNumber == 0)
                setIcon(NavigationTreeIconManager.CARRIER_BASE_ICON);
            else
                setIcon(NavigationTreeIconManager.CARRIER_EXT_ICON);
        } else
        if(value instanceof NavigationTreeController.ChannelUnitNode)
        {
            asChannelUnitNode = (NavigationTreeController.ChannelUnitNode)value;
            PortView.State state = asChannelUnitNode.getState();
            switch(state)
            {
                case OK: 
                	// An OK port whose control panel is connected gets the normal icon; otherwise
                	// it gets the virtual variant.
                	if(asChannelUnitNode.getPortController().getControlPanel().isConnected())
                		setIcon(NavigationTreeIconManager.UNIT_OK_ICON);
                	else
                		setIcon(NavigationTreeIconManager.UNIT_OK_VIRTUAL_ICON);
                	break;
                // Every state other than OK and Warning is shown as an error.
                default:
                case Error:
                    setIcon(NavigationTreeIconManager.UNIT_ERROR_ICON);
                	break;
                case Warning:
                    setIcon(NavigationTreeIconManager.UNIT_WARN_ICON);
                	break;
            }
        } else
        {
            // Node types not handled above fall back to the error icon.
            setIcon(NavigationTreeIconManager.UNIT_ERROR_ICON);
            asChannelUnitNode = null;
        }
        return this;        
    }
    

	// merges the node label into the font tag of the port view's tooltip table
	@Override
	public String getToolTipText(MouseEvent e)
	{
		// Rows other than port nodes show the plain label as their tooltip.
		if(asChannelUnitNode == null)
			return getText();
		
		String toolTipText;
		toolTipText = asChannelUnitNode.getPortController().getView().generateToolTipString();
		String label;
		label = getText();
		
		if(toolTipText == null)
			return label;
		
		int   tpos;
		
		// Without the font marker, a non-blank tooltip is used as it is and a blank one falls back
		// to the label.
		if((tpos = toolTipText.indexOf(" size=-1>")) < 0)
		{
			if(toolTipText.trim().length() > 0)
				return toolTipText;
			
			return label;
		}
			
		// Only tooltips that contain a table get the label merged in.
		if(toolTipText.indexOf("<table border=") < 0)
			return toolTipText;
			
		StringBuilder sb;
		
		sb = new StringBuilder();
		
		// 9 is the length of " size=-1>", so the label goes right after that tag. Example: "<font
		// size=-1>rest" becomes "<font size=-1>&nbsp;5: Xrest".
		sb.append(toolTipText.substring(0, tpos + 9));

		int   lstart;
		int   lend;
		
		// The html wrapper is stripped from the label; 6 is the length of "<html>". Example:
		// "<html>&nbsp;5: X</html>" inserts "&nbsp;5: X".
		lstart = label.indexOf("<html>");
		lend = label.lastIndexOf("</html>");
		
		// A label missing either html tag is inserted unchanged.
		if((lstart < 0) || (lend < 0))
			sb.append(label);
		else
			sb.append(label.substring(lstart + 6, lend));
		
		sb.append(toolTipText.substring(tpos + 9));
		
		return (sb.toString());
	}


    /**
     * Port node of the row rendered last, or null for other rows; set on each render and read by
     * getToolTipText.
     */
    private NavigationTreeController.ChannelUnitNode asChannelUnitNode;
}
