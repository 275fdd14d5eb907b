package de.zalbenex.usw30.gui.menu;

import static de.zalbenex.usw30.testsupport.OfflineSystem.addUnit;
import static de.zalbenex.usw30.testsupport.OfflineSystem.createCarrier;
import static de.zalbenex.usw30.testsupport.OfflineSystem.fire;
import static de.zalbenex.usw30.testsupport.OfflineSystem.menu;
import static de.zalbenex.usw30.testsupport.OfflineSystem.message;
import static de.zalbenex.usw30.testsupport.OfflineSystem.setInFrame;
import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.gui.dialog.NotesDialog;
import de.zalbenex.usw30.testsupport.LogRecorder;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The full edition's File &gt; Export (PDF) and File &gt; Print, run behind the light edition's check on a system of
 * two carriers built with the built-in units: each page shows its carrier, the units in their ports with their values,
 * the location and the notes. The PDF is read back with pdftotext (poppler-utils); the printing goes through the JDK's
 * print dialog and PostScript printing to a stream, offered as the default printer by the test (the machine has
 * none).
 */
class ExportPrintTest {

    /** The file the printing writes the export to, in the run directory */
    private static final Path PRINT_EXPORT = Paths.get("_usw30_temp_output_.xml");

    @TempDir
    static Path home;

    private static UnitHarness harness;

