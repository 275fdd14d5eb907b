/*
 * Shows the card that matches the chosen combo item, records the chosen index per tab in the frame
 * and passes the event to the controller. For items tied to a wiring key, the first selection
 * after a tab change is moved to the twin that TabChangeListener stored for that key. The frame's
 * adjustingSelection and twinSelectionApplied flags are shared with TabChangeListener and decide
 * when events reach the controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.SelectionElement;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;

final class ComboSelectionListener implements ItemListener {

	private AbstractUfoCompactFrameBaseV2 frame;

	private JPanel cardPanel;

	ComboSelectionListener(AbstractUfoCompactFrameBaseV2 frame, JPanel panel) {
		this.frame = frame;
		this.cardPanel = panel;
	}

	@Override
	public final void itemStateChanged(ItemEvent ie) {
		// 1 is ItemEvent.SELECTED, so deselection events skip this block and are only forwarded at
		// the end when no adjustment is running.
		if (ie.getStateChange() == 1) {
			JComboBox comboBox = (JComboBox) ie.getSource();
			SelectionElement selectionElement = this.frame.controller.getUnit()
					.getDialogLayoutElement().getSelectionElement(
							((AbstractUfoCompactFrameBaseV2.SelectionItem) ie.getItem()).getKey());
			String containerElement = null;

			if ((selectionElement != null) && (comboBox != null)) {
				this.frame.selectedIndexByTab.put(
						this.frame.getSelectedTabIndex(),
						Integer.valueOf(comboBox.getSelectedIndex()));
				containerElement = selectionElement.getWiringKey();
			}

			CardLayout layout = (CardLayout) this.cardPanel.getLayout();
			layout.show(this.cardPanel,
					((AbstractUfoCompactFrameBaseV2.SelectionItem) ie.getItem())
							.getKey());
			GUIElement.TWIN correctTwin;
			if ((containerElement != null) && (containerElement.length() > 0)) {
				correctTwin = (GUIElement.TWIN) frame.twinByWiringKey.get(containerElement);
				if (correctTwin == null) {
					// With no stored twin for this wiring key, the twin defaults to A.
					correctTwin = GUIElement.TWIN.A;
				}
				frame.adjustingSelection = false;

				if (!frame.twinSelectionApplied) {
					frame.twinSelectionApplied = true;

					if (comboBox.getSelectedIndex() != correctTwin.getIndex()) {
						// setSelectedIndex fires a DESELECTED event, which is suppressed by this
						// flag, and then re-enters with SELECTED. By then twinSelectionApplied is
						// true, so that second call clears the flag and forwards the event.
						frame.adjustingSelection = true;
						comboBox.setSelectedIndex(correctTwin.getIndex());
						return;
					}

					frame.controller.selectionChanged(ie);
					return;
				}
			} else {
				frame.twinSelectionApplied = true;
				frame.adjustingSelection = false;
			}
		}

		if (!frame.adjustingSelection)
			frame.controller.selectionChanged(ie);
	}
}
