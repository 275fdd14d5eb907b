package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.gui.view.ProgramFilterPanel;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterServiceV2;
import de.zalbenex.usw30.plugins.programfilter.ProgramFilterUtilV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Handles the program filter.
 */
public final class ProgramFilterControllerV2
{
    /**
     * Logger for this class.
     */
    private static final Logger logger = Logger.getLogger(ProgramFilterControllerV2.class);

    /**
     * The resource bundle with the strings display on the user interface.
     */
    static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
        .createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

    /**
     * The column names of program filter table.
     */
    public static final String[] COLUMN_NAMES = {resourceBundle.getString("programfilter.number"),
            resourceBundle.getString("programfilter.name"), resourceBundle.getString("programfilter.id"),
            resourceBundle.getString("programfilter.type"), resourceBundle.getString("programfilter.active")};

    /**
     * The program filter panel.
     */
    ProgramFilterPanel panel;

    /**
     * The plugin services with information about the channels in the channel unit.
     * This collection will not be updated with data the user enters into the table.
     */
    private final List services = new ArrayList();

    /**
     * The channel unit controller.
     */
    private final AbstractUfoCompactControllerBase unitController;

    /**
     * The name of the channel unit.
     */
    private final String unitName;

    /**
     * The names for the twins, indexed by the index of the {@link GUIElement.TWIN}.
     */
    String[] twinNames;

    /**
     * The table model.
     */
    ProgramFilterTableModel tableModel;

    /**
     * The {@link MouseListener} for the table.
     */
    private MouseListener tableMouseListener;

    /**
     * The {@link ActionListener} for the 'select all' menu item.
     */
    private ActionListener selectAllListener;

    /**
     * The {@link ActionListener} for the 'toggle' menu item.
     */
    private ActionListener toggleListener;

    /**
     * The {@link ActionListener} for the 'select none' menu item.
     */
    private ActionListener selectNoneListener;

    /**
     * Flag whether the channel unit supports descrambling or not.
     */
    final boolean descramblingEnabled;

    /**
     * The column that was clicked upon to open the context menu.
     */
    int lastPopupColumn = -1;

    /**
     * The maximum number of services that can be selected for the whole receiver.
     */
    int maxSelectedServices = Integer.MAX_VALUE;

    /**
     * The maximum number of services that can be selected for each twin.
     */
    private final Map maxSelectedServicesForTwins = new HashMap();

    /**
     * Flag whether the twin should be displayed in a tooltip for the name column.
     */
    boolean displayTwinInTooltip = true;

    /**
     * Flag whether the twin column is shown in the program filter or not.
     */
    final boolean twinColumnShown;

    /**
     * Contains all {@link GUIElement.TWIN} objects for which no descrambling should be possible.
     */
    final Set twinsWithoutDescrambling = new HashSet();

    /**
     * Provides the CI Module names from slot x.
     */
    String[] ciModuleNames = new String[0];

    /**
     * Flag whether there are more than one CI slot and they can be used at the same time.
     */
    final boolean combinedCiSlots;


    /**
     * Creates the controller.
     *
     * @param unitController The channel unit controller.
     * @param unitName The name of the channel unit.
     * @param descramblingEnabled Flag whether the receiver type support descrambling or not.
     * @param twinColumnShown Flag whether the twin column should be shown or not.
     * @param combinedCiSlots Flag whether there are more than one CI slot and they can be used at the same time.
     * @param twinCharacters The characters to display for the twins. The first value contains the character for the twin
     *        0, the second one for the twin 1 and so on.
     */
    public ProgramFilterControllerV2(final AbstractUfoCompactControllerBase unitController,
                                   final String unitName,
                                   final boolean descramblingEnabled,
                                   final boolean twinColumnShown,
                                   final boolean combinedCiSlots,
                                   final String... twinCharacters) {
        // The flag and twin fields must be set before init(), because the table model built there
        // reads them through getColumnIdentifiers to lay out its columns.
        this.unitController = unitController;
        this.unitName = unitName;
        this.descramblingEnabled = descramblingEnabled;
        this.twinColumnShown = twinColumnShown;
        this.combinedCiSlots = combinedCiSlots;
        twinNames = twinCharacters;

        // init() has to run first: it creates the panel that setNumberOfCiSlots reads the
        // descrambling combo box from.
        init();

        // Starts with no CI slots, so ciModuleNames is empty and setCiModuleName rejects every
        // slot id until the slot count is set.
        setNumberOfCiSlots(0);
    }


