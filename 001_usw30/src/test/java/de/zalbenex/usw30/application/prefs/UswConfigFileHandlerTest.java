package de.zalbenex.usw30.application.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings of a first start (in a JVM of its own, the settings handler created as the program creates it) where a
 * legacy settings file lies in the working directory but can not be copied into the settings directory: the failed
 * copy is logged and the settings handler is there all the same.
 */
class UswConfigFileHandlerTest {

    @TempDir
    Path dir;

    @Test
    void aLegacyFileThatCanNotBeCopiedLeavesTheSettingsWorking() throws Exception {
        Files.createDirectories(dir.resolve("legacy"));
        Files.writeString(dir.resolve("legacy").resolve("usw30_config.xml"), "<?xml version=\"1.0\" ?>\n<properties/>\n");
        final ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java")
                .toString(), "-cp", System.getProperty("java.class.path"), "-Dusw30.home=" + dir.resolve("missing"),
                Child.class.getName());
        builder.directory(dir.toFile());
        builder.redirectErrorStream(true);
        final Process process = builder.start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(UnitHarness.TIMEOUT_MS, TimeUnit.MILLISECONDS));
        assertEquals(0, process.exitValue(), output);
    }

    /** The child JVM: creates the settings handler and loads the settings */
    public static final class Child {

        private Child() {
        }

        public static void main(String[] args) {
            UswConfigFileHandler.getInstance().loadConfigurationData();
        }
    }
}
