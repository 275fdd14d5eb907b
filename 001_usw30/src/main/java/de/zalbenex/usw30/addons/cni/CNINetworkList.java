/*
 * Mutable container the processor fills while walking the document, holding VERSION metadata and
 * networks in document order.
 */
package de.zalbenex.usw30.addons.cni;

import java.util.ArrayList;
import java.util.List;

public class CNINetworkList
{
	private String source;
	private String publisher;
	private String date;
	private final List networks = new ArrayList ();
	
	public void setSource (String source)
	{
		this.source = source;
	}
	
	public String getSource ()
	{
		return source;
	}
	
	public void setPublisher (String publisher)
	{
		this.publisher = publisher;
	}
	
	public String getPublisher ()
	{
		return publisher;
	}
	
	public void setDate (String date)
	{
		this.date = date;
	}
	
	public String getDate ()
	{
		return date;
	}
	
	public void addNetwork (CNINetwork network)
	{
		networks.add (network);
	}
	
	/**
	 * Returns the live list, not a copy, so dispose also empties any list a caller still holds.
	 */
	public List getNetworks ()
	{
		return networks;
	}
	
	public void dispose ()
	{
		source = null;
		publisher = null;
		date = null;
		networks.clear ();
	}
}
