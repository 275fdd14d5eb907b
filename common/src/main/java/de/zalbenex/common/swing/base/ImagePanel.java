package de.zalbenex.common.swing.base;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that shows an image stretched over its whole area, e.g. as the background of a desktop.
 */
public class ImagePanel extends JPanel {
    /** The image; null shows the plain panel. */
    private final Image image;

    /**
     * @param image the image to show; null for none
     */
    public ImagePanel(final Image image) {
        super();
        this.image = image;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
        }
    }
}
