/*
 * Builds the navigation JTree and its panel once: a DefaultTreeModel over a hidden
 * TreeNodeWidthState root, the custom renderer, angled lines and tooltip registration, which JTree
 * needs before it shows renderer tooltips. The controller and its tasks reach the tree and root
 * through the getters and call reloadTreeModel or nodeRemoved after changing nodes directly.
 */
package de.zalbenex.usw30.gui.tree;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class NavigationTreeView
{
	public NavigationTreeView()
    {
        tree = new JTree();
        tree.setCellRenderer(new NavigationTreeRenderer());
        tree.putClientProperty("JTree.lineStyle", "Angled");
        panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        panel.setLayout(new BorderLayout());
        panel.add(tree, BorderLayout.CENTER);
        rootNode = new TreeNodeWidthState("Zalbenex USW30");
        tree.setModel(new DefaultTreeModel(rootNode));
        // With the root hidden, carrier nodes appear as top-level rows.
        tree.setRootVisible(false);
        ToolTipManager.sharedInstance().registerComponent(tree);
    }


    public JPanel getNavigationPanel()
    {
        return panel;
    }


    public JTree getNavigationTree()
    {
        return tree;
    }


    public TreeNodeWidthState getRootNode()
    {
        return rootNode;
    }


    public void reloadTreeModel()
    {
        ((DefaultTreeModel)tree.getModel()).reload();
    }


    /**
     * Callers must already have removed the children and must pass their former indices, since the
     * model only relays the event.
     */
    public void nodeRemoved(TreeNode treeNode, int index[], Object removedChildren[])
    {
    	((DefaultTreeModel)tree.getModel()).nodesWereRemoved(treeNode, index, removedChildren);
    }


    private JPanel panel;
    private JTree tree;
    private TreeNodeWidthState rootNode;
}
