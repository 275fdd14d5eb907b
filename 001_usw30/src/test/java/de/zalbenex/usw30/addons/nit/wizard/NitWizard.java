package de.zalbenex.usw30.addons.nit.wizard;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;

import de.zalbenex.common.swing.base.wizard.AbstractWizardPagePanel;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test support for the NIT wizard (full edition, run behind the light edition's check): opens it with Extras &gt; NIT
 * assistant past the menu's gate, finds the page it shows and presses its buttons.
 */
public final class NitWizard {

    private NitWizard() {
    }

    /**
     * Runs the listeners of Extras &gt; NIT assistant as its click does (the wizard is modal, so they run in an event
     * of their own) and waits for the first page.
     */
    public static NitModePage open() throws Exception {
        final AbstractButton item = OfflineSystem.menu().getExtrasNITAssistant();
        SwingUtilities.invokeLater(() -> {
            for (ActionListener listener : item.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
            }
        });
        return page(NitModePage.class);
    }

    /**
     * Opens the wizard, chooses to open the given file on its first page and presses Next.
     */
    public static void openFile(Path file) throws Exception {
        final NitModePage source = open();
        onEdt(() -> {
            source.getOpenRadio().setSelected(true);
            source.getPathField().setText(file.toString());
            return null;
        });
        next(source);
    }

    /**
     * Waits until the wizard shows a page of the given view class.
     */
    public static <T extends AbstractWizardPagePanel> T page(Class<T> type) throws Exception {
        final AtomicReference<T> page = new AtomicReference<T>();
        await("the wizard page " + type.getSimpleName(), () -> {
            try {
                page.set(onEdt(() -> shown(type)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return page.get() != null;
        });
        UnitHarness.settle();
        return page.get();
    }

    /**
     * Presses the page's Next (or Finish) button.
     */
    public static void next(AbstractWizardPagePanel page) throws Exception {
        UnitHarness.press(page.getNextButton());
    }

    /**
     * Presses Next on the wizard's last two pages (the NIT settings, the export's Finish), confirms the finished
     * message and waits until the wizard is gone.
     */
    public static void finish(UnitHarness harness) throws Exception {
        next(page(NITWizardPagePanel5.class));
        next(page(ExportWizardPagePanel.class));
        assertEquals(UnitHarness.text("de.zalbenex.usw30.i18n.nit", "nit.finished.text"),
                OfflineSystem.message(harness.sheet()));
        harness.answerSheet(0);
        awaitClosed();
    }

    /**
     * Writes the NIT file, opens it in the wizard, goes through its pages and finishes: the wizard stores the NIT in
     * the units.
     */
    public static void store(Path file, String nit, UnitHarness harness) throws Exception {
        Files.write(file, nit.getBytes(StandardCharsets.UTF_8));
        openFile(file);
        next(page(NetworkIdPage.class));
        next(page(NITTablesWizardPage.class));
        finish(harness);
    }

    /**
     * Sets the UFM 370s of carrier 1 from the port on locked (lock word 7: bit 2 inserts the NIT once it is on).
     */
    public static void lockUfm370s(NetworkSystem system, int firstPort) {
        for (int port = firstPort; port <= StandInCarrier.PORTS; port++) {
            system.device().getCarrier(1).getUnit(port).setCommittedValue("lockStateA", new byte[] { 7, 0, 0, 0 });
        }
    }

    /**
     * Waits until the wizard window is gone.
     */
    public static void awaitClosed() throws Exception {
        await("the wizard to close", () -> {
            try {
                return onEdt(() -> shown(AbstractWizardPagePanel.class)) == null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The page of the type the wizard shows, null if none */
    private static <T extends AbstractWizardPagePanel> T shown(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                for (T page : UnitHarness.all(((JDialog) window).getContentPane(), type)) {
                    if (page.isShowing()) {
                        return page;
                    }
                }
            }
        }
        return null;
    }
}
