/*
 * Shows three labels in one GridBag row: a caption, an info text and a third label that starts as
 * a single space. getRefJLabelInfo hands out the live info label so callers can change its text
 * after construction; dispose clears the panel and drops every reference.
 */
package de.zalbenex.usw30.common.swing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class UswInfoGroup extends JPanel {

	private String firstText;
	private String infoText;
	private String thirdText;
	private JLabel firstLabel;
	private JLabel infoLabel;
	private JLabel thirdLabel;
	private Dimension preferredSize;

	public UswInfoGroup(String first, String info) {
		this.firstText = first;
		this.infoText = info;
		this.thirdText = " ";
		this.preferredSize = new Dimension();
		this.firstLabel = new JLabel(this.firstText);
		this.infoLabel = new JLabel(this.infoText);
		this.thirdLabel = new JLabel(this.thirdText);
		this.setLayout(new GridBagLayout());
		this.add(this.firstLabel, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		this.add(this.infoLabel, new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		this.add(this.thirdLabel, new GridBagConstraints(7, 5, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 5, 0, 5), 0, 0));
		// The stored width is the three label widths plus 60, e.g. 50 + 80 + 4 + 60 = 194, and the
		// height is the caption's; it is not passed to setPreferredSize, so the layout still sizes
		// the panel.
		this.preferredSize.width = this.firstLabel.getPreferredSize().width
				+ this.infoLabel.getPreferredSize().width
				+ this.thirdLabel.getPreferredSize().width + 60;
		this.preferredSize.height = this.firstLabel.getPreferredSize().height;

		this.doLayout();
	}

	public JLabel getRefJLabelInfo() {
		return this.infoLabel;
	}

	public void dispose() {
		this.removeAll();
		this.setLayout(null);
		this.firstText = null;
		this.infoText = null;
		this.thirdText = null;
		this.firstLabel = null;
		this.infoLabel = null;
		this.thirdLabel = null;
		this.preferredSize = null;
	}

}
