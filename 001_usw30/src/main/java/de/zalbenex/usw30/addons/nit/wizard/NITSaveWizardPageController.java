/*
 * Wizard page that saves the wizard's NIT and shows its progress. When the page becomes visible it
 * starts a NITSaveEngine with the NIT, the NIT mode and itself as INITProcessListener, then moves
 * its progress bar as the engine reports steps. The engine's setState callback ends the page: EDIT
 * shows errors and re-enables Back, while READY closes the wizard and queues a success dialog.
 * Cancel stops a running engine, closes the wizard and queues a warning. The saveEngine field is
 * shared by these paths, and the same NITWizardManager flags are reset whenever the wizard closes.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPageController;
import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.common.swing.base.wizard.WizardController;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.NIT;
import de.zalbenex.usw30.addons.nit.process.INITProcessListener;
import de.zalbenex.usw30.addons.nit.process.NITSaveEngine;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Klasse zum Anzeigen des Zwischenfensters beim Speichern einer NIT
 */
class NITSaveWizardPageController extends AbstractWizardPageController implements INITProcessListener {
    // Logger für diese Klasse
    private static final Logger log = Logger.getLogger(NITSaveWizardPageController.class);

    // Resourcenbundle
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.nit" +
                                                                                                             GeneralPrefs.getInstance().getLanguage());

    // Engine zum Abspeichern der NIT
    private NITSaveEngine saveEngine;

    /**
     * Every cast of panel to ProgressWizardPagePanel in this class relies on this factory
     * returning that type.
     */
    @Override
    protected AbstractWizardPagePanel createWizardPagePanel() {
    	return new ProgressWizardPagePanel();
    }

	@Override
	public String getPageName() {
        return "Page06";
    }

    @Override
	public void pressedBackButton() {
        // Zurück-Taste
        NITWizardManager.getInstance().setNextPagePressed(false);
        WizardController.getInstance().displayPreviousPage();
    }

    @Override
	public void pressedNextButton() {
        // Sollte nicht aufgerufen werden
        NITWizardManager.getInstance().setNextPagePressed(true);
        // The manager flag is already set to true when the exception is thrown.
        throw new IllegalStateException("NEXT is not supported");
    }

    /**
     * Cancel marks the manager flag with null, distinct from the true of Next and the false of
     * Back.
     */
    @Override
	public void pressedCancelButton() {
        // Event an Manager weiterleiten
        NITWizardManager.getInstance().setNextPagePressed(null);

        // Engine stoppen
        if ((saveEngine != null) && (saveEngine.isAlive())) {
            // Only a running engine is cancelled; the field is then cleared, so a later dispose
            // does not cancel it again.
            saveEngine.cancel();
            saveEngine = null;
        }
        // The same three manager updates (NIT null, generated true, changed false) follow cancel,
        // a failed channel-unit access and the READY state, each just before the wizard closes.
        NITWizardManager.getInstance().setNIT(null);
        NITWizardManager.getInstance().setGeneratedNIT(true);
        NITWizardManager.getInstance().setChangedNIT(false);

        // Fenster schließen
        WizardController.getInstance().setVisible(false);
        // The wizard is closed before the warning is built, so the warning appears as a sheet of
        // the main USW30Frame and not inside the wizard.
        WizardController.getInstance().dispose();

        // Warnung anzeigen
        StringBuilder theBuilder = new StringBuilder();
        theBuilder.append(resourceBundle.getString("nit.cancelwarning.text1"));
        theBuilder.append("\n\n");
        theBuilder.append(resourceBundle.getString("nit.cancelwarning.text2"));
        theBuilder.append('\n');
        theBuilder.append(resourceBundle.getString("nit.cancelwarning.text3"));
        // The message is text1, a blank line, text2, then text3 on the next line.
        JOptionPane thePane = new JOptionPane(theBuilder.toString(),
                                              JOptionPane.WARNING_MESSAGE,
                                              JOptionPane.DEFAULT_OPTION);
        CancelDialogShower theShower = new CancelDialogShower(this, thePane);
        // executeRunnable runs CancelDialogShower, which hands a CancelDialogSheetTask to
        // InvocationUtility.invokeASAP; that task shows the pane as a sheet of the main frame.
        USW30Application.getInstance().executeRunnable(theShower);
    }

    @Override
	public void wasSetVisible() {
        // If channel-unit access fails, no engine is started. The wizard closes with the same
        // manager reset as Cancel but shows no warning.
        boolean isOk = NITWizardManager.getInstance().accessChannelUnits();
        if (isOk) {
            // Neues speichern beginnen
            ((ProgressWizardPagePanel) panel).getProgressBar().setValue(0);
            ((ProgressWizardPagePanel) panel).getMessageLabel().setText("");
            ((ProgressWizardPagePanel) panel).getDetailLabel().setText("");
            // While saving, Back is off and Cancel is the only enabled, focused button.
            panel.getBackButton().setEnabled(false);
            panel.getCancelButton().setEnabled(true);
            panel.getCancelButton().requestFocus();

            // NIT speichern
            NIT theNIT = NITWizardManager.getInstance().getNIT();
            // A new engine is created each time the page is shown, replacing any earlier reference
            // in saveEngine.
            saveEngine = new NITSaveEngine(theNIT, NITWizardManager.getInstance().getNitMode(), this);
            saveEngine.start();
        }
        else {
            // Signalisieren, dass Benutzer Wizard beendet hat
            NITWizardManager.getInstance().setNIT(null);
            NITWizardManager.getInstance().setGeneratedNIT(true);
            NITWizardManager.getInstance().setChangedNIT(false);

            // Fenster schließen
            WizardController.getInstance().setVisible(false);
            WizardController.getInstance().dispose();
        }
    }

    @Override
	public void dispose() {
        // Engine stoppen
        if ((saveEngine != null) && (saveEngine.isAlive())) {
            // A running engine is cancelled before the superclass dispose runs.
            saveEngine.cancel();
            saveEngine = null;
        }
        super.dispose();
    }

    /**
     * Table rows reported by the engine are ignored, because this page shows only progress.
     */
    @Override
	public void addTableData(AbstractNITEntry theEntry) {
        // Wird nicht benötigt
    }

    @Override
	public void setStateText(String text) {
        // Each progress callback does nothing while panel is null.
        if (panel != null) {
            JProgressBar theBar = ((ProgressWizardPagePanel) panel).getProgressBar();
            theBar.setString(text);
            theBar.validate();
        }
    }

    @Override
	public void setProgressMaximum(int maximum) {
        if (panel != null) {
            ((ProgressWizardPagePanel) panel).getProgressBar().setMaximum(maximum);
        }
    }

    @Override
	public void stepProgress() {
        stepProgress(1);
    }

    @Override
	public void stepProgress(int steps) {
        if (panel != null) {
            JProgressBar theBar = ((ProgressWizardPagePanel) panel).getProgressBar();
            // Adds to the current value: at 3 with steps 2 the bar moves to 5. The bar's model
            // keeps the value within its minimum and maximum.
            theBar.setValue(theBar.getValue() + steps);
        }
    }

    @Override
	public void finishProgress() {
        if (panel != null) {
            JProgressBar theBar = ((ProgressWizardPagePanel) panel).getProgressBar();
            // Jumps straight to the maximum, however many steps were reported before.
            theBar.setValue(theBar.getMaximum());
        }
    }

    /**
     * Called by the engine. Only EDIT and READY are handled; any other state is ignored.
     */
    @Override
	public void setState(State state) {
        // Ist Bearbeitung komplett fertig?
        if (state == State.EDIT) {
            // Fehler?
            String[] theErrors = saveEngine.getLastErrorMessages();
            // Every message is logged, but at most the first two are shown. With errors A, B and
            // C, the message label shows A and the detail label shows B.
            if (theErrors != null) {
                // Alle Fehler ausgeben
                for (int n = 0;n < theErrors.length;n++) {
                    log.error("NITWizardPageController5.setState(...): Error message from NIT save eingine: " +
                              theErrors[n]);
                }

                // Erste Zeile anzeigen
                if (theErrors.length > 0) {
                    ((ProgressWizardPagePanel) panel).getMessageLabel().setText(theErrors[0]);
                }
                if (theErrors.length > 1) {
                    ((ProgressWizardPagePanel) panel).getDetailLabel().setText(theErrors[1]);
                }
            }
            ((ProgressWizardPagePanel) panel).getProgressBar().setValue(0);
            // Back is re-enabled so the user can return to earlier pages, and the progress bar
            // restarts at zero.
            panel.getBackButton().setEnabled(true);
            panel.getBackButton().requestFocus();
            panel.getCancelButton().setEnabled(true);
            // Express mode is cleared once saving has stopped in EDIT.
            NITWizardManager.getInstance().setExpressMode(false);
        }
        // Fertig?
        else if (state == State.READY) {
            // Signalisieren, dass Benutzer Wizard beendet hat
            NITWizardManager.getInstance().setNIT(null);
            NITWizardManager.getInstance().setGeneratedNIT(true);
            NITWizardManager.getInstance().setChangedNIT(false);

            // Fenster schließen
            WizardController.getInstance().setVisible(false);
            WizardController.getInstance().dispose();

            // Erfolgsmeldung anzeigen
            StringBuilder theBuilder = new StringBuilder();
            theBuilder.append(resourceBundle.getString("nit.finished.text"));
            JOptionPane thePane = new JOptionPane(theBuilder.toString(),
                                                  JOptionPane.INFORMATION_MESSAGE,
                                                  JOptionPane.DEFAULT_OPTION);
            FinishDialogShower theShower = new FinishDialogShower(this, thePane);
            USW30Application.getInstance().executeRunnable(theShower);
        }
    }
}
