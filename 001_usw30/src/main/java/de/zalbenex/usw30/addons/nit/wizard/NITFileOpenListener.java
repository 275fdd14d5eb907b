/*
 * Asks the user for a file and reads it as an NIT, using the PSI reader when the name ends in .psi
 * in any letter case and the NIT reader otherwise. The entries read are appended to the rows
 * already on the page, not put in their place. A read failure is logged and shown on the main
 * frame's status line, and the page is left as it was. On success the tables are revalidated, the
 * reset button is enabled, the wizard is marked as changed and the controller's entry listener is
 * reloaded with the combined rows.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.file.NITFileReader;
import de.zalbenex.usw30.addons.nit.psi.PsiFileReader;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.USW30Frame.StatusLineSeverity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * This class handles requests to open a nit
 */
final class NITFileOpenListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    NITFileOpenListener(NITWizardPage4Controller controller, NITTablesWizardPage page) {
        this.controller = controller;
        this.page = page;
    }

    public final void actionPerformed(ActionEvent e) {
        final File nitFile = NITWizardManager.getInstance().askUserForFile("nit.wizard.page1.filechooser.title", false);

        // A null result, a missing path or a directory ends the action without any message.
        if ((null != nitFile) && nitFile.exists() && nitFile.isFile()) {
            final NIT newNit;
            try {
                // Lower-casing with Locale.ENGLISH does not depend on the default locale, so
                // ".PSI" matches as well.
                if (nitFile.getName().toLowerCase(Locale.ENGLISH).endsWith(".psi")) {
                    final PsiFileReader psiFileReader = new PsiFileReader();
                    newNit = psiFileReader.readFile(nitFile);
                } else {
                    final NITFileReader nitFileReader = new NITFileReader();
                    newNit = nitFileReader.readFile(nitFile);
                }
            } catch (Exception ex) {
                controller.logger.error("NITWizardPageController4.init(...): Reading the NIT file failed: " + nitFile.getAbsolutePath(), ex);
                final String errorMessage = controller.resourceBundle.getString("nit.wizard.page1.error.open")
                        + " " + ex.getMessage();
                USW30Frame.getInstance().setStatusLineText(errorMessage, StatusLineSeverity.SEV_ERROR);
                return;
            }

            // A file without entries changes nothing. Editing is stopped before the rows are read
            // back from the page, and the entry listener is passed the same combined list that the
            // tables now show.
            if (!newNit.getAllEntries().isEmpty()) {
                page.stopAllCellEditing();
                final List allRows = page.getAllRows();
                allRows.addAll(newNit.getAllEntries());
                page.setAllTableRows(allRows);
                page.validateTables();

                page.getResetButton().setEnabled(true);
                NITWizardManager.getInstance().setChangedNIT(true);

                controller.entryListener.loadTableRows(allRows);
            }
        }
    }
}
