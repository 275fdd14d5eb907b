package de.zalbenex.usw30.common.swing;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * Panel of at most five mutually exclusive radio buttons; array slots at or past buttonCount stay
 * null.
 */
public class UswButtonGroup extends JPanel
{
	private static final Logger logger = Logger.getLogger(UswButtonGroup.class);
	private int buttonCount = 0;
	/**
	 * Fixed capacity of five; addButtons adds no button when given more labels.
	 */
	private JRadioButton[] buttons = new JRadioButton[5];
	private ButtonGroup group = new ButtonGroup();
	private ActionListener actionListener;
	
	/**
	 * Creates a new UswButtonGroup instance.
	 *
	 * @param labelTxt title of the border, or null for none
	 * @param vertically flag for using vertical (1 column) layout
	 * @param buttonTxt list of strings for button labels
	 */
	public UswButtonGroup(String labelTxt, boolean vertically, String[] buttonTxt)
	{
		this.addButtons(vertically, buttonTxt);
		if (labelTxt != null) this.setBorder(
			BorderFactory.createTitledBorder(labelTxt));
	}

	/**
	 * Creates a new UswButtonGroup instance.
	 *
	 * @param labelTxt title of the border, or null for none
	 * @param vertically flag for using vertical (1 column) layout
	 * @param buttonTxt list of strings for button labels
	 * @param insets inner spacing of the border
	 */
	public UswButtonGroup(String labelTxt, boolean vertically, String[] buttonTxt, Insets insets)
	{
		this.addButtons(vertically, buttonTxt);
		if (labelTxt != null)
		{
			Border testBorder = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
			this.setBorder(
				BorderFactory.createCompoundBorder(
					BorderFactory.createTitledBorder(labelTxt),
					testBorder));
		}
	}

	/**
	 * Adds the specified list of buttons to the group.
	 *
	 * @param vertically flag for using vertical (1 column) layout
	 * @param buttonTxt buttons label texts
	 */
	private void addButtons(boolean vertically, String[] buttonTxt)
	{
		this.buttonCount = buttonTxt.length;
		if (this.buttonCount > 5)
		{
			// With more than five labels nothing is added and no layout is set.
			logger.error("Used too many buttons for UswButtonGroup!");
			this.buttonCount = 0;
			return;
		}
		// Without vertically the panel keeps the JPanel default FlowLayout, a single row.
		if (vertically) this.setLayout(new GridLayout(buttonTxt.length, 1));
		for (int i = 0; i < this.buttonCount; ++i)
		{
			this.buttons[i] = new JRadioButton(buttonTxt[i]);
			this.group.add(this.buttons[i]);
			this.add(this.buttons[i]); 
		}
	}
	
	/**
	 * Sets the text of the specified button in the list.
	 *
	 * @param buttonIdx button index
	 * @param buttonText new button text
	 */
	public void setButtonText(int buttonIdx, String buttonText)
	{
		// Indexes at or past buttonCount are ignored; the index must not be negative.
		if (buttonIdx < this.buttonCount)
			this.buttons[buttonIdx].setText(buttonText);
	}

	/**
	 * Sets margin of buttons group.
	 *
	 * @param margin new margin
	 */
	public void setMargin(Insets margin)
	{
		for (int i = 0; i < this.buttonCount; ++i) this.buttons[i].setMargin(margin);
	}

	/**
	 * Sets margin of specified radio button.
	 *
	 * @param buttonIdx button idx
	 * @param margin new margin
	 */
	public void setMargin(int buttonIdx, Insets margin)
	{
		if (buttonIdx < this.buttonCount)
			this.buttons[buttonIdx].setMargin(margin);
	}

	/**
	 * Selects the radio button specified by idx and fires an event to ActionListener.
	 *
	 * @param fire if true an action event is fired to listener
	 * @param buttonIdx button idx
	 */
    public void setSelection(boolean fire, int buttonIdx)
	{
		try
		{
			// setSelected does not fire an ActionEvent on a JRadioButton, so the listener is
			// called by hand. Any exception, such as a bad index, is swallowed.
			this.buttons[buttonIdx].setSelected(true);
			if (fire && this.actionListener != null)
				this.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
		catch (Exception e) { return; }
	}

	/**
	 * Selects the radio button specified by idx.
	 *
	 * @param buttonIdx button idx
	 */
    public void setSelection(int buttonIdx)
	{
		try
		{
			// This overload always notifies the listener, like setSelection(true, idx).
			this.buttons[buttonIdx].setSelected(true);
			if (this.actionListener != null)
				this.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
		catch (Exception e) { return; }
	}

	/**
	 * Returns the index of the button which is currently selected.
	 *
	 * @return index of current selection
	 */
	public int getSelection()
	{
		for (int i = 0; i < this.buttonCount; ++i)
			if (this.buttons[i].isSelected()) return i;
		// -1 when no button is selected, as right after construction.
		return -1;
	}

	/**
	 * Enables/disables UswButtonGroup.
	 *
	 * @param enable flag for enabling/disabling
	 */
	@Override
	public void setEnabled(boolean enable)
	{
		super.setEnabled(enable);
		for (int i = 0; i < this.buttonCount; ++i)
			this.buttons[i].setEnabled(enable);
	}

	/**
	 * Sets enable state of button idx.
	 *
	 * @param buttonIdx button idx
	 * @param enable flag for enabling/disabling
	 */
	public void setEnabled(int buttonIdx, boolean enable)
	{
		if (buttonIdx < this.buttonCount) {
			this.buttons[buttonIdx].setEnabled(enable);
		}
	}

	/**
	 * Sets listener for action events of the buttons.
	 *
	 * @param al Action listener
	 */
	public void setActionListener(ActionListener al)
	{
		// The old listener is removed from every button first so no button holds two listeners;
		// null only clears.
		if (this.actionListener != null)
			for (int i = 0; i < this.buttonCount; ++i)
				this.buttons[i].removeActionListener(this.actionListener);
		this.actionListener = al;
		if (al == null) { return; }
		for (int i = 0; i < this.buttonCount; ++i)
			this.buttons[i].addActionListener(this.actionListener);
	}

	/**
	 * Sets group preferred width.
	 *
	 * @param width new width
	 */
	public void setWidth(int width)
	{
		// Only the width changes; the current preferred height is kept.
		Dimension s = getPreferredSize();
		s.width = width;
		setPreferredSize(s);
	}

	/**
	 * Removes all listeners and gives up references to let GC gather this object.
	 */
	public void dispose()
	{
		this.removeAll();
		this.setLayout(null);

		// Must run before the buttons are nulled, because it loops over them. After dispose the
		// buttons array is null.
		this.setActionListener(null);

		for (int i = 0; i < this.buttonCount; ++i)
		{
			this.group.remove(this.buttons[i]);
			this.buttons[i] = null;
		}

		this.buttons = null;
		this.group = null;
		this.actionListener = null;
	}

}
