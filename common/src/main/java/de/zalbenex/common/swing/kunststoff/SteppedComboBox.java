package de.zalbenex.common.swing.kunststoff;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box whose drop-down list can be wider than the box itself, so long entries can be read
 * in a narrow box. The list is as wide as the popup width, but never narrower than the box.
 *
 * @param <E> the type of the entries
 */
public class SteppedComboBox<E> extends JComboBox<E> {
    /** The width of the drop-down list; 0 uses the box's width. */
    private int popupWidth;

    /** Set while the box lays out its own parts, which must see the box's real size. */
    private boolean layingOut;

    /** Creates an empty box. */
    public SteppedComboBox() {
        super();
    }

    /**
     * @param model the entries
     */
    public SteppedComboBox(final ComboBoxModel<E> model) {
        super(model);
    }

    /**
     * @param items the entries
     */
    public SteppedComboBox(final E[] items) {
        super(items);
    }

    /**
     * @param width the width of the drop-down list in pixels
     */
    public void setPopupWidth(final int width) {
        popupWidth = width;
    }

    @Override
    public void doLayout() {
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * The size with the width widened to the popup width; the look and feel sizes the drop-down
     * list from it. The box's own layout sees the real size.
     */
    @Override
    public Dimension getSize() {
        final Dimension size = super.getSize();
        if (!layingOut) {
            size.width = Math.max(size.width, popupWidth);
        }
        return size;
    }
}