    /**
     * Initializes the panel to support the given number of CI slots.
     */
    public final void setNumberOfCiSlots(final int numberOfSlots) {
        final DefaultComboBoxModel descramblingComboBoxModel = panel.getDescramblingComboBoxModel();
        // The combo box holds "off" at index 0 and one entry per slot after it, so its size minus
        // one is the current slot count. The list is rebuilt only when that count differs.
        if (numberOfSlots != descramblingComboBoxModel.getSize() - 1) {
            descramblingComboBoxModel.removeAllElements();
            descramblingComboBoxModel.addElement(resourceBundle.getString("ChannelUnit.off"));
            // Item i + 1 stands for slot id i; the tooltip in ProgramTable relies on this to look
            // up ciModuleNames[index - 1].
            for (int i = 0; i < numberOfSlots; i++) {
                descramblingComboBoxModel.addElement(resourceBundle.getString("ci.cam.slot") + " " + (i + 1));
            }
            // With two combined slots the extra "1+2" entry lands at index 3, which is the index
            // ProgramTable checks for the joined module names.
            if (combinedCiSlots && numberOfSlots == 2) {
                descramblingComboBoxModel.addElement(resourceBundle.getString("ci.cam.slot") + " 1+2");
            }
            // Editors and renderers are set up again so they pick up the rebuilt combo box items.
            panel.initTableEditorsAndRenderers();
        }
        // A size change replaces the array, so all module names set earlier become null.
        if (numberOfSlots != ciModuleNames.length) {
            ciModuleNames = new String[numberOfSlots];
        }
    }


    /**
     * Sets the name of the CI module in the given slot.
     *
     * @param ciSlotId The id of the CI slot. The first slot has the id 0.
     * @param ciModuleName The name of the CI module.
     */
    public final void setCiModuleName(final int ciSlotId, final String ciModuleName) {
        // Ids run from 0 to the slot count minus one. Anything else, including any id while no
        // slots are set, is logged and ignored.
        if (ciSlotId < 0 || ciSlotId >= ciModuleNames.length) {
            logger.error("ProgramFilterController.setCiModuleName(...): Invalid CI slot index: " + ciSlotId
                         + ", number of slots: " + ciModuleNames.length);
            return;
        }
        // Null-safe comparison, so the table is only invalidated on a real change.
        boolean equals = (ciModuleNames[ciSlotId] == null) ? (ciModuleName == null) : ciModuleNames[ciSlotId]
            .equals(ciModuleName);
        if (!equals) {
            ciModuleNames[ciSlotId] = ciModuleName;
            panel.getTable().invalidate();
        }
    }


    /**
     * Adds the {@link GUIElement.TWIN} to the collection for which no descrambling is possible.
     *
     * @param twin The twin to add.
     */
    public final void addTwinWithNoDescrambling(final GUIElement.TWIN twin) {
        twinsWithoutDescrambling.add(twin);
    }


    /**
     * Sets the maximum number of services that can be selected in the whole program filter.
     *
     * @param maxSelectedServices The maximum number of services that can be selected in the whole program filter.
     */
    public final void setMaxNumberOfSelectedServices(final int maxSelectedServices) {
        this.maxSelectedServices = maxSelectedServices;
    }


    /**
     * Sets the maximum number of allowed selected services for several twins.
     *
     * @param map The maximum number of allowed selected services for several twins.
     *        Can be <code>null</code> in order to remove all limits.
     */
    public final void setMaxNumberOfSelectedServicesForTwins(final Map map) {
        // A null map removes all per-twin limits.
        if (map == null) {
            maxSelectedServicesForTwins.clear();
            return;
        }
        // The limits are replaced, not merged. Entries are copied, so later changes to the
        // caller's map have no effect here.
        maxSelectedServicesForTwins.clear();
        maxSelectedServicesForTwins.putAll(map);
    }


