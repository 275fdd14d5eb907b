/*
 * Keeps the navigation tree in step with carriers and their port controllers: callers create,
 * relabel, focus and delete nodes here, and each change to the Swing tree is packaged as a small
 * Runnable task handed to InvocationUtility.invokeASAP. A map from carrier controller to
 * CarrierNode is the only index of carriers; port nodes are found by walking the children of their
 * carrier's node. Carrier nodes hang directly under the hidden root, port nodes under their
 * carrier, ordered by port position. The singleton builds the view and attaches the selection and
 * mouse listeners once.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.composition.USW30CarrierController;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.gui.view.PortView;
import de.zalbenex.usw30.plugins.PluginController;
import de.zalbenex.usw30.plugins.data.ChannelUnit;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.util.Comparator;

public final class NavigationTreeController
{
    /**
     * Text bundle chosen by the configured language suffix; here it supplies only the fallback
     * carrier label.
     */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30" + GeneralPrefs.getInstance().getLanguage());
    /**
     * The constructor is private, so all callers share this one tree and one carrier map.
     */
    private static final NavigationTreeController instance = new NavigationTreeController();
    /**
     * Serialises the index computation in insertNodeSorted; the insert itself happens later in the
     * scheduled task.
     */
    private static final Object lock = new Object();
    /**
     * Raw map from carrier controller to its CarrierNode; the calling methods update it directly,
     * while node insertions and removals happen in scheduled tasks.
     */
    private final Map carrierNodes = new HashMap();
    /**
     * Package-visible so the task classes can reach the JTree and root node directly.
     */
    final NavigationTreeView view = new NavigationTreeView();

    private NavigationTreeController()
    {
        JTree tree = view.getNavigationTree();
        tree.addTreeSelectionListener(new NavigationTreeSelectionListener());
        tree.addMouseListener(new NavigationTreeMouseListener(this));
    }

    public static NavigationTreeController getInstance()
    {
        return instance;
    }


    /**
     * Returns the existing node for a carrier already in the map, so repeated calls add nothing.
     * Otherwise the label is the carrier's name, or a localized direct-connection text when the
     * name is null or empty; the node starts in state OK, is put in the map before its insert is
     * scheduled, and is appended under the root with scrolling, because carrier nodes are not
     * sorted.
     */
    public NavigationTreeController.CarrierNode createCarrierNode(USW30CarrierController cc)
    {
        NavigationTreeController.CarrierNode node = findCarrierNode(cc);
        if(node != null)
            return node;
        String s;
        if((s = cc.getName()) == null || s.length() <= 0)
            s = resourceBundle.getString("usw30.directConnection");
        node = new NavigationTreeController.CarrierNode(cc, s, PortView.State.OK);
        carrierNodes.put(cc, node);
        insertNodeSorted(node, view.getRootNode(), true);
        return node;
    }


    /**
     * Returns null and changes nothing when the port's control panel has no carrier node, so
     * createCarrierNode must come first. A new port node is inserted by port position and then
     * focused; an existing one only gets a new label and state.
     */
    public NavigationTreeController.ChannelUnitNode createPortNode(USW30PortController portController, String unitName, PortView.State state)
    {
        NavigationTreeController.CarrierNode carrierNode = findCarrierNode(portController.getControlPanel());
        if(carrierNode == null)
            return null;
        NavigationTreeController.ChannelUnitNode portNode = findChannelUnitNode(portController);
        if(portNode == null)
        {
            portNode = new NavigationTreeController.ChannelUnitNode(portController, buildPortLabel(unitName, portController), state);
            insertNodeSorted(portNode, carrierNode, true);
            focusTreeNode(portController);
        } else
        {
            // setUserObject changes the label without notifying the model, so the row shows the
            // new text on its next repaint.
            portNode.setUserObject(buildPortLabel(unitName, portController));
            portNode.setState(state);
        }
        // Any port update marks its carrier OK, whatever the port's own state.
        carrierNode.setState(PortView.State.OK);
        return portNode;
    }


    /**
     * Builds an HTML label with a one-based position. Positions below 10 get a leading
     * non-breaking space so the numbers line up. Example: port position 4 and unit "X" give
     * "<html>&nbsp;5: X</html>". The parenthesised description is added only in verbose mode, and
     * only when both the GUI controller and its description are non-null.
     */
    private static String buildPortLabel(String unitName, USW30PortController portController)
    {
        int oneBasedPortPosition = portController.getPortPosition() + 1;
        StringBuilder sb;
        (sb = new StringBuilder()).append("<html>");
        if(oneBasedPortPosition < 10)
            sb.append("&nbsp;");
        sb.append(oneBasedPortPosition);
        sb.append(": ");
        sb.append(unitName);
        AbstractUfoCompactControllerBase gui;
        String correctUnitTypeInfo;
        if(GeneralPrefs.getInstance().getVerboseNavigationTree() && (gui = portController.getGUIController()) != null && (correctUnitTypeInfo = gui.getLocalizedDescription()) != null)
        {
            sb.append(" (");
            sb.append(correctUnitTypeInfo);
            sb.append(")");            
        }
        sb.append("</html>");
        return sb.toString();
    }


    /**
     * Relabels every OK port node from the plugins' current display names, starting at the root,
     * then repaints the tree.
     */
    public void updateChannelUnitTreeNodeNames()
    {
        TreeNodeWidthState node = view.getRootNode();
        refreshChannelUnitNames(node);
        view.getNavigationTree().repaint();
    }


    /**
     * Depth-first walk: a node is relabelled only when it is a port node in state OK, but its
     * children are visited whatever its own state. Each child is cast to TreeNodeWidthState, the
     * base of both node types this controller creates.
     */
    private void refreshChannelUnitNames(TreeNodeWidthState node)
    {
        if(node.getState().equals(PortView.State.OK) && (node instanceof NavigationTreeController.ChannelUnitNode))
        {
            NavigationTreeController.ChannelUnitNode channelUnitNode = (NavigationTreeController.ChannelUnitNode)node;
            USW30PortController unitController = channelUnitNode.getPortController();
            AbstractUfoCompactControllerBase firstGuiTabController;
            // The unit type from the GUI controller is narrowed to a byte for the plugin lookup,
            // so a value of 300 would arrive as 44.
            int unitType = (firstGuiTabController = unitController.getGUIController()).getUnitType();
            ChannelUnit channelUnit = PluginController.getInstance().getChannelUnit((byte) unitType, false);
            String updatedUnitName;
            updatedUnitName = channelUnit.getDisplayName();
            channelUnitNode.setUserObject(buildPortLabel(updatedUnitName, unitController));
            DefaultTreeModel treeModel;
            treeModel = (DefaultTreeModel)view.getNavigationTree().getModel();
            // nodeChanged tells the JTree the label changed, so the row's text and width are
            // recomputed.
            treeModel.nodeChanged(channelUnitNode);
        }
        for(int i = 0; i < node.getChildCount(); i++)
            refreshChannelUnitNames((TreeNodeWidthState)node.getChildAt(i));
    }


    /**
     * Does nothing when the carrier is unknown or its node is already detached. Otherwise the
     * removal is scheduled and the map entry dropped at once; when that leaves the map empty, a
     * clear of the whole tree is scheduled as well.
     */
    public void deleteCarrierNode(ICarrierController cc)
    {
        NavigationTreeController.CarrierNode asNode = null;
        if((asNode = findCarrierNode(cc)) == null || asNode.getParent() == null)
            return;
        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode)asNode.getParent();
        	RemoveCarrierNodeTask task;
        	task = new RemoveCarrierNodeTask(this, parent, asNode);
            InvocationUtility.invokeASAP(task);
            carrierNodes.remove(cc);
            if(carrierNodes.isEmpty())
            {
               	ClearTreeTask clearTask;
               	clearTask = new ClearTreeTask(this);
                InvocationUtility.invokeASAP(clearTask);
            }
    }


    /**
     * Does nothing when no port node is found under the carrier or the node has no parent; the
     * removal runs in a scheduled task. The map is not touched, because it holds only carriers.
     */
    public void deletePortNode(USW30PortController portController)
    {
        NavigationTreeController.ChannelUnitNode port = null;
        if((port = findChannelUnitNode(portController)) == null || port.getParent() == null)
            return;
        final DefaultMutableTreeNode parent = (DefaultMutableTreeNode)port.getParent();

        RemovePortNodeTask task;
    	task = new RemovePortNodeTask(this, parent, port);
        InvocationUtility.invokeASAP(task);
    }


    /**
     * Copies each carrier's current name onto its node, then schedules a repaint. Here the name is
     * set as it is, with no direct-connection text for a null or empty name.
     */
    public void updateCarrierNames()
    {
		for(ICarrierController cc : (Set<ICarrierController>)carrierNodes.keySet())
		{
			NavigationTreeController.CarrierNode cn;
			cn = (NavigationTreeController.CarrierNode)carrierNodes.get(cc);
            cn.setUserObject(cc.getName());
		}
        RepaintTreeTask task;
        task = new RepaintTreeTask(this);
        InvocationUtility.invokeASAP(task);
    }


    /**
     * Schedules removal of all root children and empties the map right away, so carriers created
     * afterwards get new nodes.
     */
    public void deleteAllCarrierNodes()
    {
        ResetTreeTask task;
        task = new ResetTreeTask(this);
        InvocationUtility.invokeASAP(task);
        carrierNodes.clear();
    }


    // channel unit nodes are kept ordered by port position; other nodes are appended
    private void insertNodeSorted(final DefaultMutableTreeNode child, final DefaultMutableTreeNode parent, final boolean scrollToNode)
    {
        // The index is the position of the first existing child with a higher port position, so
        // equal positions go after the existing node. Example: children at positions 0, 2 and 5
        // and a new node at 2 give index 2, before the node at 5. When no child is higher, or the
        // node is a carrier, index stays -1 and becomes the child count, which appends it.
        synchronized(lock)
        {
            DefaultTreeModel treeModel;
            treeModel = (DefaultTreeModel)view.getNavigationTree().getModel();
            int index = -1;
            if(child instanceof NavigationTreeController.ChannelUnitNode)
            {
                NavigationTreeController.ChannelUnitNode childChannelUnitNode = (NavigationTreeController.ChannelUnitNode)child;
                for(Enumeration e = parent.children(); e.hasMoreElements();)
                {
                	NavigationTreeController.ChannelUnitNode aChild;
                	// Every child of the parent must be a port node here, since each is cast
                	// without a check.
                	aChild = (NavigationTreeController.ChannelUnitNode)e.nextElement();
                	if(childChannelUnitNode.getPortController().getPortPosition() >= aChild.getPortController().getPortPosition())
                        continue;
                	index = parent.getIndex(aChild);
                	break;
                }
            }

            if(index < 0)
                index = parent.getChildCount();
            InsertNodeTask insertNodeTask;
            // The model is read now, but the node is only inserted when the task runs.
            insertNodeTask = new InsertNodeTask(this, treeModel, child, parent, index, scrollToNode);
            InvocationUtility.invokeASAP(insertNodeTask);
        }
    }


    /**
     * Null when the carrier was never created or has been deleted.
     */
    private NavigationTreeController.CarrierNode findCarrierNode(ICarrierController cc)
    {
        return (NavigationTreeController.CarrierNode)carrierNodes.get(cc);
    }

    /**
     * Port nodes are not indexed, so this finds the carrier through the port's control panel and
     * searches under its node.
     */
    private NavigationTreeController.ChannelUnitNode findChannelUnitNode(USW30PortController portController)
    {
        NavigationTreeController.CarrierNode carrierNode = findCarrierNode(portController.getControlPanel());
        if(carrierNode == null)
            return null;
        else
            return findChannelUnitNodeUnder(portController, carrierNode);
    }

    /**
     * Depth-first search comparing controllers by identity; non-leaf children that are not port
     * nodes are searched recursively. Returns null when nothing matches.
     */
    private NavigationTreeController.ChannelUnitNode findChannelUnitNodeUnder(USW30PortController portController, TreeNode parentNode)
    {
        for(Enumeration children = parentNode.children(); children.hasMoreElements();)
        {
        	TreeNode childNode;
        	childNode = (TreeNode)children.nextElement();
        	
            if(childNode instanceof NavigationTreeController.ChannelUnitNode)
            {
                NavigationTreeController.ChannelUnitNode portNode;
                if((portNode = (NavigationTreeController.ChannelUnitNode)childNode).getPortController() == portController)
                    return portNode;
            } else
            if(!childNode.isLeaf())
            {
                NavigationTreeController.ChannelUnitNode portNode;
                if((portNode = findChannelUnitNodeUnder(portController, childNode)) != null)
                    return portNode;
            }
        }

        return null;
    }


    /**
     * Schedules expansion of the carrier's path so its port nodes show; unknown carriers are
     * ignored.
     */
    public void focusTreeNode(ICarrierController cc)
    {
        NavigationTreeController.CarrierNode carrierNode = findCarrierNode(cc);
        if(carrierNode == null)
            return;
        TreePath path = new TreePath(carrierNode.getPath());
        ExpandPathTask task;
        task = new ExpandPathTask(this, path);
        InvocationUtility.invokeASAP(task);
    }


    /**
     * Unknown ports are ignored; for a known one, the paths are built now from the current tree,
     * and the task expands the root path and selects the port's row.
     */
    public void focusTreeNode(USW30PortController portController)
    {
     	NavigationTreeController.ChannelUnitNode portNode;
     	portNode = findChannelUnitNode(portController);
        if(portNode == null)
            return;
        TreePath rootPath = new TreePath(view.getRootNode().getPath());
        TreePath portPath = new TreePath(portNode.getPath());
        ExpandAndSelectTask task;
        task = new ExpandAndSelectTask(this, rootPath, portPath);
        InvocationUtility.invokeASAP(task);
    }


    public NavigationTreeView getNavigationTreeView()
    {
        return view;
    }


	/**
	 * Tree node for one carrier, holding its controller so the renderer can choose the base or
	 * extension icon. compare returns 0 for every pair, and insertNodeSorted does not call it.
	 */
	public static class CarrierNode extends TreeNodeWidthState
		implements Comparator
	{
		public CarrierNode
		(
			USW30CarrierController carrierController,
			String name,
			PortView.State state
		)
		{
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

	/**
	 * Tree node for one port; its controller supplies the port position used for ordering and the
	 * control panel used to find the carrier.
	 */
	public static class ChannelUnitNode extends TreeNodeWidthState
	{
		public ChannelUnitNode
		(
			USW30PortController portController,
			String name,
			PortView.State state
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
}
