package de.zalbenex.usw30.plugins.units;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.settle;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalbenex.usw30.gui.view.RadioTextPanelView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Paths;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The radio text of the UFO354 in the character set of its language (the OSD fonts' codes): read and shown, carried
 * over to another language, typed and stored.
 */
class UFO354RadioTextTest {

    /** Indexes of the conversion sets in the language combo box */
    private static final int ENGLISH = 0;

    private static final int GERMAN = 1;

    @Test
    void radioTextTravelsInTheCharacterSetOfItsLanguage() throws Exception {
        try (UnitHarness h = UnitHarness.start(new String[0], new String[] { "--unit", "1:1=8B" },
                Paths.get("target/classes"))) {
            h.preset("tvRadioModeA", 1);
            h.preset("radioTextStatusA", 2);
            h.preset("radioTextLangA", GERMAN);
            // "Maß" in the German set
            h.standIn().getCarrier(1).getUnit(1).setCommittedValue("radioTextA", new byte[] { 77, 97, 126 });
            h.read();
            h.awaitUnit();

            final RadioTextPanelView panel = onEdt(() -> all(h.frame(), RadioTextPanelView.class).get(0));
            final JComboBox<?> language = onEdt(() -> all(panel, JComboBox.class).get(1));
            final JTextField text = onEdt(() -> all(panel, JTextField.class).get(0));
            assertEquals("Maß", text.getText());

            // the same codes in the English set
            select(language, ENGLISH);
            assertEquals("Ma÷", text.getText());

            select(language, GERMAN);
            onEdt(() -> {
                text.setText("Grüße");
                // the user leaves the field
                for (FocusListener listener : text.getFocusListeners()) {
                    listener.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST));
                }
                return null;
            });
            settle();
            h.store();

            assertEquals(GERMAN, h.committed("radioTextLangA"));
            assertArrayEquals(new byte[] { 71, 114, 125, 126, 101 },
                    h.standIn().getCarrier(1).getUnit(1).getCommittedValue("radioTextA"));
        }
    }

    private static void select(JComboBox<?> combo, int index) throws Exception {
        onEdt(() -> {
            combo.setSelectedIndex(index);
            return null;
        });
        settle();
    }
}
