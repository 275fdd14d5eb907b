/*
 * Abstract internal frame for unit port windows: it fixes an empty title, not resizable, closable,
 * not maximizable and iconifiable, and leaves tab selection and the three buttons to subclasses.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InternalFrameWithIconTooltip;

import javax.swing.JButton;

public abstract class AbstractUfoCompactFrameBase extends InternalFrameWithIconTooltip {

	/**
	 * Standard-Konstruktor
	 */
	public AbstractUfoCompactFrameBase() {
		super( /* title */ "", /* resizable */ false, /* closable */ true, /* maximizable */ false, /*iconifable*/ true );
	}
	
	
	/**
	 * V1 controllers compare this against TWIN indices to pick the polling parameter set.
	 */
	public abstract int getSelectedTabIndex();
	
	
	public abstract void selectTab(int index);
	

	public abstract JButton getAbortButton();

	
	public abstract JButton getRefreshButton();
	
	
	public abstract JButton getSaveButton();


}