    /** The printer the test supplies to the JDK's printing */
    private static final AtomicReference<PrintService> printer = new AtomicReference<PrintService>();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", home.toString());
        harness = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"));
        PrintServiceLookup.registerServiceProvider(new TestPrinterLookup());
    }

    @AfterAll
    static void stop() throws Exception {
        OfflineSystem.reset();
        harness.close();
    }

    @BeforeEach
    void emptySystem() throws Exception {
        OfflineSystem.reset();
    }

    @Test
    void exportWritesAPageOfValuesPerCarrier() throws Exception {
        buildSystem();
        final File pdf = home.resolve("system.pdf").toFile();

        fire(menu().getFileExport());
        fillNotes("Headend North", pdf);

        await("the PDF", () -> !SaveController.getInstance().isDirty());
        assertEquals(pdf, SaveController.getInstance().getPdfFile());
        assertFalse(Files.exists(Paths.get("output.tmp")));
        final String[] pages = pdftotext(pdf).split("\f");
        assertEquals(2, pages.length);
        assertPages(pages[0], pages[1]);
    }

    @Test
    void exportAsksBeforeOverwritingAndNeedsAFileName() throws Exception {
        createCarrier();
        addUnit(0, 0, "UFM 370");
        final File pdf = home.resolve("existing.pdf").toFile();
        Files.write(pdf.toPath(), "old".getBytes(StandardCharsets.US_ASCII));

        // no file name: the dialog stays
        fire(menu().getFileExport());
        final NotesDialog dialog = notesDialog();
        onEdt(() -> {
            fields(dialog).get(7).setText("");
            return null;
        });
        press(dialog, text("supportinfozipper.start"));
        assertTrue(dialog.isShowing());
        onEdt(() -> {
            fields(dialog).get(7).setText(pdf.getPath());
            return null;
        });
        press(dialog, text("supportinfozipper.start"));

        assertTrue(message(harness.sheet()).startsWith(text("fileExistsMessage.text1")));
        harness.answerSheet(1);
        assertEquals("old", Files.readString(pdf.toPath()), "No keeps the file");

        fire(menu().getFileExport());
        fillNotes("", pdf);
        harness.answerSheet(0);
        await("the PDF", () -> !SaveController.getInstance().isDirty());
        assertTrue(pdftotext(pdf).contains("UFM 370"));
    }

    @Test
    void exportThatCanNotWriteThePdfKeepsTheChangesUnsaved() throws Exception {
        createCarrier();
        addUnit(0, 0, "UFM 370");
        SaveController.getInstance().setIsDirty(true);

        try (LogRecorder log = new LogRecorder(SaveController.class)) {
            fire(menu().getFileExport());
            fillNotes("", home.resolve("missing").resolve("system.pdf").toFile());
            await("the failed PDF", () -> log.messages().stream().anyMatch(m -> m.contains("PDF generation")));
            UnitHarness.settle();
        }
        assertTrue(SaveController.getInstance().isDirty());
    }

    @Test
    void printHandsThePagesToThePrinter() throws Exception {
        buildSystem();
        final ByteArrayOutputStream postScript = new ByteArrayOutputStream();
        printer.set(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(postScript));

        fireLater(menu().getFilePrint());
        fillNotes("Headend North", null);
        // the JDK's print dialog on the test's printer: Print
        press(printDialog().getRootPane().getDefaultButton());

        await("the printing", () -> postScript.toString(StandardCharsets.ISO_8859_1).contains("%%EOF")
                && !Files.exists(PRINT_EXPORT));
        final List<String> pages = printedPages(postScript.toString(StandardCharsets.ISO_8859_1));
        assertEquals(2, pages.size());
        assertPages(pages.get(0), pages.get(1));
    }

    @Test
    void printStopsWithoutTheExportFileOrWhenCancelled() throws Exception {
        createCarrier();
        addUnit(0, 0, "UFM 370");
        final ByteArrayOutputStream postScript = new ByteArrayOutputStream();
        printer.set(PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(postScript));

        // the print dialog closed
        fireLater(menu().getFilePrint());
        fillNotes("", null);
        final JDialog dialog = printDialog();
        onEdt(() -> {
            dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        await("the cancelled printing", () -> !Files.exists(PRINT_EXPORT));
        assertEquals(0, postScript.size());

        // the export file can not be written
        Files.createDirectory(PRINT_EXPORT);
        Files.write(PRINT_EXPORT.resolve("blocked"), new byte[1]);
        try {
            fireLater(menu().getFilePrint());
            fillNotes("", null);
            final String message = message(harness.sheet());
            assertTrue(message.startsWith(text("export.error.writefile")), message);
            assertTrue(message.endsWith(text("export.error.print")), message);
            harness.answerSheet(0);
            assertEquals(0, postScript.size());
        } finally {
            Files.delete(PRINT_EXPORT.resolve("blocked"));
            Files.deleteIfExists(PRINT_EXPORT);
        }
    }

    /**
     * Two carriers: UFM 370 (output A at 650 MHz) and UFO 378 TP in ports 1 and 3 of the base carrier, UFM 330 and
     * UFO 374 TP in ports 2 and 6 of the extension carrier
     */
    private static void buildSystem() throws Exception {
        createCarrier();
        createCarrier();
        addUnit(0, 0, "UFM 370");
        setInFrame(harness, "outputChannelControlFreqA", 650.0);
        addUnit(0, 2, "UFO 378 TP");
        addUnit(1, 1, "UFM 330");
        addUnit(1, 5, "UFO 374 TP");
    }

    /**
     * The pages of the system of {@link #buildSystem()}, their words in the order shown: carrier, rows of position,
     * unit, twin, input and output frequency, the location and the notes
     */
    private static void assertPages(String basePage, String extensionPage) {
        final String base = basePage.replaceAll("\\s+", " ");
        final String extension = extensionPage.replaceAll("\\s+", " ");
        for (String page : List.of(base, extension)) {
            assertTrue(page.contains(exportText("export.page.location") + ": Headend North"), page);
            assertTrue(page.contains(exportText("export.page.notes") + " First note Second note"), page);
        }
        assertTrue(base.contains(exportText("export.page.unit") + ": " + text("usw30.basicModuleCarrier")), base);
        assertTrue(base.contains(" 1 UFM 370 A ASI 650.0 B ASI 482.0 2 3 UFO 378 TP A 1200.0 474.0 "), base);
        assertTrue(extension.contains(exportText("export.page.unit") + ": " + text("usw30.extensionModuleCarrier")
                + " 1"), extension);
        assertTrue(extension.contains(" 1 2 UFM 330 A ASI 474.0 B ASI 482.0 3 "), extension);
        assertTrue(extension.contains(" 6 UFO 374 TP A 1200.0 474.0 "), extension);
    }

    /** Fills the notes dialog the job shows (location, two notes, the PDF file if given) and presses Create */
    private static void fillNotes(String location, File pdf) throws Exception {
        final NotesDialog dialog = notesDialog();
        onEdt(() -> {
            final List<JTextField> fields = fields(dialog);
            fields.get(0).setText(location);
            fields.get(2).setText("First note");
            fields.get(3).setText("Second note");
            if (pdf != null) {
                fields.get(7).setText(pdf.getPath());
            }
            return null;
        });
        press(dialog, text("supportinfozipper.start"));
        await("the notes dialog to go", () -> !dialog.isShowing());
    }

    /** The notes dialog on the screen */
    private static NotesDialog notesDialog() throws Exception {
        return (NotesDialog) window(window -> window instanceof NotesDialog, "the notes dialog");
    }

    /** The JDK's print dialog on the screen */
    private static JDialog printDialog() throws Exception {
        return (JDialog) window(window -> window.getClass().getName().equals("sun.print.ServiceDialog"),
                "the print dialog");
    }

    private static Window window(Predicate<Window> test, String what) throws Exception {
        final AtomicReference<Window> found = new AtomicReference<Window>();
        await(what, () -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && test.test(window)) {
                    found.set(window);
                    return true;
                }
            }
            return false;
        });
        UnitHarness.settle();
        return found.get();
    }

    /** The text fields of the notes dialog: location, editor, five notes, the PDF file */
    private static List<JTextField> fields(NotesDialog dialog) {
        return UnitHarness.all(dialog.getContentPane(), JTextField.class);
    }

    /**
     * Runs the item's action listeners on the event dispatch thread without waiting for them (they show a modal
     * dialog), also when the light edition disabled the item.
     */
    private static void fireLater(JMenuItem item) {
        SwingUtilities.invokeLater(() -> {
            for (ActionListener listener : item.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
            }
        });
    }

    /** The text of a PDF as pdftotext reads it, its pages parted by form feeds */
    private static String pdftotext(File pdf) throws Exception {
        final Process process = new ProcessBuilder("pdftotext", "-layout", pdf.getPath(), "-").start();
        final String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor());
        return text.replaceAll("\f\\s*$", "");
    }

    /** The texts the PostScript pages show (hex strings), parted by spaces, per page */
    private static List<String> printedPages(String postScript) {
        final List<String> pages = new ArrayList<String>();
        final String[] parts = postScript.split("%%Page: ");
        final Pattern shown = Pattern.compile("<([0-9a-fA-F]+)>[^<\\n]* S\\n");
        for (int i = 1; i < parts.length; i++) {
            final StringBuilder page = new StringBuilder();
            final Matcher matcher = shown.matcher(parts[i]);
            while (matcher.find()) {
                page.append(new String(HexFormat.of().parseHex(matcher.group(1)), StandardCharsets.ISO_8859_1))
                        .append(' ');
            }
            pages.add(page.toString());
        }
        return pages;
    }

    private static String text(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.usw30", key);
    }

    private static String exportText(String key) {
        return UnitHarness.text("de.zalbenex.usw30.i18n.export", key);
    }

    /**
     * Offers the test's printer as the default printer; the JDK asks it after the platform's lookup, which finds none
     */
    private static final class TestPrinterLookup extends PrintServiceLookup {

        @Override
        public PrintService getDefaultPrintService() {
            return printer.get();
        }

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return getPrintServices();
        }

        @Override
        public PrintService[] getPrintServices() {
            return printer.get() == null ? new PrintService[0] : new PrintService[] {printer.get()};
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }
    }
}
