package de.zalbenex.usw30.common;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The Class ImageLoader.
 */
public final class ImageLoader extends Component {

    /**
     * MediaTracker needs a component, so this one private instance serves every load.
     */
    private static final ImageLoader trackerComponent = new ImageLoader();

    private static final Object lock = new Object();

    /**
     * Instantiates a new image loader.
     */
    private ImageLoader() {
    }

    /**
     * Load image.
     * 
     * @param pImageName
     *            the image name
     * 
     * @return the image
     * 
     * @throws InterruptedException
     *             the interrupted exception
     */
    public static Image loadImage(final String pImageName) throws InterruptedException {
        // Loads are serialized on one lock. waitForID blocks until the image is complete or has
        // failed, and a failure is not thrown, so the returned image may be incomplete.
        synchronized (lock) {
            final Image image = Toolkit.getDefaultToolkit().getImage(pImageName);
            final MediaTracker mediaTracker = new MediaTracker(trackerComponent);
            mediaTracker.addImage(image, 0);
            mediaTracker.waitForID(0);
            return image;
        }
    }

    /**
     * Load icon.
     * 
     * @param pImageName
     *            the image name
     * 
     * @return the icon
     * 
     * @throws InterruptedException
     *             the interrupted exception
     */
    public static Icon loadIcon(final String pImageName) throws InterruptedException {
        // The lock is reentrant, so the nested loadImage call does not block.
        synchronized (lock) {
            final Image image = loadImage(pImageName);
            return new ImageIcon(image);
        }
    }
}
