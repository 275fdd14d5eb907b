package de.zalbenex.usw30.addons.nit.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.standin.StandInUnit;
import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The NIT wizard building the NIT from a COFDM unit of a UFX314 system over TCP (full edition, run behind the light
 * edition's check): the built-in UFM 330 in port 1, whose twins' DVB-T settings and transport stream IDs become the
 * rows of the wizard's COFDM table.
 */
class NitFromCofdmUnitTest {

    @Test
    void theWizardReadsTheDvbTSettingsAndTheStreamIdsOfEachTwinOfAUfm330() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1, "--unit", "1:1=BA")) {
            // twin A on 578 MHz, 16-QAM, code rate 5/6, guard interval 1/8 (the unit's order: 1/4, 1/8, 1/16, 1/32),
            // 2k carriers; its stream 0x31 of network 0x2114. Twin B on 586 MHz keeps the defaults: 64-QAM, 3/4, 1/4, 8k
            final StandInUnit ufm330 = system.device().getCarrier(1).getUnit(1);
            ufm330.setCommittedValue("outputFrequencyA", le(578000, 4));
            ufm330.setCommittedValue("cofdmConstellationA", new byte[] { 1 });
            ufm330.setCommittedValue("cofdmCodeRateA", new byte[] { 3 });
            ufm330.setCommittedValue("cofdmGuardA", new byte[] { 1 });
            ufm330.setCommittedValue("cofdmCarrierModeA", new byte[] { 0 });
            ufm330.setCommittedValue("ReadTsIdOnIdA", le(0x2114 << 16 | 0x31, 4));
            ufm330.setCommittedValue("outputFrequencyB", le(586000, 4));
            system.connect();

            NitWizard.next(NitWizard.open());
            NitWizard.next(NitWizard.page(NetworkIdPage.class));

            final NITTablesWizardPage streams = NitWizard.page(NITTablesWizardPage.class);
            final NITTableModelCOFDM cofdm = streams.getCofdmTableModel();
            assertEquals(2, cofdm.getRowCount());
            // TS-ID, ON-ID, frequency, constellation, guard interval, code rate HP, transmission mode
            assertEquals(Arrays.asList("0031", "2114", 578.0f, "QAM16", "1/8", "5/6", "2K"), row(cofdm, 0));
            assertEquals(Arrays.asList("0000", "0000", 586.0f, "QAM64", "1/4", "3/4", "8K"), row(cofdm, 1));

            UnitHarness.press(streams.getCancelButton());
            NitWizard.awaitClosed();
        }
    }

    private static List<Object> row(NITTableModelCOFDM model, int row) {
        final List<Object> cells = new ArrayList<Object>();
        for (int column : new int[] { 1, 2, 3, 5, 6, 7, 8 }) {
            cells.add(model.getValueAt(row, column));
        }
        return cells;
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
