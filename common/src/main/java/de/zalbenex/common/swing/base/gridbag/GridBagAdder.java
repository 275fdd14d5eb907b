package de.zalbenex.common.swing.base.gridbag;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container with a {@link java.awt.GridBagLayout} in one call each.
 * <p>
 * {@link #setComponent(Container)} chooses the container, {@link #add} then adds to it. The
 * chosen container is shared by all callers; choose it before each series of adds (on the event
 * dispatch thread).
 */
public final class GridBagAdder {
    /** The container added to. */
    private static Container container;

    private GridBagAdder() {
    }

    /**
     * Chooses the container the next components are added to.
     *
     * @param target a container with a GridBagLayout
     */
    public static void setComponent(final Container target) {
        container = target;
    }

    /**
     * Adds the component to the chosen container with the given constraints.
     *
     * @param component the component
     * @param gridx the column
     * @param gridy the row
     * @param gridwidth the number of columns
     * @param gridheight the number of rows
     * @param weightx the share of extra width
     * @param weighty the share of extra height
     * @param fill the {@link GridBagConstraints} fill
     * @param anchor the {@link GridBagConstraints} anchor
     * @param insets the space around the component
     * @param ipadx the extra inner width
     * @param ipady the extra inner height
     */
    public static void add(final Component component, final int gridx, final int gridy,
            final int gridwidth, final int gridheight, final double weightx, final double weighty,
            final int fill, final int anchor, final Insets insets, final int ipadx, final int ipady) {
        container.add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx,
                weighty, anchor, fill, insets, ipadx, ipady));
    }
}
