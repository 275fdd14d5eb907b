/*
 * Writes a small legacy system file into a temporary directory, imports it through the JAXB
 * controller and checks that one carrier comes back with its number, an empty first slot and a
 * converted second slot.
 */
package de.zalbenex.usw30.values.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.zalbenex.usw30.values.CarrierValues;
import de.zalbenex.usw30.values.ChannelUnitValues;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests the import of a legacy system file (resource/schema/legacy-channelunit.xsd) through the
 * generated JAXB classes. No plugin is loaded, so only the slot data is taken over.
 */
class JAXBControllerTest {

    @Test
    void importsCarriersAndOccupiedSlots(@TempDir final File dir) throws Exception {
        final File file = new File(dir, "system.xml");
        // The first channelUnit has type 0 and the second has type 149 at position 2; the
        // assertions below depend on these two attributes.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><moduleCarriers>"
                + "<moduleCarrier modulCarrierNumber=\"3\">"
                + "<channelUnit channelunittyp=\"0\" channelunitposition=\"1\" channelunitname=\"\"/>"
                + "<channelUnit channelunittyp=\"149\" channelunitposition=\"2\" channelunitname=\"UFO386TP\""
                + " channelunitfwversion=\"1.81\" satNameA=\"1\"/>"
                + "</moduleCarrier></moduleCarriers>").getBytes(StandardCharsets.UTF_8));

        final List carriers = JAXBController.getInstance().readFromFileAndConvertToValues(file);

        // The file has one moduleCarrier element, so exactly one carrier is expected.
        assertEquals(1, carriers.size());
        final CarrierValues carrier = (CarrierValues) carriers.get(0);
        // The number comes from the modulCarrierNumber attribute (3), not from the carrier's place
        // in the list.
        assertEquals(3, carrier.getNumber());
        // type 0 marks an empty slot; positions count from 1
        assertNull(carrier.getChannelUnitValues(0));
        final ChannelUnitValues unit = carrier.getChannelUnitValues(1);
        // The file's 149 equals 0x95; cast to byte it is -107, the signed form the expected type
        // takes.
        assertEquals((byte) 0x95, unit.getType());
        assertEquals("UFO386TP", unit.getName());
    }
}
