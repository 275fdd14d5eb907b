package de.zalbenex.usw30.plugins.paramlistener;

import de.zalbenex.usw30.testsupport.Ufm370Unit;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The monitor asked for on the command line (-MONITORFILE=, -MONITORPARAMS=) keeps the current values of the chosen
 * parameters of the connected unit in its file.
 */
class ParameterMonitorTest {

    @Test
    void writesTheChosenParametersOfTheConnectedUnit() throws Exception {
        final Path file = Paths.get("monitor.txt").toAbsolutePath();
        // Deleting first keeps a file left by an earlier run from passing the first check.
        Files.deleteIfExists(file);
        try (UnitHarness h = Ufm370Unit.start(
                new String[] { "-MONITORFILE=" + file, "-MONITORPARAMS=outputFrequencyA, lockStateA" })) {
            h.read();
            h.awaitUnit();
            // Parameters are joined by '|' in a different order from the option, with the
            // frequency in MHz.
            await(file, "lockStateA=3|outputFrequencyA=474.0");

            h.set("outputChannelControlFreqA", 650.0);

            await(file, "lockStateA=3|outputFrequencyA=650.0");
        }
    }

    private static void await(Path file, String line) throws InterruptedException {
        // A read that throws counts as a miss, so the poll retries instead of failing.
        UnitHarness.await("the monitor line " + line, () -> {
            try {
                return Files.exists(file)
                        && line.equals(new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
            } catch (Exception e) {
                return false;
            }
        });
    }
}
