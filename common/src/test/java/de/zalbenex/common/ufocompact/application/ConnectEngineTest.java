/*
 * Runs ConnectEngine once for a channel unit over COM, with a FakeSerialManager registered for
 * SERIAL in the singleton GlobalCommManager. The fake records every frame it is sent and lets a
 * function play the unit, so each test decides whether the status request is answered correctly,
 * wrongly or not at all. TestSystem.register supplies the composition and collects the error texts
 * that the tests inspect after the run. A good answer must leave one connected carrier whose
 * single port is read once; a missing or corrupted answer must close the connection after three
 * tries and leave no carrier. close shuts the shared connection after each test, so the next test
 * starts disconnected.
 */
package de.zalbenex.common.ufocompact.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.common.ufocompact.comm.GlobalCommManager;
import de.zalbenex.common.ufocompact.comm.ISingleCommManager;
import de.zalbenex.common.ufocompact.composition.ICarrierController;
import de.zalbenex.common.ufocompact.composition.IUfxConnection;
import de.zalbenex.common.ufocompact.composition.TestSystem;
import de.zalbenex.common.ufocompact.composition.TestSystem.TestPort;
import de.zalbenex.common.ufocompact.composition.UfxConnection;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionTarget;
import de.zalbenex.common.ufocompact.globalproperties.UfoConnectionType;
import de.zalbenex.common.ufocompact.util.CRC16;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The connect run for a channel unit on the serial port, against a fake serial manager.
 */
class ConnectEngineTest
{
    /** The unit status request the engine must send. */
    private static final byte[] STATUS_REQUEST = CRC16.addCRC16(new byte[] {0x01, 0x00, 0x05, 0x01, 0x00});

    /** A unit of type 0x42 answering the status request. */
    private static final byte[] STATUS_REPLY = CRC16.addCRC16(new byte[] {0x01, 0x20, 0x05, 0x09, 0, 0, 0, 0, 0, 0x42, 0, 0, 0});

    /**
     * Set anew by each connect call; the tests read its sent frames and closed flag after the run.
     */
    private FakeSerialManager serial;

    /**
     * Runs the connection without preparing the system first.
     */
    private TestSystem connect(UnaryOperator<byte[]> unit)
    {
        return connect(unit, system -> {
        });
    }

    /**
     * @param before sets up the system before the run
     */
    private TestSystem connect(UnaryOperator<byte[]> unit, Consumer<TestSystem> before)
    {
        // A fresh fake is registered for SERIAL in the shared GlobalCommManager on every call, so
        // frames from an earlier test are not counted.
        this.serial = new FakeSerialManager(unit);
        GlobalCommManager.getInstance().registerCommManager(ISingleCommManager.ConnectionTypes.SERIAL, this.serial);
        // The COM target is expected to go through the SERIAL manager registered just above.
        final TestSystem system = TestSystem.register(UfoConnectionTarget.ChannelUnit, UfoConnectionType.COM);
        // before runs after registration but before the engine, so a carrier it adds is already
        // part of the composition when the run starts.
        before.accept(system);
        final ConnectEngine engine = new ConnectEngine(true);
        engine.run();
        // cancel comes only after run has returned, so the tests can check that a late cancel does
        // not mark the finished port as canceled.
        engine.cancel();
        return system;
    }

    @AfterEach
    void close()
    {
        // GlobalCommManager is a singleton, so a connection left open would carry over into the
        // next test.
        if (GlobalCommManager.getInstance().isConnected())
            GlobalCommManager.getInstance().closeConnection();
    }

    @Test
    void answeringUnitGivesOneCarrierWithOnePortReadOnce()
    {
        // Only the exact status request gets the reply; any other frame gets null, as from a unit
        // that stays silent.
        final TestSystem system = connect(request -> Arrays.equals(request, STATUS_REQUEST) ? STATUS_REPLY : null);

        assertTrue(GlobalCommManager.getInstance().isConnected());
        // Every frame sent has to be the status request, so no other device was polled.
        for (byte[] frame : this.serial.sent)
            assertTrue(Arrays.equals(frame, STATUS_REQUEST), "only the unit is asked, no demultiplexer");
        assertEquals(1, system.composition.getCarrierControllers().size());
        final ICarrierController carrier = system.composition.getCarrierController(0);
        assertTrue(carrier.isConnected());
        assertNotNull(carrier.getUfxConnection(), "port switching needs the connection data");
        assertEquals(IUfxConnection.TYPE.UNKNOWN, carrier.getUfxConnection().getType());
        assertEquals(1, carrier.getTargetUnits().size());
        assertTrue(((TestSystem.TestCarrier) carrier).viewShown, "the engine has the carrier show its view");
        final TestPort port = (TestPort) carrier.getTargetUnit(0);
        // runs counts the port's reads, so 1 means the engine read it exactly once.
        assertEquals(1, port.runs);
        assertTrue(port.progressShown, "the port reads into a progress group of the engine");
        assertFalse(port.isCanceled(), "a cancel after the run must not stick to the finished port");
        assertTrue(system.errorTexts.isEmpty());
    }

