package de.zalbenex.usw30.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.testsupport.NetworkNamespace;
import de.zalbenex.usw30.testsupport.NetworkSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connecting to a UFX314 system over UDP multicast (full edition, run behind the light edition's check) in the test's
 * network namespace: the TCP/IP attempt fails, the program's UDP manager reaches the device by its serial number, the
 * system is read as over TCP/IP, and closing it ends the UDP session; a device with another serial number does not
 * answer.
 */
class UdpConnectTest {

    @BeforeAll
    static void namespace() throws Exception {
        NetworkNamespace.enter();
    }

    @Test
    void readsTheSystemOverUdp() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 2, "--unit", "2:3=BA@V1.23", "--udp",
                NetworkSystem.UDP_GROUP)) {
            system.useUdp();
            system.connect();

            NetworkConnectTest.assertSystemShown();
            assertEquals(ConnectionTypes.NETWORK_UDP,
                    GlobalCommManager.getInstance().getParameter(Parameters.CONNECTION_TYPE));
        }
        assertFalse(GlobalCommManager.getInstance().isConnected());
    }

    @Test
    void aDeviceWithAnotherSerialNumberIsNotReached() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1, "--udp", NetworkSystem.UDP_GROUP)) {
            system.useUdp();
            EthernetPrefs.getInstance().setSerialNumber("0000000099");

            system.startConnect();

            NetworkConnectTest.assertFailed(system);
        }
    }
}
