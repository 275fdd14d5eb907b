package de.zalbenex.usw30.testsupport;

import java.nio.file.Paths;

/**
 * The built-in UFM 370 (type 0xBB) on the stand-in, set to a plausible state: output channels 474 and 482 MHz at
 * 6.9 MSym/s (its definition's defaults are in the program's units, MHz and MSym/s, while the unit keeps kHz and
 * kSym/s).
 */
public final class Ufm370Unit {

    private Ufm370Unit() {
    }

    /**
     * Starts the stand-in with the unit in port 1 of carrier 1 (the program too, on the first call) and presets it.
     *
     * @param programArgs the program's command line (first call in the JVM only)
     * @param standInArgs more stand-in arguments
     */
    public static UnitHarness start(String[] programArgs, String... standInArgs) throws Exception {
        final String[] args = new String[standInArgs.length + 2];
        args[0] = "--unit";
        args[1] = "1:1=BB";
        System.arraycopy(standInArgs, 0, args, 2, standInArgs.length);
        final UnitHarness harness = UnitHarness.start(programArgs, args, Paths.get("src/main/units"));
        harness.preset("outputFrequencyA", 474000);
        harness.preset("outputFrequencyB", 482000);
        harness.preset("outputSymbolRateA", 6900);
        harness.preset("outputSymbolRateB", 6900);
        return harness;
    }

    /**
     * {@link #start(String[], String...)}, then System &gt; Read and waits for the unit's frame.
     */
    public static UnitHarness connect() throws Exception {
        final UnitHarness harness = start(new String[0]);
        try {
            harness.read();
            harness.awaitUnit();
            return harness;
        } catch (Exception | Error e) {
            harness.close();
            throw e;
        }
    }
}
