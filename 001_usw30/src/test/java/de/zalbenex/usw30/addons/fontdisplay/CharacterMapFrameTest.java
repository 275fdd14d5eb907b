/*
 * Opens the OSD font map from the Test menu and compares its painting pixel by pixel with a
 * CharacterMapPanel built separately from the same font's characters. The second test does not use
 * the frame: it paints each glyph of the first font on its own and checks it against the font's
 * raw bit data. One harness serves both tests.
 */
package de.zalbenex.usw30.addons.fontdisplay;

import static de.zalbenex.usw30.testsupport.UnitHarness.all;
import static de.zalbenex.usw30.testsupport.UnitHarness.onEdt;
import static de.zalbenex.usw30.testsupport.UnitHarness.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.zalbenex.usw30.addons.fontdisplay.font.FontBuilder;
import de.zalbenex.usw30.addons.fontdisplay.font.IOSDFont;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.menu.ApplicationMenuController;
import de.zalbenex.usw30.gui.menu.ApplicationMenuView;
import de.zalbenex.usw30.testsupport.UnitHarness;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Test &gt; Display OSD Fonts: the character map of the OSD font chosen in the frame's combo box.
 */
class CharacterMapFrameTest {

    private static UnitHarness harness;

    @BeforeAll
    static void start() throws Exception {
        harness = UnitHarness.start(new String[] { "-TEST" }, new String[0]);
    }

    @AfterAll
    static void stop() {
        harness.close();
    }

    @Test
    void showsTheGlyphsOfTheChosenFont() throws Exception {
        press(((ApplicationMenuView) ApplicationMenuController.getInstance().getView()).getTestOSDFonts());
        final CharacterMapFrame frame = onEdt(() -> all(USW30Frame.getInstance().getMainDesktopPane(),
                CharacterMapFrame.class).get(0));
        final IOSDFont font = (IOSDFont) FontBuilder.getInstance().getFonts().get(0);
        // The combo starts on the first font FontBuilder lists, which is also the font the
        // reference panel below is built from.
        assertEquals(font, frame.fontCombo.getValue());

        final BufferedImage shown = onEdt(() -> paint(frame.characterPanel));
        final BufferedImage expected = onEdt(() -> {
            final CharacterMapPanel reference = new CharacterMapPanel();
            // Copying the border and size gives the reference the same layout, so the two images
            // match in dimensions and glyph positions.
            reference.setBorder(frame.characterPanel.getBorder());
            reference.setSize(frame.characterPanel.getSize());
            reference.setCharacters(OSDCharacterBuilder.getInstance().getCharacters(font));
            return paint(reference);
        });
        final int[] pixels = shown.getRGB(0, 0, shown.getWidth(), shown.getHeight(), null, 0, shown.getWidth());
        assertArrayEquals(expected.getRGB(0, 0, shown.getWidth(), shown.getHeight(), null, 0, shown.getWidth()), pixels);
        // Guards against two equally blank images passing the comparison by requiring more than
        // 1000 black pixels.
        final long ink = Arrays.stream(pixels).filter(rgb -> rgb == Color.BLACK.getRGB()).count();
        assertTrue(ink > 1000, "glyphs drawn: " + ink);
    }

    @Test
    void drawsEveryPixelTheFontDataSets() throws Exception {
        final IOSDFont font = (IOSDFont) FontBuilder.getInstance().getFonts().get(0);
        final int[] data = font.getFontData();
        // Index of the current glyph's first int in the font data; it advances glyph by glyph at
        // the loop's end.
        int word = 0;
        for (Object each : OSDCharacterBuilder.getInstance().getCharacters(font)) {
            final OSDCharacter character = (OSDCharacter) each;
            final BufferedImage image = new BufferedImage(character.width, character.height, BufferedImage.TYPE_INT_RGB);
            final Graphics2D g = image.createGraphics();
            g.setBackground(Color.WHITE);
            g.setColor(Color.BLACK);
            character.paint(g);
            g.dispose();
            // the pixels follow each other from the first (highest) bit of the glyph's first word on
            final int pixels = character.width * character.height;
            for (int bit = 0; bit < pixels; bit++) {
                // Bit b is in int word + b / 32, and the mask picks bits from the highest one
                // down; e.g. b = 33 uses the second int with mask 0x40000000, at x = 33 % width, y
                // = 33 / width.
                if ((data[word + bit / 32] & (Integer.MIN_VALUE >>> (bit % 32))) != 0) {
                    assertEquals(Color.BLACK.getRGB(), image.getRGB(bit % character.width, bit / character.width),
                            "character " + character.getIndex() + ", pixel " + bit);
                }
            }
            // Each glyph's bits are rounded up to whole bytes and then whole ints; e.g. 12 x 18 =
            // 216 pixels gives 27 bytes and so 7 ints.
            word += ((pixels + 7) / 8 + 3) / 4;
        }
    }

    private static BufferedImage paint(CharacterMapPanel panel) {
        // The panel must already have a non-zero width and height; BufferedImage rejects a zero
        // size.
        final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();
        return image;
    }
}
