package de.zalbenex.common.swing.base;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.Popup;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * A popup menu UI that draws a soft drop shadow along the right and bottom edge of the menu.
 * <p>
 * Installed for all popup menus with
 * {@code UIManager.put("PopupMenuUI", ShadowPopupMenuUI.class.getName())}. Where the popup has a
 * window of its own, the window is made see-through where the screen allows it, so the shadow
 * falls on what lies below.
 */
public class ShadowPopupMenuUI extends BasicPopupMenuUI {
    /** Width of the shadow in pixels. */
    private static final int SHADOW_SIZE = 4;

    /** The border set before this UI added the shadow. */
    private Border originalBorder;

    /**
     * Creates the UI for a popup menu; called by the UI manager.
     *
     * @param component the popup menu
     * @return a new UI
     */
    public static ComponentUI createUI(final JComponent component) {
        return new ShadowPopupMenuUI();
    }

    @Override
    public void installDefaults() {
        super.installDefaults();
        originalBorder = popupMenu.getBorder();
        popupMenu.setBorder(new CompoundBorder(new ShadowBorder(), originalBorder));
        popupMenu.setOpaque(false);
    }

    @Override
    protected void uninstallDefaults() {
        popupMenu.setBorder(originalBorder);
        popupMenu.setOpaque(true);
        super.uninstallDefaults();
    }

    /** Paints the menu's background inside the shadow. */
    @Override
    public void update(final Graphics g, final JComponent c) {
        g.setColor(c.getBackground());
        g.fillRect(0, 0, c.getWidth() - SHADOW_SIZE, c.getHeight() - SHADOW_SIZE);
        paint(g, c);
    }

    /** Makes the popup's own window see-through where the screen allows it. */
    @Override
    public Popup getPopup(final JPopupMenu popup, final int x, final int y) {
        final Popup result = super.getPopup(popup, x, y);
        final Window window = SwingUtilities.getWindowAncestor(popup);
        final Component invoker = popup.getInvoker();
        if (window != null && (invoker == null || window != SwingUtilities.getWindowAncestor(invoker))
                && translucencySupported()) {
            window.setBackground(new Color(0, 0, 0, 0));
            if (window instanceof RootPaneContainer
                    && ((RootPaneContainer) window).getContentPane() instanceof JComponent) {
                ((JComponent) ((RootPaneContainer) window).getContentPane()).setOpaque(false);
            }
        }
        return result;
    }

    private static boolean translucencySupported() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        final GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
    }

    /** Draws the shadow in the right and bottom insets, darkest next to the menu. */
    private static final class ShadowBorder extends AbstractBorder {
        @Override
        public void paintBorder(final Component c, final Graphics g, final int x, final int y,
                final int width, final int height) {
            for (int i = 0; i < SHADOW_SIZE; i++) {
                g.setColor(new Color(0, 0, 0, 60 - i * 60 / SHADOW_SIZE));
                g.fillRect(x + width - SHADOW_SIZE + i, y + SHADOW_SIZE, 1, height - SHADOW_SIZE - i);
                g.fillRect(x + SHADOW_SIZE, y + height - SHADOW_SIZE + i, width - 2 * SHADOW_SIZE + i, 1);
            }
        }

        @Override
        public Insets getBorderInsets(final Component c) {
            return new Insets(0, 0, SHADOW_SIZE, SHADOW_SIZE);
        }
    }
}
