package de.zalbenex.usw30.testsupport;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IPortController;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.comm.UdpNetworkManager;
import de.zalbenex.usw30.composition.USW30PortController;
import de.zalbenex.usw30.standin.DeviceStandIn;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;

/**
 * Test support: a session with a {@link UfxSystem} as the full-edition connect run makes it, behind the light
 * edition's check: the target UFX314 over Ethernet in the program's settings, then the program's own connect
 * ({@code USW30Application.initiateRemoteConnection}) over TCP/IP to 127.0.0.1 or, in the test's
 * {@link NetworkNamespace}, over UDP. The light edition opens the frame of every unit read.
 */
public final class NetworkSystem implements AutoCloseable {

    /** The program's multicast group and port, for the stand-in's UDP side */
    public static final String UDP_GROUP = "224.0.224.0:9314";

    private final UnitHarness harness;

    private final int carriers;

    /** The settings the session changes, restored on {@link #close()} */
    private final UfoConnectionTarget target = GeneralPrefs.getInstance().getConnectionTarget();

    private final UfoConnectionType type = GeneralPrefs.getInstance().getConnectionType();

    private final String serialNumber = EthernetPrefs.getInstance().getSerialNumber();

    private NetworkSystem(UnitHarness harness, int carriers) {
        this.harness = harness;
        this.carriers = carriers;
    }

    /**
     * Starts a {@link UfxSystem} (the program too, on the first call in the JVM).
     *
     * @param programArgs the program's command line (first call in the JVM only)
     * @param carriers number of carriers
     * @param standInArgs more stand-in arguments, e.g. other units ({@code --unit 1:3=BA@V1.23}) or {@code --comment}
     */
    public static NetworkSystem start(String[] programArgs, int carriers, String... standInArgs) throws Exception {
        return new NetworkSystem(UfxSystem.start(programArgs, carriers, standInArgs), carriers);
    }

    /**
     * As {@link #start(String[], int, String...)}, with the plugins given (see
     * {@link UfxSystem#start(String[], int, Path[], String...)}).
     */
    public static NetworkSystem start(String[] programArgs, int carriers, Path[] plugins, String... standInArgs)
            throws Exception {
        return new NetworkSystem(UfxSystem.start(programArgs, carriers, plugins, standInArgs), carriers);
    }

    /**
     * Registers the UDP manager as the full edition does and lets the TCP/IP attempt fail (the Ethernet port leads
     * nowhere), so the program connects over UDP to the serial number of the stand-in's carrier 1. Only in the
     * test's network namespace.
     */
    public void useUdp() throws Exception {
        if (!NetworkNamespace.isEntered()) {
            throw new IllegalStateException("UDP only in the test's network namespace");
        }
        GlobalCommManager.getInstance().registerCommManager(ConnectionTypes.NETWORK_UDP, new UdpNetworkManager());
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            EthernetPrefs.getInstance().setPortNumber(unused.getLocalPort());
        }
        EthernetPrefs.getInstance().setSerialNumber(device().getCarrier(1).getSerialNumber());
    }

    /**
     * Sets the target UFX314 over Ethernet, runs the program's connect and waits until every unit is read.
     */
    public void connect() throws Exception {
        startConnect();
        awaitSystem();
    }

    /**
     * Sets the target UFX314 over Ethernet and starts the program's connect.
     */
    public void startConnect() {
        GeneralPrefs.getInstance().setConnectionTarget(UfoConnectionTarget.UFX314);
        GeneralPrefs.getInstance().setConnectionType(UfoConnectionType.ETHERNET);
        USW30Application.getInstance().initiateRemoteConnection(false);
    }

    /**
     * Waits until the program is connected and has read the unit of every port of every carrier.
     */
    public void awaitSystem() throws Exception {
        await("the system read", () -> {
            if (!GlobalCommManager.getInstance().isConnected() || ApplicationAdapter.getInstance()
                    .getCarrierCompositionController().getCarrierControllers().size() != carriers) {
                return false;
            }
            for (ICarrierController carrier : ApplicationAdapter.getInstance().getCarrierCompositionController()
                    .getCarrierControllers()) {
                for (IPortController port : carrier.getTargetUnits().values()) {
                    final USW30PortController unit = (USW30PortController) port;
                    if (!unit.isGUIControllerAvailable() || unit.getGUIController().getPortFrame() == null
                            || !unit.getGUIController().getPortFrame().isShowing()) {
                        return false;
                    }
                }
            }
            return true;
        });
        UnitHarness.settle();
    }

    /**
     * @return the device stand-in
     */
    public DeviceStandIn device() {
        return harness.standIn();
    }

    /**
     * @return the harness the system runs on
     */
    public UnitHarness harness() {
        return harness;
    }

    /**
     * Closes the system as {@link UnitHarness#close()} does and restores the connection settings.
     */
    @Override
    public void close() {
        try {
            harness.close();
        } finally {
            GeneralPrefs.getInstance().setConnectionTarget(target);
            GeneralPrefs.getInstance().setConnectionType(type);
            EthernetPrefs.getInstance().setSerialNumber(serialNumber);
        }
    }
}
