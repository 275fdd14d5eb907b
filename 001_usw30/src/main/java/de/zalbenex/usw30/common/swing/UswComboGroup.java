/*
 * A labelled combo-box row: a left label, a JComboBox (or a SteppedComboBox) and a right label in
 * one GridBag row, with pass-through methods for model, selection, size, colour, tooltips and
 * enabling. Each constructor creates the box and its two internal listeners, registers them,
 * builds the layout and only then loads the items, so the box exists before anything touches it.
 * The package-visible notifyEnabled flag is written by the selection and list setters and is open
 * to the listener classes in this package, which are given this group. After dispose the fields
 * are null, so methods that use comboBox without a null check can no longer be called.
 */
package de.zalbenex.usw30.common.swing;

import de.zalbenex.common.java5.lang.AssertUtil;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.kunststoff.SteppedComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.MutableComboBoxModel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuListener;

import org.apache.log4j.Logger;

public class UswComboGroup extends JPanel {
	private static final Logger logger = Logger
			.getLogger(UswComboGroup.class);
	private JLabel leftLabel;
	private JLabel rightLabel;
	private Component unit;
	/**
	 * Package-visible so classes in this package, such as the listeners built with this group, can
	 * reach the box directly.
	 */
	JComboBox comboBox;
	private ComboActionListener comboActionListener;
	private ComboPropertyChangeListener comboPropertyListener;
	ActionListener userActionListener;
	private PropertyChangeListener userPropertyListener;
	private PopupMenuListener popupMenuListener;
	/**
	 * Starts true; the setSelection(boolean, Object) variant restores it to true after its change,
	 * while the other flag-taking setters leave it at the passed value.
	 */
	boolean notifyEnabled = true;
	private boolean dynamicTooltip = false;

	public UswComboGroup(String leftText, String rightText,
			Object[] comboList) {
		super(new GridBagLayout());
		this.createComboBox(false);
		this.comboBox.addPropertyChangeListener(this.comboPropertyListener);
		this.buildLayout(leftText, rightText, true);
		this.setComboList(comboList);
	}

	public UswComboGroup(String leftText, String rightText,
			Object[] comboList, boolean buildLabelsWithFixedSizes) {
		super(new GridBagLayout());
		this.createComboBox(false);
		this.comboBox.addPropertyChangeListener(this.comboPropertyListener);
		this.buildLayout(leftText, rightText,
				buildLabelsWithFixedSizes);
		this.setComboList(comboList);
	}

	public UswComboGroup(String leftText, String rightText,
			ComboBoxModel cbModel) {
		super(new GridBagLayout());
		this.createComboBox(false);
		this.comboBox.addPropertyChangeListener(this.comboPropertyListener);
		this.buildLayout(leftText, rightText, true);
		this.setComboModel(cbModel);
	}

	/**
	 * Only this constructor makes a SteppedComboBox, which is what makes the cast on the next line
	 * valid; the int goes to setPopupWidth as it is.
	 */
	public UswComboGroup(String leftText, String rightText,
			ComboBoxModel cbModel, int actionCommand) {
		super(new GridBagLayout());
		this.createComboBox(true);
		((SteppedComboBox) this.comboBox).setPopupWidth(actionCommand);
		this.comboBox.addPropertyChangeListener(this.comboPropertyListener);
		this.buildLayout(leftText, rightText, true);
		this.setComboModel(cbModel);
	}

	/**
	 * Only the action listener is registered here; each constructor adds the property listener
	 * itself right after this call.
	 */
	private void createComboBox(boolean b) {
		if (b)
			this.comboBox = new SteppedComboBox();
		else
			this.comboBox = new JComboBox();
		this.comboActionListener = new ComboActionListener(
				this);
		this.comboPropertyListener = new ComboPropertyChangeListener(
				this);
		this.comboBox.addActionListener(this.comboActionListener);
	}

