package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.table.SortableTableModel;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterServiceV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * The {@link SortableTableModel} with extra functions for the program filter table.
 */
public class ProgramFilterTableModel extends SortableTableModel
{
    /**
     * The lock object.
     */
    private final Object lock = new Object();

    /**
     * Maps the numbers of the services to the {@link GUIElement.TWIN} numbers.
     */
    private final Map twinsByNumber = new HashMap();

    /**
     * Flag whether the warning should be displayed.
     */
    private boolean displayWarning = true;

    /**
     * Flag whether the model is editable.
     */
    private boolean editable = true;

    /**
     * The program filter controller.
     */
    private ProgramFilterControllerV2 controller;


    /**
     * Creates a program filter model.
     *
     * @param controller The program filter controller.
     */
    public ProgramFilterTableModel(final ProgramFilterControllerV2 controller) {
        super();
        this.controller = controller;

        final String[] columnIdentifiers = ProgramFilterControllerV2.getColumnIdentifiers(controller);

        setColumnIdentifiers(columnIdentifiers);
    }


    /**
     * Gets the column class.
     *
     * @param column The column.
     * @return The column class.
     */
    @Override
    public Class getColumnClass(final int column) {
        // JTable picks renderers and editors by this class: Integer for the number column, and
        // Boolean gives a check box in the active column.
        if (column == 0) {
            return Integer.class;
        } else if (column == controller.getActiveColumn()) {
            return Boolean.class;
        } else {
            return String.class;
        }
    }


    /**
     * Sets the model editable or not. Only changes the value of {@link #editable}.
     *
     * @param editable the model editable or not.
     */
    public void setEditable(final boolean editable) {
        this.editable = editable;
    }


