package de.zalbenex.usw30.testsupport;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.TcpIpNetworkManager;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test support: a UFX314 system on the stand-in for the full-edition network jobs, reached behind the light-edition
 * check. Every port of its carriers holds a UFM 370 (type 0xBB; the light edition closes the connection at an empty
 * port), and the TCP/IP manager is registered as {@code USW30Frame.start} registers it in the full edition.
 */
public final class UfxSystem {

    /** The program's TCP port, the one it takes for discovered devices */
    public static final int PORT = 9312;

    private UfxSystem() {
    }

    /**
     * Starts the stand-in with the system on 127.0.0.1 (the program too, on the first call in the JVM).
     *
     * @param programArgs the program's command line (first call only)
     * @param carriers number of carriers
     * @param standInArgs more stand-in arguments
     */
    public static UnitHarness start(String[] programArgs, int carriers, String... standInArgs) throws Exception {
        return start(programArgs, carriers, new Path[] { Paths.get("src/main/units") }, standInArgs);
    }

    /**
     * As {@link #start(String[], int, String...)}, with the plugins given (first call in the JVM only), e.g. a plugin
     * module's classes and {@code ../001_usw30/src/main/units} for the UFM 370.
     */
    public static UnitHarness start(String[] programArgs, int carriers, Path[] plugins, String... standInArgs)
            throws Exception {
        final List<String> args = new ArrayList<String>();
        for (int carrier = 1; carrier <= carriers; carrier++) {
            for (int port = 1; port <= 12; port++) {
                args.add("--unit");
                args.add(carrier + ":" + port + "=BB");
            }
        }
        args.addAll(Arrays.asList(standInArgs));
        final UnitHarness harness = UnitHarness.start(programArgs, args.toArray(new String[0]), plugins);
        GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_TCPIP, new TcpIpNetworkManager());
        return harness;
    }

    /**
     * {@link #start(String[], int, String...)} in the test's network namespace (entered before): the stand-in
     * listens on port {@value #PORT} of every address of the namespace and announces the system by mDNS on
     * {@link NetworkNamespace#ADDRESS}; the program's discoveries run for their default 30 s.
     */
    public static UnitHarness announced(String[] programArgs, int carriers, String... standInArgs) throws Exception {
        if (!NetworkNamespace.isEntered()) {
            throw new IllegalStateException("Discovery runs only in the test's network namespace");
        }
        final List<String> args = new ArrayList<String>(Arrays.asList("--host", "0.0.0.0", "--port",
                String.valueOf(PORT), "--mdns", NetworkNamespace.ADDRESS));
        args.addAll(Arrays.asList(standInArgs));
        final UnitHarness harness = start(programArgs, carriers, args.toArray(new String[0]));
        EthernetPrefs.getInstance().setServiceDiscoveryDuration(30000);
        return harness;
    }
}
