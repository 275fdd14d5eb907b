/*
 * Comparable wrapper for a GUIElement.TWIN that displays the twin's description and sorts by
 * TWIN's compareTo.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.data.GUIElement;

class TwinItem
    implements Comparable
{

	@Override
	public String toString()
	{
	    return twin.getDescription();
	}

	@Override
	public int compareTo(Object o)
	{
	    // An argument that is not a TwinItem fails on this cast.
	    TwinItem item = (TwinItem)o;
	    return twin.compareTo(item.twin);
	}

	public final GUIElement.TWIN getTwin()
	{
	    return twin;
	}

	public TwinItem(GUIElement.TWIN twin)
	{
	    this.twin = twin;
	}

	private final GUIElement.TWIN twin;
}
