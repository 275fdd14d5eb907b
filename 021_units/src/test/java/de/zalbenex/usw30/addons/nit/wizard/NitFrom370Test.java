package de.zalbenex.usw30.addons.nit.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.NetworkSystem;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The NIT wizard with a UFO 370 that receives a stream in port 1 of a UFX314 system over TCP and UFM 370s in the
 * others (full edition, run behind the light edition's check): read from the units.
 */
class NitFrom370Test {

    @Test
    void theWizardReadsTheStreamOfTheUnit() throws Exception {
        try (NetworkSystem system = NetworkSystem.start(new String[0], 1,
                new Path[] { Paths.get("target/classes"), Paths.get("../001_usw30/src/main/units") },
                "--unit", "1:1=AF", "--stream", "1:1=0x11,0x2114;101,1,Erstes")) {
            NitWizard.lockUfm370s(system, 2);
            system.connect();

            // the UFO 370 locked, so the wizard goes on to the stream it puts out
            NitWizard.next(NitWizard.open());
            NitWizard.next(NitWizard.page(NetworkIdPage.class));
            final QamTableModel streams = NitWizard.page(NITTablesWizardPage.class).getQamTableModel();
            assertEquals(Arrays.asList("0011", "2114"), Arrays.asList(streams.getValueAt(0, 1), streams.getValueAt(0, 2)));
            UnitHarness.press(NitWizard.page(NITTablesWizardPage.class).getCancelButton());
            NitWizard.awaitClosed();
        }
    }
}
