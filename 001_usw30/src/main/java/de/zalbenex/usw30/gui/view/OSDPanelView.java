/*
 * Builds an on-screen navigation pad in a titled group: seven icon buttons laid out as a cross,
 * with Up, Left, Ok, Right and Down around the centre and Stop and Exit beneath, plus an optional
 * on/off check box. The verticalGroup flag picks the outer layout, and both choices keep the group
 * at the top. Callers attach behaviour through addActionListener and removeActionListener, which
 * use the controller's Buttons constants to pick the component. Icons come from the classpath
 * under /resource/images/. After dispose, every component field is null and the layout is
 * replaced.
 */
package de.zalbenex.usw30.gui.view;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.controller.OSDPanelController;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OSDPanelView extends JPanel
{
	private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());
	
	private JButton upButton;
	private JButton leftButton;
	private JButton rightButton;
	private JButton downButton;
	private JButton okButton;
	private JButton exitButton;
	private JButton stopButton;
	private JCheckBox onOffCheckBox;
	
	/**
	 * The check box is always created, even when enableOnOff leaves it out of the group, so
	 * getOnOffCheckBox and the OnOff listener cases still work on it.
	 */
	public OSDPanelView(boolean verticalGroup, boolean enableOnOff)
	{	
		upButton = new JButton(getImageIcon("16x16/up.png"));
		upButton.setToolTipText(resourceBundle.getString("osd.up.tooltip"));
		leftButton = new JButton(getImageIcon("16x16/left.png"));
		leftButton.setToolTipText(resourceBundle.getString("osd.left.tooltip"));
		rightButton = new JButton(getImageIcon("16x16/right.png"));
		rightButton.setToolTipText(resourceBundle.getString("osd.right.tooltip"));
		downButton = new JButton(getImageIcon("16x16/down.png"));
		downButton.setToolTipText(resourceBundle.getString("osd.down.tooltip"));
		okButton = new JButton(getImageIcon("16x16/ok.png"));
		okButton.setToolTipText(resourceBundle.getString("osd.ok.tooltip"));
		exitButton = new JButton(getImageIcon("16x16/level_up.png"));
		exitButton.setToolTipText(resourceBundle.getString("osd.exit.tooltip"));
		stopButton = new JButton(getImageIcon("16x16/stop_sign.png"));
		stopButton.setToolTipText(resourceBundle.getString("osd.stop.tooltip"));
		onOffCheckBox = new JCheckBox(resourceBundle.getString("osd.switch.name"));
		onOffCheckBox.setToolTipText(resourceBundle.getString("osd.switch.tooltip"));
		onOffCheckBox.setMnemonic(resourceBundle.getMnemonic("osd.switch").charValue());
		onOffCheckBox.setSelected(false);
		
		// Vertical mode needs a GridBagLayout so that a filler can push the group to the top-left;
		// otherwise a BorderLayout places the group at NORTH.
		if(verticalGroup)
		{
			setLayout(new GridBagLayout());
		}
		else
		{
			setLayout(new BorderLayout());
		}
		
		JPanel group = new JPanel(new GridBagLayout());
		group.setBorder(BorderFactory.createTitledBorder(resourceBundle.getString("osd.navigation.name")));
			
		// The grid has three columns: Up sits in column 1 of row 0, Left, Ok and Right fill row 1,
		// Down is in row 2, and Stop and Exit share row 3 in columns 1 and 2.
		group.add(upButton, new GridBagConstraints(
				1,0, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(8,0,5,5),
				0,0));
		group.add(leftButton, new GridBagConstraints(
				0,1, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(0,10,5,5),
				0,0));
		group.add(okButton, new GridBagConstraints(
				1,1, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0,0,5,5),
				0,0));
		group.add(rightButton, new GridBagConstraints(
				2,1, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0,0,5,10),
				0,0));
		group.add(downButton, new GridBagConstraints(
				1,2, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0,0,5,5),
				0,0));
		group.add(stopButton, new GridBagConstraints(
				1,3, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0,0,10,5),
				0,0));
		group.add(exitButton, new GridBagConstraints(
				2,3, 
				1,1,
				0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0,0,10,10),
				0,0));

		// check-box only appears in group if enabled
		if (enableOnOff)
		{
			// Spanning all three columns keeps the check box from widening any single button
			// column.
			group.add(onOffCheckBox, new GridBagConstraints(
					0,4, 
					3,1,
					0.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(0,10,10,10),
					0,0));
		}
		
		if(verticalGroup)
		{
			add(group, new GridBagConstraints(
					0,0, 
					3,4,
					0.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.NONE,
					new Insets(10,10,10,10),
					0,0));
			// This filler sits below the group, starting at row 5, and has both weights at 1.0, so
			// it takes all spare space and holds the group at the top-left.
			add(new JPanel(), new GridBagConstraints(
					0,5, 
					5,5,
					1.0, 1.0,
					GridBagConstraints.WEST,
					GridBagConstraints.BOTH,
					new Insets(0,0,0,0),
					0,0));
		}
		else
		{
			// At NORTH the group gets its preferred height and the full width of the panel.
			add(group, BorderLayout.NORTH);
		}
	}
	
	public static ImageIcon getImageIcon(String path) 
	{
		// The leading slash makes the lookup start at the classpath root rather than this class's
		// package; for example, "16x16/up.png" resolves to "/resource/images/16x16/up.png".
		return new ImageIcon(OSDPanelView.class.getResource("/resource/images/"+path));
	}
	
	/**
	 * Each constant maps to exactly one component, and any constant without a case is ignored.
	 * Adding the same listener twice means it is called twice. A null target makes the switch
	 * throw NullPointerException.
	 */
	public void addActionListener(OSDPanelController.Buttons target, ActionListener listener)
	{
		switch(target)
		{
		case Up:
			upButton.addActionListener(listener);
			break;
		case Down:
			downButton.addActionListener(listener);
			break;
		case Left:
			leftButton.addActionListener(listener);
			break;
		case Right:
			rightButton.addActionListener(listener);
			break;
		case Ok:
			okButton.addActionListener(listener);
			break;
		case Exit:
			exitButton.addActionListener(listener);
			break;
		case Stop:
			stopButton.addActionListener(listener);
			break;
		case OnOff:
			onOffCheckBox.addActionListener(listener);
			break;
		}		
	}
	
	/**
	 * This mirrors addActionListener case for case, so removal targets the same component the
	 * listener was added to.
	 */
	public void removeActionListener(OSDPanelController.Buttons target, ActionListener listener)
	{
		switch(target)
		{
		case Up:
			upButton.removeActionListener(listener);
			break;
		case Down:
			downButton.removeActionListener(listener);
			break;
		case Left:
			leftButton.removeActionListener(listener);
			break;
		case Right:
			rightButton.removeActionListener(listener);
			break;
		case Ok:
			okButton.removeActionListener(listener);
			break;
		case Exit:
			exitButton.removeActionListener(listener);
			break;
		case Stop:
			stopButton.removeActionListener(listener);
			break;
		case OnOff:
			onOffCheckBox.removeActionListener(listener);
			break;
		}		
	}
	
	/**
	 * This returns the live check box even when it was never added to the panel.
	 */
	public JCheckBox getOnOffCheckBox()
	{
		return onOffCheckBox;
	}
	
	/**
	 * removeAll runs first, then a new BorderLayout replaces the GridBagLayout along with its
	 * stored constraints. After that, the references are dropped, so any later add or remove call
	 * throws NullPointerException.
	 */
	public void dispose()
	{
		removeAll();
		setLayout(new BorderLayout());
		
		upButton = null;
		leftButton = null;
		rightButton = null;
		downButton = null;
		okButton = null;
		exitButton = null;
		stopButton = null;
		onOffCheckBox = null;
	}

}