    /**
     * Gets the maximum number of allowed selected services for several twins.
     *
     * @return An unmodifiable collection with the maximum number of allowed selected services for several twins.
     */
    public final Map getMaxNumberOfSelectedServicesForTwins() {
        // Read-only view that still reflects later calls to
        // setMaxNumberOfSelectedServicesForTwins.
        return Collections.unmodifiableMap(maxSelectedServicesForTwins);
    }


    /**
     * Sets whether the twin should be displayed in a tooltip for the program.
     *
     * @param displayTwinInTooltip Flag whether the twin should be displayed in a tooltip for the program.
     */
    public final void setDisplayTwinInTooltip(final boolean displayTwinInTooltip) {
        this.displayTwinInTooltip = displayTwinInTooltip;
    }


    /**
     * Initializes the program filter.
     */
    public final void init() {
        // init() may run again. It drops the saved originals and reuses the existing model and
        // panel, so the listeners are registered only once.
        services.clear();

        if (tableModel == null) {
            tableModel = new ProgramFilterTableModel(this);
        } else {
            tableModel.removeAllRows();
        }

        if (panel == null) {
            // Width of the columns number, name, twin, id, type, active, descramble
            final int[] columnWidth = new int[COLUMN_NAMES.length + (twinColumnShown ? 1 : 0)
                                              + (descramblingEnabled ? 1 : 0)];

            final ProgramTable table = new ProgramTable(this, tableModel);

            int index = 0;
            // The widths must follow the column order of getColumnIdentifiers: number, name,
            // [twin], id, type, active, [descramble].
            columnWidth[index++] = 50;
            columnWidth[index++] = -1;
            if (twinColumnShown) {
                columnWidth[index++] = 75;
            }
            columnWidth[index++] = 80;
            columnWidth[index++] = 60;
            columnWidth[index++] = 60;
            if (descramblingEnabled) {
                columnWidth[index++] = 100;
            }

            panel = new ProgramFilterPanel(table, columnWidth);

            // Register the listener.
            tableMouseListener = new ProgramFilterMouseAdapter(this);
            panel.getTable().addMouseListener(tableMouseListener);
            selectAllListener = new SelectAllListenerV2(this);
            panel.getSelectAllMenuItem().addActionListener(selectAllListener);
            toggleListener = new InvertSelectionListener(this);
            panel.getToggleMenuItem().addActionListener(toggleListener);
            selectNoneListener = new DeselectAllListenerV2(this);
            panel.getSelectNoneMenuItem().addActionListener(selectNoneListener);
        } else {
            // On re-init only the header and the cell editors and renderers are refreshed.
            panel.initTableHeaderRenderer();
            panel.initTableEditorsAndRenderers();
        }
    }


    /**
     * Gets the program filter panel.
     *
     * @return The program filter panel.
     */
    public final JPanel getPanel() {
        return panel;
    }


    /**
     * Adds the plugin service to the program filter.
     *
     * @param service The service to add.
     */
    public final void addService(final ProgramFilterServiceV2 service) {
        // The original is recorded at once, but the row is added through
        // InvocationUtility.invokeASAP. Until that runs, the table can trail services and isDirty
        // reports a difference.
        services.add(service);

        final ProgramFilterV2RowAdder rowAdder = new ProgramFilterV2RowAdder(this, service);
        InvocationUtility.invokeASAP(rowAdder);
    }


    /**
     * Checks whether the user made changes to the program filter table or not.
     *
     * @return <code>true</code> when the program filter table table was changed, <code>false</code> otherwise.
     */
    public final boolean isDirty() {
        final List list = tableModel.getAllRows();
        // Fields the table cannot hold are copied back from the originals first, so only user
        // edits affect the comparison.
        correctDefaultValues(list);
        // Order is ignored; a different row count or any row without an equal original makes the
        // table dirty.
        return !(services.size() == list.size() && services.containsAll(list));
    }


    /**
     * Checks whether the number of services in the program filter is zero or not.
     *
     * @return <code>true</code> when there are no entries in the program filter, <code>false</code> otherwise.
     */
    public final boolean isEmpty() {
        return (tableModel.getRowCount() == 0);
    }