	private void buildLayout(String leftLabelText, String rightLabelText,
			boolean buildLabelsWithFixedSizes) {
		// A null text becomes a single space rather than an empty label.
		if (leftLabelText == null)
			this.leftLabel = new JLabel(" ");
		else
			this.leftLabel = new JLabel(leftLabelText);

		if (rightLabelText == null)
			this.rightLabel = new JLabel(" ");
		else
			this.rightLabel = new JLabel(rightLabelText);

		this.comboBox.setPreferredSize(new Dimension(80, 21));

		this.comboBox.setBackground(java.awt.Color.white);
		this.leftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.rightLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// With the flag the labels get fixed widths of 110 and 40 next to the box's 80, so rows
		// built the same way line up.
		if (buildLabelsWithFixedSizes) {
			this.leftLabel.setPreferredSize(new Dimension(110, 21));
			this.rightLabel.setPreferredSize(new Dimension(40, 21));
		}

		// Columns 5, 6 and 7 of row 5 place left label, box and right label side by side in that
		// order; only their relative positions matter here.
		this.add(this.leftLabel, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 5), 0, 0));
		this.add(this.comboBox, new GridBagConstraints(6, 5, 1, 1,
				0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 5), 0, 0));
		this.add(this.rightLabel, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0,
						5, 0, 0), 0, 0));

		this.validate();
	}

	/**
	 * Puts the given component into the right label's cell (column 7), removing the right label
	 * and any earlier unit first, so repeated calls swap units instead of stacking them; unlike
	 * the label it is anchored WEST with no fill.
	 */
	public void exchangeUnit(Component unit) {
		AssertUtil.assertTrue(unit != null);
		if (this.rightLabel != null && this.isAncestorOf(this.rightLabel))
			this.remove(this.rightLabel);
		if (this.unit != null && this.isAncestorOf(this.unit))
			this.remove(this.unit);
		this.add(unit, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		this.unit = unit;
		this.validate();
	}

	/*
	 * Re-enables notification.
	 */
	public void notifyPropertyChange() {
		// Whichever branch is taken, notifyEnabled is true when this returns.
		if (this.userPropertyListener == null || !this.notifyEnabled)
			this.notifyEnabled = true;
	}

	/**
	 * Final, so the constructors run exactly this code. Null clears the current model through
	 * removeAllItems, which needs a MutableComboBoxModel; any other array replaces the model with
	 * a new DefaultComboBoxModel over it.
	 */
	public final void setComboList(Object[] objects) {
		if (objects == null)
			this.comboBox.removeAllItems();
		else
			this.comboBox.setModel(new DefaultComboBoxModel(objects));
	}

	/**
	 * The flag keeps the passed value after the list is set; a later call such as
	 * notifyPropertyChange sets it back to true.
	 */
	public void setComboList(boolean notifyEnabled, String[] objects) {
		this.notifyEnabled = notifyEnabled;
		this.setComboList(objects);
	}

	public final void setComboModel(ComboBoxModel objectModel) {
		if (objectModel == null)
			this.comboBox.removeAllItems();
		else
			this.comboBox.setModel(objectModel);
	}

	public void setComboModel(boolean notifyEnabled, ComboBoxModel objectModel) {
		this.notifyEnabled = notifyEnabled;
		this.setComboModel(objectModel);
	}

	public JComboBox getComboBox() {
		return this.comboBox;
	}

	public ComboBoxModel getComboModel() {
		return this.comboBox.getModel();
	}

	/**
	 * The flag is set at once on the calling thread, while the add itself is handed to invokeASAP
	 * as an AddElementRunnable.
	 */
	public void addComboElement(boolean notifyEnabled, Object anObject) {
		this.notifyEnabled = notifyEnabled;
		InvocationUtility.invokeASAP(new AddElementRunnable(this, anObject));
	}

	/**
	 * Any negative index is collapsed to -1, which clears the selection (e.g. -3 gives -1); an
	 * index already selected is skipped, and an out-of-range one is only logged.
	 */
	public void setSelection(int selection) {
		int select = selection < 0 ? -1 : selection;
		try {
			if (this.comboBox.getSelectedIndex() != select)
				this.comboBox.setSelectedIndex(select);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	public void setSelection(Object selection) {
		try {
			if (selection == null) {
				this.comboBox.setSelectedIndex(-1);
				return;
			}
			if ((this.comboBox.getSelectedItem() == null)
					|| (!this.comboBox.getSelectedItem().equals(selection)))
				this.comboBox.setSelectedItem(selection);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * The flag is changed only when the index actually differs and is not restored here; if the
	 * index is rejected, the selection falls back to -1.
	 */
	public void setSelection(boolean notifyEnabled, int selection) {
		int select = selection < 0 ? -1 : selection;
		try {
			if (this.comboBox.getSelectedIndex() != select) {
				this.notifyEnabled = notifyEnabled;
				this.comboBox.setSelectedIndex(select);
			}
		} catch (Exception e) {
			logger
					.warn("UswComboGroup.setSelection(...): "
							+ "Index out of range. Selecting list index -1.");
			this.comboBox.setSelectedIndex(-1);
		}
	}

	/**
	 * The flag applies to this one change and is reset to true afterwards; if setSelectedItem
	 * throws, the flag keeps the passed value.
	 */
	public void setSelection(boolean notifyEnabled, Object selection) {
		try {
			if (selection == null) {
				this.notifyEnabled = notifyEnabled;
				this.comboBox.setSelectedIndex(-1);
				this.notifyEnabled = true;
				return;
			}
			if ((this.comboBox.getSelectedItem() == null)
					|| (!this.comboBox.getSelectedItem().equals(selection))) {
				this.notifyEnabled = notifyEnabled;
				this.comboBox.setSelectedItem(selection);
				this.notifyEnabled = true;
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * Returns -1 both when nothing is selected and when the lookup throws.
	 */
	public int getSelection() {
		int idx;
		try {
			idx = this.comboBox.getSelectedIndex();
		} catch (Exception e) {
			idx = -1;
		}
		return idx;
	}

	public Object getValue() {
		Object value;
		try {
			value = this.comboBox.getSelectedItem();
		} catch (Exception e) {
			value = null;
		}
		return value;
	}

	/**
	 * The null checks let this run before the parts exist or after dispose; the unit, if one was
	 * set, is switched along with the labels.
	 */
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		if (this.comboBox != null)
			this.comboBox.setEnabled(enable);
		if (this.leftLabel != null)
			this.leftLabel.setEnabled(enable);
		if (this.rightLabel != null)
			this.rightLabel.setEnabled(enable);
		if (this.unit != null)
			this.unit.setEnabled(enable);
	}

	public void setEditable(boolean a) {
		if (this.comboBox != null)
			this.comboBox.setEditable(a);
	}

	/**
	 * Only stores the listener; it is not added to the combo box here.
	 */
	public void setActionListener(ActionListener al) {
		this.userActionListener = al;
	}

	public ActionListener getActionListener() {
		return this.userActionListener;
	}

	public void setPropertyChange(PropertyChangeListener l) {
		this.userPropertyListener = l;
	}

	/**
	 * Removes only the right label; a component set through exchangeUnit stays in place.
	 */
	public void removeUnit() {
		this.remove(this.rightLabel);
	}

	public void setPreferredWidth(int width) {
		if (this.comboBox != null)
			this.comboBox.setPreferredSize(new Dimension(width, 21));
	}

	public void setPreferredHeight(int height) {
		// The width is kept here, while setPreferredWidth fixes the height at 21.
		if (this.comboBox != null)
			this.comboBox.setPreferredSize(new Dimension(this.comboBox.getPreferredSize().width, height));
	}

	/**
	 * Unlike the inherited method this sizes the combo box, not the panel, and it writes into the
	 * passed Dimension: (0, 30) becomes (21, 30).
	 */
	@Override
	public void setPreferredSize(Dimension d) {
		if (this.comboBox != null) {
			if (d.width <= 0)
				d.width = 21;
			if (d.height <= 0)
				d.height = 21;
			this.comboBox.setPreferredSize(d);
		}
	}

	public void setLabelText(String text) {
		if (this.leftLabel != null)
			this.leftLabel.setText(text);
	}

	public void setComboColor(Color color) {
		if (this.comboBox != null)
			this.comboBox.setForeground(color);
	}

	@Override
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		if (this.leftLabel != null)
			this.leftLabel.setToolTipText(text);
		if (this.comboBox != null)
			this.comboBox.setToolTipText(text);
		if (this.rightLabel != null)
			this.rightLabel.setToolTipText(text);
	}

	public void setComboRenderer(ListCellRenderer renderer) {
		if (this.comboBox != null)
			this.comboBox.setRenderer(renderer);
	}

	/**
	 * Any earlier popup listener is removed first, so at most one set through this method is
	 * attached.
	 */
	public void setPopupMenuListener(PopupMenuListener popuplistener) {
		if (this.comboBox != null) {
			if (this.popupMenuListener != null)
				this.comboBox.removePopupMenuListener(this.popupMenuListener);
			this.popupMenuListener = popuplistener;
			this.comboBox.addPopupMenuListener(popuplistener);
		}
	}

	/**
	 * Listeners are taken off the box before the fields are nulled; items are removed only for a
	 * MutableComboBoxModel because removeAllItems requires one.
	 */
	public void dispose() {
		this.removeAll();
		this.setLayout(null);
		this.leftLabel.setText(null);
		if (this.popupMenuListener != null) {
			this.comboBox.removePopupMenuListener(this.popupMenuListener);
			this.popupMenuListener = null;
		}
		this.comboBox.removeActionListener(this.comboActionListener);
		this.comboBox.removePropertyChangeListener(this.comboPropertyListener);
		if (this.comboBox.getModel() instanceof MutableComboBoxModel)
			this.comboBox.removeAllItems();
		this.comboBox.setForeground(null);
		this.comboBox.setRenderer(null);

		this.leftLabel = null;
		this.rightLabel = null;
		this.unit = null;
		this.comboBox = null;
		this.comboActionListener = null;
		this.comboPropertyListener = null;
		this.userActionListener = null;
		this.userPropertyListener = null;
	}

	public boolean isDynamicTootip() {
		return this.dynamicTooltip;
	}

	public void setDynamicComboBoxTootip(boolean dynamicTooltip) {
		this.dynamicTooltip = dynamicTooltip;
	}

}
