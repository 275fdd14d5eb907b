package de.zalbenex.usw30.application;

import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program in a JVM of its own for each run, as a user starts it again and again (same settings): File &gt; Quit
 * and the window's close button save the window and end the program; the language chosen shows after the restart, a
 * stored language the program does not offer falls back to English; Help &gt; Help hands the manual to the desktop's
 * viewer command, or shows the program's error when there is none.
 */
class ProgramRunTest {

    /** Prefix of the lines the child JVM reports on */
    private static final String REPORT = "REPORT ";

    /** Window bounds set before ending the program */
    private static final int[] BOUNDS = { 30, 40, 900, 600 };

    @TempDir
    Path home;

    /** The only directory on the child's PATH: socat, and the viewer command where a test puts one */
    private Path bin;

    @BeforeEach
    void commands() throws Exception {
        bin = Files.createDirectories(home.resolve("bin"));
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            final Path socat = Paths.get(dir, "socat");
            if (Files.isExecutable(socat)) {
                Files.copy(socat, bin.resolve("socat"), StandardCopyOption.COPY_ATTRIBUTES);
                return;
            }
        }
    }

    @Test
    void quitSavesTheWindowAndEnds() throws Exception {
        assertWindowSaved(run("quit").get(0));
    }

    @Test
    void closeButtonSavesTheWindowAndEnds() throws Exception {
        assertWindowSaved(run("close").get(0));
    }

    @Test
    void chosenLanguageShowsAfterRestart() throws Exception {
        run("german");
        assertTrue(settings().contains("<property name=\"language\" value=\"_de\"/>"));
        assertEquals(List.of("Datei", "Einstellungen"), run("show"));
    }

    @Test
    void languageNotOfferedFallsBackToEnglish() throws Exception {
        Files.createDirectories(settingsFile().getParent());
        Files.writeString(settingsFile(), "<?xml version=\"1.0\" ?>\n<properties>\n  <category name=\"general\">\n"
                + "    <property name=\"language\" value=\"_it\"/>\n  </category>\n</properties>\n");
        assertEquals(List.of("File", "Settings"), run("show"));
        // the Language menu stores the system's language in its place
        assertTrue(settings().contains("<property name=\"language\" value=\"_en\"/>"));
    }

    @Test
    void helpOpensTheManualWithTheViewerCommand() throws Exception {
        final Path viewer = bin.resolve("xdg-open");
        final Path opened = home.resolve("opened");
        Files.writeString(viewer, "#!/bin/sh\nprintf '%s' \"$1\" > '" + opened + "'\n");
        Files.setPosixFilePermissions(viewer, PosixFilePermissions.fromString("rwxr-xr-x"));
        assertEquals(List.of("false"), run("help"));
        UnitHarness.await("the viewer", () -> opened.toFile().length() > 0);
        assertEquals(Paths.get("help", "usw30_help_en.pdf").toAbsolutePath().toString(),
                Files.readString(opened));
    }

    @Test
    void helpWithoutViewerShowsTheError() throws Exception {
        assertEquals(List.of("true"), run("help"));
    }

    /** Runs the program with the action in a JVM of its own; gives its reports */
    private List<String> run(String action) throws Exception {
        final Path empty = Files.createDirectories(home.resolve("nodata"));
        final ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
                "-Duser.language=en", "-Dbasedir=" + System.getProperty("basedir", "."), Child.class.getName(), action);
        // no desktop file associations either: the viewer is what PATH offers
        builder.environment().put("PATH", bin.toString());
        builder.environment().put("XDG_DATA_HOME", empty.toString());
        builder.environment().put("XDG_DATA_DIRS", empty.toString());
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        final List<String> reports = new ArrayList<String>();
        final StringBuilder output = new StringBuilder();
        for (String line : new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            output.append(line).append('\n');
            if (line.startsWith(REPORT)) {
                reports.add(line.substring(REPORT.length()));
            }
        }
        assertTrue(process.waitFor(UnitHarness.TIMEOUT_MS, TimeUnit.MILLISECONDS));
        assertEquals(0, process.exitValue(), output.toString());
        return reports;
    }

    /** The settings hold the window's place and (light edition) the size of its desktop */
    private void assertWindowSaved(String desktopSize) throws Exception {
        final String settings = settings();
        assertTrue(settings.contains("<property name=\"frameLocation\" value=\"" + BOUNDS[0] + "," + BOUNDS[1] + "\"/>"),
                settings);
        assertTrue(settings.contains("<property name=\"frameSize\" value=\"" + desktopSize + "\"/>"), settings);
    }

    private String settings() throws Exception {
        return Files.readString(settingsFile());
    }

    /** The settings file of the program started in the working directory of this test */
    private Path settingsFile() {
        return home.resolve(Paths.get(".zalbenex", ".usw30",
                Paths.get(System.getProperty("user.dir")).getFileName().toString(), "usw30_config.xml"));
    }

    /**
     * The child JVM: starts the program, does the action given and ends as the action ends the program (exit code 0);
     * exit code 2 if the action failed, 3 if the program did not end.
     */
    public static final class Child {

        private Child() {
        }

        public static void main(String[] args) {
            try {
                act(args[0]);
                Thread.sleep(UnitHarness.TIMEOUT_MS);
                System.exit(3);
            } catch (Throwable e) {
                e.printStackTrace();
                System.exit(2);
            }
        }

        private static void act(String action) throws Exception {
            final UnitHarness harness = UnitHarness.start(new String[0], new String[0]);
            Runtime.getRuntime().addShutdownHook(new Thread(harness::close));
            final USW30Frame frame = USW30Frame.getInstance();
            final ApplicationMenuView menu = (ApplicationMenuView) ApplicationMenuController.getInstance().getView();
            switch (action) {
            case "show":
                System.out.println(REPORT + onEdt(() -> frame.getJMenuBar().getMenu(0).getText()));
                System.out.println(REPORT + onEdt(() -> frame.getJMenuBar().getMenu(4).getText()));
                System.exit(0);
                break;
            case "help":
                press(menu.getHelpManual());
                System.out.println(REPORT + frame.isDisplayingSheet());
                System.exit(0);
                break;
            case "german":
                press(menu.getSettingsLangGerman());
                harness.answerSheet(0);
                press(menu.getFileExit());
                break;
            default:
                onEdt(() -> {
                    frame.setBounds(BOUNDS[0], BOUNDS[1], BOUNDS[2], BOUNDS[3]);
                    frame.validate();
                    return null;
                });
                System.out.println(REPORT + onEdt(() -> frame.desktopPane.getWidth() + "," + frame.desktopPane
                        .getHeight()));
                if ("quit".equals(action)) {
                    press(menu.getFileExit());
                } else {
                    onEdt(() -> {
                        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
                        return null;
                    });
                }
            }
        }
    }
}
