/*
 * Tree node whose label is its user object and which also carries a port view state; the renderer
 * reads that state to pick the port icons.
 */
package de.zalbenex.usw30.gui.tree;

import de.zalbenex.usw30.gui.view.PortView;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeWidthState extends DefaultMutableTreeNode
{
    public TreeNodeWidthState(String text)
    {
        super(text);
    }


    public void setState(PortView.State state)
    {
        this.state = state;
    }


    public PortView.State getState()
    {
        return state;
    }


    private PortView.State state;

    {
        // Each new node starts as Error; both node subclasses set their real state right after
        // calling super.
        state = PortView.State.Error;
    }
}
