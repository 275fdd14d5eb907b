/*
 * Drives the fifth NIT wizard page, where LCN entries are arranged between an assigned and an
 * unassigned table on each of four tabs that split DVB-C from DVB-T and TV from radio. init
 * attaches one listener object per tab to the buttons, checkboxes and tables, and dispose detaches
 * those same instances. The move, free and assign methods act on the currently selected tab.
 * pressedNextButton validates every tab, merges the tables into the NIT entries held by the page-4
 * controller's panel, and stores them in the NIT kept by the NITWizardManager singleton, which
 * also carries the flags shared across pages.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.ServiceType;
import de.zalbenex.usw30.plugins.data.ChannelUnit.TP_TYPE;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;

final class NITWizardPage5Controller extends AbstractWizardPageController
{
    /**
     * Bundle name is the base name with the language from GeneralPrefs appended; it is built once
     * when the class loads, so a language changed later is not picked up by this field.
     */
    static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle
            .createResourceBundle("de.zalbenex.usw30.i18n.nit"
                    + GeneralPrefs.getInstance().getLanguage());

    // ============================================================
    // private members
    // ============================================================

    private ActionListener[] moveUpListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    /**
     * Like every listener array here, it has one slot per tab; init fills each slot and dispose
     * removes exactly the instance stored there, so a slot must not be replaced between init and
     * dispose.
     */
    private ActionListener[] moveDownListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private ActionListener[] freeListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private ActionListener[] freeAllListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    ActionListener[] assignListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private ActionListener[] assignAllListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private ActionListener[] hexCheckboxListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private ActionListener[] insertModeListeners = new ActionListener[NITWizardPagePanel5.TABS
            .numTabs()];

    private MouseListener[] unassignedTableMouseListeners = new MouseListener[NITWizardPagePanel5.TABS
            .numTabs()];

    /**
     * A single listener for the page's one reset button, rather than one per tab.
     */
    private ActionListener resetListener;

    /**
     * One instance is shared by the assigned table models of all tabs.
     */
    private TableRowEditListener assignedValueSetListener;

    /**
     * One instance listens to the selection models of both tables on every tab.
     */
    private ListSelectionListener tableSelectionListener;

    private ChangeListener tabChangeListener;

    /**
     * True until wasSetVisible has preselected the first row of each assigned table.
     * pressedNextButton and dispose set it back to true, so a fresh preselection happens on the
     * next visit after leaving forward, but not after Back or after an error keeps the page open.
     */
    private boolean selectionPending = true;

    /**
     * Page-4 controller whose panel supplies the NIT entries and whose reset button counts toward
     * the changed flag; set through setParentWizard and cleared in dispose.
     */
    NITWizardPage4Controller parentWizard;

    // ============================================================
    // methods
    // ============================================================

    protected final AbstractWizardPagePanel createWizardPagePanel()
    {
        // A new panel is built on each call; every other method casts panel to
        // NITWizardPagePanel5, so the two types must stay in step.
        return new NITWizardPagePanel5();
    }

    public final String getPageName()
    {
        return "Page05";
    }

    /**
     * Leaves the page backwards without validating anything or writing to the NIT; the table
     * contents are not touched here.
     */
    public final void pressedBackButton()
    {
        // FALSE records the direction, so that when LCN processing is off wasSetVisible keeps
        // skipping this page backwards.
        NITWizardManager.getInstance().setNextPagePressed(Boolean.FALSE);
        ((NITWizardPagePanel5)panel).stopAllCellEditors();
        ((NITWizardPagePanel5)panel).getErrorLabel().setText(" ");

        // Set on the page-4 controller before displayPreviousPage is called, so the flag is in
        // place by the time that page is shown.
        parentWizard.suppressNextVisit(true);
        WizardController.getInstance().displayPreviousPage();
    }

    /**
     * Validates each tab in order and stops at the first problem: it shows the problem in the
     * error label, selects the offending rows and switches express mode off. Only when every check
     * passes is the NIT rebuilt and the next page shown.
     */
    public final void pressedNextButton()
    {
        // TRUE records the direction, so that wasSetVisible, when LCN processing is off, keeps
        // skipping this page forwards.
        NITWizardManager.getInstance().setNextPagePressed(Boolean.TRUE);
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        // Pending cell edits are stopped first so that their values are already in the table rows
        // read below.
        panel.stopAllCellEditors();
        panel.getErrorLabel().setText(" ");

        // The page-4 rows are the NIT entries. matchEntries edits their LCN lists in place, and
        // the 63-entry check and the NIT update below read the same objects. Tabs merged before a
        // failing tab stay merged in these objects.
        NITTablesWizardPage page4Panel = (NITTablesWizardPage)parentWizard
                .panel;
        List allEntries = page4Panel.getAllRows();
        List assignedRows;
        // tabs: 0 = DVB-C TV, 1 = DVB-C radio, 2 = DVB-T TV, 3 = DVB-T radio
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            // The tab index gives tuner and service kind: tab 2 gives isDvbC false and isTv true,
            // and tab 3 gives both false.
            final boolean isDvbC = (tab == 0 || tab == 1);
            final boolean isTv = (tab == 0 || tab == 2);
            List unassignedRows = panel.getUnassignedTableModel(tab)
                    .getTableRows();
            // lock all unassigned entries!
            for (Iterator iter = unassignedRows.iterator(); iter.hasNext();)
            {
                LCNEntry lcn = (LCNEntry)iter.next();
                // Number -1 marks an entry as unassigned. findDuplicateEntries, the 63-entry count
                // and the last step of matchEntries all ignore numbers of zero or below.
                lcn.setNumber(-1);
                lcn.setVisible(false);
            }
            assignedRows = panel.getAssignedTableModel(tab).getTableRows();
            if (!unassignedRows.isEmpty())
            {
                // Unassigned entries are added to the list handed to matchEntries so that they
                // stay attached to their NIT entry; otherwise its third step would drop them as no
                // longer present.
                assignedRows.addAll(unassignedRows);
            }

            List lcnEntries = assignedRows;

            // 1. skip empty entries that are not visible
            List tempLcnEntries = new ArrayList();
            // Example: an entry whose TS-ID, ON-ID and service ID are all 0 is dropped when
            // invisible, which includes every such unassigned entry after the loop above, and kept
            // when visible.
            for (Iterator iter = lcnEntries.iterator(); iter.hasNext();)
            {
                final LCNEntry current = (LCNEntry)iter.next();
                if (current.getTsId() != 0 || current.getOnId() != 0
                        || current.getSid() != 0 || current.isVisible())
                {
                    tempLcnEntries.add(current);
                }
            }
            lcnEntries = tempLcnEntries;

            // matchEntries still runs on the empty list because its third step then strips every
            // LCN entry of this tuner and service kind from the NIT entries. Its result is
            // ignored, since an empty list leaves nothing unmatched.
            if (lcnEntries.isEmpty())
            {
                // no entries are added into this table!
                // this is not an error!
                matchEntries(allEntries, lcnEntries, isDvbC, isTv);
                continue;
            }

            // 2. check for duplicate and unmatched entries
            List errorEntries = findDuplicateEntries(lcnEntries);
            // Entries come in pairs, and the message names the numbers of the first pair; for
            // example, entries numbered 3 and 7 sharing TS-ID, ON-ID and service ID give 3 / 7.
            if (!errorEntries.isEmpty())
            {
                String ennAn = resourceBundle
                        .getString("nit.wizard.page5.error.entryconflict");
                ennAn += " "
                        + resourceBundle.getString("nit.wizard.page5.table")
                        + " \"" + panel.getTabbedTablePane().getTitleAt(tab)
                        + "\", "
                        + resourceBundle.getString("nit.wizard.page5.lines")
                        + " " + ((LCNEntry)errorEntries.get(0)).getNumber()
                        + " / "
                        + ((LCNEntry)errorEntries.get(1)).getNumber();
                panel.getErrorLabel().setText(ennAn);
                // The tab with the conflict is brought forward before its rows are selected.
                panel.getTabbedTablePane().setSelectedIndex(tab);
                panel.getAssignedTable(tab).getSelectionModel()
                        .clearSelection();
                for (Iterator iter = errorEntries.iterator(); iter.hasNext();)
                {
                    LCNEntry entry = (LCNEntry)iter.next();
                    // The row index is the LCN number minus one, so number 1 is row 0.
                    int row = entry.getNumber() - 1;
                    panel.getAssignedTable(tab).getSelectionModel()
                            .addSelectionInterval(row, row);
                }
                // Express mode is switched off so that a later wasSetVisible does not press Next
                // again on its own; the return skips the remaining tabs and the NIT update.
                NITWizardManager.getInstance().setExpressMode(false);
                return;
            }

            // Only assigned entries (number above zero) come back unmatched, meaning that no NIT
            // entry of this tuner type carries their TS-ID and ON-ID.
            List unmatchedEntries = matchEntries(allEntries, lcnEntries,
                    isDvbC, isTv);
            if (!unmatchedEntries.isEmpty())
            {
                String ennAn = resourceBundle
                        .getString("nit.wizard.page5.error.unmatched");
                ennAn += " "
                        + resourceBundle.getString("nit.wizard.page5.table")
                        + " \"" + panel.getTabbedTablePane().getTitleAt(tab)
                        + "\", "
                        + resourceBundle.getString("nit.wizard.page5.line");
                // Only the first unmatched number goes into the message, but every unmatched row
                // is selected below.
                ennAn += " "
                        + ((LCNEntry)unmatchedEntries.get(0)).getNumber();
                panel.getErrorLabel().setText(ennAn);
                panel.getTabbedTablePane().setSelectedIndex(tab);
                panel.getAssignedTable(tab).getSelectionModel()
                        .clearSelection();
                for (Iterator iter = unmatchedEntries.iterator(); iter.hasNext();)
                {
                    LCNEntry entry = (LCNEntry)iter.next();
                    final int row = entry.getNumber() - 1;
                    panel.getAssignedTable(tab).getSelectionModel()
                            .addSelectionInterval(row, row);
                }
                NITWizardManager.getInstance().setExpressMode(false);
                return;
            }
        }

        // 3. do not display more than 63 programs per transport stream
        for (Iterator iter = allEntries.iterator(); iter.hasNext();)
        {
            final AbstractNITEntry current = (AbstractNITEntry)iter.next();
            // A copy is filtered so that removing unassigned entries here leaves the NIT entry's
            // own list untouched.
            List entries = new ArrayList(current.getLcnEntries());
            // remove all unassigned entries...
            for (Iterator iter2 = entries.iterator(); iter2.hasNext();)
            {
                final LCNEntry currentEntry = (LCNEntry)iter2.next();
                if (currentEntry.getNumber() <= 0)
                {
                    iter2.remove();
                }
            }
            // More than 63 assigned entries on one NIT entry is an error: 63 passes and 64 fails.
            if (entries.size() > 63)
            {
                // QAM support decides DVB-C, which also picks tabs 0 and 1 or tabs 2 and 3 when
                // the rows are selected below.
                boolean isDvbC = current
                        .isTPTypeSupported(TP_TYPE.QAM);
                String ennAn = "";
                ennAn += resourceBundle
                        .getString("nit.wizard.page5.error.tomanyentries1");
                ennAn += " " + 63;
                ennAn += " "
                        + resourceBundle
                                .getString("nit.wizard.page5.error.tomanyentries2");
                ennAn += " " + (isDvbC ? "DVB-C" : "DVB-T");
                ennAn += ", TS-ID "
                        + HexCodeUtility.toString(current.getTsId(), 4, true)
                        + "/" + current.getTsId() + ", ON-ID "
                        + HexCodeUtility.toString(current.getOnId(), 4, true)
                        + "/" + current.getOnId();

                panel.getErrorLabel().setText(ennAn);

                // select all affected tables entries!
                boolean selectionNotEmpty[] = new boolean[NITWizardPagePanel5.TABS
                        .numTabs()];
                // Selections on all four tabs are cleared first so that only the entries of this
                // NIT entry end up selected.
                for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
                {
                    panel.getAssignedTable(tab).getSelectionModel()
                            .clearSelection();
                    selectionNotEmpty[tab] = false;
                }
                for (Iterator iter2 = entries.iterator(); iter2.hasNext();)
                {
                    LCNEntry entry = (LCNEntry)iter2.next();
                    int tab;
                    ServiceType serviceType = entry.getServiceType();
                    // Each entry's tab comes from the tuner type and from whether its service type
                    // is TV, following the same tab order as the validation loop.
                    if (isDvbC)
                    {
                        tab = serviceType.isTv() ? 0 : 1;
                    }
                    else
                    {
                        tab = serviceType.isTv() ? 2 : 3;
                    }
                    final int row = entry.getNumber() - 1;
                    panel.getAssignedTable(tab).getSelectionModel()
                            .addSelectionInterval(row, row);
                    selectionNotEmpty[tab] = true;
                }
                // The first tab that holds a selected row is brought to the front; tabs without
                // one are skipped.
                for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
                {
                    if (!selectionNotEmpty[tab])
                    {
                        continue;
                    }
                    panel.getTabbedTablePane().setSelectedIndex(tab);
                    break;
                }

                NITWizardManager.getInstance().setExpressMode(false);
                return;
            }
        }

        // update nit...
        NIT nit = NITWizardManager.getInstance().getNIT();
        // Validation passed, so the NIT's entry list is emptied and refilled from the page-4 rows
        // in their order; those rows now carry the merged LCN lists.
        nit.getAllEntries().clear();

        for (Iterator iter = allEntries.iterator(); iter.hasNext();)
        {
            nit.addEntry((AbstractNITEntry)iter.next());
        }

        // An earlier true stays true. Otherwise the flag becomes true when either page's reset
        // button is enabled, which the edit methods do and loadTableRows undoes.
        NITWizardManager
                .getInstance()
                .setChangedNIT(
                        NITWizardManager.getInstance().isChangedNIT()
                                || page4Panel.getResetButton().isEnabled()
                                || panel.getResetButton().isEnabled());
        selectionPending = true;
        WizardController.getInstance().displayNextPage();
    }

    /**
     * Abandons the wizard: the NIT in NITWizardManager is set to null and the changed flag is
     * cleared before the wizard window is hidden and disposed.
     */
    public final void pressedCancelButton()
    {
        // Null is neither TRUE nor FALSE, so wasSetVisible treats it like FALSE.
        NITWizardManager.getInstance().setNextPagePressed(null);
        ((NITWizardPagePanel5)panel).stopAllCellEditors();
        // end this wizard...
        NITWizardManager.getInstance().setNIT(null);
        NITWizardManager.getInstance().setGeneratedNIT(true);
        NITWizardManager.getInstance().setChangedNIT(false);
        WizardController.getInstance().setVisible(false);
        WizardController.getInstance().dispose();
    }

    /**
     * Runs the base init first, then gives each table a tooltip generator and registers one
     * listener object per control and tab. Each listener is kept in a field so that dispose can
     * remove it.
     */
    @Override
    public final void init()
    {
        super.init();
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            final JTableWithTooltipGenerator assignedTable = panel
                    .getAssignedTable(tab);
            assignedTable.setTooltipGenerator(new AssignedLCNTooltipGenerator(
                    this, assignedTable));

            final JTableWithTooltipGenerator unasssignedTable = panel
                    .getUnassignedTable(tab);
            unasssignedTable
                    .setTooltipGenerator(new UnassignedLCNTooltipGenerator(
                            this, unasssignedTable));
        }

        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            // Listeners built with finalTab (free all, assign all, hex and insert mode) receive
            // their tab index; the rest get only the controller and the panel.
            final int finalTab = tab;
            moveUpListeners[tab] = new MoveUpListener(this, panel);
            panel.getMoveUpButton(finalTab).addActionListener(
                    moveUpListeners[tab]);

            moveDownListeners[tab] = new MoveDownListener(this, panel);
            panel.getMoveDownButton(finalTab).addActionListener(
                    moveDownListeners[tab]);

            freeListeners[tab] = new FreeButtonListener(this, panel);
            panel.getFreeButton(finalTab).addActionListener(
                    freeListeners[tab]);

            freeAllListeners[tab] = new FreeAllButtonListener(this, panel,
                    finalTab);
            panel.getFreeAllButton(finalTab).addActionListener(
                    freeAllListeners[tab]);

            assignListeners[tab] = new AssignButtonListener(this, panel);
            panel.getAssignButton(finalTab).addActionListener(
                    assignListeners[tab]);

            assignAllListeners[tab] = new AssignAllButtonListener(this, panel,
                    finalTab);
            panel.getAssignAllButton(finalTab).addActionListener(
                    assignAllListeners[tab]);

            hexCheckboxListeners[finalTab] = new HexCheckboxListener(
                    this, panel, finalTab);
            panel.getHexCheckbox(finalTab).addActionListener(
                    hexCheckboxListeners[finalTab]);

            insertModeListeners[finalTab] = new InsertModeCheckboxListener(
                    this, panel, finalTab);
            panel.getInsertModeCheckbox(finalTab).addActionListener(
                    insertModeListeners[finalTab]);

            unassignedTableMouseListeners[tab] = new UnassignedTableDoubleClickListener(
                    this, panel);
            panel.getUnassignedTable(tab).addMouseListener(
                    unassignedTableMouseListeners[tab]);
        }

        resetListener = new ClearAllListener(this, panel);
        panel.getResetButton().addActionListener(resetListener);

        assignedValueSetListener = new TableRowEditListener(this);
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            panel.getAssignedTableModel(tab).addValueSetListener(
                    assignedValueSetListener);
        }

        tableSelectionListener = new TableSelectionListener(this);
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            panel.getAssignedTable(tab).getSelectionModel()
                    .addListSelectionListener(tableSelectionListener);
            panel.getUnassignedTable(tab).getSelectionModel()
                    .addListSelectionListener(tableSelectionListener);

        }

        tabChangeListener = new TabChangeListener(this, panel);
        panel.getTabbedTablePane().addChangeListener(tabChangeListener);
    }

    /**
     * Runs each time the page is shown. With LCN processing off, the page is passed through in the
     * last direction pressed. Otherwise the stored hex and insert-mode settings are applied, the
     * first rows are preselected once, and in express mode Next is pressed straight away.
     */
    public final void wasSetVisible()
    {
        // Passing through calls pressedNextButton, so validation and the NIT update still happen
        // even though the tables are never shown.
        if (!NITWizardManager.getInstance().isProcessLcn())
        {
            if (Boolean.TRUE.equals(NITWizardManager.getInstance()
                    .getNextPagePressed()))
            {
                pressedNextButton();
            }
            else
            {
                pressedBackButton();
            }
            return;
        }
        // Both settings are restored from NITWizardManager so that every tab's checkboxes and the
        // cell formats match the earlier choice.
        setDisplayHex(NITWizardManager.getInstance().isDisplayHex());
        setInsertMode(NITWizardManager.getInstance().isInsertMode());

        ((NITWizardPagePanel5)panel).getErrorLabel().setText(" ");
        panel.updateEnableState();
        ((NITWizardPagePanel5)panel).updateStatusLabel();
        panel.getNextButton().requestFocus();

        // preselect the first row of each assigned table once
        if (selectionPending)
        {
            // Clearing before adding leaves exactly row 0 selected on each assigned table.
            selectionPending = false;
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                ((NITWizardPagePanel5)panel)
                        .getAssignedTable(tab).getSelectionModel()
                        .clearSelection();
                ((NITWizardPagePanel5)panel)
                        .getAssignedTable(tab).getSelectionModel()
                        .addSelectionInterval(0, 0);
            }
        }
        // Express mode chains straight on to Next. Any validation error turns express mode off, so
        // the page then stays up.
        if (NITWizardManager.getInstance().isExpressMode())
        {
            pressedNextButton();
        }
    }

    /**
     * The mode value's lowest bit (mask 1) enables tabs 0 and 1, and mask 2 enables tabs 2 and 3.
     * Example: value 3 enables all four and selects tab 0; value 2 enables only tabs 2 and 3 and
     * selects tab 2.
     */
    final void updateTabsForNitMode()
    {
        boolean enableATabs = (NITWizardManager.getInstance().getNitMode()
                .getNitModeValue() & 1) != 0;
        boolean enableDTabs = (NITWizardManager.getInstance().getNitMode()
                .getNitModeValue() & 2) != 0;
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        panel.getTabbedTablePane().setEnabledAt(0, enableATabs);
        panel.getTabbedTablePane().setEnabledAt(1, enableATabs);
        panel.getTabbedTablePane().setEnabledAt(2, enableDTabs);
        panel.getTabbedTablePane().setEnabledAt(3, enableDTabs);
        /* now select the first valid tab */
        if (enableATabs)
        {
            // Tab 2 is selected whenever the first pair is disabled, even when mask 2 is unset as
            // well, as with value 0.
            panel.getTabbedTablePane().setSelectedIndex(0);
        }
        else
        {
            panel.getTabbedTablePane().setSelectedIndex(2);
        }
    }

    /**
     * Replaces every table row with the given LCN entries, then lays out, validates and counts
     * them. Editors are stopped first so that no editor stays open on a row being replaced. The
     * reset button is disabled because the freshly loaded rows are the baseline that later edits
     * are measured against.
     */
    final void loadTableRows(List lcnEntries)
    {
        ((NITWizardPagePanel5)this.panel).stopAllCellEditors();
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        panel.setAllTableRows(lcnEntries);
        panel.initTableLayouts();
        panel.validateAllTables();
        panel.updateStatusLabel();
        panel.getResetButton().setEnabled(false);
    }

    /**
     * Detaches every listener stored by init, clears the tooltip generators and drops the parent
     * link before the base dispose runs. Each listener field is nulled once its listeners are
     * removed, so that block is skipped on a repeated call.
     */
    @Override
    public final void dispose()
    {
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;

        if (this.panel != null)
        {
            panel.stopAllCellEditors();
        }
        if (moveUpListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getMoveUpButton(tab).removeActionListener(
                        moveUpListeners[tab]);
            }
            moveUpListeners = null;
        }
        if (moveDownListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getMoveDownButton(tab).removeActionListener(
                        moveDownListeners[tab]);
            }
            moveDownListeners = null;
        }
        if (freeListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getFreeButton(tab).removeActionListener(
                        freeListeners[tab]);
            }
            freeListeners = null;
        }
        if (freeAllListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getFreeAllButton(tab).removeActionListener(
                        freeAllListeners[tab]);
            }
            freeAllListeners = null;
        }
        if (assignListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getAssignButton(tab).removeActionListener(
                        assignListeners[tab]);
            }
            assignListeners = null;
        }
        if (assignAllListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getAssignAllButton(tab).removeActionListener(
                        assignAllListeners[tab]);
            }
            assignAllListeners = null;
        }
        if (hexCheckboxListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getHexCheckbox(tab).removeActionListener(
                        hexCheckboxListeners[tab]);
            }
            hexCheckboxListeners = null;
        }
        if (insertModeListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getInsertModeCheckbox(tab).removeActionListener(
                        insertModeListeners[tab]);
            }
            insertModeListeners = null;
        }
        if (unassignedTableMouseListeners != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getUnassignedTable(tab).removeMouseListener(
                        unassignedTableMouseListeners[tab]);
            }
            unassignedTableMouseListeners = null;
        }
        if (resetListener != null)
        {
            panel.getResetButton().removeActionListener(resetListener);
            resetListener = null;
        }
        if (assignedValueSetListener != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getAssignedTableModel(tab).removeValueSetListener(
                        assignedValueSetListener);
            }
            assignedValueSetListener = null;
        }

        if (tableSelectionListener != null)
        {
            for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
            {
                panel.getAssignedTable(tab).getSelectionModel()
                        .removeListSelectionListener(tableSelectionListener);

                panel.getUnassignedTable(tab).getSelectionModel()
                        .removeListSelectionListener(tableSelectionListener);

            }
            tableSelectionListener = null;
        }
        if (tabChangeListener != null)
        {
            panel.getTabbedTablePane().removeChangeListener(tabChangeListener);
            tabChangeListener = null;
        }
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            panel.getAssignedTable(tab).setTooltipGenerator(null);
            panel.getUnassignedTable(tab).setTooltipGenerator(null);
        }

        // Resetting selectionPending means the page preselects first rows again after it is set up
        // anew.
        selectionPending = true;
        parentWizard = null;
        super.dispose();
    }

    /**
     * Must be called before Next or Back is pressed, since both methods dereference parentWizard.
     */
    public final void setParentWizard(NITWizardPage4Controller parentWizard)
    {
        this.parentWizard = parentWizard;
    }

    /**
     * Removes the LCN entries of the NIT entry from both the assigned table
     * and the unassigned table.
     */
    final void removeEntryFromTables(AbstractNITEntry nitEntry)
    {
        List lcnEntries = nitEntry.getLcnEntries();
        // Returns early when the entry has no LCN entries, leaving the status label and the reset
        // button as they were.
        if (lcnEntries.isEmpty())
        {
            return;
        }
        // Only the two tabs of the entry's tuner type are touched: QAM support means tabs 0 and 1,
        // otherwise tabs 2 and 3.
        final boolean isDvbC = nitEntry
                .isTPTypeSupported(TP_TYPE.QAM);
        boolean changed = false;
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            if (isDvbC != (tab == 0 || tab == 1))
            {
                continue;
            }
            // Both removals always run, because each call is made before its result is OR-ed into
            // changed.
            boolean containedMarked = panel
                    .getAssignedTableModel(tab).removeLcnEntriesForNitEntry(
                            nitEntry);
            changed = changed || containedMarked;
            containedMarked = panel.getUnassignedTableModel(tab)
                    .removeLcnEntriesForNitEntry(nitEntry);
            changed = changed || containedMarked;
        }
        // The status label and the reset button are updated only when a table actually lost rows.
        if (!changed)
        {
            return;
        }

        panel.updateStatusLabel();
        ((NITWizardPagePanel5)this.panel).getResetButton().setEnabled(true);
    }

    /**
     * Updates the TS-ID and ON-ID of the NIT entry's LCN entries that still
     * carry the old ids, in both the assigned and the unassigned table.
     */
    final void updateTransportIds(AbstractNITEntry nitEntry, int oldTsId,
            int oldOnId)
    {
        List lcnEntries = nitEntry.getLcnEntries();
        if (lcnEntries.isEmpty())
        {
            return;
        }
        final boolean isDvbC = nitEntry
                .isTPTypeSupported(TP_TYPE.QAM);
        NITWizardPagePanel5 panel = (NITWizardPagePanel5)this.panel;
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            // only the tables of the entry's tuner type
            if (isDvbC != (tab == 0 || tab == 1))
            {
                continue;
            }

            final UnassignedLCNTableModel unassignedModel = panel
                    .getUnassignedTableModel(tab);
            // Unassigned rows are updated on the entry object directly and repainted with
            // fireTableRowsUpdated. Only rows that belong to this NIT entry and still hold the old
            // pair change, so an LCN entry whose ids already differ from the old pair keeps them.
            int rowCount = unassignedModel.getRowCount();
            for (int i = 0; i < rowCount; i++)
            {
                LCNEntry lcnEntry = unassignedModel.getTableRow(i);
                if (!lcnEntries.contains(lcnEntry)
                        || lcnEntry.getTsId() != oldTsId
                        || lcnEntry.getOnId() != oldOnId)
                {
                    continue;
                }
                lcnEntry.setTsId(nitEntry.getTsId());
                lcnEntry.setOnId(nitEntry.getOnId());
                unassignedModel.fireTableRowsUpdated(i, i);
            }

            final AssignedLCNTableModel model = panel
                    .getAssignedTableModel(tab);
            rowCount = model.getRowCount();
            /* update assigned channel entries (column 3: TS-ID, column 4: ON-ID) */
            for (int i = 0; i < rowCount; i++)
            {
                LCNEntry lcnEntry = model.getTableRow(i);
                // Assigned rows can be null and are skipped. Here the ids go through setValueAt on
                // columns 3 and 4, in the form the table currently shows: a HexCodeUtility string
                // in hex mode, an Integer otherwise.
                if (lcnEntry == null || !lcnEntries.contains(lcnEntry)
                        || lcnEntry.getTsId() != oldTsId
                        || lcnEntry.getOnId() != oldOnId)
                {
                    continue;
                }
                if (NITWizardManager.getInstance().isDisplayHex())
                {
                    model.setValueAt(HexCodeUtility.toString(nitEntry
                            .getTsId(), 4, false), i, 3);
                    model.setValueAt(HexCodeUtility.toString(nitEntry
                            .getOnId(), 4, false), i, 4);
                }
                else
                {
                    model.setValueAt(new Integer(nitEntry.getTsId()), i, 3);
                    model.setValueAt(new Integer(nitEntry.getOnId()), i, 4);
                }
            }
        }
    }

    // ============================================================
    // helper methods
    // ============================================================

    private static List findDuplicateEntries(List lcnEntries)
    {
        // Compares every pair of entries once (j starts after i) and collects both entries of each
        // pair with equal TS-ID, ON-ID and service ID; entries numbered zero or below are ignored.
        // An entry in several pairs is added several times: three equal entries a, b and c yield
        // a, b, a, c, b, c.
        List errorEntries = new ArrayList();
        final int size = lcnEntries.size();
        LCNEntry current;
        LCNEntry other;
        for (int i = 0; i < size; i++)
        {
            current = (LCNEntry)lcnEntries.get(i);
            if (current.getNumber() <= 0)
            {
                continue;
            }
            for (int j = i + 1; j < size; j++)
            {
                other = (LCNEntry)lcnEntries.get(j);
                if (other.getNumber() <= 0)
                {
                    continue;
                }
                else if (current.getTsId() == other.getTsId()
                        && current.getOnId() == other.getOnId()
                        && current.getSid() == other.getSid())
                {
                    errorEntries.add(current);
                    errorEntries.add(other);
                }
            }
        }
        return errorEntries;
    }

    /**
     * Merges one tab's LCN entries into the NIT entries of the same tuner type and returns the
     * assigned entries that fit no NIT entry. Example: an entry with TS-ID 5 and ON-ID 1 that is
     * still listed under the NIT entry with TS-ID 4 is removed there in step 1 and added in step 2
     * to the first NIT entry with TS-ID 5 and ON-ID 1. If no such NIT entry exists and its number
     * is above zero, it is returned as unmatched.
     */
    private static List matchEntries(List allEntries, List lcnEntries,
            boolean isDvbC, boolean isTv)
    {
        // step 1: delete or update entries
        List unmatchedEntries = new ArrayList(
                lcnEntries);

        AbstractNITEntry current;
        for (Iterator iter = unmatchedEntries.iterator(); iter.hasNext();)
        {
            LCNEntry lcnEntry = (LCNEntry)iter.next();
            boolean found = false;
            for (Iterator iter2 = allEntries.iterator(); iter2.hasNext();)
            {
                current = (AbstractNITEntry)iter2.next();
                // correct tuner type?
                if (isDvbC != current
                        .isTPTypeSupported(TP_TYPE.QAM))
                {
                    continue;
                }
                // is the list entry present in this nit entry?
                if (!current.getLcnEntries().contains(lcnEntry))
                {
                    continue;
                }
                // move the entry to another nit entry?
                if (lcnEntry.getTsId() != current.getTsId()
                        || lcnEntry.getOnId() != current.getOnId())
                {
                    // The ids no longer match, so the entry is taken out of its old NIT entry and
                    // left in the unmatched list for step 2.
                    current.getLcnEntries().remove(lcnEntry);
                }
                else
                {
                    found = true;
                }
                // found and updated
                break;
            }
            if (found)
            {
                iter.remove();
            }
        }

        // step 2: add entries
        for (Iterator iter = unmatchedEntries.iterator(); iter.hasNext();)
        {
            LCNEntry lcnEntry = (LCNEntry)iter.next();
            boolean found = false;
            for (Iterator iter2 = allEntries.iterator(); iter2.hasNext();)
            {
                current = (AbstractNITEntry)iter2.next();
                // correct tuner type?
                if (isDvbC != current
                        .isTPTypeSupported(TP_TYPE.QAM))
                {
                    continue;
                }
                // Step 2 places an entry with the first NIT entry of this tuner type whose TS-ID
                // and ON-ID equal its own, even if another matching NIT entry comes later.
                if (lcnEntry.getTsId() != current.getTsId()
                        || lcnEntry.getOnId() != current.getOnId())
                {
                    continue;
                }
                found = true;
                // add nit entry!
                current.addLcnEntry(lcnEntry);
                // found and updated
                break;
            }
            if (found)
            {
                iter.remove();
            }
        }
        // step 3: remove entries of this service type that were moved to
        // another nit entry or are no longer in the table
        for (Iterator iter = allEntries.iterator(); iter.hasNext();)
        {
            current = (AbstractNITEntry)iter.next();
            boolean dvbC = current.isTPTypeSupported(TP_TYPE.QAM);
            if (dvbC != isDvbC)
            {
                // not our tuner
                continue;
            }
            for (Iterator iter2 = current.getLcnEntries().iterator(); iter2
                    .hasNext();)
            {
                LCNEntry entry = (LCNEntry)iter2.next();
                // Only entries of this tab's service kind are considered, so the TV and radio tabs
                // of one tuner do not strip each other's entries. An entry is removed if its ids
                // differ from the NIT entry's or if it is no longer in this tab's list.
                if (entry.getServiceType().isTv() == isTv
                        && (entry.getTsId() != current.getTsId()
                                || entry.getOnId() != current.getOnId()
                                || !lcnEntries.contains(entry)))
                {
                    // moved to other channel unit
                    iter2.remove();
                }
            }
        }
        // only assigned entries count as unmatched
        for (Iterator iter = unmatchedEntries.iterator(); iter.hasNext();)
        {
            LCNEntry lcnEntry = (LCNEntry)iter.next();
            // Unassigned entries (number zero or below) that found no NIT entry are dropped from
            // the result, so they never cause an error.
            if (lcnEntry.getNumber() > 0)
            {
                continue;
            }
            iter.remove();
        }
        return unmatchedEntries;
    }

    /**
     * Moves the given rows of the current tab's assigned table by delta through the model. On
     * success the moved block stays selected and its leading edge is scrolled into view. Example:
     * rows 4, 5 and 6 with delta -1 select 3 to 5 and scroll to row 3; with delta 1 they select 5
     * to 7 and scroll to row 7. The selection range expects rows to be one contiguous ascending
     * block.
     */
    public final boolean moveSelectedEntries(int[] rows, int delta)
    {
        AssignedLCNTableModel model = ((NITWizardPagePanel5)panel)
                .getSelectedAssignedTableModel();
        boolean change = model.moveEntries(rows, delta);
        if (change)
        {
            ((NITWizardPagePanel5)panel).getSelectedAssignedTable()
                    .getSelectionModel().setSelectionInterval(
                            rows[0] + delta, rows[0] + delta
                                    + rows.length - 1);
            int newRow = delta > 0 ? rows[rows.length - 1] + delta : rows[0]
                    + delta;
            Rectangle rect = ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTable().getCellRect(newRow, 0, true);
            ((NITWizardPagePanel5)panel).getSelectedAssignedTable()
                    .scrollRectToVisible(rect);
            ((NITWizardPagePanel5)panel).updateEnableState();
            ((NITWizardPagePanel5)panel).updateStatusLabel();
            ((NITWizardPagePanel5)panel).getResetButton().setEnabled(true);
        }
        return change;
    }

    /**
     * Moves each given row of the current tab's assigned table into its unassigned table and
     * clears the row's warning; rows that hold no entry are skipped. Returns true when at least
     * one row moved.
     */
    public final boolean freeSelectedEntries(int[] rows)
    {
        boolean change = false;
        for (int i = 0; i < rows.length; i++)
        {
            LCNEntry entry = ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().getTableRow(rows[i]);
            if (entry == null)
            {
                continue;
            }
            entry.setWarnMessage(null);
            ((NITWizardPagePanel5)panel).getSelectedAssignedTableModel()
                    .freeTableRow(rows[i]);
            ((NITWizardPagePanel5)panel).getSelectedUnassignedTableModel()
                    .addTableRow(entry);
            change = true;
        }
        if (change)
        {
            ((NITWizardPagePanel5)panel).updateEnableState();
            ((NITWizardPagePanel5)panel).updateStatusLabel();
            ((NITWizardPagePanel5)panel).getResetButton().setEnabled(true);
        }
        return change;
    }

    /**
     * Moves the selected unassigned rows into the assigned table. It starts at the smallest
     * selected assigned row, or at the row count when none is selected. Both arrays are sorted
     * first because the index arithmetic below needs ascending order. Returns whether any table
     * changed.
     */
    public final boolean assignSelectedEntries(int[] unassignedRows, int[] selectedAssignedRows)
    {
        Arrays.sort(unassignedRows);
        Arrays.sort(selectedAssignedRows);
        if (!NITWizardManager.getInstance().isInsertMode())
        {
            boolean changed = false;
            // With no assigned row selected, the start is the row count, which leaves no room, so
            // nothing is assigned.
            int minSelectedAssignedRow = ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().getRowCount();
            for (int i = 0; i < selectedAssignedRows.length; i++)
            {
                if (selectedAssignedRows[i] < minSelectedAssignedRow)
                {
                    minSelectedAssignedRow = selectedAssignedRows[i];
                }
            }
            // Only as many entries are taken as fit between the start row and the table end.
            // Example: 10 rows, start 8 and 4 picked entries give 2, placed in rows 8 and 9; the
            // picked entries beyond that stay unassigned.
            int maxStringsToInsert;
            if (minSelectedAssignedRow + unassignedRows.length <= ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().getRowCount())
            {
                maxStringsToInsert = unassignedRows.length;
            }
            else
            {
                maxStringsToInsert = ((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().getRowCount()
                        - minSelectedAssignedRow;
            }
            int[] assignedRows = new int[maxStringsToInsert];
            for (int i = 0; i < maxStringsToInsert; i++)
            {
                assignedRows[i] = minSelectedAssignedRow + i;
            }
            // Entries already sitting in the target rows are freed and collected, to be handed
            // back to the unassigned table after the picked rows have been removed from it.
            List freedEntries = new ArrayList();
            for (int i = 0; i < maxStringsToInsert; i++)
            {
                LCNEntry entry = ((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().getTableRow(
                                assignedRows[i]);
                if (entry == null)
                {
                    continue;
                }
                entry.setWarnMessage(null);
                ((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().freeTableRow(
                                assignedRows[i]);
                freedEntries.add(entry);
                changed = true;
            }

            // load new strings, moving backwards to prevent overwriting values
            // before using
            LCNEntry[] newEntries = new LCNEntry[maxStringsToInsert];
            LCNEntry entry;
            // All entries are read before any unassigned row is removed, because the removal
            // shifts the indices held in unassignedRows.
            for (int i = maxStringsToInsert - 1; i >= 0; i--)
            {
                entry = ((NITWizardPagePanel5)panel)
                        .getSelectedUnassignedTableModel().getTableRow(
                                unassignedRows[i]);
                if (entry == null)
                {
                    continue;
                }
                // The entry is made visible again, undoing the hiding that pressedNextButton
                // applies to unassigned entries.
                entry.setVisible(true);
                entry.setWarnMessage(null);
                newEntries[i] = entry;
            }

            // Only the picked rows that were actually used are removed; with 4 picked and 2
            // fitting, the first two indices are copied. The freed entries are added only after
            // this removal, so they cannot shift the indices it uses.
            int[] rows = null;
            if (newEntries.length == unassignedRows.length)
            {
                rows = unassignedRows;
            }
            else
            {
                rows = new int[newEntries.length];
                System.arraycopy(unassignedRows, 0, rows, 0, newEntries.length);
            }

            ((NITWizardPagePanel5)panel)
                    .getSelectedUnassignedTableModel().removeTableRows(rows);

            // insert new strings
            for (int i = newEntries.length - 1; i >= 0; i--)
            {
                entry = newEntries[i];
                if (entry != null)
                {
                    ((NITWizardPagePanel5)panel)
                            .getSelectedAssignedTableModel().setTableRow(
                                    entry, assignedRows[i]);
                    changed = true;
                }
            }
            // re-add old entries to unassigned table!
            for (Iterator iter = freedEntries.iterator(); iter.hasNext();)
            {
                ((NITWizardPagePanel5)panel)
                        .getSelectedUnassignedTableModel().addTableRow(
                                (LCNEntry)iter.next());
                changed = true;
            }

            // set selection!
            if (changed)
            {
                // Picked rows that did not fit stay selected, each moved up by the number removed
                // ahead of it. Example: unassignedRows {2, 4, 7, 9} with two assigned: rows 2 and 4
                // go, so 7 and 9 become 5 and 7, and the interval 5..7 is selected.
                if (maxStringsToInsert < unassignedRows.length)
                {
                    ((NITWizardPagePanel5)panel)
                            .getSelectedUnassignedTable().getSelectionModel()
                            .setSelectionInterval(
                                    unassignedRows[maxStringsToInsert]
                                            - maxStringsToInsert,
                                    unassignedRows[unassignedRows.length - 1] - maxStringsToInsert);
                }
                // The assigned selection moves to the row after the last one filled, so the next
                // assign continues there, and it is cleared at the table end. Example: rows 8 and
                // 9 filled in a 10-row table give 10, which is not below 10, so the selection is
                // cleared.
                if (assignedRows[maxStringsToInsert - 1] + 1 < ((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().getRowCount())
                {
                    ((NITWizardPagePanel5)panel)
                            .getSelectedAssignedTable().getSelectionModel()
                            .setSelectionInterval(
                                    assignedRows[maxStringsToInsert - 1] + 1,
                                    assignedRows[maxStringsToInsert - 1] + 1);
                }
                else
                {
                    ((NITWizardPagePanel5)panel)
                            .getSelectedAssignedTable().clearSelection();
                }
                
                ((NITWizardPagePanel5)panel).updateEnableState();
                ((NITWizardPagePanel5)panel).updateStatusLabel();
                ((NITWizardPagePanel5)panel).getResetButton().setEnabled(true);
            }
            return changed;
        }
        else
        {
            // get first selected row
            boolean changed = false;
            // Insert mode shifts the existing assigned rows down instead of overwriting them; the
            // start row is chosen the same way as in overwrite mode.
            int startRow = ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().getRowCount();
            for (int i = 0; i < selectedAssignedRows.length; i++)
            {
                if (selectedAssignedRows[i] < startRow)
                {
                    startRow = selectedAssignedRows[i];
                }
            }

            // maxMoveCount from the model bounds how many entries can be inserted at startRow;
            // zero means nothing is done and false is returned.
            final int moveStrings = ((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().maxMoveCount(startRow);
            if (moveStrings == 0)
            {
                return false;
            }
            // The smaller of the picked count and moveStrings is used, so 5 picked entries with
            // room for 3 assign 3.
            final int assignStrings = (unassignedRows.length < moveStrings ? unassignedRows.length
                    : moveStrings);
            // Rows from startRow up to rowCount - assignStrings - 1 are moved down by
            // assignStrings to open a gap. Example: 20 rows, start 5 and 3 entries move rows 5 to
            // 16 into rows 8 to 19, and the picked entries then fill rows 5 to 7.
            int[] rangeRows = new int[((NITWizardPagePanel5)panel)
                    .getSelectedAssignedTableModel().getRowCount()
                    - assignStrings - startRow];

            int[] assignedRows = new int[assignStrings];

            if (rangeRows.length > 0)
            {
                int index = 0;
                for (int i = startRow; i < (((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().getRowCount()
                        - assignStrings); i++)
                {
                    rangeRows[index] = i;
                    index++;
                }
                ((NITWizardPagePanel5)panel)
                        .getSelectedAssignedTableModel().moveEntries(rangeRows,
                                assignStrings);
                changed = true;
            }

            int index = 0;
            for (int i = startRow; i < (startRow + assignStrings); i++)
            {
                assignedRows[index] = i;
                index++;
            }
            LCNEntry[] newEntries = new LCNEntry[assignStrings];
            LCNEntry entry;
            // Entries are read here and removed from the unassigned table only afterwards, once
            // all of them have been placed.
            for (int i = assignStrings - 1; i >= 0; i--)
            {
                entry = ((NITWizardPagePanel5)panel)
                        .getSelectedUnassignedTableModel().getTableRow(
                                unassignedRows[i]);
                if (entry == null)
                {
                    continue;
                }
                entry.setVisible(true);
                entry.setWarnMessage(null);
                newEntries[i] = entry;
            }
            for (int i = assignStrings - 1; i >= 0; i--)
            {
                entry = newEntries[i];
                if (entry != null)
                {
                    ((NITWizardPagePanel5)panel)
                            .getSelectedAssignedTableModel().setTableRow(
                                    entry, assignedRows[i]);
                    changed = true;
                }
            }

            int[] rows = null;
            if (newEntries.length == unassignedRows.length)
            {
                rows = unassignedRows;
            }
            else
            {
                rows = new int[newEntries.length];
                System.arraycopy(unassignedRows, 0, rows, 0, newEntries.length);
            }

            if (rows.length > 0)
            {
                ((NITWizardPagePanel5)panel)
                        .getSelectedUnassignedTableModel().removeTableRows(
                                rows);
                changed = true;
            }

            // The selection covers exactly the inserted rows, from startRow to startRow +
            // assignStrings - 1.
            if (changed)
            {
                ((NITWizardPagePanel5)panel).getSelectedAssignedTable()
                        .getSelectionModel().setSelectionInterval(
                                assignedRows[0],
                                assignedRows[assignStrings - 1]);
            }

            return changed;
        }

    }

    /**
     * Stores the flag for all tabs, ticks every hex checkbox to match, and fires a full data
     * change on all eight table models so that every cell is redrawn in the chosen format.
     */
    public final void setDisplayHex(boolean flag)
    {
        NITWizardManager.getInstance().setDisplayHex(flag);
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            ((NITWizardPagePanel5)panel).getHexCheckbox(tab)
                    .setSelected(flag);
        }

        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            ((NITWizardPagePanel5)panel).getAssignedTableModel(tab)
                    .fireTableDataChanged();
            ((NITWizardPagePanel5)panel).getUnassignedTableModel(tab)
                    .fireTableDataChanged();
        }
    }

    /**
     * Stores the flag that assignSelectedEntries reads to choose between insert and overwrite, and
     * ticks every tab's insert-mode checkbox to match.
     */
    public final void setInsertMode(boolean flag)
    {
        NITWizardManager.getInstance().setInsertMode(flag);
        for (int tab = 0; tab < NITWizardPagePanel5.TABS.numTabs(); tab++)
        {
            ((NITWizardPagePanel5)panel).getInsertModeCheckbox(tab)
                    .setSelected(flag);
        }
    }
}
