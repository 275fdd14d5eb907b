package de.zalbenex.usw30.addons.nit.wizard;

import static de.zalbenex.usw30.testsupport.UnitHarness.await;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.common.ufocompact.util.CRC16;
import de.zalbenex.usw30.addons.nit.data.AbstractNITEntry;
import de.zalbenex.usw30.addons.nit.data.LCNEntry;
import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.OfflineSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NIT on a UFX314 system over TCP, a UFM 370 (TP unit) in every port (full edition, run behind the light
 * edition's check): the wizard stores a NIT into the units and the demultiplexer's NIT block and reads its LCNs back,
 * NIT activate and deactivate switch it on the device.
 */
class NitWizardDeviceTest {

    private static final String NIT = "de.zalbenex.usw30.i18n.nit";

    /** One DVB-C transport stream, made by twin A of the unit in port 1 */
    private static final String NIT_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<nit xmlns=\"http://www.zalbenex.de/xsd/nit\" id=\"1234\" name=\"Kabel Nord\">\n"
            + "  <entry frequency=\"474.0\" tsid=\"1\" onid=\"8468\" carrier=\"0\" port=\"0\" twin=\"0\""
            + " symbolrate=\"6.9\" qam=\"256QAM\">\n"
            + "    <lcnentry number=\"7\" name=\"Erstes\" sid=\"101\" visible=\"true\" service_type=\"1\"/>\n"
            + "  </entry>\n"
            + "</nit>\n";

    /** Start of the demultiplexer's NIT block */
    private static final int NIT_BLOCK = 0xC0;

    /** NIT command of the units: network ID, name, on/off */
    private static final int NETWORK_ID = 0x56;

    private static final int NETWORK_NAME = 0x55;

    private static final int NIT_ON_OFF = 0x57;

    /** NIT command of the units: services and their LCNs of a twin */
    private static final int LCN_TABLE = 0x5D;

    @TempDir
    Path dir;

    @Test
    void storesTheNitInTheUnitsAndTheDemultiplexer() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            NitWizard.lockUfm370s(system, 1);
            system.connect();
            NitWizard.store(dir.resolve("kabel.nit"), NIT_FILE, system.harness());

            final byte[] block = Arrays.copyOfRange(system.device().getCarrier(1).getMemory(), NIT_BLOCK,
                    NIT_BLOCK + 16);
            final CRC16 crc = new CRC16();
            crc.reset();
            crc.update(0x1234);
            // version 1 (was 0), NIT off until activated, network ID, its CRC, the name
            assertArrayEquals(new byte[] { 1, 0, 0x12, 0x34, (byte) (crc.getValue() >> 8), (byte) crc.getValue() },
                    Arrays.copyOf(block, 6));
            assertEquals("Kabel Nord", new String(block, 6, 10, StandardCharsets.US_ASCII));

            // the stream's service for the unit in port 1, twin A: SID 101 on LCN 7, visible, TV
            assertArrayEquals(new byte[] { 0, 0, 0x00, 0x65, (byte) 0xC0, 0x07, 0x01 },
                    system.device().getCarrier(1).getUnit(1).getCommittedValue(0x01, LCN_TABLE));
            for (int port = 1; port <= StandInCarrier.PORTS; port++) {
                final StandInUnit unit = system.device().getCarrier(1).getUnit(port);
                assertArrayEquals(new byte[] { 0x34, 0x12 }, unit.getCommittedValue(0x01, NETWORK_ID));
                assertEquals("Kabel Nord\0", new String(unit.getCommittedValue(0x01, NETWORK_NAME),
                        StandardCharsets.US_ASCII));
                assertArrayEquals(new byte[] { 0x01 }, unit.getCommittedValue(0x01, NIT_ON_OFF));
            }

            // read back from the units: the unit in port 1 keeps SID 101 on LCN 7 for its twin A
            NitWizard.next(NitWizard.open());
            NitWizard.next(NitWizard.page(NetworkIdPage.class));
            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            final AbstractNITEntry first = (AbstractNITEntry) NITWizardManager.getInstance().getNIT().getAllEntries()
                    .get(0);
            final LCNEntry lcn = (LCNEntry) first.getLcnEntries().get(0);
            assertEquals(Arrays.asList(0x65, 7), Arrays.asList(lcn.getSid(), lcn.getNumber()));
            UnitHarness.press(streams.getCancelButton());
            NitWizard.awaitClosed();
        }
    }

    @Test
    void nitActivateAndDeactivateSwitchTheUnitsAndTheDemultiplexer() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1)) {
            system.connect();

            OfflineSystem.fire(OfflineSystem.menu().getExtrasNITActivate());
            await("the NIT on", () -> nitSwitched(system, 1, 0x01));

            OfflineSystem.fire(OfflineSystem.menu().getExtrasNITDeactivate());
            await("the NIT off", () -> nitSwitched(system, 0, 0x02));
        }
    }

    /** True if the demultiplexer's NIT block holds the state and every unit got the on/off command */
    private static boolean nitSwitched(NetworkSystem system, int state, int command) {
        if (system.device().getCarrier(1).getMemory()[NIT_BLOCK + 1] != state) {
            return false;
        }
        for (int port = 1; port <= StandInCarrier.PORTS; port++) {
            if (!Arrays.equals(new byte[] { (byte) command },
                    system.device().getCarrier(1).getUnit(port).getCommittedValue(0x01, NIT_ON_OFF))) {
                return false;
            }
        }
        return true;
    }
}