    /**
     * Gets whether the cell is editable or not.
     *
     * @param row The row.
     * @param column The column.
     * @return <code>true</code> when the cell is editable, <code>false</code> otherwise.
     */
    @Override
    public boolean isCellEditable(final int row, final int column) {
        // A model that is not editable blocks every cell.
        if (!editable) {
            return false;
        }
        final int active = controller.getActiveColumn();
        // Columns left of active are read-only. The only column to its right is the descramble
        // column.
        if (column < active) {
            return false;
        } else if (column == active) {
            return true;
        } else {
            final DefaultComboBoxModel descramblingComboBoxModel = controller.panel.getDescramblingComboBoxModel();
            final int descramblingComboBoxItemCount = descramblingComboBoxModel.getSize();
            final Integer number = (Integer) getValueAt(row, 0);
            // The twin is looked up by the service number in column 0, which stays correct after
            // sorting.
            final GUIElement.TWIN twin = (GUIElement.TWIN) twinsByNumber.get(number);
            // Descrambling is editable only when the combo box holds more than "off" and the row's
            // twin is not excluded.
            if (descramblingComboBoxItemCount > 1 && !controller.twinsWithoutDescrambling.contains(twin)) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Sets the value at the given position.
     *
     * @param value The new value.
     * @param row The row.
     * @param column The column.
     */
    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        final int active = controller.getActiveColumn();
        synchronized (lock) {
            Object newValue = value;
            // Only switching a row on is limited. The overall limit is checked before the per-twin
            // limit.
            if (column == active && Boolean.TRUE.equals(newValue)) {
                if (controller.maxSelectedServices < Integer.MAX_VALUE
                    && countActiveRows() >= controller.maxSelectedServices) {
                    // At the limit the value is stored as FALSE, so the check box stays cleared.
                    newValue = Boolean.FALSE;
                    if (displayWarning) {
                        ProgramFilterControllerV2.showMaxSelectionWarning(controller.maxSelectedServices, null);
                    }
                } else {
                    final GUIElement.TWIN twin = getTwin(row);
                    Integer maxTwin = (Integer) controller.getMaxNumberOfSelectedServicesForTwins().get(twin);
                    if (maxTwin == null) {
                        maxTwin = Integer.MAX_VALUE;
                    }
                    if (maxTwin.intValue() < Integer.MAX_VALUE && countActiveRowsForTwin(twin) >= maxTwin.intValue()) {
                        newValue = Boolean.FALSE;
                        if (displayWarning) {
                            ProgramFilterControllerV2.showMaxSelectionWarning(maxTwin.intValue(), twin);
                        }
                    }
                }
            }
            // The lock is reentrant, so the nested setValueAt calls below can take it again on the
            // same thread.
            super.setValueAt(newValue, row, column);
            if (controller.descramblingEnabled && column == active) {
                // Deactivating a row resets its descrambling to "off".
                if (Boolean.FALSE.equals(newValue)
                    && !controller.panel.getDescramblingComboBoxModel().getElementAt(0).equals(getValueAt(row, active + 1))) {
                    setValueAt(controller.panel.getDescramblingComboBoxModel().getElementAt(0), row, active + 1);
                }
            } else if (column == active + 1) {
                // Choosing a slot activates the row. If a limit then forces it back to FALSE, that
                // nested call resets the slot to "off" again.
                if (!controller.panel.getDescramblingComboBoxModel().getElementAt(0).equals(newValue)
                    && Boolean.FALSE.equals(getValueAt(row, active))) {
                    setValueAt(Boolean.TRUE, row, active);
                }
            }
        }
    }


    /**
     * Counts the active rows.
     *
     * @return The number of active rows.
     */
    private int countActiveRows() {
        final int active = controller.getActiveColumn();
        synchronized (lock) {
            int count = 0;
            for (int i = 0, size = getRowCount(); i < size; i++) {
                if (Boolean.TRUE.equals(getValueAt(i, active))) {
                    count++;
                }
            }
            return count;
        }
    }


    /**
     * Counts the active rows for the given TWIN.
     *
     * @param twin The TWIN.
     * @return The number of active rows for the given TWIN.
     */
    private int countActiveRowsForTwin(final GUIElement.TWIN twin) {
        final int active = controller.getActiveColumn();
        synchronized (lock) {
            int count = 0;
            for (int i = 0, size = getRowCount(); i < size; i++) {
                if (twin == getTwin(i) && Boolean.TRUE.equals(getValueAt(i, active))) {
                    count++;
                }
            }
            return count;
        }
    }


    /**
     * Adds a row to the table.
     *
     * @param service The service with the data for the row.
     */
    public void addRow(final ProgramFilterServiceV2 service) {
        final Object[] values = new Object[getColumnCount()];
        int index = 0;
        // Value order must match getColumnIdentifiers and the fixed positions read in getAllRows.
        values[index++] = service.getNumber();
        values[index++] = service.getName();
        if (controller.twinColumnShown) {
            values[index++] = service.getTwinNumber().getDescription();
        }
        final int serviceId = service.getServiceID();
        // The 16-bit service id is written as two hex bytes, for example 0x1234 as high byte 0x12
        // and low byte 0x34. getAllRows parses the first four characters as the high byte and the
        // rest as the low byte.
        final byte highByte = (byte) ((serviceId >> 8) & 0xFF);
        values[index++] = HexCodeUtility.toString(highByte, 2, true) + HexCodeUtility.toString((byte) serviceId, 2, false);
        values[index++] = service.getServiceType().toString();
        values[index++] = Boolean.valueOf(service.isFilter());

        if (controller.descramblingEnabled) {
            final DefaultComboBoxModel descramblingComboBoxModel = controller.panel.getDescramblingComboBoxModel();
            // An excluded twin or a status outside the combo box range is shown as "off" (item 0).
            values[index++] = (!controller.twinsWithoutDescrambling.contains(service.getTwinNumber())
                           && service.getDescramblingStatus() >= 0 && service.getDescramblingStatus() < descramblingComboBoxModel
                    .getSize()) ? descramblingComboBoxModel.getElementAt(service.getDescramblingStatus())
                    : descramblingComboBoxModel.getElementAt(0);
        }


        synchronized (lock) {
            // The twin mapping and the row are added under one lock so getTwin finds the mapping.
            // Rows with equal numbers share one entry, and the last one wins.
            twinsByNumber.put(service.getNumber(), service.getTwinNumber());
            super.addRow(values);
        }
    }


    /**
     * Removes all rows from this TableModel.
     */
    public void removeAllRows() {
        synchronized (lock) {
            twinsByNumber.clear();
            // The data is replaced with new column identifiers, so the columns stay in step with
            // the controller flags.
            setDataVector(new Object[][] {},
                ProgramFilterControllerV2.getColumnIdentifiers(controller));
        }
    }


    /**
     * Gets the data of all rows as {@link ProgramFilterServiceV2} objects.
     *
     * @return The data of all rows as {@link ProgramFilterServiceV2} objects.
     */
    public List getAllRows() {
        synchronized (lock) {
            final List list = new ArrayList(getRowCount());
            for (int i = 0, size = getRowCount(); i < size; i++) {
                int index = 0;
                final int number = ((Integer) getValueAt(i, index++)).intValue();
                final String name = (String) getValueAt(i, index++);
                final GUIElement.TWIN twinName = (GUIElement.TWIN) twinsByNumber.get(Integer.valueOf(number));

                if (controller.twinColumnShown) {
                    index++;
                }
                final String id = (String) getValueAt(i, index++);
                // Both bytes are masked so a negative byte cannot spread sign bits. For example,
                // 0x12 and 0x34 give (0x12 << 8) | 0x34 = 0x1234.
                final int smid = ((HexCodeUtility.fromString(id.substring(0, 4))[0] << 8) & 0xFF00)
                    | (HexCodeUtility.fromString("0x" + id.substring(4))[0] & 0xFF);
                index++;
                // The type shown in the table is not parsed back. The controller's
                // correctDefaultValues puts back the original type.
                final ServiceType serviceType = new ServiceType(ServiceType.DIGITAL_TV_SERVICE);
                final boolean active = ((Boolean) getValueAt(i, index++)).booleanValue();
                byte descramblingStatus = 0;
                if (controller.descramblingEnabled) {
                    // Finding the correct index.
                    final DefaultComboBoxModel descramblingComboBoxModel = controller.panel.getDescramblingComboBoxModel();
                    final String descramblingStatusString = (String) getValueAt(i, index);
                    // The status is the index of the matching combo box item. Text that matches no
                    // item leaves it at 0 ("off").
                    for (int j = 0; j < descramblingComboBoxModel.getSize(); j++) {
                        if (descramblingComboBoxModel.getElementAt(j).equals(descramblingStatusString)) {
                            descramblingStatus = (byte) j;
                            break;
                        }
                    }
                }


                list.add(new ProgramFilterServiceV2(number, smid, twinName, serviceType, descramblingStatus, active,
                    name));
            }
            return list;
        }
    }


    /**
     * Gets the {@link GUIElement.TWIN} of the row.
     *
     * @param rowNumber The number of the row (if the rows have been sorted, the position is different from the line number).
     * @return The {@link GUIElement.TWIN}.
     */
    public GUIElement.TWIN getTwin(final int rowNumber) {
        synchronized (lock) {
            final Integer number = (Integer) getValueAt(rowNumber, 0);
            // A service number without a mapping falls back to twin A.
            GUIElement.TWIN twin = (GUIElement.TWIN) twinsByNumber.get(number);
            if (twin == null) {
                twin = GUIElement.TWIN.A;
            }
            return twin;
        }
    }


    /**
     * Sets whether the warning should be displayed or not.
     *
     * @param displayWarning Flag whether the warning should be displayed or not.
     */
    public void setDisplayWarningMaxSelectedServices(final boolean displayWarning) {
        this.displayWarning = displayWarning;
    }
}
