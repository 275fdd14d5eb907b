package de.zalbenex.usw30.addons.cni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The CNI codes the program reads at its start from data/cni.xml (checked against vpscni.xsd), grouped by country.
 */
class CNIControllerTest {

    @Test
    void theProgramStartsWithTheNetworksOfTheCniFile() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[0], Paths.get("src/main/units"))) {
            assertEquals(Arrays.asList("Germany", "Austria", "Switzerland"), CNIController.getInstance().getCountries());
            assertEquals("Das Erste", CNIController.getInstance().getNetwork(0xDC1).getName());
            assertEquals(2, CNIController.getInstance().getNetworks("Austria").size());
        }
    }
}