    /**
     * Gets all the rows in the table.
     *
     * @return The rows in the table.
     */
    public final List getAllRows() {
        final List list = tableModel.getAllRows();
        correctDefaultValues(list);
        return list;
    }


    /**
     * Gets whether any service is active.
     *
     * @return <code>true</code> when at least one service is active, <code>false</code> otherwise.
     */
    public final boolean isServiceActive() {
        final int column = getActiveColumn();
        for (int i = 0, size = tableModel.getRowCount(); i < size; i++) {
            final Boolean b = (Boolean) tableModel.getValueAt(i, column);
            if (Boolean.TRUE.equals(b)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Should be called when the program filter should no be marked as dirty because
     * changes were saved.
     */
    public final void savedProgramFilterChanges() {
        // The current table content becomes the new baseline for isDirty.
        final List list = tableModel.getAllRows();
        correctDefaultValues(list);
        services.clear();
        services.addAll(list);
    }


    /**
     * Sets whether the program filter is enabled or not.
     *
     * @param enabled Flag whether the program filter is enabled or not.
     */
    public final void setEnabled(final boolean enabled) {
        // Both null checks cover calls before init and after dispose.
        if (tableModel != null) {
            tableModel.setEditable(enabled);
        }
        if (panel != null) {
            panel.setEnabled(enabled);
            panel.updateEnableState();
        }
    }


    /**
     * Copies the descrambling state (when descrambling is not enabled), the service type and the twin
     * from the original services to the edited services with the same number.
     *
     * @param edited The list with the edited services.
     */
    private void correctDefaultValues(final List edited) {
        // Rows are matched to originals by service number. The same index is tried first, then a
        // linear search, so sorting the table still finds the right original.
        for (int i = 0; i < edited.size(); i++) {
            final ProgramFilterServiceV2 edit = (ProgramFilterServiceV2) edited.get(i);
            final int number = edit.getNumber();
            ProgramFilterServiceV2 org = null;
            if (i < services.size() && ((ProgramFilterServiceV2) services.get(i)).getNumber() == number) {
                org = (ProgramFilterServiceV2) services.get(i);
            } else {
                for (int j = 0; j < services.size(); j++) {
                    if (((ProgramFilterServiceV2) services.get(j)).getNumber() == number) {
                        org = (ProgramFilterServiceV2) services.get(j);
                        break;
                    }
                }
                // A row without an original is logged and keeps the values read from the table.
                if (org == null) {
                    logger
                        .error("ProgramFilterController.correctDefaultValuesInServices(...): Unable to find original service for number "
                               + number + "!");
                    continue;
                }
            }
            // Without descrambling there is no descramble column, and getAllRows yields status 0.
            // The original status is kept instead.
            if (!descramblingEnabled) {
                edit.setDescramblingStatus(org.getDescramblingStatus());
            }
            // Service type and twin are not read back from the table text, so they always come
            // from the original.
            edit.setServiceType(org.getServiceType());
            edit.setTwinNumber(org.getTwinNumber());
        }
    }


    /**
     * Disposes this object because it is no longer used.
     */
    public final void dispose() {
        if (panel != null) {
            panel.getSelectAllMenuItem().removeActionListener(selectAllListener);
            selectAllListener = null;
            panel.getToggleMenuItem().removeActionListener(toggleListener);
            toggleListener = null;
            panel.getSelectNoneMenuItem().removeActionListener(selectNoneListener);
            selectNoneListener = null;

            panel.getTable().removeMouseListener(tableMouseListener);
            tableMouseListener = null;

            panel.dispose();
            panel = null;
        }
        services.clear();
        tableModel.removeAllRows();
        twinNames = null;
        twinsWithoutDescrambling.clear();
    }


    /**
     * Stops any possible cell editing.
     */
    public final void stopAllCellEditors() {
        // Only editors set explicitly on a column are stopped. Stopping commits a pending edit so
        // that getAllRows sees it.
        if (panel == null) {
            return;
        }
        final JTable table = panel.getTable();
        if (table == null) {
            return;
        }
        final TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            final TableColumn column = columnModel.getColumn(i);
            final TableCellEditor cellEditor = column.getCellEditor();
            if (cellEditor != null) {
                cellEditor.stopCellEditing();
            }
        }
    }


    /**
     * Performs the default of sending the program filter request to the given channel unit, display the table and
     * handle potential errors.
     *
     * @param programFilterReadChannelUnitCommands The channel unit commands required for reading the program filter table.
     *        Can be <code>null</code>.
     */
    public final void readAndDisplayProgramFilterTable(
        final ProgramFilterUtilV2.ParameterSetA[] programFilterReadChannelUnitCommands) {
        ProgramFilterUtilV2.readAndDisplayProgramFilterTable(unitController, unitName, this,
            programFilterReadChannelUnitCommands);
    }


    /**
     * Performs the default of exporting any changes to program filter table to the given channel unit and
     * handling potential problems.
     *
     * @param collectProgramFilterDataCommands The channel unit commands required for collecting the program filter data.
     *        Can be <code>null</code>.
     * @return <code>true</code> when there either was nothing to save or data was saved, <code>false</code> otherwise.
     */
    public final boolean saveProgramFilterTable(final ProgramFilterUtilV2.ParameterSetB[] collectProgramFilterDataCommands) {
        // With no changes nothing is sent, and the call counts as success.
        boolean success = true;
        if (isDirty()) {
            success = ProgramFilterUtilV2.saveProgramFilterTableV2(unitController, unitName,
                collectProgramFilterDataCommands, this);
            if (success) {
                ProgramFilterUtilV2.updateParameters(services, collectProgramFilterDataCommands);
            }
        }
        return success;
    }


    /**
     * Displays the user a warning that the maximum number of selectable services
     * was reached.
     *
     * @param maxSelected The maximum number of selected services that cannot be exceeded.
     * @param twin The {@link GUIElement.TWIN} for which the warning was reached. Can be <code>null</code> if the limit
     *        was reached for the whole program filter.
     */
    static void showMaxSelectionWarning(final int maxSelected, final GUIElement.TWIN twin) {
        // The overall message takes the limit; the twin message takes the limit and the twin
        // description as a second argument.
        final StringBuilder sb = new StringBuilder();
        final Formatter formatter = new Formatter(sb);
        if (twin == null) {
            formatter.format(resourceBundle.getString("programfilter.msg.maxselection.overall"),
                Integer.valueOf(maxSelected));
        } else {
            formatter.format(resourceBundle.getString("programfilter.msg.maxselection.twin"),
                Integer.valueOf(maxSelected), twin.getDescription());
        }
        final JOptionPane pane = new JOptionPane(sb.toString(), JOptionPane.WARNING_MESSAGE,
            JOptionPane.DEFAULT_OPTION);
        USW30Frame.getInstance().showJOptionPaneAsSheet(pane, null);
    }


    /**
     * Gets the column with the active programs.
     *
     * @return The column with the active programs.
     */
    final int getActiveColumn() {
        // Columns are number, name, [twin], id, type, active, so the active column is index 4, or
        // 5 with the twin column. The descramble column, when shown, follows directly after it and
        // is last.
        if (twinColumnShown) {
            return 5;
        } else {
            return 4;
        }
    }


    /**
     * Shows the context menu of the table when the event is a popup trigger. The selection menu items
     * are only enabled when the active column was clicked.
     *
     * @param event The mouse event on the table.
     */
    void showPopupMenu(final MouseEvent event) {
        if (event.isPopupTrigger()) {
            // The column is kept in lastPopupColumn after the menu is shown. The selection items
            // are enabled only for the active column.
            lastPopupColumn = panel.getTable().columnAtPoint(event.getPoint());
            final boolean activeColumnClicked = lastPopupColumn == getActiveColumn();
            panel.getSelectAllMenuItem().setEnabled(activeColumnClicked);
            panel.getToggleMenuItem().setEnabled(activeColumnClicked);
            panel.getSelectNoneMenuItem().setEnabled(activeColumnClicked);
            panel.getPopupMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }


    /**
     * Checks whether services of the given twins may be selected without exceeding the overall limit
     * or the limits per twin. Displays a warning when a limit would be exceeded.
     *
     * @param twins The twins of the services to select, one entry per service.
     * @return <code>true</code> when no limit is exceeded, <code>false</code> otherwise.
     */
    boolean isSelectionAllowed(final List twins) {
        // Integer.MAX_VALUE means no limit. Every list entry counts as one service to select.
        if (maxSelectedServices < Integer.MAX_VALUE && twins.size() > maxSelectedServices) {
            showMaxSelectionWarning(maxSelectedServices, null);
            return false;
        }
        // Each distinct twin is checked once and its entries are counted by identity. For example,
        // a limit of 2 for A with twins [A, A, A, B] counts A three times and shows the twin
        // warning.
        for (final Object element : new HashSet(twins)) {
            final GUIElement.TWIN twin = (GUIElement.TWIN) element;
            Integer maxTwin = (Integer) getMaxNumberOfSelectedServicesForTwins().get(twin);
            if (maxTwin == null) {
                maxTwin = Integer.MAX_VALUE;
            }
            if (maxTwin.intValue() < Integer.MAX_VALUE) {
                int count = 0;
                for (final Object other : twins) {
                    if (other == twin) {
                        count++;
                    }
                }
                if (count > maxTwin.intValue()) {
                    showMaxSelectionWarning(maxTwin.intValue(), twin);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Gets the column identifiers for the given program filter.
     *
     * @param controller The program filter controller.
     * @return The column identifiers for the given program filter.
     */
    static String[] getColumnIdentifiers(final ProgramFilterControllerV2 controller) {
        // Same count as the width array in init: five columns plus one for each optional column.
        final int length = COLUMN_NAMES.length + (controller.twinColumnShown ? 1 : 0) + (controller.descramblingEnabled ? 1 : 0);

        if (length == COLUMN_NAMES.length) {
            // Without optional columns the shared static array is returned itself, so callers must
            // not modify the result.
            return COLUMN_NAMES;
        }
        final String[] names = new String[length];
        if (controller.twinColumnShown) {
            // Number and name keep indexes 0 and 1, the twin header goes to index 2, and the
            // remaining names move up by one.
            System.arraycopy(COLUMN_NAMES, 0, names, 0, 2);
            String twinName;
            if (controller.twinNames != null && controller.twinNames.length > 0) {
                twinName = controller.twinNames[0];
                // Trailing 'I' characters are stripped first. For example, "Twin I" and "Twin II"
                // reduce to the common prefix "Twin ", which the final trim turns into "Twin".
                while (twinName.length() > 0 && twinName.endsWith("I")) {
                    twinName = twinName.substring(0, twinName.length() - 1);
                }
                twinNamesLoop:
                for (int i = 1; i < controller.twinNames.length; i++) {
                    final String chars = controller.twinNames[i];
                    // The candidate is cut to the length of the current name so that charAt(j)
                    // stays in range for both strings.
                    if (twinName.length() > chars.length()) {
                        twinName = twinName.substring(0, chars.length());
                    }
                    for (int j = 0; j < twinName.length(); j++) {
                        if (twinName.charAt(j) != chars.charAt(j)) {
                            // If the names differ within the first two characters, the generic
                            // "Twin" header is used.
                            if (j < 2) {
                                // Not two characters in common.
                                twinName = "Twin";
                                break twinNamesLoop;
                            }
                            // Otherwise the candidate is shortened to the part both names share.
                            twinName = twinName.substring(0, j);
                            break;
                        }
                    }
                }
                twinName = twinName.trim();
            } else {
                twinName = "Twin";
            }

            names[2] = twinName;
            System.arraycopy(COLUMN_NAMES, 2, names, 3, COLUMN_NAMES.length - 2);
        } else {
            System.arraycopy(COLUMN_NAMES, 0, names, 0, COLUMN_NAMES.length);
        }
        if (controller.descramblingEnabled) {
            if (controller.combinedCiSlots) {
                // With combined CI slots the last header is "CI"; otherwise it is the translated
                // descramble title.
                names[length - 1] = "CI";
            } else {
                names[length - 1] = resourceBundle.getString("programfilter.descramble");
            }
        }
        return names;
    }
}
