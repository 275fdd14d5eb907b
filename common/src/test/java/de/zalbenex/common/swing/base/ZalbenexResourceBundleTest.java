/*
 * Loads the test bundles test.i18n.texts_de and texts_fr through
 * ZalbenexResourceBundle.createResourceBundle and checks its lookups. These cover UTF-8 reading,
 * the fall-back to English for a missing key or language, a marked key when nothing is found, and
 * the keys derived from a base name for icon, mnemonic and tooltip, which createButton also uses.
 */
package de.zalbenex.common.swing.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.Icon;
import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * Lookups and fall-backs of {@link ZalbenexResourceBundle}.
 */
class ZalbenexResourceBundleTest {
    private final ZalbenexResourceBundle german = ZalbenexResourceBundle.createResourceBundle("test.i18n.texts_de");

    @Test
    void languageTextsAreReadAsUtf8() {
        // The "ü" only comes out right if the properties file is decoded as UTF-8 rather than
        // ISO-8859-1.
        assertEquals("Hallo Günter", german.getString("greeting"));
    }

    @Test
    void missingKeyFallsBackToEnglishThenToMarkedKey() {
        assertEquals("English only", german.getString("only.en"));
        // A key found in no language comes back between exclamation marks, while
        // getStringWithDefault returns the given default instead.
        assertEquals("!no.such.key!", german.getString("no.such.key"));
        assertEquals("default", german.getStringWithDefault("no.such.key", "default"));
    }

    @Test
    void missingLanguageFallsBackToEnglish() {
        final ZalbenexResourceBundle french = ZalbenexResourceBundle.createResourceBundle("test.i18n.texts_fr");
        assertEquals("Hello", french.getString("greeting"));
    }

    @Test
    void derivedKeysGiveIconMnemonicAndTooltip() {
        final Icon icon = german.getIcon("open");
        assertEquals(2, icon.getIconWidth());
        // When a base key has no derived entries, the icon and tooltip are null and the mnemonic
        // is character 0.
        assertNull(german.getIcon("greeting"));
        assertEquals(Character.valueOf('f'), german.getMnemonic("open"));
        assertEquals(Character.valueOf((char) 0), german.getMnemonic("greeting"));
        assertEquals("Opens a file", german.getToolTip("open"));
        assertNull(german.getToolTip("greeting"));
    }

    @Test
    void createButtonTakesOnlyTheChosenParts() {
        final JButton full = german.createButton("open", true, true, true, true);
        assertEquals("Öffnen", full.getText());
        // The bundle gives 'f', but AbstractButton.setMnemonic(char) turns a lower-case letter
        // into its upper-case key code, so the button reports 'F'.
        assertEquals('F', full.getMnemonic());
        assertEquals("Opens a file", full.getToolTipText());

        // This set of flags leaves the text empty and the mnemonic at 0 while keeping the
        // two-pixel-wide icon.
        final JButton iconOnly = german.createButton("open", false, true, false, true);
        assertEquals("", iconOnly.getText());
        assertEquals(0, iconOnly.getMnemonic());
        assertEquals(2, iconOnly.getIcon().getIconWidth());
    }

    @Test
    void messageFormatFillsArguments() {
        assertEquals("Found 3 units", german.getMessageFormatText("count", new Object[] {Integer.valueOf(3)}));
    }
}
