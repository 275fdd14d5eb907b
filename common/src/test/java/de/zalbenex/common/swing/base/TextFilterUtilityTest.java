/*
 * Checks that TextFilterUtility, a document with a set of allowed characters and a maximum length,
 * refuses a whole insertion when any character or the resulting length breaks a rule, and does so
 * without throwing.
 */
package de.zalbenex.common.swing.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * {@link TextFilterUtility} refuses disallowed characters and overlong text.
 */
class TextFilterUtilityTest {
    @Test
    void insertionWithDisallowedCharacterIsRefused() throws Exception {
        final TextFilterUtility document = new TextFilterUtility("0123456789abcdefABCDEF", 4);
        document.insertString(0, "1f", null);
        document.insertString(2, "g", null);
        // "2x" is refused as a whole, so even the allowed "2" is not kept.
        document.insertString(2, "2x", null);
        assertEquals("1f", document.getText(0, document.getLength()));
    }

    @Test
    void insertionBeyondMaximumLengthIsRefused() throws Exception {
        // With null allowed characters every character passes, so only the length of 4 limits the
        // text.
        final TextFilterUtility document = new TextFilterUtility(null, 4);
        document.insertString(0, "ab!", null);
        // 3 + 2 = 5 exceeds 4, so "cd" is refused whole; the single "?" then fits as the fourth
        // character.
        document.insertString(3, "cd", null);
        document.insertString(3, "?", null);
        assertEquals("ab!?", document.getText(0, document.getLength()));
    }

    @Test
    void replacingSelectionCountsTheRemovedText() {
        // The replacement passes only if the two removed characters are subtracted first: 2 - 2 +
        // 2 = 2 is within the limit, while 2 + 2 = 4 would be refused.
        final JTextField field = new JTextField(new TextFilterUtility("0123456789", 2), "12", 2);
        field.selectAll();
        field.replaceSelection("34");
        assertEquals("34", field.getText());
    }
}
