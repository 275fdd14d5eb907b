package de.zalbenex.usw30.testsupport;

import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Assumptions;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Test support: moves the calling thread into a network namespace of its own (as {@code unshare --net} does, root
 * only), so that multicast (mDNS, the program's fixed UDP group) never reaches the machine's network. The namespace
 * holds the loopback interface (up, multicast on) and a pair of linked virtual interfaces {@value #INTERFACE} (address
 * {@value #ADDRESS}/24) and {@value #PEER} (no address): the program looks for devices on interfaces other than
 * loopback. Threads and processes started afterwards by the calling thread share the namespace, so it must be
 * entered before the stand-in and the program start (first thing in the test class's JVM). Without the rights to make
 * a namespace the test is skipped.
 */
public final class NetworkNamespace {

    /** The namespace's interface to the stand-in */
    public static final String INTERFACE = "usw0";

    /** Its address */
    public static final String ADDRESS = "10.254.7.1";

    /** The other end of the link */
    private static final String PEER = "usw1";

    /** unshare(2) flag for a new network namespace */
    private static final int CLONE_NEWNET = 0x40000000;

    private static boolean entered;

    private NetworkNamespace() {
    }

    /** The C library's unshare */
    private interface CLibrary extends Library {
        int unshare(int flags);
    }

    /**
     * @return true once the calling JVM's test thread is in the namespace
     */
    public static synchronized boolean isEntered() {
        return entered;
    }

    /**
     * Enters a new network namespace with the interfaces described for the class, once per JVM; skips the test (an
     * assumption) where no namespace can be made.
     */
    public static synchronized void enter() throws Exception {
        if (entered) {
            return;
        }
        System.setProperty("java.net.preferIPv4Stack", "true");
        int result;
        try {
            result = Native.load("c", CLibrary.class).unshare(CLONE_NEWNET);
        } catch (UnsatisfiedLinkError e) {
            result = -1;
        }
        Assumptions.assumeTrue(result == 0, "no network namespace can be made here (needs root)");
        entered = true;
        run("ip", "link", "set", "lo", "up");
        run("ip", "link", "set", "lo", "multicast", "on");
        run("ip", "link", "add", INTERFACE, "type", "veth", "peer", "name", PEER);
        run("ip", "addr", "add", ADDRESS + "/24", "dev", INTERFACE);
        run("ip", "link", "set", INTERFACE, "up");
        run("ip", "link", "set", PEER, "up");
        // the namespace holds nothing but these (Java lists those with an IPv4 address)
        final Set<String> names = new TreeSet<String>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            names.add(nif.getName());
        }
        if (!Arrays.asList("lo", INTERFACE, PEER).containsAll(names)) {
            throw new IllegalStateException("Not in the test's network namespace: " + names);
        }
    }

    /** Runs a command (in the namespace: it is started by this thread) and fails if it fails */
    private static void run(String... command) throws IOException, InterruptedException {
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + output);
        }
    }
}
