/*
 * Starts the program once per class and formats files through the frame its Test menu opens.
 * format() opens a new frame, types both paths, presses Format and disposes the frame, so every
 * call works on a fresh frame. The tests share one temporary folder and compare the whole
 * destination text, including what comes before the root element and after the last one.
 */
package de.zalbenex.usw30.addons.xmlformatter;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Test &gt; Format XML File...: a source XML file formatted into a destination file, one element per line, indented
 * by two spaces per level.
 */
class XMLFormatterFrameTest {

    @TempDir
    static Path dir;

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        harness = UnitHarness.start(new String[] { "-TEST" }, new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void formatsTheSourceIntoTheDestination() throws Exception {
        // The newline between the first two items in the source is not kept; the layout comes only
        // from the nesting. Both writeString and readString use UTF-8, so the umlauts and ß must
        // survive unchanged.
        final Path source = Files.writeString(dir.resolve("list.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<list name=\"a/b\"><item id=\"1\">Grüße</item>\n<item id=\"2\"/><group><item>Maß</item></group></list>\n");
        final Path destination = dir.resolve("formatted.xml");

        format(source, destination);

        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<list name=\"a/b\">\n"
                + "  <item id=\"1\">Grüße</item>\n"
                + "  <item id=\"2\"/>\n"
                + "  <group>\n"
                + "    <item>Maß</item>\n"
                + "  </group>\n"
                + "</list>\n"
                // what follows the last element is copied as it is
                + "\n", Files.readString(destination));
    }

    @Test
    void indentsASourceWithAByteOrderMarkLikeOneWithout() throws Exception {
        // A byte order mark at the start stays in place and does not shift the indentation of the
        // elements.
        final Path source = Files.writeString(dir.resolve("bom.xml"), "\uFEFF<?xml version=\"1.0\"?>\n"
                + "<list><item>x</item></list>");
        final Path destination = dir.resolve("bom-formatted.xml");

        format(source, destination);

        assertEquals("\uFEFF<?xml version=\"1.0\"?>\n"
                + "<list>\n"
                + "  <item>x</item>\n"
                + "</list>\n", Files.readString(destination));
    }

    @Test
    void copiesAClosingTagCutOffAtTheEndAsItIs() throws Exception {
        // The root's closing tag lacks its '>', yet the elements before it are still indented.
        final Path source = Files.writeString(dir.resolve("cut.xml"), "<list><item>x</item></list");
        final Path destination = dir.resolve("cut-formatted.xml");

        format(source, destination);

        assertEquals("<list>\n"
                + "  <item>x</item>\n"
                + "</list", Files.readString(destination));
    }

    @Test
    void writesNothingForAMissingOrEmptySource() throws Exception {
        final Path destination = dir.resolve("none.xml");
        // Both calls use the same destination, so the one exists check shows that neither a
        // missing nor an empty source writes a file.
        format(dir.resolve("missing.xml"), destination);
        format(Files.createFile(dir.resolve("empty.xml")), destination);
        assertFalse(Files.exists(destination));
    }

    /** Opens the formatter from the Test menu, types the paths and presses Format */
    private static void format(Path source, Path destination) throws Exception {
        press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getTestFormatXML());
        // The first formatter frame on the desktop is taken; disposing it at the end makes sure
        // the next call finds its own new frame.
        final XMLFormatterFrame frame = onEdt(() -> all(USW30Frame.getInstance().getMainDesktopPane(),
                XMLFormatterFrame.class).get(0));
        onEdt(() -> {
            frame.sourceField.setText(source.toString());
            frame.destinationField.setText(destination.toString());
            return null;
        });
        press(frame.formatButton);
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }
}
