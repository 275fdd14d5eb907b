package de.zalbenex.usw30.gui.controller;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Frequency list cell renderer (for combo boxes).
 * 
 */

final class ProgramListCellRenderer extends DefaultListCellRenderer implements PopupMenuListener
{

	/**
	 * Flag that indicates that the popup is visible.
	 */
	private boolean popupVisible = false;

	/**
	 * Creates a new renderer.
	 * 
	 * @param control
	 *            Outer satellite control.
	 */
	ProgramListCellRenderer(final SatControl control)
	{
		// As a PopupMenuListener this renderer tracks whether the popup is open, which decides how
		// the current value is drawn.
		this.control = control;
	}

	/**
	 * (Helper) Reference on outer control.
	 */
	private SatControl control = null;

	/**
	 * Renders a combo box list item
	 * 
	 * @param list
	 *            Data list.
	 * @param value
	 *            Data value.
	 * @param index
	 *            List index.
	 * @param isSelected
	 *            Flag that indicates that this value is the selected one inside of the parent list.
	 * @param cellHasFocus
	 *            Flag that indicates that a cell has the focus.
	 * 
	 * @return Rendered component.
	 */
	@Override
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus)
	{
		// First invoke cell renderer
		Component renderedComponent = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A FrequencyEntry shows frequency and label; only the closed combo box showing its
		// current value shows the label alone, e.g. "A" rather than "11.5 MHz, A".
		setText((value == null) ? "" : value.toString());

		// If selected list item is a frequency entry, then only show label in combo box.
		if (!popupVisible && control.view.getProgListGroup().getValue() == value && value instanceof FrequencyEntry)
		{
			((JLabel) renderedComponent).setText(((FrequencyEntry) value).getLabel());
		}

		// Set our own rendering atttributes
		setOpaque(isSelected);
		// Opacity follows selection, so only selected cells paint their own background.
		if (isSelected)
		{
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			// JComboBox draws its closed display with index -1, so only popup items set the list
			// tooltip to the full text.
			if (index >= 0) list.setToolTipText(value.toString());
		}
		else
		{
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		// The font always follows the list, so popup and closed box render alike.
		setFont(list.getFont());

		// DefaultListCellRenderer returns itself, so this is the same label that was configured
		// above.
		return renderedComponent;
	}

	/**
	 * @see PopupMenuListener#popupMenuWillBecomeVisible(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuWillBecomeVisible(final PopupMenuEvent e)
	{
		// Indicate popup visibility
		popupVisible = true;
	}

	/**
	 * @see PopupMenuListener#popupMenuWillBecomeInvisible(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
	{
		// Indicate popup invisibility
		popupVisible = false;
	}

	/**
	 * @see PopupMenuListener#popupMenuCanceled(PopupMenuEvent)
	 */
	@Override
	public final void popupMenuCanceled(final PopupMenuEvent e)
	{
		// Indicate popup invisibility
		popupVisible = false;

		// Force rerendering of selected list item
		control.view.getProgListGroup().repaint();
	}

}
