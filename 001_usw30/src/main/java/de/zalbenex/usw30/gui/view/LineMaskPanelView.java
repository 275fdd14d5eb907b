/*
 * Offers three selections in a titled panel: an off/on status and top and bottom line counts from
 * 0 to 30, each in a UswComboGroup. Values pass in and out as bytes, with getters narrowing each
 * group's selection. The two line-count groups start disabled and non-editable, and only
 * setLayoutEnabled turns them on. They share whatever listener setLayoutListener installs, so one
 * handler hears changes from both.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.swing.UswComboGroup;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class LineMaskPanelView extends JPanel 
{
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	
	private UswComboGroup statusGroup;
	private UswComboGroup topLayoutGroup;
	private UswComboGroup bottomLayoutGroup;
	
	public LineMaskPanelView()
	{
		super(new GridBagLayout());
		buildLayout();
	}
	
	private void buildLayout()
	{
		String tooltipText = resourceBundle.getString("extras.linemask.tooltip");
		
		// The order matters: off is at position 0 and on at position 1.
		String[] stateItems = new String[2];
		stateItems[0] = resourceBundle.getString("ChannelUnit.off"); 
		stateItems[1] = resourceBundle.getString("ChannelUnit.on");
		
		// line counts 0..30
		String[] layoutItems = new String[31];
		for (int i = 0; i < 31; i++)
		{
			// Each item's text equals its position, so item 12 reads "12".
			layoutItems[i] = String.valueOf(i);
		}
		
		statusGroup = new UswComboGroup(resourceBundle.getString("extras.linemask.state"), "", stateItems, true);
		statusGroup.setToolTipText(tooltipText);
		statusGroup.removeUnit();
		statusGroup.setPreferredWidth(90);
		
		topLayoutGroup = new UswComboGroup(resourceBundle.getString("extras.jva.top"), resourceBundle.getString("extras.linemask.lines"), layoutItems, false);
		topLayoutGroup.setToolTipText(tooltipText);
		topLayoutGroup.setPreferredWidth(90);
		topLayoutGroup.setEditable(false);
		topLayoutGroup.setEnabled(false);
		
		bottomLayoutGroup = new UswComboGroup(resourceBundle.getString("extras.jva.bottom"), resourceBundle.getString("extras.linemask.lines"), layoutItems, false);
		bottomLayoutGroup.setToolTipText(tooltipText);
		bottomLayoutGroup.setPreferredWidth(90);
		bottomLayoutGroup.setEditable(false);
		bottomLayoutGroup.setEnabled(false);
		
		setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("extras.linemask.title")));

		// Status has weight 0 and keeps its natural width, while top and bottom each take weightx
		// 0.5 and share the remaining width equally.
		add(statusGroup, new GridBagConstraints(
				0,0, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(7,10,0,10),
				0,0));
		add(topLayoutGroup, new GridBagConstraints(
				1,0, 
				1,1,
				0.5, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(7,10,0,10),
				0,0));
		add(bottomLayoutGroup, new GridBagConstraints(
				2,0, 
				1,1,
				0.5, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(7,10,0,10),
				0,0));
		// The filler in row 2 spans all three columns with both weights 1.0, taking all spare
		// space so the row of groups stays at the top.
		add(new JPanel(), new GridBagConstraints(
				0,2, 
				3,1,
				1.0, 1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),
				0,0));
	}
	
	public byte getCurrentStatus()
	{
		// The narrowing cast keeps only the low eight bits of whatever getSelection returns.
		return (byte)statusGroup.getSelection(); 
	}
	
	public byte getCurrentTopLayout()
	{
		return (byte)topLayoutGroup.getSelection();
	}
	
	public byte getCurrentBottomLayout()
	{
		return (byte)bottomLayoutGroup.getSelection();
	}
	
	public void setCurrentStatus(byte state)
	{
		statusGroup.setSelection(false, state);
	}
	
	public void setCurrentLayout(byte topLayout, byte bottomLayout)
	{		
		topLayoutGroup.setSelection(false, topLayout);
		bottomLayoutGroup.setSelection(false, bottomLayout);
	}
	
	public void setStatusEnabled(boolean enabled)
	{
		statusGroup.setEnabled(enabled);
	}
	
	public void setLayoutEnabled(boolean enabled)
	{
		topLayoutGroup.setEnabled(enabled);
		bottomLayoutGroup.setEnabled(enabled);
	}
	
	public void setStatusListener(ActionListener listener)
	{
		statusGroup.setActionListener(listener);
	}
	
	public void setLayoutListener(ActionListener listener)
	{
		topLayoutGroup.setActionListener(listener);
		bottomLayoutGroup.setActionListener(listener);
	}
	
	/**
	 * The listeners are cleared through the groups while the references still exist, and only then
	 * are the references dropped; any later call throws NullPointerException.
	 */
	public void dispose()
	{
		setStatusListener(null);
		setLayoutListener(null);
		statusGroup = null;
		topLayoutGroup = null;
		bottomLayoutGroup = null;
		removeAll();
	}
}
