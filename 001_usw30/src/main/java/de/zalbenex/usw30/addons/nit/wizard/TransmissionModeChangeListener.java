/*
 * Keeps the COFDM hierarchy editor in line with the transmission mode combo box. On each property
 * change it reads the selected mode, falling back to the default mode when the selection is not a
 * String. It then builds a SteppedComboBox listing only that mode's hierarchy descriptions, with a
 * popup 5 pixels wider than its widest entry, and installs it as column 9's editor through the
 * page's fields. Column 9 must stay the hierarchy column in NITTablesWizardPage.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.kunststoff.SteppedComboBox;
import de.zalbenex.usw30.addons.nit.process.NITCofdmTypes;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

final class TransmissionModeChangeListener implements PropertyChangeListener {
    /*---- Fields --------------------------------------------------------------------------------+*/
    private NITTablesWizardPage page;

    /*---- Constructor ---------------------------------------------------------------------------+*/
    TransmissionModeChangeListener(NITTablesWizardPage page) {
        this.page = page;
    }

    /*---- Methods -------------------------------------------------------------------------------+*/
    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Only events from a combo box are handled; any other source or a null event is ignored.
        if ((evt != null) && (evt.getSource() instanceof JComboBox)) {
            JComboBox cbox = (JComboBox) evt.getSource();

            // Looks up the value of the chosen transmission mode
            String value = (cbox.getSelectedItem() instanceof String) ? (String) cbox.getSelectedItem()
                                 : NITCofdmTypes.TRANSMISSION_MODE.getDefaultValue().getDescription();
            NITCofdmTypes.TRANSMISSION_MODE transmissionMode = NITCofdmTypes.TRANSMISSION_MODE.getElementByDescription(value);

            // Formats the new hierarchy combo box cell editor according to the new transmission mode
            SteppedComboBox hierarchyComboBox =
                new SteppedComboBox(NITCofdmTypes.HIERARCHY_INFO.getAllDescriptionsAccordingToTransMode(transmissionMode));

            // This combo box keeps its default font, not the plain font set in configureTables, so
            // its popup width is measured with that default font.
            hierarchyComboBox.setPopupWidth(5 +
                NITCofdmTypes.HIERARCHY_INFO.getMaxiumEntryWidth(transmissionMode, hierarchyComboBox.getFontMetrics(hierarchyComboBox
                    .getFont())));

            // Sets the new hierarchy combo box cell editor
            page.cofdmTable.getColumn(page.cofdmTableModel.getColumnName(9)).setCellEditor(new DefaultCellEditor(
                    hierarchyComboBox));
        }
    }
}
