/*
 * On a tab change, saves the tab being left: the twin in its combo under its wiring key, and its
 * combo index. It then hides that tab and clears its combo. Next it restores the new tab's combo
 * index, or 0 if none is saved, shows the tab and records it as current.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.AbstractContainerElement;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.SelectionContainerElement;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {


	private AbstractUfoCompactFrameBaseV2 frame;

	private TabChangeListener(AbstractUfoCompactFrameBaseV2 frame, byte ignored) {
		this.frame = frame;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		int selectedTabIndex = this.frame.getSelectedTabIndex();
		String selectedTabName = (String) this.frame.tabKeyByIndex.get(selectedTabIndex);

		// Indices with no tab key are ignored entirely.
		if (selectedTabName != null) {
			// Skipped on the first selection, when no tab is current yet, and when the same tab is
			// selected again.
			if ((this.frame.currentTabName != null) &&
					(!frame.currentTabName.equals(selectedTabName))) {
				AbstractContainerElement containerElement = frame.controller.getUnit().getDialogLayoutElement().getTab(
						this.frame.currentTabName).getContainerElement();

				if ((containerElement instanceof SelectionContainerElement)) {
					String wiringKey = ((SelectionContainerElement) containerElement).
							getWiringKey();

					if ((wiringKey != null) && (wiringKey.length() > 0)) {
						JComboBox selectionBox = (JComboBox) frame.comboBoxByTab.get(frame.currentTabIndex);

						if (selectionBox != null) {
							GUIElement.TWIN correctTwin = GUIElement.TWIN.getTwinForIndex(selectionBox.
									getSelectedIndex());

							this.frame.twinByWiringKey.put(wiringKey, correctTwin);
						}
					}
				}

				frame.controller.hideTabInternal(
						this.frame.currentTabName);

				// Reset so that ComboSelectionListener applies the stored twin on the next
				// selection.
				frame.twinSelectionApplied = false;

				JComboBox selectionBox;

				if ((selectionBox = (JComboBox) frame.comboBoxByTab.get(frame.currentTabIndex)) != null) {
					int selectedIndex = selectionBox.getSelectedIndex();

					frame.selectedIndexByTab.put(
							frame.currentTabIndex, Integer.valueOf(selectedIndex));
					selectionBox.setSelectedIndex(-1);
				}
			}
			JComboBox selectionBox;

			if ((selectionBox = (JComboBox) frame.comboBoxByTab.get(
					selectedTabIndex)) != null) {
				Integer selectedIndex = (Integer) frame.selectedIndexByTab.get(selectedTabIndex);

				if (this.frame.tabReselecting) {
					this.frame.tabReselecting = false;
					// Clearing first makes the following setSelectedIndex a real change, so
					// listeners fire even if the index is unchanged.
					selectionBox.setSelectedIndex(-1);
				}

				// With no saved index, or -1, the first item is selected.
				if ((selectedIndex == null) ||
						(selectedIndex.intValue() == -1))
					selectionBox.setSelectedIndex(0);
				else {
					selectionBox.setSelectedIndex(selectedIndex.intValue());
				}
			}
			frame.controller.showTabInternal(selectedTabName);

			this.frame.currentTabName = selectedTabName;
			frame.currentTabIndex = selectedTabIndex;
		}
	}

	TabChangeListener(AbstractUfoCompactFrameBaseV2 frame) {
		this(frame, (byte) 0);
	}
}
