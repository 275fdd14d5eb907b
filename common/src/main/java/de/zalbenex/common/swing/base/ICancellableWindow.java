package de.zalbenex.common.swing.base;

/**
 * A window that can be cancelled, i.e. closed without applying what the user entered in it.
 */
public interface ICancellableWindow {
    /**
     * Cancels the window: closes it without applying its input.
     */
    void cancelWindow();
}
