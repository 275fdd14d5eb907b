/*
 * Each test opens a UnitHarness on unit "82" in try-with-resources, so the harness is closed even
 * when an assertion fails, and then works through a UFO351TP controller. The first test checks the
 * values read on connect, changes output level and frequency, stores, and then undoes an unstored
 * edit. The second test turns on identifier replacement in the first identifier panel, types a
 * value, and checks it after store and undo.
 */
package de.zalbenex.usw30.plugins.units;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Paths;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * The UFO351TP unit against the device stand-in: read, change, store and undo.
 */
class UfoCompactControllerUFO351TPTest {

    @Test
    void storesAndReadsBackOutputSettings() throws Exception {
        try (UnitHarness h = UnitHarness.connect("82", Paths.get("target/classes"))) {
            // a fresh unit holds its definition's defaults as the controller reads them (kHz)
            assertEquals(474.0f, h.value("inputFrequency"));
            assertEquals(482.0f, h.value("outputFrequency"));
            // the stand-in holds 8 MHz output bandwidth
            assertEquals("8", UnitHarness.onEdt(() -> h.controller().getUnit().getGUIElement("outputBandwidthCombo")
                .getGUIObjectValue(de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE.VALUE)));

            h.set("outputLevelCombo", 4);
            // The value 474.0 set here is committed as 474000 below, a factor of 1000.
            h.set("outputChannelControlFreq", 474.0f);
            h.store();
            assertEquals(4, h.committed("outputLevel"));
            // kHz
            assertEquals(474000, h.committed("outputFrequency"));

            h.set("outputChannelControlFreq", 482.0f);
            // The assertion expects undo to bring back the 474.0 stored above, not the 482.0 set
            // after the store.
            h.undo();
            assertEquals(474.0f, h.value("outputFrequency"));
        }
    }

    @Test
    void replacedTransportStreamIdIsStoredAndReadBack() throws Exception {
        try (UnitHarness h = UnitHarness.connect("82", Paths.get("target/classes"))) {
            // The cast to UFO351TP is needed to reach firstIdentifierPanelController, which the
            // harness controller type does not expose.
            final JPanel panel = ((UfoCompactControllerUFO351TP) h.controller()).firstIdentifierPanelController
                .getPanel();
            // "replace with" on, then the new identifier typed in (hex) and the field left
            UnitHarness.press(UnitHarness.all(panel, JCheckBox.class).get(0));
            final JFormattedTextField field = UnitHarness.all(panel, JFormattedTextField.class).get(1);
            UnitHarness.onEdt(() -> {
                field.setText("1234");
                // setText alone fires no focus handling, so each focus listener is called directly
                // to run what leaving the field does, without moving real focus.
                for (FocusListener listener : field.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
                }
                return null;
            });
            UnitHarness.settle();
            h.store();

            h.undo();
            // The typed "1234" comes back as 0x1234, which is 4660, so the text is read as hex;
            // changeModeTsId 1 follows the pressed check box.
            assertEquals(0x1234, h.value("setTsId"));
            assertEquals((byte) 1, h.value("changeModeTsId"));
        }
    }
}
