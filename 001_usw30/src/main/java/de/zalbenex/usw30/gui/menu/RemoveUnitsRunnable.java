/*
 * Runs on the executor and only forwards the work to invokeASAP. It carries the pressed button
 * index and the owner that CloseUnitControllersRunnable reads.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;

//////////////////////////////////////////////////////////////////////
/**
 * Runnable to remove units.
 */
//////////////////////////////////////////////////////////////////////
final class RemoveUnitsRunnable implements Runnable
{
	/**
	 * Passed unchanged to each actionCloseButton call.
	 */
	final int index;
	final RemoveUnitsButtonListener owner;
	
	RemoveUnitsRunnable(final RemoveUnitsButtonListener a_owner, final int a_index)
	{
		owner = a_owner;
		index = a_index;
	}
	
	public final void run()
	{
		final CloseUnitControllersRunnable r = new CloseUnitControllersRunnable(this);
		
		InvocationUtility.invokeASAP(r);
	}
}
