package de.zalbenex.usw30.addons.nit.wizard;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.standin.StandInCarrier;
import de.zalbenex.usw30.testsupport.NetworkSystem;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The NIT wizard building the NIT from the TP units of a UFX314 system over TCP (full edition, run behind the light
 * edition's check): a UFO 357 TP in port 1 and UFM 370s (the program's own TP units) in the others.
 */
class NitFromUnitsTest {

    @Test
    void theWizardReadsATransportStreamFromEachTwinOfTheTpUnitsAndStoresTheNitBack() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1,
                new Path[] { Paths.get("target/classes"), Paths.get("../001_usw30/src/main/units") },
                "--unit", "1:1=89")) {
            final StandInCarrier carrier = system.device().getCarrier(1);
            // UFO 357 TP: its outputs on 474 and 482 MHz at 6.9 MSym/s, 64-QAM; transport streams 0x11 and 0x12 of
            // network 0x2114
            carrier.getUnit(1).setCommittedValue("outputFrequencyA", le(474000, 4));
            carrier.getUnit(1).setCommittedValue("outputFrequencyB", le(482000, 4));
            carrier.getUnit(1).setCommittedValue("outputSymbolRateA", le(6900, 2));
            carrier.getUnit(1).setCommittedValue("outputSymbolRateB", le(6900, 2));
            carrier.getUnit(1).setCommittedValue("nitTsIdOnIdA", le(0x2114 << 16 | 0x11, 4));
            carrier.getUnit(1).setCommittedValue("nitTsIdOnIdB", le(0x2114 << 16 | 0x12, 4));
            for (int port = 1; port <= StandInCarrier.PORTS; port++) {
                // locked, and inserting the NIT once it is on (lock word bit 2)
                carrier.getUnit(port).setCommittedValue("lockStateA", le(7, 4));
            }
            // UFM 370s: outputs from 490 MHz up in 8 MHz steps, 256-QAM; the one in port 2 puts out stream 0x21
            for (int port = 2; port <= StandInCarrier.PORTS; port++) {
                carrier.getUnit(port).setCommittedValue("outputFrequencyA", le(490000 + (port - 2) * 16000, 4));
                carrier.getUnit(port).setCommittedValue("outputFrequencyB", le(498000 + (port - 2) * 16000, 4));
                carrier.getUnit(port).setCommittedValue("outputSymbolRateA", le(6900, 2));
                carrier.getUnit(port).setCommittedValue("outputSymbolRateB", le(6900, 2));
            }
            carrier.getUnit(2).setCommittedValue("ReadTsIdOnIdA", le(0x2114 << 16 | 0x21, 4));
            system.connect();

            final NitModePage source = NitWizard.open();
            assertTrue(source.getCreateRadio().isSelected());
            NitWizard.next(source);
            NitWizard.next(NitWizard.page(NetworkIdPage.class));

            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            final List<List<Object>> rows = new ArrayList<List<Object>>();
            for (int row = 0; row < streams.getQamTableModel().getRowCount(); row++) {
                final List<Object> cells = new ArrayList<Object>();
                for (int column = 1; column <= 5; column++) {
                    cells.add(streams.getQamTableModel().getValueAt(row, column));
                }
                rows.add(cells);
            }
            assertEquals(2 * StandInCarrier.PORTS, rows.size(), rows.toString());
            assertEquals(Arrays.asList("0011", "2114", 474.0f, 6.9f, "64QAM"), rows.get(0));
            assertEquals(Arrays.asList("0012", "2114", 482.0f, 6.9f, "64QAM"), rows.get(1));
            assertEquals(Arrays.asList("0021", "2114", 490.0f, 6.9f, "256QAM"), rows.get(2));
            assertEquals(Arrays.asList("0000", "0000", 498.0f, 6.9f, "256QAM"), rows.get(3));
            NitWizard.next(streams);
            NitWizard.finish(system.harness());

            // stored back into the UFO 357 TP: the network (the example one, no NIT was stored before), the 24
            // streams (the last one kept: list index 23) and the NIT on
            assertArrayEquals(new byte[] { 0x01, (byte) 0xFF }, carrier.getUnit(1).getCommittedValue(0x01, 0x56));
            assertEquals(23, carrier.getUnit(1).getCommittedValue(0x01, 0x58)[0]);
            assertArrayEquals(new byte[] { 0x01 }, carrier.getUnit(1).getCommittedValue(0x01, 0x57));
        }
    }

    /** A number as the unit sends it: little-endian */
    private static byte[] le(int value, int length) {
        final byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