    @ParameterizedTest(name = "read from a device before: {0}")
    @ValueSource(booleans = {false, true})
    void aCarrierSetUpOfflineTakesTheConnectionWithItsPortsUnread(boolean readBefore)
    {
        final TestSystem system = connect(request -> Arrays.equals(request, STATUS_REQUEST) ? STATUS_REPLY : null,
                before -> {
                    // addNewCarrier(false) adds a carrier before the run; with readBefore it also
                    // gets a UfxConnection, as if data had already been read from a device.
                    final ICarrierController carrier = before.composition.addNewCarrier(false);
                    if (readBefore)
                        carrier.setUfxConnection(new UfxConnection());
                });

        // The engine takes over the existing carrier instead of adding a second one.
        assertEquals(1, system.composition.getCarrierControllers().size());
        final ICarrierController carrier = system.composition.getCarrierController(0);
        assertTrue(carrier.isConnected());
        // The port is read only when the carrier already had a connection from before: 1 with
        // readBefore and 0 without.
        assertEquals(readBefore ? 1 : 0, ((TestPort) carrier.getTargetUnit(0)).runs);
    }

    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = {"no answer", "wrong answer"})
    void silentOrWrongUnitClosesTheConnectionWithoutCarrier(String behaviour)
    {
        final byte[] badCrc = STATUS_REPLY.clone();
        // Flipping the lowest bit of the last byte spoils the CRC but keeps the frame length, so a
        // reply arrives but fails its check.
        badCrc[badCrc.length - 1] ^= 0x01;
        final TestSystem system = connect(request -> "no answer".equals(behaviour) ? null : badCrc);

        // Three frames in total, the same for no answer and for a bad CRC.
        assertEquals(3, this.serial.sent.size(), "the status request is tried three times");
        assertFalse(GlobalCommManager.getInstance().isConnected());
        assertTrue(this.serial.closed);
        assertTrue(system.composition.getCarrierControllers().isEmpty());
        // One error text for the failed run, not one per try.
        assertEquals(1, system.errorTexts.size());
    }

    /**
     * Serial manager whose unit answers through a function.
     */
    private static final class FakeSerialManager implements ISingleCommManager
    {
        /**
         * Frames in send order, stored as the arrays that were passed in.
         */
        final List<byte[]> sent = new ArrayList<byte[]>();

        final UnaryOperator<byte[]> unit;

        boolean closed = false;

        FakeSerialManager(UnaryOperator<byte[]> unit)
        {
            this.unit = unit;
        }

        /**
         * timeout and bytesToReceive are ignored; the reply is whatever the unit function returns,
         * with null standing for no answer.
         */
        public byte[] transferData(byte[] data, long timeout, int bytesToReceive)
        {
            this.sent.add(data);
            return this.unit.apply(data);
        }

        public void flushSendBuffer()
        {
        }

        public void flushReceiveBuffer()
        {
        }

        public Object setParameter(Parameters key, Object value)
        {
            return null;
        }

        public Object getParameter(Parameters key)
        {
            return null;
        }

        public ReturnCodes openConnection(boolean interactive)
        {
            return ReturnCodes.SUCCESS;
        }

        public void closeConnection()
        {
            // Only records that the close happened, so the failure test can check that the engine
            // closed the port.
            this.closed = true;
        }

        public Devices checkRemoteDevice()
        {
            return Devices.UFO;
        }

        public String getLastErrorMessage()
        {
            return null;
        }

        public ReturnCodes resetIpSettings(boolean interactive)
        {
            return ReturnCodes.FAILURE_NOT_IMPLEMENTED;
        }
    }
}
