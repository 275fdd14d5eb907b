/*
 * Checks that a request framed with a CRC16 goes through a GlobalCommManager with a registered
 * TcpIpNetworkManager to a loopback ServerSocket that plays the device, and that replies come
 * back. setUp installs a proxy application provider that returns 0 for every long-returning method
 * and null otherwise, then opens the connection to the server's port. Each test calls answer to
 * start a device thread before calling transferData or checkRemoteDevice. tearDown closes the
 * client, then the server, and clears the provider so later tests don't see this proxy.
 */
package de.zalbenex.common.ufocompact.comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.application.IApplicationProvider;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ConnectionTypes;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Devices;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.Parameters;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager.ReturnCodes;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Frames through {@link GlobalCommManager} and {@link TcpIpNetworkManager} to a device played by a loopback
 * server socket.
 */
class TcpIpTransferTest {

    private ServerSocket server;

    private GlobalCommManager gcm;

    @BeforeEach
    void setUp() throws IOException {
        // the application answers 0 ms additional timeout
        ApplicationAdapter.getInstance().setApplicationProvider((IApplicationProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { IApplicationProvider.class },
                (proxy, method, args) -> method.getReturnType() == long.class ? Long.valueOf(0) : null));
        // Port 0 lets the system pick a free port. A backlog of 1 holds the client's connection
        // from openConnection until a device thread calls accept.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gcm = new GlobalCommManager(60000L);
        gcm.registerCommManager(ConnectionTypes.NETWORK_TCPIP, new TcpIpNetworkManager());
        gcm.setParameter(Parameters.CONNECTION_TYPE, ConnectionTypes.NETWORK_TCPIP);
        gcm.setParameter(Parameters.NETWORK_HOST, "127.0.0.1");
        gcm.setParameter(Parameters.NETWORK_PORT, Integer.valueOf(server.getLocalPort()));
        // The TCP connect completes against the backlog, so this succeeds before any test has
        // started its device thread.
        assertEquals(ReturnCodes.SUCCESS, gcm.openConnection(false));
    }

    @AfterEach
    void tearDown() throws IOException {
        gcm.closeConnection();
        server.close();
        ApplicationAdapter.getInstance().setApplicationProvider(null);
    }

    /**
     * Plays the device for one request: reads it and writes the given frames.
     */
    private Thread answer(final byte[]... replies) {
        // The device reads the 4-byte header, whose fourth byte gives the body length, then that
        // length plus the 2 CRC bytes. For the request {E1,00,03,01,05} plus its CRC, header[3] is
        // 1, so it reads 3 more bytes, 7 in all.
        final Thread device = new Thread(() -> {
            try (Socket s = server.accept()) {
                final DataInputStream in = new DataInputStream(s.getInputStream());
                final byte[] header = new byte[4];
                in.readFully(header);
                in.readFully(new byte[(header[3] & 0xFF) + 2]);
                final OutputStream out = s.getOutputStream();
                for (byte[] reply : replies) {
                    out.write(reply);
                }
                out.flush();
                // Keeps the socket open after writing so the client reads the replies before the
                // peer closes. In missingReplyTimesOut, 500 ms outlasts the 300 ms transfer
                // timeout, so the client sees a timeout rather than the end of the stream.
                Thread.sleep(500);
            } catch (Exception e) {
                // the test fails on the client side
            }
        });
        device.start();
        return device;
    }

    @Test
    void uncorrelatedReplyIsSkipped() throws Exception {
        final byte[] request = CRC16.addCRC16(new byte[] { (byte) 0xE1, 0x00, 0x03, 0x01, 0x05 });
        // The stale frame differs from the request in its third byte (0x06 against 0x03), while
        // the real reply repeats 0x03. transferData must skip the stale frame and return the
        // second one.
        final byte[] stale = CRC16.addCRC16(new byte[] { (byte) 0xE1, 0x20, 0x06, 0x01, 0x00 });
        final byte[] reply = CRC16.addCRC16(new byte[] { (byte) 0xE1, 0x20, 0x03, 0x01, 0x01 });
        answer(stale, reply);
        assertArrayEquals(reply, gcm.transferData(request, 2000, 7));
    }

    @Test
    void missingReplyTimesOut() throws Exception {
        answer();
        final byte[] ping = CRC16.addCRC16(new byte[] { (byte) 0xF0, 0x00, 0x01, 0x00 });
        // No reply is written, so transferData must throw SocketTimeoutException after 300 ms.
        assertThrows(SocketTimeoutException.class, () -> gcm.transferData(ping, 300, 6));
    }

    @Test
    void pingIdentifiesDevice() {
        // The reply is the ping frame with 0x20 as its second byte. checkRemoteDevice must map it
        // to Devices.UFO.
        answer(CRC16.addCRC16(new byte[] { (byte) 0xF0, 0x20, 0x01, 0x00 }));
        assertEquals(Devices.UFO, gcm.checkRemoteDevice());
    }
}
