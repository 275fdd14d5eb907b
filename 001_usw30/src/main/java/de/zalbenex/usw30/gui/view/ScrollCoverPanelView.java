/*
 * Lays out a titled panel in a GridBagLayout with an on/off status choice and four cover values
 * (top, left, bottom and right), each chosen from 0 to 5, beside a preview drawn by a
 * ScrollCoverDrawPanel. Each setting has a byte getter and setter working on the combo's selection
 * index, plus a setter for its action listener. The preview panel is handed this view, and
 * updatePreviewPanel repaints it. dispose detaches all listeners and empties the panel.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ScrollCoverPanelView extends JPanel {

	private static final ZalbenexResourceBundle resources =
		ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
				+ GeneralPrefs.getInstance().getLanguage());

	/**
	 * The combo groups have package access, so other classes in this package can reach them
	 * directly as well as through the accessors.
	 */
	UswComboGroup statusGroup;

	UswComboGroup topCoverGroup;

	UswComboGroup leftCoverGroup;

	UswComboGroup bottomCoverGroup;

	UswComboGroup rightCoverGroup;
	
	private ScrollCoverDrawPanel previewPanel;
	
	public ScrollCoverPanelView() {
		super(new GridBagLayout());
		
		String[] statusLabels = {resources.getString("ChannelUnit.off"), resources.getString("ChannelUnit.on")};
		// Each label matches its position, so a selected index equals the shown cover value, e.g.
		// choosing "4" makes the getter return 4.
		String[] coverLabels = {"0", "1", "2", "3", "4", "5"};
	
		this.statusGroup =
			new UswComboGroup(resources.getString("extras.jva.status"), "", statusLabels);
		this.statusGroup.removeUnit();
		this.statusGroup.setPreferredWidth(90);

		this.topCoverGroup =
			new UswComboGroup(resources.getString("extras.jva.top"), "", coverLabels);
		this.topCoverGroup.removeUnit();
		this.topCoverGroup.setPreferredWidth(90);
		
		this.leftCoverGroup =
			new UswComboGroup(resources.getString("extras.jva.left"), "", coverLabels);
		this.leftCoverGroup.removeUnit();
		this.leftCoverGroup.setPreferredWidth(90);
		
		this.bottomCoverGroup =
			new UswComboGroup(resources.getString("extras.jva.bottom"), "", coverLabels);
		this.bottomCoverGroup.removeUnit();
		this.bottomCoverGroup.setPreferredWidth(90);
		
		this.rightCoverGroup =
			new UswComboGroup(resources.getString("extras.jva.right"), "", coverLabels);
		this.rightCoverGroup.removeUnit();
		this.rightCoverGroup.setPreferredWidth(90);
		
		JLabel previewLabel = new JLabel(resources.getString("extras.jva.preview"));
		// The draw panel receives this view at construction, and only updatePreviewPanel triggers
		// its repaint from here.
		this.previewPanel = new ScrollCoverDrawPanel(this);
		
		this.setBorder(BorderFactory.createTitledBorder(resources.getString("extras.jva.title")));
		this.add(this.statusGroup, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
														  GridBagConstraints.NONE, new Insets(7, 10, 0, 10), 0, 0));
		this.add(this.topCoverGroup, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
															GridBagConstraints.NONE, new Insets(8, 10, 0, 10), 0, 0));
		this.add(this.leftCoverGroup, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
															GridBagConstraints.NONE, new Insets(8, 10, 0, 10), 0, 0));
		this.add(this.bottomCoverGroup, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
															GridBagConstraints.NONE, new Insets(8, 10, 0, 10), 0, 0));
		this.add(this.rightCoverGroup, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
															GridBagConstraints.NONE, new Insets(8, 10, 6, 10), 0, 0));
		// Column 1 holds the preview: the label in row 0, then the draw panel spanning rows 1 to 4
		// beside the cover combos, with a 100-pixel left inset separating it from column 0.
		this.add(previewLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(7, 100, 0, 10), 0, 0));
		this.add(this.previewPanel, new GridBagConstraints(1, 1, 1, 4, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(8, 100, 6, 10), 0, 0));
		// A weighted filler in row 5 spanning both columns takes spare space, so the controls stay
		// at the top left.
		this.add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * The status index is narrowed to a byte: 0 for the off label and 1 for the on label.
	 */
	public byte getSelectedStatus() {
		return (byte) this.statusGroup.getSelection();
	}
	

	public void setSelectedStatus(byte value) {
		this.statusGroup.setSelection(false, value);
	}

	public byte getSelectedTopCover() {
		return (byte) this.topCoverGroup.getSelection();
	}

	public void setSelectedTopCover(byte value) {
		this.topCoverGroup.setSelection(false, value);
	}

	public byte getSelectedLeftCover() {
		return (byte) this.leftCoverGroup.getSelection();
	}
	
	public void setSelectedLeftCover(byte value) {
		this.leftCoverGroup.setSelection(false, value);
	}

	public byte getSelectedBottomCover() {
		return (byte) this.bottomCoverGroup.getSelection();
	}

	public void setSelectedBottomCover(byte value) {
		this.bottomCoverGroup.setSelection(false, value);
	}
	
	public byte getSelectedRightCover() {
		return (byte) this.rightCoverGroup.getSelection();
	}

	public void setSelectedRightCover(byte value) {
		this.rightCoverGroup.setSelection(false, value);
	}

	public void setStatusListener(ActionListener listener) {
		this.statusGroup.setActionListener(listener);
	}
	
	public void setTopCoverListener(ActionListener listener) {
		this.topCoverGroup.setActionListener(listener);
	}
	
	public void setLeftCoverListener(ActionListener listener) {
		this.leftCoverGroup.setActionListener(listener);
	}
	
	public void setBottomCoverListener(ActionListener listener) {
		this.bottomCoverGroup.setActionListener(listener);
	}

	public void setRightCoverListener(ActionListener listener) {
		this.rightCoverGroup.setActionListener(listener);
	}
	
	/**
	 * repaint takes no argument saying what changed, so callers invoke this after each selection
	 * change to refresh the preview.
	 */
	public void updatePreviewPanel() {
		this.previewPanel.repaint();
	}

	/**
	 * Only the four cover combos are toggled; the status combo keeps whatever state it has.
	 */
	public void setEnabledLayoutComboboxes(boolean enabled) {
		this.topCoverGroup.setEnabled(enabled);
		this.leftCoverGroup.setEnabled(enabled);
		this.bottomCoverGroup.setEnabled(enabled);
		this.rightCoverGroup.setEnabled(enabled);
	}
	
	public void dispose() {
		// All five listeners are cleared while the groups still exist, because the setters call
		// into them. The groups and the preview are then nulled and removeAll drops every child,
		// after which any getter throws NullPointerException.
		setStatusListener(null);
		setTopCoverListener(null);
		setLeftCoverListener(null);
		setBottomCoverListener(null);
		setRightCoverListener(null);
		this.statusGroup = null;
		this.topCoverGroup = null;
		this.leftCoverGroup = null;
		this.bottomCoverGroup = null;
		this.rightCoverGroup = null;
		this.previewPanel = null;
		removeAll();
	}

}
