package de.zalbenex.common.swing.base;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * A label UI that draws the label turned by a quarter turn, so its text runs vertically:
 * bottom to top, or top to bottom when turned clockwise.
 */
public class VerticalLabelUI extends BasicLabelUI {
    /** Whether the label is turned clockwise (text read top to bottom). */
    private final boolean clockwise;

    /** Whether the text is drawn anti-aliased. */
    private final boolean antialiased;

    /**
     * @param clockwise true to turn the label clockwise, false to turn it counter-clockwise
     * @param antialiased true to draw the text anti-aliased
     */
    public VerticalLabelUI(final boolean clockwise, final boolean antialiased) {
        this.clockwise = clockwise;
        this.antialiased = antialiased;
    }

    @Override
    public Dimension getPreferredSize(final JComponent c) {
        return turn(super.getPreferredSize(c));
    }

    @Override
    public Dimension getMinimumSize(final JComponent c) {
        return turn(super.getMinimumSize(c));
    }

    @Override
    public Dimension getMaximumSize(final JComponent c) {
        return turn(super.getMaximumSize(c));
    }

    private static Dimension turn(final Dimension size) {
        return size == null ? null : new Dimension(size.height, size.width);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        final JLabel label = (JLabel) c;
        final String text = label.getText();
        final Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
        if (icon == null && text == null) {
            return;
        }
        final Insets insets = c.getInsets();
        // the view rectangle in the turned coordinates: width and height swapped
        final Rectangle viewR = new Rectangle(insets.top, insets.right,
                c.getHeight() - insets.top - insets.bottom, c.getWidth() - insets.left - insets.right);
        if (!clockwise) {
            viewR.y = insets.left;
            viewR.x = insets.bottom;
        }
        final Rectangle iconR = new Rectangle();
        final Rectangle textR = new Rectangle();
        final FontMetrics metrics = label.getFontMetrics(label.getFont());
        final String clippedText = layoutCL(label, metrics, text, icon, viewR, iconR, textR);

        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            if (antialiased) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            }
            final AffineTransform turn = new AffineTransform();
            if (clockwise) {
                turn.translate(c.getWidth(), 0);
                turn.rotate(Math.PI / 2);
            } else {
                turn.translate(0, c.getHeight());
                turn.rotate(-Math.PI / 2);
            }
            g2.transform(turn);
            if (icon != null) {
                icon.paintIcon(c, g2, iconR.x, iconR.y);
            }
            if (text != null) {
                final int textX = textR.x;
                final int textY = textR.y + metrics.getAscent();
                if (label.isEnabled()) {
                    paintEnabledText(label, g2, clippedText, textX, textY);
                } else {
                    paintDisabledText(label, g2, clippedText, textX, textY);
                }
            }
        } finally {
            g2.dispose();
        }
    }
}
